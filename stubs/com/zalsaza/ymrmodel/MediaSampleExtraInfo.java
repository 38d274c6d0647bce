// Stand-in for the media SDK's per-sample extra info (com.zalsaza.ymrmodel.MediaSampleExtraInfo).
package com.zalsaza.ymrmodel;

public class MediaSampleExtraInfo {
    private byte[] rhythmFrequencyData;

    public void setRhythmFrequencyData(byte[] data) {
        rhythmFrequencyData = data;
    }

    public byte[] getRhythmFrequencyData() {
        return rhythmFrequencyData;
    }
}
