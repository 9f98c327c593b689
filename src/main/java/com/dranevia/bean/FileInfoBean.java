/*
 * A read-only holder for a file's URL, course id, class name, type and two file names. The fields
 * match the JSON keys and have no setters, so any key missing from the JSON leaves its getter
 * returning null.
 */
package com.dranevia.bean;

/** A course file the JS side asks to download (downloadFileInfo's JSON). */
public class FileInfoBean {
    private String fileUrl;
    private String courseId;
    private String className;
    private String fileType;
    private String secFileName;
    private String fileName;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClassName() {
        return className;
    }

    public String getFileType() {
        return fileType;
    }

    public String getSecFileName() {
        return secFileName;
    }

    public String getFileName() {
        return fileName;
    }
}
