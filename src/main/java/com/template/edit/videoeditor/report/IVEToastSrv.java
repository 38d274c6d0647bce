package com.template.edit.videoeditor.report;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * Subclasses are created by VESrvMgr through getConstructor().newInstance(), so each needs a
 * public no-argument constructor. When no subclass is set, NullToastSrv is used instead.
 */
public abstract class IVEToastSrv {

    /**
     * 文本
     *
     * @param context
     * @param text
     */
    public abstract void text(Context context, String text);

    /**
     * 文本
     *
     * @param context
     * @param resId
     */
    public abstract void text(Context context, @StringRes int resId);

    /**
     * 错误提示
     *
     * @param context
     * @param errorText
     */
    public abstract void error(Context context, String errorText);

    /**
     * 错误提示
     *
     * @param context
     * @param resId
     */
    public abstract void error(Context context, @StringRes int resId);

    /**
     * 成功提示
     *
     * @param context
     * @param successText
     */
    public abstract void success(Context context, String successText);

    /**
     * 成功提示
     *
     * @param context
     * @param resId
     */
    public abstract void success(Context context, @StringRes int resId);

}
