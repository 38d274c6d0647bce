package tv.athena.core.component;

/**
 * Empty marker. Implementing it adds no behaviour, only a type.
 */
public interface ComponentTag {
    /**
     * 纯标记类
     * marker class
     */
}
