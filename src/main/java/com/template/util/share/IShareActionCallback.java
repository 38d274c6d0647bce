package com.template.util.share;

import org.jetbrains.annotations.NotNull;

/**
 * Share panel events. onClickAction has two forms: one with a target platform, and one for a
 * direct share without a platform.
 */
public interface IShareActionCallback {

    /**
     * 分享按键被点击
     */
    void onShareShow();

    /**
     * 下载按钮被点击
     */
    void onClickDownload();

    /**
     * 分享按钮被点击
     * @param method 分享平台
     */
    void onClickAction(int type,@NotNull PlatformDef method,boolean entryExist);

    /**
     * 直接分享按钮被点击
     */
    void onClickAction(int type,boolean entryExist);

    /**
     * 举报按钮被点击
     * @param type 内容类型
     * @param entryExist 内容id是否存在
     */
    void onClickReport(int type,boolean entryExist,boolean isFollow);

    /**
     * 删除按钮被点击
     */
    void onDeleteAction(int type);
}
