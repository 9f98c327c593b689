/*
 * Models a classroom document or image: identity, file metadata, homework and cloud flags, page
 * info, current view state, uploader and transcoding URLs, all readable from JSON. Instances come
 * from Gson through the empty constructor, from the full constructor that fills page info and a
 * starting view state, or from getImgModelWithUserInfo for single-page images. buildCloudFile and
 * buildHomework can then adjust the flags in a chain. Equality rests on number alone, while the
 * IH5CoursewareModel getters expose url, id and coverUrl.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IH5CoursewareModel;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LPDocumentModel extends LPDataModel implements IH5CoursewareModel {
    @SerializedName("id")
    public String id;
    @SerializedName("ext")
    public String ext;
    @SerializedName("name")
    public String name;
    @SerializedName("number")
    public String number;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("size")
    public long size;

    @SerializedName("is_homework")
    public boolean isHomework;
    @SerializedName("homework_id")
    public String homeworkId;

    @SerializedName("is_cloud")
    public boolean isCloud;

    // 课件的页码信息
    @SerializedName("page_info")
    public LPDocPageInfoModel pageInfoModel;

    // 课件的文档变化的信息
    @SerializedName("extra")
    public LPDocExtraModel extraModel;

    //用户信息
    @SerializedName("user")
    public LPUploadDocumentUserModel userModel;
    // 课件批注信息
    @SerializedName("remark_info")
    public Map<String, String> remarkInfo;
    // doc 转码后的 PPT 地址
    @SerializedName("ppt_url")
    public String pptUrl;

    @SerializedName("enable_record")
    public int isEnableRecord;
    @SerializedName("page_id")
    public int pageId;
    @SerializedName("last_modified")
    public int lastModified;
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("finder_path")
    public String finderPath;

    @SerializedName("page_list")
    public PageListItem[] pageList;

    /**
     * Has no SerializedName; none of the constructors here set it, and getUrl returns this field
     * rather than pageInfoModel.url.
     */
    public String url;

    /**
     * Leaves every field at its default, so extraModel, pageInfoModel and userModel are null until
     * Gson or a caller fills them.
     */
    public LPDocumentModel() {

    }

    /**
     * The full constructor only ever sets isCloud to true, but this method can also clear it; it
     * returns this for chaining.
     */
    public LPDocumentModel buildCloudFile(boolean isCloudFile) {
        this.isCloud = isCloudFile;
        return this;
    }

    public LPDocumentModel buildHomework(boolean homework, String homeworkID) {
        this.isHomework = homework;
        this.homeworkId = homeworkID;
        return this;
    }

    /**
     * @param homeworkID        若为普通doc 则传null
     * @param ext               文件后缀名
     * @param name              文件名称
     * @param docWidth          doc单页宽度
     * @param docHeight         doc单页高度
     * @param pageNumber        doc总页数
     * @param isDynamicPPT      是否是动态PPT
     * @param dynamicPPTInfoMap 课件批注信息
     */
    public LPDocumentModel(String number, String homeworkID, String ext, String name, int docWidth, int docHeight, String imageUrl, String pptURL, int pageNumber, boolean isPPT, boolean isDynamicPPT, Map<String, String> dynamicPPTInfoMap, boolean isCloudFile, long size) {
        // number is stored but id stays null, so getDocId returns null for documents built here.
        this.number = number;
        this.ext = ext;
        this.name = name;
        // A null or empty homeworkID leaves isHomework false and homeworkId null.
        if (!TextUtils.isEmpty(homeworkID)) {
            this.isHomework = true;
            this.homeworkId = homeworkID;
        }
        if (isCloudFile) {
            this.isCloud = true;
        }
        // A document built here always starts at page 0, step 0 and visible 1, whereas the image
        // factory below leaves extraModel null.
        this.extraModel = new LPDocExtraModel();
        extraModel.page = 0;
        extraModel.step = 0;
        extraModel.visible = 1;

        LPDocPageInfoModel pageInfoModel = new LPDocPageInfoModel();
        // Widths and heights arrive as int and widen to the page model's float fields.
        pageInfoModel.width = docWidth;
        pageInfoModel.height = docHeight;
        pageInfoModel.totalPages = pageNumber;
        pageInfoModel.urlPrefix = imageUrl;
        pageInfoModel.isDoc = isPPT;
        // ext must be non-null. The check is exact and case-sensitive, so ".zip" marks an H5
        // document but "zip" or ".ZIP" does not.
        pageInfoModel.isH5Doc = (isDynamicPPT) || ext.equals(".zip");
        this.pageInfoModel = pageInfoModel;
        this.bindSource = 0;
        this.size = size;
        this.remarkInfo = dynamicPPTInfoMap;
        // An empty pptURL leaves pptUrl null instead of storing an empty string.
        if (!TextUtils.isEmpty(pptURL)) {
            this.pptUrl = pptURL;
        }
    }

    /**
     * 专门用于带有用户信息的图片的构造
     */
    public static LPDocumentModel getImgModelWithUserInfo(String number,
                                                          String ext,
                                                          String name,
                                                          int docWidth,
                                                          int docHeight,
                                                          String imageUrl,
                                                          String userName,
                                                          String userNumber,
                                                          LPConstants.LPUserType userType) {
        LPDocumentModel imgModel = new LPDocumentModel();
        // String.valueOf on a String argument returns it unchanged, or the text "null" when number
        // is null.
        imgModel.number = String.valueOf(number);
        imgModel.ext = ext;
        imgModel.name = name;

        LPDocPageInfoModel pageInfoModel = new LPDocPageInfoModel();
        pageInfoModel.width = docWidth;
        pageInfoModel.height = docHeight;
        // An image is a single page whose url and urlPrefix are both imageUrl; isH5Doc stays false
        // and extraModel stays null.
        pageInfoModel.totalPages = 1;
        pageInfoModel.urlPrefix = imageUrl;
        pageInfoModel.isDoc = false;
        pageInfoModel.url = imageUrl;
        imgModel.pageInfoModel = pageInfoModel;
        imgModel.addUserInfo(userName, userNumber, userType);
        return imgModel;
    }

    public void addUserInfo(String userName, String userNumber, LPConstants.LPUserType userType) {
        // Builds a new uploader record on each call and replaces any existing userModel rather
        // than editing it.
        LPUploadDocumentUserModel userModel = new LPUploadDocumentUserModel();
        userModel.userName = userName;
        userModel.userNumber = userNumber;
        userModel.userType = userType;
        this.userModel = userModel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LPDocumentModel) {
            // Matches through instanceof and compares only number, so two models with different
            // ids, names or pages but the same number are equal.
            return ((LPDocumentModel) obj).number.equals(this.number);
        }
        return false;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDocId() {
        return id;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Page geometry and source for a document; width and height are floats, and pageIds and
     * isH5Doc come from JSON or from the constructor above.
     */
    public static class LPDocPageInfoModel extends LPDataModel {
        @SerializedName("height")
        public float height;
        @SerializedName("width")
        public float width;
        @SerializedName("total_pages")
        public int totalPages; // image: 1
        @SerializedName("url")
        public String url;
        @SerializedName("url_prefix")
        public String urlPrefix;
        @SerializedName("is_doc")
        public boolean isDoc;
        @SerializedName("page_ids")
        public int[] pageIds;
        @SerializedName("is_h5_doc")
        public boolean isH5Doc;
    }

    /**
     * 课件中每一页的信息
     */
    public static class PageListItem {
        public String url;
        public int height;
        public int width;
    }
}
