package com.baijiayun.liveuibase.ppt;

import androidx.lifecycle.ViewModel;

/**
 * The PPT menu's view model, the variable of the PPT menu's data-binding layout
 * (bjy_layout_ppt_menu). Nothing in the tree reads members of it.
 */
public class PPTViewModel extends ViewModel {
}
