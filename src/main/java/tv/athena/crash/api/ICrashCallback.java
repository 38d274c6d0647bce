/*
 * Empty interface, so implementers gain only the type and no required methods.
 */
package tv.athena.crash.api;

public interface ICrashCallback {

}
