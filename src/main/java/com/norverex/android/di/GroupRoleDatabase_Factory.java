/*
 * Supplies the GroupRoleDatabase by passing the application from its provider to
 * ApplicationModule.provideGroupRoleDatabase. Unlike the AppModule2 factories in this package, it
 * is bound to ApplicationModule. get() resolves the application on each call, and newInstance
 * makes the module call.
 */
package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GroupRoleDatabase_Factory implements Factory<GroupRoleDatabase> {
  private final ApplicationModule module;

  private final Provider<NorverexApplication> applicationProvider;

  public GroupRoleDatabase_Factory(ApplicationModule module,
      Provider<NorverexApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GroupRoleDatabase get() {
    return newInstance(module, applicationProvider.get());
  }

  public static GroupRoleDatabase_Factory create(ApplicationModule module,
      Provider applicationProvider) {
    return new GroupRoleDatabase_Factory(module, applicationProvider);
  }

  public static GroupRoleDatabase newInstance(ApplicationModule module,
      NorverexApplication application) {
    // If provideGroupRoleDatabase returns null, checkNotNullFromProvides throws a
    // NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(module.provideGroupRoleDatabase(application));
  }
}
