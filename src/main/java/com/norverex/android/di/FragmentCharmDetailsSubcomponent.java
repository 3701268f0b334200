/*
 * Declares the Dagger Android injector for FragmentCharmDetails and a nested factory whose create
 * call receives that fragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.fragment.FragmentCharmDetails;
import dagger.android.AndroidInjector;

public interface FragmentCharmDetailsSubcomponent extends AndroidInjector<FragmentCharmDetails> {
    interface FragmentCharmDetailsSubcomponentBuilder extends AndroidInjector.Factory<FragmentCharmDetails> {
    }
}
