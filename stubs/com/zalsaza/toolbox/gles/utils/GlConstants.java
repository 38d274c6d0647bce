// Stand-in for the media SDK's GL constants (toolbox.gles.utils.GlConstants): full-screen quad and identity matrix.
package com.zalsaza.toolbox.gles.utils;

public class GlConstants {
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public static final float[] TEXTURE_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f};
}
