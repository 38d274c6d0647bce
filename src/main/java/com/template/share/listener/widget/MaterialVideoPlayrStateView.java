/*
 * Image view that shows playback state by swapping its background: play sets the pause selector
 * drawable and pause sets the play selector drawable. Both constructors take attributes, so the
 * view is built from layout XML.
 */
package com.template.share.listener.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.template.share.R;

public class MaterialVideoPlayrStateView extends AppCompatImageView {

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialVideoPlayrStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play(){
        this.setBackgroundResource(R.drawable.video_click_pause_selector);
    }

    public void pause(){
        this.setBackgroundResource(R.drawable.video_click_play_selector);
    }
}
