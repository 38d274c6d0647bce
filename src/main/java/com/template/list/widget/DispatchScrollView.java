package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the template editor page. While scrolling is switched off (camera templates),
 * touches are not taken for scrolling and go on to the children.
 */
public class DispatchScrollView extends ScrollView {

    private boolean scrollable = true;

    public DispatchScrollView(Context context) {
        super(context);
    }

    public DispatchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
