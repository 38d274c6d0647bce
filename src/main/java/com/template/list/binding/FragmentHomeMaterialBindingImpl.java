/*
 * Concrete binding for fragment_home_material. mapBindings walks the view tree and fills a 9-slot
 * array: slot 0 is the root ConstraintLayout, and slots 1 to 8 hold the views whose ids appear in
 * sViewsWithIds. The private constructor casts each slot to the field the parent expects.
 * mDirtyFlags records pending rebind work under synchronized(this). invalidateAll sets it and
 * requests a rebind, and executeBindings takes and clears it.
 */
package com.template.list.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.home.HomeMaterialViewModel;
import com.template.list.widget.MultiStatusView;

public class FragmentHomeMaterialBindingImpl extends FragmentHomeMaterialBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.status_bar, 1);
        sViewsWithIds.put(R.id.title_bar, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.more_btn, 4);
        sViewsWithIds.put(R.id.home_tab_layout, 5);
        sViewsWithIds.put(R.id.home_view_pager, 6);
        sViewsWithIds.put(R.id.reload_view, 7);
        sViewsWithIds.put(R.id.no_data_icon_home, 8);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts with all bits set, so a binding is pending even before the constructor's
     * invalidateAll replaces this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeMaterialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots means the root plus the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentHomeMaterialBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        super(bindingComponent, root, 0
            , (InheritedTabLayout) bindings[5]
            , (ViewPager) bindings[6]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (MultiStatusView) bindings[7]
            , (View) bindings[1]
            , (TextView) bindings[3]
            , (FrameLayout) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout tag on the root; setRootTag on the next line then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the rebind it requests sees a complete
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true until executeBindings
                // runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count is 0), so no field change can mark this
        // binding dirty.
        return false;
    }

    @Override
    public void setViewModel(@Nullable HomeMaterialViewModel viewModel) {
        // Only stores the model. No flag is set and no rebind is requested here.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means an invalidateAll that arrives after this
            // point sets fresh flags instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
