/*
 * Models a server reply to an app update check. The outer class is a plain envelope of data, msg
 * and status, and the nested AppUpdateData carries the release details. Gson fills fields by name,
 * using the serialized names where the JSON uses snake case. AppUpdateData can also be passed
 * between Android components as a Parcel, so writeToParcel and the Parcel constructor must visit
 * the nine fields in the same order and with the same types, and any new field has to be added to
 * both at the same position.
 */
package com.dranevia.helper.update;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppUpdateBean {
    private AppUpdateData data;
    private String msg;
    private String status;

    public AppUpdateData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(AppUpdateData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class AppUpdateData implements Parcelable {
        /**
         * There is no SerializedName here or on apkPath, updateMode and sha1, so Gson matches
         * these by their Java field names; they can also be set through their setters.
         */
        private int updateType;
        @SerializedName("version")
        private String version;
        @SerializedName("version_code")
        private long versionCode;
        @SerializedName("content")
        private String content;
        /**
         * No setter exists for downloadUrl or downloadSet, so they only get values from JSON or
         * from a Parcel.
         */
        @SerializedName("download_url")
        private String downloadUrl;
        private String apkPath;
        private int updateMode;
        private String sha1;
        @SerializedName("download_set")
        private int downloadSet;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getApkPath() {
            return apkPath;
        }

        public int getUpdateMode() {
            return updateMode;
        }

        public String getSha1() {
            return sha1;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getContent() {
            return content;
        }

        public String getVersion() {
            return version;
        }

        /**
         * True only for the exact value 2; for example 0, 1 or 3 all give false.
         */
        public boolean isDownloadSet(){
            return downloadSet == 2;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public void setApkPath(String apkPath) {
            this.apkPath = apkPath;
        }

        public void setUpdateMode(int updateMode) {
            this.updateMode = updateMode;
        }

        public void setSha1(String sha1) {
            this.sha1 = sha1;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written into the Parcel, so no special content flags are
            // reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is int, String, long, String, String, String, int, String, int, and
            // the Parcel constructor reads back in exactly this order; a mismatch would shift
            // every later field.
            dest.writeInt(this.updateType);
            dest.writeString(this.version);
            dest.writeLong(this.versionCode);
            dest.writeString(this.content);
            dest.writeString(this.downloadUrl);
            dest.writeString(this.apkPath);
            dest.writeInt(this.updateMode);
            dest.writeString(this.sha1);
            dest.writeInt(this.downloadSet);
        }

        /**
         * A no-argument constructor lets Gson or callers create the object first and fill its
         * fields afterwards.
         */
        public AppUpdateData() {
        }

        public AppUpdateData(Parcel in) {
            this.updateType = in.readInt();
            this.version = in.readString();
            this.versionCode = in.readLong();
            this.content = in.readString();
            this.downloadUrl = in.readString();
            this.apkPath = in.readString();
            this.updateMode = in.readInt();
            this.sha1 = in.readString();
            this.downloadSet = in.readInt();
        }

        /**
         * Android looks up this static CREATOR field to rebuild single instances and arrays from a
         * Parcel; newArray only allocates, leaving every slot null.
         */
        public static final Creator<AppUpdateData> CREATOR = new Creator<AppUpdateData>() {
            @Override
            public AppUpdateData createFromParcel(Parcel source) {
                return new AppUpdateData(source);
            }

            @Override
            public AppUpdateData[] newArray(int size) {
                return new AppUpdateData[size];
            }
        };
    }
}
