package com.template.edit.videoeditor.util;

import com.template.util.taskexecutor.YYTaskExecutor;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.module.ConfigChangeListener;

final class EffectUtils$2 implements ConfigChangeListener {
    @Override
    public void keyChanged(@NotNull String key) {
        // Work moves to YYTaskExecutor. Whatever key changed, only the first call applies the
        // upload texture type.
        YYTaskExecutor.execute(() -> applyUploadTextureOnce());
    }

    private static void applyUploadTextureOnce() {
        if (!EffectUtils.uploadTextureApplied) {
            EffectUtils.applyUploadTextureType();
            EffectUtils.uploadTextureApplied = true;
        }

    }
}
