/*
 * Final Module type wrapping one nullable path string that is fixed at construction.
 */
package com.template.edit.videoeditor.event;

import org.jetbrains.annotations.Nullable;

import tv.athena.core.module.Module;

public final class LocalPath implements Module {
    @Nullable
    private final String path;

    public LocalPath(@Nullable String path) {
        this.path = path;
    }
}
