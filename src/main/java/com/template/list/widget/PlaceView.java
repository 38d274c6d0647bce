/*
 * A blank view that reserves space. When both ratio attributes are non-zero, onMeasure scales the
 * width and height offered by the parent by them and forces those as exact sizes; otherwise it
 * measures like a plain View.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.template.list.R;
import com.template.util.log.MLog;

public class PlaceView extends View {

    private float heightRatio;
    private float widthRatio;

    public PlaceView(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceView(Context context, @Nullable AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.PlaceView, defaultStyle, 0);
        heightRatio = typedArray.getFloat(R.styleable.PlaceView_height_ratio, 0);
        widthRatio = typedArray.getFloat(R.styleable.PlaceView_width_ratio, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both ratios must be non-zero. E.g. a 400×300 offer with widthRatio 0.5 and heightRatio
        // 0.2 gives exactly 200×60. Sizes are read from the specs whatever their mode, so an
        // UNSPECIFIED spec of size 0 yields 0.
        if  (heightRatio != 0 && widthRatio != 0) {
            // 获得View的宽度设置值
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // 获得View的高度设置值
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            MLog.debug("PlaceView","widthSize = "+widthSize+" heightSize = "+heightSize);
            MLog.debug("PlaceView","mWidthRatio = "+widthRatio+" mHeightRatio = "+heightRatio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (widthRatio * widthSize), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (heightRatio * heightSize), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }



}
