/*
 * Document record with name, id, extension, number and PPT URL, plus per-page images in pageList
 * and layout details in pageInfoModel. Identity is by number alone, so hash-based collections
 * treat two records with the same number as one document.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LPDocumentModel extends LPDataModel {

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("ext")
    public String ext;

    @SerializedName("number")
    public String number;

    @SerializedName("ppt_url")
    public String pptUrl;

    @SerializedName("page_list")
    public PageListItem[] pageList;
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;

    /**
     * Compares only number; for example two models with number "5" but different id or name are
     * equal, and any object that is not an LPDocumentModel gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LPDocumentModel) {
            LPDocumentModel model = (LPDocumentModel) o;
            return model.number.equals(this.number);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal documents give equal hash
        // codes.
        return Objects.hash(number);
    }

    public static class PageListItem {
        public int width;
        public String url;
        public int height;
    }

    public static class LPDocPageInfoModel extends LPDataModel {
        @SerializedName("is_doc")
        public boolean isDoc;//是否是文档
        @SerializedName("is_h5_doc")
        public boolean isH5Doc = false;//是否是H5文档
        @SerializedName("url_prefix")
        public String urlPrefix;//url前缀
        @SerializedName("url")
        public String url;//url后缀
        @SerializedName("total_pages")
        public int totalPages;//总页数
        @SerializedName("width")
        public int width;//每页图片宽
        @SerializedName("height")
        public int height;//每页图片高
        @SerializedName("page_ids")
        public int[] pageIds;//页列表
    }
}
