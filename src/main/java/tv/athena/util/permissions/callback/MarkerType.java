package tv.athena.util.permissions.callback;

import kotlin.Metadata;

@Metadata
public interface MarkerType {

    @Metadata
    public final static class Holder {
        /**
         * Single shared instance; the private constructor stops any other being created.
         */
        public final static Holder instance = new Holder();

        private Holder() {
        }
    }
}
