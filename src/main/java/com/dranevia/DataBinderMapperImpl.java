/*
 * Maps layout ids, tags and binding-resource ids for the data binding library, but holds no
 * layouts of its own. The tag table and the layout table are empty, so both getDataBinder methods
 * return null and getLayoutId returns 0; only BrIdMap has entries. collectDependencies lists the
 * mappers of the other modules that the library also consults.
 */
package com.dranevia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so the tag check only fires for a layout
    // stored with a positive value; with the empty table, no layoutId reaches the throw.
    if (tagRequiredIds.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null before views[0] is read, which would otherwise throw.
    if (views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Ids 0 to 10 map to names, e.g. 7 gives "message"; any other id returns null.
    String tmpVal = BrIdMap.brIdNames.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.baijiayun.live.ui.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveshow.ui.DataBinderMapperImpl());
    result.add(new com.baijiayun.liveuibase.DataBinderMapperImpl());
    return result;
  }

  public static class BrIdMap {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(11);

    private BrIdMap() {
    }

    static {
      brIdNames.put(0, "_all");
      brIdNames.put(1, "chatFragment");
      brIdNames.put(2, "checkUnique");
      brIdNames.put(3, "errorFragment");
      brIdNames.put(4, "errorModel");
      brIdNames.put(5, "handsupViewModel");
      brIdNames.put(6, "loadingFragment");
      brIdNames.put(7, "message");
      brIdNames.put(8, "pptviewmodel");
      brIdNames.put(9, "user");
      brIdNames.put(10, "viewmodel");
    }
  }

  public static class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

    private LayoutIdMap() {
    }
  }
}
