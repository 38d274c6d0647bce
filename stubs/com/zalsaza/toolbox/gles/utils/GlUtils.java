// Stand-in for the media SDK's GL helper (toolbox.gles.utils.GlUtils). No GL context is made by the
// stand-ins, so there is no GL error to read; the check only logs the step.
package com.zalsaza.toolbox.gles.utils;

import com.zalsaza.toolbox.log.Logger;

public class GlUtils {
    public static void checkGlError(String op) {
        Logger.info("GlUtils", "gl step: " + op);
    }
}
