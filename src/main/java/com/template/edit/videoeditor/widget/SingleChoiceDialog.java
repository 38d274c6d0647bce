/*
 * Shows a single-choice list in an AlertDialog over the given activity. Callers set the items and
 * checked index and a listener, then call show, which builds a new dialog from that state; each
 * tap hands the dialog, the index and the list to the listener.
 */
package com.template.edit.videoeditor.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A list dialog of which the user picks one entry (the effect drop-down of a template).
 */
public class SingleChoiceDialog {

    public interface OnSelectListener {
        void onSelect(SingleChoiceDialog dialog, int which, List<String> items);
    }

    private final FragmentActivity activity;
    private List<String> items = new ArrayList<>();
    /**
     * -1 leaves every entry unchecked until setItems gives an index.
     */
    private int checkedItem = -1;
    private OnSelectListener listener;
    private AlertDialog dialog;

    public SingleChoiceDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<String> items, int checkedItem) {
        this.items = items;
        this.checkedItem = checkedItem;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a new dialog and drops the reference to the old one. A tap does not close
     * the dialog, so the listener calls dismiss.
     */
    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items.toArray(new String[0]), checkedItem, (d, which) -> {
                    if (listener != null) {
                        listener.onSelect(this, which, items);
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Before the first show there is no dialog, and nothing happens.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
