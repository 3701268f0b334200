package com.norverex.android;

/** Resource holder: the menus its callers inflate. */
public final class MenuRes {
    public static final int authenticate = R.menu.authenticate;
    public static final int bottomNavigation = R.menu.bottom_navigation;
    public static final int groupProfileMenu = R.menu.group_profile_menu;
    public static final int chats = R.menu.chats;
}
