/*
 * Gives the LPConstants.LPEndType of the user's other login.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * The same user entered the room elsewhere.
 */
public interface ILoginConflictModel {
    LPConstants.LPEndType getConflictEndType();
}
