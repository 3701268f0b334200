/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.content;

/** Plugin types as bit flags; a pack's type may combine them. */
public final class FeatherIntent$PluginType {
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_STICKER = 2;
    public static final int TYPE_BORDER = 4;

    private FeatherIntent$PluginType() {}

    public static boolean isFilter(int type) { return (type & TYPE_FILTER) != 0; }

    public static boolean isSticker(int type) { return (type & TYPE_STICKER) != 0; }

    public static boolean isBorder(int type) { return (type & TYPE_BORDER) != 0; }
}
