package com.baijiayun.groupclassui.dialog;

@kotlin.Metadata(d1 = {"\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\t\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\b\u0010\u0004\u001a\u00020\u0003H\u0016J\u0010\u0010\u0005\u001a\u00020\u00032\u0006\u0010\u0006\u001a\u00020\u0007H\u0016J\b\u0010\b\u001a\u00020\u0003H\u0016J\b\u0010\t\u001a\u00020\u0003H\u0016J\b\u0010\n\u001a\u00020\u0003H\u0016J\b\u0010\u000b\u001a\u00020\u0003H\u0016J\b\u0010\f\u001a\u00020\u0003H\u0016J\b\u0010\r\u001a\u00020\u0003H\u0016J\b\u0010\u000e\u001a\u00020\u0003H&J\b\u0010\u000f\u001a\u00020\u0003H\u0016\u00a8\u0006\u0010"}, d2 = {"Lcom/baijiayun/groupclassui/dialog/FullAndReplaceListener;", "Lcom/baijiayun/groupclassui/user/IUserInteractionListener;", "notifyActiveUserDataChange", "", "notifyCurrentSeatFull", "notifyForbidHandUp", "isForbid", "", "notifyForbidStatus", "notifyHandsUpUserDataSetChange", "notifyOnlineUserCountChange", "notifyOnlineUserDataSetChange", "notifySpeakApplyResult", "notifyStudyRoomSwitch", "notifyUserDataChange", "showBlockedUserFreeAllUI", "group-class_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
public abstract interface FullAndReplaceListener extends com.baijiayun.groupclassui.user.IUserInteractionListener {
    
    @java.lang.Override()
    public abstract void notifyActiveUserDataChange();
    
    @java.lang.Override()
    public abstract void notifyUserDataChange();
    
    @java.lang.Override()
    public abstract void notifyOnlineUserDataSetChange();
    
    @java.lang.Override()
    public abstract void notifyHandsUpUserDataSetChange();
    
    @java.lang.Override()
    public abstract void notifyOnlineUserCountChange();
    
    @java.lang.Override()
    public abstract void notifySpeakApplyResult();
    
    @java.lang.Override()
    public abstract void notifyForbidStatus();
    
    @java.lang.Override()
    public abstract void notifyForbidHandUp(boolean isForbid);
    
    @java.lang.Override()
    public abstract void notifyStudyRoomSwitch();
    
    @java.lang.Override()
    public abstract void showBlockedUserFreeAllUI();
    
    @java.lang.Override()
    public abstract void notifyCurrentSeatFull();
    
    @kotlin.Metadata(mv = {1, 6, 0}, k = 3, xi = 48)
    public static final class DefaultImpls {
        
        public static void notifyOnlineUserDataSetChange(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void notifyHandsUpUserDataSetChange(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void notifyOnlineUserCountChange(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void notifySpeakApplyResult(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void notifyForbidStatus(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void notifyForbidHandUp(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener, boolean isForbid) {
        }
        
        public static void notifyStudyRoomSwitch(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void showBlockedUserFreeAllUI(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
        
        public static void notifyCurrentSeatFull(@org.jetbrains.annotations.NotNull()
        com.baijiayun.groupclassui.dialog.FullAndReplaceListener listener) {
        }
    }
}
