package com.baijiayun.groupclassui.util;

/**
 * One share entry an app hands to the group class through InteractiveClassUI.OnShareListener;
 * the app extends it with what its share targets need (nothing in the class reads it yet).
 */
public class ShareGroupClassModel {
}
