/*
 * Names the app's bool resources; each constant is an R.bool id, and its true or false value is
 * read at run time through Resources.getBoolean, as NorverexApplication does for creditsEnabled.
 */
package com.norverex.android;

/** Resource holder: the bool resources its callers read. */
public final class AppBools {
    public static final int disableAllPopups = R.bool.disableAllPopups;
    public static final int rethrowOutOfMemory = R.bool.rethrowOutOfMemory;
    public static final int isTablet = R.bool.isTablet;
    /**
     * Same id as isTablet, since both read R.bool.isTablet, so the two names can never disagree.
     */
    public static final int TABLET_LAYOUT = R.bool.isTablet;
    public static final int split_pane_enabled = R.bool.split_pane_enabled;
    public static final int hideUmbDialogs = R.bool.hideUmbDialogs;
    public static final int showWhatsNewDialog = R.bool.showWhatsNewDialog;
    public static final int BOOLEAN_RESOURCE = R.bool.BOOLEAN_RESOURCE;
    public static final int show_version_name = R.bool.show_version_name;
    public static final int openCreditStoreExternally = R.bool.openCreditStoreExternally;
    public static final int creditsEnabled = R.bool.creditsEnabled;
    public static final int isRtl = R.bool.isRtl;
    public static final int is_production = R.bool.is_production;
}
