/*
 * Serves the content of another installed package by reading its resources and assets through
 * `PackageManager`. `ApplicationInfo` and `Resources` are fetched lazily and held only through
 * weak references, so they are fetched again once collected. Resource ids are memoized by type and
 * name, and name lists and border widths stay in fields after their first successful load. List
 * methods return empty arrays on a type mismatch or missing resources, while the stream methods
 * throw. `dispose` (also run from `finalize`) nulls the package manager, so nothing that loads
 * data should be called afterwards.
 */
package com.aviary.android.feather.library.plugins;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.aviary.android.feather.library.content.FeatherIntent$PluginType;
import com.aviary.android.feather.library.services.PluginService$StickerType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PluginManager$InternalPlugin implements PluginManager$IPlugin {

	private PackageManager packageManager;
	/**
	 * Weak references let the package's info and resources be reclaimed under memory pressure. The
	 * getters rebuild them on demand.
	 */
	private WeakReference applicationInfoRef;
	private WeakReference resourcesRef;
	private final String packageName;
	private final int pluginType;
	private final boolean external;

	/**
	 * Both versions come from the pack. A sticker version of 2 switches stickers to raw resources,
	 * a `stickers_list` array and `publicSourceDir`.
	 */
	private int stickerVersion = -1, borderVersion = -1;
	/**
	 * This is a two-level map, from resource type to a map of name to id.
	 */
	private HashMap resourceIdCache = new HashMap();
	private String[] stickerNames, borderNames, filterNames;
	private int[] borderWidths;
	
	PluginManager$InternalPlugin( Context context, FeatherInternalPack pack ) {
		packageName = pack.getPackageName();
		pluginType = pack.getPluginType();
		packageManager = context.getPackageManager();
		// The plugin counts as external when the pack lives in a package other than the host
		// application's.
		external = !packageName.equals( context.getPackageName() );
		stickerVersion = pack.getStickerVersion();
		borderVersion = pack.getBorderVersion();
	}
	
	@Override
	protected void finalize() throws Throwable {
	    Log.i( "external-plugin", "finalize" );
	    dispose();
	    super.finalize();
	}
	
	@Override
	public void dispose() {
		// This drops every cached lookup and list. Later loads would need `packageManager`, which
		// is now null.
		packageManager = null;
		applicationInfoRef = null;
		resourcesRef = null;
		resourceIdCache.clear();
		
		stickerNames = null;
		borderWidths = null;
		borderNames = null;
		filterNames = null;
	}

	/**
	 * Converts a string identifier into the resource actual id
	 * 
	 * @param res
	 *           current resources
	 * @param name
	 *           name of the resource to retrieve
	 * @param type
	 *           type of the resources (drawable, array, string etc..)
	 */
	private int getResourceId( Resources res, String name, String type ) {

		// The inner map is created per type on first use. A lookup that returns id 0 (not found)
		// is cached too, so a missing name is not searched again until `dispose` clears the cache.
		if ( !resourceIdCache.containsKey( type ) ) {
			resourceIdCache.put( type, new HashMap() );
		}

		HashMap cache = (HashMap) resourceIdCache.get( type );

		int resId = 0;
		if ( cache.containsKey( name ) ) {
			resId = (Integer) cache.get( name );
		} else {
			resId = res.getIdentifier( name, type, packageName );
			cache.put( name, resId );
		}
		return resId;
	}

	/**
	 * The fallback order is as follows. With no resources it returns the app label. With a found
	 * id it returns the text via `PackageManager`. With a missing id it returns `defaultValue`, or
	 * the app label when the default is null. The app label itself can be null.
	 */
	private CharSequence getStringResource( String name, CharSequence defaultValue ) {
		Resources res = getResources();
		if ( null == res ) {
			return getAppLabel();
		}

		int resId = getResourceId( res, name, "string" );
		if ( resId != 0 ) {
			return packageManager.getText( packageName, resId, getApplicationInfo() );
		} else {
			if ( defaultValue == null ) {
				return getAppLabel();
			}
		}
		return defaultValue;
	}

	private String[] getStringArray( String name ) {
		Resources res = getResources();
		if ( null != res ) {
			int resId = getResourceId( res, name, "array" );
			if ( resId != 0 ) {
				return res.getStringArray( resId );
			}
		}
		return null;
	}

	/**
	 * When resources are unavailable this returns the app icon even if `useDefault` is false. Only
	 * a missing drawable id respects `useDefault` and returns null when it is false.
	 */
	private Drawable getDrawable( String name, boolean useDefault ) {
		Resources res = getResources();
		if ( null == res ) {
			return getAppIcon();
		}

		int resId = getResourceId( res, name, "drawable" );
		if ( resId != 0 ) {
			return packageManager.getDrawable( packageName, resId, getApplicationInfo() );
		} else {
			if ( useDefault ) {
				return getAppIcon();
			}
		}
		return null;
	}

	// ////////////////
	// FILTER METHODS
	// ////////////////

	private CharSequence getDefaultFilterLabel() {
		return getStringResource( "filter_name", null );
	}

	private Drawable getFilterIcon() {
		return getDrawable( "ic_filters", false );
	}

	private String getFilterSourceDir( ApplicationInfo applicationInfo ) {
		return applicationInfo.publicSourceDir;
	}

	// ///////////////
	// BORDER METHODS
	// ///////////////

	private CharSequence getDefaultBorderLabel() {
		return getStringResource( "border_name", null );
	}

	private Drawable getBorderIcon() {
		return getDrawable( "ic_borders", false );
	}

	private String getBorderSourceDir( ApplicationInfo applicationInfo ) {
		return applicationInfo.publicSourceDir;

	}

	// //////////////
	// STICKER METHODS
	// //////////////

	private CharSequence getDefaultStickerLabel() {
		return getStringResource( "sticker_name", null );
	}

	private Drawable getStickerIcon() {
		return getDrawable( "ic_stickers", false );
	}

	private String getStickerSourceDir( ApplicationInfo applicationInfo ) {
		// Version 2 sticker packs use `publicSourceDir`; every other version uses `sourceDir`.
		return getStickerVersion() == 2 ? applicationInfo.publicSourceDir : applicationInfo.sourceDir;
	}

	// //////////////////
	// ASSET RESOURCES METHODS
	// //////////////////

	/**
	 * List all the assets of the specified path
	 * 
	 * @param path
	 *           the path to use
	 */
	private String[] listAssets( String path ) {
		// A missing `Resources` object or an `IOException` from the asset manager both yield an
		// empty array rather than an exception.
		Resources res = getResources();
		if ( null == res ) {
			return new String[0];
		} else {
			try {
				return res.getAssets().list( path );
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		return new String[0];
	}

	/**
	 * Open an InputStream for the specified asset path
	 * 
	 * @param path
	 *           the path to open
	 * @return an {@link InputStream}
	 * @throws IOException
	 *            if the path is not a valid asset path
	 */
	private InputStream openAsset( String path ) throws IOException {
		Resources res = getResources();
		if ( null == res ) {
			throw new IOException( "resources not available for " + packageName );
		}
		// `AutoCloseInputStream` closes the asset's file descriptor when the returned stream is
		// closed, so the caller owns and must close the stream.
		return new AssetFileDescriptor.AutoCloseInputStream( res.getAssets().openFd( path ) );
	}

	// STICKER ASSETS

	/**
	 * Builds and return an InputStream for a Sticker
	 * 
	 * @param name
	 *           name of the sticker
	 * @param type
	 *           thumbnail or actual drawable
	 */
	private InputStream openStickerAsset( String name, PluginService$StickerType type ) throws IOException {
		InputStream stream;

		// Small and Preview try `stickers/small/<name>`, and Large tries `stickers/large/<name>`.
		// Only `FileNotFoundException` falls through to `stickers/<name>`; other `IOException`s
		// propagate. For example, "a.png" as Large tries "stickers/large/a.png", then
		// "stickers/a.png".
		if ( type == PluginService$StickerType.Small || type == PluginService$StickerType.Preview ) {
			try {
				stream = openAsset( "stickers" + File.separator + "small" + File.separator + name );
				return stream;
			} catch ( FileNotFoundException e ) {}

		} else if ( type == PluginService$StickerType.Large ) {
			try {
				stream = openAsset( "stickers" + File.separator + "large" + File.separator + name );
				return stream;
			} catch ( FileNotFoundException e ) {}
		}

		// fallback to the stickers root folder
		stream = openAsset( "stickers" + File.separator + name );
		return stream;
	}

	/**
	 * Build and return an InputStream for a sticker stored as raw resource
	 * 
	 * @param name
	 *           name of the sticker
	 * @param type
	 *           type of the resource
	 */
	private InputStream openStickerStream( String name, PluginService$StickerType type ) throws PackageManager.NameNotFoundException, IOException {
		// The raw resource name gets a prefix by type: Large gets "__", Small gets "_", and
		// anything else, Preview included, gets "small_". For example, "heart" as Large opens raw
		// "__heart".
		String rawName;
		if ( type == PluginService$StickerType.Large ) {
			rawName = "__" + name;
		} else if ( type == PluginService$StickerType.Small ) {
			rawName = "_" + name;
		} else {
			rawName = "small_" + name;
		}
		return openRawResource( rawName );
	}

	/**
	 * List all the available stickers using the assets folder
	 * 
	 * @param type
	 *           StickerType.Small or StickerType.Large
	 * @return the list of stickers
	 */
	private String[] loadStickerList( PluginService$StickerType type ) {
		String[] items = null;
		List<String> list = new ArrayList<String>();

		// Lists the type's subfolder first and falls back to the `stickers` root when that is null
		// or empty. The "large" and "small" entries are skipped so that a root listing does not
		// report the subfolders as stickers.
		if ( type == PluginService$StickerType.Small ) {
			items = listAssets( "stickers" + File.separator + "small" );

		} else if ( type == PluginService$StickerType.Large ) {
			items = listAssets( "stickers" + File.separator + "large" );
		}

		if ( items == null || items.length == 0 ) {
			items = listAssets( "stickers" );
		}

		if ( null != items ) {
			for ( int i = 0; i < items.length; i++ ) {
				if ( "large".equals( items[i] ) || "small".equals( items[i] ) ) {
					continue;
				}
				list.add( items[i] );
			}
		}
		return list.toArray( new String[] {} );
	}

	/**
	 * Returns the list of stickers based on the stickers_list string array resource
	 * 
	 * @param type
	 *           StickerType.Small or StickerType.Large
	 * @return the list of stickers
	 */
	private String[] loadStickerListResource( PluginService$StickerType type ) {
		// The `type` argument is unused, so every type gets the same `stickers_list` array, or an
		// empty array when it is absent.
		String[] res = getStringArray( "stickers_list" );
		if ( res == null ) {
			return new String[0];
		}
		return res;
	}

	/**
	 * Missing resources and an unknown name (id 0) both end in `NameNotFoundException`, so callers
	 * handle a single exception type for a missing sticker or thumbnail.
	 */
	private InputStream openRawResource( String name ) throws PackageManager.NameNotFoundException, IOException {
		Resources res = getResources();
		if ( null != res ) {
			int resId = getResourceId( res, name, "raw" );
			if ( resId != 0 ) {
				return new AssetFileDescriptor.AutoCloseInputStream( res.openRawResourceFd( resId ) );
			}
		}
		throw new PackageManager.NameNotFoundException( "no resource found for " + name );
	}

	/**
	 * Return the application info for this plugin
	 */
	public ApplicationInfo getApplicationInfo() {
		// The info is fetched again when no reference exists or it was collected. If the package
		// is not installed this returns null and caches nothing, so the next call retries.
		ApplicationInfo info = null == applicationInfoRef ? null : (ApplicationInfo) applicationInfoRef.get();
		if ( null == info ) {
			try {
				info = packageManager.getApplicationInfo( packageName, 0 );
				applicationInfoRef = new WeakReference( info );
			} catch ( PackageManager.NameNotFoundException e ) {
				e.printStackTrace();
				return null;
			}
		}
		return info;
	}

	/**
	 * Return the app label
	 */
	private CharSequence getAppLabel() {
		ApplicationInfo applicationInfo = getApplicationInfo();
		if ( null != applicationInfo ) {
			return applicationInfo.loadLabel( packageManager );
		}
		return null;
	}

	/**
	 * Return the app icon
	 */
	private Drawable getAppIcon() {
		ApplicationInfo applicationInfo = getApplicationInfo();
		if ( null != applicationInfo ) {
			return applicationInfo.loadIcon( packageManager );
		}
		return null;
	}

	/**
	 * Return the resources object with this application info
	 */
	public Resources getResources() {
		// This follows the same lazy weak-reference pattern as `getApplicationInfo`. A null result
		// means the package is gone or its resources could not be loaded.
		Resources res = null == resourcesRef ? null : (Resources) resourcesRef.get();
		if ( null == res ) {
			ApplicationInfo applicationInfo = getApplicationInfo();
			if ( null == applicationInfo ) {
				return null;
			}
			try {
				res = packageManager.getResourcesForApplication( applicationInfo );
			} catch ( PackageManager.NameNotFoundException e ) {
				return null;
			}
			resourcesRef = new WeakReference( res );
		}
		return res;
	}

	public boolean isExternal() {
		return external;
	}

	@Override
    public boolean isLocal() {
		return true;
	}

	@Override
    public boolean isFree() {
		return true;
	}

	/**
	 * return an InputStream for the sticker name
	 * 
	 * @param stickerName
	 *           name of the sticker resource
	 * @param type
	 *           type of the resource
	 */
	public InputStream getStickerStream( String stickerName, PluginService$StickerType type ) throws PackageManager.NameNotFoundException, IOException {
		InputStream stream;
		// Version 2 packs store stickers as raw resources with name prefixes; every other version
		// reads from the assets folder.
		if ( getStickerVersion() == 2 ) {
			stream = openStickerStream( stickerName, type );
		} else {
			stream = openStickerAsset( stickerName, type );
		}
		return stream;
	}

	// ////////////
	// APP LABELS
	// ///////////

	public CharSequence getFilterLabel( CharSequence key ) {
		if ( isFilter() ) {
			// The resource name is built from the key, so "vintage" looks up
			// "feather_plugin_filter_vintage_name". The key itself is returned when no such string
			// exists. Non-filter plugins always get null.
			return getStringResource( "feather_plugin_filter_" + key + "_name", key );
		}
		return null;
	}

	/**
	 * Return the border label
	 * 
	 * @param key
	 *           name of the border
	 */
	public CharSequence getBorderLabel( CharSequence key ) {
		if ( isBorder() ) {
			// This mirrors `getFilterLabel` with a "feather_plugin_border_" prefix and returns
			// null for non-border plugins.
			return getStringResource( "feather_plugin_border_" + key + "_name", key );
		}
		return null;
	}

	// ////////////////
	// BORDER METHODS
	// ////////////////

	/**
	 * Returns InputSream related to the name of the border resource.
	 */
	public InputStream openBorderThumbnailStream( String name ) throws PackageManager.NameNotFoundException, IOException {
		// The thumbnail is the raw resource "small_" + name, the same prefix `openStickerStream`
		// uses for Preview.
		return openRawResource( "small_" + name );
	}

	public String[] listBorders() {
		if ( !isBorder() ) {
			return new String[0];
		}

		// Only a successful load is cached. The early returns hand back a fresh empty array and
		// leave `borderNames` null, so a later call retries.
		if ( borderNames == null ) {
			Resources res = getResources();
			if ( null == res ) {
				return new String[0];
			}
			// R.array.borders_list
			int resId = getResourceId( res, "borders_list", "array" );
			if ( resId == 0 ) {
				return new String[0];
			}
			borderNames = res.getStringArray( resId );
		}

		return borderNames;
	}

	public int getStickerVersion() {
		return stickerVersion;
	}

	public int getBorderVersion() {
		return borderVersion;
	}

	public int[] listBordersWidths() {
		if ( !isBorder() ) {
			return new int[0];
		}

		// `borders_size` is read as an integer array and cached with the same retry-on-failure
		// rule as `listBorders`.
		if ( borderWidths == null ) {
			Resources res = getResources();
			if ( null == res ) {
				return new int[0];
			}
			// R.array.borders_size
			int resId = getResourceId( res, "borders_size", "array" );
			if ( resId == 0 ) {
				return new int[0];
			}
			borderWidths = res.getIntArray( resId );
		}

		return borderWidths;
	}

	// ////////////////
	// FILTERS METHODS
	// ////////////////

	public String[] listFilters() {
		if ( !isFilter() ) {
			return new String[0];
		}

		if ( filterNames == null ) {
			Resources res = getResources();
			if ( null == res ) {
				return new String[0];
			}

			// R.array.filters_list
			int resId = getResourceId( res, "filters_list", "array" );
			if ( resId == 0 ) {
				return new String[0];
			}
			filterNames = res.getStringArray( resId );
		}

		return filterNames;
	}

	// ////////////////
	// STICKERS METHODS
	// ////////////////

	public String[] listStickers() {
		if ( !isSticker() ) {
			return new String[0];
		}

		// The list is always loaded with the Small type. Version 2 reads the `stickers_list`
		// array; other versions scan the assets.
		if ( stickerNames == null ) {
			if ( getStickerVersion() == 2 ) {
				stickerNames = loadStickerListResource( PluginService$StickerType.Small );
			} else {
				stickerNames = loadStickerList( PluginService$StickerType.Small );
			}
		}
		return stickerNames;
	}
	
	/**
	 * Code 2 lists stickers, 1 lists filters and 4 lists borders. Any other code returns null,
	 * unlike the list methods, which return empty arrays.
	 */
	public String[] listPackItems( int packType ){

		String[] items = null;

		switch ( packType ) {
			case 2:
				items = listStickers();
				break;

			case 1:
				items = listFilters();
				break;

			case 4:
				items = listBorders();
				break;
		}
		return items;
		
	}

	@Override
    public boolean isSticker() {
		return FeatherIntent$PluginType.isSticker( pluginType );

	}

	@Override
    public boolean isBorder() {
		return FeatherIntent$PluginType.isBorder( pluginType );
	}

	@Override
    public boolean isFilter() {
		return FeatherIntent$PluginType.isFilter( pluginType );
	}

	/**
	 * The counts come from the list lengths, so asking for a count triggers, and caches, the list
	 * load.
	 */
	@Override
    public int getNumFilters() {
		if ( isFilter() ) {
			return listFilters().length;
		}
		return 0;
	}

	@Override
    public int getNumBorders() {
		if ( isBorder() ) {
			return listBorders().length;
		}
		return 0;
	}

	@Override
    public int getNumStickers() {
		if ( isSticker() ) {
			return listStickers().length;
		}
		return 0;
	}

	@Override
    public String getPackageName() {
		return packageName;
	}

	/**
	 * The checks use the `packType` argument, not the stored `pluginType`, in the order filter,
	 * sticker, border. The first match wins, and if none matches the result is null.
	 */
	@Override
    public CharSequence getLabel( int packType ) {
		CharSequence label = null;
		if ( isFilter( packType ) ) {
			label = getDefaultFilterLabel();
		} else if ( isSticker( packType ) ) {
			label = getDefaultStickerLabel();
		} else if ( isBorder( packType ) ) {
			label = getDefaultBorderLabel();
		}
		return label;
	}

	@Override
    public Drawable getIcon( int packType ) {
		Drawable icon = null;
		if ( isFilter( packType ) ) {
			icon = getFilterIcon();
		} else if ( isSticker( packType ) ) {
			icon = getStickerIcon();
		} else if ( isBorder( packType ) ) {
			icon = getBorderIcon();
		}
		return icon;
	}

	/**
	 * Only border (4) and filter (1) codes resolve a per-item label. Sticker and other codes
	 * return null.
	 */
	public CharSequence getResourceLabel( int packType, CharSequence item ) {
		CharSequence label = null;
		switch ( packType ) {
			case 4:
				label = getBorderLabel( item );
				break;

			case 1:
				label = getFilterLabel( item );
				break;
		}
		return label;
	}

	@Override
    public int getPluginType() {
		return pluginType;
	}

	public boolean isFilter( int packType ) {
		return FeatherIntent$PluginType.isFilter( packType );
	}

	public boolean isSticker( int packType ) {
		return FeatherIntent$PluginType.isSticker( packType );
	}

	public boolean isBorder( int packType ) {
		return FeatherIntent$PluginType.isBorder( packType );
	}

	/**
	 * The source directory is chosen by the `packType` argument. The result is null when the
	 * application info is unavailable or the code matches none of the three types.
	 */
	public String getSourceDir( int packType ) {

		ApplicationInfo info = getApplicationInfo();
		if ( null != info ) {
			if ( FeatherIntent$PluginType.isSticker( packType ) ) {
				return getStickerSourceDir( info );
			} else if ( FeatherIntent$PluginType.isFilter( packType ) ) {
				return getFilterSourceDir( info );
			} else if ( FeatherIntent$PluginType.isBorder( packType ) ) {
				return getBorderSourceDir( info );
			}
		}
		return null;
	}
	
}
