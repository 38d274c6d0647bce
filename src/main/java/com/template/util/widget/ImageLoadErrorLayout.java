/*
 * Placeholder for a failed image load: a centred white retry text, with the whole layout acting as
 * the retry button.
 */
package com.template.util.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.template.util.R;

/**
 * Shown where an image failed to load: a "tap to retry" text; a tap runs the retry listener.
 */
public class ImageLoadErrorLayout extends FrameLayout {
    public ImageLoadErrorLayout(Context context) {
        this(context, null);
    }

    public ImageLoadErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.util_image_load_error_retry);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnRetryListener(OnClickListener listener) {
        // The listener is set on the layout itself, so a tap anywhere in it retries, not only on
        // the text; a later call replaces the earlier listener.
        setOnClickListener(listener);
    }
}
