/*
 * Declares an interface for an action that runs through one no-argument execute method.
 */
package tv.athena.util.permissions.delayed;

public interface Delayed {
    void execute();
}
