/*
 * Abstract binding for the fragment_home_material_sub layout. It holds seven views as final fields
 * plus the HomeMaterialSubViewModel. Two of those fields are ViewStubProxy wrappers, so their
 * placeholder content exists only once the stub is inflated. A concrete subclass fills the fields
 * through the protected constructor and implements setViewModel. The static inflate methods
 * inflate the layout via DataBindingUtil and cast the result.
 */
package com.template.list.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.template.list.R;
import com.template.list.home.HomeMaterialSubViewModel;
import com.template.list.widget.MultiStatusView;
import com.template.util.memoryrecycle.views.YYImageView;

public abstract class FragmentHomeMaterialSubBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView memoryPan;

    @NonNull
    public final YYImageView noDataIcon;

    /**
     * A ViewStub inflates its layout only when asked. Until then the proxy reports no binding.
     */
    @NonNull
    public final ViewStubProxy placeholderLayout;

    @NonNull
    public final ViewStubProxy placeholderLayoutV2;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final MultiStatusView reloadView;

    /**
     * Bindable property, matching the "viewModel" entry of the mapper's BR lookup.
     */
    @android.databinding.Bindable
    protected HomeMaterialSubViewModel viewModel;

    /**
     * localFieldCount is passed through to ViewDataBinding; the concrete subclass passes 0.
     */
    protected FragmentHomeMaterialSubBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recyclerView, TextView memoryPan, YYImageView noDataIcon, ViewStubProxy placeholderLayout
        , ViewStubProxy placeholderLayoutV2, SmartRefreshLayout refreshLayout, MultiStatusView reloadView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.memoryPan = memoryPan;
        this.noDataIcon = noDataIcon;
        this.placeholderLayout = placeholderLayout;
        this.placeholderLayoutV2 = placeholderLayoutV2;
        this.refreshLayout = refreshLayout;
        this.reloadView = reloadView;
    }

    /**
     * Subclasses decide whether setting the model also triggers a rebind.
     */
    public abstract void setViewModel(@Nullable HomeMaterialSubViewModel viewModel);

    @Nullable
    public HomeMaterialSubViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentHomeMaterialSubBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeMaterialSubBinding inflate(@NonNull LayoutInflater inflater
                , @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The mapper returns FragmentHomeMaterialSubBindingImpl for this layout when the tag
        // matches, which makes the cast valid.
        return (FragmentHomeMaterialSubBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home_material_sub, root, attachToRoot, bindingComponent);
    }
}
