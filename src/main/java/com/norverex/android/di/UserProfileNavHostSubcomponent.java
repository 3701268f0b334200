/*
 * Dagger Android injector for ActivityUserProfileNavHost; the nested Factory builds one injector
 * for each activity instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost;
import dagger.android.AndroidInjector;

public interface UserProfileNavHostSubcomponent extends AndroidInjector<ActivityUserProfileNavHost> {

    public interface Factory extends AndroidInjector.Factory<ActivityUserProfileNavHost> {
    }
}
