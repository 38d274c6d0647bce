package tv.athena.config.manager.module;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Declares no members. It only marks the config manager as a Module.
 */
@Metadata
public final class ConfigModule implements Module {
}
