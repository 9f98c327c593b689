/*
 * Read-only view: two string getters and no way to change them.
 */
package com.baijiayun.playback.bean.models.imodels;

/** The room's announcement: text and link. */
public interface IAnnouncementModel {
    String getContent();

    String getLink();
}
