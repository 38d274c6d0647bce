package com.template.list.music.repo;

import java.util.List;

/**
 * A music's beat config: its beats and its wave (pcm strengths over time).
 */
public class MusicBeatConfig {

    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        this.mBeatInfos = beatInfos;
        this.mPcmInfos = pcmInfos;
    }
}
