/*
 * Holds one eagerly created instance, and the private constructor prevents any other.
 */
package tv.athena.util.permissions.request;

public final class ResultKey {
    public static final ResultKey instance = new ResultKey();

    private ResultKey() {
    }
}
