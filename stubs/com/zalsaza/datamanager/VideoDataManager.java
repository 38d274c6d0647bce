// Stand-in for the media SDK's recorded video segment store (datamanager.VideoDataManager): segment files in memory.
package com.zalsaza.datamanager;

import java.util.ArrayList;
import java.util.List;

public class VideoDataManager {
    private static final VideoDataManager sInstance = new VideoDataManager();
    private final List<String> mSegments = new ArrayList<>();

    public static VideoDataManager getInstance() {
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
