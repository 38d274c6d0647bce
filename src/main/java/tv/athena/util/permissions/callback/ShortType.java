package tv.athena.util.permissions.callback;

import kotlin.Metadata;

/**
 * LongType implementation whose only state is a constant log tag string.
 */
@Metadata
public final class ShortType implements LongType {
    private final String TAG = "permissions_AddVoicemailTest";

    public ShortType() {
    }
}
