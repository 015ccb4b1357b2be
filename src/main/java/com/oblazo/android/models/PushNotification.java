/*
 * Builds and posts an Android notification for one Push, and showNotification is the only entry
 * point. It must run first because it sets the context, logger, package manager and app info that
 * every helper reads. It then reads a color and icon id from the manifest metadata, creates a
 * builder, and fills in the icon, texts, a content intent and up to two action buttons. When the
 * main image loads, it adds custom collapsed and expanded layouts. When GIF frames also load and
 * an expanded view exists, a background thread swaps the frame shown in that view every two
 * seconds.
 */
package com.oblazo.android.models;

import app.action.Action;
import app.core.PrefsStore;
import app.core.LeveledLog;
import app.core.PushConstants;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.oblazo.android.HiddenActivity;
import com.oblazo.android.R;
import com.oblazo.android.services.StatisticService;
import com.oblazo.android.utils.GifDecoder;
import com.oblazo.android.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Notification built from a received push
 *
 */
public class PushNotification {

    private static final String TAG = "[IND]PushNotification";
    private Context context;
    private ApplicationInfo appInfo;
    private PackageManager packageManager;
    /**
     * Stays null until showNotification runs, and every helper logs through it.
     */
    private LeveledLog logger = null;
    private Push push;
    private static final String DEFAULT_CHANNEL_ID = "default";
    /**
     * Both hold resource ids read from manifest metadata, and 0 means the key was absent, which
     * selects the library defaults.
     */
    private int color = 0;
    private int icon = 0;
    /**
     * Bitmap forms of the icons, because RemoteViews layouts take bitmaps while the builder's
     * small icon takes a resource id.
     */
    private Bitmap smallIcon = null;
    private Bitmap largeIcon = null;
    /**
     * Kept as a field so the GIF thread can go on rebuilding the same notification after
     * showNotification returns.
     */
    private NotificationCompat.Builder builder;

    /**
     * generic Constructor
     * @param push
     */
    public PushNotification(Push push) {
        // Only stores the push; no Android work happens until showNotification is called with a
        // Context.
        this.push = push;
    }

    /**
     * Used only on API 26 and later, where sound, vibration and lights come from the channel
     * rather than the builder; the id doubles as the user-visible name and description.
     */
    @TargetApi(26)
    private NotificationChannel buildChannel(){
        NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(DEFAULT_CHANNEL_ID);
        channel.enableLights(true);
        channel.setLightColor(Color.WHITE);
        channel.enableVibration(true);
        channel.setShowBadge(true);
        // Android vibration patterns alternate off and on, starting with off, so this waits 100 ms
        // and then vibrates for 300 ms.
        channel.setVibrationPattern(new long[]{ 100, 300});
        return channel;
    }

    /**
     * Wraps the action's intent inside an intent for HiddenActivity that also carries the app key,
     * the push id and the clicked button (0 for the body, 1 or 2 for a button). It returns null
     * when the action yields no intent or anything throws, including a null action, and the
     * callers pass that null straight into the builder.
     */
    private PendingIntent buildPendingIntent(PushAction action, int buttonSelected){
        try {
            Intent intent = action.getIntent(context);
            if (intent != null) {
                if (action.getType() == Action.ActionType.APP) {
                    // Only in-app actions receive the whole push, serialized with toString.
                    intent.putExtra(Push.EXTRA_PUSH, push.toString());
                }
                Intent hiddenIntent = new Intent(context, HiddenActivity.class);
                hiddenIntent.putExtra(StatisticService.EXTRA_APP_KEY, PrefsStore.getAppKey(context));
                hiddenIntent.putExtra(StatisticService.EXTRA_PUSH_ID, push.getId());
                hiddenIntent.putExtra(StatisticService.EXTRA_CLICKED_BUTTON, buttonSelected);
                hiddenIntent.putExtra(StatisticService.EXTRA_INTENT_ACTION, intent);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntentWithParentStack(hiddenIntent);
                // The request code keeps the body and the two buttons apart. For example, push id
                // 7 gives 70, 71 and 72, so their PendingIntents do not overwrite one another.
                // FLAG_UPDATE_CURRENT refreshes the extras when the same code is reused.
                return stackBuilder.getPendingIntent(push.getId()*10 + buttonSelected,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception exception) {
            logger.error("Error getIntent->" + exception.getMessage()).flush();
        }
        return null;
    }

    /**
     * getActiveNotifications needs API 23. The thread mutates the shared builder and reposts it
     * under the push id, so the frames keep cycling until the notification is gone.
     */
    @RequiresApi(23)
    private void startGif (final NotificationManager notificationManager, final NotificationCompat.Builder builder, final Bitmap[] bitmaps) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int length = bitmaps.length;
                    int count = 0;
                    // Each repost would otherwise alert again, so the sound, vibration and lights
                    // are cleared and alerting is limited to once.
                    builder.setSound(null);
                    builder.setVibrate(new long[0]);
                    builder.setLights(0,0,0);
                    builder.setOnlyAlertOnce(true);
                    // Alternar Imágenes
                    do {
                        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                        // The loop ends when no notification is active or when the first listed
                        // one has another id, for example after the user dismisses it.
                        if (notifications.length == 0 || notifications[0].getId() != push.getId()) break;
                        updateImage(builder, bitmaps[count]);
                        notificationManager.notify(push.getId(), builder.build());

                        count++;
                        // Wraps the index: with 3 frames it shows 0, 1, 2, 0, 1 and so on.
                        if (count >= length) count = 0;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException exception) {
                            // An interrupt does not stop the loop; the next frame simply comes
                            // sooner.
                            logger.verbose("Gif -> sleep failure").flush();
                        }
                    } while (true);
                } catch (Exception exception) {
                    logger.error("Error startGif->" + exception.getMessage()).flush();
                }
            }
        }).start();
    }

    /**
     * The collapsed and heads-up views show only the image, without the app header or texts.
     */
    private void applyFullWidthLayout(NotificationCompat.Builder builder, Bitmap notificationImage){
        try {
            RemoteViews customLayout = new RemoteViews(context.getPackageName(), R.layout.notification_custom_full_width);
            if (notificationImage != null) {
                customLayout.setImageViewBitmap(R.id.image, notificationImage);
            }
            builder.setCustomContentView(customLayout);
            builder.setCustomHeadsUpContentView(customLayout);
        } catch (Exception exception) {
            logger.error("Error customFullWidth->" + exception.getMessage()).flush();
        }
    }

    /**
     * Builds the expanded view: app header, title, body, optional large icon, the image, and up to
     * two buttons whose PendingIntents use the same indexes as the builder actions. If parseColor
     * rejects stringColor, or any other call throws, the catch logs the error and the view is not
     * attached.
     */
    private void applyBigContentLayout(NotificationCompat.Builder builder, Bitmap notificationImage, String stringColor){
        try {
            RemoteViews standardContent = new RemoteViews(context.getPackageName(), R.layout.notification_custom_big_content);
            if (smallIcon != null) {
                standardContent.setImageViewBitmap(R.id.small_icon, smallIcon);
            }
            standardContent.setTextViewText(R.id.app_name, packageManager.getApplicationLabel(appInfo));
            standardContent.setTextColor(R.id.app_name, (Color.parseColor(stringColor)));
            // On API 24 and later the time view shows a relative time set from now. On older
            // versions a fixed "HH:mm" clock string goes into another view.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                standardContent.setBoolean(R.id.time, "setShowRelativeTime", true);
                standardContent.setLong(R.id.time, "setTime", System.currentTimeMillis());
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date date = new Date();
                String hour = formatter.format(date);
                standardContent.setTextViewText(R.id.sendMoment, hour);
            }
            // Unlike the collapsed layouts, the arrow here is tinted but not rotated.
            Bitmap arrowBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_arrow_up);
            Bitmap coloredArrow = ImageUtils.tintBitmap(arrowBitmap, stringColor);
            if (coloredArrow != null) {
                standardContent.setImageViewBitmap(R.id.arrow, coloredArrow);
            }
            standardContent.setTextViewText(R.id.title, push.getTitle());
            standardContent.setTextViewText(R.id.body, push.getBody());
            if (largeIcon != null) {
                standardContent.setImageViewBitmap(R.id.large_icon, largeIcon);
                standardContent.setViewVisibility(R.id.icon_content, View.VISIBLE);
            }
            standardContent.setImageViewBitmap(R.id.image, notificationImage);
            builder.setCustomBigContentView(standardContent);
            builder.setStyle(new NotificationCompat.BigPictureStyle());
            // Any buttons beyond the second are ignored.
            if (push.getButtons() != null && push.getButtons().length > 0) {
                PushButton[] buttons = push.getButtons();
                standardContent.setViewVisibility(R.id.buttons_content, View.VISIBLE);
                standardContent.setViewVisibility(R.id.button1, View.VISIBLE);
                standardContent.setTextViewText(R.id.text_button1, buttons[0].getLabel());
                standardContent.setTextColor(R.id.text_button1, Color.parseColor(stringColor));
                standardContent.setOnClickPendingIntent(R.id.button1, buildPendingIntent(buttons[0].getAction(), 1));
                if (buttons.length > 1) {
                    standardContent.setViewVisibility(R.id.button2, View.VISIBLE);
                    standardContent.setTextViewText(R.id.text_button2, buttons[1].getLabel());
                    standardContent.setTextColor(R.id.text_button2, Color.parseColor(stringColor));
                    standardContent.setOnClickPendingIntent(R.id.button2, buildPendingIntent(buttons[1].getAction(), 2));
                }
            }
        } catch (Exception exception) {
            logger.error("Error setImageComposition->" + exception.getMessage()).flush();
        }
    }

    /**
     * Collapsed and heads-up view with the app header, title, body and optional large icon, but no
     * image.
     */
    private void applyBasicLayout(NotificationCompat.Builder builder, String stringColor){
        try {
            RemoteViews customBasic = new RemoteViews(context.getPackageName(), R.layout.notification_custom_base);
            if (smallIcon != null) {
                customBasic.setImageViewBitmap(R.id.small_icon, smallIcon);
            }
            customBasic.setTextViewText(R.id.app_name, packageManager.getApplicationLabel(appInfo));
            customBasic.setTextColor(R.id.app_name, (Color.parseColor(stringColor)));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                customBasic.setBoolean(R.id.time, "setShowRelativeTime", true);
                customBasic.setLong(R.id.time, "setTime", System.currentTimeMillis());
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date date = new Date();
                String hour = formatter.format(date);
                customBasic.setTextViewText(R.id.sendMoment, hour);
            }
            Bitmap arrowBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_arrow_up);
            Bitmap coloredArrow = ImageUtils.tintBitmap(arrowBitmap, stringColor);
            Matrix matrixIn = new Matrix();
            // A 180° turn makes the up-arrow drawable point down in the collapsed view. If
            // tintBitmap returns null, createBitmap throws, the catch logs it, and the builder
            // keeps its standard content view.
            matrixIn.postRotate(180);
            Bitmap rotatedBitmap = Bitmap.createBitmap(coloredArrow, 0, 0, coloredArrow.getWidth(), coloredArrow.getHeight(), matrixIn, true);
            if (rotatedBitmap != null) {
                customBasic.setImageViewBitmap(R.id.arrow, rotatedBitmap);
            }
            customBasic.setTextViewText(R.id.title, push.getTitle());
            customBasic.setTextViewText(R.id.body, push.getBody());
            if (largeIcon != null) {
                customBasic.setImageViewBitmap(R.id.large_icon, largeIcon);
                customBasic.setViewVisibility(R.id.icon_content, View.VISIBLE);
            }
            builder.setCustomContentView(customBasic);
            builder.setCustomHeadsUpContentView(customBasic);
        } catch (Exception exception) {
            logger.error("Error customBasic->" + exception.getMessage()).flush();
        }
    }

    /**
     * Like the basic layout, but it shows the notification image in place of the large icon.
     */
    private void applyHalfWidthLayout(NotificationCompat.Builder builder, String stringColor, Bitmap notificationImage){
        try {
            RemoteViews customLayout = new RemoteViews(context.getPackageName(), R.layout.notification_custom_half_width);
            if (smallIcon != null) {
                customLayout.setImageViewBitmap(R.id.small_icon, smallIcon);
            }
            customLayout.setTextViewText(R.id.app_name, packageManager.getApplicationLabel(appInfo));
            customLayout.setTextColor(R.id.app_name, (Color.parseColor(stringColor)));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                customLayout.setBoolean(R.id.time, "setShowRelativeTime", true);
                customLayout.setLong(R.id.time, "setTime", System.currentTimeMillis());
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date date = new Date();
                String hour = formatter.format(date);
                customLayout.setTextViewText(R.id.sendMoment, hour);
            }
            Bitmap arrowBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_arrow_up);
            Bitmap coloredArrow = ImageUtils.tintBitmap(arrowBitmap, stringColor);
            Matrix matrixIn = new Matrix();
            matrixIn.postRotate(180);
            Bitmap rotatedBitmap = Bitmap.createBitmap(coloredArrow, 0, 0, coloredArrow.getWidth(), coloredArrow.getHeight(), matrixIn, true);
            if (rotatedBitmap != null) {
                customLayout.setImageViewBitmap(R.id.arrow, rotatedBitmap);
            }
            customLayout.setTextViewText(R.id.title, push.getTitle());
            customLayout.setTextViewText(R.id.body, push.getBody());
            if (notificationImage != null) {
                customLayout.setImageViewBitmap(R.id.image, notificationImage);
            }
            builder.setCustomContentView(customLayout);
            builder.setCustomHeadsUpContentView(customLayout);
        } catch (Exception exception) {
            logger.error("Error customHalfWidth->" + exception.getMessage()).flush();
        }
    }

    /**
     * Returns an empty array when the URL cannot be opened. It returns null when decoding fails
     * before the array exists, and an array with trailing null entries when decoding fails partway
     * through the frames.
     */
    private Bitmap[] loadGifFrames(String strUrl) {
        Bitmap[] bitmapImages = null;
        InputStream stream = null;
        try {
            URL url = new URL(strUrl);
            stream = url.openStream();
        } catch (IOException exception) {
            logger.error("Error ->" + exception.getMessage()).flush();
        }

        try {
            if (stream != null) {
                GifDecoder decoder = new GifDecoder();
                decoder.read(stream, 0);
                int frames = decoder.getFrameCount();
                bitmapImages = new Bitmap[frames];
                for (int i = 0; i < frames; i++) {
                    decoder.advance();
                    bitmapImages[i] = Bitmap.createBitmap(decoder.getNextFrame());
                }
            }  else {
                bitmapImages = new Bitmap[0];
            }
        } catch (Exception exception) {
            logger.error("Error decodeGif->" + exception.getMessage()).flush();
        }
        return bitmapImages;
    }

    /**
     * A single entry containing ".gif" is decoded as an animated GIF. Any other non-empty list is
     * loaded as one still image per URL, so ["a.png", "b.png"] gives two frames. Null or empty
     * input gives null, and failed entries stay null.
     */
    private Bitmap[] loadGif(String[] explodeString) {
        Bitmap[] bitmapImages = null;
        try {
            if (explodeString != null && explodeString.length > 0) {
                // contains rather than endsWith, so a URL such as "x.gif?s=2" is also treated as a
                // GIF.
                if (explodeString.length == 1 && explodeString[0].contains(".gif")) {
                    bitmapImages = loadGifFrames(explodeString[0]);
                } else {
                    bitmapImages = new Bitmap[explodeString.length];
                    for (int i = 0 ; i < explodeString.length ; i++) {
                        bitmapImages[i] = loadImage(explodeString[i]);
                    }
                }
            }
        } catch (Exception exception) {
            logger.error("Error getGif->" + exception.getMessage()).flush();
        }
        return bitmapImages;
    }

    /**
     * Downloads and decodes a bitmap synchronously. It returns null for a null string, a bad URL,
     * a network error, or data BitmapFactory cannot decode. try-with-resources closes the stream
     * in every case.
     */
    private Bitmap loadImage(String stringImage) {
        if (stringImage != null) {
            try {
                URL imageUrl = new URL(stringImage);
                try (InputStream imageStream = imageUrl.openStream()) {
                    return BitmapFactory.decodeStream(imageStream);
                }
            } catch (Exception exception) {
                // Falls through to the final return null if logging itself throws.
                try {
                    logger.error("Error ->" + exception.getMessage()).flush();
                    return null;
                } catch (Exception innerException) {
                    logger.error("Error getImage->" + innerException.getMessage()).flush();
                }
            }
        }
        return null;
    }

    /**
     * Works only once a big content view is set, so showNotification starts the frames only then.
     */
    private void updateImage(NotificationCompat.Builder builder, Bitmap bitmap){
        try {
            // Changes the RemoteViews object that the builder holds, so the next build() carries
            // the new frame.
            builder.getBigContentView().setImageViewBitmap(R.id.image, bitmap);
        } catch (Exception exception) {
            logger.error("Error updateImage->" + exception.getMessage()).flush();
        }
    }

    /**
     * Runs on the caller's thread and downloads the icon, image and GIF frames synchronously
     * before posting.
     */
    @SuppressLint("RestrictedApi")
    public void showNotification(Context context) {
        this.context = context;
        logger = new LeveledLog(TAG, context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Missing metadata makes data null, and the NullPointerException catch leaves color
            // and icon at 0. getInt returns 0 for an absent key.
            Bundle data = appInfo.metaData;
            color = data.getInt(PushConstants.COLOR_KEY);
            icon = data.getInt(PushConstants.ICON_KEY);
        } catch(PackageManager.NameNotFoundException exception) {
            logger.error("Error ->" + exception.getMessage()).flush();
        } catch (NullPointerException exception) {
            logger.error("Error ->" + exception.getMessage()).flush();
        }

        if (notificationManager != null) {
            try {
                // The channel id is ignored below API 26, so alerting is configured on the builder
                // there. From API 26 on, the channel is created, or the existing one is reused,
                // and the builder is bound to its id.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    builder = new NotificationCompat.Builder(context, null);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(defaultSoundUri);
                    builder.setVibrate(new long[] { 100, 300 });
                    builder.setLights(Color.GREEN, 300, 100);
                } else {
                    NotificationChannel defaultChannel = buildChannel();
                    notificationManager.createNotificationChannel(defaultChannel);
                    builder = new NotificationCompat.Builder(context, defaultChannel.getId());
                    builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                }
                // The string form of the color is what parseColor and tintBitmap consume; the int
                // form is what setColor takes.
                String stringColor = this.context.getResources().getString(R.color.colorNotificationDefault);
                builder.setColor(ContextCompat.getColor(this.context, R.color.colorNotificationDefault));
                // If the configured color id does not resolve, both the default string and the
                // default color remain in place.
                if (color != 0) {
                    try {
                        stringColor = this.context.getResources().getString(color);
                        builder.setColor(ContextCompat.getColor(this.context, color));
                    } catch (Resources.NotFoundException exception) {
                        logger.error("Error -> Color resource not found").flush();
                    }
                }
                // Without a configured icon, the launcher foreground mipmap serves as both the
                // status-bar icon and the tinted header bitmap.
                if (this.icon != 0) {
                    smallIcon = BitmapFactory.decodeResource(this.context.getResources(), this.icon);
                    smallIcon = ImageUtils.tintBitmap(smallIcon, stringColor);
                    builder.setSmallIcon(this.icon);
                } else {
                    smallIcon = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher_foreground);
                    smallIcon = ImageUtils.tintBitmap(smallIcon, stringColor);
                    builder.setSmallIcon(R.mipmap.ic_launcher_foreground);
                }
                if (push.getIcon() != null) {
                    largeIcon = loadImage(push.getIcon());
                }
                if (largeIcon != null) {
                    builder.setLargeIcon(largeIcon);
                }
                builder.setContentTitle(push.getTitle());
                builder.setContentText(push.getBody());
                // Index 0 marks a tap on the notification body, as opposed to a button.
                builder.setContentIntent(buildPendingIntent(push.getAction(), 0));
                // At most two buttons become actions, using indexes 1 and 2; any others are
                // dropped.
                if (push.getButtons() != null && push.getButtons().length > 0) {
                    PushButton[] buttons = push.getButtons();
                    builder.addAction(new NotificationCompat.Action.Builder(0, buttons[0].getLabel(),
                            buildPendingIntent(buttons[0].getAction(), 1)).build());
                    if (buttons.length > 1) {
                        builder.addAction(new NotificationCompat.Action.Builder(0, buttons[1].getLabel(),
                                buildPendingIntent(buttons[1].getAction(), 2)).build());
                    }
                }

                // Custom layouts are used only when the main image loads. Otherwise BigTextStyle
                // lets a long body expand. A null or unrecognized layout falls back to the basic
                // collapsed view, and the expanded view is always added alongside.
                Bitmap notificationImage = loadImage(push.getImage());
                if (notificationImage != null) {
                    if (push.getLayout() == Layout.half_width) {
                        applyHalfWidthLayout(builder, stringColor, notificationImage);
                    } else if (push.getLayout() == Layout.full_width) {
                        applyFullWidthLayout(builder, notificationImage);
                    } else {
                        applyBasicLayout(builder, stringColor);
                    }
                    applyBigContentLayout(builder, notificationImage, stringColor);
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                }

                // Frames are fetched even for a silent push, which is never posted.
                Bitmap[] bitmaps = loadGif(push.getGif());
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setAutoCancel(true);

                // Show notification
                if (!push.isSilent()) {
                    // The notification id equals the push id, so a later push with the same id
                    // replaces this one. The GIF loop's stop check also relies on this id.
                    notificationManager.notify(push.getId(), builder.build());
                    if (bitmaps != null && bitmaps.length > 0 && builder.getBigContentView() != null) {
                        // Animation runs only on API 24 and later, and only when the image made an
                        // expanded view, since updateImage writes into that view.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            startGif(notificationManager, builder, bitmaps);
                        }
                    }
                }
            } catch (Exception exception) {
                logger.error("Error ShowNotification->" + exception.getMessage()).flush();
            }
        }
    }
}
