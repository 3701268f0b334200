/*
 * Dagger factory that builds a ChatsViewModel on each request. It holds the module plus one
 * provider per dependency, and all of them are fixed at construction. get() asks each provider for
 * a value and passes the results by position to provideChatList, which forwards them unchanged to
 * the module and rejects a null result. Because every hand-off is positional, these lists must
 * stay in step: the fields, the constructor parameters, the create parameters, the provideChatList
 * parameters and the get() argument list. Adding a dependency means touching all five.
 */
package com.norverex.android.di;

import android.app.Application;
import com.norverex.android.base.favorites.FavoriteManager;
import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.spamfilter.SpamFilterController;
import com.norverex.android.base.subscriptions.BlockedListRepo;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.datastore.AccountDataStore;
import com.norverex.android.chats.presentation.ChatsViewModel;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.gui.util.ToastViewModel;
import com.norverex.android.notification.v2.NotificationRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

/**
 * Supplies ChatsViewModel from AppModule2.provideChatsViewModel, passing sixteen resolved
 * dependencies. Every get() resolves all of them and calls the module again, so this class never
 * hands out the same view model twice by itself.
 */
public final class ChatListFactory implements Factory<ChatsViewModel> {
  /**
   * Reused for every get(); it is final, so all view models built by one factory come from the
   * same module instance.
   */
  private final AppModule2 module;

  /**
   * First argument to the module. It is typed as the platform Application, unlike the database
   * factories in this package, which take NorverexApplication.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<GroupRoleCacheFactory> groupRoleCacheFactoryProvider;

  private final Provider<GroupAudioRepository> groupAudioRepositoryProvider;

  private final Provider<FavoriteManager> favoriteManagerProvider;

  private final Provider<ContactListRepo> contactListRepoProvider;

  private final Provider<BlockedListRepo> blockedListRepoProvider;

  private final Provider<ProfileStateSource> profileStateSourceProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<MessageStore> messageStoreProvider;

  private final Provider<SpamFilterController> spamFilterControllerProvider;

  private final Provider<UnreadCountersRepo> unreadCountersRepoProvider;

  /**
   * Resolved afresh on each get() like the rest. Whether two view models share a ToastViewModel
   * therefore depends on how that binding is scoped, not on this class.
   */
  private final Provider<ToastViewModel> toastViewModelProvider;

  /**
   * AccountDataStore is also a dependency of the Clearable supplied by SessionManagerFactory; each
   * factory resolves it through its own provider.
   */
  private final Provider<AccountDataStore> accountDataStoreProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  /**
   * This and defaultDispatcherProvider share the type CoroutineDispatcher, so the compiler cannot catch the two
   * being swapped. Keep io before default in the fields, the constructor, create, provideChatList
   * and get.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  /**
   * The second CoroutineDispatcher dependency, passed last to the module, after the io one.
   */
  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  /**
   * Order only matters to correctness where types repeat. Every other provider has a distinct
   * type, so a misplaced one fails to compile. The two CoroutineDispatcher providers must stay in io-then-default
   * order.
   */
  public ChatListFactory(AppModule2 module, Provider<Application> applicationProvider,
      Provider<GroupRoleCacheFactory> groupRoleCacheFactoryProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<MessageStore> messageStoreProvider,
      Provider<SpamFilterController> spamFilterControllerProvider,
      Provider<UnreadCountersRepo> unreadCountersRepoProvider,
      Provider<ToastViewModel> toastViewModelProvider,
      Provider<AccountDataStore> accountDataStoreProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    // The constructor only stores references, and no provider is called until get(). A provider
    // that cannot supply a value therefore shows up only when a view model is requested.
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.groupRoleCacheFactoryProvider = groupRoleCacheFactoryProvider;
    this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.contactListRepoProvider = contactListRepoProvider;
    this.blockedListRepoProvider = blockedListRepoProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageStoreProvider = messageStoreProvider;
    this.spamFilterControllerProvider = spamFilterControllerProvider;
    this.unreadCountersRepoProvider = unreadCountersRepoProvider;
    this.toastViewModelProvider = toastViewModelProvider;
    this.accountDataStoreProvider = accountDataStoreProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    // Once this runs every field is set, and since all are final the factory's state never
    // changes. get() can be called any number of times, each call independent of the others.
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  /**
   * Mirrors the constructor exactly, including the io-then-default order of the two CoroutineDispatcher
   * providers.
   */
  public static ChatListFactory create(AppModule2 module,
      Provider<Application> applicationProvider,
      Provider<GroupRoleCacheFactory> groupRoleCacheFactoryProvider,
      Provider<GroupAudioRepository> groupAudioRepositoryProvider,
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<ContactListRepo> contactListRepoProvider,
      Provider<BlockedListRepo> blockedListRepoProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<ConversationRepository> conversationRepositoryProvider,
      Provider<MessageStore> messageStoreProvider,
      Provider<SpamFilterController> spamFilterControllerProvider,
      Provider<UnreadCountersRepo> unreadCountersRepoProvider,
      Provider<ToastViewModel> toastViewModelProvider,
      Provider<AccountDataStore> accountDataStoreProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    // Arguments are forwarded in parameter order with no checks. A null provider is stored as is
    // and only surfaces as a NullPointerException when get() dereferences it.
    return new ChatListFactory(module, applicationProvider, groupRoleCacheFactoryProvider, groupAudioRepositoryProvider, favoriteManagerProvider, contactListRepoProvider, blockedListRepoProvider, profileStateSourceProvider, conversationRepositoryProvider, messageStoreProvider, spamFilterControllerProvider, unreadCountersRepoProvider, toastViewModelProvider, accountDataStoreProvider, notificationRepositoryProvider, ioDispatcherProvider, defaultDispatcherProvider);
  }

  /**
   * Public and static, so a caller that already holds the sixteen values can build the view model
   * without a factory instance or any providers.
   */
  public static ChatsViewModel provideChatList(AppModule2 instance, Application application,
      GroupRoleCacheFactory groupRoleCacheFactory, GroupAudioRepository groupAudioRepository,
      FavoriteManager favoriteManager, ContactListRepo contactListRepo,
      BlockedListRepo blockedListRepo, ProfileStateSource profileStateSource,
      ConversationRepository conversationRepository, MessageStore messageStore,
      SpamFilterController spamFilterController, UnreadCountersRepo unreadCountersRepo,
      ToastViewModel toastViewModel, AccountDataStore accountDataStore,
      NotificationRepository notificationRepository, CoroutineDispatcher ioDispatcher,
      CoroutineDispatcher defaultDispatcher) {
    // The module's result goes through checkNotNullFromProvides, which throws NullPointerException
    // on null; otherwise the same reference is returned untouched.
    return Preconditions.checkNotNullFromProvides(instance.provideChatsViewModel(application, groupRoleCacheFactory, groupAudioRepository, favoriteManager, contactListRepo, blockedListRepo, profileStateSource, conversationRepository, messageStore, spamFilterController, unreadCountersRepo, toastViewModel, accountDataStore, notificationRepository, ioDispatcher, defaultDispatcher));
  }

  @Override
  public ChatsViewModel get() {
    // Java evaluates these arguments left to right, so the providers are queried in the order
    // shown, application first and default dispatcher last. If any provider throws, the ones after
    // it are not queried and no view model is built. For example, passing
    // defaultDispatcherProvider.get() in the fifteenth slot would still compile, but the module
    // would receive the default dispatcher where it expects the io one.
    return provideChatList(module, applicationProvider.get(), groupRoleCacheFactoryProvider.get(), groupAudioRepositoryProvider.get(), favoriteManagerProvider.get(), contactListRepoProvider.get(), blockedListRepoProvider.get(), profileStateSourceProvider.get(), conversationRepositoryProvider.get(), messageStoreProvider.get(), spamFilterControllerProvider.get(), unreadCountersRepoProvider.get(), toastViewModelProvider.get(), accountDataStoreProvider.get(), notificationRepositoryProvider.get(), ioDispatcherProvider.get(), defaultDispatcherProvider.get());
  }
}
