/*
 * Read-only view of an expression entry: its key, the two names, and its picture url.
 */
package com.baijiayun.playback.bean.models.imodels;

public interface IExpressionModel {
    String getKey();

    String getName();

    String getNameEn();

    String getUrl();
}
