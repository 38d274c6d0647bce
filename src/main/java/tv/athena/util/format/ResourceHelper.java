/*
 * Declares an empty final class that has no members or behavior.
 */
package tv.athena.util.format;

public final class ResourceHelper {

}
