// Stand-in for the media SDK's audio record listener (api.videorecord.AudioRecordListener).
package com.zalsaza.api.videorecord;

public interface AudioRecordListener {
    void onAudioVolume(int volume, int maxVolume);
}
