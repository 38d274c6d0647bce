/*
 * Horizontal row of star views whose count, size, gap and drawables come from XML attributes.
 * Tapping a star fills it and every star before it through setStarCount, then blocks further taps
 * for 800 ms. When that delay ends, the listener receives the bound object and the tapped count.
 * setStarCount can also be called directly to show a rating without reporting it.
 */
package com.template.share.listener.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.template.share.R;
import com.template.util.widget.progress.SafetyLottieView;

public class RatingBarView extends LinearLayout {

    private float starImageSize;
    private float starGap;
    private Drawable starFillDrawable;
    private Drawable starEmptyDrawable;
    private int totalStar;
    private boolean clickEnabled = true;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // 数据初始化
        starImageSize = a.getDimension(R.styleable.RatingBarView_starImageSize, 34);
        starGap = a.getDimension(R.styleable.RatingBarView_starGap, 15);
        totalStar = a.getInteger(R.styleable.RatingBarView_starCount, 5);
        starEmptyDrawable = a.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = a.getDrawable(R.styleable.RatingBarView_starFill);
        // Recycling returns the attribute array to the framework; the values have already been
        // copied into fields.
        a.recycle();
        // view 数量初始化
        for (int i = 0; i < totalStar; i++) {
            SafetyLottieView star = createStarView(context, attrs);
            star.setOnClickListener(this::onStarClicked);
            addView(star);
        }
    }

    private Object bindObject;

    private int selectedStars;
    private RatingListener ratingListener;

    private void onStarClicked(View view) {
        if(clickEnabled) {
            clickEnabled = false;
            // Child index is zero-based, so tapping the third star (index 2) selects 3.
            selectedStars = indexOfChild(view) + 1;
            setStarCount(selectedStars, true);
            // 防止用户快速点击
            getHandler().removeCallbacks(runnable);
            getHandler().postDelayed(runnable, 800);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-opens taps, then reports the count from the tap that scheduled this run.
            clickEnabled = true;
            if(ratingListener != null){
                ratingListener.onRatingChanged(bindObject, selectedStars);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放监听接口
        ratingListener = null;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Only toggles the tap gate used by onStarClicked; the framework's clickable state is left
        // unchanged because super is not called.
        clickEnabled = clickable;
    }

    private SafetyLottieView createStarView(Context context, AttributeSet attrs) {
        // Half the gap goes on each side, so neighbouring stars end up a full gap apart: 15 px
        // gives 7 per side after truncation, 14 between stars.
        int starGap = (int) (this.starGap / 2);
        SafetyLottieView starImage = new SafetyLottieView(context);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                Math.round(starImageSize),
                Math.round(starImageSize));
        para.leftMargin = starGap;
        para.rightMargin = starGap;
        starImage.setLayoutParams(para);
        starImage.setImageDrawable(starEmptyDrawable);
        return starImage;
    }

    /**
     * 设置星星数
     *
     * @param count 设置数量
     */
    public void setStarCount(int count, boolean anim) {
        // Count is clamped to 0..totalStar: 7 with five stars fills five, and -1 fills none.
        if (count > totalStar) {
            count = totalStar;
        }
        if (count < 0) {
            count = 0;
        }
        for (int i = 0; i < count; i++) {
            ImageView childView = (ImageView) getChildAt(i);
            childView.setImageDrawable(starFillDrawable);
            // 使用动画的情况下需要执行控件动画
            if (anim) {
                ScaleAnimation ani = new ScaleAnimation(0f, 0f, 1f, 1f);
                getChildAt(i).startAnimation(ani);
            }
        }
        // Walks back from the last star to empty every star past count, so a lower rating clears
        // stars filled earlier.
        for (int i = totalStar - 1; i >= count; i--) {
            ImageView childView = (ImageView) getChildAt(i);
            childView.setImageDrawable(starEmptyDrawable);
        }
    }

    public int getStarCount() {
        // Returns the count from the last tap; setStarCount does not change it.
        return selectedStars;
    }

    public int getTotalStar() {
        return totalStar;
    }

    public void setTotalStarCount(int totalStar) {
        this.totalStar = totalStar;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        // New drawables take effect on the next setStarCount call; existing stars keep their
        // current image until then.
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setBindObject(Object bindObject) {
        // Object handed back unchanged to the listener with each reported rating.
        this.bindObject = bindObject;
    }

    public void setOnRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    public interface RatingListener {

        void onRatingChanged(Object bindObject, int stars);

    }
}
