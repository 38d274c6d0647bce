package com.template.edit.videoeditor.util;

import com.template.util.taskexecutor.YYTaskExecutor;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.module.ConfigChangeListener;

final class EffectUtils$3 implements ConfigChangeListener {
    @Override
    public void keyChanged(@NotNull String key) {
        // Runs on YYTaskExecutor. The key is ignored, and the native window setting is applied
        // only once.
        YYTaskExecutor.execute(() -> applyNativeWindowOnce());
    }

    private static void applyNativeWindowOnce() {
        if (!EffectUtils.nativeWindowApplied) {
            EffectUtils.applyUseNativeWindow();
            EffectUtils.nativeWindowApplied = true;
        }

    }
}
