// Stand-in for the media SDK's frame renderer (toolbox.gles.render.FrameRenderer). The GL renderer is
// not rebuilt: it keeps a copy of the last frame it was asked to draw.
package com.zalsaza.toolbox.gles.render;

import java.nio.ByteBuffer;

public class FrameRenderer {
    private byte[] lastFrame;
    private int lastWidth;
    private int lastHeight;

    public void drawFrame(int width, int height, int viewWidth, int viewHeight, ByteBuffer data) {
        ByteBuffer src = data.duplicate();
        byte[] copy = new byte[src.remaining()];
        src.get(copy);
        lastFrame = copy;
        lastWidth = width;
        lastHeight = height;
    }

    public byte[] getLastFrame() {
        return lastFrame;
    }
}
