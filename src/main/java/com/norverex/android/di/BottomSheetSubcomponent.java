/*
 * Declares a dagger.android injector for ContactableBottomSheetDialogFragment, with a Builder that
 * creates that injector from a fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment;
import dagger.android.AndroidInjector;

public interface BottomSheetSubcomponent extends AndroidInjector<ContactableBottomSheetDialogFragment> {
    interface Builder extends AndroidInjector.Factory<ContactableBottomSheetDialogFragment> {
    }
}
