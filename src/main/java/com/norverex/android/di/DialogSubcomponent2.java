/*
 * Dagger Android injector for VerifyAccountDialogFragment, plus a nested factory interface that
 * creates it from the dialog instance.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.dialogs.VerifyAccountDialogFragment;
import dagger.android.AndroidInjector;

public interface DialogSubcomponent2 extends AndroidInjector<VerifyAccountDialogFragment> {
    interface DialogSubcomponentBuilder extends AndroidInjector.Factory<VerifyAccountDialogFragment> {
    }
}
