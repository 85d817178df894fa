/*
 * Loads a bitmap from an http(s) address on a background worker and sets it on the main thread.
 * url holds the latest requested address, so a result from an earlier request that arrives late is
 * dropped.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;

import java.io.InputStream;
import java.net.URL;

/**
 * An image loaded from an address; the image already set stays while it loads or when it fails.
 */
public class NetLoadImageView extends ImageView {
    private String url;

    public NetLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String imageUrl) {
        url = imageUrl;
        // A null or non-http address starts no load but still replaces url, so any earlier load
        // still running will not be applied.
        if (imageUrl == null || !imageUrl.startsWith("http")) {
            return;
        }
        BackgroundDispatcher.getInstance().execute(() -> {
            try (InputStream in = new URL(imageUrl).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> {
                    // The bitmap is null when decoding fails. A url that no longer matches means a
                    // newer request came in while this one loaded.
                    if (bitmap != null && imageUrl.equals(url)) {
                        setImageBitmap(bitmap);
                    }
                });
            } catch (Exception ignored) {
                // the placeholder stays
            }
        });
    }
}
