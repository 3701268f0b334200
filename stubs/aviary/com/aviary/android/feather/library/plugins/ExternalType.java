/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.plugins;

/** Metadata of a pack that is not installed: counts, texts and item names. */
public final class ExternalType {
    private final String packageName, label, iconUrl, description;
    private final int pluginType, numFilters, numBorders, numStickers;
    private final boolean needsPurchase;
    private final String[] items;

    public ExternalType(String packageName, int pluginType, String label, String description, String iconUrl,
                        int numFilters, int numBorders, int numStickers, boolean needsPurchase, String[] items) {
        this.packageName = packageName;
        this.pluginType = pluginType;
        this.label = label;
        this.description = description;
        this.iconUrl = iconUrl;
        this.numFilters = numFilters;
        this.numBorders = numBorders;
        this.numStickers = numStickers;
        this.needsPurchase = needsPurchase;
        this.items = items;
    }

    public String getPackageName() { return packageName; }

    public int getPluginType() { return pluginType; }

    public String getLabel() { return label; }

    public String getDescription() { return description; }

    public String getIconUrl() { return iconUrl; }

    public int getNumFilters() { return numFilters; }

    public int getNumBorders() { return numBorders; }

    public int getNumStickers() { return numStickers; }

    public boolean isNeedsPurchase() { return needsPurchase; }

    public String[] getItems() { return items; }
}
