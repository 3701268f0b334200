/*
 * Dagger factory that builds ActivityGroupProfileViewModelImpl from twelve providers. The
 * constructor or create stores them. get() resolves them all at call time and passes the results
 * to newInstance, the single place the view model's constructor is invoked. Some provider names do
 * not match the types they supply: profileFlowTransformerProvider yields an
 * AmLegitMemberInteractor and amLegitMemberInteractorProvider yields a BecameMemberInteractor.
 * Pairing must follow the declared types, not the names.
 */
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

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, which extends Provider, so the component can hand this object to
 * anything that needs the view model on demand.
 */
public final class GroupProfileViewModel_Factory implements Factory<ActivityGroupProfileViewModelImpl> {
  private final Provider<FavoriteManager> favoritesManagerProvider;

  private final Provider<GroupRepo> groupRepoProvider;

  private final Provider<GroupMuteStore> groupMuteStoreProvider;

  private final Provider<ProfileStateSource> profileStateSourceProvider;

  private final Provider<StringResolver> stringResolverProvider;

  private final Provider<DeepLinkRouter> deepLinkRouterProvider;

  private final Provider<InfoSheetCallbacks> infoSheetCallbacksProvider;

  private final Provider<Application> applicationProvider;

  /**
   * Supplies the AmLegitMemberInteractor argument despite its name.
   */
  private final Provider<AmLegitMemberInteractor> profileFlowTransformerProvider;

  /**
   * Supplies the BecameMemberInteractor argument despite its name.
   */
  private final Provider<BecameMemberInteractor> amLegitMemberInteractorProvider;

  private final Provider<GroupListRepo> groupListRepoProvider;

  /**
   * A view model implementation is injected here as an ordinary dependency, so each get() takes
   * whatever instance its provider returns.
   */
  private final Provider<JoinGroupViewModelImpl> joinGroupViewModelProvider;

  public GroupProfileViewModel_Factory(Provider<FavoriteManager> favoritesManagerProvider,
      Provider<GroupRepo> groupRepoProvider, Provider<GroupMuteStore> groupMuteStoreProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<StringResolver> stringResolverProvider,
      Provider<DeepLinkRouter> deepLinkRouterProvider,
      Provider<InfoSheetCallbacks> infoSheetCallbacksProvider,
      Provider<Application> applicationProvider,
      Provider<AmLegitMemberInteractor> profileFlowTransformerProvider,
      Provider<BecameMemberInteractor> amLegitMemberInteractorProvider,
      Provider<GroupListRepo> groupListRepoProvider,
      Provider<JoinGroupViewModelImpl> joinGroupViewModelProvider) {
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
   * Static counterpart of the constructor that keeps the twelve providers in the same order.
   */
  public static GroupProfileViewModel_Factory create(
      Provider<FavoriteManager> favoritesManagerProvider, Provider<GroupRepo> groupRepoProvider,
      Provider<GroupMuteStore> groupMuteStoreProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<StringResolver> stringResolverProvider,
      Provider<DeepLinkRouter> deepLinkRouterProvider,
      Provider<InfoSheetCallbacks> infoSheetCallbacksProvider,
      Provider<Application> applicationProvider,
      Provider<AmLegitMemberInteractor> profileFlowTransformerProvider,
      Provider<BecameMemberInteractor> amLegitMemberInteractorProvider,
      Provider<GroupListRepo> groupListRepoProvider,
      Provider<JoinGroupViewModelImpl> joinGroupViewModelProvider) {
    return new GroupProfileViewModel_Factory(favoritesManagerProvider, groupRepoProvider, groupMuteStoreProvider, profileStateSourceProvider, stringResolverProvider, deepLinkRouterProvider, infoSheetCallbacksProvider, applicationProvider, profileFlowTransformerProvider, amLegitMemberInteractorProvider, groupListRepoProvider, joinGroupViewModelProvider);
  }

  public static ActivityGroupProfileViewModelImpl newInstance(FavoriteManager favoritesManager,
      GroupRepo groupRepo, GroupMuteStore groupMuteStore, ProfileStateSource profileStateSource,
      StringResolver stringResolver, DeepLinkRouter deepLinkRouter,
      InfoSheetCallbacks infoSheetCallbacks, Application application,
      AmLegitMemberInteractor profileFlowTransformer,
      BecameMemberInteractor amLegitMemberInteractor, GroupListRepo groupListRepo,
      JoinGroupViewModelImpl joinGroupViewModel) {
    // The argument order must follow the view model's constructor. The two interactor parameters
    // sit next to each other and their names are crossed, so they are the easiest pair to
    // misplace.
    return new ActivityGroupProfileViewModelImpl(favoritesManager, groupRepo, groupMuteStore, profileStateSource, stringResolver, deepLinkRouter, infoSheetCallbacks, application, profileFlowTransformer, amLegitMemberInteractor, groupListRepo, joinGroupViewModel);
  }

  @Override
  public ActivityGroupProfileViewModelImpl get() {
    // Resolves all twelve providers on each call, in constructor order, and builds a new view
    // model.
    return newInstance(favoritesManagerProvider.get(), groupRepoProvider.get(), groupMuteStoreProvider.get(), profileStateSourceProvider.get(), stringResolverProvider.get(), deepLinkRouterProvider.get(), infoSheetCallbacksProvider.get(), applicationProvider.get(), profileFlowTransformerProvider.get(), amLegitMemberInteractorProvider.get(), groupListRepoProvider.get(), joinGroupViewModelProvider.get());
  }
}
