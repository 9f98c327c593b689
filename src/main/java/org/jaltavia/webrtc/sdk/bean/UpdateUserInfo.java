/*
 * A plain holder of four optional user fields, all null when created.
 */
package org.jaltavia.webrtc.sdk.bean;

/**
 * New values for a user; a null field is left unchanged.
 */
public class UpdateUserInfo {
    public String nickName;
    public String info;
    public String extendInfo;
    public String permission;
}
