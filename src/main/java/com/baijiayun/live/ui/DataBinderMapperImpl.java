/*
 * Maps the PPT menu layout to BjyLayoutPptMenuBindingImpl, matched by layout id and root tag, and
 * maps binding variable ids to their names through InnerBrLookup, whose numbers must stay equal to
 * BR's.
 */
package com.baijiayun.live.ui;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.databinding.BjyLayoutPptMenuBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The live module's data-binding mapper, as the data-binding compiler would generate it: the
 * PPT menu's layout (its R.layout id and root tag) to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.bjy_layout_ppt_menu) {
      final Object tag = view.getTag();
      // The root's tag must match the layout's tag; otherwise the view is refused with an
      // exception rather than given a wrong binding.
      if ("layout/bjy_layout_ppt_menu_0".equals(tag)) {
        return new BjyLayoutPptMenuBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for bjy_layout_ppt_menu is invalid. Received: " + tag);
    }
    // Any other layout gets null from this mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // An unknown tag gives 0, meaning no layout.
    return "layout/bjy_layout_ppt_menu_0".equals(tag) ? R.layout.bjy_layout_ppt_menu : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an unknown id.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters' mapper is listed as this mapper's dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /** Binding variable ids mapped to their names. */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "pptviewmodel");
    }

    private InnerBrLookup() {}
  }
}
