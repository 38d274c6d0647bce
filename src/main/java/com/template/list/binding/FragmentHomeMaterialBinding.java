/*
 * Abstract binding for the fragment_home_material layout. It exposes eight of the layout's views
 * as final fields and holds the HomeMaterialViewModel. A concrete subclass passes the views in
 * through the protected constructor and decides in setViewModel what setting the model does. The
 * static inflate methods inflate the layout through DataBindingUtil and cast the result to this
 * type.
 */
package com.template.list.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.InheritedTabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.list.R;
import com.template.list.home.HomeMaterialViewModel;
import com.template.list.widget.MultiStatusView;

public abstract class FragmentHomeMaterialBinding extends ViewDataBinding {
    @NonNull
    public final InheritedTabLayout tabLayout;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final ImageView noDataIcon;

    @NonNull
    public final MultiStatusView reloadView;

    @NonNull
    public final View statusBar;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final FrameLayout titleBar;

    @android.databinding.Bindable
    protected HomeMaterialViewModel viewModel;

    /**
     * localFieldCount is the number of observed fields handed to ViewDataBinding. The concrete
     * subclass passes 0.
     */
    protected FragmentHomeMaterialBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , InheritedTabLayout tabLayout, ViewPager viewPager, ImageView moreButton, ImageView noDataIcon
        , MultiStatusView reloadView, View statusBar, TextView titleView, FrameLayout titleBar) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.moreButton = moreButton;
        this.noDataIcon = noDataIcon;
        this.reloadView = reloadView;
        this.statusBar = statusBar;
        this.titleView = titleView;
        this.titleBar = titleBar;
    }

    /**
     * Subclasses decide whether setting the model also schedules a rebind.
     */
    public abstract void setViewModel(@Nullable HomeMaterialViewModel viewModel);

    @Nullable
    public HomeMaterialViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static FragmentHomeMaterialBinding inflate(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHomeMaterialBinding inflate(@NonNull LayoutInflater inflater
                , @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the mapper builds FragmentHomeMaterialBindingImpl for this layout
        // when the root tag matches, and throws otherwise.
        return (FragmentHomeMaterialBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home_material, root, attachToRoot, bindingComponent);
    }
}
