/*
 * Builds and shows, below an anchor view, a popup menu about a chat user. It first decides which
 * of two actions the current user may take, and opens nothing if neither applies. Each action
 * writes the chosen user into a LiveData of the RouterViewModel, where the chat and private-chat
 * panels react to it, and then dismisses the popup.
 */
package com.baijiayun.liveuibase.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.databinding.LayoutMenuOptHeaderBinding;
import com.baijiayun.liveuibase.utils.DatabindingUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

import java.util.Objects;

/**
 * The menu a tap on a chat sender's name or avatar opens: the user (avatar, name, role) and what
 * can be done with them: mention them (@, in the chat panel, when the room allows mentions) and
 * chat with them in private (when the room allows whispers; students whisper only to teachers and
 * assistants). Nothing is offered on one's own messages.
 */
public final class ChatOptMenuHelper {
    private ChatOptMenuHelper() {
    }

    public static void showOptMenu(Context context, RouterViewModel routerViewModel, View anchor, IUserModel user, boolean fromChat) {
        LiveRoom liveRoom = routerViewModel.getLiveRoom();
        // Returns early before entering the room (no LiveRoom) and for the current user's own
        // number, so no menu opens for oneself.
        if (context == null || liveRoom == null || Objects.equals(user.getNumber(), liveRoom.getCurrentUser().getNumber())) {
            return;
        }
        // Mentioning needs both a chat-panel origin (fromChat) and the room's user-at-user
        // setting.
        boolean canAt = fromChat && liveRoom.getChatVM().enableUserAtUser();
        boolean isStaff = user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant;
        // Teachers and assistants, including group ones, may whisper to anyone. Everyone else may
        // whisper only to a teacher or assistant. Whispers must also be enabled in the room.
        boolean canWhisper = liveRoom.getChatVM().isLiveCanWhisper()
                && (liveRoom.isTeacherOrAssistant() || liveRoom.isGroupTeacherOrAssistant() || isStaff);
        if (!canAt && !canWhisper) {
            return;
        }
        PopupWindow menu = new PopupWindow(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, 0xFFBDBDBD);
        background.setCornerRadius(DisplayUtils.dip2px(context, 4));
        content.setBackground(background);

        // Attached to content first, so the action items added later appear below the header.
        LayoutMenuOptHeaderBinding header = LayoutMenuOptHeaderBinding.inflate(LayoutInflater.from(context), content, true);
        header.userName.setText(CommonUtils.getEncodePhoneNumber(user.getName()));
        // Only teachers and assistants get a role label; any other type shows an empty role.
        header.userRole.setText(user.getType() == LPConstants.LPUserType.Teacher ? context.getString(R.string.live_teacher)
                : user.getType() == LPConstants.LPUserType.Assistant ? context.getString(R.string.live_assistant) : "");
        if (!TextUtils.isEmpty(user.getAvatar())) {
            DatabindingUtils.loadImg(header.userAvatar, user.getAvatar());
        }
        if (canAt) {
            // The label uses the same encoded name as the header.
            addItem(content, "@" + CommonUtils.getEncodePhoneNumber(user.getName()), () -> {
                // The chosen user is set before the send-message panel opens, so the panel finds
                // the mention when it starts. The empty string opens the panel with no text.
                routerViewModel.getChooseAtUser().setValue(user);
                routerViewModel.getActionShowSendMessageFragment().setValue("");
                menu.dismiss();
            });
        }
        if (canWhisper) {
            addItem(content, context.getString(R.string.live_private_chat), () -> {
                routerViewModel.getPrivateChatUser().setValue(user);
                menu.dismiss();
            });
        }
        menu.setContentView(content);
        menu.setWidth(DisplayUtils.dip2px(context, 160));
        menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key input, and together with a set background it closes on a
        // touch outside it.
        menu.setFocusable(true);
        // Transparent, so only the content's rounded, outlined background is visible.
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.showAsDropDown(anchor);
    }

    private static void addItem(LinearLayout content, String text, Runnable action) {
        TextView item = new TextView(content.getContext());
        int pad = DisplayUtils.dip2px(content.getContext(), 8);
        item.setPadding(pad, pad, pad, pad);
        item.setText(text);
        item.setTextColor(0xFF1976D2);
        // Every item calls its action on click, and each action also dismisses the popup.
        item.setOnClickListener(v -> action.run());
        content.addView(item);
    }
}
