// Stand-in for the media SDK's recorded audio segment store (datamanager.AudioDataManager): segment files in memory.
package com.zalsaza.datamanager;

import java.util.ArrayList;
import java.util.List;

public class AudioDataManager {
    private static final AudioDataManager sInstance = new AudioDataManager();
    private final List<String> mSegments = new ArrayList<>();

    public static AudioDataManager getInstance() {
        return sInstance;
    }

    public synchronized void addSegment(String path) {
        mSegments.add(path);
    }

    public synchronized List<String> getSegments() {
        return new ArrayList<>(mSegments);
    }

    public synchronized void reset() {
        mSegments.clear();
    }
}
