package com.template.util.loadingView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Loading spinner over the activity content, with an optional text under it.
 */
public class BiuLoadingView extends CommonLoadingView {
    private final TextView textView;

    public BiuLoadingView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        content.addView(textView);
    }

    /** Text under the spinner; null or empty shows none. */
    public void setLoadingText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
