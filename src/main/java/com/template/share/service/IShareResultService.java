/*
 * Declares one call that takes an optional Context and a required ShareIntent and starts a share
 * activity.
 */
package com.template.share.service;

import android.content.Context;
import android.support.annotation.Keep;

import com.template.util.share.ShareIntent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IShareResultService {
    void startShareActivity(@Nullable Context context, @NotNull ShareIntent shareIntent);
}
