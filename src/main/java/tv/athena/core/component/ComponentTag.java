package tv.athena.core.component;

import kotlin.Metadata;

/**
 * Empty marker. Implementing it adds no behaviour, only a type.
 */
@Metadata
public interface ComponentTag {
    /**
     * 纯标记类
     * marker class
     */
}
