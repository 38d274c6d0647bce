/*
 * Declares a final class that contains no fields or methods.
 */
package tv.athena.util.kotlin;

public final class KotlinHelper {

}
