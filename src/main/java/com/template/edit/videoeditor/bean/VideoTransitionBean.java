/*
 * Holds a multi-video transition layout (video entries, count, transitions between neighbours,
 * clip rectangles and an optional output size) and renders it as JSON. getJson serializes the
 * whole bean through GsonUtil, while getCompositorJson hand-assembles a different JSON with full
 * video paths and short transition names. getCompositorJson also trims or pads the transitions
 * list in place as a side effect. clear() returns every field to its default.
 */
package com.template.edit.videoeditor.bean;

import com.template.util.GsonUtil;
import com.template.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTransitionBean implements Serializable {

    public List<VideoUIInfoConfig> videos = new ArrayList<>();

    public int count = 0;

    public List<GLTransition> transitions = new ArrayList<>();

    public List<GLRect> cliprects = new ArrayList<>();

    public int outWidth = 0;
    public int outHeight = 0;

    /**
     * If serialization throws, the JSON of a fresh empty bean is returned instead, so the caller
     * gets a string either way.
     */
    public String getJson() {
        String json;
        try {
            json = GsonUtil.toJson(VideoTransitionBean.this);
        } catch (Exception e) {
            json = GsonUtil.toJson(new VideoTransitionBean());
        }
        return json;
    }

    /**
     * modelPath is put in front of each filePath with no separator added, so it must end with one
     * itself, e.g. "/m/" + "a.mp4".
     */
    public String getCompositorJson(String modelPath) {
        boolean hasTransitions = false;
        List<String> videoList = new ArrayList<>();
        for (VideoUIInfoConfig videoUIInfo : videos) {
            videoList.add(modelPath + videoUIInfo.filePath);
        }

        // 转场数量对齐为视频数量减一
        List<GLTransition> newTransitions = this.transitions;
        // After this block transitions holds videos.size() - 1 entries: extra ones are cut off,
        // with the field then pointing at the shortened sublist, and gaps are filled with empty
        // transitions that render as blank entries.
        if (newTransitions.size() > videos.size() - 1) {
            newTransitions = newTransitions.subList(0, videos.size() -1);
            this.transitions = newTransitions;
        } else if (newTransitions.size() < videos.size() - 1) {
            for (int k = newTransitions.size(); k < videos.size() - 1; ++k) {
                newTransitions.add(GLTransition.empty());
            }
        }

        String transitionJson = "[";
        for (GLTransition item : newTransitions) {
            // Only entries with a positive duration and a name are written in full; the others
            // keep their slot as a blank name with duration 0, so positions still match the gaps
            // between videos.
            if (item.duration > 0 && !StringUtil.isEmpty(item.name)) {
                String name = item.name;
                if (!StringUtil.isEmpty(name)) {
                    // Keeps the text between the first '/' and the first '.', e.g. "fx/fade.glsl"
                    // gives "fade"; with no '/', indexOf gives -1, so the start is 0 and
                    // "fade.glsl" also gives "fade".
                    int startIndex = name.indexOf("/") + 1;
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    int endIndex = name.indexOf(".");
                    name = name.substring(startIndex, endIndex);
                }
                transitionJson += "{\"name\":\"" + name + "\",\"duration\":" + item.duration + "}";
                hasTransitions = true;
            } else {
                transitionJson += "{\"name\":\"\",\"duration\":0}";
            }
            transitionJson += ",";
        }

        // Drops the comma after the last entry; an empty list is just "[" and is left alone,
        // ending as "[]".
        if (transitionJson.length() > 3){
            transitionJson = transitionJson.substring(0, transitionJson.length() - 1);
        }
        transitionJson += "]";

        String renderSize = "";
        if ( outWidth > 0 && outHeight > 0) {
            renderSize = "\"outWidth\":" + outWidth + ",\"outHeight\":" + outHeight + ",";
        }

        // Two videos and one active transition give
        // {"videos":["/m/a.mp4","/m/b.mp4"],"count":2,"transitions":[{"name":"fade","duration":500}],"cliprects":[]};
        // the output size appears only when both sides are positive, the transitions key only when
        // some entry is active, and count is written as stored rather than taken from videos.
        String content = "{\"videos\":" + GsonUtil.toJson(videoList)
                        + ",\"count\":" + count
                        + "," +  renderSize
                        + (hasTransitions ? "\"transitions\":" + transitionJson + "," : "")
                        + "\"cliprects\":" + GsonUtil.toJson(cliprects)
                        + "}";
        return content;
    }

    public void clear() {
        this.videos.clear();
        this.count = 0;
        this.transitions.clear();
        this.cliprects.clear();
        this.outWidth = 0;
        this.outHeight = 0;
    }

    public static class GLTransition implements Serializable {
        public String name = "";
        public String path = "";
        /**
         * Set only through the constructor; getCompositorJson reads it to decide whether an entry
         * is active.
         */
        private long duration = 0;

        /**
         * Nameless, zero-duration transition used as padding, which getCompositorJson writes as a
         * blank slot.
         */
        public static GLTransition empty() {
            return new GLTransition("", "", 0);
        }

        public GLTransition(String name, String path, long duration) {
            this.path = path;
            this.name = name;
            this.duration = duration;
        }

        public void setName(String name) {
            int index = name.indexOf(".");
        }
    }

    public static class GLRect  {
        public double left;
        public double top;
        public double right;
        public double bottom;

        public GLRect() {
        }

        public GLRect(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public String toString() {
            // Hand-built JSON-style text; getCompositorJson passes cliprects to GsonUtil.toJson
            // and does not call this.
            String value = "{\"left\":" + left + "," +
                    "\"top\":" + top + "," +
                    "\"right\":" + right + "," +
                    "\"bottom:\":" + bottom + "}";
            return value;
        }
    }
}
