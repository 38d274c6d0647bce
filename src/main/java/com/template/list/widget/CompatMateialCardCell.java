package com.template.list.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;

import tv.athena.klog.api.KLog;

/**
 * The card of one template in the home grid: a MaterialCardCellLayoutNew whose taps come from its
 * tap area (make_click_area), that reports itself shown once per template and position, and that
 * can hold the shared video preview.
 */
public class CompatMateialCardCell extends MaterialCardCellLayoutNew {

    private VideoPreviewView previewView;

    private String reportedKey;

    public CompatMateialCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatMateialCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindData(MaterialItem item, boolean isPlaceHolder, boolean realPlaceHolder) {
        super.bindData(item, isPlaceHolder, realPlaceHolder);
        setTag(R.id.material_card_cell, item);
    }

    /**
     * Taps on the card arrive from its tap area, so the listener sees that view's id.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        View clickArea = findViewById(R.id.make_click_area);
        if (clickArea != null) {
            clickArea.setOnClickListener(listener);
        } else {
            super.setOnClickListener(listener);
        }
    }

    /**
     * Logs the card as shown at a 1-based position of a list (from, tab type, page); a card bound
     * again to the same template at the same position is not logged again.
     */
    public void reportShow(int position, int from, String type, int page) {
        Object item = getTag(R.id.material_card_cell);
        String biId = item instanceof MaterialItem ? ((MaterialItem) item).biId : null;
        String key = biId + "@" + position + "/" + type;
        if (key.equals(reportedKey)) {
            return;
        }
        reportedKey = key;
        KLog.d("CompatMateialCardCell", "show " + biId + " position " + position + " from " + from + " type " + type + " page " + page);
    }

    /**
     * Remembers the shared preview view this card may play in.
     */
    public void attachPreviewView(VideoPreviewView previewView) {
        this.previewView = previewView;
    }

    /**
     * Stops the shared preview if it plays in this card and takes it out, then forgets it.
     */
    public void releasePreview() {
        VideoPreviewView view = previewView;
        previewView = null;
        if (view != null && view.getParent() == this) {
            view.stop();
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
