/*
 * Serves dual-teacher features by reading room and partner settings from the SDK context, passing
 * through interaction streams held by the global view model, and sending star-change and
 * interaction-effect broadcasts through the room server. Sending methods act only for teachers and
 * assistants, while kick-out requests go to the global view model with no role check here.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPSDKContext;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class LPDualTeacherViewModel extends LPBaseViewModel implements DualTeacherVM {


    public LPDualTeacherViewModel(LPSDKContext context) {
        super(context);
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        // Returned as the raw integer stored in the room info, with no interpretation here.
        return getLPSDKContext().getRoomInfo().autoStartCloudRecord;
    }


    @Override
    public List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType() {

        // The partner setting is a comma-separated list whose tokens are converted in order with
        // InterfaceType.from. An empty setting still yields one token, the empty string, because
        // String.split returns the whole input when no separator is found.
        String[] types = getLPSDKContext().getPartnerConfig().notStarStudentInterfaceType.split(",");

        List<LPDualTeacherStarChangeModel.InterfaceType> typeList = new ArrayList<>();

        for (String type : types) {

            typeList.add(LPDualTeacherStarChangeModel.InterfaceType.from(type));
        }
        return typeList;
    }

    @Override
    public Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange() {
        // These stream getters hand out the global view model's observables directly, so every
        // subscriber shares the same source.
        return getLPSDKContext().getGlobalVM().getDualTeacherInteraction();
    }

    @Override
    public Observable<String> getObservableOfMuteAllMicInDualTeacher() {
        return getLPSDKContext().getGlobalVM().getPublishSubjectMuteAllMic();
    }

    @Override
    public Observable<String> getObservableOfSetSpeechChair() {
        return getLPSDKContext().getGlobalVM().getObservableOfSetSpeechChair();
    }

    @Override
    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchGalleyLayout();
    }

    @Override
    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return getLPSDKContext().getGlobalVM().getObservableOfSwitchSpeechLayout();
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect() {
        return getLPSDKContext().getGlobalVM().getObservableOfDualTeacherInteractionEffect();
    }

    @Override
    public void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType interfaceType,
                                                 String starUserId) {
        // For other roles nothing is sent and no error is reported to the caller.
        if (getLPSDKContext().isTeacherOrAssistant()) {
            // Broadcast under the key user_star_change, with the type code and user id serialized
            // to JSON.
            getLPSDKContext().getRoomServer().requestBroadcastSend("user_star_change",
                    LPJsonUtils.toJsonObject(new LPDualTeacherStarChangeModel(interfaceType.getType(), starUserId)), true, true);
        }
    }

    @Override
    public void requestDualTeacherKickOutUser(String kickOutUserId) {
        // Issues one kick-out request with the second argument true and stopSpeak fixed to true.
        getLPSDKContext().getGlobalVM().requestKickOutUser(kickOutUserId, true, true);
    }

    @Override
    public void requestDualTeacherKickOutUser(String kickOutUserId, boolean stopSpeak) {
        // Issues the kick-out twice, once with the second argument true and once with it false,
        // passing the caller's stopSpeak to both.
        getLPSDKContext().getGlobalVM().requestKickOutUser(kickOutUserId, true, stopSpeak);
        getLPSDKContext().getGlobalVM().requestKickOutUser(kickOutUserId, false, stopSpeak);
    }


    @Override
    public void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect effect,
                                                    String name, String deviceId) {
        if (getLPSDKContext().isTeacherOrAssistant()) {
            LPDualTeacherInteractionModel model = new LPDualTeacherInteractionModel();
            model.value = effect;
            model.deviceId = deviceId;
            model.name = name;
            // Unlike the star change, this broadcast passes false as its third argument.
            getLPSDKContext().getRoomServer().requestBroadcastSend("interaction_effect", LPJsonUtils.toJsonObject(model),
                    false, true);
        }
    }
}
