/*
 * Empty interface with no methods, so any class may implement it.
 */
package tv.athena.crash.api;

public interface ICrashConfig {
}
