/*
 * Connects the SDK to Android and Google Play services, with PrefsStore as the shared state whose
 * stored values shape every request made here. registerServices is the main path: it schedules
 * NightService and AlarmReceiver from one computed start time. It then either starts fused
 * location updates, or asks for the permissions when the context is an Activity and the local
 * configuration allows it. The token helpers and the foreground notification serve those same
 * services.
 */
package com.oblazo.android.utils;

import app.action.EventName;
import app.core.PrefsStore;
import app.core.PushConstants;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblazo.android.Configuration;
import com.oblazo.android.R;
import com.oblazo.android.api.Client;
import com.oblazo.android.api.requests.DeviceRequest;
import com.oblazo.android.api.requests.EventRequest;
import com.oblazo.android.receivers.AlarmReceiver;
import com.oblazo.android.receivers.LocationReceiver;
import com.oblazo.android.services.NightService;

import java.util.Calendar;

/**
 * Push token, location updates and the scheduled services of the SDK.
 */
public class ServiceUtils {

    /**
     * Both the id and the visible name of the low-importance channel for foreground services.
     */
    private static final String SERVICE_CHANNEL_ID = "service";

    /**
     * Stores the token and sends it with the device.
     */
    public static void registerPushToken(Context context, String token) {
        PrefsStore.setPushToken(context, token);
        // The request's Device reads the token just stored.
        Client.putDevice(new DeviceRequest(context), null);
    }

    /**
     * Firebase's token for this app, or null while Firebase has none.
     */
    public static String getPushToken(Context context) {
        // initializeApp returns null when no Firebase options can be loaded from the app's
        // resources, and then no token is asked for.
        FirebaseApp app = FirebaseApp.initializeApp(context);
        return app != null ? FirebaseInstanceId.getInstance(app).getToken() : null;
    }

    /**
     * The notification that NightService and GeofenceTransitionsIntentService run in the
     * foreground with: from API 26 it must name an existing channel, a quiet "service" one here.
     */
    public static Notification foregroundNotification(Context context) {
        // Channels exist only from API 26; creating one again with the same id updates it, so
        // every call may do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(SERVICE_CHANNEL_ID, SERVICE_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, SERVICE_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .build();
    }

    /**
     * Asks the fused location provider for updates, delivered to LocationReceiver.
     */
    public static void registerLocationService(Context context) {
        // A stored interval of 0 or less means unset: 5 minutes gives 300000 ms, while 0 falls
        // back to TEN_MINUTES_MILLIS. An accuracy at or below ACCURACY_THRESHOLD picks high
        // accuracy, anything above it balanced power.
        int minutes = PrefsStore.getLocationUpdateMinutes(context);
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(minutes > 0 ? minutes * 60000L : PushConstants.TEN_MINUTES_MILLIS)
                .setSmallestDisplacement(PrefsStore.getLocationDistance(context))
                .setPriority(PrefsStore.getLocationAccuracy(context) <= PushConstants.ACCURACY_THRESHOLD
                        ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The fixed request code and FLAG_UPDATE_CURRENT give every call the same PendingIntent,
        // so a new request replaces the previous one registered on it.
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.setAction(LocationReceiver.ACTION_LOCATION_UPDATE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PushConstants.REQUEST_CODE_LOCATION,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(locationRequest, pendingIntent);
    }

    /**
     * Schedules NightService in the maintenance window and the daily log rotation, then location
     * and the permissions that the configurations ask for.
     *
     * @param local  the app's configuration, null when started by the system
     * @param server the configuration from the server
     */
    public static void registerServices(Context context, Configuration local, Configuration server) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A stored maintenance start wins over the server's; either must read "HH:mm", so "03:30"
        // sets 3:30 today with seconds at 0.
        String start = PrefsStore.getMaintenanceStart(context) != null ? PrefsStore.getMaintenanceStart(context) : server.getMaintenanceStart();
        String[] hourMinute = start.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        // If that time has passed, e.g. 03:30 when it is 10:00, the first run moves to tomorrow,
        // because a repeating alarm set in the past fires at once.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        Intent nightIntent = new Intent(context, NightService.class);
        // From API 26 the alarm must start NightService as a foreground service, which is why
        // foregroundNotification exists.
        PendingIntent nightPendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, PushConstants.REQUEST_CODE_SYNC, nightIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getService(context, PushConstants.REQUEST_CODE_SYNC, nightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The repeat interval is getServiceSyncTime() days, e.g. 2 gives 2 * ONE_DAY_MILLIS.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                server.getServiceSyncTime() * PushConstants.ONE_DAY_MILLIS, nightPendingIntent);

        // AlarmReceiver's alarm shares the start time and request code but repeats daily; as a
        // broadcast PendingIntent it does not replace the service one.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.setAction(AlarmReceiver.ACTION_ALARM);
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, PushConstants.REQUEST_CODE_SYNC,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PushConstants.ONE_DAY_MILLIS, alarmPendingIntent);

        // With location enabled by the server, updates start at once if fine location is granted.
        // Otherwise the permission is asked for only when the local configuration allows it, and
        // never when local is null.
        if (server.isLocationEnabled()) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                registerLocationService(context);
            } else if (local != null && local.isAutoRequestPermissionLocation()) {
                askPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, EventName.LOCATION);
            }
        }
        // Phone state is handled apart from location: it is asked for only with a local
        // configuration that enables it and while the permission is not granted.
        if (local != null && local.isAutoRequestPermissionTelephony()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            askPermission(context, Manifest.permission.READ_PHONE_STATE, EventName.TELEPHONY);
        }
    }

    /**
     * Asks an Activity for the permission and posts the ask event.
     */
    private static void askPermission(Context context, String permission, String permissionType) {
        // Only an Activity can show the permission dialog, so other contexts ask nothing and send
        // no event; the event records the ask, not the user's answer.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, PushConstants.REQUEST_CODE);
            EventRequest eventRequest = new EventRequest(context);
            eventRequest.setEventType(EventName.ASK);
            eventRequest.setPermissionType(permissionType);
            Client.postEventPermission(eventRequest);
        }
    }
}
