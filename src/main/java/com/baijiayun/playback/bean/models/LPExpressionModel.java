/*
 * Emoji expression entry exposed through IExpressionModel; each getter returns its public field as
 * is, so writes to key, name, nameEn or url show through the interface.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IExpressionModel;

import com.google.gson.annotations.SerializedName;

public class LPExpressionModel implements IExpressionModel {

    public String key;
    public String name;
    public String url;

    @SerializedName("name_en")
    public String nameEn;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
