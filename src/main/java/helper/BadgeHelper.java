/*
 * Holds one app-wide badge count and on/off flag and pushes every change to the notification
 * manager at once. Each setter stores its value and then calls apply. Apply either cancels the
 * single badge notification or posts it again under the same id, so the newest count replaces the
 * old one. On Android 8 and later, a minimum-importance channel that allows badges is registered
 * before posting.
 */
package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import util.AppContext;

/**
 * The launcher badge: the unread count is shown through a notification carrying the number
 * (launchers badge the app icon with it); a count of 0 or a disabled badge removes it.
 */
public class BadgeHelper {
    private static final String CHANNEL = "badge";
    private static final int NOTIFICATION_ID = 0x0BAD;
    private static final BadgeHelper INSTANCE = new BadgeHelper();
    private int number;
    private boolean enabled = true;

    public static BadgeHelper getInstance() {
        return INSTANCE;
    }

    public void setNumber(int number) {
        // Negative counts clamp to 0, e.g. -3 is stored as 0, which makes apply cancel the badge.
        this.number = Math.max(0, number);
        apply();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        apply();
    }

    public int getNumber() {
        return number;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private void apply() {
        Context context = AppContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!enabled || number == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26, so older devices take the channel-less builder
            // below.
            NotificationChannel channel = new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The count travels both as the content text and through setNumber; the title is the app's
        // label.
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(String.valueOf(number))
                .setNumber(number)
                .build());
    }
}
