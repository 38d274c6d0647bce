// Stand-in for the media SDK's snapshot listener (api.videorecord.PreviewSnapshotListener): result
// code (0 = written) and the snapshot path (or the error text).
package com.zalsaza.api.videorecord;

public interface PreviewSnapshotListener {
    void onScreenSnapshot(int result, String pathOrError);
}
