package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.audiostageadminpanel.presentation.PresenterCreator;
import com.norverex.android.audiostageadminpanel.presentation.ScopedPresenterFactoryImpl;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory2;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayProvider;
import com.norverex.android.audiostageadminpanel.presentation.gateway.GatewayPresenterFactory;
import com.norverex.android.base.charm.CharmManagerFactory;
import com.norverex.android.base.connection.request.batch.RequestBatchFactory;
import com.norverex.android.base.groupcategory.GroupCategoryLocalStoreFactory;
import com.norverex.android.base.groupcategory.GroupCategoryRepositoryFactory;
import com.norverex.android.base.groupcategory.GroupCategoryUseCaseFactory;
import com.norverex.android.base.groupevents.GroupEventRepositoryFactory;
import com.norverex.android.base.members.GroupMembersFactory;
import com.norverex.android.base.members.MemberHolderFactory;
import com.norverex.android.base.model.message.ConversationManagerFactory;
import com.norverex.android.base.model.message.SpamFilteredMessageFactory;
import com.norverex.android.base.model.repo.v2.DefaultInstanceFactory;
import com.norverex.android.base.model.repo.v2.RepositoryFactory;
import com.norverex.android.base.model.store.StoreFactory;
import com.norverex.android.base.model.store.network.BatchRequestStoreFactory;
import com.norverex.android.base.model.store.network.ConnectionStoreFactory;
import com.norverex.android.base.model.store.storage.ProductDaoFactory;
import com.norverex.android.base.model.store.storage.ProductProfileDaoFactory;
import com.norverex.android.base.pages.PageManager_Factory;
import com.norverex.android.component.presentation.ComponentViewModelFactory;
import com.norverex.android.firstgroup.presentation.FirstGroupAudioFactory;
import com.norverex.android.firstgroup.presentation.FirstGroupMessageFactory;
import com.norverex.android.firstgroup.presentation.FirstGroupPreferencesFactory;
import com.norverex.android.firstgroup.presentation.FirstGroupPresenterFactory;
import com.norverex.android.firstgroup.presentation.FirstGroupSettingsFactory;
import com.norverex.android.firstgroup.presentation.FirstGroupViewModelFactory;
import com.norverex.android.gui.achievements.viewmodel.AchievementsViewModelFactory;
import com.norverex.android.gui.authentication.analytics.AuthAnalyticsFactory;
import com.norverex.android.gui.authentication.remote.AuthRemoteFactory;
import com.norverex.android.gui.authentication.remote.AuthStoreFactory;
import com.norverex.android.gui.authentication.wrappers.WrapperProviderFactory;
import com.norverex.android.gui.blocked.BlockedPresenterFactory;
import com.norverex.android.gui.blocked.repo.BlockedRepositoryFactory;
import com.norverex.android.gui.chat.edithistory.EditHistoryViewModelFactory;
import com.norverex.android.gui.contacts.ContactsViewModelFactory;
import com.norverex.android.gui.contacts.repo.ContactsRepoFactory;
import com.norverex.android.gui.dialog.AppServiceFactory;
import com.norverex.android.gui.dialog.DialogViewModelFactory;
import com.norverex.android.gui.dialog.ProfileDialogFactory;
import com.norverex.android.gui.dialog.SessionViewModelFactory;
import com.norverex.android.gui.fragment.ApplicationSubscriptionFactory;
import com.norverex.android.gui.fragment.CharmInventoryViewModelFactory;
import com.norverex.android.gui.fragment.ScopedTaskFactory;
import com.norverex.android.gui.fragment.home.HomeFragmentFactory;
import com.norverex.android.gui.group.event.change.create.CreateGroupEventFactory;
import com.norverex.android.gui.group.event.change.modify.GroupEventModifyFactory;
import com.norverex.android.gui.group.event.lineup.group.GroupEventLineupFactory;
import com.norverex.android.gui.group.event.lineup.personal.PersonalEventLineupFactory;
import com.norverex.android.gui.group.event.profile.GroupEventProfileFactory;
import com.norverex.android.gui.groups.GroupsServiceFactory;
import com.norverex.android.gui.groups.repo.GroupsRepositoryFactory;
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardFilterViewModelFactory;
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardListViewModelFactory;
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardProfileViewModelFactory;
import com.norverex.android.gui.leaderboards.viewmodel.LeaderboardViewModelFactory;
import com.norverex.android.gui.pages.nested.NestedPageFactory;
import com.norverex.android.gui.search.viewmodel.SearchScreen_Factory;
import com.norverex.android.gui.tipping.TipController_Factory;
import com.norverex.android.gui.tipping.TipSession_Factory;
import com.norverex.android.gui.userprofile.ContactProfileFactory;
import com.norverex.android.gui.userprofile.ProfileStorageFactory;
import com.norverex.android.gui.userprofile.SubscriptionsChatFactory;
import com.norverex.android.gui.userprofile.SubscriptionsChatSecondFactory;
import com.norverex.android.gui.userprofile.UserProfileViewModelFactory;
import com.norverex.android.gui.util.ApplicationStoreFactory;
import com.norverex.android.gui.util.MediaUtils;
import com.norverex.android.gui.util.MediaUtilsHelperFactory;
import com.norverex.android.gui.util.mvvm.MvvmFactory;
import com.norverex.android.preferences.PreferencesViewModelFactory;
import com.norverex.android.preferences.dialogs.WallpaperStoreFactory;
import com.norverex.android.tipping.presentation.TippingPresenterFactory;
import com.norverex.android.webrtc.di.WebRtcModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

// Application component: wires up the provider graph.
public final class DaggerAppComponent {

    /**
     * Holds every provider of the graph in a field so later factories can take earlier ones as
     * inputs. Fields wrapped by DoubleCheck.provider hand out one cached instance for the
     * component's life. The rest build a new object on each get().
     */
    private static final class AppComponentImpl implements NorverexApplicationComponent {
        private Provider accountProvider;
        private Provider dialogOptionsProvider;
        private Provider nestedPagesProvider;
        private Provider charmConfigProvider;
        private Provider dialogStateProvider;
        private Provider groupEventsProvider;
        private Provider accountManager;
        private Provider groupCategoryProvider;
        private Provider chatHistoryProvider;
        private Provider userProfileViewModelProvider;
        private Provider connectionManager;
        private Provider tippingConfigProvider;
        private Provider eventDialogProvider;
        private Provider sharedMediaProvider;
        private Provider webrtcProvider;
        private Provider lineupProvider;
        private Provider userProfileProvider;
        private Provider groupAudioProvider;
        private Provider profileFactoryProvider;
        private Provider profileRepoProvider;
        private Provider firstGroupProvider;
        private Provider achievementsProvider;
        private Provider groupCategoryFragmentProvider;
        private Provider presenceProvider2;
        private Provider groupCategoryListProvider;
        private Provider homeScreenProvider;
        private Provider leaderboardsProvider;
        /**
         * Typed fields such as this one hold a built object rather than a Provider. Each is
         * assigned inline on the line that creates the provider built from it.
         */
        private com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory2 audioStageGateway;
        private Provider contactProvider;
        private Provider blockedProvider;
        private Provider notificationsProvider;
        private Provider groupLineupProvider;
        private Provider leaderboardsViewModelProvider;
        private Provider audioStageProvider;
        private Provider groupsFilterProvider;
        private Provider personalLineupProvider;
        private Provider leaderboardsRepoProvider;
        private Provider memberHolderProvider;
        private Provider conversationProvider;
        private Provider messagesProvider;
        private Provider leaderboardsFilterProvider;
        private Provider audioStageGatewayPresenterProvider;
        private Provider appContextProvider;
        private Provider leaderboardsSortProvider;
        private com.norverex.android.audiostageadminpanel.presentation.PresenterCreator audioStagePresenter;
        private Provider analyticsTracker;
        private Provider notificationChannel;
        private Provider fragmentHomeProvider;
        private Provider searchViewModelProvider;
        private com.norverex.android.gui.util.MediaUtils mediaUtilsHelper;
        private Provider utilPresenterProvider;
        private Provider homeFragmentProvider;
        private Provider authRepoProvider;
        private Provider messageCacheProvider;
        private Provider clockProvider2;
        private Provider authWrapperProvider;
        private Provider homeViewModelProvider;
        private Provider ledgerProvider;
        private Provider authProvider;
        private Provider chatListProvider;
        private Provider interactorProvider;
        private Provider remoteAuthProvider;
        private Provider groupsRepoProvider;
        private Provider contextProvider;
        private Provider authAnalyticsProvider;
        private Provider groupsViewProvider;
        private Provider groupEventsRepo;
        private Provider loginProvider;
        private Provider contactsRepoProvider;
        private Provider friendsProvider;
        private Provider authModuleProvider;
        private Provider contactsViewProvider;
        private Provider sessionManagerHolder;
        private Provider achievementsViewModelProvider;
        private Provider blockedViewProvider;
        private Provider messageProvider;
        private Provider firstGroupPresenterProvider;
        private Provider chatRepoProvider;
        private Provider blockedFactoryProvider;
        private Provider applicationProvider;
        private Provider avatarLoader;
        private Provider coroutineScopeProvider;
        private Provider dialogViewModelProvider;
        private Provider firstGroupViewModelProvider;
        private Provider settingsViewModelProvider;
        private Provider chatEditProvider;
        private Provider firstGroupSelectorProvider;
        private Provider chatEditViewModelProvider;
        private Provider dispatcher;
        private Provider pagesProvider;
        private Provider tipDialogViewModelProvider;
        private Provider eventChangeProvider;
        private Provider chatEditDialogProvider;
        private Provider dialogFragmentProvider;
        private Provider membersProvider;
        private Provider groupCategoryPresenterProvider;
        private Provider groupCategoryViewModelProvider;
        private Provider notificationFactory2;
        private Provider groupCategoryFactoryProvider;
        private Provider componentPresentationProvider;
        private Provider groupCategoryHelperProvider;
        private Provider groupTippingProvider;
        private Provider fragmentManagerProvider;
        private Provider eventLineupProvider;
        private Provider firstGroupTemplateProvider;
        private Provider firstGroupListProvider;
        private Provider groupEventLineupProvider;
        private Provider firstGroupFilterProvider;
        private Provider profileEventsProvider;
        private Provider eventsTemplateProvider;
        private Provider leaderboardsFactoryProvider;
        private Provider tippingGatewayProvider;
        private Provider firstGroupScreenProvider;
        private Provider tippingPaymentProvider;

        /**
         * Assigns all providers in one pass. Each create call takes the provider references held
         * in the fields at that moment, so a field must be assigned above any line that passes it.
         * Moving a line below its first use hands the consumer whatever the field held then, which
         * is null for a field not yet set. The module-backed factories call into the modules and
         * application passed here.
         */
        private void initialiseProviders(final AppModule2 appModule2, final StorageModule storageModule, final ServiceModule serviceModule, final WebRtcModule webRtcModule, final org.bradarex.apprtc.g_2 audioWrapperFactory, final NorverexApplication application){
            // authWrapperProvider is assigned inside the argument list, so the same wrapper
            // provider is both kept in its field and fed to AuthWrapperFactory. authProvider is
            // scoped, so every consumer shares one instance.
            this.authProvider = DoubleCheck.provider(AuthWrapperFactory.create(appModule2, (this.authWrapperProvider = WrapperProviderFactory.create(this.authRepoProvider))));
            this.remoteAuthProvider = AuthRemoteFactory.create(this.connectionConfig);
            this.authAnalyticsProvider = DoubleCheck.provider(AuthRemoteStoreFactory.create(appModule2, AuthStoreFactory.getInstance()));
            this.loginProvider = DoubleCheck.provider(AuthAnalyticsModuleFactory.create(appModule2, AuthAnalyticsFactory.getInstance()));
            // Must follow the assignments of authProvider, remoteAuthProvider,
            // authAnalyticsProvider and loginProvider above, since it captures all four. It is
            // unscoped, so each get() builds a new view model.
            this.authModuleProvider = AuthViewModel_Factory.create(appModule2, this.eventLineupProvider, this.applicationProvider, this.messageProvider, this.accountProvider, this.authProvider, this.remoteAuthProvider, this.authAnalyticsProvider, this.loginProvider, this.analyticsTracker);
            this.achievementsViewModelProvider = AchievementsViewModelFactory.create(this.fragmentManagerProvider, this.achievementsProvider, this.interactorProvider, this.contactProvider, this.messagesProvider, this.achievementStorageProvider);
            this.chatRepoProvider = ChatRepositoryFactory.create(appModule2, this.applicationProvider, this.achievementsProvider, this.messagesProvider);
            // Scoped coroutine scope. The first group view model, audio and presenter factories
            // below all receive this one provider, so they share a single scope instance. Keep it
            // above its first use.
            this.coroutineScopeProvider = DoubleCheck.provider(CoroutineScopeFactory2.create(appModule2));
            this.firstGroupViewModelProvider = FirstGroupViewModelFactory.create(this.appContextProvider, this.offlineCache, this.mainProvider, this.coroutineScopeProvider, this.eventsTemplateProvider, this.avatarLoader);
            this.firstGroupSelectorProvider = FirstGroupSettingsFactory.create(this.firstGroupProvider);
            // Unscoped, yet passed to several factories below. Each of them gets a fresh
            // PageManager per get() rather than a shared one.
            this.pagesProvider = PageManager_Factory.create(this.connectionConfig);
            this.dialogFragmentProvider = GroupCategoryRepositoryFactory.create(this.groupCategoryProvider);
            // groupCategoryPresenterProvider is set inline and scoped, so the category database is
            // created once and the local store built from it reuses that instance.
            this.groupCategoryFactoryProvider = GroupCategoryLocalStoreFactory.create((this.groupCategoryPresenterProvider = DoubleCheck.provider(GroupCategoryDatabaseFactory.create(storageModule, this.applicationProvider))));
            // Needs dialogFragmentProvider and groupCategoryFactoryProvider from the two lines
            // above.
            this.groupCategoryHelperProvider = GroupCategoryUseCaseFactory.create(this.dialogFragmentProvider, this.groupCategoryFactoryProvider, this.mainProvider);
            this.firstGroupListProvider = FirstGroupAudioFactory.create(this.firstGroupPresenterProvider, this.xmlParser, this.executorProvider, this.coroutineScopeProvider);
            this.firstGroupFilterProvider = FirstGroupMessageFactory.create(this.messageService);
            this.leaderboardsFactoryProvider = DoubleCheck.provider(ClockProvider_Factory.create(appModule2));
            // Has the most inputs of this first block. pagesProvider, groupCategoryHelperProvider,
            // firstGroupListProvider, firstGroupFilterProvider, coroutineScopeProvider and
            // leaderboardsFactoryProvider must all be assigned before this line.
            this.firstGroupScreenProvider = FirstGroupPresenterFactory.create(this.applicationProvider, this.clockProvider2, this.appContextProvider, this.pagesProvider, this.sessionManagerHolder, this.groupCategoryHelperProvider, this.firstGroupListProvider, this.firstGroupFilterProvider, this.firstGroupTemplateProvider, this.analyticsTracker, this.mainProvider, this.coroutineScopeProvider, this.leaderboardsFactoryProvider);
            this.firstGroupPreferencesProvider = FirstGroupPreferencesFactory.create(this.applicationProvider, this.firstGroupProvider);
            // Start of the repository chain. baseRepositoryProvider and defaultInstanceProvider
            // are both scoped, so every repository below wraps the same base repository.
            this.baseRepositoryProvider = DoubleCheck.provider(RepositoryFactory.create((this.defaultInstanceProvider = DoubleCheck.provider(DefaultInstanceFactory.create())), this.executorProvider, this.mainProvider));
            // productDatabaseProvider is kept in its field because ProductProfileDaoFactory reuses
            // it further down. Since it is scoped, both DAOs sit on one database instance.
            this.productDaoProvider = DoubleCheck.provider(ProductDaoFactory.create((this.productDatabaseProvider = DoubleCheck.provider(ProductDatabaseFactory.create(storageModule, this.applicationProvider)))));
            // batchProvider is created inline and scoped. Within this method the batch store is
            // its only consumer.
            this.batchStoreProvider = DoubleCheck.provider(BatchRequestStoreFactory.create((this.batchProvider = DoubleCheck.provider(RequestBatchFactory.create(this.connectionConfig, this.executorProvider, this.mainProvider))), this.mainProvider));
            // Needs baseRepositoryProvider, productDaoProvider and batchStoreProvider from the
            // lines above. modelRepositoryProvider in turn needs this one.
            this.storeRepositoryProvider = DoubleCheck.provider(StoreRepositoryFactory.create(appModule2, this.baseRepositoryProvider, this.productDaoProvider, this.batchStoreProvider));
            this.modelRepositoryProvider = DoubleCheck.provider(ModelRepositoryFactory.create(appModule2, this.baseRepositoryProvider, this.storeRepositoryProvider));
            this.productProfileDaoProvider = DoubleCheck.provider(ProductProfileDaoFactory.create(this.productDatabaseProvider));
            this.connectionStoreProvider = DoubleCheck.provider(ConnectionStoreFactory.create(this.connectionConfig, this.mainProvider));
            // Built like the store repository, but from the profile DAO and connection store.
            // pagedRepositoryProvider depends on it, so it must come first.
            this.storeCacheProvider = DoubleCheck.provider(StoreCacheRepositoryFactory.create(appModule2, this.baseRepositoryProvider, this.productProfileDaoProvider, this.connectionStoreProvider));
            this.pagedRepositoryProvider = DoubleCheck.provider(PagedRepositoryFactory.create(appModule2, this.baseRepositoryProvider, this.storeCacheProvider));
            // Final link of the chain. storeProvider needs both the model and paged repositories.
            // It is then passed to the nested pages, pages view model, tipping presenter and
            // preferences factories, so it must stay ahead of all of them.
            this.storeProvider = DoubleCheck.provider(StoreFactory.create(this.connectionConfig, this.modelRepositoryProvider, this.pagedRepositoryProvider));
            this.nestedPagesProvider = NestedPageFactory.create(this.pagesProvider, this.interactorProvider, this.contactProvider, this.xmlParser, this.sessionManagerHolder, this.storeProvider, this.mediaLoader, this.appContextProvider, this.firstGroupTemplateProvider);
            this.groupEventsProvider = GroupEventRepositoryFactory.create(this.groupEventsRepo, this.contextProvider, this.friendsProvider);
            this.chatHistoryProvider = DoubleCheck.provider(PageDatabaseFactory.create(storageModule, this.applicationProvider));
            // Scoped store built from chatHistoryProvider, which must be assigned first. The pages
            // view model and tipping presenter share it.
            this.sharedMediaProvider = DoubleCheck.provider(PageStore_Factory.create(storageModule, this.accountProvider, this.chatHistoryProvider, this.pagesProvider));
            this.userProfileProvider = ContactProfileFactory.create(this.groupEventsProvider2, this.appContextProvider);
            // profileFactoryProvider is assigned inline, so the page factory is both kept in a
            // field and handed to the page controller.
            this.groupCategoryFragmentProvider = PageControllerFactory.create(storageModule, (this.profileFactoryProvider = PageFactory_Factory.create(storageModule, this.pagesProvider)));
            this.groupCategoryListProvider = PagesViewModelFactory.create(appModule2, this.nestedPagesProvider, this.applicationProvider, this.clockProvider2, this.groupEventsProvider, this.appContextProvider, this.sharedMediaProvider, this.userProfileProvider, this.groupCategoryFragmentProvider, this.interactorProvider, this.xmlParser, this.sessionManagerHolder, this.storeProvider, this.analyticsTracker);
            // Scoped, so the four leaderboard view model factories and the home fragment factory
            // all read from one shared instance.
            this.leaderboardsProvider = DoubleCheck.provider(ConnectionCacheFactory.create(storageModule, this.groupCategoryProvider));
            this.leaderboardsViewModelProvider = LeaderboardListViewModelFactory.create(this.applicationProvider, this.contactProvider, this.leaderboardsProvider, this.appContextProvider, this.mainProvider);
            this.leaderboardsRepoProvider = LeaderboardFilterViewModelFactory.create(this.applicationProvider, this.interactorProvider, this.leaderboardsProvider, this.mainProvider);
            this.leaderboardsFilterProvider = LeaderboardViewModelFactory.create(this.applicationProvider, this.chatProvider, this.leaderboardsProvider, this.mainProvider);
            this.leaderboardsSortProvider = LeaderboardProfileViewModelFactory.create(this.applicationProvider, this.contactProvider, this.interactorProvider, this.chatProvider, this.leaderboardsProvider, this.mainProvider);
            // Scoped and shared by the home fragment, tip session and subscription factories
            // below.
            this.fragmentHomeProvider = DoubleCheck.provider(SubscriptionsFactory.create(storageModule, this.connectionManager, this.appContextProvider, this.groupCategoryProvider));
            // mediaUtilsHelper holds a plain MediaUtils object, not a provider. It is created once
            // per call of this method and handed to MediaUtilsHelperFactory.
            this.utilPresenterProvider = MediaUtilsHelperFactory.create((this.mediaUtilsHelper = MediaUtils.create(this.groupCategoryProvider, this.appContextProvider)));
            this.homeFragmentProvider = HomeFragmentFactory.create(this.fragmentManagerProvider, this.contactProvider, this.interactorProvider, this.leaderboardsProvider, this.appContextProvider, this.fragmentHomeProvider, this.utilPresenterProvider, this.eventChangeProvider, this.achievementsProvider, this.mainProvider);
            // Scoped. chatListProvider below requires it, along with homeViewModelProvider, so
            // both must be set before that line.
            this.messageCacheProvider = DoubleCheck.provider(SpamFilteredMessageFactory.create(this.nonceGenerator, this.messageStore));
            this.homeViewModelProvider = ApplicationStoreFactory.create(this.fragmentManagerProvider);
            this.chatListProvider = ChatListFactory.create(appModule2, this.fragmentManagerProvider, this.firstGroupTemplateProvider, this.xmlParser, this.notificationChannel, this.mediaLoader, this.ledgerProvider, this.appContextProvider, this.messageStore, this.messageService, this.nonceGenerator, this.messageCacheProvider, this.homeViewModelProvider, this.conversationProvider, this.notificationFactory2, this.mainProvider, this.achievementStorageProvider);
            this.groupsRepoProvider = GroupsRepositoryFactory.create(this.applicationProvider, this.xmlParser, this.appContextProvider, this.offlineCache, this.interactorProvider, this.notificationChannel, this.chatProvider, this.groupsFilterProvider, this.mainProvider);
            this.groupsViewProvider = GroupsServiceFactory.create(this.applicationProvider, this.notificationChannel, this.groupsRepoProvider);
            this.contactsRepoProvider = ContactsRepoFactory.create(this.applicationProvider, this.xmlParser, this.appContextProvider, this.mediaLoader, this.ledgerProvider, this.contactProvider, this.chatProvider, this.notificationChannel, this.blockedProvider, this.mainProvider);
            this.contactsViewProvider = ContactsViewModelFactory.create(this.applicationProvider, this.mediaLoader, this.ledgerProvider, this.groupEventsProvider2, this.notificationChannel, this.contactsRepoProvider);
            this.blockedViewProvider = BlockedRepositoryFactory.create(this.xmlParser, this.appContextProvider, this.ledgerProvider, this.mediaLoader, this.contactProvider, this.chatProvider, this.notificationChannel, this.mainProvider);
            this.blockedFactoryProvider = BlockedPresenterFactory.create(this.applicationProvider, this.groupEventsProvider2, this.blockedViewProvider);
            this.dialogViewModelProvider = SessionViewModelFactory.create(this.clockProvider2, this.messageService, this.contactProvider, this.interactorProvider, this.eventDialogProvider, this.appContextProvider, this.chatEditProvider, this.chatEditDialogProvider, this.dialogOptionsProvider, this.dialogStateProvider, this.chatStateProvider, this.mainProvider);
            this.settingsViewModelProvider = ProfileDialogFactory.create(this.applicationProvider, this.appContextProvider, this.contactProvider, this.eventDialogProvider, this.mediaLoader, this.ledgerProvider, this.offlineCache, this.notificationChannel, this.groupEventsProvider2, this.tippingStateProvider, this.mainProvider, this.analyticsTracker);
            this.chatEditViewModelProvider = EditHistoryViewModelFactory.create(this.clockProvider2, this.messageService, this.chatEditProvider, this.chatEditDialogProvider, this.chatStateProvider, this.mainProvider);
            this.tipDialogViewModelProvider = DialogViewModelFactory.create(this.applicationProvider, this.tipProvider, this.chatProvider, this.contactProvider, MvvmFactory.create());
            // membersProvider is created inline and scoped. It is a separate field from
            // membersProvider2, and this factory receives both.
            this.groupCategoryViewModelProvider = AppServiceFactory.create(this.applicationProvider, this.contactProvider, this.interactorProvider, this.tippingStateProvider, this.appContextProvider, this.mediaLoader, this.ledgerProvider, this.offlineCache, this.eventDialogProvider, this.membersProvider2, this.chatProvider, this.groupEventsProvider2, this.notificationChannel, this.dialogOptionsProvider, (this.membersProvider = DoubleCheck.provider(GroupMembersFactory.create())), this.analyticsTracker);
            this.componentPresentationProvider = ComponentViewModelFactory.create(this.applicationProvider, this.messageStore, this.messageService, this.contactProvider, this.interactorProvider, this.appContextProvider, this.mediaLoader, this.ledgerProvider, this.xmlParser, this.offlineCache, this.eventDialogProvider, this.membersProvider2, this.chatProvider, this.groupEventsProvider2, this.notificationChannel, this.mainProvider, this.analyticsTracker);
            this.groupTippingProvider = LineupRepositoryFactory.create(appModule2, this.fragmentManagerProvider, this.sessionManagerHolder, this.groupLineupProvider);
            this.groupEventLineupProvider = GroupEventLineupFactory.create(this.fragmentManagerProvider, this.groupTippingProvider, this.groupEventsProvider, this.lineupProvider, this.analyticsTracker);
            this.profileEventsProvider = GroupEventProfileFactory.create(this.applicationProvider, this.interactorProvider, this.contactProvider, this.sessionManagerHolder, this.groupEventsProvider, this.lineupProvider, this.eventLineupProvider, this.appContextProvider, this.dispatcher, this.notificationsProvider);
            // tippingGatewayProvider is assigned inline from TipSession_Factory.
            // tippingPaymentProvider must be set here before the tip controller and tipping
            // presenter lines capture it.
            this.tippingPaymentProvider = TippingFactory_Factory.create(appModule2, (this.tippingGatewayProvider = TipSession_Factory.create(this.applicationProvider, this.firstGroupProvider, this.fragmentHomeProvider, this.tippingConfigProvider, this.tipProvider)));
            this.tipControllerProvider = TipController_Factory.create(this.applicationProvider, this.tipProvider, this.tippingPaymentProvider);
            this.tippingPresenterProvider2 = TippingPresenterFactory.create(this.applicationProvider, this.appContextProvider, this.clockProvider2, this.tipProvider, this.tippingPaymentProvider, this.userProfileProvider, this.nestedPagesProvider, this.groupEventsProvider, this.sharedMediaProvider, this.groupCategoryFragmentProvider, this.interactorProvider, this.xmlParser, this.sessionManagerHolder, this.storeProvider, this.analyticsTracker);
            // serviceProvider and connectionHelperProvider are scoped, and both feed the search
            // factory below.
            this.serviceProvider = DoubleCheck.provider(ServiceProviderFactory.create(storageModule, this.groupCategoryProvider));
            this.connectionHelperProvider = DoubleCheck.provider(ConnectionHelperFactory.create(storageModule, this.groupCategoryProvider));
            // Scoped conversation manager. messageRepositoryProvider must be built from it before
            // the search factory captures the repository.
            this.conversationManagerProvider = DoubleCheck.provider(ConversationManagerFactory.create(this.messageStore, this.executorProvider, this.mainProvider));
            this.messageRepositoryProvider = MessageRepositoryFactory.create(storageModule, this.conversationManagerProvider);
            this.searchProvider = SearchScreen_Factory.create(this.applicationProvider, this.interactorProvider, this.contactProvider, this.serviceProvider, this.connectionHelperProvider, this.notificationChannel, this.offlineCache, this.xmlParser, this.chatProvider, this.messageRepositoryProvider, this.analyticsTracker);
            // Must precede PersonalEventLineupFactory, which takes this repository.
            this.personalLineupRepositoryProvider = PersonalLineupRepositoryFactory.create(appModule2, this.fragmentManagerProvider, this.interactorProvider, this.sessionManagerHolder, this.personalLineupProvider);
            this.personalLineupPresenterProvider = PersonalEventLineupFactory.create(this.applicationProvider, this.appContextProvider, this.personalLineupRepositoryProvider, this.groupEventsProvider);
            this.createGroupEventProvider = CreateGroupEventFactory.create(this.fragmentManagerProvider, this.appContextProvider, this.groupEventsProvider, this.contactProvider, this.mainProvider);
            this.groupModifyProvider = GroupEventModifyFactory.create(this.fragmentManagerProvider, this.appContextProvider, this.sessionManagerHolder, this.groupEventsProvider, this.contactProvider, this.mainProvider);
            // Both subscription chat providers and profileStorageProvider must be set before the
            // user profile view model factory captures them.
            this.subscriptionsChatProvider = SubscriptionsChatFactory.create(this.mediaLoader, this.userStoreProvider, this.userProfileProvider);
            this.subscriptionsChatSecondProvider = SubscriptionsChatSecondFactory.create(this.mediaLoader, this.userStoreProvider, this.userProfileProvider);
            this.profileStorageProvider = ProfileStorageFactory.create(this.contactProvider);
            // Scoped. CharmManagerFactory on the next line captures it, and accountManager then
            // feeds the user profile view model.
            this.charmConfigProvider = DoubleCheck.provider(ExecutorFactory.create(appModule2));
            this.accountManager = DoubleCheck.provider(CharmManagerFactory.create(this.appContextProvider, this.connectionConfig, this.charmConfigProvider));
            this.userProfileViewModelProvider = UserProfileViewModelFactory.create(this.applicationProvider, this.contactProvider, this.mediaLoader, this.ledgerProvider, this.userStoreProvider, this.chatProvider, this.appContextProvider, this.subscriptionsChatProvider, this.subscriptionsChatSecondProvider, this.profileStorageProvider, this.accountManager, this.groupEventsProvider2, this.achievementsProvider, this.notificationChannel, this.analyticsTracker);
            this.webrtcProvider = CharmInventoryViewModelFactory.create(this.chatProvider);
            this.groupAudioProvider = PreferencesViewModelFactory.create(this.applicationProvider, this.clockProvider2, this.firstGroupProvider, this.notificationFactory2, this.eventChangeProvider, this.chatProvider, this.tipProvider, this.storeProvider, this.notificationsProvider);
            this.profileRepoProvider = WallpaperStoreFactory.create(this.notificationsProvider);
            this.presenceProvider2 = ApplicationSubscriptionFactory.create(this.fragmentManagerProvider, this.fragmentHomeProvider);
            this.homeScreenProvider = ScopedTaskFactory.create(this.dialogStateProvider, this.dialogOptionsProvider, this.mainProvider);
            // audioStageGateway keeps the gateway object itself, and audioStageProvider is built
            // from it. PresenterCreator below needs audioStageProvider, so this line must come
            // first.
            this.audioStageProvider = AudioStageGatewayProvider.create(this.audioStageGateway = AudioStageGatewayFactory2.create(this.firstGroupPresenterProvider));
            this.memberHolderProvider = MemberHolderFactory.create(this.connectionConfig, this.contactProvider);
            this.audioStageGatewayPresenterProvider = GatewayPresenterFactory.create(this.eventDialogProvider, this.memberHolderProvider, this.contactProvider, this.chatProvider, this.appContextProvider, this.interactorProvider, this.connectionConfig, this.mainProvider);
            // audioStagePresenter stores the created PresenterCreator. searchViewModelProvider is
            // the provider that ScopedPresenterFactoryImpl builds from it.
            this.searchViewModelProvider = ScopedPresenterFactoryImpl.createProvider(this.audioStagePresenter = PresenterCreator.create(this.audioStageProvider, this.userStoreProvider, this.appContextProvider, this.analyticsTracker));
        }


        /**
         * Static accessor that returns the component's serviceBinder field. It reads the field
         * directly, so callers see whatever the field holds at the time of the call.
         */
        static Provider getSharedProvider(final AppComponentImpl appComponentImpl){
            return appComponentImpl.serviceBinder;
        }
    }
}
