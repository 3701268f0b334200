/*
 * Names layout ids for inflation, each an R.layout entry, for the contacts, main activity and
 * profile URL editing screens.
 */
package com.norverex.android;

/**
 * Layout ids.
 */
public final class LayoutIds {

    public static final int contactListLayout = R.layout.fragment_contacts;
    /**
     * Points at R.layout.dialog_url_blacklist, not at a contacts layout.
     */
    public static final int contactSearchLayout = R.layout.dialog_url_blacklist;

    private LayoutIds() {
    }
    public static final int ACTIVITY_MAIN = R.layout.activity_main;
    public static final int profileUrlItem = R.layout.profile_url_item;
    public static final int fragment_user_profile_edit = R.layout.fragment_user_profile_edit;
    public static final int profile_url_field = R.layout.profile_url_field;
}
