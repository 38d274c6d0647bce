/*
 * Lays a text watermark over a video as a chain of back-to-back segments, each 6000 units long.
 * Each add call first deletes effectDir and unpacks waterEffect.zip from assets into it. It then
 * registers one effect of type 14 per segment on the GpuFilter or GpuFilterEditor, each pointing
 * at effect0.ofeffect. Each effect gets the watermark text, a location that alternates between 0
 * and 3, and a start/end time pair. The returned list holds the effect ids in segment order. One
 * shared instance is obtained through getInstance().
 */
package com.template.edit.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.BasicFileUtils;
import com.template.util.FileUtil;
import com.template.util.Singleton;
import com.template.util.log.MLog;
import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.gpuimagefilter.decoded.GpuFilterEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatermarkManager {

    private static Singleton<WatermarkManager> instance = new Singleton<WatermarkManager>() {
        @Override
        protected WatermarkManager newInstance() {
            return createInstance();
        }

        protected WatermarkManager createInstance() {
            return new WatermarkManager();
        }
    };

    /**
     * Both add methods delete and refill this directory on every call, so no extracted files carry
     * over from an earlier call.
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String effectPath = effectDir + File.separator + "effect0.ofeffect";

    private WatermarkManager() {
    }

    public static WatermarkManager getInstance() {
        return instance.get();
    }


    /**
     * 添加水印
     * @param filter gpuFilter
     * @param context context
     * @param nickname 水印文本
     * @param duration 视频时长
     * @return 滤镜id列表
     */
    public List<Integer> addTickerWatermark(GpuFilter filter, Context context, String nickname, int duration) {
        List<Integer> effectIdList = new ArrayList<>();

        String path = prepareWaterEffect(context, nickname);
        MLog.info("MaskUtil", "duration " + duration + " Path: " + path);
        String finalNickName = nickname;
        // Only a non-empty nickname gets the prefix; a null or empty one is kept as it is.
        if (!TextUtils.isEmpty(nickname)) {
            finalNickName = "DEMOAPP ID:" + nickname;
        }
        // Segments run 0–6000, 6000–12000 and so on. The loop stops only after the next start
        // passes duration, so at least one segment is always added, even for duration 0. For
        // duration 13000 there are three segments (0, 6000, 12000), and the next start, 18000,
        // ends the loop. A start exactly equal to duration still gets a segment.
        int maskStartTime = 0;
        int maskEndTime = 6000;
        boolean isStart = true;
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + duration);
            int editTickerEffectId = filter.addEffect(14, "-1");
            Map<Integer, Object> effectParam = new HashMap<>(3);
            Map<String, Object> dynamicEffectParam = new HashMap<>(2);
            // The first segment uses location 0, the next 3, then 0 again, because isStart flips
            // after each one.
            int location = isStart ? 0 : 3;
            dynamicEffectParam.put("0:Location", location);
            // Null or empty text is stored here as "". addOfficialWatermark passes its value
            // through unchanged.
            if (TextUtils.isEmpty(finalNickName)) {
                dynamicEffectParam.put("0:Text", "");
            } else {
                dynamicEffectParam.put("0:Text", finalNickName);
            }
            effectParam.put(1, path);
            effectParam.put(2, dynamicEffectParam);
            // The effect's active range is passed under key 64 as a two-element long array of
            // start and end.
            effectParam.put(64, new long[]{maskStartTime, maskEndTime});
            filter.setEffectParams(editTickerEffectId, effectParam);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            effectIdList.add(Integer.valueOf(editTickerEffectId));

            maskStartTime = maskEndTime;
            maskEndTime += 6000;
            isStart = !isStart;
            if (maskStartTime > duration) {
                break;
            }
        }

        return effectIdList;
    }


    /**
     * Same segment loop as addTickerWatermark, applied to a GpuFilterEditor with a double
     * duration. The stop test is written as !(start <= duration), so a NaN duration ends the loop
     * after the first segment.
     */
    public List<Integer> addOfficialWatermark(GpuFilterEditor editor, Context context, String nickname, double duration) {
        List<Integer> effectIdList = new ArrayList<>();

        String path = prepareWaterEffect(context, nickname);
        MLog.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", nickname, duration);
        String finalNickName = nickname;
        if (!TextUtils.isEmpty(nickname)) {
            finalNickName = "DEMOAPP ID:" + nickname;
        }
        int maskStartTime = 0;
        int maskEndTime = 6000;
        boolean isStart = true;
        while (true) {
            MLog.info("MaskUtil", "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + duration);
            int editTickerEffectId = editor.addEffect(14, "-1");
            Map<Integer, Object> effectParam = new HashMap<>(3);
            Map<String, Object> dynamicEffectParam = new HashMap<>(2);
            int location = isStart ? 0 : 3;
            dynamicEffectParam.put("0:Location", location);
            dynamicEffectParam.put("0:Text", finalNickName);
            effectParam.put(1, path);
            effectParam.put(2, dynamicEffectParam);
            effectParam.put(64, new long[]{maskStartTime, maskEndTime});
            editor.setEffectParams(editTickerEffectId, effectParam);
            MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + maskStartTime + " endTime " + maskEndTime);
            effectIdList.add(Integer.valueOf(editTickerEffectId));

            maskStartTime = maskEndTime;
            maskEndTime += 6000;
            isStart = !isStart;
            if (!(maskStartTime <= duration)) {
                break;
            }
        }
        MLog.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", finalNickName);
        return effectIdList;
    }

    private String prepareWaterEffect(Context context, String tempName) {
        unzipWaterEffect(context, tempName);
        return effectPath;
    }

    /**
     * The directory is removed first, then waterEffect.zip is copied from assets and extracted
     * into it. The returned effectPath expects effect0.ofeffect directly inside that directory.
     */
    private void unzipWaterEffect(Context context, String tempName) {
        BasicFileUtils.removeDir(effectDir);
        FileUtil.copyAssetsAndUnZip(context, "waterEffect.zip", effectDir);
    }
}
