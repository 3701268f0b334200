/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.utils;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageLoader {
    private ImageLoader() {}

    /** Downloads and decodes the image at url; null if it can't be fetched or decoded. */
    public static Drawable downloadFromUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, url);
        } catch (IOException e) {
            return null;
        }
    }
}
