package com.template.edit.videoeditor.event;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

import tv.athena.core.module.Module;

@Metadata
public final class LocalPath implements Module {
    @Nullable
    private final String path;

    /**
     * Keeps the nullable path unchanged; the field is final.
     */
    public LocalPath(@Nullable String path) {
        this.path = path;
    }
}
