/*
 * Dagger Android member injector for ActivityGroupEventProfile, created through the nested Builder
 * factory interface.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile;

import dagger.android.AndroidInjector;

public interface GroupEventProfileSubcomponent extends AndroidInjector<ActivityGroupEventProfile> {

    interface Builder extends AndroidInjector.Factory<ActivityGroupEventProfile> {}
}
