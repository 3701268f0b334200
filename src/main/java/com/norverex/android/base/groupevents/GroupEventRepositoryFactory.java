/*
 * Dagger factory for GroupEventInteractorImpl, which depends on a GroupEventService, a
 * GroupEventDatabase and a GroupEventRequestor. get() takes one value from each provider on every
 * call and forwards them in that order to newInstance, which calls the constructor directly.
 * create only stores the providers. Because the providers are read on every get(), whether
 * interactors share these three dependencies is decided by how the providers themselves are
 * scoped.
 */
package com.norverex.android.base.groupevents;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GroupEventRepositoryFactory implements Factory<GroupEventInteractorImpl> {
  private final Provider<GroupEventService> controllerProvider;

  private final Provider<GroupEventDatabase> databaseProvider;

  private final Provider<GroupEventRequestor> serviceProvider;

  public GroupEventRepositoryFactory(Provider<GroupEventService> controllerProvider,
      Provider<GroupEventDatabase> databaseProvider,
      Provider<GroupEventRequestor> serviceProvider) {
    this.controllerProvider = controllerProvider;
    this.databaseProvider = databaseProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public GroupEventInteractorImpl get() {
    return newInstance(controllerProvider.get(), databaseProvider.get(), serviceProvider.get());
  }

  public static GroupEventRepositoryFactory create(Provider<GroupEventService> controllerProvider,
      Provider<GroupEventDatabase> databaseProvider,
      Provider<GroupEventRequestor> serviceProvider) {
    return new GroupEventRepositoryFactory(controllerProvider, databaseProvider, serviceProvider);
  }

  public static GroupEventInteractorImpl newInstance(GroupEventService controller,
      GroupEventDatabase database, GroupEventRequestor service) {
    return new GroupEventInteractorImpl(controller, database, service);
  }
}
