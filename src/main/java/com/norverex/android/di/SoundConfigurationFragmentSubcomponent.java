/*
 * Declares a dagger.android injector for SoundConfigurationFragment and a Builder factory typed to
 * that same fragment.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dj.SoundConfigurationFragment;
import dagger.android.AndroidInjector;

public interface SoundConfigurationFragmentSubcomponent extends AndroidInjector<SoundConfigurationFragment> {
    interface Builder extends AndroidInjector.Factory<SoundConfigurationFragment> {
    }
}
