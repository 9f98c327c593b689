/*
 * Wraps a user that lives in a native layer behind an opaque long handle, and gets that user's
 * profile and streams by passing the handle to native methods. Identity comes from the handle, not
 * the user id: equals and hashCode use only nativeUser. UserInfo is a Java snapshot holding a
 * Permission, whose flags are characters in a string that can be queried and toggled in place.
 * UserInfo and Permission setters change only these Java objects.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

import androidx.annotation.Nullable;

public class VloudUser {
    private String userId;
    /**
     * Opaque handle passed unchanged to every native call; no Java code in this class reads or
     * releases what it points to.
     */
    private long nativeUser;

    @CalledByNative
    private VloudUser(String userId, long nativeUser) {
        this.userId = userId;
        this.nativeUser = nativeUser;
    }

    /**
     * Two wrappers with the same handle are equal even when userId differs, which matches hashCode
     * below.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof VloudUser && ((VloudUser) obj).nativeUser == nativeUser;
    }

    public UserInfo getInfo() {
        return nativeGetInfo(nativeUser);
    }

    public VloudStream getStreamById(String streamId) {
        return nativeGetStreamById(nativeUser, streamId);
    }

    public VloudStream[] getStreams() {
        return nativeGetStreams(nativeUser);
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit handle into 32 bits by XORing its high and low halves, as Long.hashCode
        // does; for example, handle 0x100000002 gives 1 ^ 2 = 3.
        return (int) (nativeUser ^ (nativeUser >>> 32));
    }

    @Override
    public String toString() {
        // Each call queries native code again; when it returns null, only the user id is printed.
        UserInfo info = getInfo();
        if (info == null) {
            return "VloudUser(" + userId + ")";
        } else {
            return "VloudUser(" + userId + "){" +
                    "nickName:"     + info.nickName + ", " +
                    "permission:"   + info.permission.getPermissionStr() + ", " +
                    "info:"         + info.info + ", " +
                    "extInfo:"      + info.extendInfo + "}";
        }
    }

    private native UserInfo nativeGetInfo(long nativeUser);
    private native VloudStream nativeGetStreamById(long nativeUser, String streamId);
    private native VloudStream[] nativeGetStreams(long nativeUser);

    /**
     * Profile values passed in from native code; the raw permission string is wrapped into a new
     * Permission when the object is built.
     */
    public static class UserInfo {
        private String nickName;
        private String extendInfo;
        private String info;
        private Permission permission;

        @CalledByNative("UserInfo")
        private UserInfo(String nickName, String extendInfo, String info, String permissionStr) {
            this.nickName = nickName;
            this.extendInfo = extendInfo;
            this.info = info;
            this.permission = new Permission(permissionStr);
        }

        public String getExtendInfo() {
            return extendInfo;
        }

        public String getInfo() {
            return info;
        }

        public String getNickName() {
            return nickName;
        }

        public Permission getPermission() {
            return permission;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }
    }

    /**
     * Each permission is one character (A, M, O, P, R, S, V or W), and it counts as granted when
     * it appears anywhere in the string.
     */
    public static class Permission {
        private String permissionStr;

        public Permission(String permissionStr) {
            this.permissionStr = permissionStr;
        }

        /**
         * Enabling appends the flag only when it is absent, so flags never repeat. Disabling
         * replaces every occurrence with a space rather than deleting it, so the string never
         * shrinks. For example, "APS" after setPublish(false) becomes "A S", and setPublish(true)
         * then gives "A SP".
         */
        private void update(char flag, boolean enable) {
            if (enable) {
                if (permissionStr.indexOf(flag) == -1) {
                    permissionStr += flag;
                }
            } else {
                permissionStr = permissionStr.replace(flag, ' ');
            }
        }

        public String getPermissionStr() {
            return this.permissionStr;
        }

        public boolean hasAudio() {
            return permissionStr.indexOf('A') != -1;
        }

        public boolean hasManage() {
            return permissionStr.indexOf('M') != -1;
        }

        public boolean hasOwn() {
            return permissionStr.indexOf('O') != -1;
        }

        public boolean hasPublish() {
            return permissionStr.indexOf('P') != -1;
        }

        public boolean hasRead() {
            return permissionStr.indexOf('R') != -1;
        }

        public boolean hasSubscribe() {
            return permissionStr.indexOf('S') != -1;
        }

        public boolean hasVideo() {
            return permissionStr.indexOf('V') != -1;
        }

        public boolean hasWrite() {
            return permissionStr.indexOf('W') != -1;
        }

        public void setAudio(boolean audio) {
            update('A', audio);
        }

        public void setManage(boolean manage) {
            update('M', manage);
        }

        public void setOwn(boolean own) {
            update('O', own);
        }

        public void setPublish(boolean publish) {
            update('P', publish);
        }

        public void setRead(boolean read) {
            update('R', read);
        }

        public void setSubscribe(boolean subscribe) {
            update('S', subscribe);
        }

        public void setVideo(boolean video) {
            update('V', video);
        }

        public void setWrite(boolean write) {
            update('W', write);
        }
    }
}
