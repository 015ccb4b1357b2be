/*
 * Gives Glide's StandardGifDecoder a BitmapProvider that allocates a new bitmap or array on every
 * obtain call and does nothing on release. No buffer is pooled; released ones are left to the
 * garbage collector.
 */
package com.oblazo.android.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Glide's GIF decoder with plain allocations for its bitmaps and buffers.
 */
public class GifDecoder extends StandardGifDecoder {

    public GifDecoder() {
        super(new BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                // The frame bitmap has exactly the size and config the decoder asks for.
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
    }
}
