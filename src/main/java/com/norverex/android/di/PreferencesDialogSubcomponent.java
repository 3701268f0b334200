package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.GroupAlertDialogFragment;

import dagger.android.AndroidInjector;

/**
 * Members injector for GroupAlertDialogFragment; the nested factory creates one for each fragment
 * instance.
 */
public interface PreferencesDialogSubcomponent extends AndroidInjector<GroupAlertDialogFragment> {

    interface PreferencesDialogSubcomponentFactory extends AndroidInjector.Factory<GroupAlertDialogFragment> {
    }
}
