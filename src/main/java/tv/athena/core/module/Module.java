package tv.athena.core.module;

/**
 * Empty marker. Implementing it adds no behaviour, only a type.
 */
public interface Module {
    /**
     * 纯标记类
     * marker class
     */
}
