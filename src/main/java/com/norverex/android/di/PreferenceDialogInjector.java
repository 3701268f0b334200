/*
 * Declares a dagger.android injector for ChatWallpaperDialog and a Builder factory typed to that
 * dialog.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import dagger.android.AndroidInjector;

public interface PreferenceDialogInjector extends AndroidInjector<ChatWallpaperDialog> {

    interface Builder extends AndroidInjector.Factory<ChatWallpaperDialog> {
    }
}
