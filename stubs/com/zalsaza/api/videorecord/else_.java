// Stand-in for the media SDK's obfuscated snapshot listener (api.videorecord.else_ =
// PreviewSnapshotListener, goto__3 = onScreenSnapshot).
package com.zalsaza.api.videorecord;

public interface else_ extends PreviewSnapshotListener {
    void goto__3(int result, String pathOrError);

    @Override
    default void onScreenSnapshot(int result, String pathOrError) {
        goto__3(result, pathOrError);
    }
}
