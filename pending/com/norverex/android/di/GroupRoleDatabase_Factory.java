package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase;
import dagger.internal.e_2;
import dagger.internal.h_2;

/**
 * Each get() calls provideGroupRoleDatabase again with the application; nothing in this class
 * limits it to one database instance.
 */
public final class GroupRoleDatabase_Factory implements e_2<GroupRoleDatabase> {
  private final ApplicationModule module;

  private final q8.a_2<NorverexApplication> applicationProvider;

  public GroupRoleDatabase_Factory(ApplicationModule module,
      q8.a_2<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GroupRoleDatabase get() {
    return newInstance(module, applicationProvider.get());
  }

  public static GroupRoleDatabase_Factory create(ApplicationModule module,
      q8.a_2 applicationProvider) {
    return new GroupRoleDatabase_Factory(module, applicationProvider);
  }

  public static GroupRoleDatabase newInstance(ApplicationModule module,
      NorverexApplication application) {
    return h_2.f(module.provideGroupRoleDatabase(application));
  }
}
