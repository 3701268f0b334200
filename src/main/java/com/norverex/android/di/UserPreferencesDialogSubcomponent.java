/*
 * Declares the Dagger Android injector for UrlBlacklistDialogFragment and a nested factory whose
 * create call receives that dialog fragment.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment;
import dagger.android.AndroidInjector;

public interface UserPreferencesDialogSubcomponent extends AndroidInjector<UrlBlacklistDialogFragment> {
    interface UserPreferencesDialogSubcomponentBuilder extends AndroidInjector.Factory<UrlBlacklistDialogFragment> {
    }
}
