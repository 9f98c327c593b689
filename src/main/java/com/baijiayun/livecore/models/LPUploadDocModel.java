/*
 * Holds the fields Gson fills from the server's answer to an upload: the stored file's numeric id,
 * address, name, extension, width, height and byte size. Any key missing from the JSON leaves its
 * field at the Java default.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * A document (or picture) the server stored on upload.
 */
public class LPUploadDocModel extends LPDataModel {
    @SerializedName("fid")
    public long fileId;

    @SerializedName("url")
    public String url;

    @SerializedName("name")
    public String name;

    @SerializedName("fext")
    public String fext;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("size")
    public long size;
}
