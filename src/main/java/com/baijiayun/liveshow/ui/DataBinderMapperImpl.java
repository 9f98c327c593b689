/*
 * Turns a view and a layout id into the generated binding for one of two layouts, after checking
 * the root view's tag; it also maps tag strings to layout ids and BR ids to names. The static
 * lookup turns an R.layout id into a local id of 1 or 2, and a switch on that local id builds the
 * binding. Layouts it does not know are left to the mappers that collectDependencies returns.
 */
package com.baijiayun.liveshow.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.liveshow.ui.databinding.BjlsFragmentLoadingPadBindingImpl;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the live-show module's data-binding layouts (their R.layout ids and root tags) to their
 * binding classes, as the data-binding compiler would generate it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BJLSFRAGMENTLOADINGPAD = 1;

  private static final int LAYOUT_BJLSFRAGMENTPADERROR = 2;

  /**
   * SparseIntArray.get yields 0 for an unknown key, which is why the local layout ids start at 1
   * and every lookup tests for > 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjls_fragment_loading_pad, LAYOUT_BJLSFRAGMENTLOADINGPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bjls_fragment_pad_error, LAYOUT_BJLSFRAGMENTPADERROR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.bjls_fragment_pad_error gives 2 and the error binding, while a layout
    // id from another module gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag fails hard instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_BJLSFRAGMENTLOADINGPAD: {
          // The root tag must equal this exact string; any other value throws.
          if ("layout/bjls_fragment_loading_pad_0".equals(tag)) {
            return new BjlsFragmentLoadingPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjls_fragment_loading_pad is invalid. Received: " + tag);
        }
        case LAYOUT_BJLSFRAGMENTPADERROR: {
          if ("layout/bjls_fragment_pad_error_0".equals(tag)) {
            return new BjlsFragmentPadErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bjls_fragment_pad_error is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup.
    if (views == null || views.length == 0) {
      return null;
    }
    // Only the first view's tag is checked; every path of this method then returns null.
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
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
    // An unknown tag gives 0, the same value SparseIntArray returns for a missing layout.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not registered in InnerBrLookup.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper is added so that data binding also resolves that library's layouts
    // and BR ids.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /** Binding variable ids (BR) mapped to their names. */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.checkUnique, "checkUnique");
      sKeys.put(BR.errorFragment, "errorFragment");
      sKeys.put(BR.errorModel, "errorModel");
      sKeys.put(BR.loadingFragment, "loadingFragment");
    }

    private InnerBrLookup() {}
  }

  /** A root tag string mapped to its R.layout id. */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/bjls_fragment_loading_pad_0", R.layout.bjls_fragment_loading_pad);
      sKeys.put("layout/bjls_fragment_pad_error_0", R.layout.bjls_fragment_pad_error);
    }

    private InnerLayoutIdLookup() {}
  }
}
