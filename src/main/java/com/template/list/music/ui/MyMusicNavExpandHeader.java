/*
 * The header is built in code as one horizontal row. setData clears the row and adds one styled
 * TextView per category, in list order. Each button looks up the listener at tap time, so the
 * listener may be set before or after setData. A null list leaves the row empty.
 */
package com.template.list.music.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.list.music.repo.MusicStoreNavInfo;

import java.util.List;

/**
 * The head of the featured music page: one button per category of the store.
 */
public class MyMusicNavExpandHeader extends LinearLayout {

    public interface OnMusicNavClickListener {
        void onNavClick(MusicStoreNavInfo data);
    }

    private OnMusicNavClickListener navClickListener;

    public MyMusicNavExpandHeader(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
    }

    private int dp(int v) {
        // dp to pixels, truncated; for example, 8 dp at density 3 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setMusicNavClickListener(OnMusicNavClickListener listener) {
        this.navClickListener = listener;
    }

    public void setData(List<MusicStoreNavInfo> navInfos) {
        removeAllViews();
        if (navInfos == null) {
            return;
        }
        for (final MusicStoreNavInfo info : navInfos) {
            TextView item = new TextView(getContext());
            item.setText(info.name);
            item.setTextColor(Color.WHITE);
            item.setBackgroundColor(0xFF3F51B5);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(12), dp(6), dp(12), dp(6));
            // The listener is read at tap time; without one the tap does nothing.
            item.setOnClickListener(v -> {
                if (navClickListener != null) {
                    navClickListener.onNavClick(info);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dp(8);
            addView(item, lp);
        }
    }
}
