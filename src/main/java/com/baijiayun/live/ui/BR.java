/*
 * Binding variable ids for this module: _all is 0 and pptviewmodel is 1.
 */
package com.baijiayun.live.ui;

/**
 * Binding variable ids of this module's data-binding layouts (what the data-binding compiler
 * generates as BR); the same numbering as DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int pptviewmodel = 1;
}
