/*
 * Gives views an emoji's key, its name and English name, its picture address and the name of its
 * box.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * An emoji of the chat: its key as written in a message, names and picture.
 */
public interface IExpressionModel {
    String getName();

    String getKey();

    String getNameEn();

    String getUrl();

    String getBoxName();
}
