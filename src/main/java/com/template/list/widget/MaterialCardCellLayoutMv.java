package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card of the mv list layout (material_list_card_single_item_layout_mv): a MaterialCardCellLayout
 * that holds the list's shared preview view and the place the card's template is opened from (list
 * position, from, page source, mode).
 */
public class MaterialCardCellLayoutMv extends MaterialCardCellLayout {

    private VideoPreviewView previewView;
    private int position;
    private int from;
    private String pageSource;
    private int mode;

    public MaterialCardCellLayoutMv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialCardCellLayoutMv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewView(VideoPreviewView previewView) {
        this.previewView = previewView;
    }

    public void setEditInfo(int position, int from, String pageSource, int mode) {
        this.position = position;
        this.from = from;
        this.pageSource = pageSource;
        this.mode = mode;
    }
}
