/*
 * Member injector for ActivityMembers, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package com.norverex.android.di;

import com.norverex.android.group.members.ActivityMembers;

import dagger.android.AndroidInjector;

public interface MembersSubcomponent extends AndroidInjector<ActivityMembers> {

    interface Builder extends AndroidInjector.Factory<ActivityMembers> {}
}
