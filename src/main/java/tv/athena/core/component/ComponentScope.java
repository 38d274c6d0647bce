package tv.athena.core.component;

import kotlin.Metadata;

@Metadata
public interface ComponentScope {
    @Metadata
    final class Companion {
        /**
         * The single shared instance; the private constructor prevents creating any other.
         */
        public static final Companion instance = new Companion();

        private Companion() {
        }
    }

}
