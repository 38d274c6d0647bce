/*
 * Abstract base for the edit fragments that MaterialEditActivity hosts. shouldInterceptFling
 * returns false by default, so the activity's swipe-to-close applies unless a subclass overrides
 * it. canLeaveActivity returns true when the host is not a MaterialEditActivity, and otherwise
 * passes the decision to the activity's canExit.
 */
package com.template.list.edit;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.template.edit.videoeditor.base.app.BaseFragmentWrapper;
import com.template.edit.videoeditor.pojo.MaterialItem;

public abstract class MaterialEditBaseFragment
        extends BaseFragmentWrapper
        implements SubmitMarker, EditCallback{

    protected boolean interactionEnabled = false;
    boolean pendingAttach = false;
    enum LayoutParamType {
        Linear,
        Relative,
        Frame
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean shouldInterceptFling(MotionEvent me) {
        return false;
    }

    protected boolean canLeaveActivity(boolean topItem) {
        FragmentActivity activity = getActivity();
        MaterialEditActivity mea = null;
        if (null != activity && activity instanceof MaterialEditActivity) {
            mea = (MaterialEditActivity) activity;
            ensureMaterialLoaded(mea);
        }
        return null == mea || mea.canExit(topItem);
    }

    private void ensureMaterialLoaded(MaterialEditActivity mea) {
        MaterialItem mi = mea.getMaterialItem();
        if (null != mi && !TextUtils.isEmpty(mi.biId)) {
            return;
        }
    }
}
