/*
 * Declares a final class with an empty body and no behavior.
 */
package tv.athena.util.image;

public final class ImageHelper {

}
