/*
 * Holds a course type, a small-class flag, a validity end time and a display tag, where the tag is
 * derived once in the two-argument constructor.
 */
package com.dranevia.bean;

import app.course.CourseTypes;

public class DownloadExtraInfoBean {
    public int courseType;
    public boolean isSmallClass;
    private String showTag;

    public DownloadExtraInfoBean() {

    }

    private int validEndTime;


    /**
     * Sets showTag only when CourseTypes.isClassroomCourse accepts courseType, choosing the small
     * or large classroom label from isSmallClass; for other types showTag stays null. The
     * no-argument constructor sets nothing, leaving courseType and validEndTime at 0.
     */
    public DownloadExtraInfoBean(int courseType, boolean isSmallClass) {
        this.courseType = courseType;
        this.isSmallClass = isSmallClass;
        if (CourseTypes.isClassroomCourse(courseType)) {
            showTag = isSmallClass ? "[小教室]" : "[大教室]";
        }
    }

    public int getCourseType() {
        return courseType;
    }

    /**
     * Turns a null tag into an empty string so callers can concatenate it directly.
     */
    public String getShowTag() {
        return showTag==null?"":showTag;
    }

    public int getValidEndTime() {
        return validEndTime;
    }

    public boolean isSmallClass() {
        return isSmallClass;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setShowTag(String showTag) {
        this.showTag = showTag;
    }

    public void setSmallClass(boolean smallClass) {
        isSmallClass = smallClass;
    }

    public void setValidEndTime(int validEndTime) {
        this.validEndTime = validEndTime;
    }
}
