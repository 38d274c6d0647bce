/*
 * Reuses the masking crop screen and adds a background image that fills the whole output before
 * the masked photo is drawn on top. Wherever the mask is transparent, the background shows
 * through.
 */
package com.template.edit.videoeditor.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Like VEMaskImageCropperActivity, with the slot's background image drawn under the masked photo
 * (output width x height).
 */
public class VEMaskBgImageCropperActivity extends VEMaskImageCropperActivity {

    private static final String EXTRA_BG_URI = "BG_URI";

    public static void launch(@NonNull Fragment fragment, @NonNull Uri src, Uri mask, Uri bg, Rect clip,
                              String outPath, int width, int height, int requestCode) {
        // A positive width and height replace the clip rect, so 720 by 1280 gives a 720 by 1280
        // crop aspect and output size. Otherwise the clip rect is used.
        Rect outRect = width > 0 && height > 0 ? new Rect(0, 0, width, height) : clip;
        Intent intent = buildIntent(fragment, VEMaskBgImageCropperActivity.class, src, mask, outRect, outPath);
        intent.putExtra(EXTRA_BG_URI, bg);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        Uri bg = getIntent().getParcelableExtra(EXTRA_BG_URI);
        // The background URI is read as a file path. A missing or undecodable file leaves the
        // canvas transparent.
        Bitmap bgBitmap = bg == null ? null : BitmapFactory.decodeFile(bg.getPath());
        if (bgBitmap != null) {
            // The background is stretched to the canvas size, whatever its own aspect ratio.
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }
    }
}
