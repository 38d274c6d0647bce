/*
 * Opens a photo in a crop view locked to the clip rect's aspect ratio. On done, it crops the
 * photo, draws it over drawBackground's output and cuts it with the mask image. The result is
 * written as a PNG to the output path. The output path is returned under "ext_key_input_uri" with
 * RESULT_OK. Subclasses change only drawBackground, so the order is fixed: background first, then
 * the masked photo.
 */
package com.template.edit.videoeditor.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.template.edit.R;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.util.log.MLog;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;

/**
 * Crops a photo to a template slot (clip rect) and cuts it with the slot's mask: what is
 * transparent in the mask is transparent in the PNG written to outPath.
 */
public class VEMaskImageCropperActivity extends AppCompatActivity {

    static final String EXTRA_INPUT_URI = "INPUT_URI";
    static final String EXTRA_MASK_URI = "MASK_URI";
    static final String EXTRA_CLIP_RECT = "CLIP_RECT";
    static final String EXTRA_OUTPUT_PATH = "OUTPUT_PATH";

    public static void launch(@NonNull Fragment fragment, @NonNull Uri src, Uri mask, Rect clip,
                              String outPath, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment, VEMaskImageCropperActivity.class, src, mask, clip, outPath), requestCode);
    }

    /**
     * Shared by this screen and its subclass, so both read the same extras.
     */
    static Intent buildIntent(Fragment fragment, Class<?> cls, Uri src, Uri mask, Rect clip, String outPath) {
        Intent intent = new Intent(fragment.getContext(), cls);
        intent.putExtra(EXTRA_INPUT_URI, src);
        intent.putExtra(EXTRA_MASK_URI, mask);
        intent.putExtra(EXTRA_CLIP_RECT, clip);
        intent.putExtra(EXTRA_OUTPUT_PATH, outPath);
        return intent;
    }

    private CropImageView cropImageView;
    /**
     * Protected so that subclasses can read the slot size.
     */
    protected Rect clipRect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ve_image_cropper_activity);
        clipRect = getIntent().getParcelableExtra(EXTRA_CLIP_RECT);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync((Uri) getIntent().getParcelableExtra(EXTRA_INPUT_URI));
        // The aspect ratio is locked only for a clip rect with a positive width and height.
        // Otherwise the user may crop freely.
        if (clipRect != null && clipRect.width() > 0 && clipRect.height() > 0) {
            cropImageView.setAspectRatio(clipRect.width(), clipRect.height());
        }
        findViewById(R.id.ve_image_crop_close).setOnClickListener(v -> finish());
        findViewById(R.id.ve_image_crop_done).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        // A clip rect of 300 by 400 requests a 300 by 400 crop. Without a usable width, the crop
        // keeps the size the user selected.
        int w = clipRect != null && clipRect.width() > 0 ? clipRect.width() : 0;
        int h = clipRect != null && clipRect.height() > 0 ? clipRect.height() : 0;
        Bitmap cropped = w > 0 ? cropImageView.getCroppedImage(w, h) : cropImageView.getCroppedImage();
        // A failed crop shows a toast and closes the screen without setting a result.
        if (cropped == null) {
            VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
            finish();
            return;
        }
        // The output bitmap matches the crop size and has an alpha channel, so masked-out areas
        // stay transparent in the PNG.
        Bitmap result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background must be drawn before the masked photo, so that the photo covers it and
        // the background shows only where the mask is clear.
        drawBackground(canvas);
        Bitmap masked = applyMask(cropped, (Uri) getIntent().getParcelableExtra(EXTRA_MASK_URI));
        canvas.drawBitmap(masked, 0, 0, null);
        try (FileOutputStream out = new FileOutputStream(getIntent().getStringExtra(EXTRA_OUTPUT_PATH))) {
            // PNG keeps the alpha channel that the mask produced. The quality value has no effect
            // on the lossless PNG format.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            setResult(RESULT_OK, new Intent().putExtra("ext_key_input_uri", getIntent().getStringExtra(EXTRA_OUTPUT_PATH)));
            finish();
        } catch (Exception e) {
            // A write failure logs the error and shows a toast, but leaves the screen open so the
            // user can try again.
            MLog.error("VEMaskImageCropperActivity", "save fail", e);
            VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
        }
    }

    /** Nothing under the masked photo: transparent. */
    protected void drawBackground(Canvas canvas) {
    }

    static Bitmap applyMask(Bitmap image, Uri maskUri) {
        // A null or undecodable mask returns the cropped photo unchanged, with no cut.
        Bitmap mask = maskUri == null ? null : BitmapFactory.decodeFile(maskUri.getPath());
        if (mask == null) {
            return image;
        }
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the photo's pixels only where the mask is opaque, and scales their alpha by
        // the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The mask is stretched to the photo's size before it is applied.
        canvas.drawBitmap(mask, null, new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
        return out;
    }
}
