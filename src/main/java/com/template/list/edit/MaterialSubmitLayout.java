/*
 * Builds a submit control from the material_edit_btn_item layout that shows either one submit
 * button or a pair of water and no-water buttons. Clicks on the submit view, its text or the price
 * view go through onClick to the listener from setSubmitClickListener. The water pair's button,
 * text and sub-text forward through two relay listeners instead. updateState records the state,
 * picks which mode is visible, and sets the label and left icon. setSubmitText stores the label
 * that state 1 (unpaid), state 2 and the default branch reuse.
 */
package com.template.list.edit;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.template.list.R;
import com.template.util.DensityUtils;

import java.util.Locale;

import tv.athena.config.manager.AppConfig;

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    public View submitView = null;

    public TextView submitTextView = null;

    public TextView delPriceView = null;

    private View waterContainer;

    private View waterButton;

    private View noWaterButton;

    private TextView waterText;

    private TextView waterSubText;

    private TextView noWaterText;

    private TextView noWaterSubText;

    private OnClickListener submitListener;

    private OnClickListener waterListener;

    private OnClickListener noWaterListener;

    /**
     * Label reused by updateState for state 1 (unpaid), state 2 and the default branch; it keeps
     * its value until setSubmitText replaces it.
     */
    private String submitText;

    /**
     * Each relay reads its target listener at click time, so setWaterListener and
     * setNoWaterListener take effect even though init attached the relays earlier; with no
     * listener set, a click does nothing.
     */
    private OnClickListener waterClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (waterListener != null) {
                waterListener.onClick(v);
            }
        }
    };

    private OnClickListener noWaterClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (noWaterListener != null) {
                noWaterListener.onClick(v);
            }
        }
    };

    // -1: start making, 1: unlock, 2: paid, 3: water choice, other: normal
    private int submitState = -1;

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        submitView = findViewById(R.id.submit_view);
        submitTextView = findViewById(R.id.submit_tv);
        delPriceView = findViewById(R.id.del_price);
        waterContainer = findViewById(R.id.submit_water_container);
        waterButton = findViewById(R.id.submit_water_btn);
        noWaterButton = findViewById(R.id.submit_no_water_btn);
        waterText = findViewById(R.id.submit_water_tv);
        noWaterText = findViewById(R.id.submit_no_water_tv);
        waterSubText = findViewById(R.id.submit_water_sub_tv);
        noWaterSubText = findViewById(R.id.submit_no_water_sub_tv);
        delPriceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //中划线
        delPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //抗锯齿
        delPriceView.getPaint().setAntiAlias(true);
        // The price view starts hidden, and showWaterContainer(false) hides it again; its clicks
        // still go to the submit listener.
        delPriceView.setVisibility(GONE);
        delPriceView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        waterButton.setOnClickListener(waterClickListener);
        waterText.setOnClickListener(waterClickListener);
        waterSubText.setOnClickListener(waterClickListener);

        noWaterButton.setOnClickListener(noWaterClickListener);
        noWaterText.setOnClickListener(noWaterClickListener);
        noWaterSubText.setOnClickListener(noWaterClickListener);
    }

    @Override
    public void onClick(View v) {
        if (submitListener != null) {
            submitListener.onClick(v);
        }
    }

    public void setSubmitClickListener(OnClickListener listener) {
        this.submitListener = listener;
    }

    public void setWaterListener(OnClickListener listener) {
        this.waterListener = listener;
    }

    public void setNoWaterListener(OnClickListener listener) {
        this.noWaterListener = listener;
    }

    /**
     * Null or empty text falls back to the video_submit_btn string. The view is refreshed only in
     * state 0; in any other state the label is just stored. For example, after updateState(1, p,
     * false), setSubmitText("A") keeps the old label until updateState runs again.
     */
    public void setSubmitText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = getContext().getString(R.string.video_submit_btn);
        }
        submitText = text;
        if (submitState == 0) {
            submitTextView.setText(text);
        }
    }

    /**
     * Case order does not affect matching, so -1 still reaches its own case after default, and
     * every value other than -1, 1, 2 and 3 takes the default. Each branch except 3 shows the
     * single button; state 3 leaves the label and icon as they were.
     */
    public void updateState(int state, float progress, boolean isPayed) {
        submitState = state;
        switch (state) {
            case 1: {
                showWaterContainer(false);
                if (isPayed) {
                    submitTextView.setCompoundDrawables(null, null, null, null);
                    submitTextView.setText(R.string.str_app_submit_layout_unlock_tips);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                    if (drawable != null) {
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to 22dp square first; if the drawable is missing, the previous icon
                        // stays.
                        drawable.setBounds(0, 0, DensityUtils.dip2px(22), DensityUtils.dip2px(22));
                        submitTextView.setCompoundDrawables(drawable, null, null, null);
                    }
                    submitTextView.setText(submitText);
                }
                return;
            }
            case 2: {
                showWaterContainer(false);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (drawable != null) {
                    drawable.setBounds(0, 0, DensityUtils.dip2px(22), DensityUtils.dip2px(22));
                    submitTextView.setCompoundDrawables(drawable, null, null, null);
                }
                // Inserts the stored label into the unlock_tips1 format string, using the device's
                // default locale.
                submitTextView.setText(String.format(Locale.getDefault(), getContext().getString(R.string.str_app_submit_layout_unlock_tips1), submitText));
                return;
            }
            case 3: {
                showWaterContainer(true);
                return;
            }
            default: {
                showWaterContainer(false);
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(submitText);
                return;
            }
            case -1: {
                showWaterContainer(false);
                String startmaking = getContext().getString(R.string.str_app_submit_layout_start_making);
                // Looks up the config key submit_text and passes the start_making string as its
                // default value.
                String text = AppConfig.INSTANCE.getString("submit_text", startmaking);
                submitTextView.setCompoundDrawables(null, null, null, null);
                submitTextView.setText(text);
            }
        }
    }

    /**
     * Showing the container hides the single button; hiding the container restores the button and
     * also hides the price view.
     */
    public void showWaterContainer(boolean isShow) {
        if (isShow) {
            submitView.setVisibility(GONE);
            waterContainer.setVisibility(VISIBLE);
        } else {
            submitView.setVisibility(VISIBLE);
            waterContainer.setVisibility(GONE);
            delPriceView.setVisibility(GONE);
        }
    }
}
