/*
 * Holds ids of the app's own theme attributes; what each yields is set by whichever theme is
 * active.
 */
package com.norverex.android;

/**
 * Theme attributes.
 */
public final class AttrRes {

    public static final int ATTR_CONTACT_AVATAR_PLACEHOLDER = R.attr.subscriberAvatarPlaceholder;
    public static final int ATTR_GROUP_AVATAR_PLACEHOLDER = R.attr.groupAvatarPlaceholder;
    public static final int ATTR_THEME = R.attr.themeDisplayName;

    private AttrRes() {
    }
}
