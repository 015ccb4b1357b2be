package com.oblazo.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Bitmap utilities.
 */
public class ImageUtils {

    /**
     * A copy of the bitmap painted in the colour ("#RRGGBB"), its alpha kept. Null for a null
     * bitmap.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, String colour) {
        if (bitmap == null) {
            return null;
        }
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }
}
