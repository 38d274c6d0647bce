package tv.athena.httpadapter;

import kotlin.Metadata;

/**
 * Final class with no members; it holds only Kotlin metadata.
 */
@Metadata
public final class HttpAdapter {
}
