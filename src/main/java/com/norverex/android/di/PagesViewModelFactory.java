/*
 * Builds a PageContainerViewModelImpl by collecting thirteen dependencies and handing them, with
 * AppModule2, to its providePagesViewModel method. The constructor or create stores one provider
 * per dependency. Each get() calls every provider once and forwards the values through the static
 * providePagesViewModel, which also serves callers that already hold the values. The thirteen
 * appear in one fixed order across the constructor, create, get and both providePagesViewModel
 * methods, and that order decides which value lands in which module parameter. No view model is
 * kept between calls.
 */
package com.norverex.android.di;

import app.analytics.InfoSheetCallbacks;
import com.norverex.android.NorverexApplication;
import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.groupevents.GroupEventStore;
import com.norverex.android.base.model.store.ProductRepository;
import com.norverex.android.base.pages.PagesFlattenedElementRepo;
import com.norverex.android.base.pages.PagesFlowProvider;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.pages.nested.PagesNestedSource;
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl;
import com.norverex.android.gui.userprofile.UserProfileGateway;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PagesViewModelFactory implements Factory<PageContainerViewModelImpl> {
  private final AppModule2 module;

  private final Provider<PagesNestedSource> nestedRouterProvider;

  private final Provider<NorverexApplication> applicationProvider;

  /**
   * Yields the SettingsDataStore that the module receives as datastore.
   */
  private final Provider<SettingsDataStore> datastoreProvider;

  private final Provider<GroupEventStore> groupEventsProvider;

  /**
   * Yields the ProfileStateSource forwarded as profiles.
   */
  private final Provider<ProfileStateSource> profilesProvider;

  private final Provider<PagesFlowProvider> pagesProvider;

  private final Provider<UserProfileGateway> userProfileProvider;

  private final Provider<PagesFlattenedElementRepo> pageRepositoryProvider;

  /**
   * Yields a GroupRepo, forwarded as profileStorage; the next field yields a GroupAudioRepository,
   * forwarded as profileStore.
   */
  private final Provider<GroupRepo> profileStorageProvider;

  private final Provider<GroupAudioRepository> profileStoreProvider;

  /**
   * This GroupEventQueryService is separate from the GroupEventStore above, and the two go to
   * different module parameters, groupEventsRepo and groupEvents.
   */
  private final Provider<GroupEventQueryService> groupEventsRepoProvider;

  /**
   * Yields the ProductRepository that reaches the module as modelStore.
   */
  private final Provider<ProductRepository> modelStoreProvider;

  /**
   * Yields InfoSheetCallbacks, passed last as config.
   */
  private final Provider<InfoSheetCallbacks> configProvider;

  /**
   * Only stores the providers; no provider is called until get(), so construction builds no
   * dependency.
   */
  public PagesViewModelFactory(AppModule2 module,
      Provider<PagesNestedSource> nestedRouterProvider,
      Provider<NorverexApplication> applicationProvider,
      Provider<SettingsDataStore> datastoreProvider,
      Provider<GroupEventStore> groupEventsProvider,
      Provider<ProfileStateSource> profilesProvider,
      Provider<PagesFlowProvider> pagesProvider,
      Provider<UserProfileGateway> userProfileProvider,
      Provider<PagesFlattenedElementRepo> pageRepositoryProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<GroupAudioRepository> profileStoreProvider,
      Provider<GroupEventQueryService> groupEventsRepoProvider,
      Provider<ProductRepository> modelStoreProvider, Provider<InfoSheetCallbacks> configProvider) {
    this.module = module;
    this.nestedRouterProvider = nestedRouterProvider;
    this.applicationProvider = applicationProvider;
    this.datastoreProvider = datastoreProvider;
    this.groupEventsProvider = groupEventsProvider;
    this.profilesProvider = profilesProvider;
    this.pagesProvider = pagesProvider;
    this.userProfileProvider = userProfileProvider;
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.profileStorageProvider = profileStorageProvider;
    this.profileStoreProvider = profileStoreProvider;
    this.groupEventsRepoProvider = groupEventsRepoProvider;
    this.modelStoreProvider = modelStoreProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PageContainerViewModelImpl get() {
    // Java evaluates these arguments left to right, so providers are asked in field order from
    // nestedRouter to config. If one throws, the providers after it are not asked and the module
    // is never called. Every get() repeats all thirteen lookups.
    return providePagesViewModel(module, nestedRouterProvider.get(), applicationProvider.get(), datastoreProvider.get(), groupEventsProvider.get(), profilesProvider.get(), pagesProvider.get(), userProfileProvider.get(), pageRepositoryProvider.get(), profileStorageProvider.get(), profileStoreProvider.get(), groupEventsRepoProvider.get(), modelStoreProvider.get(), configProvider.get());
  }

  /**
   * Static entry point with the same parameter order as the constructor, which it calls unchanged.
   */
  public static PagesViewModelFactory create(AppModule2 module,
      Provider<PagesNestedSource> nestedRouterProvider,
      Provider<NorverexApplication> applicationProvider,
      Provider<SettingsDataStore> datastoreProvider,
      Provider<GroupEventStore> groupEventsProvider,
      Provider<ProfileStateSource> profilesProvider,
      Provider<PagesFlowProvider> pagesProvider,
      Provider<UserProfileGateway> userProfileProvider,
      Provider<PagesFlattenedElementRepo> pageRepositoryProvider,
      Provider<GroupRepo> profileStorageProvider,
      Provider<GroupAudioRepository> profileStoreProvider,
      Provider<GroupEventQueryService> groupEventsRepoProvider,
      Provider<ProductRepository> modelStoreProvider,
      Provider<InfoSheetCallbacks> configProvider) {
    return new PagesViewModelFactory(module, nestedRouterProvider, applicationProvider, datastoreProvider, groupEventsProvider, profilesProvider, pagesProvider, userProfileProvider, pageRepositoryProvider, profileStorageProvider, profileStoreProvider, groupEventsRepoProvider, modelStoreProvider, configProvider);
  }

  public static PageContainerViewModelImpl providePagesViewModel(AppModule2 instance,
      PagesNestedSource nestedRouter, NorverexApplication application,
      SettingsDataStore datastore, GroupEventStore groupEvents, ProfileStateSource profiles,
      PagesFlowProvider pages, UserProfileGateway userProfile,
      PagesFlattenedElementRepo pageRepository, GroupRepo profileStorage,
      GroupAudioRepository profileStore, GroupEventQueryService groupEventsRepo,
      ProductRepository modelStore, InfoSheetCallbacks config) {
    // The module's return value is checked for null, and a NullPointerException is thrown if it is
    // null, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePagesViewModel(nestedRouter, application, datastore, groupEvents, profiles, pages, userProfile, pageRepository, profileStorage, profileStore, groupEventsRepo, modelStore, config));
  }
}
