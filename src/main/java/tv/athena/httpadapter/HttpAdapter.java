/*
 * Empty final class with no members, so it carries no behavior.
 */
package tv.athena.httpadapter;

public final class HttpAdapter {
}
