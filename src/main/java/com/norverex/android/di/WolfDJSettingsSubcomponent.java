/*
 * Member injector for WolfDJSettingsActivity; its nested Builder is the AndroidInjector.Factory
 * that creates it.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dj.WolfDJSettingsActivity;

import dagger.android.AndroidInjector;

public interface WolfDJSettingsSubcomponent extends AndroidInjector<WolfDJSettingsActivity> {

    interface Builder extends AndroidInjector.Factory<WolfDJSettingsActivity> {}
}
