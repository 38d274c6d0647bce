// Stand-in helper of the media SDK's filters (not called by name by the app): a render target with
// a texture id. No GL is used; ids are handed out in order.
package com.zalsaza.gpuimagefilter.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class OffscreenTexture {
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private final int textureId = sNextId.getAndIncrement();
    private boolean bound;

    public void begin() {
        bound = true;
    }

    public void end() {
        bound = false;
    }

    public int getTextureId() {
        return textureId;
    }
}
