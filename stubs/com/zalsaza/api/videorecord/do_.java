// Stand-in for the media SDK's obfuscated audio record listener (api.videorecord.do_ =
// AudioRecordListener, porta = onAudioVolume).
package com.zalsaza.api.videorecord;

public interface do_ extends AudioRecordListener {
    void porta(int volume, int maxVolume);

    @Override
    default void onAudioVolume(int volume, int maxVolume) {
        porta(volume, maxVolume);
    }
}
