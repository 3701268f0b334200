package com.norverex.android.gui.group.profile;

import android.app.Application;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.gui.chat.StringResolver;
import com.norverex.android.util.DeepLinkRouter;

import dagger.internal.Factory;

import q8.a_2;

/**
 * Dagger factory for ActivityGroupProfileViewModelImpl. It holds one provider per constructor
 * argument and only asks them for values when get() runs.
 */
public final class GroupProfileViewModel_Factory implements Factory<ActivityGroupProfileViewModelImpl> {
  private final a_2<FavoriteManager> favoritesManagerProvider;

  private final a_2<GroupRepo> groupRepoProvider;

  private final a_2<GroupMuteStore> groupMuteStoreProvider;

  private final a_2<ProfileStateSource> profileStateSourceProvider;

  private final a_2<StringResolver> stringResolverProvider;

  private final a_2<DeepLinkRouter> deepLinkRouterProvider;

  private final a_2<InfoSheetCallbacks> infoSheetCallbacksProvider;

  private final a_2<Application> applicationProvider;

  private final a_2<ProfileFlowTransformer> profileFlowTransformerProvider;

  private final a_2<AmLegitMemberInteractor> amLegitMemberInteractorProvider;

  private final a_2<GroupListRepo> groupListRepoProvider;

  private final a_2<JoinGroupViewModelImpl> joinGroupViewModelProvider;

  /**
   * The parameter order here, in create and in newInstance matches the view model constructor.
   * get() passes the values positionally in that order.
   */
  public GroupProfileViewModel_Factory(a_2<FavoriteManager> favoritesManagerProvider,
      a_2<GroupRepo> groupRepoProvider, a_2<GroupMuteStore> groupMuteStoreProvider,
      a_2<ProfileStateSource> profileStateSourceProvider,
      a_2<StringResolver> stringResolverProvider,
      a_2<DeepLinkRouter> deepLinkRouterProvider,
      a_2<InfoSheetCallbacks> infoSheetCallbacksProvider,
      a_2<Application> applicationProvider,
      a_2<ProfileFlowTransformer> profileFlowTransformerProvider,
      a_2<AmLegitMemberInteractor> amLegitMemberInteractorProvider,
      a_2<GroupListRepo> groupListRepoProvider,
      a_2<JoinGroupViewModelImpl> joinGroupViewModelProvider) {
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.groupRepoProvider = groupRepoProvider;
    this.groupMuteStoreProvider = groupMuteStoreProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.stringResolverProvider = stringResolverProvider;
    this.deepLinkRouterProvider = deepLinkRouterProvider;
    this.infoSheetCallbacksProvider = infoSheetCallbacksProvider;
    this.applicationProvider = applicationProvider;
    this.profileFlowTransformerProvider = profileFlowTransformerProvider;
    this.amLegitMemberInteractorProvider = amLegitMemberInteractorProvider;
    this.groupListRepoProvider = groupListRepoProvider;
    this.joinGroupViewModelProvider = joinGroupViewModelProvider;
  }

  /**
   * Static entry point that wraps the given providers. It does not build a view model yet.
   */
  public static GroupProfileViewModel_Factory create(
      a_2<FavoriteManager> favoritesManagerProvider, a_2<GroupRepo> groupRepoProvider,
      a_2<GroupMuteStore> groupMuteStoreProvider,
      a_2<ProfileStateSource> profileStateSourceProvider,
      a_2<StringResolver> stringResolverProvider,
      a_2<DeepLinkRouter> deepLinkRouterProvider,
      a_2<InfoSheetCallbacks> infoSheetCallbacksProvider,
      a_2<Application> applicationProvider,
      a_2<ProfileFlowTransformer> profileFlowTransformerProvider,
      a_2<AmLegitMemberInteractor> amLegitMemberInteractorProvider,
      a_2<GroupListRepo> groupListRepoProvider,
      a_2<JoinGroupViewModelImpl> joinGroupViewModelProvider) {
    return new GroupProfileViewModel_Factory(favoritesManagerProvider, groupRepoProvider, groupMuteStoreProvider, profileStateSourceProvider, stringResolverProvider, deepLinkRouterProvider, infoSheetCallbacksProvider, applicationProvider, profileFlowTransformerProvider, amLegitMemberInteractorProvider, groupListRepoProvider, joinGroupViewModelProvider);
  }

  /**
   * Builds the view model straight from ready values, without going through any provider.
   */
  public static ActivityGroupProfileViewModelImpl newInstance(FavoriteManager favoritesManager,
      GroupRepo groupRepo, GroupMuteStore groupMuteStore, ProfileStateSource profileStateSource,
      StringResolver stringResolver, DeepLinkRouter deepLinkRouter,
      InfoSheetCallbacks infoSheetCallbacks, Application application,
      ProfileFlowTransformer profileFlowTransformer,
      AmLegitMemberInteractor amLegitMemberInteractor, GroupListRepo groupListRepo,
      JoinGroupViewModelImpl joinGroupViewModel) {
    return new ActivityGroupProfileViewModelImpl(favoritesManager, groupRepo, groupMuteStore, profileStateSource, stringResolver, deepLinkRouter, infoSheetCallbacks, application, profileFlowTransformer, amLegitMemberInteractor, groupListRepo, joinGroupViewModel);
  }

  /**
   * Each call asks every provider again and returns a new view model. Nothing is cached here.
   */
  @Override
  public ActivityGroupProfileViewModelImpl get() {
    return newInstance(favoritesManagerProvider.get(), groupRepoProvider.get(), groupMuteStoreProvider.get(), profileStateSourceProvider.get(), stringResolverProvider.get(), deepLinkRouterProvider.get(), infoSheetCallbacksProvider.get(), applicationProvider.get(), profileFlowTransformerProvider.get(), amLegitMemberInteractorProvider.get(), groupListRepoProvider.get(), joinGroupViewModelProvider.get());
  }
}
