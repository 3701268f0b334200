package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment;
import dagger.android.AndroidInjector;

/**
 * Covers AboutNorverexDialogFragment; Builder repeats that type so both stay in step.
 */
public interface PreferencesChildDialogInjector extends AndroidInjector<AboutNorverexDialogFragment> {

    interface Builder extends AndroidInjector.Factory<AboutNorverexDialogFragment> {}
}
