/*
 * Adds a repeating text watermark to a video edit. It unpacks an effect bundle from the app's
 * assets into a fixed directory, then creates one ticker effect per 6-second window on the int_
 * editor. Each effect points at that effect file and carries the label text and a location that
 * alternates between two values. The helper is a single shared instance reached through
 * getInstance, and it returns the created effect ids in time order.
 */
package com.template.share.media;

import android.content.Context;
import android.text.TextUtils;

import com.template.util.BasicConfig;
import com.template.util.BasicFileUtils;
import com.template.util.FileUtil;
import com.template.util.Singleton;
import com.template.util.log.MLog;
import com.zalsaza.gpuimagefilter.decoded.int_;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterMaskHelper {

    private static Singleton<WaterMaskHelper> instance = new Singleton<WaterMaskHelper>() {
        @Override
        protected WaterMaskHelper newInstance() {
            return new WaterMaskHelper();
        }
    };

    /**
     * Paths are fixed at construction from the root dir, so every call reuses the same directory.
     */
    private final String effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
    private final String effectPath = effectDir + File.separator + "effect0.ofeffect";

    private WaterMaskHelper() {
    }

    public static WaterMaskHelper getInstance() {
        return instance.get();
    }

    public List<Integer> addOfficialWaterMask(int_ longVideoEditor, Context context, String nickNam, double waterMaskMSEC) {
        List<Integer> waterMaskIds = new ArrayList<>();
        double durationTime = waterMaskMSEC;
        // Refreshes the effect directory on each call before any effect is created.
        String oEffectPath = prepareEffectFile(context, nickNam);
        MLog.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", nickNam, waterMaskMSEC);

            boolean flag = true;
            int startTime = 0;
            int endTime = 6000;
            // A non-empty name gets a fixed label prefix; an empty or null name is passed through
            // as it is.
            if (!TextUtils.isEmpty(nickNam)) {
                nickNam = "SAMPLEAPP ID:" + nickNam;
            }
            // one ticker effect per 6-second segment, alternating the watermark location
            while (true) {
                MLog.info("MaskUtil", "maskStartTime " + startTime + " maskEndTime " + endTime + " durationTime " + durationTime);
                int editTickerEffectId = longVideoEditor.void__2(14, "-1");
                Map<String, Object> effectLocation = new HashMap<String, Object>(2);
                effectLocation.put("0:Location", flag ? 0 : 3);
                effectLocation.put("0:Text", nickNam);
                Map<Integer, Object> editTickerEffectMap = new HashMap<>(3);
                editTickerEffectMap.put(1, oEffectPath);
                editTickerEffectMap.put(2, effectLocation);
                long[] defineTimeRefArray = new long[2];
                defineTimeRefArray[0] = startTime;
                defineTimeRefArray[1] = endTime;
                editTickerEffectMap.put(64, defineTimeRefArray);

                longVideoEditor.if__4(editTickerEffectId, editTickerEffectMap);
                MLog.info("MaskUtil", "official watermark editTickerEffectId " + editTickerEffectId + " startTime " + startTime + " endTime " + endTime);
                startTime = endTime;
                endTime += 6000;
                waterMaskIds.add(editTickerEffectId);
                flag = !flag;
                // The check runs after the effect is added, so at least one window is always
                // created and the last one may run past the end. 13000 ms gives 0-6000, 6000-12000
                // and 12000-18000, and 0 ms still gives 0-6000.
                if (startTime > durationTime) {
                    break;
                }
            }

        MLog.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", nickNam);
        return waterMaskIds;

    }


    private String prepareEffectFile(Context context, String nickName) {
        extractWaterEffect(context, nickName);
        return effectPath;
    }

    private void extractWaterEffect(Context context, String nickName) {
        // The old directory is removed before unzipping, so files left from an earlier extraction
        // do not remain.
        BasicFileUtils.removeDir(effectDir);
        FileUtil.copyAssetsAndUnZip(context, "waterEffect.zip", effectDir);
    }
}
