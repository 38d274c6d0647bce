package tv.athena.core.module;

import kotlin.Metadata;

/**
 * Empty marker. Implementing it adds no behaviour, only a type.
 */
@Metadata
public interface Module {
    /**
     * 纯标记类
     * marker class
     */
}
