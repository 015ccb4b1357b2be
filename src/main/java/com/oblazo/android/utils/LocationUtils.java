/*
 * Shows one ongoing notification with a location's coordinates and the current time. On Android O
 * and later it first registers a high-importance channel built by createLocationChannel and builds
 * against that channel. On older versions it sets sound, vibration and lights on the builder
 * itself. A fixed notification id means each call replaces the previous notification rather than
 * adding another.
 */
package com.oblazo.android.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.oblazo.android.R;

import java.util.Calendar;

public class LocationUtils {

    private static final String channelId = "location";

    /**
     * The id, the visible name and the description are all "location"; lights are on in white,
     * vibration and badges are off.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createLocationChannel() {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(
                channelId,
                channelId, importance);
        mChannel.setDescription(channelId);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.WHITE);
        mChannel.enableVibration(false);
        mChannel.setShowBadge(false);
        mChannel.setVibrationPattern(new long[]{});
        return mChannel;
    }

    public static void showNotification(Context context, Location location) {
        // A null location shows nothing and leaves any earlier notification in place.
        if (location != null) {
            NotificationManager notificationManager =
                    (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system returns no notification manager, the call does nothing.
            if (notificationManager != null) {
                NotificationCompat.Builder notificationBuilder;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Versions before O have no channels, so no channel id is passed.
                    notificationBuilder = new NotificationCompat.Builder(context, null);
                    notificationBuilder.setSound(
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    );
                    notificationBuilder.setVibrate(new long[]{});
                    // Green light that stays on 300 ms and off 100 ms.
                    notificationBuilder.setLights(Color.GREEN, 300, 100);
                } else {
                    NotificationChannel oblazoChannel = createLocationChannel();
                    // Registered on every call, before the builder needs the channel id.
                    notificationManager.createNotificationChannel(oblazoChannel);
                    notificationBuilder = new NotificationCompat.Builder(context, oblazoChannel.getId());
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                }
                notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_foreground);
                notificationBuilder.setContentTitle("Date: " + Calendar.getInstance().getTime());
                notificationBuilder.setContentText("Latitude: " + location.getLatitude() +
                        " Longitude: " + location.getLongitude());
                notificationBuilder.setAutoCancel(false);
                // Ongoing and not auto-cancelled, so it stays until the app cancels or replaces
                // it.
                notificationBuilder.setOngoing(true);
                // Id 0 makes each new location replace the shown notification.
                notificationManager.notify(0, notificationBuilder.build());
            }
        }

    }

}
