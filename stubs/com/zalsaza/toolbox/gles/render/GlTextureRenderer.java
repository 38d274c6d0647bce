// Stand-in for the media SDK's texture renderer (toolbox.gles.render.GlTextureRenderer). No GL is
// drawn; it keeps the target and the last texture handed to it.
package com.zalsaza.toolbox.gles.render;

public class GlTextureRenderer {
    private int textureTarget;
    private int lastTextureId = -1;

    public void setTextureTarget(int target) {
        textureTarget = target;
    }

    public void drawTexture(int textureId, float[] vertexCoords, int vertexStride, float[] textureCoords,
            int textureStride, float[] mvpMatrix, float[] texMatrix, boolean flip) {
        lastTextureId = textureId;
    }

    public int getLastTextureId() {
        return lastTextureId;
    }

    public void deInit() {
        lastTextureId = -1;
    }
}
