/*
 * Declares a final class with no members; it registers nothing.
 */
package tv.athena.util.listener;

public final class ListenerRegistry {

}
