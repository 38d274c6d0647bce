// Stand-in for the media SDK's preview callback (api.videorecord.PreviewCallback).
package com.zalsaza.api.videorecord;

public interface PreviewCallback {
    void onStart();
}
