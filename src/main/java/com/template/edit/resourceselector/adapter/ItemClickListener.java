package com.template.edit.resourceselector.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Item taps of the selector's lists; loadErrors holds the positions whose thumbnail failed to load.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, SparseArray<String> loadErrors);
}
