/*
 * Checks image files for a usable face and remembers, per file path, whether the check passed, so
 * later lookups can answer from memory without running detection again. hasFace and
 * faceIsHighQuality run detection and write the cache, while facePostureInCache only reads it.
 * postRunable sends work to one lazily created queue executor. faceToast turns a failing posture
 * into a user message.
 */
package com.template.edit.videoeditor;

import android.graphics.PointF;

import com.template.edit.R;
import com.template.edit.videoeditor.media.IFaceService;
import com.template.edit.videoeditor.util.FaceDetectUtils;
import com.template.util.FileUtil;
import com.template.util.taskexecutor.IQueueTaskExecutor;
import com.template.util.taskexecutor.YYTaskExecutor;
import tv.athena.util.toast.ToastUtils;
import com.zalsaza.facedetection.model.FaceDetectResult;

import java.util.HashMap;

import tv.athena.annotation.TypeOnly;

@TypeOnly
public class FaceServiceImpl implements IFaceService {

    private IQueueTaskExecutor mExecutor = null;
    /**
     * Maps file path to a pass flag; it keeps only true or false, not the exact failing posture.
     * Initial capacity is 500 and the load factor is 0.8.
     */
    private HashMap<String, Boolean> faceCache = new HashMap<>(500, 0.8f);

    @Override
    public void postRunable(Runnable runnable) {
        // Locking on this means concurrent first calls create only one executor, so every runnable
        // shares a single queue.
        synchronized (this) {
            if (mExecutor == null) {
                mExecutor = YYTaskExecutor.createAQueueExcuter();
            }
            mExecutor.execute(runnable, 0);
        }
    }

    @Override
    public FacePosture facePostureInCache(String filePath) {
        if (faceCache.containsKey(filePath)) {
            // A cached false always reads back as NO_FACE, even if the stored failure was
            // POSITIVE_FAIL or OTHER_ERROR, because only the boolean was kept.
            return faceCache.get(filePath) ? FacePosture.RIGHT : FacePosture.NO_FACE;
        }
        return FacePosture.NOT_DETECT;
    }

    @Override
    public FacePosture hasFace(String filePath) {
        boolean flag = FaceDetectUtils.hasFace(filePath);
        // Overwrites any earlier entry for this path, including one written by faceIsHighQuality.
        faceCache.put(filePath, flag);
        return flag ? FacePosture.RIGHT : FacePosture.NO_FACE;
    }

    @Override
    public FacePosture faceIsHighQuality(String filePath) {
        FacePosture posture = checkFaceQuality(filePath);
        // Any posture other than RIGHT, including OTHER_ERROR for a missing file, is cached as
        // false.
        faceCache.put(filePath, posture == FacePosture.RIGHT);
        return posture;
    }

    /**
     * Checks run in order (file exists, a face is found, points are in range, the face is
     * frontal), and the first failing check decides the result.
     */
    private FacePosture checkFaceQuality(String filePath) {
        if (!FileUtil.isFileExist(filePath)) {
            return FacePosture.OTHER_ERROR;
        }
        FaceDetectResult fdr = FaceDetectUtils.detectFace(filePath, false);
        if (fdr == null || fdr.mFaceCount == 0) {
            return FacePosture.NO_FACE;
        }
        // every point of the first face must lie strictly inside the picture
        for (int i = 0; i < fdr.facePoints[0].length; i += 2) {
            if (fdr.facePoints[0][i] <= 0f ||
                    fdr.facePoints[0][i] >= 1f ||
                fdr.facePoints[0][i + 1] <= 0f ||
                    fdr.facePoints[0][i + 1] >= 1f) {
                return FacePosture.IS_NOT_FULLRANGE_IN_PICTURE;
            }
        }


        // Only a 212-value layout (106 x,y pairs) is measured; any other length is treated as not
        // frontal.
        if (fdr.facePoints[0].length == 212) {
            PointF p1 = new PointF(fdr.facePoints[0][2], fdr.facePoints[0][3]);
            PointF p31 = new PointF(fdr.facePoints[0][62], fdr.facePoints[0][63]);
            PointF p33 = new PointF(fdr.facePoints[0][86], fdr.facePoints[0][87]);
            // e is the distance between the pairs at indices 2/3 and 62/63, used to scale the
            // asymmetry.
            double e = Math.sqrt(Math.pow((p1.x - p31.x), 2) + Math.pow((p1.y - p31.y), 2));
            // ee is the difference of the distances from each of those two points to the pair at
            // 86/87, divided by e. Example: (0.3,0.5), (0.7,0.5) and (0.4,0.5) give |0.1−0.3|/0.4
            // = 0.5.
            double ee = Math.abs((Math.sqrt(Math.pow((p1.x - p33.x), 2) + Math.pow((p1.y - p33.y), 2))
                    - Math.sqrt(Math.pow((p31.x - p33.x), 2) + Math.pow((p31.y - p33.y), 2))) / e);
            // A ratio above 0.4, such as the 0.5 above, fails; a point equidistant from both gives
            // 0 and passes.
            if (ee > 0.4) {
                return FacePosture.POSITIVE_FAIL;
            }
        } else {
            return FacePosture.POSITIVE_FAIL;
        }
        return FacePosture.RIGHT;
    }

    @Override
    public void faceToast(FacePosture posture) {
        // -1 marks that no message applies; Android resource ids are positive, so the check below
        // skips the toast.
        int stringId = -1;
        switch (posture) {
            case NO_FACE:
                stringId = R.string.unable_faces;
                break;
            case IS_NOT_FULLRANGE_IN_PICTURE:
                stringId = R.string.fece_info_is_not_enough;
                break;
            case POSITIVE_FAIL:
                stringId = R.string.fece_positive_is_bad;
                break;
            case OTHER_ERROR:
                stringId = R.string.unable_faces;
                break;
            // RIGHT and NOT_DETECT land here, so they show nothing.
            default:
                break;
        }

        if (stringId > 0) {
            ToastUtils.showToast(stringId);
        }
    }
}
