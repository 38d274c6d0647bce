/*
 * Builds a top bar in code, with no layout file: a left slot with an icon, a single-line title
 * centred over the whole bar, a right text button hidden until given text, and a thin bottom line.
 * A tap on the left slot calls the hosting activity's onBackPressed. The slot containers are
 * exposed so callers can add or adjust their own views.
 */
package com.template.util.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar of a screen: a back button on the left (finishes the activity), a title in the middle,
 * one text button on the right, and a line along the bottom.
 */
public class AppActionbar extends FrameLayout {
    private final FrameLayout leftLayout;
    private final ImageView leftIcon;
    private final FrameLayout titleLayout;
    private final TextView titleView;
    private final RelativeLayout right1Layout;
    private final TextView right1Text;
    private final View bottomLine;

    public AppActionbar(Context context) {
        this(context, null);
    }

    public AppActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every slot is one bar tall, and the icon sits in a square of that side, giving it a 48
        // dp touch area.
        int barHeight = dp(48);

        leftLayout = new FrameLayout(context);
        leftIcon = new ImageView(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        leftLayout.addView(leftIcon, new LayoutParams(barHeight, barHeight, Gravity.CENTER));
        leftLayout.setOnClickListener(v -> {
            // Acts only when the view's context is itself an Activity; with any other context the
            // tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(leftLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        titleLayout = new FrameLayout(context);
        titleView = new TextView(context);
        // A fixed id, so the title can be found by id from outside.
        titleView.setId(com.template.util.R.id.action_bar_title_tv);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleLayout.addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Centred in the whole bar, not between the left and right slots.
        addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER));

        right1Layout = new RelativeLayout(context);
        right1Text = new TextView(context);
        right1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        right1Text.setGravity(Gravity.CENTER);
        right1Text.setPadding(dp(12), 0, dp(12), 0);
        right1Layout.addView(right1Text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden until setRight1Text or setRight1Visibility shows it.
        right1Layout.setVisibility(GONE);
        addView(right1Layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.parseColor("#1F000000"));
        // At least 1 px: at a density of 0.75, dp(0.5) rounds to 0.
        addView(bottomLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f)), Gravity.BOTTOM));
    }

    private int dp(float value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 0.5 dp at density 2.625 is
        // 1.3125 px and gives 1.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the right button with this text and click action. */
    public void setRight1Text(String text, OnClickListener listener) {
        right1Text.setText(text);
        // The click goes to the whole right slot, so the padded area around the text is clickable
        // too.
        right1Layout.setOnClickListener(listener);
        right1Layout.setVisibility(VISIBLE);
    }

    public void setRight1Visibility(int visibility) {
        right1Layout.setVisibility(visibility);
    }

    public ViewGroup getLeftLayout() {
        return leftLayout;
    }

    public ViewGroup getTitleLayout() {
        return titleLayout;
    }

    /** Holder of the right button (a RelativeLayout, as its users lay the button out in it); its first child is the button's TextView. */
    public ViewGroup getRight1Layout() {
        return right1Layout;
    }
}
