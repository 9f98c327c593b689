// Stands in for the vendor image-cropper library's PhotoInfo (com.baijiahulian.common.cropperv2,
// not served): one picked picture, known by its file path.
package com.baijiahulian.common.cropperv2.model;

public class PhotoInfo {

    private String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
