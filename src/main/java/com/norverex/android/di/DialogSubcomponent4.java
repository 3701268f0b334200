/*
 * Declares an injector for MessageTipDetailDialogFragment and a nested factory type that builds
 * one from a fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.MessageTipDetailDialogFragment;
import dagger.android.AndroidInjector;

public interface DialogSubcomponent4 extends AndroidInjector<MessageTipDetailDialogFragment> {

    interface DialogSubcomponentBuilder extends AndroidInjector.Factory<MessageTipDetailDialogFragment> {
    }

}
