/*
 * Maps data binding layout ids, tags and binding-resource ids for this module, and lists two other
 * mappers as dependencies. Its layout lookup table and layout-key map are empty, so every binder
 * request here returns null and every tag maps to 0. Only binding id 0 has a name. Real bindings
 * come from the mappers returned by collectDependencies.
 */
package com.template.share;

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
    // SparseIntArray.get yields 0 for a missing key, and this table is empty, so the tag check and
    // switch are skipped and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutKeys.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, as "_all"; any other id returns null from the SparseArray.
    String tmpVal = BrKeys.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list with fresh mapper instances is built on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.template.util.DataBinderMapperImpl());
    return result;
  }

  private static class BrKeys {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);
    static {
      sKeys.put(0, "_all");
    }
  }

  private static class LayoutKeys {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
