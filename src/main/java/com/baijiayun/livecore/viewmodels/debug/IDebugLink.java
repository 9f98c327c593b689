/*
 * Exposes a publish subject of debug models and a flowable of debug-state booleans for a UI to
 * consume.
 */
package com.baijiayun.livecore.viewmodels.debug;

import com.baijiayun.livecore.LPDebugModel;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Flowable;

public interface IDebugLink {
    PublishSubject<LPDebugModel> getDebugPublishSubject();

    Flowable<Boolean> getObservableDebugStateUI();
}
