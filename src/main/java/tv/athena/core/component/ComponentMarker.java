package tv.athena.core.component;

import kotlin.Metadata;

/**
 * Declares no methods, so the type itself is the only marker.
 */
@Metadata
public interface ComponentMarker {
    /**
     * 纯标记类
     * marker class
     */
}
