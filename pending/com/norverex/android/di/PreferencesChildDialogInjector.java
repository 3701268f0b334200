package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.AboutDialogFragment;
import dagger.android.b_2;

/**
 * Covers AboutDialogFragment; Builder repeats that type so both stay in step.
 */
public interface PreferencesChildDialogInjector extends b_2<AboutDialogFragment> {

    interface Builder extends b_2.b_3<AboutDialogFragment> {}
}
