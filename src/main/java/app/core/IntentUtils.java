package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intents of the action types.
 */
public class IntentUtils {

    /**
     * Views the link (web page, deep link or store link).
     */
    public static Intent linkIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /**
     * Opens that activity of the app, or the app's launch intent when no activity is named.
     */
    public static Intent appIntent(Context context, String activityPath) {
        if (StringUtils.isValid(activityPath)) {
            return new Intent().setClassName(context, activityPath);
        }
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Dials the number.
     */
    public static Intent callIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }

    /**
     * The app's own store page.
     */
    public static Intent marketIntent(Context context, String market) {
        return linkIntent("market://details?id=" + context.getPackageName());
    }

    /**
     * Shares the text.
     */
    public static Intent shareIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
