package com.template.util.widget.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Common superclass of the app's dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}
