/*
 * Builds a page of two switches in code for a teacher or assistant: forbid raising hands and
 * forbid all chat. Each switch starts from the room's current status and, when flipped, sends the
 * matching request to the live room. The router view model must be set before the view is created,
 * since onCreateView reads it without a null check.
 */
package com.baijiayun.liveuibase.widgets.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * The room control setting (teacher or assistant): forbid raising hands, forbid all chat.
 */
public class SettingRoomControlFragment extends Fragment {

    private RouterViewModel routerViewModel;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LiveRoom room = routerViewModel.getLiveRoom();
        LPRecorder recorder = room.getRecorder();
        // The status is applied before the listener is attached, so building the page sends no
        // request; only a user's flip does.
        Switch raiseHand = addSwitch(layout, R.string.uibase2_setting_forbid_raise_hand, room.getForbidRaiseHandStatus());
        // Passes the new switch state straight to the room; nothing here waits on the request's
        // result.
        raiseHand.setOnCheckedChangeListener((v, on) -> room.requestForbidRaiseHand(on));
        Switch allChat = addSwitch(layout, R.string.uibase2_setting_forbid_all_chat, room.getForbidAllChatStatus());
        allChat.setOnCheckedChangeListener((v, on) -> room.requestForbidAllChat(on));
        return layout;
    }

    /**
     * Appends a labelled switch, already set to the given state, and returns it so a listener can
     * be attached afterwards.
     */
    private Switch addSwitch(LinearLayout layout, int textId, boolean checked) {
        Switch s = new Switch(layout.getContext());
        s.setText(textId);
        s.setChecked(checked);
        layout.addView(s);
        return s;
    }
}
