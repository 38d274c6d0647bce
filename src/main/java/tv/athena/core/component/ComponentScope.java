/*
 * Scope interface whose Companion has a private constructor and one shared instance.
 */
package tv.athena.core.component;

public interface ComponentScope {
    final class Companion {
        public static final Companion instance = new Companion();

        private Companion() {
        }
    }

}
