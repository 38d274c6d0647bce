/*
 * Maps layout tags and binding-resource ids for data binding in this package, and hands out five
 * dependency mappers from collectDependencies. Its own tables are nearly empty: the layout-id
 * lookup has no entries, the layout-tag map has no entries, and the resource-id table names only
 * ids 0 and 1. Most lookups here therefore fall back to 0 or null.
 */
package com.video.bootstrap;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for a missing key, so the tag check below runs only for ids
        // with a positive entry; the method returns null in every case.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, since reading it would
        // otherwise throw.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same result as an unknown tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 or 1.
        String tmpVal = BrIdHolder.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.template.edit.DataBinderMapperImpl());
        result.add(new com.template.list.DataBinderMapperImpl());
        result.add(new com.template.share.DataBinderMapperImpl());
        result.add(new com.template.util.DataBinderMapperImpl());
        return result;
    }

    private static class LayoutIdHolder {
        final static HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }

    private static class BrIdHolder {
        final static SparseArray<String> sKeys = new SparseArray<String>(3);
        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }
}
