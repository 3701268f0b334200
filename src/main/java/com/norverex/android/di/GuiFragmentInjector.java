/*
 * Dagger Android injector for HomeFragment, built through the nested Factory for each fragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.fragment.HomeFragment;
import dagger.android.AndroidInjector;

public interface GuiFragmentInjector extends AndroidInjector<HomeFragment> {

    public interface Factory extends AndroidInjector.Factory<HomeFragment> {
    }
}
