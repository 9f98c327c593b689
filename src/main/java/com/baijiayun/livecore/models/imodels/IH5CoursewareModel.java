/*
 * Exposes the web page address, document id and cover picture address of such a document.
 */
package com.baijiayun.livecore.models.imodels;

/**
 * A web (H5) courseware document.
 */
public interface IH5CoursewareModel {
    String getUrl();

    String getDocId();

    String getCoverUrl();
}
