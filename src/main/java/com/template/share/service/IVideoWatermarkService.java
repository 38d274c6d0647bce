package com.template.share.service;

import android.support.annotation.Keep;
import android.support.annotation.IntRange;

import java.io.File;

@Keep
public interface IVideoWatermarkService {

    /**
     * 初始化
     */
    void init(File originVideoFile, File waterLogoFile, int model);

    /**
     * 导出带水印的视频
     */
    void exportByOutputInfo(String outputDir, final String fileName, final ExportListener listener);

    /**
     * 生成ins水印视频
     */
    void exportInsMarkedVideo(final String destPath);

    /**
     * 生成带水印的视频
     */
    void exportMarkedVideo(final String destPath);

    /**
     * 取消
     */
    void cancel();

    /**
     * 添加监听
     */
    void addListener(ExportListener listener);

    /**
     * 移除监听
     */
    void removeListener(ExportListener listener);

    /**
     * 拷贝到相册中
     */
    void copy2DCIM(File file);

    /**
     * 获取正在导出的文件
     */
    File getExportingFile();

    /**
     * 设置需要保存相册
     */
    void setNeedSaveDCIM(boolean needSaveDCIM);

    /**
     * 获取带水印的视频
     */
    File getMarkedVideoFile();

    /**
     * 获取ins带水印的视频
     */
    File getInsMarkedVideoFile();

    /**
     * 获取原始视频地址
     */
    File getOriginalVideoFile();

    /**
     * Export callbacks; pair each addListener with a removeListener call for the same object.
     */
    interface ExportListener {

        /**
         * 导出进度
         */
        void onProgress(@IntRange int progress);

        /**
         * 导出成功
         */
        void onSuccess(File destFile);

        /**
         * 导出失败
         */
        void onError(Throwable e);
    }

}
