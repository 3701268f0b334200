/*
 * Produces a PersonalEventListRepoImpl from AppModule2.provideLineupPersonalRepository, feeding it
 * the Android Application, a GroupRepo, a GroupEventQueryService and a MyEventStoreFactory. The
 * constructor or create stores the module with the four providers. get() asks each provider once,
 * in that order, and routes the values through the static providePersonalLineupRepository. Each
 * get() triggers a new module call, so any reuse of one repository comes from the module or the
 * providers.
 */
package com.norverex.android.di;

import android.app.Application;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.gui.group.event.lineup.personal.repo.PersonalEventListRepoImpl;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.event.MyEventStoreFactory;
import javax.inject.Provider;

public final class PersonalLineupRepositoryFactory implements Factory<PersonalEventListRepoImpl> {
  private final AppModule2 module;

  /**
   * Typed as android.app.Application rather than NorverexApplication, so this factory must be
   * given a provider for the platform Application type.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<GroupRepo> profileStorageProvider;

  private final Provider<GroupEventQueryService> groupEventsRepoProvider;

  private final Provider<MyEventStoreFactory> eventSourceProvider;

  public PersonalLineupRepositoryFactory(AppModule2 module,
      Provider<Application> applicationProvider, Provider<GroupRepo> profileStorageProvider,
      Provider<GroupEventQueryService> groupEventsRepoProvider,
      Provider<MyEventStoreFactory> eventSourceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.groupEventsRepoProvider = groupEventsRepoProvider;
    this.eventSourceProvider = eventSourceProvider;
  }

  @Override
  public PersonalEventListRepoImpl get() {
    // If one provider throws, the later providers are skipped and no repository is built.
    return providePersonalLineupRepository(module, applicationProvider.get(), profileStorageProvider.get(), groupEventsRepoProvider.get(), eventSourceProvider.get());
  }

  public static PersonalLineupRepositoryFactory create(AppModule2 module,
      Provider<Application> applicationProvider, Provider<GroupRepo> profileStorageProvider,
      Provider<GroupEventQueryService> groupEventsRepoProvider,
      Provider<MyEventStoreFactory> eventSourceProvider) {
    return new PersonalLineupRepositoryFactory(module, applicationProvider, profileStorageProvider, groupEventsRepoProvider, eventSourceProvider);
  }

  public static PersonalEventListRepoImpl providePersonalLineupRepository(AppModule2 instance,
      Application application, GroupRepo profileStorage, GroupEventQueryService groupEventsRepo,
      MyEventStoreFactory eventSource) {
    // Throws NullPointerException if provideLineupPersonalRepository returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLineupPersonalRepository(application, profileStorage, groupEventsRepo, eventSource));
  }
}
