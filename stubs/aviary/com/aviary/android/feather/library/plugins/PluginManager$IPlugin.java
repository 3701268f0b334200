/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.plugins;

import android.graphics.drawable.Drawable;

public interface PluginManager$IPlugin {
    Drawable getIcon(int packType);

    CharSequence getLabel(int packType);

    String getPackageName();

    int getPluginType();

    int getNumFilters();

    int getNumBorders();

    int getNumStickers();

    int getStickerVersion();

    int getBorderVersion();

    boolean isFilter();

    boolean isSticker();

    boolean isBorder();

    boolean isFree();

    boolean isLocal();

    /** Releases what the plugin caches; nothing by default. */
    default void dispose() {}
}
