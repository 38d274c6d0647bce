package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * Empty implementation of LongType, not MarkerType like most classes here.
 */
@Metadata
public final class CharType implements LongType {
}
