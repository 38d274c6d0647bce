// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageView): shows an image (loaded from a Uri on a
// background thread, with an optional progress bar) under a crop window; the window keeps the aspect ratio set, can be dragged
// over the image, and getCroppedImage cuts that rectangle out of the bitmap (optionally shrunk to fit a requested size).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;

/**
 * Shows a bitmap fitted and centred in the view, under a crop window held in bitmap pixels that
 * dispatchDraw dims around and outlines. setImageBitmap and setAspectRatio both recentre the
 * window at the largest size the ratio allows. setImageUriAsync decodes on a worker thread, posts
 * the result to the main looper and shows the progress bar while loading. Touches and drawing
 * convert between view and bitmap coordinates through one scale and centring offset, and
 * getCroppedImage cuts the window's rectangle out of the bitmap.
 */
public class CropImageView extends FrameLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap bitmap;
    /** The crop window, in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean showProgressBar = true;
    private boolean loading;
    private float lastX;
    private float lastY;
    private boolean draggingWindow;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dimPaint.setColor(Color.argb(119, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** Decodes the image of uri (content:// or file://) off the main thread and shows it. */
    public void setImageUriAsync(final Uri uri) {
        if (uri == null) {
            return;
        }
        loading = true;
        updateProgressBar();
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in != null) {
                        // Decodes the whole image at full size and ignores EXIF orientation,
                        // unlike the library, which downsamples large images and rotates them
                        // upright.
                        decoded = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    decoded = null;
                }
                final Bitmap result = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        updateProgressBar();
                        if (result != null) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        resetCropRect();
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        updateProgressBar();
    }

    private void updateProgressBar() {
        progressBar.setVisibility(showProgressBar && loading ? View.VISIBLE : View.GONE);
    }

    /** Fixes the crop window to aspectRatioX:aspectRatioY and puts it, as large as fits, in the middle of the image. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        resetCropRect();
    }

    private void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
            invalidate();
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw;
        float h = bh;
        if (fixAspectRatio) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (bw / bh > ratio) {
                w = bh * ratio;
            } else {
                h = bw / ratio;
            }
        }
        float left = (bw - w) / 2f;
        float top = (bh - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
        invalidate();
    }

    /** The image inside the crop window, or null while no image is shown. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        Rect rect = new Rect();
        cropRect.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The cropped image, shrunk (keeping its ratio) so that it fits inside reqWidth x reqHeight; never enlarged. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null || reqWidth <= 0 || reqHeight <= 0
                || (cropped.getWidth() <= reqWidth && cropped.getHeight() <= reqHeight)) {
            return cropped;
        }
        float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
        int w = Math.max(1, Math.round(cropped.getWidth() * scale));
        int h = Math.max(1, Math.round(cropped.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, w, h, true);
        if (scaled != cropped) {
            cropped.recycle();
        }
        return scaled;
    }

    // ---- display: the image is fitted to the view and centred, like the ImageView shows it ----

    private float displayScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    private RectF displayRect(RectF bitmapRect) {
        float scale = displayScale();
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        return new RectF(dx + bitmapRect.left * scale, dy + bitmapRect.top * scale,
                dx + bitmapRect.right * scale, dy + bitmapRect.bottom * scale);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null || cropRect.isEmpty() || displayScale() == 0) {
            return;
        }
        RectF window = displayRect(cropRect);
        canvas.drawRect(0, 0, getWidth(), window.top, dimPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dimPaint);
        canvas.drawRect(window, borderPaint);
    }

    /** A drag that starts inside the crop window moves the window over the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = displayScale();
        if (bitmap == null || scale == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the window starts a drag, and the drag only moves the
                // window; unlike the library, its edges and corners cannot be dragged to resize
                // it.
                draggingWindow = displayRect(cropRect).contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return draggingWindow;
            case MotionEvent.ACTION_MOVE:
                if (!draggingWindow) {
                    return false;
                }
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
                dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
                cropRect.offset(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = draggingWindow;
                draggingWindow = false;
                return was;
            default:
                return super.onTouchEvent(event);
        }
    }
}
