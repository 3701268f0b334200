/*
 * Builds a GroupEventCreateViewModel from five providers: an Application, a ProfileStateSource, a
 * GroupEventStore, a PresenceProfileStorage and a CoroutineDispatcher. The constructor and create
 * only keep the providers. Each get() resolves all five and forwards the values through
 * newInstance, so every call yields a new view model.
 */
package com.norverex.android.gui.group.event.change.create;

import android.app.Application;

import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class CreateGroupEventFactory implements Factory<GroupEventCreateViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<ProfileStateSource> profileStateProvider;

  private final Provider<GroupEventStore> groupEventStoreProvider;

  /**
   * This is the same PresenceProfileStorage type that HomeFragmentFactory takes from
   * storageProvider. Whether both receive the same instance depends on the providers.
   */
  private final Provider<PresenceProfileStorage> presenceProfileStorageProvider;

  /**
   * Supplies a CoroutineDispatcher. HomeFragmentFactory names its CoroutineDispatcher provider
   * coroutineScopeProvider.
   */
  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  public CreateGroupEventFactory(Provider<Application> applicationProvider,
      Provider<ProfileStateSource> profileStateProvider,
      Provider<GroupEventStore> groupEventStoreProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    // None of the providers is called or null-checked here, so a null provider shows up as a
    // NullPointerException in get().
    this.applicationProvider = applicationProvider;
    this.profileStateProvider = profileStateProvider;
    this.groupEventStoreProvider = groupEventStoreProvider;
    this.presenceProfileStorageProvider = presenceProfileStorageProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  public static CreateGroupEventFactory create(Provider<Application> applicationProvider,
      Provider<ProfileStateSource> profileStateProvider,
      Provider<GroupEventStore> groupEventStoreProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    return new CreateGroupEventFactory(applicationProvider, profileStateProvider, groupEventStoreProvider, presenceProfileStorageProvider, coroutineDispatcherProvider);
  }

  /**
   * Arguments are passed by position. The value from presenceProfileStorageProvider arrives as
   * profileStorage, and the CoroutineDispatcher value must stay last.
   */
  public static GroupEventCreateViewModel newInstance(Application application,
      ProfileStateSource profileState, GroupEventStore groupEventStore,
      PresenceProfileStorage profileStorage, CoroutineDispatcher coroutineDispatcher) {
    return new GroupEventCreateViewModel(application, profileState, groupEventStore, profileStorage, coroutineDispatcher);
  }

  @Override
  public GroupEventCreateViewModel get() {
    // Providers are asked left to right, matching the constructor order. A provider that throws
    // stops the call before the later ones run.
    return newInstance(applicationProvider.get(), profileStateProvider.get(), groupEventStoreProvider.get(), presenceProfileStorageProvider.get(), coroutineDispatcherProvider.get());
  }
}
