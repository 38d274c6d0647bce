package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty interface implemented by CharType, ConstType and ShortType in this package.
 */
@Metadata
public interface LongType {
}
