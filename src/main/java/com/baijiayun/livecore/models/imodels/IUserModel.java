/*
 * LPUserModel implements it, so views read a user's id, number, type, name, avatar, end type,
 * group and state without touching JSON fields.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A user of the room as the views see it.
 */
public interface IUserModel {
    String getUserId();

    String getNumber();

    LPConstants.LPUserType getType();

    String getName();

    String getAvatar();

    LPConstants.LPEndType getEndType();

    int getGroup();

    LPConstants.LPUserState getUserState();
}
