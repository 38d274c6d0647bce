/*
 * A full-size overlay that shows one of its empty, loading or error layouts, chosen by an integer
 * status: 0 shows empty, 1 loading and 2 error, while 3 only hides the loading layout. init
 * inflates the layout, wires click forwarding, applies the XML attributes and then calls
 * notifyStatusChanged. Each setStatus call repeats notifyStatusChanged, which switches
 * visibilities, plays or pauses the loading animation and stops the retry icon's spin. Empty and
 * error images given as resource ids are loaded only when their status is shown, tracked by the
 * emptyImageSet and errorImageSet flags. Clicks on the empty or error layout go to the listener
 * from setOuterOnClickListener, and an error click also spins the retry icon once.
 */
package com.template.list.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.list.R;
import com.template.util.widget.progress.SafetyLottieView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MultiStatusView extends FrameLayout {

    protected LinearLayout emptyLayout;

    protected TextView emptyTextView;

    protected ImageView emptyImageView;

    protected LinearLayout loadingLayout;

    protected SafetyLottieView loadingProgress;

    protected LinearLayout errorLayout;

    protected TextView errorTextView;

    protected ImageView errorImageView;

    protected ImageView errorIconBtn;

    @Retention(RetentionPolicy.SOURCE)
    @interface StatusType {
    }

    /**
     * Current status. It is 0 at construction, so the empty layout shows unless the status
     * attribute or setStatus says otherwise.
     */
    private int status = 0;

    /**
     * True once a drawable has been put on the empty image view. A resource id set while another
     * status is shown leaves it false, so the next setStatus(0) loads that resource.
     */
    private boolean emptyImageSet = false;

    private boolean errorImageSet = false;

    /**
     * Pending empty image resource; setStatus loads it only when it is above 0.
     */
    private int emptyImageRes;

    private int errorImageRes;

    /**
     * Created by the first startRotation call and bound to the view passed then; later calls reuse
     * it.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * Receives clicks from both the empty and the error layout; it may be null, in which case
     * clicks are ignored.
     */
    private OnClickListener outerClickListener;

    public void setOuterOnClickListener(OnClickListener listener) {
        this.outerClickListener = listener;
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiStatusView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.cui_multi_status_view, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //empty相关
        emptyTextView = findViewById(R.id.empty_text_view);
        emptyImageView = findViewById(R.id.empty_image_view);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiStatusView.this.outerClickListener != null) {
                    MultiStatusView.this.outerClickListener.onClick(v);
                }
            }
        });
        //loading相关
        loadingProgress = findViewById(R.id.loading_progress_bar);
        loadingLayout = findViewById(R.id.loading_layout);
        //error相关
        errorTextView = (TextView) findViewById(R.id.error_text_view);
        errorImageView = (ImageView) findViewById(R.id.error_image_view);
        errorIconBtn = (ImageView) findViewById(R.id.error_icon_btn);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // Forwards the click to the outer listener first, then spins the retry icon; a click
        // during a running spin does not restart it.
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MultiStatusView.this.outerClickListener != null) {
                    MultiStatusView.this.outerClickListener.onClick(v);
                }
                startRotation(errorIconBtn);
            }
        });
        // Attributes are applied only when the view is inflated from XML. notifyStatusChanged runs
        // in both cases, so the visibilities match the status.
        if (attrs != null) {
            setupAttributes(attrs);
        }
        notifyStatusChanged();
    }

    private void setupAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MultiStatusView);
        if (typedArray.hasValue(R.styleable.MultiStatusView_status)) {
            // This already runs notifyStatusChanged once, and init runs it again after all
            // attributes are read.
            setStatus(typedArray.getInt(R.styleable.MultiStatusView_status, 0));
        }
        //设置空布局的文本
        CharSequence emptyText = typedArray.getText(R.styleable.MultiStatusView_emptyText);
        if (emptyText != null) {
            emptyTextView.setText(emptyText);
        }
        //设置空布局文本的颜色
        if (typedArray.hasValue(R.styleable.MultiStatusView_emptyTextColor)) {
            emptyTextView.setTextColor(
                    typedArray.getColor(R.styleable.MultiStatusView_emptyTextColor, emptyTextView.getCurrentTextColor())
            );
        }
        //设置空布局文本的字体大小
        if (typedArray.hasValue(R.styleable.MultiStatusView_emptyTextSize)) {
            emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    typedArray.getDimension(R.styleable.MultiStatusView_emptyTextSize, emptyTextView.getTextSize())
            );
        }
        //设置空布局的图标
        Drawable emptyDrawable = typedArray.getDrawable(R.styleable.MultiStatusView_emptyDrawable);
        if (emptyDrawable != null) {
            emptyImageView.setImageDrawable(emptyDrawable);
        }
        if (typedArray.hasValue(R.styleable.MultiStatusView_emptyGravity)
                || typedArray.hasValue(R.styleable.MultiStatusView_emptyOffsetX)
                || typedArray.hasValue(R.styleable.MultiStatusView_emptyOffsetY)) {
            // Gravity and offsets are applied only if at least one of the three is given; missing
            // parts default to CENTER and 0 px.
            int emptyGravity = typedArray.getInt(R.styleable.MultiStatusView_emptyGravity, Gravity.CENTER);
            float offsetX = typedArray.getDimension(R.styleable.MultiStatusView_emptyOffsetX, 0);
            float offsetY = typedArray.getDimension(R.styleable.MultiStatusView_emptyOffsetY, 0);
            setEmptyLayoutGravity(emptyGravity, offsetX, offsetY);
        }

        if (typedArray.hasValue(R.styleable.MultiStatusView_loadingGravity)
                || typedArray.hasValue(R.styleable.MultiStatusView_loadingOffsetX)
                || typedArray.hasValue(R.styleable.MultiStatusView_loadingOffsetY)) {
            int emptyGravity = typedArray.getInt(R.styleable.MultiStatusView_loadingGravity, Gravity.CENTER);
            float offsetX = typedArray.getDimension(R.styleable.MultiStatusView_loadingOffsetX, 0);
            float offsetY = typedArray.getDimension(R.styleable.MultiStatusView_loadingOffsetY, 0);
            setLoadingLayoutGravity(emptyGravity, offsetX, offsetY);
        }
        //设置加载错误的文本
        CharSequence errorText = typedArray.getText(R.styleable.MultiStatusView_errorText);
        if (errorText != null) {
            errorTextView.setText(errorText);
        }
        //设置加载错误的文本颜色
        if (typedArray.hasValue(R.styleable.MultiStatusView_errorTextColor)) {
            errorTextView.setTextColor(
                    typedArray.getColor(R.styleable.MultiStatusView_errorTextColor, errorTextView.getCurrentTextColor())
            );
        }
        //设置加载错误的文本大小
        if (typedArray.hasValue(R.styleable.MultiStatusView_errorTextSize)) {
            errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    typedArray.getDimension(R.styleable.MultiStatusView_errorTextSize, errorTextView.getTextSize())
            );
        }
        //设置加载错误的图标
        Drawable errorDrawable = typedArray.getDrawable(R.styleable.MultiStatusView_errorDrawable);
        if (errorDrawable != null) {
            errorImageView.setImageDrawable(errorDrawable);
        }
        if (typedArray.hasValue(R.styleable.MultiStatusView_errorGravity)
                || typedArray.hasValue(R.styleable.MultiStatusView_errorOffsetX)
                || typedArray.hasValue(R.styleable.MultiStatusView_errorOffsetY)) {
            int emptyGravity = typedArray.getInt(R.styleable.MultiStatusView_errorGravity, Gravity.CENTER);
            float offsetX = typedArray.getDimension(R.styleable.MultiStatusView_errorOffsetX, 0);
            float offsetY = typedArray.getDimension(R.styleable.MultiStatusView_errorOffsetY, 0);
            setErrorLayoutGravity(emptyGravity, offsetX, offsetY);
        }
        //如果设置了总的Gravity,那么每个子布局的Gravity都一样
        if (typedArray.hasValue(R.styleable.MultiStatusView_allGravity)
                || typedArray.hasValue(R.styleable.MultiStatusView_allOffsetX)
                || typedArray.hasValue(R.styleable.MultiStatusView_allOffsetY)) {
            // This block runs after the per-layout ones, so the shared gravity and offsets
            // overwrite any emptyGravity, loadingGravity or errorGravity settings on all three
            // layouts.
            int allGravity = typedArray.getInt(R.styleable.MultiStatusView_allGravity, Gravity.CENTER);
            float offsetX = typedArray.getDimension(R.styleable.MultiStatusView_allOffsetX, 0);
            float offsetY = typedArray.getDimension(R.styleable.MultiStatusView_allOffsetY, 0);
            //设置空布局相对于Margin
            setEmptyLayoutGravity(allGravity, offsetX, offsetY);
            //设置加载布局相对于Margin
            setLoadingLayoutGravity(allGravity, offsetX, offsetY);
            //设置错误布局相对于Margin
            setErrorLayoutGravity(allGravity, offsetX, offsetY);
        }
        typedArray.recycle();
    }

    /**
     * Spins the view once from 360 to 0 degrees over 500 ms. The animator keeps the target from
     * the first call, and while it is still started, further calls return without restarting it.
     */
    public void startRotation(View view){
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 360f, 0f);
        } else if (rotationAnimator.isStarted()) {
            return;
        }
        rotationAnimator.setDuration(500);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(0);
        rotationAnimator.start();
    }

    /**
     * Does nothing if no spin was ever started or the last one has finished.
     */
    public void stopRotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    /**
     * Stores the status. When switching to empty (0) or error (2) with no drawable set yet, it
     * loads the pending image resource, then refreshes the visibilities. Other values are stored
     * but change no visibility unless they are 1 or 3.
     */
    public void setStatus(@StatusType int status) {
        this.status = status;
        if (status == 0 && !emptyImageSet && emptyImageRes > 0) {
            setEmptyImage(ContextCompat.getDrawable(getContext(), emptyImageRes));
        } else if (status == 2 && !errorImageSet && errorImageRes > 0) {
            setErrorImage(ContextCompat.getDrawable(getContext(), errorImageRes));
        }
        notifyStatusChanged();
    }

    public int getStatus() {
        return status;
    }

    public void setEmptyLayoutGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(emptyLayout, gravity, offsetX, offsetY);
    }

    public void setLoadingLayoutGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(loadingLayout, gravity, offsetX, offsetY);
    }

    public void setErrorLayoutGravity(int gravity, float offsetX, float offsetY) {
        applyGravity(errorLayout, gravity, offsetX, offsetY);
    }

    /**
     * Builds new FrameLayout params each time, so earlier margins on the layout are replaced. The
     * offsets go into margins through bit-mask tests on the gravity; e.g. LEFT|TOP with offsets
     * 8.9 and 20 gives leftMargin 8 and topMargin 20, because the int cast drops the fractions.
     */
    private void applyGravity(LinearLayout linearLayout, int gravity, float offsetX, float offsetY) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            layoutParams.leftMargin = (int) offsetX;
        }
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            layoutParams.rightMargin = (int) offsetX;
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            layoutParams.topMargin = (int) offsetY;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            layoutParams.bottomMargin = (int) offsetY;
        }
        if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            layoutParams.topMargin = (int) offsetY;
        }
        linearLayout.setLayoutParams(layoutParams);
    }

    public void setEmptyText(@StringRes int resId) {
        setEmptyText(getContext().getText(resId));
    }

    public void setEmptyText(CharSequence text) {
        emptyTextView.setText(text);
    }

    public void setErrorText(@StringRes int resId) {
        setErrorText(getContext().getText(resId));
    }

    public void setErrorText(CharSequence text) {
        errorTextView.setText(text);
    }

    /**
     * Remembers the resource and clears the set flag. The drawable is loaded now only if the empty
     * status is showing; otherwise the next setStatus(0) loads it.
     */
    public void setEmptyImage(@DrawableRes int resId) {
        emptyImageRes = resId;
        emptyImageSet = false;
        //内容是空的时候就更换图片即可
        if (status == 0) {
            setEmptyImage(ContextCompat.getDrawable(getContext(), emptyImageRes));
        }
    }

    /**
     * Sets the drawable directly and marks it set, so a later setStatus(0) does not replace it
     * with the stored resource.
     */
    public void setEmptyImage(Drawable drawable) {
        emptyImageView.setImageDrawable(drawable);
        emptyImageSet = true;
    }

    /**
     * Works like the empty variant: the error resource is loaded now only in status 2, otherwise
     * by the next setStatus(2).
     */
    public void setErrorImage(@DrawableRes int resId) {
        errorImageRes = resId;
        errorImageSet = false;
        //出现错误的时候就更换图片即可
        if (status == 2) {
            setErrorImage(ContextCompat.getDrawable(getContext(), errorImageRes));
        }
    }

    public void setLoadingProgress(int progress) {
        loadingProgress.setProgress(progress);
    }

    public void setErrorImage(Drawable drawable) {
        errorImageView.setImageDrawable(drawable);
        errorImageSet = true;
    }

    /**
     * Only case 1 plays the loading animation; the other handled cases pause it, and every handled
     * case stops the retry spin. Status 3 hides only the loading layout and leaves the empty and
     * error layouts as they were.
     */
    private void notifyStatusChanged() {
        Log.i("MultiStatusView", "notifyStatusChanged " + status);
        switch (status) {
            case 0:
                //显示空布局
                emptyLayout.setVisibility(VISIBLE);
                loadingProgress.pauseAnimation();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                stopRotation();
                break;
            case 1:
                emptyLayout.setVisibility(GONE);
                loadingProgress.playAnimation();
                //loadingLayout 中是有View显示自动加载文本的
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                stopRotation();
                break;
            case 2:
                //显示错误布局
                emptyLayout.setVisibility(GONE);
                loadingProgress.pauseAnimation();
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                stopRotation();
                break;
            case 3:
                loadingProgress.pauseAnimation();
                loadingLayout.setVisibility(GONE);
                stopRotation();
                break;
            default:
                break;
        }
    }

    public void setErrorTextViewVisibily(int visibily) {
        errorTextView.setVisibility(visibily);
    }

    /**
     * Stops the spin whenever the view is hidden, whether by INVISIBLE or by GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            stopRotation();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRotation();
        super.onDetachedFromWindow();
    }
}
