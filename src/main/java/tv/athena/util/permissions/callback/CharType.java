/*
 * Declares an empty final class that implements LongType and adds no members.
 */
package tv.athena.util.permissions.callback;

public final class CharType implements LongType {
}
