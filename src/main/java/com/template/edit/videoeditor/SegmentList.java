/*
 * Collects segments in insertion order, each a path with begin and end times; reset empties the
 * list for reuse.
 */
package com.template.edit.videoeditor;

import java.util.ArrayList;
import java.util.List;

public class SegmentList {

    public List<Segment> segments = new ArrayList<>();
    public void addSegment(String segmentPath, int beginTime, int endTime){
        Segment s = new Segment();
        s.beginTime = beginTime;
        s.endTime = endTime;
        s.path = segmentPath;
        segments.add(s);
    }

    public void reset(){
        segments.clear();
    }

    public static class Segment{
        public int beginTime = 0;
        /**
         * Segments built directly, not through addSegment, keep these defaults: 0, 9999 and an
         * empty path.
         */
        public int endTime = 9999;
        public String path = "";
    }
}
