/*
 * Wraps the entering user as an IUserModel, so listeners don't depend on the concrete event class.
 */
package com.baijiayun.livecore.models.imodels;

/** A user who entered the room. */
public interface IUserInModel {
    IUserModel getUser();
}
