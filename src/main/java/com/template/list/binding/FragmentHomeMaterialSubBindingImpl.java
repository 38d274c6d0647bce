/*
 * Concrete binding for fragment_home_material_sub. mapBindings fills an 8-slot array: slot 0 is
 * the root ConstraintLayout, and slots 1 to 7 come from sViewsWithIds. The constructor casts the
 * slots into the parent's fields and wraps the two ViewStubs in ViewStubProxy objects linked back
 * to this binding. mDirtyFlags, guarded by synchronized(this), tracks pending work.
 * executeBindings clears it and then runs the bindings of whichever stub layouts have been
 * inflated.
 */
package com.template.list.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.template.list.R;
import com.template.list.home.HomeMaterialSubViewModel;
import com.template.list.widget.MultiStatusView;
import com.template.util.memoryrecycle.views.YYImageView;

public class FragmentHomeMaterialSubBindingImpl extends FragmentHomeMaterialSubBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.material_recycler_view, 2);
        sViewsWithIds.put(R.id.reload_view, 3);
        sViewsWithIds.put(R.id.no_data_icon, 4);
        sViewsWithIds.put(R.id.placeholder_layout, 5);
        sViewsWithIds.put(R.id.placeholder_layout_v2, 6);
        sViewsWithIds.put(R.id.memory_pan, 7);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeMaterialSubBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots means the root plus the seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentHomeMaterialSubBindingImpl(DataBindingComponent bindingComponent, View root
            , Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (TextView) bindings[7]
            , (YYImageView) bindings[4]
            , new ViewStubProxy((ViewStub) bindings[5])
            , new ViewStubProxy((ViewStub) bindings[6])
            , (SmartRefreshLayout) bindings[1]
            , (MultiStatusView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the layout tag on the root before setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        // Links each proxy back to this binding, which the stubs need before they are inflated.
        this.placeholderLayout.setContainingBinding(this);
        this.placeholderLayoutV2.setContainingBinding(this);
        setRootTag(root);
        // Called last so that the requested rebind sees every field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings return true.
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
        // With zero observed fields, field changes never mark this binding dirty.
        return false;
    }

    @Override
    public void setViewModel(@Nullable HomeMaterialSubViewModel viewModel) {
        // Stores the model only. No dirty flag is set and no rebind is requested.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taken and cleared under the lock, so a later invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // inflated stub layouts are bound as well
        if (placeholderLayout.getBinding() != null) {
            // Each stub's binding is null until that stub has been inflated, so each one is
            // checked separately.
            executeBindingsOn(placeholderLayout.getBinding());
        }
        if (placeholderLayoutV2.getBinding() != null) {
            executeBindingsOn(placeholderLayoutV2.getBinding());
        }
    }
}
