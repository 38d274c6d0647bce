/*
 * Connects this module's two layouts to their binding classes for the data binding runtime. A
 * layout resource id is first mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local index, 1 or 2.
 * The root view's tag must then equal the expected "layout/..._0" string before the matching
 * binding is built, and an unknown layout yields null. getLayoutId does the reverse lookup from
 * tag to resource id, and convertBrIdToString turns bindable ids into names. collectDependencies
 * returns the mappers of four other packages for the runtime to consult as well.
 */
package com.template.list;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.template.list.binding.FragmentHomeMaterialBindingImpl;
import com.template.list.binding.FragmentHomeMaterialSubBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so 0 means "not a layout of this module" and
     * the local indices start at 1.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_material, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_material_sub, 2);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.fragment_home_material gives 1, while any other id gives 0 and
        // falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout without a tag cannot be matched to a binding, so this throws rather
            // than returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Only the "_0" tag is accepted. Any other tag on a known layout throws
                    // IllegalArgumentException instead of falling through to null.
                    if("layout/fragment_home_material_0".equals(tag)) {
                        return new FragmentHomeMaterialBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_material is invalid. Received: " + tag);
                }
                case  2: {
                    if("layout/fragment_home_material_sub_0".equals(tag)) {
                        return new FragmentHomeMaterialSubBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home_material_sub is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup is done.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is checked. After that check no binding is built on this
            // path, so the result is null for every layoutId.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 is the "no such layout" value, matching the result below for a tag that is not in the
        // map.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // HashMap.get returns null for an unknown tag. The null check keeps unboxing from throwing
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for any id other than 0 and 1.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.template.edit.DataBinderMapperImpl());
        result.add(new com.template.share.DataBinderMapperImpl());
        result.add(new com.template.util.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested static holders are initialized only when first accessed, so these maps are filled on
     * first lookup rather than when the mapper loads.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

        static {
            // These tag strings must stay identical to the ones compared in getDataBinder, or a
            // tag would resolve to a layout that getDataBinder then rejects.
            sKeys.put("layout/fragment_home_material_0", R.layout.fragment_home_material);
            sKeys.put("layout/fragment_home_material_sub_0", R.layout.fragment_home_material_sub);
        }
    }
}
