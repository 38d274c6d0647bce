/*
 * A card cell for a material list: it inflates a fixed layout with a cover image, title,
 * description, corner badge, shadow and placeholder views, and bindData fills them from a
 * MaterialDisplayInfo. When a height-to-width ratio is set, either by the layout attribute or by
 * setRatio, onMeasure forces the height from the width. The first positive height is cached so
 * that bindData can ask the display info for an image sized to the card. Before any measure pass,
 * that height is estimated from the screen width instead. The image is loaded through the
 * IImageService looked up on each bind, while bindTexts sets the texts, badge and placeholder
 * views synchronously.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.template.edit.videoeditor.pojo.MaterialDisplayInfo;
import com.template.edit.videoeditor.pojo.MultiResChooser;
import com.template.list.R;
import com.template.list.materialresources.util.PlaceholderColorUtil;
import com.template.util.BasicConfig;
import com.template.util.DensityUtils;
import com.template.util.MemoryUtils;
import com.template.util.ScreenUtils;
import com.template.util.StringUtils;
import com.template.util.image.IImageService;
import com.template.util.taskexecutor.YYTaskExecutor;

import tv.athena.klog.api.KLog;

public class MaterialCardCellLayoutNew extends RelativeLayout {

    private ImageView cardImage;

    private View dividerView;

    /**
     * 标题
     */
    protected TextView shortDescTitle;
    /**
     * 短描述
     */
    protected TextView shortDescText;
    /**
     * 角标
     */
    private ImageView subscriptImage;
    /**
     * Height divided by width. With 0, measuring is left to RelativeLayout; any other value makes
     * onMeasure set height = width × ratio.
     */
    private float ratio = 0.0f;

    private View placeholderTitle;
    private View placeholderSubTitle;

    /**
     * The first positive height computed in onMeasure. It is kept afterwards even if the width
     * changes, and getCalcHeight reads it to size the image request; 0 means not measured yet.
     */
    private int measuredHeight = 0;

    public MaterialCardCellLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardCellLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When the ratio attribute is absent, ratio keeps its 0 default and the card measures like
        // a plain RelativeLayout.
        this.initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialCardCellLayout);
        ratio = a.getFloat(R.styleable.MaterialCardCellLayout_material_h_w_ratio, ratio);
        a.recycle();
    }

    protected View shadowView;

    private void initView(Context context) {
        // Inflates into this view itself, so each findViewById below finds the inflated children;
        // the divider starts hidden.
        inflate(context, R.layout.bi_material_list_card_cell_layout_new, this);
        cardImage = findViewById(R.id.img);
        shortDescText = findViewById(R.id.short_desc_tv);
        shortDescTitle = findViewById(R.id.short_desc_title);
        dividerView = findViewById(R.id.divider);
        subscriptImage = findViewById(R.id.material_subscript);
        shadowView = findViewById(R.id.material_shadow);
        placeholderTitle = findViewById(R.id.placeholder_title);
        placeholderSubTitle = findViewById(R.id.placeholder_sub_title);
        setDividerVisible(false);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setTextSize(int size) {
        shortDescText.setTextSize(size);
    }

    public void setTextBg(int res) {
        shortDescText.setBackgroundResource(res);
    }


    /**
     * height is in dp. The text is pinned to the bottom at that height with a small left padding,
     * and the image is re-laid out to fill the space above the divider. Both views get fresh
     * LayoutParams, so rules they had from the XML layout are dropped.
     */
    public void setTextHeight(int height) {
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(height));
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shortDescText.setPadding(DensityUtils.dip2px(2.0f), 0, 0, 0);
        shortDescText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        shortDescText.setLayoutParams(textLayoutParams);

        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgLayoutParams.addRule(RelativeLayout.ABOVE, R.id.divider);
        cardImage.setLayoutParams(imgLayoutParams);
    }

    public void setTextColor(int color) {
        shortDescText.setTextColor(color);
    }

    /**
     * side is in pixels and sets both width and height, while keeping the rules already on the
     * image's LayoutParams.
     */
    public void setImageViewSide(int side) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
        layoutParams.height = side;
        layoutParams.width = side;
        cardImage.setLayoutParams(layoutParams);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null info hides the card with INVISIBLE, which keeps its slot in the list, and skips all
     * binding. isPlaceHolder swaps the real image for a solid placeholder color and hides the
     * shadow.
     */
    public void bindData(MaterialDisplayInfo materialDisplayInfo, boolean isPlaceHolder, boolean realPlaceHolder) {
        Object url;
        int placeholder;
        if (materialDisplayInfo == null) {
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (!isPlaceHolder) {
            long available = MemoryUtils.getAvailMemory(getContext());
            long total = MemoryUtils.getTotalMemory(getContext());
            KLog.i("MaterialCardCellLayoutNew", "available memory: %d, total memory: %d, isLowRaw: %s, total: %s", available, total, MemoryUtils.isLowRamDeviceByCache(getContext()), "0");
            // Asks the info for the preview image whose resolution suits the card height; e.g.
            // with width 500 and ratio 1.5, the cached height 750 is passed to the chooser.
            url = materialDisplayInfo.getMultPreImg(new MultiResChooser(getCalcHeight()));
            // Each real bind picks a random placeholder color, which is shown until the image
            // arrives.
            placeholder = PlaceholderColorUtil.INSTANCE.getRandomColorResource();
            shadowView.setVisibility(View.VISIBLE);
        } else {
            // In placeholder mode the color resource itself is the load model, so the cell shows a
            // flat color.
            url = R.color.placeholderMaterialTab;
            placeholder = R.color.placeholderMaterialTab;
            shadowView.setVisibility(View.INVISIBLE);
        }

        // Both callbacks only log and return false, which leaves Glide to put the result or the
        // failure placeholder on the target as usual.
        RequestListener requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                KLog.d("MaterialCardCellLayoutNew", "onLoadFailed, e: " + e + "model: " + model);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                KLog.d("MaterialCardCellLayoutNew", "onResourceReady" + dataSource.name());
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return false;
            }
        };
        // The service is looked up on every bind. If none is registered, the image is left as it
        // was, but the texts below are still bound.
        IImageService imageService = tv.athena.core.axis.Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            // A null model is replaced with an empty string before loading.
            imageService.universalLoadUrl(url == null ? "" : url, cardImage, placeholder, requestListener, false, true, null, false, 3);
        }
        bindTexts(materialDisplayInfo, isPlaceHolder);
    }

    /**
     * 只更新文字，不重新加载图片
     */
    private void bindTexts(MaterialDisplayInfo materialDisplayInfo, boolean isPlaceHolder) {
        // Uses coverDesc and falls back to imgDesc. When both are empty the description is made
        // INVISIBLE rather than GONE, so the layout keeps its place.
        String desc = materialDisplayInfo.coverDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = materialDisplayInfo.imgDesc();
        }
        if (TextUtils.isEmpty(desc)) {
            shortDescText.setVisibility(View.INVISIBLE);
        } else {
            // Keywords found in the description are drawn in the highlight color through
            // StringUtils.getHighlightText; with no keywords the plain text is set.
            if (materialDisplayInfo.keywords() != null && !materialDisplayInfo.keywords().isEmpty()) {
                SpannableString ss = StringUtils.getHighlightText(desc,
                        materialDisplayInfo.keywords(),
                        Color.parseColor("#FFCC00"));
                shortDescText.setText(ss);
            } else {
                shortDescText.setText(desc);
            }
            shortDescText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(materialDisplayInfo.tag())) {
            shortDescTitle.setVisibility(View.INVISIBLE);
        } else {
            shortDescTitle.setVisibility(View.VISIBLE);
            shortDescTitle.setText(materialDisplayInfo.tag());
        }
        // The placeholder title and subtitle views show only in placeholder mode and are GONE
        // otherwise.
        if (isPlaceHolder) {
            placeholderTitle.setVisibility(VISIBLE);
            placeholderSubTitle.setVisibility(VISIBLE);
        } else {
            placeholderTitle.setVisibility(GONE);
            placeholderSubTitle.setVisibility(GONE);
        }
        // subscript 1 shows the new badge and 2 the hot badge; any other value hides the badge.
        if (1 == materialDisplayInfo.subscript()) {
            subscriptImage.setImageResource(R.drawable.subscript_new);
            subscriptImage.setVisibility(VISIBLE);
        } else if (2 == materialDisplayInfo.subscript()) {
            subscriptImage.setImageResource(R.drawable.subscript_hot);
            subscriptImage.setVisibility(VISIBLE);
        } else {
            subscriptImage.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a ratio set, the height spec becomes EXACTLY width × ratio, whatever the parent
        // offered; e.g. width 400 and ratio 0.75 give a height of 300 px.
        if (ratio != 0.0f) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = (int) (widthSize * ratio);
            KLog.i("MaterialCardCellLayoutNew", "width: %d, height: %d", widthSize, heightSize);
            if (measuredHeight <= 0) {
                measuredHeight = heightSize;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Prefers the height cached by onMeasure. Before the first measure it estimates the card width
     * as 0.47 of the real screen width, e.g. 1080 × 0.47 × 1.2 = 609.12, cast down to 609. With
     * ratio 0 both paths give 0.
     */
    private int getCalcHeight() {
        if (measuredHeight > 0) {
            return measuredHeight;
        }
        return (int) (ScreenUtils.getScreenRealWidth(BasicConfig.getInstance().getAppContext()) * 0.47 * ratio);
    }
}
