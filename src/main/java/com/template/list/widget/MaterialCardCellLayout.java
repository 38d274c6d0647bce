package com.template.list.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;

import java.util.Locale;

/**
 * The card of one template in a material list (MaterialCardRecyclerViewAdapter): a
 * MaterialCardCellLayoutNew bound to a MaterialItem, showing a placeholder image until the preview
 * loads. In a list that mixes template types, a card without a tag shows its type as its title.
 */
public class MaterialCardCellLayout extends MaterialCardCellLayoutNew {

    public MaterialCardCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCardCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlaceholderImage(@DrawableRes int resId) {
        ImageView image = findViewById(R.id.img);
        image.setImageResource(resId);
    }

    public void bindItem(MaterialItem item, boolean hasMixedTypes) {
        bindData(item, false, false);
        if (item != null && hasMixedTypes && TextUtils.isEmpty(item.tag()) && !TextUtils.isEmpty(item.cateType())) {
            shortDescTitle.setText(item.cateType().toUpperCase(Locale.ROOT));
            shortDescTitle.setVisibility(View.VISIBLE);
        }
    }
}
