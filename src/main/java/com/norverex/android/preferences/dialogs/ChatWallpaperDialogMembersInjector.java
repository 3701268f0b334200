/*
 * Sets ChatWallpaperDialog's profileRepository field directly through the static injectProfile;
 * the constructor only stores the Provider it is given.
 */
package com.norverex.android.preferences.dialogs;

import com.norverex.android.base.profiles.ProfileStateSource;

import javax.inject.Provider;

public final class ChatWallpaperDialogMembersInjector { public static void injectProfile(ChatWallpaperDialog dialog, ProfileStateSource profileRepository) { dialog.profileRepository = profileRepository; } private final Provider profileProvider;

  public ChatWallpaperDialogMembersInjector(Provider<ProfileStateSource> profileProvider2) { profileProvider = profileProvider2; }

}
