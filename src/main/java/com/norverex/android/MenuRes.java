/*
 * Every constant is an R.menu id; toolbar and selection menus come in pairs for contacts and
 * groups, plus single menus for other screens.
 */
package com.norverex.android;

/** Resource holder: the menus its callers inflate. */
public final class MenuRes {
    public static final int authenticate = R.menu.authenticate;
    public static final int bottomNavigation = R.menu.bottom_navigation;
    public static final int groupProfileMenu = R.menu.group_profile_menu;
    /**
     * TOOLBAR and ACTION_MODE are the contacts menus, R.menu.contacts_toolbar and
     * R.menu.contacts_selection; groups_toolbar and groups_selection are the group counterparts
     * just above.
     */
    public static final int TOOLBAR = R.menu.contacts_toolbar;
    public static final int ACTION_MODE = R.menu.contacts_selection;
    public static final int groups_selection = R.menu.groups_selection;
    public static final int groups_toolbar = R.menu.groups_toolbar;
    /**
     * blockedActionMenu is R.menu.blocked_selection, and toolbarMenu below is
     * R.menu.image_sending_options.
     */
    public static final int blockedActionMenu = R.menu.blocked_selection;
    public static final int chats = R.menu.chats;
    public static final int group_change = R.menu.group_change;
    public static final int toolbarMenu = R.menu.image_sending_options;
    public static final int home = R.menu.home;
    public static final int userProfile = R.menu.user_profile;
    public static final int soundConfiguration = R.menu.sound_configuration;
    public static final int myCharmsToolbar = R.menu.my_charms_toolbar;
    public static final int user_profile_edit = R.menu.user_profile_edit;
}
