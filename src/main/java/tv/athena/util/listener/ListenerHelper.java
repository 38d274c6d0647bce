/*
 * Declares an empty final class; it holds no state or logic.
 */
package tv.athena.util.listener;

public final class ListenerHelper {

}
