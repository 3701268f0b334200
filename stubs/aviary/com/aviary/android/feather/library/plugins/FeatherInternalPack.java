/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.plugins;

/** An installed pack: its package, type and the versions of its sticker and border layouts. */
public final class FeatherInternalPack {
    private final String packageName;
    private final int pluginType, stickerVersion, borderVersion;

    public FeatherInternalPack(String packageName, int pluginType, int stickerVersion, int borderVersion) {
        this.packageName = packageName;
        this.pluginType = pluginType;
        this.stickerVersion = stickerVersion;
        this.borderVersion = borderVersion;
    }

    public String getPackageName() { return packageName; }

    public int getPluginType() { return pluginType; }

    public int getStickerVersion() { return stickerVersion; }

    public int getBorderVersion() { return borderVersion; }
}
