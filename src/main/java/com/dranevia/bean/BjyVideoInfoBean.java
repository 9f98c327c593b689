/*
 * Holds the course and video fields of one item, filled by Gson from the capitalised JSON keys
 * named in the SerializedName annotations and passed between Android components as a Parcelable.
 * Values enter through the setters or the parcel constructor and leave through the getters or
 * writeToParcel. The parcel constructor and writeToParcel must keep the same field order, because
 * a Parcel is read back by position with no field names.
 */
package com.dranevia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BjyVideoInfoBean implements Parcelable {
    /**
     * Each SerializedName gives the exact JSON key, so renaming a Java field does not change
     * parsing, but changing the key string does.
     */
    @SerializedName("BJYChapterId")
    private int bJYChapterId;
    @SerializedName("BJYCoursePeriodTitle")
    private String bJYCoursePeriodTitle;
    @SerializedName("BJYCourseID")
    private int bJYCourseID;
    @SerializedName("BJYDownloadVideoId")
    private String bJYDownloadVideoId;
    @SerializedName("BJYCourseTitle")
    private String bJYCourseTitle;

    @SerializedName("BJYCourseType")
    private int bJYCourseType;
    @SerializedName("BJYCourseValiabeTime")
    private int bJYCourseValiabeTime;
    @SerializedName("BJYRoomType")
    private String bJYRoomType;
    @SerializedName("BJYFileClassify")
    private String bJYFileClassify;
    @SerializedName("BJYCoursePackageFileName")
    private String bJYCoursePackageFileName;

    public int getBJYChapterId() {
        return bJYChapterId;
    }

    public int getBJYCourseID() {
        return bJYCourseID;
    }

    public String getBJYCoursePeriodTitle() {
        return bJYCoursePeriodTitle;
    }

    public String getBJYCourseTitle() {
        return bJYCourseTitle;
    }

    public int getBJYCourseType() {
        return bJYCourseType;
    }

    public int getBJYCourseValiabeTime() {
        return bJYCourseValiabeTime;
    }

    public String getBJYDownloadVideoId() {
        return bJYDownloadVideoId;
    }

    public String getBJYFileClassify() {
        return bJYFileClassify;
    }

    public String getBJYRoomType() {
        return bJYRoomType;
    }

    /**
     * Unlike the other accessors, this getter and its setter keep a lowercase b after get and set.
     */
    public String getbJYCoursePackageFileName() {
        return bJYCoursePackageFileName;
    }

    public void setBJYChapterId(int bJYChapterId) {
        this.bJYChapterId = bJYChapterId;
    }

    public void setBJYCourseID(int bJYCourseID) {
        this.bJYCourseID = bJYCourseID;
    }

    public void setBJYCoursePeriodTitle(String bJYCoursePeriodTitle) {
        this.bJYCoursePeriodTitle = bJYCoursePeriodTitle;
    }

    public void setBJYCourseTitle(String bJYCourseTitle) {
        this.bJYCourseTitle = bJYCourseTitle;
    }

    public void setBJYCourseType(int bJYCourseType) {
        this.bJYCourseType = bJYCourseType;
    }

    public void setBJYCourseValiabeTime(int bJYCourseValiabeTime) {
        this.bJYCourseValiabeTime = bJYCourseValiabeTime;
    }

    public void setBJYDownloadVideoId(String bJYDownloadVideoId) {
        this.bJYDownloadVideoId = bJYDownloadVideoId;
    }

    public void setBJYFileClassify(String bJYFileClassify) {
        this.bJYFileClassify = bJYFileClassify;
    }

    public void setBJYRoomType(String bJYRoomType) {
        this.bJYRoomType = bJYRoomType;
    }

    public void setbJYCoursePackageFileName(String bJYCoursePackageFileName) {
        this.bJYCoursePackageFileName = bJYCoursePackageFileName;
    }

    /**
     * Reads in the order int, String, int, String, String, int, int, String, String, String,
     * matching writeToParcel. Swapping two reads of the same type would silently exchange values,
     * and a type mismatch would misread everything after it.
     */
    public BjyVideoInfoBean(Parcel parcel) {
        bJYChapterId = parcel.readInt();
        bJYCoursePeriodTitle = parcel.readString();
        bJYCourseID = parcel.readInt();
        bJYDownloadVideoId = parcel.readString();
        bJYCourseTitle = parcel.readString();
        bJYCourseType = parcel.readInt();
        bJYCourseValiabeTime = parcel.readInt();
        bJYRoomType = parcel.readString();
        bJYFileClassify = parcel.readString();
        bJYCoursePackageFileName = parcel.readString();
    }

    /**
     * The flags argument i is not used. Every field is written unconditionally, including null
     * strings, which Parcel records so that readString returns null again.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(bJYChapterId);
        parcel.writeString(bJYCoursePeriodTitle);
        parcel.writeInt(bJYCourseID);
        parcel.writeString(bJYDownloadVideoId);
        parcel.writeString(bJYCourseTitle);
        parcel.writeInt(bJYCourseType);
        parcel.writeInt(bJYCourseValiabeTime);
        parcel.writeString(bJYRoomType);
        parcel.writeString(bJYFileClassify);
        parcel.writeString(bJYCoursePackageFileName);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR. createFromParcel delegates to the parcel
     * constructor, and newArray returns an array of length i whose entries are all null.
     */
    public static final Creator<BjyVideoInfoBean> CREATOR = new Creator<BjyVideoInfoBean>() {
        @Override
        public BjyVideoInfoBean createFromParcel(Parcel parcel) {
            return new BjyVideoInfoBean(parcel);
        }

        @Override
        public BjyVideoInfoBean[] newArray(int i) {
            return new BjyVideoInfoBean[i];
        }
    };
}
