// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.SimpleLoadMoreView): the default load-more
// footer: a spinner while loading, a tap-to-retry text after a failure, a text at the end of the data.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public final class SimpleLoadMoreView extends LoadMoreView {
    private static final int LOADING = 0;
    private static final int FAIL = 1;
    private static final int END = 2;

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout root = new FrameLayout(context);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ProgressBar loading = new ProgressBar(context);
        root.addView(loading, LOADING, center);
        TextView fail = new TextView(context);
        fail.setText("Load failed, tap to retry");
        root.addView(fail, FAIL, new FrameLayout.LayoutParams(center));
        TextView end = new TextView(context);
        end.setText("No more data");
        root.addView(end, END, new FrameLayout.LayoutParams(center));
        return root;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        ViewGroup root = (ViewGroup) holder.convertView;
        int status = getLoadMoreStatus();
        root.getChildAt(LOADING).setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        root.getChildAt(FAIL).setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
        root.getChildAt(END).setVisibility(status == STATUS_END ? View.VISIBLE : View.GONE);
    }
}
