/*
 * Declares dual-teacher room operations: request methods send star changes, interaction effects
 * and kick-outs keyed by user number, while Observables deliver star changes, interaction effects,
 * layout switches, mute-all and speech-chair events.
 */
package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;

import java.util.List;

import io.reactivex.Observable;

public interface DualTeacherVM {

    List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType();

    void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType type, String userNumber);

    Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange();

    Observable<Integer> getObservableOfSwitchGalleyLayout();

    Observable<Boolean> getObservableOfSwitchSpeechLayout();

    void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect effect, String fromNumber, String toNumber);

    Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect();

    /**
     * Kick-out is overloaded; this form also takes a boolean result flag.
     */
    void requestDualTeacherKickOutUser(String userNumber, boolean result);

    void requestDualTeacherKickOutUser(String userNumber);

    /**
     * 一键静麦订阅
     *
     * @return Observable
     */
    Observable<String> getObservableOfMuteAllMicInDualTeacher();

    Observable<String> getObservableOfSetSpeechChair();

    /**
     * Returns a plain int rather than a boolean or enum.
     */
    int getAutoStartCloudRecordStatus();

}
