package tv.athena.core.component;

/**
 * Declares no methods, so the type itself is the only marker.
 */
public interface ComponentMarker {
    /**
     * 纯标记类
     * marker class
     */
}
