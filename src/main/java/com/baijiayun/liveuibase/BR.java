package com.baijiayun.liveuibase;

/**
 * Binding variable ids of this module's data-binding layouts (what the data-binding compiler
 * generates as BR); the same numbering as DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int chatFragment = 1;

  public static final int checkUnique = 2;

  public static final int errorFragment = 3;

  public static final int errorModel = 4;

  public static final int handsupViewModel = 5;

  public static final int message = 6;

  public static final int user = 7;

  public static final int viewmodel = 8;
}
