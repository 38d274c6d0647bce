package tv.athena.config.manager.module;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata
public interface ConfigChangeListener {
    /**
     * Receives only the name of the changed key, not its new value.
     */
    void keyChanged(@NotNull String key);
}
