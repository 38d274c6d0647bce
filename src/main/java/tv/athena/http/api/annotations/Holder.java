/*
 * Holds one shared instance; the private constructor stops any other being made.
 */
package tv.athena.http.api.annotations;

public final class Holder {
    public static final Holder INSTANCE = new Holder();

    private Holder() {
    }
}
