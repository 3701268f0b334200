/*
 * Declares an injector for ActivitySplash and a nested factory type that builds one from the
 * activity.
 */
package com.norverex.android.di;

import com.norverex.android.gui.activity.ActivitySplash;
import dagger.android.AndroidInjector;

public interface ActivitySplashSubcomponent extends AndroidInjector<ActivitySplash> {

    interface ActivitySplashSubcomponentBuilder extends AndroidInjector.Factory<ActivitySplash> {
    }

}
