/*
 * Member injector for ActivityMain, with a nested Builder serving as its AndroidInjector.Factory.
 */
package com.norverex.android.di;

import com.norverex.android.gui.activity.ActivityMain;

import dagger.android.AndroidInjector;

public interface ActivityMainSubcomponent extends AndroidInjector<ActivityMain> {

    interface Builder extends AndroidInjector.Factory<ActivityMain> {}
}
