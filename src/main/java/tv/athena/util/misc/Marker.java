/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package tv.athena.util.misc;

public interface Marker {
}
