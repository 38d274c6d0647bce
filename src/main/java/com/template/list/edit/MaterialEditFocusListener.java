/*
 * Copies a view's focus state into the activity's hasFocus field; activity must be set before the
 * listener is registered.
 */
package com.template.list.edit;

import android.view.View;

class MaterialEditFocusListener implements View.OnFocusChangeListener {
    MaterialEditActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.hasFocus = hasFocus;
    }
}
