package com.baijiayun.livecore.viewmodels.debug;

import com.baijiayun.livecore.LPDebugModel;

import cw.e_2;

import wu.l_2;

/**
 * Debug hooks: published debug models and the debug UI on/off state.
 */
public interface IDebugLink {
    e_2<LPDebugModel> getDebugPublishSubject();

    l_2<Boolean> getObservableDebugStateUI();
}
