/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class TypefaceUtils {
    private TypefaceUtils() {}

    public static Typeface createFromAsset(AssetManager assets, String path) {
        return Typeface.createFromAsset(assets, path);
    }
}
