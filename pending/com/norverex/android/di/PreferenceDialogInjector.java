package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import dagger.android.b_2;

/**
 * Builder below must keep ChatWallpaperDialog as its type argument, matching this interface.
 */
public interface PreferenceDialogInjector extends b_2<ChatWallpaperDialog> {

    interface Builder extends b_2.b_3<ChatWallpaperDialog> {
    }
}
