package com.template.edit.videoeditor.component;

import android.support.v4.app.Fragment;

/**
 * Base of the app's plain fragments (the home tabs and grids, the music pages): a support
 * Fragment whose subclasses make their own views in onCreateView.
 */
public class BaseFragment extends Fragment {
}
