package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.liveuibase.R;

import e.o0_2;
import e.q0_2;

import v2.c_2;

/**
 * The layout is a single TextView, so there are no children to look up.
 */
public final class ItemPadQaMenuBinding implements c_2 {
  @o0_2
  private final TextView rootView;

  private ItemPadQaMenuBinding(@o0_2 TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @o0_2
  public TextView getRoot() {
    return rootView;
  }

  @o0_2
  public static ItemPadQaMenuBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ItemPadQaMenuBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_pad_qa_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ItemPadQaMenuBinding bind(@o0_2 View rootView) {
    // An explicit check gives the error a message naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView view = (TextView) rootView;
    return new ItemPadQaMenuBinding(view);
  }
}
