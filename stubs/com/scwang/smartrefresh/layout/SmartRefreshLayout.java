// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout around one content view and
// an optional RefreshHeader child. Pulling the content down past the header height (or autoRefresh) starts a refresh and calls
// the OnRefreshListener; pulling it up at its end, or scrolling it to its end, starts a load-more and calls the
// OnLoadmoreListener. finishRefresh/finishLoadmore close them; finishLoadmoreWithNoMoreData stops load-more until the next refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike SmartRefreshLayout, this stub knows no RefreshFooter and runs no animations: the spinner
 * offset is set at once on each move, release, refresh and finish, where the library animates the
 * header down and back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private RefreshHeader refreshHeader;
    private View content;
    private boolean headerInitialized;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;
    private boolean dragging;
    private int spinner;

    /**
     * This kernel only hands back the layout; in SmartRefreshLayout the kernel also lets a header
     * move or animate the spinner and change the refresh state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadmore && content != null && content.getHeight() > 0 && !content.canScrollVertically(1)
                    && content.canScrollVertically(-1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A RefreshFooter is not picked out here: the first child that is not a header becomes the
        // content, and any later child is measured and laid out over it at the top.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && refreshHeader == null) {
                refreshHeader = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader != null && child == refreshHeader.getView()) {
                LayoutParams lp = child.getLayoutParams();
                int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        if (refreshHeader != null && !headerInitialized) {
            int headerHeight = refreshHeader.getView().getMeasuredHeight();
            if (headerHeight > 0) {
                headerInitialized = true;
                refreshHeader.onInitialized(kernel, headerHeight, (int) (headerHeight * MAX_DRAG_RATE));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader != null && child == refreshHeader.getView()) {
                int h = child.getMeasuredHeight();
                child.layout(0, -h, child.getMeasuredWidth(), 0);
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
        applySpinner();
    }

    private int headerHeight() {
        if (refreshHeader == null) {
            return 0;
        }
        int h = refreshHeader.getView().getMeasuredHeight();
        return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null && (newState.isHeader() || old.isHeader())) {
            refreshHeader.onStateChanged(this, old, newState);
        }
    }

    // ---- touch: a pull down at the top refreshes, a pull up at the end loads more ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != RefreshState.None) {
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !canContentScroll(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && canLoadmore() && !canContentScroll(1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveSpinner((int) ((ev.getY() - downY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canContentScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    private boolean canLoadmore() {
        return enableLoadmore && !noMoreData && loadmoreListener != null;
    }

    private void moveSpinner(int offset) {
        int height = headerHeight();
        int maxDrag = (int) (height * MAX_DRAG_RATE);
        if (offset > 0 && enableRefresh) {
            spinner = Math.min(offset, maxDrag);
            setState(spinner >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (refreshHeader != null) {
                refreshHeader.onPulling(height == 0 ? 0 : spinner / (float) height, spinner, height, maxDrag);
            }
        } else if (offset < 0 && canLoadmore()) {
            spinner = Math.max(offset, -maxDrag);
            // With no footer measured, the release-to-load threshold is half the header height;
            // SmartRefreshLayout takes it from its footer's height.
            setState(-spinner >= height / 2 ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        } else {
            spinner = 0;
        }
        applySpinner();
    }

    private void release() {
        int height = headerHeight();
        if (state == RefreshState.ReleaseToRefresh) {
            if (refreshHeader != null) {
                refreshHeader.onRefreshReleased(this, height, (int) (height * MAX_DRAG_RATE));
            }
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            if (refreshHeader != null && spinner > 0) {
                refreshHeader.onReleasing(0, 0, height, (int) (height * MAX_DRAG_RATE));
            }
            resetSpinner();
        }
    }

    private void resetSpinner() {
        spinner = 0;
        applySpinner();
        setState(RefreshState.None);
    }

    private void startRefresh() {
        int height = headerHeight();
        spinner = refreshHeader != null ? height : 0;
        applySpinner();
        // a refresh reloads the list from its start, so load-more is open again
        noMoreData = false;
        setState(RefreshState.Refreshing);
        if (refreshHeader != null) {
            refreshHeader.onStartAnimator(this, height, (int) (height * MAX_DRAG_RATE));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        if (state != RefreshState.None && state != RefreshState.PullToUpLoad && state != RefreshState.ReleaseToLoad) {
            return;
        }
        if (!canLoadmore()) {
            resetSpinner();
            return;
        }
        setState(RefreshState.Loading);
        loadmoreListener.onLoadmore(this);
    }

    // ---- RefreshLayout ----

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state != RefreshState.Refreshing) {
            return this;
        }
        setState(RefreshState.RefreshFinish);
        int delay = refreshHeader != null ? refreshHeader.onFinish(this, true) : 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.RefreshFinish) {
                    resetSpinner();
                }
            }
        }, Math.max(0, delay));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        // The success flag is ignored here, while SmartRefreshLayout hands it to the footer's
        // onFinish.
        if (state == RefreshState.Loading || state == RefreshState.PullToUpLoad || state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadFinish);
            resetSpinner();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        finishLoadmore(true);
        noMoreData = true;
        return this;
    }

    /** Starts a refresh as a full pull would: returns false while another refresh or load-more runs. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.None) {
                    return;
                }
                int height = headerHeight();
                setState(RefreshState.PullDownToRefresh);
                setState(RefreshState.ReleaseToRefresh);
                if (refreshHeader != null) {
                    refreshHeader.onRefreshReleased(SmartRefreshLayout.this, height, (int) (height * MAX_DRAG_RATE));
                }
                startRefresh();
            }
        });
        return true;
    }
}
