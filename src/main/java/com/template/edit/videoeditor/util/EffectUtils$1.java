package com.template.edit.videoeditor.util;

import com.template.util.taskexecutor.YYTaskExecutor;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.module.ConfigChangeListener;

final class EffectUtils$1 implements ConfigChangeListener {
    @Override
    public void keyChanged(@NotNull String key) {
        // Runs on YYTaskExecutor, not the notifying thread. The key is ignored, and only the first
        // change applies the setting.
        YYTaskExecutor.execute(() -> applyHardDecodeOnce());
    }

    private static void applyHardDecodeOnce() {
        if (!EffectUtils.hardDecodeApplied) {
            EffectUtils.applyHardDecodeSetting();
            EffectUtils.hardDecodeApplied = true;
        }

    }
}
