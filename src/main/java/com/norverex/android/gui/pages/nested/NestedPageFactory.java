/*
 * Supplies PagesCollectionRepository instances through Dagger's Factory interface from nine held
 * providers, covering page remote data, group and presence storage, group audio, group events,
 * products, contact lists, profile state and a group role cache factory. get() resolves every
 * provider once, in constructor order, and newInstance forwards the nine values unchanged to the
 * repository constructor. Nothing is cached here, so each get() builds a separate repository.
 * Whether two repositories share a dependency depends only on how each provider is bound.
 */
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

import javax.inject.Provider;

public final class NestedPageFactory implements dagger.internal.Factory<PagesCollectionRepository> {
  /**
   * Despite its name, this yields a PageRemoteSource, which is passed first as the navigator
   * argument.
   */
  private final Provider<PageRemoteSource> navigatorProvider;

  private final Provider<GroupRepo> groupRepoProvider;

  private final Provider<PresenceProfileStorage> presenceProfileStorageProvider;

  private final Provider<GroupAudioRepository> groupAudioRepositoryProvider;

  private final Provider<GroupEventQueryService> groupEventQueryServiceProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<ProfileStateSource> profileStateSourceProvider;

  /**
   * This comes last in every argument list. All nine parameter types are distinct, so reordering
   * the providers here or in create breaks compilation instead of silently swapping values.
   */
  private final Provider<GroupRoleCacheFactory> groupRoleCacheFactoryProvider;

  /**
   * The constructor only stores the providers. None is queried until get() runs, so building the
   * factory never triggers the creation of any dependency.
   */
  public NestedPageFactory(Provider<PageRemoteSource> navigatorProvider,
      Provider<GroupRepo> groupRepoProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<GroupEventQueryService> groupEventQueryServiceProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<GroupRoleCacheFactory> groupRoleCacheFactoryProvider) {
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
  public PagesCollectionRepository get() {
    // The arguments are evaluated left to right, so if one provider throws, the providers after it
    // are never queried and no repository is built.
    return newInstance(navigatorProvider.get(), groupRepoProvider.get(), presenceProfileStorageProvider.get(), groupAudioRepositoryProvider.get(), groupEventQueryServiceProvider.get(), productRepositoryProvider.get(), contactListRepoProvider.get(), profileStateSourceProvider.get(), groupRoleCacheFactoryProvider.get());
  }

  /**
   * This does the same as calling the constructor, exposed as a static entry point with the
   * identical nine-provider signature.
   */
  public static NestedPageFactory create(Provider<PageRemoteSource> navigatorProvider,
      Provider<GroupRepo> groupRepoProvider,
      Provider<PresenceProfileStorage> presenceProfileStorageProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<GroupEventQueryService> groupEventQueryServiceProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<GroupRoleCacheFactory> groupRoleCacheFactoryProvider) {
    return new NestedPageFactory(navigatorProvider, groupRepoProvider, presenceProfileStorageProvider, groupAudioRepositoryProvider, groupEventQueryServiceProvider, productRepositoryProvider, contactListRepoProvider, profileStateSourceProvider, groupRoleCacheFactoryProvider);
  }

  /**
   * Builds the repository straight from values already built, without touching any provider. No
   * argument is checked for null here.
   */
  public static PagesCollectionRepository newInstance(PageRemoteSource navigator, GroupRepo groupRepo,
      PresenceProfileStorage presenceProfileStorage, GroupAudioRepository groupAudioRepository,
      GroupEventQueryService groupEventQueryService, ProductRepository productRepository,
      ContactListRepo contactListRepo, ProfileStateSource profileStateSource,
      GroupRoleCacheFactory groupRoleCacheFactory) {
    return new PagesCollectionRepository(navigator, groupRepo, presenceProfileStorage, groupAudioRepository, groupEventQueryService, productRepository, contactListRepo, profileStateSource, groupRoleCacheFactory);
  }
}
