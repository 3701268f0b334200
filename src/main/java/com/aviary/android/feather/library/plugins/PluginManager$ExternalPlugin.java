/*
 * Describes a pack from the data in its `ExternalType`, as copied once in the constructor. The
 * getters return those stored copies, and the type checks pass the stored plugin type to
 * `FeatherIntent$PluginType`. `getIcon` fetches the image from the stored URL on every call, and
 * `isLocal` always reports false.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.aviary.android.feather.library.content.FeatherIntent$PluginType;
import com.aviary.android.feather.library.utils.ImageLoader;

public final class PluginManager$ExternalPlugin implements PluginManager$IPlugin {

	private int numFilters, numBorders, numStickers, pluginType;
	private String packageName, label, iconUrl, description;
	private final String[] items;
	private boolean free;

	PluginManager$ExternalPlugin( Context context, FeatherExternalPack pack ) {
		ExternalType app = pack.getAppType();
		numBorders = app.getNumBorders();
		numFilters = app.getNumFilters();
		numStickers = app.getNumStickers();
		pluginType = app.getPluginType();
		packageName = app.getPackageName();
		label = app.getLabel();
		iconUrl = app.getIconUrl();
		// The flag is the inverse of the purchase requirement, so `isFree` is true only when the
		// pack needs no purchase.
		free = !app.isNeedsPurchase();
		description = app.getDescription();
		items = app.getItems();
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String[] getItems() {
		return items;
	}

	@Override
    public Drawable getIcon( int packType ) {
		// The `packType` argument is ignored and nothing is cached here, so each call downloads
		// the icon again from `iconUrl`.
		return ImageLoader.downloadFromUrl( iconUrl );
	}

	@Override
    public int getBorderVersion() {
		// Packs described this way always report border and sticker version 0.
		return 0;
	}

	@Override
    public CharSequence getLabel( int packType ) {
		return label;
	}

	@Override
    public int getNumBorders() {
		return numBorders;
	}

	@Override
    public int getNumFilters() {
		return numFilters;
	}

	/**
	 * Maps a pack type code to a stored count: 4 gives borders, 1 gives filters and 2 gives
	 * stickers. Any other code leaves `num` at 0. For example, `getNumItems(2)` returns
	 * `numStickers`.
	 */
	public int getNumItems( int packType ) {
		int num = 0;

		switch ( packType ) {
			case 4:
				num = getNumBorders();
				break;

			case 1:
				num = getNumFilters();
				break;

			case 2:
				num = getNumStickers();
				break;
		}
		return num;
	}

	@Override
    public int getNumStickers() {
		return numStickers;
	}

	@Override
    public String getPackageName() {
		return packageName;
	}

	@Override
    public int getPluginType() {
		return pluginType;
	}

	@Override
    public int getStickerVersion() {
		return 0;
	}

	@Override
    public boolean isBorder() {
		return FeatherIntent$PluginType.isBorder( pluginType );
	}

	@Override
    public boolean isFilter() {
		return FeatherIntent$PluginType.isFilter( pluginType );
	}

	@Override
    public boolean isFree() {
		return free;
	}

	@Override
    public boolean isLocal() {
		return false;
	}

	@Override
    public boolean isSticker() {
		return FeatherIntent$PluginType.isSticker( pluginType );
	}

	@Override
	public void dispose() {}
}
