// Stand-in for the OrangeFilter effects engine (com.orangefilter.OrangeFilter). The effect renderer
// is not rebuilt: effects are loaded from their files into an in-memory table, frames are not
// drawn (the output texture keeps what it had), and the face data and animation time handed in are
// kept per context.
package com.orangefilter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OrangeFilter {
    public static class OF_Texture {
        public int format;
        public int width;
        public int height;
        public int target;
        public int textureID;
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
        public float score;
        public boolean isEyeBlink;
        public boolean isHeadPitch;
        public boolean isHeadYaw;
        public boolean isMouthOpen;
    }

    public static class OF_FrameData {
        public OF_FaceFrameData[] faceFrameDataArr;
    }

    private static class Effect {
        String path;
        String resDir;
        int timeMs;
    }

    private static final Map<Integer, Effect> sEffects = new HashMap<>();
    private static final Map<Integer, OF_FrameData> sFrameData = new HashMap<>();
    private static int sNextId = 1;

    /** @return the effect id, or 0 when the effect file does not exist */
    public static synchronized int createEffectFromFile(int context, String path, String resDir) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        Effect effect = new Effect();
        effect.path = path;
        effect.resDir = resDir;
        int id = sNextId++;
        sEffects.put(id, effect);
        return id;
    }

    public static synchronized boolean updateEffectFromFile(int context, int effectId, String path, String resDir) {
        Effect effect = sEffects.get(effectId);
        if (effect == null || path == null || !new File(path).isFile()) {
            return false;
        }
        effect.path = path;
        effect.resDir = resDir;
        return true;
    }

    public static synchronized void destroyEffect(int context, int effectId) {
        sEffects.remove(effectId);
    }

    public static synchronized void prepareFrameData(int context, int width, int height, OF_FrameData frameData) {
        sFrameData.put(context, frameData);
    }

    public static synchronized void seekEffectAnimation(int context, int effectId, int timeMs) {
        Effect effect = sEffects.get(effectId);
        if (effect != null) {
            effect.timeMs = timeMs;
        }
    }

    /** @return 0 when the effect exists, -1 otherwise */
    public static synchronized int applyFrame(int context, int effectId, OF_Texture[] inputs, OF_Texture[] outputs) {
        return sEffects.containsKey(effectId) ? 0 : -1;
    }
}
