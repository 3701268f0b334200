package com.norverex.android.gui.pages.nested;

import com.norverex.android.base.groupevents.GroupEventQueryService;
import com.norverex.android.base.model.store.ProductRepository;
import com.norverex.android.base.pages.PageRemoteSource;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.gui.util.GroupRoleCacheFactory;

import q8.a_2;

/**
 * Builds a NestedPage from nine dependencies covering groups, presence, group audio, group events,
 * products, contacts, profile state and group role caching. A new NestedPage is created on every
 * get(), and nothing is shared between calls.
 */
public final class NestedPageFactory implements dagger.internal.Factory<NestedPage> {
  private final a_2<PageRemoteSource> navigatorProvider;

  private final a_2<GroupRepo> groupRepoProvider;

  private final a_2<PresenceProfileStorage> presenceProfileStorageProvider;

  private final a_2<GroupAudioRepository> groupAudioRepositoryProvider;

  private final a_2<GroupEventQueryService> groupEventQueryServiceProvider;

  private final a_2<ProductRepository> productRepositoryProvider;

  private final a_2<ContactListRepo> contactListRepoProvider;

  private final a_2<ProfileStateSource> profileStateSourceProvider;

  private final a_2<GroupRoleCacheFactory> groupRoleCacheFactoryProvider;

  public NestedPageFactory(a_2<PageRemoteSource> navigatorProvider,
      a_2<GroupRepo> groupRepoProvider,
      a_2<PresenceProfileStorage> presenceProfileStorageProvider,
      a_2<GroupAudioRepository> groupAudioRepositoryProvider,
      a_2<GroupEventQueryService> groupEventQueryServiceProvider,
      a_2<ProductRepository> productRepositoryProvider,
      a_2<ContactListRepo> contactListRepoProvider,
      a_2<ProfileStateSource> profileStateSourceProvider,
      a_2<GroupRoleCacheFactory> groupRoleCacheFactoryProvider) {
    this.navigatorProvider = navigatorProvider;
    this.groupRepoProvider = groupRepoProvider;
    this.presenceProfileStorageProvider = presenceProfileStorageProvider;
    this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
    this.groupEventQueryServiceProvider = groupEventQueryServiceProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.contactListRepoProvider = contactListRepoProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.groupRoleCacheFactoryProvider = groupRoleCacheFactoryProvider;
  }

  @Override
  public NestedPage get() {
    // All nine get() calls run on each invocation, in the order listed, before the NestedPage
    // constructor runs. If one throws, the later ones are not called and no page is built.
    return newInstance(navigatorProvider.get(), groupRepoProvider.get(), presenceProfileStorageProvider.get(), groupAudioRepositoryProvider.get(), groupEventQueryServiceProvider.get(), productRepositoryProvider.get(), contactListRepoProvider.get(), profileStateSourceProvider.get(), groupRoleCacheFactoryProvider.get());
  }

  /**
   * Takes the same nine arguments in the same order as the constructor and returns a new factory
   * without checking them.
   */
  public static NestedPageFactory create(a_2<PageRemoteSource> navigatorProvider,
      a_2<GroupRepo> groupRepoProvider,
      a_2<PresenceProfileStorage> presenceProfileStorageProvider,
      a_2<GroupAudioRepository> groupAudioRepositoryProvider,
      a_2<GroupEventQueryService> groupEventQueryServiceProvider,
      a_2<ProductRepository> productRepositoryProvider,
      a_2<ContactListRepo> contactListRepoProvider,
      a_2<ProfileStateSource> profileStateSourceProvider,
      a_2<GroupRoleCacheFactory> groupRoleCacheFactoryProvider) {
    return new NestedPageFactory(navigatorProvider, groupRepoProvider, presenceProfileStorageProvider, groupAudioRepositoryProvider, groupEventQueryServiceProvider, productRepositoryProvider, contactListRepoProvider, profileStateSourceProvider, groupRoleCacheFactoryProvider);
  }

  /**
   * The parameter order must match the NestedPage constructor exactly, because the values are
   * forwarded by position. The PageRemoteSource goes first under the name navigator.
   */
  public static NestedPage newInstance(PageRemoteSource navigator, GroupRepo groupRepo,
      PresenceProfileStorage presenceProfileStorage, GroupAudioRepository groupAudioRepository,
      GroupEventQueryService groupEventQueryService, ProductRepository productRepository,
      ContactListRepo contactListRepo, ProfileStateSource profileStateSource,
      GroupRoleCacheFactory groupRoleCacheFactory) {
    return new NestedPage(navigator, groupRepo, presenceProfileStorage, groupAudioRepository, groupEventQueryService, productRepository, contactListRepo, profileStateSource, groupRoleCacheFactory);
  }
}
