/*
 * Implements the pad chat item binding by tracking changed inputs in a bit mask and updating only
 * the affected views when bindings execute. Each setter stores the message or chat fragment, sets
 * its bit under the object's lock, notifies listeners and requests a rebind. executeBindings then
 * snapshots and clears the mask, derives display values from the message and the fragment, and
 * pushes them into the views. Only the message and full-invalidate bits refresh the avatar image
 * and circle background, while any set bit refreshes the role, client icon, time and name.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.View;

import com.baijiayun.liveuibase.BR;
import com.baijiayun.liveuibase.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemPadChatBindingImpl extends ItemPadChatBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. The three views known only by ID are mapped to array
        // slots 7 to 9, after the tagged views in slots 0 to 6.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.chat_user_name_container, 7);
        sViewsWithIds.put(R.id.chat_group_name, 8);
        sViewsWithIds.put(R.id.chat_container, 9);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemPadChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 10-slot array of views, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemPadChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.baijiayun.liveuibase.widgets.RoundImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // Tags on the bound views are cleared once the views have been located.
        this.chatClientIv.setTag(null);
        this.chatRoleType.setTag(null);
        this.chatRoleTypeCopy.setTag(null);
        this.chatTimeTv.setTag(null);
        this.chatUserAvatar.setTag(null);
        this.chatUserName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the invalidateAll bit so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning is enough here because 0x4 matches both the 0x7 and 0x5 masks, so
                // every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that the setters and executeBindings use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variables are matched by their BR id. An unknown id leaves the binding unchanged and
        // returns false.
        if (BR.message == variableId) {
            setMessage((com.baijiayun.livecore.models.imodels.IMessageModel) variable);
        }
        else if (BR.chatFragment == variableId) {
            setChatFragment((com.baijiayun.liveuibase.chat.ChatPadFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable com.baijiayun.livecore.models.imodels.IMessageModel Message) {
        this.mMessage = Message;
        synchronized(this) {
            // The bit is set under the lock before requestRebind, so the scheduled executeBindings
            // sees it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setChatFragment(@Nullable com.baijiayun.liveuibase.chat.ChatPadFragment ChatFragment) {
        this.mChatFragment = ChatFragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatFragment);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so no field
        // change is ever reported.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken and the mask zeroed under the lock. A setter called during binding
        // therefore sets a fresh bit for a later pass instead of having it lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.baijiayun.livecore.models.imodels.IUserModel userAvatar = null;
        com.baijiayun.livecore.models.imodels.IMessageModel message = mMessage;
        com.baijiayun.liveuibase.chat.ChatPadFragment chatFragment = mChatFragment;
        android.graphics.drawable.Drawable chatFragmentGetClientTypeResMessage = null;
        java.lang.String messageUserNumber = null;
        java.lang.String chatFragmentGetRoleFromMessageMessage = null;
        java.lang.String messageUserAvatar = null;
        java.lang.String messageChatTimeTvGetMessageTimeMessage = null;
        java.lang.String messageChatFragmentNameFromMessageMessage = null;

        // 0x7 covers message, chatFragment and invalidateAll, so the fragment-derived values are
        // recomputed whenever any input changed. For example, a fragment change alone (0x2)
        // reformats the current message.
        if ((dirtyFlags & 0x7L) != 0) {

            // 0x5 means message or invalidateAll. A chatFragment-only change gives 0x2 & 0x5 = 0
            // and skips re-reading the sender.
            if ((dirtyFlags & 0x5L) != 0) {

                if (message != null) {
                    // read message.from
                    userAvatar = message.getFrom();
                }


                if (userAvatar != null) {
                    // read message.from.avatar
                    messageUserAvatar = userAvatar.getAvatar();
                    // read message.from.number
                    messageUserNumber = userAvatar.getNumber();
                }
            }
            // With no fragment, the four derived values stay null and are pushed to the views as
            // null.
            if (chatFragment != null) {
                // read chatFragment.getRoleFromMessage(message)
                chatFragmentGetRoleFromMessageMessage = chatFragment.getRoleFromMessage(message);
                // read chatFragment.getClientTypeRes(message)
                chatFragmentGetClientTypeResMessage = chatFragment.getClientTypeRes(message);
                // read chatFragment.getMessageTime(message)
                messageChatTimeTvGetMessageTimeMessage = chatFragment.getMessageTime(message);
                // read chatFragment.getNameFromMessage(message)
                messageChatFragmentNameFromMessageMessage = chatFragment.getNameFromMessage(message);
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.chatClientIv, chatFragmentGetClientTypeResMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRoleType, chatFragmentGetRoleFromMessageMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatRoleTypeCopy, chatFragmentGetRoleFromMessageMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatTimeTv, messageChatTimeTvGetMessageTimeMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chatUserName, messageChatFragmentNameFromMessageMessage);
        }
        // The avatar is reloaded only for a message change or a full invalidate. For example,
        // flags 0x3 give 0x3 & 0x5 = 1, so this runs, while 0x2 alone does not.
        if ((dirtyFlags & 0x5L) != 0) {

            com.baijiayun.liveuibase.utils.DatabindingUtils.loadImg(this.chatUserAvatar, messageUserAvatar);
            com.baijiayun.liveuibase.utils.DatabindingUtils.setCircleBackgroundByUserNumber(this.chatUserAvatar, messageUserNumber);
        }
    }
    /**
     * Starts with every bit set, so pending bindings are reported until the constructor's
     * invalidateAll narrows the mask to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): chatFragment
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
