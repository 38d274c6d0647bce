/*
 * Single-method contract for objects that run their setup through init.
 */
package tv.athena.core.axis;

public interface Initializable {
    void init();
}
