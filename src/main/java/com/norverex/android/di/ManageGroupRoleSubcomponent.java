/*
 * Dagger Android member injector for ActivityManageGroupRole; its nested Builder extends
 * AndroidInjector.Factory to create it.
 */
package com.norverex.android.di;

import com.norverex.android.group.grouprole.ActivityManageGroupRole;

import dagger.android.AndroidInjector;

public interface ManageGroupRoleSubcomponent extends AndroidInjector<ActivityManageGroupRole> {

    interface Builder extends AndroidInjector.Factory<ActivityManageGroupRole> {}
}
