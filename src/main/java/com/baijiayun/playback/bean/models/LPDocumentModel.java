package com.baijiayun.playback.bean.models;

import en.c_2;

import java.util.Objects;

public class LPDocumentModel extends LPDataModel {

    @c_2("name")
    public String name;

    @c_2("id")
    public String id;

    @c_2("ext")
    public String ext;

    @c_2("number")
    public String number;

    @c_2("ppt_url")
    public String pptUrl;

    @c_2("page_list")
    public PageListItem[] pageList;
    @c_2("page_info")
    public LPDocPageInfoModel pageInfoModel;

    /**
     * Two documents are equal when their numbers match, whatever their ids or names. The
     * argument's number must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LPDocumentModel) {
            LPDocumentModel model = (LPDocumentModel) o;
            return model.number.equals(this.number);
        }
        return false;
    }

    /**
     * Hashes number alone to stay consistent with equals, so documents key maps and sets by
     * number.
     */
    @Override
    public int hashCode() {
        return Objects.hash(number);
    }

    public static class PageListItem {
        public int width;
        public String url;
        public int height;
    }

    public static class LPDocPageInfoModel extends LPDataModel {
        @c_2("is_doc")
        public boolean isDoc;//是否是文档
        @c_2("is_h5_doc")
        public boolean isH5Doc = false;//是否是H5文档
        @c_2("url_prefix")
        public String urlPrefix;//url前缀
        @c_2("url")
        public String url;//url后缀
        @c_2("total_pages")
        public int totalPages;//总页数
        @c_2("width")
        public int width;//每页图片宽
        @c_2("height")
        public int height;//每页图片高
        @c_2("page_ids")
        public int[] pageIds;//页列表
    }
}
