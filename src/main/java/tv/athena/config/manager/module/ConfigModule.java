/*
 * Empty final class that marks the config feature as a Module.
 */
package tv.athena.config.manager.module;

import tv.athena.core.module.Module;

public final class ConfigModule implements Module {
}
