/*
 * An emoji expression with a name, key, URL and English name, exposed through the IExpressionModel
 * getters.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IExpressionModel;

import com.google.gson.annotations.SerializedName;

public class LPExpressionModel implements IExpressionModel {
    public String name;
    public String key;
    public String url;
    @SerializedName("name_en")
    public String nameEn;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getBoxName() {
        // Wraps name in brackets: the name "smile" gives "[smile]", and a null name gives
        // "[null]".
        return "[" + name + "]";
    }
}
