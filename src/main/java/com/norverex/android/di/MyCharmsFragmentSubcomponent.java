/*
 * Declares a dagger.android injector for FragmentMyCharms and a Builder factory that produces one
 * per fragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.userprofile.FragmentMyCharms;
import dagger.android.AndroidInjector;

public interface MyCharmsFragmentSubcomponent extends AndroidInjector<FragmentMyCharms> {
    interface Builder extends AndroidInjector.Factory<FragmentMyCharms> {}
}
