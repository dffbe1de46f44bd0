/*
 * Creates the low-importance recording notification channel on every call and returns its fixed
 * id, so callers never need to check for the channel first.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static final String RECORDING_CHANNEL_ID = "recording";

    /** Makes sure the recording notification channel exists and returns its id. */
    public static String resolveChannelId(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating a channel that exists already changes nothing
        manager.createNotificationChannel(new NotificationChannel(RECORDING_CHANNEL_ID, "Recording", NotificationManager.IMPORTANCE_LOW));
        // The id is constant, whether or not the channel was new.
        return RECORDING_CHANNEL_ID;
    }
}
