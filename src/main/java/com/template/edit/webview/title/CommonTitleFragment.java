/*
 * Title-bar fragment with a back button, a text or image title, an optional right button, a
 * divider and a loading spinner. Setters store their value in fields and also update the views
 * when they exist. onCreateView replays the stored image or text, color, bar visibility and
 * spinner state, so values set before the view is created still take effect. The newInstance
 * arguments decide back-button visibility and hide_title. hide_title hides the root and stops
 * setTitleText and setTitleTextColor from touching the views. setBackVisibility, setBackEnabled
 * and setRightButton use views directly, so they require onCreateView to have run.
 */
package com.template.edit.webview.title;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.base.app.BaseFragmentWrapper;
import com.template.util.image.IImageService;

import tv.athena.core.axis.Axis;
import tv.athena.util.StringUtils;

public class CommonTitleFragment extends BaseFragmentWrapper {

    private View.OnClickListener backClickListener;
    /**
     * A value of -1 means no image; a positive resource takes precedence over titleText when the
     * view is built.
     */
    private int titleImageRes = -1;

    private String titleText;
    /**
     * Null keeps the color from the layout.
     */
    private Integer titleTextColor = null;

    private boolean showBackBtn = true;
    private boolean hideTitle = false;
    private boolean titleVisible = true;
    private boolean loadingVisible = false;

    private TextView titleView;
    private ImageView titleImageView;
    private ImageView backButton;
    private View divider;
    private ImageView rightImageView;
    private TextView rightTextView;
    private ViewGroup rootView3;
    private View loadingView;

    public static CommonTitleFragment newInstance(boolean isShowBackBtn, boolean hideTitle) {
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle bun = new Bundle();
        bun.putBoolean("isShowBackBtn", isShowBackBtn);
        bun.putBoolean("hide_title", hideTitle);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_title, container, false);

        // Without arguments both flags keep their field defaults. With a bundle, a missing key
        // reads as false.
        if (getArguments() != null) {
            showBackBtn = getArguments().getBoolean("isShowBackBtn");
            hideTitle = getArguments().getBoolean("hide_title");
        }

        titleView = view.findViewById(R.id.text_title);
        titleImageView = view.findViewById(R.id.image_title);
        backButton = view.findViewById(R.id.back);
        rightImageView = view.findViewById(R.id.right_image);
        rightTextView = view.findViewById(R.id.right_title);
        backButton.setOnClickListener(this::onBackClick);

        backButton.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);

        // An image title wins over text; only one of the two is applied.
        if (this.titleImageRes > 0) {
            setTitleImage(titleImageRes);
        } else if (!StringUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        }
        if (titleTextColor != null) {
            setTitleTextColor(titleTextColor);
        }
        divider = view.findViewById(R.id.divider);

        rootView3 = view.findViewById(R.id.root);
        loadingView = view.findViewById(R.id.title_loading);
        // Applied before hideRoot, so with hide_title the root ends GONE whatever titleVisible
        // holds.
        setTitleVisible(titleVisible);
        setLoadingVisible(loadingVisible);
        if (hideTitle) {
            hideRoot();
        }

        return view;
    }

    private void onBackClick(View view) {
        if (backClickListener != null) {
            backClickListener.onClick(view);
        }
    }


    public void setDividerVisible(boolean visible) {
        if (divider == null) {
            return;
        }

        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(final String titleText) {
        this.titleText = titleText;
        // Switching to text clears the image id, so a recreated view also shows text. The image is
        // made INVISIBLE, which keeps its layout space.
        titleImageRes = -1;
        if (titleView != null && titleImageView != null && !hideTitle) {
            titleView.setText(this.titleText);
            titleImageView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        // Stored even when views are missing or hidden, and applied in onCreateView.
        titleTextColor = color;
        if (null != titleView && null != titleImageView && !hideTitle) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleImage(final int imageRes) {
        // Clears the text so a recreated view shows the image. An id of 0 or below hides both
        // title views. Unlike the text setters, this one ignores hideTitle.
        this.titleText = "";
        this.titleImageRes = imageRes;
        if (titleView == null || titleImageView == null) {
            return;
        }

        titleImageView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        if (imageRes > 0) {
            titleImageView.setImageResource(titleImageRes);
        } else {
            titleImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackVisibility(int visibility) {
        // backButton is assigned only in onCreateView, so calling this earlier throws.
        backButton.setVisibility(visibility);
    }

    public void setBackEnabled(boolean enable) {
        // The filter is cleared first, so enabling again removes the gray tint that disabling
        // applies.
        backButton.clearColorFilter();
        if (enable) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setRightButton(RightBtnInfo info, View.OnClickListener clickListener) {
        if (info == null) {
            return;
        }

        // A non-empty img wins over title; if both are empty nothing changes. The text color comes
        // from the int color field.
        if (!TextUtils.isEmpty(info.img)) {
            rightTextView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            IImageService imageFactory = Axis.Companion.getService(IImageService.class);
            imageFactory.universalLoadUrl(info.img, rightImageView, 0, -1);
            rightImageView.setOnClickListener(clickListener);
        } else if (!TextUtils.isEmpty(info.title)) {
            rightImageView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(info.title);
            rightTextView.setTextColor(info.color);
            rightTextView.setOnClickListener(clickListener);
        }
    }

    public void setBackIcon(int res) {
        if (backButton != null) {
            backButton.setImageResource(res);
        }
    }

    /**
     * Shows or hides the whole bar; a value set before the view exists is applied when it is created.
     */
    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        if (rootView3 != null) {
            rootView3.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the small spinner next to the title while a page loads.
     */
    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike setTitleVisible, this does not record the state, so a later setTitleVisible(true)
     * shows the bar again.
     */
    public void hideRoot() {
        if (rootView3 != null) {
            rootView3.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        // The view comes from onCreateView's own inflate of layout_common_title, not from this id.
        return 0;
    }

    public static class TitleFragmentTag {
    }
}
