/*
 * Callback that receives the key of a configuration entry that changed.
 */
package tv.athena.config.manager.module;

import org.jetbrains.annotations.NotNull;

public interface ConfigChangeListener {
    void keyChanged(@NotNull String key);
}
