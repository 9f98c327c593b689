/*
 * Names for app events (badge count update, notification click, live course share), one string
 * constant each.
 */
package app.ui;

public class EventNames {
    public static final String badgeNumberUpdateEvent = "BADGER_NUMBER_UPDATE";
    public static final String notificationClickEvent = "NOTIFICATION_CLICK";
    public static final String liveShowShareCourseEvent = "LIVE_SHOW_SHARE_COURSE";
}
