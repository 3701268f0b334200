/*
 * Declares the Dagger Android injector for ActivityGroupProfile and a nested factory whose create
 * call takes that instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import dagger.android.AndroidInjector;

public interface ActivityGroupProfileSubcomponent extends AndroidInjector<ActivityGroupProfile> {
    interface ActivityGroupProfileSubcomponentBuilder extends AndroidInjector.Factory<ActivityGroupProfile> {
    }
}
