/*
 * Video helpers: one computes a centered crop rectangle that matches a canvas aspect ratio, the
 * other extracts a single frame from a file path.
 */
package com.template.edit.videoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.template.edit.videoeditor.bean.VideoTransitionBean;
import com.template.util.log.MLog;

public class VideoUtils {

    /**
     * 计算视频裁剪区域
     * @param videoWidth 视频原始宽度
     * @param videoHeight 视频原始高度
     * @param canvasWidth 画布(目标)宽度
     * @param canvasHeight 画布(目标)高度
     * @return 裁剪区域
     */
    public static VideoTransitionBean.GLRect computeCropRect(float videoWidth, float videoHeight,
                                                     float canvasWidth, float canvasHeight) {
        double left = 0, top = 0, right = videoWidth, bottom = videoHeight;
        float videoRatio = videoWidth / videoHeight;
        float canvasRatio = canvasWidth / canvasHeight;
        // A video narrower than the canvas keeps its full width and loses equal strips at top and
        // bottom; otherwise the height is kept and the sides are trimmed, and equal ratios give no
        // crop. Example: a 1920x1080 video on a 1080x1920 canvas gives edgeX 607.5 and the rect
        // 656.25, 0, 1263.75, 1080.
        if (videoRatio < canvasRatio)//上下裁剪
        {
            float edgeY = (videoWidth * canvasHeight / canvasWidth);
            top = bottom = (videoHeight - edgeY) / 2.0;
            bottom = videoHeight - bottom;
        } else//左右裁剪
        {
            float edgeX = (videoHeight * canvasWidth / canvasHeight);
            left = right = (videoWidth - edgeX) / 2.0;
            right = videoWidth - right;
        }
        return new VideoTransitionBean.GLRect(left, top, right, bottom);
    }

    public static Bitmap extractFrame(String path) {
        // Returns null for a null or empty path and for any exception while reading. The finally
        // block releases the retriever on every path and only logs errors from releasing.
        if (path == null || path.length() <= 0) {
            return null;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            Bitmap frameBitmap = retriever.getFrameAtTime();
            retriever.release();
            return frameBitmap;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    MLog.debug("VeVideoUtils", e.toString());
                }
            }
        }
        return null;
    }
}
