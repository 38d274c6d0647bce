package tv.athena.core.component;

import kotlin.for__2;
import kotlin.Metadata;

/**
 * Declares no methods, so the type itself is the only marker.
 */
@for__2
@Metadata
public interface ComponentMarker {
    /**
     * 纯标记类
     * marker class
     */
}
