/*
 * Declares the empty MarkerType interface, which nests Holder, whose one eager instance cannot be
 * constructed elsewhere.
 */
package tv.athena.util.permissions.callback;

public interface MarkerType {

    public final static class Holder {
        public final static Holder instance = new Holder();

        private Holder() {
        }
    }
}
