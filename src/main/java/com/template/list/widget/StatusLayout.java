/*
 * A RelativeLayout that, once its XML children are inflated, appends a hidden loading-more footer
 * at the bottom and then a full-size status container. Later children of a RelativeLayout draw
 * above earlier ones, so the status container covers both the XML content and the footer.
 */
package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.template.list.R;

public class StatusLayout extends RelativeLayout {
    private TextView loadingText;
    private View loadingProgress;
    private View loadingMoreView;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Running in onFinishInflate puts both views after every XML child. The footer is added
        // first, so the status container ends up as the topmost child.
        initLoadingViews();
        addStatusContainer();
    }

    private void initLoadingViews() {
        // The view is inflated with a null parent, so the root params from its layout file are
        // dropped and replaced by loadingParams below.
        View progressView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);

        LayoutParams loadingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(ALIGN_PARENT_BOTTOM);
        progressView.setVisibility(GONE);

        addView(progressView, getChildCount(), loadingParams);

        // These lookups search the whole subtree and find the footer's views only because the
        // footer was just attached.
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingMoreView = findViewById(R.id.loading_more);
        loadingProgress = findViewById(R.id.loading_progress);
    }


    private void addStatusContainer() {
        RelativeLayout statusContainerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_status_container, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(statusContainerLayout, getChildCount(), layoutParams);
    }


}
