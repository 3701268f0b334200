/*
 * Declares an injector for SoundConfigurationActivity and a nested factory type that builds one
 * from an activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dj.SoundConfigurationActivity;
import dagger.android.AndroidInjector;

public interface SoundConfigurationActivitySubcomponent extends AndroidInjector<SoundConfigurationActivity> {

    interface SoundConfigurationActivitySubcomponentBuilder extends AndroidInjector.Factory<SoundConfigurationActivity> {
    }

}
