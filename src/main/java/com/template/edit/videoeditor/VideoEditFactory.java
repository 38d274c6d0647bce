/*
 * Checks edit options and the resource directories they name before building the editing fragment.
 * Each failure throws VideoEditException carrying a localized message from the context and an
 * English detail. Options are validated first, because the directory checks read paths from the
 * options and would otherwise fail on null.
 */
package com.template.edit.videoeditor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.VideoEditException;

import java.io.File;

public class VideoEditFactory {

    /**
     * 创建模板编辑的 Fragment
     */
    public static Fragment createFragment(Context context, @NonNull VideoEditOptions options) throws VideoEditException {
        // 参数校验
        validateOptions(context, options);
        // 资源校验
        validateResourceDirs(context, options);

        // Reached only when every check above has passed.
        return VideoEditFragment.newInstance(options);
    }

    /**
     * Checks run in a fixed order and the first failure is thrown; each check has its own
     * localized string.
     */
    private static void validateOptions(Context context, VideoEditOptions options) throws VideoEditException {
        if (options == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error1),
                    "VideoEditOptions can not be null!");
        }

        // An empty path is rejected as well as null.
        if (options.inputResourcePath == null || options.inputResourcePath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error2),
                    "VideoEditOptions.inputResourcePath can not be null!");
        }

        if (options.outputVideoPath == null || options.outputVideoPath.length() <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error3),
                    "VideoEditOptions.outputVideoPath can not be null!");
        }

        // Only null is rejected; an empty list passes.
        if (options.inputBeanList == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error4),
                    "VideoEditOptions.inputListBean can not be null!");
        }

        if (options.videoInputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error5),
                    "VideoEditOptions.videoInputBean can not be null!");
        }

        if (options.videoInputBean.mVideoPath == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error6),
                    "VideoEditOptions.videoInputBean.mVideoPath can not be null!");
        }

        // Either the single or the multi effect is enough; the check fails only when both are
        // missing.
        if (options.videoInputBean.mVideoEffect == null && options.videoInputBean.mMultiVideoEffect == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error7),
                    "VideoEditOptions.videoInputBean.mVideoEffect can not be null!");
        }

        if (options.videoOutputBean == null) {
            throw new VideoEditException(context.getString(R.string.video_ex_params_error8),
                    "VideoEditOptions.videoOutputBean can not be null!");
        }
    }

    /**
     * All five failures share one localized message, with a suffix from (1) to (5) telling which
     * check failed.
     */
    private static void validateResourceDirs(Context context, VideoEditOptions options) throws VideoEditException {
        File dir = new File(options.inputResourcePath);
        if (!dir.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(1)",
                    "inputResourcePath:" + options.inputResourcePath + " is not exist.");
        }

        if (!dir.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(2)",
                    "requires directory, but it's file." + options.inputResourcePath);
        }

        // File.list returns null on an I/O error, so null and an empty directory are both rejected
        // as having no file.
        String[] names = dir.list();
        if (names == null || names.length <= 0) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(3)",
                    "inputResourcePath:" + options.inputResourcePath + " has no file.");
        }

        // A null font path counts as missing, and its message then shows the path as null.
        File fontDir = options.fontResourcePath == null ? null : new File(options.fontResourcePath);
        if (fontDir == null || !fontDir.exists()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(4)",
                    "fontResourcePath:" + options.fontResourcePath + " is not exist.");
        }

        // Unlike the input directory, the font directory may be empty.
        if (!fontDir.isDirectory()) {
            throw new VideoEditException(context.getString(R.string.video_ex_file_error) + "(5)",
                    "requires directory, but it's file." + options.fontResourcePath);
        }
    }
}
