/*
 * Gives the gift's type, its money value as a float, and the sender's and receiver's ids.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A gift sent from one user to another.
 */
public interface IGiftModel {
    int getType();

    float getMoney();

    String getFromUserId();

    String getToUserId();
}
