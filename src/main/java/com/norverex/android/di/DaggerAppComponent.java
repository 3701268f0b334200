package com.norverex.android.di;

import android.app.Application;

import com.norverex.android.NorverexApplication;
import com.norverex.android.audiostageadminpanel.ui.StageAdminActivity;
import com.norverex.android.chat.ImageGalleryActivity;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummary;
import com.norverex.android.firebase.PalFirebaseMessagingService;
import com.norverex.android.firstgroup.FirstGroupGuideActivity;
import com.norverex.android.group.grouprole.ActivityManageGroupRole;
import com.norverex.android.group.grouprole.ActivitySubscriberRoleSummary;
import com.norverex.android.group.members.ActivityMembers;
import com.norverex.android.group.members.ActivitySearchForStageHost;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.activity.ActivitySplash;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate;
import com.norverex.android.gui.chat.FragmentChat;
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveService;
import com.norverex.android.gui.dialog.ContactableAvatarDialog;
import com.norverex.android.gui.dj.SoundConfigurationActivity;
import com.norverex.android.gui.dj.SoundConfigurationFragment;
import com.norverex.android.gui.dj.SoundPickerFragment;
import com.norverex.android.gui.dj.WolfDJSettingsActivity;
import com.norverex.android.gui.fragment.FragmentCharmDetails;
import com.norverex.android.gui.fragment.FragmentCharmInventory;
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup;
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile;
import com.norverex.android.gui.group.profile.ActivityGroupProfile;
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown;
import com.norverex.android.gui.pages.ActivityExoVideoPlayer;
import com.norverex.android.gui.reporting.ActivityReportContactable;
import com.norverex.android.gui.search.activity.ActivitySearch;
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost;
import com.norverex.android.gui.userprofile.FragmentMyCharms;
import com.norverex.android.gui.userprofile.FragmentUserProfile;
import com.norverex.android.gui.userprofile.RemoveContactConfirmationDialog;
import com.norverex.android.newsfeed.NewsFeedActivity;
import com.norverex.android.notification.NotificationClickInterceptorActivity;
import com.norverex.android.pages.PageActivity;
import com.norverex.android.personalization.PersonalizationActivity;
import com.norverex.android.preferences.ActivityEasterEgg;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.service.MultiMediaUploadService;
import com.norverex.android.service.NorverexService;
import com.norverex.android.store.StorePurchaseCreditActivity;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.android.tipping.TippingMoreActivity;

import java.util.Map;
import android.content.Context;
import com.google.common.collect.ImmutableMap;
import com.norverex.android.gui.dialog.CopyrightDialog;
import com.norverex.android.gui.fragment.creditpurchase.BillingLifecycle;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.connection.SocketClient;
import com.norverex.connection.SocketConnection;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.norverex.android.base.connection.ServerEventControllerFactory;
import com.norverex.android.base.connection.TokenStoreFactory;
import com.norverex.android.base.connection.ContextConnectionFactory;
import com.norverex.android.base.connection.ack.ConversationHandlerFactory;
import com.norverex.android.base.login.LoginControllerFactory;
import com.norverex.android.base.model.charm.storage.CharmRepository_Factory;
import com.norverex.android.base.model.message.SingletonMessageFactory;
import com.norverex.android.base.model.message2.MessageServiceFactory;
import com.norverex.android.base.model.message.MessageStoreFactory;
import com.norverex.android.base.model.message2.interactor.ConversationInteractorFactory;
import com.norverex.android.base.model.message2.interactor.ConversationListInteractorFactory;
import com.norverex.android.base.model.setting.storage.SettingsRepositoryFactory;
import com.norverex.android.base.notification.v2.NotificationStoreFactory;
import com.norverex.android.base.notification.v2.storage.NotificationStorageFactory;
import com.norverex.android.base.profiles.ProfileManager_Factory;
import com.norverex.android.base.profiles.storage.persistence.ProfileStoreFactory;
import com.norverex.android.base.profiles.storage.server.ServerProfileStoreFactory;
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory;
import com.norverex.android.base.tip.TipControllerFactory;
import com.norverex.android.base.util.ContextManagerFactory;
import com.norverex.android.base.util.ThreadHelperFactory;
import com.norverex.android.datastore.ApplicationDataStoreFactory;
import com.norverex.android.datastore.DataStoreSessionFactory;
import com.norverex.android.datastore.DataStoreRepositoryFactory;
import com.norverex.android.datastore.DataStoreSyncFactory;
import com.norverex.android.datastore.DataStoreCacheFactory;
import com.norverex.android.firebase.PushHelperFactory;
import com.norverex.android.gui.serverselection.model.ServerSelectionModel_Factory;
import com.norverex.android.notification.NotificationFilterFactory;
import com.norverex.android.notification.NotificationHelperFactory;
import com.norverex.android.notification.v2.NotificationHubFactory;
import com.norverex.android.notification.v2.builder.ChannelBuilderFactory;
import com.norverex.android.notification.v2.builder.InteractorNotificationBuilderFactory;
import com.norverex.android.notification.v2.builder.NotificationActionsFactory;
import com.norverex.android.notification.v2.builder.NotificationPayloadFactory;
import com.norverex.android.notification.v2.builder.NotificationTemplateFactory;
import com.norverex.android.notification.v2.intent.action.NotificationActionFactory;
import com.norverex.android.notification.v2.intent.action.NotificationActionPairFactory;
import com.norverex.android.service.ReceiverFactory;
import com.norverex.android.service.NorverexEnvironmentFactory;
import com.norverex.android.service.SessionFactory;
import com.norverex.android.shortcut.ShortcutManagerFactory;
import com.norverex.android.shortcut.ShortcutPublisherFactory;
import com.norverex.android.util.SingletonFactory;
import com.norverex.android.util.ProfileStorageFactory;
import com.norverex.android.util.analytics.AnalyticsServiceFactory;
import com.norverex.android.util.interactor.ContextInteractorFactory;
import com.norverex.android.util.interactor.LoginInteractorFactory;
import com.norverex.android.util.interactor.StorageInteractorFactory;
import com.norverex.android.webrtc.di.WebRtcModule;
import com.norverex.core.controller.SingletonProviderFactory;
import com.norverex.core.controller.message.ConversationListControllerFactory;
import com.norverex.core.controller.message.ConversationListControllerFactoryImpl;
import com.norverex.core.controller.message.MessageControllerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import app.work.WorkerProvider_Factory;
import app.auth.cognito.CognitoProviderFactory;
import app.auth.cognito.ConnectionProviderFactory;
import com.norverex.android.audiostageadminpanel.presentation.gateway.GatewayInteractorFactory;
import com.norverex.android.base.achievements.AchievementManagerFactory;
import com.norverex.android.base.achievements.AchievementRepositoryFactory;
import com.norverex.android.base.groupevents.GroupEventControllerFactory;
import com.norverex.android.base.raisehands.RaiseHandsFactory;
import com.norverex.android.base.subscriptions.SubscriptionManager_Factory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleCache_Factory;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleApi_Factory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleFetcher_Factory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleUseCase_Factory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRequest_Factory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManager_Factory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSyncer_Factory;
import com.norverex.android.chat.presentation.ChatPresentationComponent;
import com.norverex.android.chat.presentation.ChatSubcomponentImpl;
import com.norverex.android.chat.presentation.ChatPresenterFactory;
import com.norverex.android.datastore.DataStoreSettingsFactory;
import com.norverex.android.dialogqueue.DialogQueueFactory;
import com.norverex.android.dialogqueue.DialogPresenterFactory;
import com.norverex.android.featureflags.FeatureFlagsRepositoryFactory;
import com.norverex.android.gui.chat.audiostage.AudioStagePresenterFactory;
import com.norverex.android.gui.chat.audiostage.AudioStageViewModelFactory;
import com.norverex.android.gui.chat.audiostage.EmptyModelFactory;
import com.norverex.android.gui.chat.audiostage.StageTimerFactory;
import com.norverex.android.gui.chat.audiostage.AudioStageHelperFactory;
import com.norverex.android.gui.chat.audiostage.preferences.AudioPreferencesFactory;
import com.norverex.android.gui.group.change.create.CreateGroupFactory;
import com.norverex.android.gui.group.change.modify.ModifyGroupFactory;
import com.norverex.android.gui.group.change.stages.GroupStagesFactory;
import com.norverex.android.gui.group.event.GroupEventFactory;
import com.norverex.android.gui.group.profile.GroupProfileDataViewModel_Factory;
import com.norverex.android.gui.group.profile.SubscriptionsViewModel_Factory;
import com.norverex.android.gui.group.profile.EmptyFactory;
import com.norverex.android.gui.group.profile.ProfileViewModelFactory;
import com.norverex.android.gui.group.profile.GroupProfileViewModel_Factory;
import com.norverex.android.gui.group.profile.stats.StatsAppFactory;
import com.norverex.android.gui.group.profile.stats.StatsHelperFactory;
import com.norverex.android.gui.group.profile.stats.StatsViewModelFactory;
import com.norverex.android.gui.group.profile.stats.StatsChatFactory;
import com.norverex.android.gui.group.profile.stats.StatsPresenterFactory;
import com.norverex.android.di.ServerSelectionFactory;
import com.norverex.android.gui.util.GroupRoleFormatterAssistedFactory;
import com.norverex.android.gui.util.GroupRoleSessionFactory;
import com.norverex.android.gui.util.ImageCacheManagerFactory;
import com.norverex.android.gui.util.DelegatingFactory;
import com.norverex.android.gui.util.ObjectFactory;
import com.norverex.android.gui.util.audio.AudioPlayerFactory;
import com.norverex.android.gui.widget.ProfileWidgetPresenterFactory;
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileFactory;
import com.norverex.android.infosheets.InfoSheetsControllerFactory;
import com.norverex.android.notification.NotificationBuilderFactory;
import com.norverex.android.notification.NotificationHandlerFactory;
import com.norverex.android.preferences.ChatSettingsFactory;
import com.norverex.android.sound.SoundManagerFactory;
import com.norverex.android.util.ContextBoundFactory;
import com.norverex.android.util.analytics.AnalyticsFactory;
import com.norverex.android.util.message.MessageHandlerFactory;
import com.norverex.android.webrtc.di.WebRtcProvider;
import com.norverex.android.webrtc.di.PeerConnectionFactoryProvider;
import com.norverex.core.model.message.MessageModelFactory;
import com.norverex.core.repositories.ConfigRepositoryFactory;
import com.norverex.core.sources.ConnectionSourceFactory;
import com.norverex.core.sources.SourceCombinerFactory;
import dagger.internal.DelegateFactory;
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
import com.norverex.android.gui.group.event.change.modify.ModifyGroupEventViewModelFactory;
import com.norverex.android.gui.group.event.lineup.group.LineupGroupViewModelFactory;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupViewModelFactory;
import com.norverex.android.gui.group.event.profile.GroupEventProfileViewModelFactory;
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
import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.ActivityFeatureFlagsSummaryMembersInjector;
import com.norverex.android.firstgroup.FirstGroupGuideActivityMembersInjector;
import com.norverex.android.group.grouprole.ActivityManageGroupRoleInjector;
import com.norverex.android.groupcategory.GroupCategoryFragment;
import com.norverex.android.groupcategory.GroupCategoryViewModelMembersInjector;
import com.norverex.android.gui.achievements.fragment.MultiAchievementFragment;
import com.norverex.android.gui.chat.audiostage.StageSessionOwner;
import com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragmentMembersInjector;
import com.norverex.android.gui.dj.SoundConfigurationActivityMembersInjector;
import com.norverex.android.gui.dj.SoundConfigurationFragmentMembersInjector;
import com.norverex.android.gui.dj.SoundEffectsViewModel;
import com.norverex.android.gui.dj.SoundPickerFragmentMembersInjector;
import com.norverex.android.gui.dj.WolfDJSettingsActivityMembersInjector;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupMembersInjector;
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory;
import com.norverex.android.gui.userprofile.ViewModelFactoryInjector;
import com.norverex.android.infosheets.InfoSheetsManager;
import com.norverex.android.notification.NotificationClickInterceptorActivityMembersInjector;
import com.norverex.android.pages.PageActivityMembersInjector;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment;
import com.norverex.android.service.CoreServiceMembersInjector;
import com.norverex.android.service.SignInController;
import com.norverex.android.tipping.TippingMoreActivityMembersInjector;
import com.norverex.android.util.DeepLinkRouter;
import com.norverex.android.util.message.MultiMediaMessageController;
import app.search.ActivitySearch_MembersInjector;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectoryMembersInjector;
import com.norverex.android.chat.ImageGalleryMembersInjector;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2;
import com.norverex.android.gui.chat.audiostage.djdeck.DjDeckViewMembersInjector;
import com.norverex.android.gui.chat.audiostage.service.StageBinder;
import com.norverex.android.gui.chat.audiostage.service.KeepAudioAliveServiceMembersInjector;
import com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment;
import com.norverex.android.gui.chat.edithistory.EditHistoryFragmentMembersInjector;
import com.norverex.android.gui.chats.ChatsFragmentMembersInjector;
import com.norverex.android.gui.chats.FragmentChats;
import com.norverex.android.gui.contacts.FragmentContacts;
import com.norverex.android.gui.dialog.AddContactDialog;
import com.norverex.android.gui.dialog.ContactDialogMembersInjector;
import com.norverex.android.gui.dialog.ContactableAvatarDialogMembersInjector;
import com.norverex.android.gui.dialog.DeveloperOptionsDialog;
import com.norverex.android.gui.dialog.LeaveGroupDialog;
import com.norverex.android.gui.dialog.LeaveGroupDialogMembersInjector;
import com.norverex.android.gui.fragment.CharmDetailsFragmentInjector;
import com.norverex.android.gui.fragment.CharmInventoryFragmentInjector;
import com.norverex.android.gui.group.event.change.GroupEventChangeViewModelInjector;
import com.norverex.android.gui.group.event.change.create.GroupEventCreateFragment;
import com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment;
import com.norverex.android.gui.group.event.lineup.group.LineupGroupMembersInjector;
import com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment;
import com.norverex.android.gui.group.event.lineup.personal.FragmentPersonalLineup;
import com.norverex.android.gui.group.event.lineup.personal.PersonalLineupFragmentMembersInjector;
import com.norverex.android.gui.groups.FragmentGroups;
import com.norverex.android.gui.groups.GroupsFragmentInjector;
import com.norverex.android.gui.search.fragment.SearchFragment;
import com.norverex.android.gui.search.fragment.SearchFragmentMembersInjector;
import com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment;
import com.norverex.android.preferences.dialogs.VerifyAccountDialogFragment;
import com.norverex.android.preferences.dialogs.VerifyAccountDialogMembersInjector;
import com.norverex.android.bottomsheet.BottomSheetMembersInjector;
import com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment;
import com.norverex.android.gui.achievements.fragment.AchievementsDirectoryFragment;
import com.norverex.android.gui.achievements.fragment.AchievementsFragmentMembersInjector;
import com.norverex.android.gui.achievements.fragment.ViewModelFactoryMembersInjector;
import com.norverex.android.gui.blocked.BlockedListFragment;
import com.norverex.android.gui.blocked.BlockedMembersInjector;
import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet;
import com.norverex.android.gui.dialog.ContactBottomSheetDialog;
import com.norverex.android.gui.dialog.DialogMembersInjector;
import com.norverex.android.gui.dialog.DialogMembersInjector2;
import com.norverex.android.gui.dialog.DialogQueueMembersInjector;
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog;
import com.norverex.android.gui.dialog.MainScreenMembersInjector;
import com.norverex.android.gui.dialog.MessageActionBottomSheet;
import com.norverex.android.gui.dialog.MessageTipDetailDialogFragment;
import com.norverex.android.gui.dialog.ServerSelectionMembersInjector;
import com.norverex.android.gui.dialog.ViewModelMembersInjector;
import com.norverex.android.gui.fragment.FragmentMembersInjector;
import com.norverex.android.gui.fragment.ProfileEditFragment;
import com.norverex.android.gui.pages.ContentPageInjector;
import com.norverex.android.gui.pages.FragmentPageContainer;
import com.norverex.android.gui.util.AvatarUtil;
import com.norverex.android.preferences.ChatPreferencesFragment;
import com.norverex.android.preferences.PreferenceFragmentInjector;
import com.norverex.android.preferences.SettingsPreferenceFragment;
import com.norverex.android.preferences.dialogs.AboutDialogMembersInjector;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialog;
import com.norverex.android.preferences.dialogs.ChatWallpaperDialogMembersInjector;
import com.norverex.android.preferences.dialogs.GroupAlertDialogFragment;
import com.norverex.android.preferences.dialogs.SubscriptionMembersInjector;
import com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment;
import com.norverex.android.preferences.dialogs.ViewModelDialogMembersInjector;
import com.norverex.android.gui.chat.FragmentChatMembersInjector;
import com.norverex.android.gui.contacts.ContactsFragmentMembersInjector;
import com.norverex.android.gui.group.change.GroupChangeViewModelInjector;
import com.norverex.android.gui.group.change.create.GroupCreateFragment;
import com.norverex.android.gui.group.change.modify.GroupModifyFragment;
import com.norverex.android.gui.group.profile.GroupProfileFragment;
import com.norverex.android.gui.group.profile.GroupProfileFragment_MembersInjector;
import com.norverex.android.gui.pages.ActivityVideoPlayerInjector;
import com.norverex.android.gui.pages.PagePickerFragment;
import com.norverex.android.gui.pages.ProfilePageInjector;
import com.norverex.android.gui.userprofile.UserProfileFragment;
import com.norverex.android.gui.userprofile.UserProfileFragmentMembersInjector;
import com.norverex.android.preferences.AudioStageFragment;
import com.norverex.android.preferences.ContentLanguageFragment;
import com.norverex.android.preferences.DatastoreMembersInjector;
import com.norverex.android.preferences.DebugPreferencesFragment;
import com.norverex.android.preferences.NotificationPreferencesFragment;
import com.norverex.android.preferences.NotificationPreferencesFragmentInjector;
import com.norverex.android.preferences.PreferenceFragmentMembersInjector;
import com.norverex.android.preferences.SettingsFragmentInjector;
import com.norverex.android.preferences.SpamFilterFragmentInjector;
import com.norverex.android.preferences.SpamFilterPreferenceFragment;
import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.android.group.members.ActivitySearchForStageHostInjector;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;
import com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog;
import com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog;
import com.norverex.android.gui.chat.audiostage.ControllerMembersInjector;
import com.norverex.android.gui.fragment.HomeFragment;
import com.norverex.android.gui.fragment.HomeFragmentMembersInjector;
import com.norverex.android.gui.group.event.profile.GroupEventProfileMembersInjector;
import com.norverex.android.gui.group.profile.ActivityGroupProfile_MembersInjector;
import com.norverex.android.gui.serverselection.ServerSelectionFragment;
import com.norverex.android.gui.serverselection.ServerSelectionFragmentMembersInjector;
import com.norverex.android.gui.userprofile.NavHostViewModelFactoryInjector;
import com.norverex.android.gui.userprofile.MyCharmsFragment_MembersInjector;
import com.norverex.android.gui.userprofile.UserProfileFragment_MembersInjector;
import com.norverex.android.gui.userprofile.RemoveContactDialogMembersInjector;
import com.norverex.android.newsfeed.NewsFeedActivityMembersInjector;
import com.norverex.android.personalization.PersonalizationActivityMembersInjector;
import com.norverex.android.preferences.EasterEggMembersInjector;
import auth.AuthClient;
import com.norverex.android.audiostageadminpanel.ui.StageAdminInjector;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.model.message.UnreadCountersRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl;
import com.norverex.android.gui.activity.ActivityComponentFactoryImpl;
import com.norverex.android.gui.activity.ActivityComponentProvider;
import com.norverex.android.gui.activity.MainActivityMembersInjector;
import com.norverex.android.gui.authentication.activity.ActivityAuthenticateMembersInjector;
import com.norverex.android.gui.dialog.UmbDataStore;
import com.norverex.android.gui.dialog.UmbDialogs;
import com.norverex.android.gui.group.profile.stats.GroupStatsFragment;
import com.norverex.android.gui.group.profile.stats.StatsFragmentInjector;
import com.norverex.android.gui.leaderboards.fragment.FragmentSubscriberLeaderboardDrillDown;
import com.norverex.android.gui.leaderboards.fragment.GroupLeaderboardFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsDetailInjector;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragmentInjector;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsHeaderInjector;
import com.norverex.android.gui.leaderboards.fragment.LeaderboardsListInjector;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.gui.userprofile.FragmentWolfstarProfileTab;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.android.storage.NorverexPreferencesFactory;
import com.norverex.android.util.ContactableScreenRegistry;
import com.norverex.android.util.analytics.AdjustTracker;
import com.norverex.core.controller.group.GroupService;
import app.analytics.InfoSheetCallbacks;
import com.norverex.android.datastore.SettingsDataStore;
import com.norverex.android.gui.serverselection.ServerSelectionDialog;

/**
 * Holds the app-level component and the builders for its per-screen subcomponents. Every nested
 * type is private, so code outside this class cannot reach them directly.
 */
public final class DaggerAppComponent {

    /** The graph's one way in: the application is seeded, then build() makes the component. */
    public static NorverexApplicationComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builder for the achievements directory subcomponent. It holds only the parent component, so
     * one builder can serve any number of create calls. Each call returns a new injector tied to
     * the given activity and to the parent's providers.
     */
    private static final class AchievementsDirectoryBuilder implements com.norverex.android.di.ActivityAchievementsDirectorySubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementsDirectoryBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory directory) {
            // The activity goes through h_2.b before the injector is constructed, so that call
            // always comes before any of the injector's own setup.
            dagger.internal.Preconditions.checkNotNull(directory);
            return new AchievementsDirectoryInjector(component, directory);
        }
    }

    /**
     * Builder for the group modify subcomponent. Like the other builders, its only state is the
     * parent component, and each create call makes a new GroupModifyInjector.
     */
    private static final class GroupModifyFragmentBuilder implements com.norverex.android.di.GroupModifySubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupModifyFragmentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.GroupModifySubcomponent create(com.norverex.android.gui.group.change.modify.GroupModifyFragment fragment) {
            // The fragment is passed to h_2.b first; only after that returns is the injector
            // constructed.
            dagger.internal.Preconditions.checkNotNull(fragment);
            return new ModifyGroupMembersInjector(component, fragment);
        }
    }

    private static final class CopyrightDialogBuilder implements com.norverex.android.di.CopyrightDialogSubcomponent.Builder {
        private final AppComponentImpl component;

        private CopyrightDialogBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.CopyrightDialogSubcomponent create(com.norverex.android.gui.dialog.CopyrightDialog dialog) {
            dagger.internal.Preconditions.checkNotNull(dialog);
            return new CopyrightDialogInjector(component, dialog);
        }
    }

    /**
     * Builder for the achievement detail subcomponent. The interface method here is
     * achievementDetailBuilder rather than create. The override must keep that exact name to
     * implement AchievementDetailSubcomponent.Builder.
     */
    private static final class AchievementDetailFactory implements com.norverex.android.di.AchievementDetailSubcomponent.Builder {
        private final AppComponentImpl component;

        private AchievementDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.AchievementDetailSubcomponent create(ActivityAchievementDetail detail) {
            // As in the other builders, the argument goes to h_2.b before a new
            // AchievementDetailInjector is made. No injector is reused between calls.
            dagger.internal.Preconditions.checkNotNull(detail);
            return new AchievementDetailInjector(component, detail);
        }
    }

    /**
     * The single application-level component. It owns one provider field per binding, filled by
     * the setup steps its constructor runs. It hands those providers on through the static getters
     * below and through the injectors its builders create.
     */
    private static final class AppComponentImpl implements com.norverex.android.di.NorverexApplicationComponent {
        /**
         * These provider fields cannot be final. Java requires a final field to be assigned in the
         * constructor or its initialiser, and these are assigned inside the setup methods instead.
         * None of them is reassigned by the methods shown in this class.
         */
        private dagger.internal.Provider activityMembersInjectorProvider;
        private dagger.internal.Provider addContactDialogInjectorProvider;
        private dagger.internal.Provider loginManagerProvider;
        private dagger.internal.Provider activitySearchForStageHostInjectorProvider;
        private dagger.internal.Provider imageGalleryActivityInjectorProvider;
        private dagger.internal.Provider activityEasterEggInjectorProvider;
        private dagger.internal.Provider activitySearchInjectorProvider;
        private dagger.internal.Provider personalizationActivityInjectorProvider;
        private dagger.internal.Provider djDeckFragment2InjectorProvider;
        private dagger.internal.Provider copyrightDialogInjectorProvider;
        private dagger.internal.Provider storePurchaseProductActivityInjectorProvider;
        private dagger.internal.Provider backgroundServiceProvider;
        private dagger.internal.Provider developerOptionsDialogInjectorProvider;
        private dagger.internal.Provider storePurchaseCreditActivityInjectorProvider;
        private dagger.internal.Provider serverSelectionDialogInjectorProvider;
        private dagger.internal.Provider firstGroupGuideActivityInjectorProvider;
        private dagger.internal.Provider settingsStorageProvider;
        private dagger.internal.Provider serverSelectionFragmentInjectorProvider;
        private dagger.internal.Provider pageActivityInjectorProvider;
        private dagger.internal.Provider notificationStorageV2Provider;
        private dagger.internal.Provider homeFragmentInjectorProvider;
        private dagger.internal.Provider soundConfigurationActivityInjectorProvider;
        private dagger.internal.Provider messageDataStoreProvider;
        private dagger.internal.Provider fragmentContactsInjectorProvider;
        private dagger.internal.Provider soundConfigurationFragmentInjectorProvider;
        private dagger.internal.Provider contactDataStoreProvider;
        private dagger.internal.Provider userProfileFragmentInjectorProvider;
        private dagger.internal.Provider soundPickerFragmentInjectorProvider;
        private dagger.internal.Provider groupDataStoreProvider;
        private dagger.internal.Provider groupProfileFragmentInjectorProvider;
        private dagger.internal.Provider tippingMoreActivityInjectorProvider;
        private dagger.internal.Provider accountDataStoreProvider;
        private dagger.internal.Provider fragmentChatInjectorProvider;
        private dagger.internal.Provider activityReportContactableInjectorProvider;
        private dagger.internal.Provider profileManagerProvider;
        private dagger.internal.Provider groupCreateFragmentInjectorProvider;
        private dagger.internal.Provider fragmentWolfstarProfileTabInjectorProvider;
        private dagger.internal.Provider timerTaskRunnerProvider;
        private dagger.internal.Provider favoritesManagerProvider;
        private dagger.internal.Provider groupModifyFragmentInjectorProvider;
        private dagger.internal.Provider notificationClickInterceptorActivityInjectorProvider;
        private dagger.internal.Provider coreControllerProvider;
        private dagger.internal.Provider audioStageFragmentInjectorProvider;
        private dagger.internal.Provider djDeckFragmentInjectorProvider;
        private dagger.internal.Provider notificationSettingsProvider;
        private dagger.internal.Provider spamFilterPreferenceFragmentInjectorProvider;
        private dagger.internal.Provider wolfDJSettingsActivityInjectorProvider;
        private dagger.internal.Provider userDataStoreProvider;
        private dagger.internal.Provider notificationV2DispatcherProvider;
        private dagger.internal.Provider subscriptionsCacheProvider;
        private dagger.internal.Provider sessionTrackerProvider;
        private dagger.internal.Provider shortcutManagerProvider;
        private dagger.internal.Provider groupEventsHandlerProvider;
        private dagger.internal.Provider textFormatterProvider;
        private dagger.internal.Provider connectivityHelperProvider;
        private dagger.internal.Provider dialogQueueProvider;
        private dagger.internal.Provider analyticsTrackerProvider;
        private dagger.internal.Provider appStorageProvider;
        private dagger.internal.Provider notificationHandlerProvider;
        private dagger.internal.Provider notificationV2ManagerProvider;
        private dagger.internal.Provider infoSheetManagerProvider;
        private dagger.internal.Provider achievementDrillDownInjectorProvider;
        private dagger.internal.Provider featureFlagManagerProvider;
        private dagger.internal.Provider workManagerProvider;
        private dagger.internal.Provider dialogPresenterProvider;
        private dagger.internal.Provider subscriptionsStoreProvider;
        private dagger.internal.Provider networkStateMonitorProvider;
        private dagger.internal.Provider preferencesStoreProvider;
        private dagger.internal.Provider subscriptionsHubProvider;
        private dagger.internal.Provider audioStageControllerProvider;
        private dagger.internal.Provider messageModelProvider;
        private dagger.internal.Provider connectionManagerProvider;
        private dagger.internal.Provider serverSelectionModelProvider;
        private dagger.internal.Provider keepAudioAliveServiceInjectorProvider;
        private dagger.internal.Provider messageRepositoryProvider;
        private dagger.internal.Provider fragmentPersonalLineupInjectorProvider;
        private dagger.internal.Provider groupEventModifyFragmentInjectorProvider;
        private dagger.internal.Provider groupEventCreateFragmentInjectorProvider;
        private dagger.internal.Provider fragmentCharmInventoryInjectorProvider;
        private dagger.internal.Provider contactsControllerProvider;
        private dagger.internal.Provider fragmentCharmDetailsInjectorProvider;
        private dagger.internal.Provider tipManagerProvider;
        private dagger.internal.Provider favoritesControllerProvider;
        private dagger.internal.Provider achievementLocalDataSourceProvider;
        private dagger.internal.Provider groupLeaderboardDrillDownInjectorProvider;
        private dagger.internal.Provider favoritesHelperProvider;
        private dagger.internal.Provider activityGroupEventProfileInjectorProvider;
        private dagger.internal.Provider contactableAvatarDialogInjectorProvider;
        private dagger.internal.Provider loginManagerImplProvider;
        private dagger.internal.Provider serverApiProvider;
        private dagger.internal.Provider userRepositoryProvider;
        private dagger.internal.Provider chatControllerProvider;
        private dagger.internal.Provider achievementCategoryLocalDataSourceProvider;
        private dagger.internal.Provider stageRepositoryProvider;
        private dagger.internal.Provider stageAdminInjectorProvider;
        /**
         * Always the same object as this. Because it is final, it can be passed wherever an
         * AppComponentImpl is expected without a second component being created.
         */
        private final AppComponentImpl component = this;
        /**
         * module, application and connectionFactory are set once in the constructor.
         * connectionFactory holds the ApplicationModule argument, whatever its name suggests.
         */
        private final com.norverex.android.di.AppModule2 module;
        private final NorverexApplication application;
        private final ApplicationModule connectionFactory;

        /**
         * Sets up the whole application-wide graph from the given modules and the application
         * instance. The three final fields are assigned first, because helpers such as
         * buildMultiMediaProvider and buildImageProvider read module whenever they are called.
         */
        private AppComponentImpl(com.norverex.android.di.AppModule2 appModule, ApplicationModule applicationModule, AppModule serviceModule,
                com.norverex.android.webrtc.di.WebRtcModule webRtcModule, org.bradarex.apprtc.AudioWrapperFactory audioWrapperFactory,
                NorverexApplication application) {
            module = appModule;
            this.application = application;
            connectionFactory = connectionModule = applicationModule;
            // These five setup steps must all finish before the constructor returns. The provider
            // fields start out null. injectApplication, buildRouteMap and the static getters read
            // them with no null check, so skipping a step leaves the fields it fills null for
            // those readers.
            initialize(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initializeProviders(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initialiseProviders(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initializeFactories(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
            initializeGroupAndChatProviders(appModule, applicationModule, serviceModule, webRtcModule, audioWrapperFactory, application);
        }

        static Provider<com.norverex.android.base.util.ContextTracker> accountStoreProvider(AppComponentImpl appComponent) {
            return appComponent.dispatcher;
        }

        static Provider<AdjustTracker> adjustTracker(AppComponentImpl appComponent) {
            return appComponent.analyticsTrackerProvider;
        }

        static Provider<AuthClient> authClient(AppComponentImpl appComponent) {
            return appComponent.authClientProvider;
        }

        static Provider<com.norverex.android.base.util.AccountStore> authenticationControllerProvider(AppComponentImpl appComponent) {
            return appComponent.connectivityHelperProvider;
        }

        static Provider<CharmManager> charmManagerProvider(AppComponentImpl appComponent) {
            return appComponent.accountManager;
        }

        static Provider<CharmRepo> charmRepo(AppComponentImpl appComponent) {
            return appComponent.charmStorage;
        }

        static Provider<CharmRepo> charmStorageProvider(AppComponentImpl appComponent) {
            return appComponent.charmStorage;
        }

        static SocketClient connection(AppComponentImpl appComponent) {
            return appComponent.createConnection();
        }

        static Provider<com.norverex.core.controller.contactlist.ContactListService> contactListController(AppComponentImpl appComponent) {
            return appComponent.contactsControllerProvider;
        }

        static Provider<com.norverex.core.controller.contactlist.ContactListService> contactListControllerProvider(AppComponentImpl appComponent) {
            return appComponent.contactsControllerProvider;
        }

        static Provider<ContactableScreenRegistry> contactableScreenRegistry(AppComponentImpl appComponent) {
            return appComponent.clockProvider;
        }

        static Provider<kotlinx.coroutines.CoroutineDispatcher> coroutineDispatcher(AppComponentImpl appComponent) {
            return appComponent.mainProvider;
        }

        static BillingLifecycle creditPurchaseHelper(AppComponentImpl appComponent) {
            return appComponent.createCreditPurchaseHelper();
        }

        static Provider<DeepLinkRouter> deepLinkRouter(AppComponentImpl appComponent) {
            return appComponent.eventLineupProvider;
        }

        static Provider<com.norverex.android.gui.util.EmoticonParser> emoticonParserProvider(AppComponentImpl appComponent) {
            return appComponent.textFormatterProvider;
        }

        static Provider<NorverexPreferences> getAppPreferences(AppComponentImpl appComponent) {
            return appComponent.storageProvider2;
        }

        static Provider<kotlinx.coroutines.CoroutineDispatcher> getCoroutineDispatcher(AppComponentImpl appComponent) {
            return appComponent.mainProvider;
        }

        static BillingLifecycle getCreditPurchaseHelper(AppComponentImpl appComponent) {
            return appComponent.createCreditPurchaseHelper();
        }

        static Provider<kotlinx.coroutines.CoroutineDispatcher> getGroupProvider(AppComponentImpl appComponent) {
            return appComponent.mainProvider;
        }

        static Provider<com.norverex.android.datastore.StageDataStore> getImageCache(AppComponentImpl appComponent) {
            return appComponent.audioStageSettingsStoreProvider;
        }

        static Provider<NewsFeedRepository> getNewsFeedRepository(AppComponentImpl appComponent) {
            return appComponent.notificationManagerProvider;
        }

        static NotificationHelper getNotification(AppComponentImpl appComponent) {
            return appComponent.createNotificationHelper();
        }

        static NotificationHelper getNotificationHelper(AppComponentImpl appComponent) {
            return appComponent.createNotificationHelper();
        }

        static Provider<ContactableScreenRegistry> getOrderBook(AppComponentImpl appComponent) {
            return appComponent.clockProvider;
        }

        static Provider<ProfileStateSource> getProfileStateSource(AppComponentImpl appComponent) {
            return appComponent.profileFactory;
        }

        static Provider<com.norverex.android.base.model.message2.ConversationRepository> getPushRegistry(AppComponentImpl appComponent) {
            return appComponent.messageStore;
        }

        static Provider<profile.SubscriberProfileUpdateCommand> getSettingsStore(AppComponentImpl appComponent) {
            return appComponent.subscriberProfileUpdateCommandProvider;
        }

        static Provider<SignInController> getSignInController(AppComponentImpl appComponent) {
            return appComponent.authRepoProvider;
        }

        static Provider<SoundEffectsViewModel> getSoundEffectsViewModel(AppComponentImpl appComponent) {
            return appComponent.soundEffectsViewModelProvider;
        }

        static Provider<com.norverex.android.base.subscriptions.BlockedListRepo> getTokenStore(AppComponentImpl appComponent) {
            return appComponent.ledgerProvider;
        }

        static Provider<SimpleCacheDataSourceFactory> getUploadQueue(AppComponentImpl appComponent) {
            return appComponent.simpleCacheDataSourceFactoryProvider;
        }

        static Provider<com.norverex.android.base.profiles.storage.GroupRepo> getUserSession(AppComponentImpl appComponent) {
            return appComponent.groupStore;
        }

        static Provider<SimpleCacheDataSourceFactory> getVideoCacheDataSourceFactory(AppComponentImpl appComponent) {
            return appComponent.simpleCacheDataSourceFactoryProvider;
        }

        static Provider<com.norverex.android.storage.ChatWallpaperStorage> getWebsocketClient(AppComponentImpl appComponent) {
            return appComponent.chatWallpaperStorageProvider;
        }

        static Provider<CharmRepo> getXhrTransport(AppComponentImpl appComponent) {
            return appComponent.charmStorage;
        }

        static Provider<com.norverex.core.controller.WallpaperManager> getXmppClient(AppComponentImpl appComponent) {
            return appComponent.wallpaperManagerProvider;
        }

        static Provider<com.norverex.android.base.util.AccountStore> getZipArchive(AppComponentImpl appComponent) {
            return appComponent.connectivityHelperProvider;
        }

        static Provider<GroupService> groupController(AppComponentImpl appComponent) {
            return appComponent.groupControllerProvider;
        }

        static Provider<GroupService> groupControllerProvider(AppComponentImpl appComponent) {
            return appComponent.groupControllerProvider;
        }

        static Provider<GroupListRepo> groupListRepo(AppComponentImpl appComponent) {
            return appComponent.offlineCache;
        }

        static com.norverex.android.gui.util.ImageSaver imageHelper(AppComponentImpl appComponent) {
            return appComponent.buildFeatureProvider();
        }

        static Provider<InfoSheetCallbacks> infoSheetCallbacks(AppComponentImpl appComponent) {
            return appComponent.analyticsTracker;
        }

        static app.notifications.ClientService listSortHelper(AppComponentImpl appComponent) {
            return appComponent.buildMultiMediaProvider();
        }

        static Provider<LoginController> loginController(AppComponentImpl appComponent) {
            return appComponent.accountProvider;
        }

        static Provider<UnreadCountersRepo> messageManager(AppComponentImpl appComponent) {
            return appComponent.messageCacheProvider;
        }

        static Provider<com.norverex.core.model.message.MessagePreviewService> messagePreviewServiceProvider(AppComponentImpl appComponent) {
            return appComponent.messageFormatterProvider;
        }

        static Provider<NorverexEnvironment> norverexEnvironment(AppComponentImpl appComponent) {
            return appComponent.serviceBinder;
        }

        static Provider<NotificationRepository> notificationHelperProvider(AppComponentImpl appComponent) {
            return appComponent.notificationFactory2;
        }

        static Provider<com.norverex.android.base.util.AccountStore> preferenceHelper(AppComponentImpl appComponent) {
            return appComponent.connectivityHelperProvider;
        }

        static Provider<NorverexPreferences> preferenceHelperProvider(AppComponentImpl appComponent) {
            return appComponent.storageProvider2;
        }

        static Provider<com.norverex.android.base.profiles.storage.GroupRepo> profileCacheProvider(AppComponentImpl appComponent) {
            return appComponent.groupStore;
        }

        static Provider<ProfileStateSource> profileRepository(AppComponentImpl appComponent) {
            return appComponent.profileFactory;
        }

        static Provider<ProfileStateSource> profileRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.profileFactory;
        }

        static Provider<CoroutineScopeProvider> scopeProvider(AppComponentImpl appComponent) {
            return appComponent.networkStateMonitorProvider;
        }

        static Provider<ServerEventController> serverEventController(AppComponentImpl appComponent) {
            return appComponent.connectionManager;
        }

        static Provider<NorverexPreferences> storageProvider(AppComponentImpl appComponent) {
            return appComponent.storageProvider2;
        }

        static Provider<ContactListRepo> subscriptionRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.mediaLoader;
        }

        static Provider<UmbDataStore> umbDataStore(AppComponentImpl appComponent) {
            return appComponent.umbDataStoreProvider;
        }

        static Provider<com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo> urlBlacklistRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.metadataStorageProvider;
        }

        static Provider<com.norverex.android.base.util.ContextTracker> utilProvider(AppComponentImpl appComponent) {
            return appComponent.dispatcher;
        }

        /**
         * Static accessor that takes the component explicitly and returns its appStorageProvider
         * field as is. The field is null until the constructor's setup steps have assigned it.
         */
        static Provider<InfoSheetCallbacks> analyticsProvider(AppComponentImpl appComponent) {
            return appComponent.analyticsProvider;
        }

        static NorverexApplication application(AppComponentImpl appComponent) {
            return appComponent.application;
        }

        static dagger.internal.Provider audioStageControllerProvider(AppComponentImpl appComponent) {
            return appComponent.audioStageControllerProvider;
        }

        static Provider<AudioStageInternal> audioStageProvider(AppComponentImpl appComponent) {
            return appComponent.audioStageViewModelProvider;
        }

        static dagger.internal.Provider dialogQueue(AppComponentImpl appComponent) {
            return appComponent.dialogQueueProvider;
        }

        static NorverexApplication getApplication(AppComponentImpl appComponent) {
            return appComponent.application;
        }

        static Provider<DialogQueueController> getAvatarLoader(AppComponentImpl appComponent) {
            return appComponent.avatarLoader;
        }

        static Provider<com.norverex.connection.SocketConnection> getConnectionConfig(AppComponentImpl appComponent) {
            return appComponent.connectionConfig;
        }

        static Provider getCoroutineScope(AppComponentImpl appComponent) {
            return appComponent.unconfinedDispatcherProvider;
        }

        static Provider getCoroutineScopeProvider(AppComponentImpl appComponent) {
            return appComponent.coroutineScopeProvider;
        }

        static Provider<com.norverex.core.controller.message.LegacyMessageController> getDialogQueue(AppComponentImpl appComponent) {
            return appComponent.messageDispatcher;
        }

        static Provider<com.norverex.android.util.message.MultiMediaMessageController> getExtraProvider(AppComponentImpl appComponent) {
            return appComponent.messageSenderProvider;
        }

        static Provider<com.norverex.android.infosheets.InfoSheetsManager> getInfoSheetsManager(AppComponentImpl appComponent) {
            return appComponent.infoSheetsManagerProvider;
        }

        static Provider<com.norverex.android.featureflags.FeatureFlagRepository> getKeyValueStore(AppComponentImpl appComponent) {
            return appComponent.keyValueStoreProvider;
        }

        static Provider<ContactListRepo> getMediaLoader(AppComponentImpl appComponent) {
            return appComponent.mediaLoader;
        }

        static Provider<MessageStore> getMessageService(AppComponentImpl appComponent) {
            return appComponent.messageService;
        }

        static Provider getMessageStore(AppComponentImpl appComponent) {
            return appComponent.messageStoreProvider;
        }

        static Provider<com.norverex.android.base.favorites.FavoriteManager> getNotificationChannel(AppComponentImpl appComponent) {
            return appComponent.notificationChannel;
        }

        static Provider<InfoSheetCallbacks> getNotificationManager(AppComponentImpl appComponent) {
            return appComponent.analyticsTracker;
        }

        static Provider<GroupListRepo> getOfflineCache(AppComponentImpl appComponent) {
            return appComponent.offlineCache;
        }

        static Provider<com.norverex.android.gui.serverselection.model.ServerSelection> getRealtimeChannel(AppComponentImpl appComponent) {
            return appComponent.realtimeChannel;
        }

        static Provider getSessionManager(AppComponentImpl appComponent) {
            return appComponent.analyticsTracker;
        }

        static Provider<com.norverex.android.base.profiles.storage.GroupAudioRepository> groupRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.groupProfileRepositoryProvider;
        }

        static Provider groupRoleCache(AppComponentImpl appComponent) {
            return appComponent.messageSpanFormatterProvider;
        }

        static dagger.internal.Provider infoSheetManagerProvider(AppComponentImpl appComponent) {
            return appComponent.infoSheetManagerProvider;
        }

        static Provider<com.norverex.android.infosheets.InfoSheetsManager> infoSheetsManagerProvider(AppComponentImpl appComponent) {
            return appComponent.infoSheetsManagerProvider;
        }

        static Provider<com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo> metadataStorage(AppComponentImpl appComponent) {
            return appComponent.metadataStorageProvider;
        }

        static Provider serverSelection(AppComponentImpl appComponent) {
            return appComponent.serverSelectionModelProvider;
        }

        static dagger.internal.Provider serverSelectionModelProvider(AppComponentImpl appComponent) {
            return appComponent.serverSelectionModelProvider;
        }

        static Provider<UserPreferences> settingsStorage(AppComponentImpl appComponent) {
            return appComponent.settingsStorageProvider;
        }

        static Provider<UserPreferences> settingsStorageProvider(AppComponentImpl appComponent) {
            return appComponent.settingsStorageProvider;
        }

        static Provider<com.norverex.android.gui.util.EmoticonParser> textFormatter(AppComponentImpl appComponent) {
            return appComponent.textFormatterProvider;
        }

        static Provider<Context> contextProvider(AppComponentImpl appComponent) {
            return appComponent.contextProvider;
        }

        static Provider getNotificationRepository(AppComponentImpl appComponent) {
            return appComponent.notificationRepositoryProvider;
        }

        static Provider getSocketConnection(AppComponentImpl appComponent) {
            return appComponent.socketConnectionProvider;
        }

        static Provider<ViewModelFactory> viewModelFactoryProvider(AppComponentImpl appComponent) {
            return appComponent.viewModelFactoryProvider;
        }

        static Provider<com.norverex.android.base.charm.CharmManager> charmProvider(AppComponentImpl appComponent) {
            return appComponent.accountManager;
        }

        static Provider<com.norverex.android.base.login.LoginController> getAnalyticsTracker(AppComponentImpl appComponent) {
            return appComponent.accountProvider;
        }

        static Provider<com.norverex.android.util.DeepLinkRouter> getDeepLinkRouter(AppComponentImpl appComponent) {
            return appComponent.eventLineupProvider;
        }

        static Provider<com.norverex.android.dialogqueue.DialogQueueController> getDialogQueueController(AppComponentImpl appComponent) {
            return appComponent.dialogQueueProvider;
        }

        static Provider<com.norverex.android.util.DeepLinkRouter> getInviteStore(AppComponentImpl appComponent) {
            return appComponent.eventLineupProvider;
        }

        static Provider<com.norverex.android.base.login.LoginController> getLoginController(AppComponentImpl appComponent) {
            return appComponent.accountProvider;
        }

        static Provider<com.norverex.android.preferences.SettingsViewModel> getNetworkInfo(AppComponentImpl appComponent) {
            return appComponent.chatSettingsFactory;
        }

        static Provider<com.norverex.android.datastore.SettingsDataStore> getSharedPrefs(AppComponentImpl appComponent) {
            return appComponent.shareIntentProvider;
        }

        static Provider<com.norverex.android.service.RemoteConfig> getThreadPool(AppComponentImpl appComponent) {
            return appComponent.serviceLauncher;
        }

        static Provider<com.norverex.android.firebase.FirebaseTokenProvider> getZoneResolver(AppComponentImpl appComponent) {
            return appComponent.firebaseProvider;
        }

        static Provider<com.norverex.android.base.profiles.storage.PresenceProfileStorage> profileStorage(AppComponentImpl appComponent) {
            return appComponent.profileRepository;
        }

        static Provider<com.norverex.android.base.charm.CharmManager> charmRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.accountManager;
        }

        static Provider<com.norverex.android.sound.SoundManager> getBannerLoader(AppComponentImpl appComponent) {
            return appComponent.soundManagerProvider;
        }

        static Provider<com.norverex.android.util.message.MultiMediaMessageController> getMultiMediaMessageController(AppComponentImpl appComponent) {
            return appComponent.messageSenderProvider;
        }

        static Provider<com.norverex.android.base.spamfilter.SpamFilterController> getNonceGenerator(AppComponentImpl appComponent) {
            return appComponent.spamFilter;
        }

        static Provider<com.norverex.android.service.NorverexEnvironment> getServiceEnvironment(AppComponentImpl appComponent) {
            return appComponent.serviceBinder;
        }

        static Provider<com.norverex.android.gui.chat.audiostage.StageSessionOwner> getStageSessionOwner(AppComponentImpl appComponent) {
            return appComponent.stageParticipantsProvider;
        }

        static Provider<app.auth.cognito.CognitoSessionManager> getXmlWriter(AppComponentImpl appComponent) {
            return appComponent.capabilityProvider;
        }

        static Provider<com.norverex.android.infosheets.InfoSheetsManager> infoSheetManager(AppComponentImpl appComponent) {
            return appComponent.infoSheetsManagerProvider;
        }

        static Provider<com.norverex.android.util.DeepLinkRouter> navigationHelperProvider(AppComponentImpl appComponent) {
            return appComponent.eventLineupProvider;
        }

        static Provider<com.norverex.android.base.profiles.storage.PresenceProfileStorage> profileStorageProvider(AppComponentImpl appComponent) {
            return appComponent.profileRepository;
        }

        static Provider<com.norverex.android.service.NorverexEnvironment> serviceManagerProvider(AppComponentImpl appComponent) {
            return appComponent.serviceBinder;
        }

        static Provider<app.analytics.InfoSheetCallbacks> sharedDependencyProvider(AppComponentImpl appComponent) {
            return appComponent.analyticsTracker;
        }

        static AppComponentImpl getAppComponentImpl(AppComponentImpl appComponent) {
            return appComponent;
        }

        static dagger.internal.Provider getAppStorageProvider(AppComponentImpl appComponent) {
            return appComponent.appStorageProvider;
        }

        /**
         * Returns the contactsControllerProvider field of the given component unchanged. Callers
         * share that provider with injectApplication rather than getting a new one.
         */
        static dagger.internal.Provider getContactsControllerProvider(AppComponentImpl appComponent) {
            return appComponent.contactsControllerProvider;
        }

        /**
         * Fills the application's fields one at a time and returns the same instance it was given.
         * Each value taken from a provider is cast to the type its inject method expects, so a
         * provider bound to another type fails here with a ClassCastException. It must only run
         * after construction, because every provider field is read as it stands.
         */
        private NorverexApplication injectApplication(NorverexApplication application) {
            // getDispatchingAndroidInjector is called afresh on every injectApplication call, and its
            // result is not stored anywhere in this class.
            com.norverex.android.ApplicationInjector.injectAndroidInjector(application, getDispatchingAndroidInjector());
            com.norverex.android.ApplicationInjector.injectAppStorage(application, (com.norverex.android.storage.NorverexPreferences) appStorageProvider.get());
            com.norverex.android.ApplicationInjector.injectServerSelectionModel(application, (com.norverex.android.gui.serverselection.model.ServerSelection) serverSelectionModelProvider.get());
            com.norverex.android.ApplicationInjector.injectTimerTaskRunner(application, (app.analytics.InfoSheetCallbacks) timerTaskRunnerProvider.get());
            com.norverex.android.ApplicationInjector.injectCoreController(application, (com.norverex.core.controller.SingletonProvider) coreControllerProvider.get());
            com.norverex.android.ApplicationInjector.injectWorkManager(application, (androidx.work.Configuration) workManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectBackgroundService(application, (com.norverex.android.service.NorverexEnvironment) backgroundServiceProvider.get());
            com.norverex.android.ApplicationInjector.injectSettingsStorage(application, (com.norverex.android.base.model.setting.storage.UserPreferences) settingsStorageProvider.get());
            com.norverex.android.ApplicationInjector.injectNotificationV2Manager(application, (com.norverex.android.notification.v2.NotificationRepository) notificationV2ManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectUserDataStore(application, (com.norverex.android.datastore.SettingsDataStore) userDataStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectNotificationStorageV2(application, (com.norverex.android.base.notification.v2.storage.NotificationPreferenceStore) notificationStorageV2Provider.get());
            // The notification builder comes from createNotificationHelper at the moment of the
            // call, not from a provider field.
            com.norverex.android.ApplicationInjector.injectNotificationBuilder(application, createNotificationHelper());
            com.norverex.android.ApplicationInjector.injectMessageDataStore(application, (com.norverex.android.datastore.StageDataStore) messageDataStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectContactDataStore(application, (com.norverex.android.datastore.ContactDataStore) contactDataStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectGroupDataStore(application, (com.norverex.android.datastore.GroupDataStore) groupDataStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectAccountDataStore(application, (com.norverex.android.datastore.AccountDataStore) accountDataStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectFavoritesManager(application, (com.norverex.android.base.favorites.FavoriteManager) favoritesManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectNotificationSettings(application, (com.norverex.android.notification.MessageNotificationHandler) notificationSettingsProvider.get());
            com.norverex.android.ApplicationInjector.injectNotificationV2Dispatcher(application, (com.norverex.android.notification.v2.AndroidNotificationBroadcastReceiver) notificationV2DispatcherProvider.get());
            com.norverex.android.ApplicationInjector.injectMessageModel(application, (com.norverex.android.base.model.message2.ConversationRepository) messageModelProvider.get());
            com.norverex.android.ApplicationInjector.injectMessageRepository(application, (com.norverex.android.base.model.message2.MessageStore) messageStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectTipManager(application, (com.norverex.android.base.tip.TipService) tipManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectSubscriptionsHub(application, (com.norverex.android.base.subscriptions.GroupListRepo) subscriptionsHubProvider.get());
            com.norverex.android.ApplicationInjector.injectSubscriptionsStore(application, (com.norverex.android.base.subscriptions.ContactListRepo) subscriptionsStoreProvider.get());
            com.norverex.android.ApplicationInjector.injectSubscriptionsCache(application, (com.norverex.android.base.subscriptions.BlockedListRepo) subscriptionsCacheProvider.get());
            // The field is named sessionTrackerProvider, but its value is cast to LogoutHandler.
            // That cast, not the field name, decides what injectSessionTracker receives.
            com.norverex.android.ApplicationInjector.injectSessionTracker(application, (app.login.logout.LogoutHandler) sessionTrackerProvider.get());
            com.norverex.android.ApplicationInjector.injectGroupEventsHandler(application, (com.norverex.android.base.groupevents.GroupEventQueryService) groupEventsHandlerProvider.get());
            com.norverex.android.ApplicationInjector.injectProfileManager(application, (com.norverex.android.base.profiles.ProfileStateSource) profileManagerProvider.get());
            // The LoginController is read from loginManagerProvider. The separate
            // loginManagerImplProvider field is not used here.
            com.norverex.android.ApplicationInjector.injectLoginManager(application, (com.norverex.android.base.login.LoginController) loginManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectConnectivityHelper(application, (com.norverex.android.base.util.AccountStore) connectivityHelperProvider.get());
            com.norverex.android.ApplicationInjector.injectConnectionManager(application, (com.norverex.connection.SocketConnection) connectionManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectNetworkStateMonitor(application, (com.norverex.android.base.util.CoroutineScopeProvider) networkStateMonitorProvider.get());
            com.norverex.android.ApplicationInjector.injectAnalyticsTracker(application, (com.norverex.android.util.analytics.AdjustTracker) analyticsTrackerProvider.get());
            com.norverex.android.ApplicationInjector.injectNotificationHandler(application, (com.norverex.android.notification.NewsFeedNotificationController) notificationHandlerProvider.get());
            com.norverex.android.ApplicationInjector.injectInfoSheetManager(application, (com.norverex.android.infosheets.InfoSheetsManager) infoSheetManagerProvider.get());
            // The media cache is the ClientService returned by buildMultiMediaProvider. That
            // method calls ServiceClientFactory.provideServiceClient again on every use.
            com.norverex.android.ApplicationInjector.injectMediaCache(application, buildMultiMediaProvider());
            com.norverex.android.ApplicationInjector.injectFeatureFlags(application, (com.norverex.android.featureflags.LaunchDarklyManager) featureFlagManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectShortcutManager(application, (com.norverex.android.shortcut.AndroidShortcutManager) shortcutManagerProvider.get());
            com.norverex.android.ApplicationInjector.injectDialogQueue(application, (com.norverex.android.dialogqueue.DialogQueueController) dialogQueueProvider.get());
            com.norverex.android.ApplicationInjector.injectDialogPresenter(application, (com.norverex.android.dialogqueue.ServerNotificationDialogInteractor) dialogPresenterProvider.get());
            com.norverex.android.ApplicationInjector.injectAudioStageController(application, (com.norverex.android.gui.chat.audiostage.RecommendationsInteractor) audioStagePresenterProvider.get());
            com.norverex.android.ApplicationInjector.injectPreferencesStore(application, (com.norverex.android.preferences.SettingsViewModel) preferencesStoreProvider.get());
            return application;
        }

        @Override
        public void inject(NorverexApplication application) {
            injectApplication(application);
        }

        /**
         * Hands out the textFormatterProvider field of the given component. The same rule applies:
         * it is only filled once construction has run the setup steps.
         */
        static dagger.internal.Provider getTextFormatterProvider(AppComponentImpl appComponent) {
            return appComponent.textFormatterProvider;
        }

        // Maps each injectable Android type to the provider of its injector factory.
        private Map buildRouteMap() {
            // Builds a new map on each call from the provider fields as they stand at that moment.
            // It must not run before the constructor's setup steps have filled them, or a null
            // provider reaches the map builder as a value. Keys are exact Class objects, so a
            // subclass of a listed type matches no entry on lookup. Activities, fragments, dialogs
            // and services all share this one map. A type with no entry here has no injector
            // factory in it. The trailing a() ends the chain, and the result is returned as a raw
            // Map.
            return ImmutableMap.builderWithExpectedSize(100).put(com.norverex.android.gui.group.profile.stats.GroupStatsFragment.class, groupStatsFragmentInjectorProvider)
                    .put(ActivitySplash.class, activitySplashInjectorProvider).put(ActivityAuthenticate.class, activityAuthenticateInjectorProvider).put(StageAdminActivity.class, stageAdminActivityInjectorProvider)
                    .put(ActivityExoVideoPlayer.class, activityExoVideoPlayerInjectorProvider).put(ActivityLeaderboardDrillDown.class, activityLeaderboardDrillDownInjectorProvider)
                    .put(ActivityAchievementDetail.class, activityAchievementDetailInjectorProvider)
                    .put(com.norverex.android.gui.leaderboards.fragment.LeaderboardsFragment.class, leaderboardFragmentInjectorProvider)
                    .put(com.norverex.android.gui.leaderboards.fragment.FragmentSubscriberLeaderboardDrillDown.class, leaderboardDrillDownFragmentInjectorProvider)
                    .put(com.norverex.android.gui.leaderboards.fragment.GroupLeaderboardFragment.class, leaderboardListFragmentInjectorProvider)
                    .put(com.norverex.android.gui.leaderboards.fragment.LeaderboardPodiumFragment.class, leaderboardPodiumFragmentInjectorProvider).put(ActivityMain.class, activityMainInjectorProvider)
                    .put(NewsFeedActivity.class, newsFeedActivityInjectorProvider).put(ActivityGroupProfile.class, activityGroupProfileInjectorProvider).put(FragmentUserProfile.class, fragmentUserProfileInjectorProvider)
                    .put(RemoveContactConfirmationDialog.class, removeContactConfirmationDialogInjectorProvider)
                    .put(com.norverex.android.gui.chat.audiostage.ConfirmLeaveStageDialog.class, confirmLeaveStageDialogInjectorProvider)
                    .put(com.norverex.android.gui.chat.audiostage.ConfirmEndStageDialog.class, confirmEndStageDialogInjectorProvider).put(ActivityUserProfileNavHost.class, activityUserProfileNavHostInjectorProvider)
                    .put(FragmentMyCharms.class, fragmentMyCharmsInjectorProvider).put(ActivityPreferences.class, activityPreferencesInjectorProvider).put(ActivityGroupEventProfile.class, activityGroupEventProfileInjectorProvider)
                    .put(ActivityMembers.class, activityMembersInjectorProvider).put(ActivitySearchForStageHost.class, activitySearchForStageHostInjectorProvider).put(ActivityEasterEgg.class, activityEasterEggInjectorProvider)
                    .put(com.norverex.android.experiences.GamingActivity.class, (Provider) () -> new GamingActivityInjector(this))
                    .put(com.norverex.android.preferences.ExperienceDebugActivity.class, (Provider) () -> new ExperienceDebugActivityInjector(this))
                    .put(PersonalizationActivity.class, personalizationActivityInjectorProvider).put(com.norverex.android.gui.dialog.CopyrightDialog.class, copyrightDialogInjectorProvider)
                    .put(com.norverex.android.gui.dialog.DeveloperOptionsDialog.class, developerOptionsDialogInjectorProvider)
                    .put(com.norverex.android.gui.serverselection.ServerSelectionDialog.class, serverSelectionDialogInjectorProvider)
                    .put(com.norverex.android.gui.serverselection.ServerSelectionFragment.class, serverSelectionFragmentInjectorProvider)
                    .put(com.norverex.android.gui.fragment.HomeFragment.class, homeFragmentInjectorProvider)
                    .put(com.norverex.android.gui.contacts.FragmentContacts.class, fragmentContactsInjectorProvider)
                    .put(com.norverex.android.gui.userprofile.UserProfileFragment.class, userProfileFragmentInjectorProvider)
                    .put(com.norverex.android.gui.group.profile.GroupProfileFragment.class, groupProfileFragmentInjectorProvider).put(FragmentChat.class, fragmentChatInjectorProvider)
                    .put(com.norverex.android.gui.group.change.create.GroupCreateFragment.class, groupCreateFragmentInjectorProvider)
                    .put(com.norverex.android.gui.group.change.modify.GroupModifyFragment.class, groupModifyFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.AudioStageFragment.class, audioStageFragmentInjectorProvider).put(com.norverex.android.preferences.SpamFilterPreferenceFragment.class, spamFilterPreferenceFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.ContentLanguageFragment.class, contentLanguageFragmentInjectorProvider).put(com.norverex.android.preferences.DebugPreferencesFragment.class, debugPreferencesFragmentInjectorProvider)
                    .put(com.norverex.android.gui.pages.PagePickerFragment.class, fragmentPagePickerInjectorProvider).put(com.norverex.android.preferences.NotificationPreferencesFragment.class, notificationPreferencesFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.ChatPreferencesFragment.class, chatPreferencesFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.dialogs.ChatWallpaperDialog.class, chatWallpaperDialogInjectorProvider)
                    .put(com.norverex.android.gui.achievements.fragment.AchievementsDirectoryFragment.class, achievementsDirectoryFragmentInjectorProvider)
                    .put(com.norverex.android.gui.achievements.fragment.MultiAchievementFragment.class, multiAchievementFragmentInjectorProvider)
                    .put(com.norverex.android.gui.pages.FragmentPageContainer.class, fragmentPageContainerInjectorProvider).put(com.norverex.android.gui.dialog.ContactBottomSheetDialog.class, contactBottomSheetDialogInjectorProvider)
                    .put(com.norverex.android.bottomsheet.ContactableBottomSheetDialogFragment.class, contactableBottomSheetDialogFragmentInjectorProvider).put(com.norverex.android.gui.dialog.MessageActionBottomSheet.class, messageActionBottomSheetInjectorProvider)
                    .put(com.norverex.android.gui.dialog.MessageTipDetailDialogFragment.class, messageTipDetailDialogFragmentInjectorProvider).put(com.norverex.android.gui.dialog.AudioSlotActionBottomSheet.class, audioSlotActionBottomSheetInjectorProvider)
                    .put(com.norverex.android.gui.fragment.ProfileEditFragment.class, profileEditFragmentInjectorProvider)
                    .put(com.norverex.android.gui.dialog.ImageSendingOptionsDialog.class, imageSendingOptionsDialogInjectorProvider)
                    .put(com.norverex.android.preferences.SettingsPreferenceFragment.class, settingsPreferenceFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.dialogs.AboutNorverexDialogFragment.class, aboutNorverexDialogFragmentInjectorProvider)
                    .put(com.norverex.android.gui.blocked.BlockedListFragment.class, blockedListFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.dialogs.GroupAlertDialogFragment.class, groupAlertDialogFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.dialogs.UrlBlacklistDialogFragment.class, urlBlacklistDialogFragmentInjectorProvider)
                    .put(com.norverex.android.preferences.dialogs.VerifyAccountDialogFragment.class, verifyAccountDialogFragmentInjectorProvider)
                    .put(com.norverex.android.gui.dialog.LeaveGroupDialog.class, leaveGroupDialogInjectorProvider).put(com.norverex.android.gui.chats.FragmentChats.class, fragmentChatsInjectorProvider)
                    .put(com.norverex.android.gui.groups.FragmentGroups.class, fragmentGroupsInjectorProvider)
                    .put(com.norverex.android.gui.chat.edithistory.EditHistoryDialogFragment.class, editHistoryDialogFragmentInjectorProvider)
                    .put(com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupFragment.class, groupProfileLineupFragmentInjectorProvider)
                    .put(KeepAudioAliveService.class, keepAudioAliveServiceInjectorProvider).put(com.norverex.android.gui.search.fragment.SearchFragment.class, searchFragmentInjectorProvider)
                    .put(com.norverex.android.gui.group.event.lineup.personal.FragmentPersonalLineup.class, fragmentPersonalLineupInjectorProvider)
                    .put(com.norverex.android.gui.group.event.change.modify.GroupEventModifyFragment.class, groupEventModifyFragmentInjectorProvider)
                    .put(com.norverex.android.gui.group.event.change.create.GroupEventCreateFragment.class, groupEventCreateFragmentInjectorProvider)
                    .put(FragmentCharmInventory.class, fragmentCharmInventoryInjectorProvider).put(FragmentCharmDetails.class, fragmentCharmDetailsInjectorProvider)
                    .put(ContactableAvatarDialog.class, contactableAvatarDialogInjectorProvider).put(com.norverex.android.gui.dialog.AddContactDialog.class, addContactDialogInjectorProvider)
                    .put(ImageGalleryActivity.class, imageGalleryActivityInjectorProvider).put(ActivitySearch.class, activitySearchInjectorProvider)
                    .put(com.norverex.android.gui.chat.audiostage.djdeck.DjDeckFragment2.class, djDeckFragment2InjectorProvider)
                    .put(StorePurchaseProductActivity.class, storePurchaseProductActivityInjectorProvider).put(StorePurchaseCreditActivity.class, storePurchaseCreditActivityInjectorProvider)
                    .put(FirstGroupGuideActivity.class, firstGroupGuideActivityInjectorProvider).put(PageActivity.class, pageActivityInjectorProvider)
                    .put(SoundConfigurationActivity.class, soundConfigurationActivityInjectorProvider).put(SoundConfigurationFragment.class, soundConfigurationFragmentInjectorProvider)
                    .put(SoundPickerFragment.class, soundPickerFragmentInjectorProvider).put(TippingMoreActivity.class, tippingMoreActivityInjectorProvider)
                    .put(ActivityReportContactable.class, activityReportContactableInjectorProvider).put(com.norverex.android.gui.userprofile.FragmentWolfstarProfileTab.class, fragmentWolfstarProfileTabInjectorProvider)
                    .put(NotificationClickInterceptorActivity.class, notificationClickInterceptorActivityInjectorProvider)
                    .put(com.norverex.android.gui.chat.audiostage.djdeck.DJDeckFragment.class, djDeckFragmentInjectorProvider)
                    .put(WolfDJSettingsActivity.class, wolfDJSettingsActivityInjectorProvider).put(ActivityManageGroupRole.class, activityManageGroupRoleInjectorProvider)
                    .put(ActivitySubscriberRoleSummary.class, activitySubscriberRoleSummaryInjectorProvider).put(ActivityFeatureFlagsSummary.class, activityFeatureFlagsSummaryInjectorProvider)
                    .put(ActivityAchievementsDirectory.class, activityAchievementsDirectoryInjectorProvider).put(ActivityPersonalLineup.class, activityPersonalLineupInjectorProvider)
                    .put(com.norverex.android.groupcategory.GroupCategoryFragment.class, groupCategoryFragmentInjectorProvider).put(NorverexService.class, norverexServiceInjectorProvider)
                    .put(MultiMediaUploadService.class, multiMediaUploadServiceInjectorProvider).put(PalFirebaseMessagingService.class, palFirebaseMessagingServiceInjectorProvider).build();
        }

        /**
         * Returns lineupRepositoryProvider from the given component without any check. It can only
         * be non-null after the constructor's setup steps.
         */
        static dagger.internal.Provider getLineupRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.lineupRepositoryProvider;
        }

        /**
         * Calls ServiceClientFactory.provideServiceClient with module first, then the timer, application and
         * permission-state values read from their providers. It therefore needs module and all
         * three of those providers in place. A new call is made every time, and nothing here
         * stores the result.
         */
        private app.notifications.ClientService buildMultiMediaProvider() {
            return ServiceClientFactory.provideServiceClient(module, (app.analytics.InfoSheetCallbacks) timerTaskRunnerProvider.get(), (Application) applicationProvider.get(),
                    (com.norverex.android.datastore.PermissionStateDataStore) permissionStateDataStoreProvider.get());
        }

        /**
         * Returns userRepositoryProvider from the given component. It is the same provider object
         * on every call, because the accessor only reads the field.
         */
        static dagger.internal.Provider getUserRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.userRepositoryProvider;
        }

        /**
         * Returns a new ImageSaver on each call, built from the application and from the
         * StringResolver returned by buildImageProvider. Both depend on the application provider
         * having been filled during construction.
         */
        private com.norverex.android.gui.util.ImageSaver buildFeatureProvider() {
            return new com.norverex.android.gui.util.ImageSaver((Application) applicationProvider.get(), buildImageProvider());
        }

        /**
         * Static read of groupRepositoryProvider for code holding an AppComponentImpl. The value
         * is whatever the setup steps assigned.
         */
        static dagger.internal.Provider getGroupRepositoryProvider(AppComponentImpl appComponent) {
            return appComponent.groupRepositoryProvider;
        }

        /**
         * Returns the StringResolver from ChatV2Factory.provideChatV2, called again on
         * every use with module and the application. Nothing here keeps the result, so two calls
         * are not tied to one shared value by this method.
         */
        private com.norverex.android.gui.chat.StringResolver buildImageProvider() {
            return com.norverex.android.di.ChatV2Factory.provideChatV2(module, (Application) applicationProvider.get());
        }

        /**
         * Returns profileManagerProvider from the given component. injectApplication reads this
         * same provider when it injects the ProfileManager.
         */
        static dagger.internal.Provider getProfileManagerProvider(AppComponentImpl appComponent) {
            return appComponent.profileManagerProvider;
        }
    // Providers for the component's bindings.
    private Provider providerOne;

    private Provider providerTwo;

    private Provider providerThree;

    private Provider providerFour;

    private Provider providerFive;

    private Provider providerSix;

    private Provider providerSeven;

    private Provider providerEight;

    private Provider providerNine;

    private Provider providerTen;

    private Provider providerEleven;

    private Provider providerTwelve;

    private Provider providerThirteen;

    private Provider providerFourteen;

    private Provider providerFifteen;

    private Provider providerSixteen;

    private Provider providerSeventeen;

    private Provider providerEighteen;

    private Provider providerNineteen;

    private Provider providerTwenty;

    private Provider providerTwentyOne;

    private Provider providerTwentyTwo;

    private Provider providerTwentyThree;

    private Provider providerTwentyFour;

    private Provider providerTwentyFive;

    private Provider providerTwentySix;

    private Provider providerTwentySeven;

    private Provider providerTwentyEight;

    private Provider providerTwentyNine;

    private Provider providerThirty;

    private Provider providerThirtyOne;

    private Provider providerThirtyTwo;

    private Provider providerThirtyThree;

    private Provider providerThirtyFour;

    private Provider providerThirtyFive;

    private Provider providerThirtySix;

    private Provider providerThirtySeven;

    private Provider providerThirtyEight;

    private Provider providerThirtyNine;

    private Provider providerForty;

    private Provider providerFortyOne;

    private Provider providerFortyTwo;

    private Provider providerFortyThree;

    private Provider providerFortyFour;

    private Provider providerFortyFive;

    private Provider providerFortySix;

    private Provider providerFortySeven;

    private Provider contextProvider;

    private Provider providerFortyEight;

    private Provider providerFortyNine;

    private Provider providerFifty;

    private Provider providerFiftyOne;

    private Provider providerFiftyTwo;

    private Provider providerFiftyThree;

    private Provider providerFiftyFour;

    private Provider providerFiftyFive;

    private Provider providerFiftySix;

    private Provider providerFiftySeven;

    private Provider providerFiftyEight;

    private Provider notificationRepositoryProvider;

    private Provider providerFiftyNine;

    private Provider providerSixty;

    private Provider providerSixtyOne;

    private Provider providerSixtyTwo;

    private Provider providerSixtyThree;

    private Provider providerSixtyFour;

    private Provider providerSixtyFive;

    private Provider providerSixtySix;

    private Provider providerSixtySeven;

    private Provider providerSixtyEight;

    private Provider providerSixtyNine;

    private Provider providerSeventy;

    private Provider providerSeventyOne;

    private Provider providerSeventyTwo;

    private Provider providerSeventyThree;

    private Provider providerSeventyFour;

    private Provider providerSeventyFive;

    private Provider providerSeventySix;

    private Provider providerSeventySeven;

    private Provider providerSeventyEight;

    private Provider providerSeventyNine;

    private Provider providerEighty;

    private Provider providerEightyOne;

    private Provider providerEightyTwo;

    private Provider providerEightyThree;

    private Provider providerEightyFour;

    private Provider providerEightyFive;

    private Provider providerEightySix;

    private Provider providerEightySeven;

    private Provider socketConnectionProvider;

    private Provider providerEightyEight;

    private Provider providerEightyNine;

    private Provider providerNinety;

    private Provider providerNinetyOne;

    private Provider providerNinetyTwo;

    private Provider providerNinetyThree;

    private Provider providerNinetyFour;

    private Provider providerNinetyFive;

    private Provider providerNinetySix;

    private Provider providerNinetySeven;

    private final ApplicationModule connectionModule;

    /**
     * The SocketConnection is fetched from its provider on each call and passed together with the
     * connection module.
     */
    private SocketClient createConnection() {
      return ConnectionWrapperFactory.provideConnectionWrapper(connectionModule, (SocketConnection) socketConnectionProvider.get());
    }

    /**
     * Returns a new NotificationHelper on each call. Whether the context and repository are shared
     * between calls depends on how those two providers are scoped.
     */
    private NotificationHelper createNotificationHelper() {
      return new NotificationHelper((Context) contextProvider.get(),
          (NotificationRepository) notificationRepositoryProvider.get());
    }

    /**
     * Uses the application instance held by this component rather than one fetched from a
     * provider.
     */
    private BillingLifecycle createCreditPurchaseHelper() {
      return CreditPurchaseFactory.provideBillingLifecycle(module, application);
    }

    /**
     * Builds a new injector on every call. The string-keyed factory map is always empty, so
     * lookups go only through the class-keyed map.
     */
    private DispatchingAndroidInjector getDispatchingAndroidInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildRouteMap(), ImmutableMap.of());
    }
        /**
         * These hundred fields use the raw Provider type, so the compiler does not check that
         * field N gets the provider for InjectorSubcomponentN.Factory. A provider assigned to the
         * wrong field still compiles and only misbehaves when that field is read. When editing any
         * block in initializeFactories, keep the index equal across the field name, the Provider
         * type argument, the Factory interface and the factory class. Every field is null until
         * initializeFactories runs, and calling get() on one before then throws
         * NullPointerException.
         */
        private dagger.internal.Provider groupStatsFragmentInjectorProvider;
        private dagger.internal.Provider activitySplashInjectorProvider;
        private dagger.internal.Provider activityAuthenticateInjectorProvider;
        private dagger.internal.Provider stageAdminActivityInjectorProvider;
        private dagger.internal.Provider activityExoVideoPlayerInjectorProvider;
        private dagger.internal.Provider activityLeaderboardDrillDownInjectorProvider;
        private dagger.internal.Provider activityAchievementDetailInjectorProvider;
        private dagger.internal.Provider leaderboardFragmentInjectorProvider;
        private dagger.internal.Provider leaderboardDrillDownFragmentInjectorProvider;
        private dagger.internal.Provider leaderboardListFragmentInjectorProvider;
        private dagger.internal.Provider leaderboardPodiumFragmentInjectorProvider;
        private dagger.internal.Provider activityMainInjectorProvider;
        private dagger.internal.Provider newsFeedActivityInjectorProvider;
        private dagger.internal.Provider activityGroupProfileInjectorProvider;
        private dagger.internal.Provider fragmentUserProfileInjectorProvider;
        private dagger.internal.Provider removeContactConfirmationDialogInjectorProvider;
        private dagger.internal.Provider confirmLeaveStageDialogInjectorProvider;
        private dagger.internal.Provider confirmEndStageDialogInjectorProvider;
        private dagger.internal.Provider activityUserProfileNavHostInjectorProvider;
        private dagger.internal.Provider fragmentMyCharmsInjectorProvider;
        private dagger.internal.Provider activityPreferencesInjectorProvider;
        private dagger.internal.Provider contentLanguageFragmentInjectorProvider;
        private dagger.internal.Provider debugPreferencesFragmentInjectorProvider;
        private dagger.internal.Provider fragmentPagePickerInjectorProvider;
        private dagger.internal.Provider notificationPreferencesFragmentInjectorProvider;
        private dagger.internal.Provider chatPreferencesFragmentInjectorProvider;
        private dagger.internal.Provider chatWallpaperDialogInjectorProvider;
        private dagger.internal.Provider achievementsDirectoryFragmentInjectorProvider;
        private dagger.internal.Provider multiAchievementFragmentInjectorProvider;
        private dagger.internal.Provider fragmentPageContainerInjectorProvider;
        private dagger.internal.Provider contactBottomSheetDialogInjectorProvider;
        private dagger.internal.Provider contactableBottomSheetDialogFragmentInjectorProvider;
        private dagger.internal.Provider messageActionBottomSheetInjectorProvider;
        private dagger.internal.Provider messageTipDetailDialogFragmentInjectorProvider;
        private dagger.internal.Provider audioSlotActionBottomSheetInjectorProvider;
        private dagger.internal.Provider profileEditFragmentInjectorProvider;
        private dagger.internal.Provider imageSendingOptionsDialogInjectorProvider;
        private dagger.internal.Provider settingsPreferenceFragmentInjectorProvider;
        private dagger.internal.Provider aboutNorverexDialogFragmentInjectorProvider;
        private dagger.internal.Provider blockedListFragmentInjectorProvider;
        private dagger.internal.Provider groupAlertDialogFragmentInjectorProvider;
        private dagger.internal.Provider urlBlacklistDialogFragmentInjectorProvider;
        private dagger.internal.Provider verifyAccountDialogFragmentInjectorProvider;
        private dagger.internal.Provider leaveGroupDialogInjectorProvider;
        private dagger.internal.Provider fragmentChatsInjectorProvider;
        private dagger.internal.Provider fragmentGroupsInjectorProvider;
        private dagger.internal.Provider editHistoryDialogFragmentInjectorProvider;
        private dagger.internal.Provider groupProfileLineupFragmentInjectorProvider;
        private dagger.internal.Provider searchFragmentInjectorProvider;
        private dagger.internal.Provider activityManageGroupRoleInjectorProvider;
        private dagger.internal.Provider activitySubscriberRoleSummaryInjectorProvider;
        private dagger.internal.Provider activityFeatureFlagsSummaryInjectorProvider;
        private dagger.internal.Provider activityAchievementsDirectoryInjectorProvider;
        private dagger.internal.Provider activityPersonalLineupInjectorProvider;
        private dagger.internal.Provider groupCategoryFragmentInjectorProvider;
        private dagger.internal.Provider norverexServiceInjectorProvider;
        private dagger.internal.Provider multiMediaUploadServiceInjectorProvider;
        /**
         * The last of the hundred fields. Like the others, it is assigned only in
         * initializeFactories.
         */
        private dagger.internal.Provider palFirebaseMessagingServiceInjectorProvider;

        // Each provider creates a new subcomponent factory bound to this component on every get().
        private void initializeFactories(com.norverex.android.di.AppModule2 appModule2, ApplicationModule applicationModule, AppModule appModule, com.norverex.android.webrtc.di.WebRtcModule webRtcModule, org.bradarex.apprtc.AudioWrapperFactory audioWrapperFactory, NorverexApplication application) {
            // This must complete before any provider field is read. Each provider is an anonymous
            // inner class, so it holds a reference to AppComponentImpl.this and keeps the whole
            // component reachable for as long as the provider is held. No provider caches its
            // result or takes a lock. Code that needs a single factory object must keep the
            // instance it received, since comparing two results of get() by identity never finds
            // them equal. Concurrent get() calls produce independent instances.
            groupStatsFragmentInjectorProvider = new dagger.internal.Provider<GroupStatsFragmentSubcomponent.Builder>() {
                @Override
                public GroupStatsFragmentSubcomponent.Builder get() {
                    // Every block passes the same constructor argument, getAppComponentImpl
                    // applied to this component. Keep the blocks identical apart from the index,
                    // so all hundred factories are built the same way.
                    return new GroupStatsFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activitySplashInjectorProvider = new dagger.internal.Provider<ActivitySplashSubcomponent.ActivitySplashSubcomponentBuilder>() {
                @Override
                public ActivitySplashSubcomponent.ActivitySplashSubcomponentBuilder get() {
                    return new SplashFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityAuthenticateInjectorProvider = new dagger.internal.Provider<AuthenticateActivitySubcomponent.Builder>() {
                @Override
                public AuthenticateActivitySubcomponent.Builder get() {
                    return new AuthenticateFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            stageAdminActivityInjectorProvider = new dagger.internal.Provider<StageAdminActivitySubcomponent.Builder>() {
                @Override
                public StageAdminActivitySubcomponent.Builder get() {
                    return new StageAdminFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityExoVideoPlayerInjectorProvider = new dagger.internal.Provider<ExoVideoPlayerActivitySubcomponent.Factory>() {
                @Override
                public ExoVideoPlayerActivitySubcomponent.Factory get() {
                    return new ExoVideoPlayerFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityLeaderboardDrillDownInjectorProvider = new dagger.internal.Provider<ActivityLeaderboardDrillDownSubcomponent.ActivityLeaderboardDrillDownSubcomponentBuilder>() {
                @Override
                public ActivityLeaderboardDrillDownSubcomponent.ActivityLeaderboardDrillDownSubcomponentBuilder get() {
                    return new LeaderboardDrillDownFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityAchievementDetailInjectorProvider = new dagger.internal.Provider<com.norverex.android.di.AchievementDetailSubcomponent.Builder>() {
                @Override
                public com.norverex.android.di.AchievementDetailSubcomponent.Builder get() {
                    return new AchievementDetailFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            leaderboardFragmentInjectorProvider = new dagger.internal.Provider<LeaderboardsFragmentComponent.Factory>() {
                @Override
                public LeaderboardsFragmentComponent.Factory get() {
                    return new LeaderboardGroupFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            leaderboardDrillDownFragmentInjectorProvider = new dagger.internal.Provider<LeaderboardsFragmentSubcomponent.Builder>() {
                @Override
                public LeaderboardsFragmentSubcomponent.Builder get() {
                    return new LeaderboardDrillFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            leaderboardListFragmentInjectorProvider = new dagger.internal.Provider<LeaderboardFragmentSubcomponent.LeaderboardFragmentSubcomponentBuilder>() {
                @Override
                public LeaderboardFragmentSubcomponent.LeaderboardFragmentSubcomponentBuilder get() {
                    return new LeaderboardEntryFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            leaderboardPodiumFragmentInjectorProvider = new dagger.internal.Provider<LeaderboardsFragmentSubcomponent2.Builder>() {
                @Override
                public LeaderboardsFragmentSubcomponent2.Builder get() {
                    return new LeaderboardInjectorFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityMainInjectorProvider = new dagger.internal.Provider<ActivityMainSubcomponent.Builder>() {
                @Override
                public ActivityMainSubcomponent.Builder get() {
                    return new MainActivityFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            newsFeedActivityInjectorProvider = new dagger.internal.Provider<NewsFeedActivitySubcomponent.Builder>() {
                @Override
                public NewsFeedActivitySubcomponent.Builder get() {
                    return new NewsFeedFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityGroupProfileInjectorProvider = new dagger.internal.Provider<ActivityGroupProfileSubcomponent.ActivityGroupProfileSubcomponentBuilder>() {
                @Override
                public ActivityGroupProfileSubcomponent.ActivityGroupProfileSubcomponentBuilder get() {
                    return new GroupProfileActivityFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentUserProfileInjectorProvider = new dagger.internal.Provider<FragmentUserProfileSubcomponent.FragmentUserProfileSubcomponentBuilder>() {
                @Override
                public FragmentUserProfileSubcomponent.FragmentUserProfileSubcomponentBuilder get() {
                    return new FragmentUserProfileFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            removeContactConfirmationDialogInjectorProvider = new dagger.internal.Provider<RemoveContactConfirmationDialogInjector.Factory>() {
                @Override
                public RemoveContactConfirmationDialogInjector.Factory get() {
                    return new RemoveContactDialogFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            confirmLeaveStageDialogInjectorProvider = new dagger.internal.Provider<ConfirmLeaveStageSubcomponent.Builder>() {
                @Override
                public ConfirmLeaveStageSubcomponent.Builder get() {
                    return new AudioStageFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            confirmEndStageDialogInjectorProvider = new dagger.internal.Provider<AudioStageSubcomponent.Builder>() {
                @Override
                public AudioStageSubcomponent.Builder get() {
                    return new AudioStageChatFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityUserProfileNavHostInjectorProvider = new dagger.internal.Provider<UserProfileNavHostSubcomponent.Factory>() {
                @Override
                public UserProfileNavHostSubcomponent.Factory get() {
                    return new UserProfileNavHostBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentMyCharmsInjectorProvider = new dagger.internal.Provider<MyCharmsFragmentSubcomponent.Builder>() {
                @Override
                public MyCharmsFragmentSubcomponent.Builder get() {
                    return new MyCharmsInjectorFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityPreferencesInjectorProvider = new dagger.internal.Provider<ActivityPreferencesSubcomponent.Builder>() {
                @Override
                public ActivityPreferencesSubcomponent.Builder get() {
                    return new PreferencesActivityFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityGroupEventProfileInjectorProvider = new dagger.internal.Provider<GroupEventProfileSubcomponent.Builder>() {
                @Override
                public GroupEventProfileSubcomponent.Builder get() {
                    return new EventProfileBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityMembersInjectorProvider = new dagger.internal.Provider<MembersSubcomponent.Builder>() {
                @Override
                public MembersSubcomponent.Builder get() {
                    return new MembersInjectorFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activitySearchForStageHostInjectorProvider = new dagger.internal.Provider<ActivitySearchForStageHostSubcomponent.ActivitySearchForStageHostSubcomponentBuilder>() {
                @Override
                public ActivitySearchForStageHostSubcomponent.ActivitySearchForStageHostSubcomponentBuilder get() {
                    return new StageHostInjectorFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityEasterEggInjectorProvider = new dagger.internal.Provider<EasterEggActivitySubcomponent.Builder>() {
                @Override
                public EasterEggActivitySubcomponent.Builder get() {
                    return new EasterEggInjector(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            personalizationActivityInjectorProvider = new dagger.internal.Provider<PersonalizationActivitySubcomponent.Factory>() {
                @Override
                public PersonalizationActivitySubcomponent.Factory get() {
                    return new PersonalizationInjectorFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            copyrightDialogInjectorProvider = new dagger.internal.Provider<com.norverex.android.di.DialogInjector.Builder>() {
                @Override
                public com.norverex.android.di.DialogInjector.Builder get() {
                    // This block is the only one that names its factory class qualified by the
                    // outer DaggerAppComponent; the others use the simple name. Its constructor
                    // argument is the same as in every other block.
                    return new DialogSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            developerOptionsDialogInjectorProvider = new dagger.internal.Provider<ChatDialogInjector.Builder>() {
                @Override
                public ChatDialogInjector.Builder get() {
                    return new DialogBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            serverSelectionDialogInjectorProvider = new dagger.internal.Provider<ServerSelectionDialogSubcomponent.Builder>() {
                @Override
                public ServerSelectionDialogSubcomponent.Builder get() {
                    return new ServerSelectionDialogFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            serverSelectionFragmentInjectorProvider = new dagger.internal.Provider<ServerSelectionInjector.Builder>() {
                @Override
                public ServerSelectionInjector.Builder get() {
                    return new ServerSelectionFragmentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            homeFragmentInjectorProvider = new dagger.internal.Provider<GuiFragmentInjector.Factory>() {
                @Override
                public GuiFragmentInjector.Factory get() {
                    return new FragmentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentContactsInjectorProvider = new dagger.internal.Provider<ContactsFragmentSubcomponent.Factory>() {
                @Override
                public ContactsFragmentSubcomponent.Factory get() {
                    return new ContactsBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            userProfileFragmentInjectorProvider = new dagger.internal.Provider<UserProfileSubcomponent.Builder>() {
                @Override
                public UserProfileSubcomponent.Builder get() {
                    return new UserProfileDetailFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupProfileFragmentInjectorProvider = new dagger.internal.Provider<GroupProfileSubcomponent.GroupProfileSubcomponentBuilder>() {
                @Override
                public GroupProfileSubcomponent.GroupProfileSubcomponentBuilder get() {
                    return new GroupProfileFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentChatInjectorProvider = new dagger.internal.Provider<ChatFragmentSubcomponent.Builder>() {
                @Override
                public ChatFragmentSubcomponent.Builder get() {
                    return new ChatFragmentBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupCreateFragmentInjectorProvider = new dagger.internal.Provider<CreateGroupSubcomponent.Builder>() {
                @Override
                public CreateGroupSubcomponent.Builder get() {
                    return new GroupChangeCreateFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupModifyFragmentInjectorProvider = new dagger.internal.Provider<GroupModifySubcomponent.GroupModifySubcomponentBuilder>() {
                @Override
                public GroupModifySubcomponent.GroupModifySubcomponentBuilder get() {
                    return new GroupChangeModifyFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            audioStageFragmentInjectorProvider = new dagger.internal.Provider<PreferencesSubcomponent.Builder>() {
                @Override
                public PreferencesSubcomponent.Builder get() {
                    return new PreferencesDetailFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            spamFilterPreferenceFragmentInjectorProvider = new dagger.internal.Provider<PreferencesFragmentSubcomponent.Builder>() {
                @Override
                public PreferencesFragmentSubcomponent.Builder get() {
                    return new ServerSelectionFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            contentLanguageFragmentInjectorProvider = new dagger.internal.Provider<com.norverex.android.di.PreferenceFragmentInjector.Factory>() {
                @Override
                public com.norverex.android.di.PreferenceFragmentInjector.Factory get() {
                    return new PreferencesFragmentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            debugPreferencesFragmentInjectorProvider = new dagger.internal.Provider<PreferencesSubcomponent2.Builder>() {
                @Override
                public PreferencesSubcomponent2.Builder get() {
                    return new PreferencesSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentPagePickerInjectorProvider = new dagger.internal.Provider<PagesFragmentInjector2.Builder>() {
                @Override
                public PagesFragmentInjector2.Builder get() {
                    return new InjectorSubcomponent42Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            notificationPreferencesFragmentInjectorProvider = new dagger.internal.Provider<com.norverex.android.di.PreferencesFragmentInjector.Builder>() {
                @Override
                public com.norverex.android.di.PreferencesFragmentInjector.Builder get() {
                    return new InjectorSubcomponent43Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            chatPreferencesFragmentInjectorProvider = new dagger.internal.Provider<PreferencesActivitySubcomponent.PreferencesActivitySubcomponentBuilder>() {
                @Override
                public PreferencesActivitySubcomponent.PreferencesActivitySubcomponentBuilder get() {
                    return new InjectorSubcomponent44Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            chatWallpaperDialogInjectorProvider = new dagger.internal.Provider<PreferenceDialogInjector.Builder>() {
                @Override
                public PreferenceDialogInjector.Builder get() {
                    return new InjectorSubcomponent45Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            achievementsDirectoryFragmentInjectorProvider = new dagger.internal.Provider<AchievementsFragmentSubcomponent.Factory>() {
                @Override
                public AchievementsFragmentSubcomponent.Factory get() {
                    return new InjectorSubcomponent46Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            multiAchievementFragmentInjectorProvider = new dagger.internal.Provider<AchievementsFragmentSubcomponent2.AchievementsFragmentSubcomponentFactory>() {
                @Override
                public AchievementsFragmentSubcomponent2.AchievementsFragmentSubcomponentFactory get() {
                    return new AchievementFragmentBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentPageContainerInjectorProvider = new dagger.internal.Provider<PagesFragmentSubcomponent.Builder>() {
                @Override
                public PagesFragmentSubcomponent.Builder get() {
                    return new PagesSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            contactBottomSheetDialogInjectorProvider = new dagger.internal.Provider<DialogSubcomponent.Factory>() {
                @Override
                public DialogSubcomponent.Factory get() {
                    return new InjectorSubcomponent49Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            contactableBottomSheetDialogFragmentInjectorProvider = new dagger.internal.Provider<BottomSheetSubcomponent.Builder>() {
                @Override
                public BottomSheetSubcomponent.Builder get() {
                    return new BottomSheetSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            messageActionBottomSheetInjectorProvider = new dagger.internal.Provider<DialogSubcomponentThree.Builder>() {
                @Override
                public DialogSubcomponentThree.Builder get() {
                    return new InjectorSubcomponent51Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            messageTipDetailDialogFragmentInjectorProvider = new dagger.internal.Provider<DialogSubcomponent4.DialogSubcomponentBuilder>() {
                @Override
                public DialogSubcomponent4.DialogSubcomponentBuilder get() {
                    return new InjectorSubcomponent52Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            audioSlotActionBottomSheetInjectorProvider = new dagger.internal.Provider<DialogSubcomponent5.DialogSubcomponentFactory>() {
                @Override
                public DialogSubcomponent5.DialogSubcomponentFactory get() {
                    return new InjectorSubcomponent53Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            profileEditFragmentInjectorProvider = new dagger.internal.Provider<FragmentSubcomponent.FragmentSubcomponentBuilder>() {
                @Override
                public FragmentSubcomponent.FragmentSubcomponentBuilder get() {
                    return new InjectorSubcomponent54Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            imageSendingOptionsDialogInjectorProvider = new dagger.internal.Provider<DialogSubcomponent3.Builder>() {
                @Override
                public DialogSubcomponent3.Builder get() {
                    return new InjectorSubcomponent55Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            settingsPreferenceFragmentInjectorProvider = new dagger.internal.Provider<PreferencesFragmentSubcomponent2.Builder>() {
                @Override
                public PreferencesFragmentSubcomponent2.Builder get() {
                    return new PreferencesSubcomponentFactory2(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            aboutNorverexDialogFragmentInjectorProvider = new dagger.internal.Provider<PreferencesChildDialogInjector.Builder>() {
                @Override
                public PreferencesChildDialogInjector.Builder get() {
                    return new PreferenceDialogSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            blockedListFragmentInjectorProvider = new dagger.internal.Provider<BlockedActivitySubcomponent.BlockedActivitySubcomponentBuilder>() {
                @Override
                public BlockedActivitySubcomponent.BlockedActivitySubcomponentBuilder get() {
                    return new InjectorSubcomponent58Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupAlertDialogFragmentInjectorProvider = new dagger.internal.Provider<PreferencesDialogSubcomponent.PreferencesDialogSubcomponentFactory>() {
                @Override
                public PreferencesDialogSubcomponent.PreferencesDialogSubcomponentFactory get() {
                    return new InjectorSubcomponent59Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            urlBlacklistDialogFragmentInjectorProvider = new dagger.internal.Provider<UserPreferencesDialogSubcomponent.UserPreferencesDialogSubcomponentBuilder>() {
                @Override
                public UserPreferencesDialogSubcomponent.UserPreferencesDialogSubcomponentBuilder get() {
                    return new InjectorSubcomponent60Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            verifyAccountDialogFragmentInjectorProvider = new dagger.internal.Provider<DialogSubcomponent2.DialogSubcomponentBuilder>() {
                @Override
                public DialogSubcomponent2.DialogSubcomponentBuilder get() {
                    return new InjectorSubcomponent61Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            leaveGroupDialogInjectorProvider = new dagger.internal.Provider<DialogSubcomponentTwo.Builder>() {
                @Override
                public DialogSubcomponentTwo.Builder get() {
                    return new InjectorSubcomponent62Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentChatsInjectorProvider = new dagger.internal.Provider<ChatsFragmentSubcomponent.Builder>() {
                @Override
                public ChatsFragmentSubcomponent.Builder get() {
                    return new InjectorSubcomponent63Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentGroupsInjectorProvider = new dagger.internal.Provider<GroupsSubcomponent.Builder>() {
                @Override
                public GroupsSubcomponent.Builder get() {
                    return new InjectorSubcomponent64Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            editHistoryDialogFragmentInjectorProvider = new dagger.internal.Provider<EditHistoryFragmentSubcomponent.Builder>() {
                @Override
                public EditHistoryFragmentSubcomponent.Builder get() {
                    return new InjectorSubcomponent65Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupProfileLineupFragmentInjectorProvider = new dagger.internal.Provider<GroupLineupSubcomponent.Builder>() {
                @Override
                public GroupLineupSubcomponent.Builder get() {
                    return new InjectorSubcomponent66Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            keepAudioAliveServiceInjectorProvider = new dagger.internal.Provider<KeepAudioAliveServiceSubcomponent.KeepAudioAliveServiceSubcomponentBuilder>() {
                @Override
                public KeepAudioAliveServiceSubcomponent.KeepAudioAliveServiceSubcomponentBuilder get() {
                    return new InjectorSubcomponent67Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            searchFragmentInjectorProvider = new dagger.internal.Provider<SearchFragmentSubcomponent.Factory>() {
                @Override
                public SearchFragmentSubcomponent.Factory get() {
                    return new InjectorSubcomponent68Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentPersonalLineupInjectorProvider = new dagger.internal.Provider<PersonalLineupSubcomponent.PersonalLineupSubcomponentBuilder>() {
                @Override
                public PersonalLineupSubcomponent.PersonalLineupSubcomponentBuilder get() {
                    return new InjectorSubcomponent69Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupEventModifyFragmentInjectorProvider = new dagger.internal.Provider<ModifyEventSubcomponent.Builder>() {
                @Override
                public ModifyEventSubcomponent.Builder get() {
                    return new InjectorSubcomponent70Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupEventCreateFragmentInjectorProvider = new dagger.internal.Provider<CreateEventSubcomponent.Builder>() {
                @Override
                public CreateEventSubcomponent.Builder get() {
                    return new InjectorSubcomponent71Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentCharmInventoryInjectorProvider = new dagger.internal.Provider<FragmentCharmInventorySubcomponent.FragmentCharmInventorySubcomponentBuilder>() {
                @Override
                public FragmentCharmInventorySubcomponent.FragmentCharmInventorySubcomponentBuilder get() {
                    return new InjectorSubcomponent72Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentCharmDetailsInjectorProvider = new dagger.internal.Provider<FragmentCharmDetailsSubcomponent.FragmentCharmDetailsSubcomponentBuilder>() {
                @Override
                public FragmentCharmDetailsSubcomponent.FragmentCharmDetailsSubcomponentBuilder get() {
                    return new InjectorSubcomponent73Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            contactableAvatarDialogInjectorProvider = new dagger.internal.Provider<ContactableAvatarDialogInjector.Builder>() {
                @Override
                public ContactableAvatarDialogInjector.Builder get() {
                    return new InjectorSubcomponent74Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            addContactDialogInjectorProvider = new dagger.internal.Provider<AppDialogInjector.Factory>() {
                @Override
                public AppDialogInjector.Factory get() {
                    return new InjectorSubcomponent75Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            imageGalleryActivityInjectorProvider = new dagger.internal.Provider<ImageGalleryActivitySubcomponent.Builder>() {
                @Override
                public ImageGalleryActivitySubcomponent.Builder get() {
                    return new InjectorSubcomponent76Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activitySearchInjectorProvider = new dagger.internal.Provider<ActivitySearchSubcomponent.Builder>() {
                @Override
                public ActivitySearchSubcomponent.Builder get() {
                    return new InjectorSubcomponent77Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            djDeckFragment2InjectorProvider = new dagger.internal.Provider<DjDeckFragmentSubcomponent.Factory>() {
                @Override
                public DjDeckFragmentSubcomponent.Factory get() {
                    return new InjectorSubcomponent78Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            storePurchaseProductActivityInjectorProvider = new dagger.internal.Provider<StorePurchaseProductActivityInjector.Factory>() {
                @Override
                public StorePurchaseProductActivityInjector.Factory get() {
                    return new InjectorSubcomponent79Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            storePurchaseCreditActivityInjectorProvider = new dagger.internal.Provider<StorePurchaseCreditActivitySubcomponent.Builder>() {
                @Override
                public StorePurchaseCreditActivitySubcomponent.Builder get() {
                    return new InjectorSubcomponent80Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            firstGroupGuideActivityInjectorProvider = new dagger.internal.Provider<FirstGroupGuideActivitySubcomponent.Factory>() {
                @Override
                public FirstGroupGuideActivitySubcomponent.Factory get() {
                    return new InjectorSubcomponent81Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            pageActivityInjectorProvider = new dagger.internal.Provider<PageActivitySubcomponent.PageActivitySubcomponentBuilder>() {
                @Override
                public PageActivitySubcomponent.PageActivitySubcomponentBuilder get() {
                    return new InjectorSubcomponent82Factory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            soundConfigurationActivityInjectorProvider = new dagger.internal.Provider<SoundConfigurationActivitySubcomponent.SoundConfigurationActivitySubcomponentBuilder>() {
                @Override
                public SoundConfigurationActivitySubcomponent.SoundConfigurationActivitySubcomponentBuilder get() {
                    return new SoundConfigurationActivitySubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            soundConfigurationFragmentInjectorProvider = new dagger.internal.Provider<SoundConfigurationFragmentSubcomponent.Builder>() {
                @Override
                public SoundConfigurationFragmentSubcomponent.Builder get() {
                    return new SoundConfigurationFragmentSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            soundPickerFragmentInjectorProvider = new dagger.internal.Provider<SoundPickerFragmentSubcomponent.Builder>() {
                @Override
                public SoundPickerFragmentSubcomponent.Builder get() {
                    return new SoundPickerSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            tippingMoreActivityInjectorProvider = new dagger.internal.Provider<TippingMoreActivitySubcomponent.TippingMoreActivitySubcomponentBuilder>() {
                @Override
                public TippingMoreActivitySubcomponent.TippingMoreActivitySubcomponentBuilder get() {
                    return new TippingMoreSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityReportContactableInjectorProvider = new dagger.internal.Provider<ReportContactableSubcomponent.ReportContactableSubcomponentFactory>() {
                @Override
                public ReportContactableSubcomponent.ReportContactableSubcomponentFactory get() {
                    return new ReportContactableFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            fragmentWolfstarProfileTabInjectorProvider = new dagger.internal.Provider<UserProfileFragmentSubcomponent.Builder>() {
                @Override
                public UserProfileFragmentSubcomponent.Builder get() {
                    return new UserProfileSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            notificationClickInterceptorActivityInjectorProvider = new dagger.internal.Provider<NotificationClickInterceptorSubcomponent.NotificationClickInterceptorSubcomponentBuilder>() {
                @Override
                public NotificationClickInterceptorSubcomponent.NotificationClickInterceptorSubcomponentBuilder get() {
                    return new NotificationClickSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            djDeckFragmentInjectorProvider = new dagger.internal.Provider<DjDeckSubcomponent.Factory>() {
                @Override
                public DjDeckSubcomponent.Factory get() {
                    return new DjDeckSubcomponentFactory2(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            wolfDJSettingsActivityInjectorProvider = new dagger.internal.Provider<WolfDJSettingsSubcomponent.Builder>() {
                @Override
                public WolfDJSettingsSubcomponent.Builder get() {
                    return new WolfDJSettingsSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityManageGroupRoleInjectorProvider = new dagger.internal.Provider<ManageGroupRoleSubcomponent.Builder>() {
                @Override
                public ManageGroupRoleSubcomponent.Builder get() {
                    return new ManageGroupRoleSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activitySubscriberRoleSummaryInjectorProvider = new dagger.internal.Provider<ActivitySubscriberRoleSummaryInjector.Factory>() {
                @Override
                public ActivitySubscriberRoleSummaryInjector.Factory get() {
                    return new SubscriberRoleSummarySubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityFeatureFlagsSummaryInjectorProvider = new dagger.internal.Provider<ActivityFeatureFlagsSummarySubcomponent.Builder>() {
                @Override
                public ActivityFeatureFlagsSummarySubcomponent.Builder get() {
                    return new FeatureFlagsSummarySubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityAchievementsDirectoryInjectorProvider = new dagger.internal.Provider<ActivityUiActivity_ActivityAchievementsDirectorySubcomponent.Builder>() {
                @Override
                public ActivityUiActivity_ActivityAchievementsDirectorySubcomponent.Builder get() {
                    return new ActivityUiActivity_ActivityAchievementsDirectorySubcomponentBuilder(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            activityPersonalLineupInjectorProvider = new dagger.internal.Provider<PersonalLineupActivitySubcomponent.Builder>() {
                @Override
                public PersonalLineupActivitySubcomponent.Builder get() {
                    return new PersonalLineupSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            groupCategoryFragmentInjectorProvider = new dagger.internal.Provider<GroupCategorySubcomponent.Builder>() {
                @Override
                public GroupCategorySubcomponent.Builder get() {
                    return new GroupCategorySubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            norverexServiceInjectorProvider = new dagger.internal.Provider<NorverexServiceSubcomponent.NorverexServiceSubcomponentBuilder>() {
                @Override
                public NorverexServiceSubcomponent.NorverexServiceSubcomponentBuilder get() {
                    return new NorverexServiceSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            multiMediaUploadServiceInjectorProvider = new dagger.internal.Provider<MultiMediaUploadServiceSubcomponent.Builder>() {
                @Override
                public MultiMediaUploadServiceSubcomponent.Builder get() {
                    return new MultiMediaUploadSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
            // The final block. A new subcomponent needs both a new raw Provider field beside the
            // others and a matching block here. A field with no block stays null, and a block with
            // no field does not compile.
            palFirebaseMessagingServiceInjectorProvider = new dagger.internal.Provider<PalFirebaseMessagingServiceSubcomponent.Builder>() {
                @Override
                public PalFirebaseMessagingServiceSubcomponent.Builder get() {
                    return new FirebaseMessagingSubcomponentFactory(AppComponentImpl.getAppComponentImpl(AppComponentImpl.this));
                }
            };
        }
        private Provider accountProvider;

        private Provider storedMessageSource;

        private Provider utilities;

        private ConversationListControllerFactory messageController;

        private Provider groupCategoryProvider;

        private Provider messageBroker;

        private Provider connectionManager;

        private Provider messageDispatcher;

        private Provider profilePersistence;

        private Provider serviceBinder;

        private Provider profileDatabase;

        private Provider settingsDatabase;

        private Provider profilesStorage;

        private Provider settingStorage;

        private Provider sessionManager;

        private Provider notificationStorage;

        private Provider profileServer;

        private Provider datastorePrimary;

        private Provider profileRepository;

        private Provider blockedProvider;

        private Provider serviceProvider;

        private Provider presenceTracker;

        private Provider extraProvider;

        private Provider profileManager;

        private Provider chatProvider;

        private Provider profileFactory;

        private Provider notificationChannelDatabase;

        private Provider analyticsTracker;

        private Provider notificationChannel;

        private Provider controllerFacade;

        private Provider clockProvider;

        private Provider notificationDatabase;

        private Provider notificationBuilder;

        private Provider notificationStore;

        private Provider notificationIntentBuilder;

        private Provider datastoreRoot;

        private Provider notificationIntentProvider;

        private Provider shareIntentProvider;

        private Provider notificationDataStore;

        private Provider shortcutManager;

        private Provider ledgerProvider;

        private Provider groupStore;

        private Provider accountHelper;

        private Provider interactorProvider;
        private Provider contactableInteractorProvider;

        private Provider interactorGroup;

        private Provider interactorFactory;

        private Provider shortcutProvider;

        private Provider notificationBuilderFactory;

        private Provider applicationProvider;

        private Provider notificationFactory;

        private Provider appContext;

        private Provider notificationBuilderOne;

        private Provider storageProvider2;

        private Provider intentActionBuilder;

        private Provider connectivityProvider;

        private Provider notificationBuilderTwo;

        private Provider telemetryProvider;

        private Provider notificationController;

        private Provider fileProvider;

        private Provider intentActionHandler;

        private Provider userProvider;

        private Provider notificationFactory2;

        private Provider chatProvider2;

        private Provider notificationLauncher;

        private Provider fragmentManagerProvider;

        private Provider eventLineupProvider;

        private Provider groupRepository;

        private Provider inboxProvider;

        private Provider threadProvider;

        private Provider groupsFilter;

        private Provider avatarProvider;

        private Provider groupsFilterProvider;

        private Provider networkMonitor2;

        private Provider mediaLoader;

        private Provider executorProvider;

        private Provider spamFilter;

        private Provider retryPolicy;

        private Provider offlineCache;

        private Provider cacheProvider;

        private Provider messageStore;

        private Provider connectionConfig;

        private Provider messageInteractorImpl;

        private Provider realtimeChannel;

        private Provider messageRequest;

        private Provider mainProvider;
        // The experience controller of the game screens and of the debug screen's session view model: one for the graph.
        private final Provider experienceControllerProvider = DoubleCheck.provider((Provider) com.norverex.android.experiences.ExperienceController::new);

        private Provider messageCache;

        private Provider serviceLauncher;

        private Provider messageService;

        private Provider tagProvider;

        private Provider uploadProvider;

        private Provider sessionTokenProvider;

        private Provider charmDatabase;

        private Provider pendingProvider;

        private Provider fallbackProvider;

        private Provider presenceBridge;

        private Provider charmServer;

        private Provider auxiliaryProvider;

        private Provider capabilityProvider;

        private Provider charmStorage;

        private Provider ackProvider;

        private Provider tipProvider;

        private Provider firebaseProvider;

        private Provider messageSource;

        /**
         * Builds every binding exactly once, in dependency order. A factory keeps the Provider
         * fields it is handed at creation time, so each field must be assigned before any later
         * line passes it on. Moving a line above the assignment of one of its inputs hands that
         * factory a null reference, and the failure only shows up when get() is first called.
         * Every field of this class must be set here before any accessor or subcomponent reads it.
         */
        private void initialize(AppModule2 appModule2Param, ApplicationModule applicationModuleParam, AppModule appModuleParam, WebRtcModule webRtcModuleParam, org.bradarex.apprtc.AudioWrapperFactory audioWrapperFactory, NorverexApplication norverexApplicationParam) {
            // Java evaluates arguments before the call they feed, so applicationProvider is set
            // first, then appContext, then storageProvider2. That is why later lines can read all
            // three. InstanceFactory hands back the same application object on every get().
            this.storageProvider2 = DoubleCheck.provider(NorverexPreferencesFactory.create(this.appContext = DoubleCheck.provider(ContextFactory.create(appModule2Param, this.applicationProvider = InstanceFactory.create(norverexApplicationParam)))));
            this.connectivityProvider = DoubleCheck.provider(TokenStoreFactory.create(this.appContext));
            // telemetryProvider, fileProvider and userProvider are not cached here. chatProvider2
            // captures them as providers, not as values.
            this.telemetryProvider = PlatformHelperFactory.create(appModuleParam);
            this.fileProvider = ContextHelperFactory.create(appModuleParam, this.appContext);
            this.userProvider = ContextServicesFactory.create(appModuleParam, this.appContext);
            this.chatProvider2 = DoubleCheck.provider(ConnectionFactory.create(appModule2Param, this.applicationProvider, this.connectivityProvider, this.telemetryProvider, this.fileProvider, this.userProvider));
            // fragmentManagerProvider is assigned inline and cached. groupRepository is not cached
            // but reads that one instance. shareIntentProvider, tipProvider and settingStorage
            // reuse fragmentManagerProvider later.
            this.groupRepository = ApplicationStringFactory.create(appModule2Param, this.fragmentManagerProvider = DoubleCheck.provider(ApplicationFactory.create(appModule2Param, this.applicationProvider)));
            // threadProvider is assigned inline. It must exist before profileManager and
            // messageDispatcher are built.
            this.avatarProvider = DoubleCheck.provider(NetworkConnector_Factory.create(appModule2Param, this.threadProvider = DoubleCheck.provider(ThreadHelperFactory.create(this.appContext))));
            this.networkMonitor2 = ContextConnectionFactory.create(this.appContext);
            // executorProvider is assigned inline and cached. Most stores below take it together
            // with mainProvider, so both must stay near the top.
            this.retryPolicy = DoubleCheck.provider(ConnectionFactory3.create(appModule2Param, this.executorProvider = DoubleCheck.provider(AppUtilsFactory.create(appModule2Param))));
            this.cacheProvider = DoubleCheck.provider(NetworkFactory.create(appModule2Param, this.applicationProvider));
            // connectionConfig needs chatProvider2, groupRepository, avatarProvider,
            // networkMonitor2, retryPolicy and cacheProvider from the lines above. Many later
            // bindings depend on it, so it must stay above all of them.
            this.connectionConfig = DoubleCheck.provider(ConnectionFactory2.create(appModule2Param, this.chatProvider2, this.groupRepository, this.avatarProvider, this.networkMonitor2, this.retryPolicy, this.cacheProvider));
            this.realtimeChannel = DoubleCheck.provider(ServerSelectionModel_Factory.create(this.appContext, this.connectionConfig));
            this.mainProvider = DoubleCheck.provider(CoroutineScopeFactory.create(appModule2Param));
            this.serviceLauncher = DoubleCheck.provider(SessionFactory.create(this.executorProvider, this.mainProvider));
            this.tagProvider = DoubleCheck.provider(SingletonMessageFactory.getInstance());
            this.sessionTokenProvider = DoubleCheck.provider(ConnectionProviderFactory.create(this.connectionConfig));
            // presenceBridge is assigned inside this call and is always built from the same cached
            // sessionTokenProvider that capabilityProvider receives. Both therefore see one token
            // source.
            this.capabilityProvider = DoubleCheck.provider(CognitoProviderFactory.create(this.presenceBridge = DoubleCheck.provider(CognitoCredentialsProviderFactory.create(appModule2Param, this.appContext, this.sessionTokenProvider)), this.sessionTokenProvider));
            this.ackProvider = DoubleCheck.provider(ConversationHandlerFactory.create(this.tagProvider, this.capabilityProvider));
            this.firebaseProvider = DoubleCheck.provider(PushHelperFactory.create(this.appContext));
            // accountProvider is cached. Everything that reads it below shares one login
            // controller.
            this.accountProvider = DoubleCheck.provider(LoginControllerFactory.create(this.connectionConfig, this.ackProvider, this.appContext, this.firebaseProvider));
            this.utilities = ContextManagerFactory.create(this.appContext);
            this.groupCategoryProvider = ConnectionWrapperFactory.create(applicationModuleParam, this.connectionConfig);
            this.connectionManager = DoubleCheck.provider(ServerEventControllerFactory.create(this.utilities, this.accountProvider, this.groupCategoryProvider));
            this.profilePersistence = DoubleCheck.provider(ProfileStoreFactory.create(this.accountProvider, this.groupCategoryProvider));
            this.profileDatabase = DoubleCheck.provider(ProfileDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.profilesStorage = DoubleCheck.provider(ProfilesStorageFactory.create(applicationModuleParam, this.profilePersistence, this.connectionConfig));
            this.sessionManager = DoubleCheck.provider(ConnectionSession_Factory.create(appModule2Param, this.chatProvider2, this.groupRepository, this.appContext, this.mainProvider));
            this.profileServer = DoubleCheck.provider(ServerProfileStoreFactory.create(this.connectionConfig, this.sessionManager, this.profilePersistence));
            // profileRepository needs profileServer and profilesStorage, which are set on the
            // lines just above.
            this.profileRepository = DoubleCheck.provider(ProfileRepositoryFactory.create(applicationModuleParam, this.profilePersistence, this.profileDatabase, this.connectionConfig, this.profilesStorage, this.accountProvider, this.connectionManager, this.profileServer));
            this.serviceProvider = DoubleCheck.provider(ReceiverFactory.create(this.appContext));
            // profileManager itself is not cached. Code that reaches it through profileFactory
            // gets the one instance the DoubleCheck around profileFactory keeps. The DoubleCheck
            // caches only what profileFactory returns, so whether profileManager.get() runs more
            // than once is up to that factory. It also needs threadProvider, serviceProvider and
            // executorProvider, which are all assigned on earlier lines.
            this.profileFactory = DoubleCheck.provider(ProfileFactory_Factory.create(applicationModuleParam, this.profileManager = ProfileManager_Factory.create(this.accountProvider, this.connectionManager, this.groupCategoryProvider, this.profilePersistence, this.profileRepository, this.threadProvider, this.serviceProvider, this.executorProvider, this.mainProvider)));
            this.analyticsTracker = DoubleCheck.provider(AnalyticsServiceFactory.create(this.applicationProvider, this.serviceLauncher, this.accountProvider, this.profileFactory, this.executorProvider, this.mainProvider));
            this.controllerFacade = DoubleCheck.provider(SingletonProviderFactory.create(this.connectionManager, this.accountProvider, this.capabilityProvider));
            // notificationDatabase is cached and assigned inline. notificationStore is not cached,
            // but every store it yields is built over that single database provider.
            this.notificationStore = NotificationStoreFactory.create(this.notificationDatabase = DoubleCheck.provider(AndroidNotificationDatabaseFactory.create(applicationModuleParam, this.applicationProvider)));
            // datastoreRoot is not cached. It feeds shareIntentProvider here and also
            // notificationStorage, datastorePrimary, blockedProvider, presenceTracker and
            // accountDataStoreProvider further down, so all of those must stay below this line.
            this.datastoreRoot = DataStoreFactory.create(appModule2Param, this.appContext, this.mainProvider);
            this.shareIntentProvider = DoubleCheck.provider(ApplicationDataStoreFactory.create(this.fragmentManagerProvider, this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.shortcutManager = ShortcutManagerFactory.create(this.appContext, this.profileFactory, this.executorProvider, this.mainProvider);
            // groupStore is assigned inline, and it must be set here because offlineCache,
            // messageInteractorImpl, messageService and eventLineupProvider read it later. It
            // needs profileDatabase and sessionManager, which are set on earlier lines.
            this.contactableInteractorProvider = StorageInteractorFactory.create(this.groupStore = DoubleCheck.provider(ProfileStore_Factory.create(applicationModuleParam, this.profileDatabase, this.groupCategoryProvider, this.connectionManager, this.sessionManager)), this.profileRepository);
            this.interactorGroup = ContextInteractorFactory.create(this.appContext, this.contactableInteractorProvider);
            this.interactorFactory = DoubleCheck.provider(LoginInteractorFactory.create(this.appContext, this.serviceProvider, this.contactableInteractorProvider, this.interactorGroup));
            this.shortcutProvider = DoubleCheck.provider(ShortcutPublisherFactory.create(this.appContext, this.shortcutManager, this.interactorGroup, this.interactorFactory));
            this.notificationBuilderFactory = DoubleCheck.provider(ChannelBuilderFactory.create(this.appContext));
            this.notificationFactory = DoubleCheck.provider(InteractorNotificationBuilderFactory.create(this.appContext, this.interactorGroup, this.interactorFactory));
            this.notificationBuilderOne = DoubleCheck.provider(NotificationTemplateFactory.create(this.appContext));
            this.intentActionBuilder = NotificationActionFactory.create(this.appContext);
            this.notificationBuilderTwo = DoubleCheck.provider(NotificationPayloadFactory.create(this.shareIntentProvider, this.serviceProvider, this.shortcutProvider, this.notificationBuilderFactory, this.notificationFactory, this.notificationBuilderOne, this.intentActionBuilder));
            this.notificationController = DoubleCheck.provider(NotificationActionsFactory.create(this.notificationStore, this.notificationBuilderFactory, this.notificationFactory, this.notificationBuilderOne));
            this.intentActionHandler = NotificationManagerFactory.create(appModule2Param, this.appContext);
            // notificationFactory2 draws on notificationStore, notificationBuilderTwo,
            // notificationController and intentActionHandler, so it must follow all four.
            // groupsFilter and notificationBuilder take it further down.
            this.notificationFactory2 = DoubleCheck.provider(com.norverex.android.notification.v2.NotificationManagerFactory.create(this.appContext, this.notificationStore, this.notificationBuilderTwo, this.notificationController, this.mainProvider, this.intentActionHandler));
            this.notificationLauncher = NotificationHelperFactory.create(this.applicationProvider);
            this.eventLineupProvider = DoubleCheck.provider(ProfileStorageFactory.create(this.appContext, this.profileFactory, this.groupStore, this.analyticsTracker));
            this.inboxProvider = DoubleCheck.provider(MessageDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            // groupsFilter is assigned inline before groupsFilterProvider wraps it. Both are
            // cached, so the outer provider always sees the one filter.
            this.groupsFilterProvider = DoubleCheck.provider(WorkConfigurationFactory.create(appModule2Param, this.groupsFilter = DoubleCheck.provider(WorkerProvider_Factory.create(this.notificationFactory2, this.notificationLauncher, this.eventLineupProvider, this::createNotificationHelper, this.serviceProvider))));
            // mediaLoader is assigned inline here and read again by notificationChannel. Keep it
            // above that line.
            this.spamFilter = DoubleCheck.provider(SpamFilterControllerFactory.create(this.mediaLoader = DoubleCheck.provider(UserSubscriptionsFactory.create(applicationModuleParam, this.connectionManager, this.profileFactory, this.connectionConfig, this.profileRepository, this.profilePersistence)), this.groupCategoryProvider, this.profileFactory, this.connectionManager));
            this.offlineCache = DoubleCheck.provider(com.norverex.android.di.SubscriptionManager_Factory.create(applicationModuleParam, this.connectionManager, this.profileFactory, this.connectionConfig, this.groupStore));
            this.messageStore = DoubleCheck.provider(com.norverex.android.base.model.message2.MessageHandlerFactory.create(this.profileFactory, this.accountProvider, this.connectionManager, this.spamFilter, this.inboxProvider, this.offlineCache, this.executorProvider, this.mainProvider));
            // messageInteractorImpl is cached and assigned inline. messageRequest, which wraps it,
            // is not cached.
            this.messageRequest = ConversationListInteractorFactory.create(this.messageInteractorImpl = DoubleCheck.provider(ConversationInteractorFactory.create(this.groupStore, this.profileRepository)));
            this.messageCache = DoubleCheck.provider(MessageStoreFactory.create(this.inboxProvider, this.accountProvider));
            // messageService takes fourteen providers, and each must already be assigned,
            // including messageStore, offlineCache, messageRequest and messageCache from the lines
            // just above.
            this.messageService = DoubleCheck.provider(MessageServiceFactory.create(this.appContext, this.connectionManager, this.accountProvider, this.groupCategoryProvider, this.profileFactory, this.inboxProvider, this.messageStore, this.spamFilter, this.groupStore, this.offlineCache, this.messageRequest, this.messageCache, this.executorProvider, this.mainProvider));
            this.uploadProvider = DoubleCheck.provider(TipDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.charmDatabase = DoubleCheck.provider(CharmDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.charmServer = DoubleCheck.provider(CharmRepositoryFactory.create(applicationModuleParam, this.connectionConfig, this.charmDatabase));
            this.charmStorage = DoubleCheck.provider(CharmRepository_Factory.create(this.charmDatabase, this.charmServer));
            this.tipProvider = DoubleCheck.provider(TipControllerFactory.create(this.fragmentManagerProvider, this.connectionManager, this.accountProvider, this.connectionConfig, this.profileRepository, this.uploadProvider, this.charmStorage));
            this.messageSource = MessageControllerTwoFactory.create(applicationModuleParam, this.messageService);
            this.storedMessageSource = com.norverex.android.di.MessageControllerFactory.create(applicationModuleParam, this.messageStore);
            // messageController is assigned inline and typed as the factory itself rather than a
            // Provider. messageBroker wraps it, and messageDispatcher needs messageBroker next.
            this.messageBroker = ConversationListControllerFactoryImpl.createFactoryProvider(this.messageController = ConversationListControllerFactory.create(this.messageSource, this.storedMessageSource, this.profileFactory));
            // messageDispatcher needs messageService, tipProvider, analyticsTracker and
            // messageBroker, all assigned above.
            this.messageDispatcher = DoubleCheck.provider(MessageControllerFactory.create(this.groupCategoryProvider, this.ackProvider, this.profileFactory, this.accountProvider, this.messageService, this.tipProvider, this.analyticsTracker, this.messageBroker, this.connectionManager, this.threadProvider));
            // serviceBinder reads messageDispatcher, so it has to come after the whole message
            // chain.
            this.serviceBinder = DoubleCheck.provider(NorverexEnvironmentFactory.create(this.applicationProvider, this.connectionConfig, this.realtimeChannel, this.utilities, this.messageDispatcher, this.connectionManager, this.notificationLauncher, this.accountProvider, this.connectivityProvider));
            this.settingsDatabase = DoubleCheck.provider(UserPreferencesDatabaseFactory.create(applicationModuleParam, this.applicationProvider));
            this.settingStorage = DoubleCheck.provider(SettingsRepositoryFactory.create(this.fragmentManagerProvider, this.profileFactory, this.settingsDatabase, this.executorProvider, this.mainProvider));
            this.notificationStorage = DoubleCheck.provider(NotificationStorageFactory.create(this.datastoreRoot));
            this.datastorePrimary = DoubleCheck.provider(DataStoreCacheFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.blockedProvider = DoubleCheck.provider(DataStoreSessionFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.presenceTracker = DoubleCheck.provider(DataStoreSyncFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            this.accountDataStoreProvider = DoubleCheck.provider(DataStoreRepositoryFactory.create(this.datastoreRoot, this.mainProvider, this.executorProvider));
            // notificationChannelDatabase is assigned inline and cached. notificationChannel also
            // needs mediaLoader and offlineCache, which are set on earlier lines.
            this.notificationChannel = DoubleCheck.provider(FavoritesManagerFactory.create(applicationModuleParam, this.notificationChannelDatabase = DoubleCheck.provider(FavoriteDatabaseFactory.create(applicationModuleParam, this.applicationProvider)), this.profileFactory, this.mediaLoader, this.offlineCache, this.executorProvider));
            this.clockProvider = DoubleCheck.provider(SingletonFactory.create());
            // This needs notificationFactory2, spamFilter and messageStore, which are all assigned
            // earlier, plus clockProvider from the line above.
            this.notificationBuilder = DoubleCheck.provider(NotificationFilterFactory.create(this.notificationFactory2, this.clockProvider, this.spamFilter, this.messageStore));
            // notificationIntentBuilder is assigned inline. Neither it nor
            // notificationIntentProvider is cached, though notificationDataStore below holds its
            // own cached instance.
            this.notificationIntentProvider = com.norverex.android.notification.v2.intent.action.NotificationIntentProviderFactory.create(this.notificationIntentBuilder = NotificationActionPairFactory.create(this.notificationStore, this.notificationFactory2));
            this.notificationDataStore = DoubleCheck.provider(NotificationHubFactory.create(this.appContext, this.notificationIntentProvider, this.mainProvider));
            this.ledgerProvider = DoubleCheck.provider(SubscriptionsRepositoryFactory.create(applicationModuleParam, this.connectionManager, this.profileFactory, this.connectionConfig, this.profileRepository));
            // Read nowhere, and no file holds a class that takes the login controller and a context.
            /* this.accountHelper = DoubleCheck.provider(AccountHelperFactory.create(this.accountProvider, this.appContext)); */
            this.contextProvider = this.applicationProvider;
        }
        private Provider groupRepositoryProvider;
        private Provider groupCategoriesSourceProvider;
        private Provider linkHandlerProvider;
        private Provider groupCategoriesRepositoryProvider;
        private Provider profileLauncherProvider;
        private Provider databaseProvider;
        private Provider groupStagesProvider;
        private Provider chatInputPresenterProvider;
        private Provider subscriberRepositoryProvider;
        private Provider subscriptionManagerProvider;
        private Provider achievementDatabaseProvider;
        private Provider groupEventPresenterProvider;
        private Provider achievementApiProvider;
        private Provider modifyGroupViewModelProvider;
        private Provider achievementRepositoryProvider;
        private Provider featureConfigProvider;
        private Provider createGroupViewModelProvider;
        private Provider achievementManagerProvider;
        private Provider chatSwitchProfileViewModelProvider;
        private Provider achievementNavigatorProvider;
        private Provider audioStageSettingsStoreProvider;
        private Provider metadataDatabaseProvider;
        private Provider groupAchievementsViewModelProvider;
        private Provider userProfileProvider;
        private Provider attachmentSourceProvider;
        private Provider metadataStorageProvider;
        private Provider galleryPickerProvider;
        private Provider screenRouterProvider;
        private Provider cameraSourceProvider;
        private Provider messageSenderProvider;
        private Provider cameraPickerProvider;
        private Provider imageSourceProvider;
        private Provider rtcAudioManagerProvider;
        private Provider documentPickerProvider;
        private Provider preferencesProvider;
        private Provider audioFocusProvider;
        private Provider attachmentHandlerProvider;
        private Provider analyticsProvider;
        private Provider navigatorProvider;
        private Provider audioPlayerProvider;
        private Provider mainViewModelProvider;
        private Provider stageDatabaseProvider;
        private Provider groupProfileConfigProvider;
        private Provider stageSourceProvider;
        private Provider groupProfileViewModelProvider;
        private Provider stageUiProvider;
        private Provider widgetViewModelProvider;
        private Provider keyValueStoreProvider;
        private Provider stageUiHelperProvider;
        private Provider groupMembershipProvider;
        private Provider chatRepositoryProvider;
        private Provider stageControllerProvider;
        private Provider stageParticipantsProvider;
        private Provider raiseHandsServiceProvider;
        private Provider groupEventsCacheProvider;
        private Provider webRtcEngineProvider;
        private Provider groupEventsApiProvider;
        private Provider webRtcClientProvider;
        private Provider groupEventsRepositoryProvider;
        private Provider audioPreferencesProvider;
        private Provider chatMessageStoreProvider;
        private Provider groupEventsManagerProvider;
        private Provider adminPanelGatewayProvider;
        private Provider connectivityMonitorProvider;
        private Provider audioStageViewModelProvider;
        private Provider vibratorProvider;
        private Provider applicationContextProvider;
        private Provider soundManagerProvider;
        private Provider notificationBuilderProvider;
        private Provider soundPlayerProvider;
        private Provider notificationDatabaseProvider;
        private Provider clipboardHelperProvider;
        private Provider notificationManagerProvider;
        private Provider messageFormatterProvider;
        private Provider notificationPresenterProvider;
        private Provider groupProfileHeaderProvider;
        private Provider notificationChannelProvider;
        private Provider infoSheetsDatabaseProvider;
        private Provider groupProfileMembersViewModelProvider;
        private Provider infoSheetsManagerProvider;
        private ObjectFactory messageSpanFormatterFactory;
        private Provider resourceProvider;
        private Provider groupMemberListProvider;
        private Provider dataStoreManagerProvider;
        private Provider messageSpanFormatterProvider;
        private Provider serverSelectionProvider;
        private Provider groupRoleFetcherProvider;
        private Provider activityTrackerProvider;
        private Provider featureFlagsProvider;
        private Provider groupRoleUpdaterProvider;
        private Provider dialogQueueSchedulerProvider;
        private Provider groupRoleDatabaseProvider;
        private Provider chatHistoryProvider;
        private Provider chatSettingsFactory;
        private Provider groupRoleCacheProvider;
        private Provider coroutineScopeProvider;
        private Provider unconfinedDispatcherProvider;
        private Provider messageServiceProvider;
        private Provider chatSettingsProvider;
        private Provider groupRoleManagerProvider;
        private Provider groupServiceProvider;
        private Provider audioStagePresenterProvider;
        private Provider groupRoleAssignerProvider;
        private Provider chatAdapterProvider;
        private Provider groupStatsDatabaseProvider;
        private Provider groupRoleRemoverProvider;
        private Provider apiClientProvider;
        private Provider groupStatsRepositoryProvider;
        private Provider groupRoleListProvider;
        private Provider serverConfigProvider;
        private Provider groupStatsLoaderProvider;
        private Provider groupRoleRepositoryProvider;

        /**
         * Wires the group, chat, stage, notification, role and attachment bindings in dependency
         * order. Fields read here but not assigned here, such as apiClientProvider,
         * groupRepositoryProvider, contextProvider, resourceProvider, preferencesProvider,
         * databaseProvider, coroutineScopeProvider and subscriberRepositoryProvider, must already
         * hold their providers when this runs. Otherwise every factory below captures whatever
         * those fields held before.
         */
        private void initializeGroupAndChatProviders(AppModule2 appModule, ApplicationModule dataModule,
                AppModule supportModule, WebRtcModule webRtcModule, org.bradarex.apprtc.AudioWrapperFactory appRtcModule,
                NorverexApplication application) {
            // Left unwrapped, so nothing at this level caches what it yields. It is assigned first
            // because the two scoped group-event providers just below take it as an argument.
            groupEventsApiProvider = GroupEventControllerFactory.create(apiClientProvider, groupRepositoryProvider);
            // DoubleCheck.provider defers creation to the first get() and then returns that same
            // instance on every later call, across threads. Wrapped providers below therefore
            // behave as single instances within this component.
            groupEventsRepositoryProvider = DoubleCheck.provider(GroupEventCacheFactory.create(
                    dataModule, groupEventsApiProvider, groupEventsCacheProvider));
            groupEventsManagerProvider = DoubleCheck.provider(GroupEventManagerFactory.create(dataModule,
                    subscriberRepositoryProvider, groupRepositoryProvider, groupEventsCacheProvider,
                    groupEventsRepositoryProvider, groupEventsApiProvider));
            // Must be assigned before the view models near the end that read it; each receives
            // this scoped provider, so they all share one monitor.
            connectivityMonitorProvider = DoubleCheck.provider(NetworkFactory.create(appModule,
                    contextProvider));
            // Assigned before analytics, info sheets, the dialog queue scheduler and the audio
            // stage providers below, all of which take it. Moving it lower would hand them the
            // field's earlier value.
            dialogQueueProvider = DoubleCheck.provider(DialogQueueFactory.create(resourceProvider,
                    coroutineScopeProvider, preferencesProvider));
            analyticsTrackerProvider = DoubleCheck.provider(AnalyticsFactory.create(resourceProvider,
                    dialogQueueProvider, subscriberRepositoryProvider));
            // Unwrapped, so nothing here caches it. The presenter at the next scoped step receives
            // this provider rather than a built instance.
            notificationBuilderProvider = NotificationBuilderFactory.create(applicationContextProvider,
                    notificationChannelProvider);
            notificationDatabaseProvider = DoubleCheck.provider(ServerNotificationDatabaseFactory.create(
                    dataModule, contextProvider));
            // Read at 226, 239 and 412, so it must stay above all three.
            notificationManagerProvider = DoubleCheck.provider(NewsfeedRepositoryFactory.create(appModule,
                    apiClientProvider, notificationDatabaseProvider, coroutineScopeProvider,
                    subscriberRepositoryProvider, groupRepositoryProvider, dispatchersProvider, featureConfigProvider,
                    analyticsProvider));
            notificationPresenterProvider = DoubleCheck.provider(NotificationHandlerFactory.create(contextProvider,
                    notificationBuilderProvider, notificationManagerProvider, analyticsProvider));
            infoSheetsDatabaseProvider = DoubleCheck.provider(InfoSheetsDatabaseFactory.create(dataModule,
                    contextProvider));
            infoSheetsManagerProvider = DoubleCheck.provider(InfoSheetsControllerFactory.create(infoSheetsApiProvider,
                    infoSheetsDatabaseProvider, resourceProvider, groupRepositoryProvider, coroutineScopeProvider,
                    dispatchersProvider, dialogQueueProvider));
            dataStoreManagerProvider = DoubleCheck.provider(DataStoreSettingsFactory.create(keyValueStoreProvider,
                    dispatchersProvider, coroutineScopeProvider));
            // The local and serverSelectionProvider are the same unwrapped object. Passing either
            // one to the feature flags factory gives it the same provider.
            com.norverex.android.di.ServerSelectionFactory serverSelectionFactory = com.norverex.android.di.ServerSelectionFactory.create(serverConfigProvider);
            serverSelectionProvider = serverSelectionFactory;
            featureFlagsProvider = DoubleCheck.provider(com.norverex.android.featureflags.FeatureFlagsRepositoryFactory.create(resourceProvider,
                    preferencesProvider, serverSelectionFactory, coroutineScopeProvider, dispatchersProvider));
            // Depends on both the dialog queue and the feature flags provider, so it has to follow
            // both assignments.
            dialogQueueSchedulerProvider = DoubleCheck.provider(DialogPresenterFactory.create(
                    dialogQueueProvider, notificationManagerProvider, featureFlagsProvider, coroutineScopeProvider));
            // The field chatSettingsFactory keeps the unwrapped factory and chatSettingsProvider
            // keeps the cached wrapper around it. Anything given chatSettingsFactory gets no
            // caching from this component, while everything given chatSettingsProvider shares one
            // instance.
            chatSettingsFactory = ChatSettingsFactory.create(databaseProvider, coroutineScopeProvider,
                    dispatchersProvider, preferencesProvider);
            chatSettingsProvider = DoubleCheck.provider(chatSettingsFactory);
            // Reads groupEventsManagerProvider from 209 and chatSettingsProvider from 243, and is
            // itself read by the audio stage view model at 319. That fixes its place between the
            // two.
            audioStagePresenterProvider = DoubleCheck.provider(AudioStagePresenterFactory.create(dialogQueueProvider,
                    featureFlagsProvider, groupEventsManagerProvider, coroutineScopeProvider, dispatchersProvider,
                    userRepositoryProvider, chatSettingsProvider, databaseProvider, chatRepositoryProvider));
            groupStatsDatabaseProvider = DoubleCheck.provider(ConnectionServiceFactory.create(dataModule,
                    databaseProvider));
            // The stats chain runs database, then repository, then loader and helper, then
            // presenter. Each step takes the provider built just before it, so the order cannot be
            // shuffled.
            groupStatsRepositoryProvider = com.norverex.android.di.GroupStatsFactory.create(appModule,
                    groupStatsDatabaseProvider, profileRepository, userSessionProvider);
            groupStatsLoaderProvider = StatsViewModelFactory.create(groupStatsRepositoryProvider);
            groupStatsHelperProvider = StatsHelperFactory.create(groupStatsRepositoryProvider);
            groupStatsFormatterProvider = StatsAppFactory.create(resourceProvider);
            groupProfileLauncherProvider = ChatV2Factory.create(appModule, resourceProvider);
            // The local and groupStatsNavigatorProvider are one object. The presenter is handed
            // the local directly.
            StatsChatFactory groupStatsNavigatorFactory = StatsChatFactory.create(
                    groupProfileLauncherProvider);
            groupStatsNavigatorProvider = groupStatsNavigatorFactory;
            groupStatsPresenterProvider = StatsPresenterFactory.create(groupStatsLoaderProvider,
                    groupStatsHelperProvider, groupStatsFormatterProvider, groupStatsNavigatorFactory,
                    groupStatsDatabaseProvider);
            // Scoped, and shared by the modify-group, audio stage, chat and achievements view
            // models below, so they all see one repository instance.
            groupProfileRepositoryProvider = DoubleCheck.provider(ProfileRepositoryFactory2.create(
                    dataModule, subscriberRepositoryProvider, apiClientProvider, groupRepositoryProvider,
                    analyticsProvider));
            groupSettingsProvider = DoubleCheck.provider(ProfileServiceFactory.create(appModule,
                    apiClientProvider, preferencesProvider));
            groupControllerProvider = DoubleCheck.provider(ProvideGroupControllerFactory.create(appModule,
                    apiClientProvider, preferencesProvider, analyticsProvider, applicationContextProvider,
                    userRepositoryProvider));
            // The categories source and repository are both scoped. Group stages, stage source and
            // group achievements below share the single repository built on this source.
            groupCategoriesSourceProvider = DoubleCheck.provider(ConnectionSourceFactory.create(
                    databaseProvider));
            groupCategoriesRepositoryProvider = DoubleCheck.provider(ConfigRepositoryFactory.create(
                    groupCategoriesSourceProvider));
            groupStagesProvider = GroupStagesFactory.create(resourceProvider, apiClientProvider,
                    groupCategoriesRepositoryProvider);
            subscriptionManagerProvider = DoubleCheck.provider(SubscriptionManager_Factory.create(
                    subscriberRepositoryProvider, groupRepositoryProvider, databaseProvider, profileRepository,
                    groupServiceProvider, coroutineScopeProvider));
            // The same object is stored in groupEventPresenterProvider and passed straight to
            // ModifyGroupFactory. The chat view model later reads the field, so both receive this
            // one provider.
            GroupEventFactory groupEventFactory = GroupEventFactory.create(preferencesProvider,
                    userRepositoryProvider, subscriptionManagerProvider);
            groupEventPresenterProvider = groupEventFactory;
            modifyGroupViewModelProvider = ModifyGroupFactory.create(contextProvider, userRepositoryProvider,
                    preferencesProvider, groupServiceProvider, groupProfileRepositoryProvider, groupSettingsProvider,
                    groupControllerProvider, groupStagesProvider, groupEventFactory);
            createGroupViewModelProvider = CreateGroupFactory.create(contextProvider, userRepositoryProvider,
                    preferencesProvider, groupSettingsProvider, groupServiceProvider, groupControllerProvider,
                    groupStagesProvider, analyticsProvider);
            chatSwitchProfileViewModelProvider = ChatSwitchProfileFactory.create(contextProvider, preferencesProvider,
                    userSessionProvider);
            metadataDatabaseProvider = DoubleCheck.provider(UrlBlacklistDatabaseFactory.create(dataModule,
                    contextProvider));
            metadataStorageProvider = DoubleCheck.provider(MetadataStorageFactory.create(dataModule,
                    apiClientProvider, metadataDatabaseProvider));
            messageSenderProvider = DoubleCheck.provider(MessageHandlerFactory.create(applicationContextProvider,
                    preferencesProvider, messageStoreProvider, messageServiceProvider, coroutineScopeProvider,
                    dispatchersProvider));
            // Uses the appRtcModule parameter. The result is wrapped so the whole component shares
            // one instance.
            rtcAudioManagerProvider = DoubleCheck.provider(org.bradarex.apprtc.AudioWrapperFactory_CreateAudioWrapperFactory.create(appRtcModule, contextProvider));
            audioFocusProvider = ContextFactory.create(appModule, applicationContextProvider);
            audioPlayerProvider = AudioPlayerFactory.create(audioFocusProvider);
            stageDatabaseProvider = DoubleCheck.provider(CoreSourcesFactory.create(dataModule));
            stageSourceProvider = DoubleCheck.provider(SourceCombinerFactory.create(stageDatabaseProvider,
                    groupCategoriesRepositoryProvider));
            stageUiProvider = AudioStageHelperFactory.create(applicationContextProvider);
            stageUiHelperProvider = DoubleCheck.provider(com.norverex.android.di.AudioStageFactory.create(appModule,
                    stageUiProvider));
            // Filled in later, once the provider it stands for has been built
            stageControllerProvider = new DelegateFactory<>();
            // stageControllerProvider is still an unfilled DelegateFactory here; its delegate, the
            // view model factory, is set at this step's end. The DoubleCheck wrapper does not call
            // the factory, and so does not reach the delegate, until stageParticipantsProvider is
            // first asked for a value.
            stageParticipantsProvider = DoubleCheck.provider(com.norverex.android.gui.chat.audiostage.SessionFactory.create(
                    stageControllerProvider));
            raiseHandsServiceProvider = RaiseHandsFactory.create(apiClientProvider);
            webRtcEngineProvider = DoubleCheck.provider(PeerConnectionFactoryProvider.create(webRtcModule,
                    contextProvider));
            webRtcClientProvider = DoubleCheck.provider(WebRtcProvider.create(webRtcModule,
                    coroutineScopeProvider, webRtcEngineProvider));
            // Unwrapped, and read again by the chat view model at 373.
            audioPreferencesProvider = AudioPreferencesFactory.create(audioStageSettingsStoreProvider);
            // The local and adminPanelGatewayProvider are one object. The audio stage view model
            // below is given the raw field, as it takes an AudioRequestSource.
            GatewayInteractorFactory adminPanelGatewayFactory = GatewayInteractorFactory.create(
                    subscriberRepositoryProvider, groupRepositoryProvider, raiseHandsServiceProvider,
                    groupServiceProvider);
            adminPanelGatewayProvider = adminPanelGatewayFactory;
            // Scoped, so the chat view model at 373 and the main view model at 412 obtain the same
            // audio stage instance through this provider. StageTimerFactory.create() and
            // EmptyModelFactory.create() are passed inline and kept in no field, so nothing here
            // caches what they yield.
            audioStageViewModelProvider = DoubleCheck.provider(AudioStageViewModelFactory.create(contextProvider,
                    rtcAudioManagerProvider, audioPlayerProvider, profileRepository, userRepositoryProvider,
                    groupServiceProvider, groupProfileRepositoryProvider, stageSourceProvider, stageUiHelperProvider,
                    subscriptionManagerProvider, groupSettingsProvider, stageParticipantsProvider,
                    raiseHandsServiceProvider, analyticsProvider, userSessionProvider, groupRepositoryProvider,
                    preferencesProvider, webRtcClientProvider, databaseProvider, subscriberRepositoryProvider,
                    audioPreferencesProvider, coroutineScopeProvider, adminPanelGatewayProvider,
                    StageTimerFactory.create(), EmptyModelFactory.create(), dialogQueueProvider,
                    audioStagePresenterProvider));
            // Must precede the sound manager at 329 and the chat presenter factory at 365, both of
            // which take it.
            vibratorProvider = DoubleCheck.provider(ContextBoundFactory.create(applicationContextProvider));
            soundManagerProvider = DoubleCheck.provider(SoundManagerFactory.create(applicationContextProvider,
                    vibratorProvider));
            // Read only by the chat view model below, which is read nowhere.
            /* soundPlayerProvider = SoundPlayerFactory.create(soundManagerProvider);
            clipboardHelperProvider = DoubleCheck.provider(ClipboardHelperFactory.create(applicationContextProvider)); */
            messageFormatterProvider = DoubleCheck.provider(MessageModelFactory.create(applicationContextProvider,
                    userRepositoryProvider, coroutineScopeProvider, dispatchersProvider));
            // The local and groupProfileHeaderProvider are one object. The members view model here
            // and the group profile view model at 418 both receive it.
            SubscriptionsViewModel_Factory groupProfileHeaderFactory = SubscriptionsViewModel_Factory.create(
                    groupServiceProvider);
            groupProfileHeaderProvider = groupProfileHeaderFactory;
            // EmptyFactory.getInstance() is called again at 418. Neither call is
            // stored or wrapped, so no caching at this level ties the two together.
            groupProfileMembersViewModelProvider = ProfileViewModelFactory.create(resourceProvider,
                    userRepositoryProvider, preferencesProvider, groupProfileLauncherProvider, groupControllerProvider,
                    groupServiceProvider, groupProfileHeaderFactory, EmptyFactory.getInstance());
            // The typed field keeps the underlying factory. The provider built next wraps it as an
            // assisted factory provider, and that provider is what the chat presenter and chat
            // input presenter receive.
            messageSpanFormatterFactory = ObjectFactory.create(dispatchersProvider, profileRepository,
                    userSessionProvider, userRepositoryProvider, preferencesProvider);
            messageSpanFormatterProvider = DelegatingFactory.create(
                    messageSpanFormatterFactory);
            // Fetcher, updater, cache, manager, assigner, remover and list all feed the role
            // repository at 356, so every one must be assigned before it. Only the role database
            // and manager are scoped.
            groupRoleFetcherProvider = GroupRoleApi_Factory.create(databaseProvider);
            groupRoleUpdaterProvider = GroupRoleSyncer_Factory.create(databaseProvider);
            groupRoleDatabaseProvider = DoubleCheck.provider(GroupRoleDatabase_Factory.create(dataModule,
                    contextProvider));
            groupRoleCacheProvider = com.norverex.android.base.subscriptions.grouprole.GroupRoleStore_Factory.create(groupRoleDatabaseProvider);
            groupRoleManagerProvider = DoubleCheck.provider(GroupRoleUseCase_Factory.create(databaseProvider,
                    subscriberRepositoryProvider, profileRepository, dispatchersProvider));
            groupRoleAssignerProvider = GroupRoleCache_Factory.create(databaseProvider);
            groupRoleRemoverProvider = GroupRoleRequest_Factory.create(databaseProvider);
            GroupRoleFetcher_Factory groupRoleListFactory = GroupRoleFetcher_Factory.create(databaseProvider);
            groupRoleListProvider = groupRoleListFactory;
            // Unwrapped, and built only from the role parts above. The role formatter at 360
            // captures it.
            groupRoleRepositoryProvider = GroupRoleManager_Factory.create(groupRoleFetcherProvider,
                    groupRoleUpdaterProvider, groupRoleCacheProvider, groupRoleManagerProvider,
                    groupRoleAssignerProvider, groupRoleRemoverProvider, groupRoleListProvider, coroutineScopeProvider,
                    dispatchersProvider);
            // The role formatter provider must exist before 365, where the chat presenter factory
            // takes it.
            groupRoleFormatterFactory = GroupRoleSessionFactory.create(groupRoleRepositoryProvider,
                    dispatchersProvider);
            groupRoleFormatterProvider = GroupRoleFormatterAssistedFactory.createFactoryProvider(
                    groupRoleFormatterFactory);
            // Read at 365 and again at 424, so it must stay above both. Moving it lower would pass
            // the field's earlier value to those factories.
            fileCacheProvider = DoubleCheck.provider(com.norverex.android.di.SessionFactory.create(appModule, contextProvider));
            // Takes the span formatter and role formatter providers from 343 and 362. Its assisted
            // factory provider at 369 is then shared by the chat view model and the chat input
            // presenter.
            chatPresenterFactory = ChatPresentationComponent.create(resourceProvider, chatRepositoryProvider,
                    messageSpanFormatterProvider, groupRoleFormatterProvider, subscriptionManagerProvider,
                    ledgerProvider, tipProvider, messageServiceProvider, preferencesProvider,
                    fileCacheProvider, vibratorProvider, analyticsProvider, dispatchersProvider);
            chatPresenterFactoryProvider = ChatSubcomponentImpl.createProvider(chatPresenterFactory);
            // Both chat state providers are scoped. The chat view model at 373 and the chat input
            // presenter at 387 receive the same composer state provider, so they share one
            // composer state instance.
            chatToolbarStateProvider = DoubleCheck.provider(ContactListManager_Factory.create(appModule,
                    apiClientProvider, preferencesProvider));
            chatComposerStateProvider = DoubleCheck.provider(CoroutineScopeFactory.create(appModule));
            // Read nowhere: the view model of the Compose chat v2 (chat/v2), whose factory and
            // implementation no file holds.
            /*
            // Unwrapped, and it reads fields set earlier in this method: 293, 319, 331, 332, 333,
            // 338 and 369 through 372. It must stay below all of them.
            chatViewModelProvider = ChatViewModelFactory.create(contextProvider, analyticsProvider,
                    preferencesProvider, chatRepositoryProvider, chatMessageStoreProvider, metadataStorageProvider,
                    messageStoreProvider, chatAdapterProvider, messageSenderProvider, audioStageViewModelProvider,
                    groupProfileRepositoryProvider, audioPreferencesProvider, userRepositoryProvider,
                    profileRepository, messageServiceProvider, messageRepositoryProvider, chatHistoryProvider,
                    chatScrollStateProvider, userSessionProvider, messageCacheProvider, soundPlayerProvider,
                    clipboardHelperProvider, messageFormatterProvider, groupEventPresenterProvider,
                    groupProfileMembersViewModelProvider, stageParticipantsProvider, groupServiceProvider,
                    coroutineScopeProvider, chatPresenterFactoryProvider, chatToolbarStateProvider, navigatorProvider,
                    dispatchersProvider, chatComposerStateProvider); */
            linkHandlerProvider = ImageCacheManagerFactory.create(resourceProvider, coroutineScopeProvider);
            // The local and profileLauncherProvider are one object. The chat input presenter is
            // given the local.
            com.norverex.android.gui.util.ChatPresenterFactory profileLauncherFactory = com.norverex.android.gui.util.ChatPresenterFactory.create(resourceProvider,
                    groupProfileLauncherProvider);
            profileLauncherProvider = profileLauncherFactory;
            chatInputPresenterProvider = com.norverex.android.chat.ChatPresenterFactory.create(messageSpanFormatterProvider,
                    chatPresenterFactoryProvider, messageStoreProvider, linkHandlerProvider, profileLauncherFactory,
                    featureConfigProvider, dispatchersProvider, chatComposerStateProvider);
            // The achievement database and API feed the scoped repository. All three then feed the
            // scoped manager, which the group achievements view model reads at 401.
            achievementDatabaseProvider = DoubleCheck.provider(ContactableAchievementDatabaseFactory.create(
                    dataModule, contextProvider));
            achievementApiProvider = AchievementManagerFactory.create(apiClientProvider);
            achievementRepositoryProvider = DoubleCheck.provider(AchievementsFactory.create(
                    dataModule, achievementApiProvider, achievementDatabaseProvider));
            achievementManagerProvider = DoubleCheck.provider(AchievementRepositoryFactory.create(
                    groupRepositoryProvider, preferencesProvider, achievementDatabaseProvider,
                    achievementRepositoryProvider, achievementApiProvider, dispatchersProvider));
            // The local and achievementNavigatorProvider are one object, and it takes only
            // appModule.
            LocaleFactory achievementNavigatorFactory =
                    LocaleFactory.create(appModule);
            achievementNavigatorProvider = achievementNavigatorFactory;
            groupAchievementsViewModelProvider = GroupProfileDataViewModel_Factory.create(resourceProvider,
                    achievementManagerProvider, groupProfileRepositoryProvider, groupCategoriesRepositoryProvider,
                    userRepositoryProvider, achievementNavigatorFactory, preferencesProvider);
            // The three pickers must exist before the attachment handler at 408 captures them. The
            // document picker is passed as its local, the same object as documentPickerProvider.
            galleryPickerProvider = GalleryPickerFactory.create(applicationContextProvider);
            cameraPickerProvider = CameraPickerFactory.create(applicationContextProvider);
            DocumentPickerFactory documentPickerFactory = DocumentPickerFactory.create(applicationContextProvider);
            documentPickerProvider = documentPickerFactory;
            // The attachment handler is unwrapped. The main view model receives this same object,
            // not a cached instance.
            SessionManagerFactory attachmentHandlerFactory = SessionManagerFactory.create(
                    appModule, imageSourceProvider, cameraSourceProvider, attachmentSourceProvider,
                    galleryPickerProvider, cameraPickerProvider, documentPickerFactory);
            attachmentHandlerProvider = attachmentHandlerFactory;
            // Reads notificationManagerProvider from 222, audioStageViewModelProvider from 319 and
            // the attachment handler from 408.
            // Read nowhere; the built ActivityMainViewModelImpl, which ActivityMain makes, takes no newsfeed.
            /*mainViewModelProvider = MainViewModelFactory.create(contextProvider, notificationManagerProvider,
                    audioStageViewModelProvider, attachmentHandlerFactory, screenRouterProvider,
                    activityTrackerProvider); */
            // The local and groupProfileConfigProvider are one object, passed directly to the
            // group profile view model.
            GroupProfilePresenterFactory groupProfileConfigFactory = GroupProfilePresenterFactory.create(
                    appModule);
            groupProfileConfigProvider = groupProfileConfigFactory;
            // Reads groupProfileHeaderProvider and groupProfileMembersViewModelProvider, both
            // assigned at 337 and 338 above.
            groupProfileViewModelProvider = GroupProfileViewModel_Factory.create(navigatorProvider,
                    userRepositoryProvider, groupProfileConfigFactory, preferencesProvider,
                    groupProfileLauncherProvider, groupMemberListProvider, analyticsProvider, resourceProvider,
                    groupProfileHeaderProvider, (Provider) EmptyFactory.getInstance(), groupServiceProvider,
                    groupProfileMembersViewModelProvider);
            widgetViewModelProvider = ProfileWidgetPresenterFactory.create(contextProvider, preferencesProvider);
            // Scoped, and last because it reads fileCacheProvider from 364.
            groupMembershipProvider = DoubleCheck.provider(ServiceFactory.create(appModule,
                    subscriberRepositoryProvider, authTokenProvider, groupRepositoryProvider, apiClientProvider,
                    fileCacheProvider));
            // The deck's view model, which the stage asks the map for and the stage picker takes.
            Provider deckTracks = com.norverex.android.base.repos.audiostage.AudioStageRepositoryFactory.create(
                    DoubleCheck.provider(TracksDatabaseFactory.create(dataModule, applicationProvider)), executorProvider, mainProvider);
            Provider djDeckViewModelProvider = com.norverex.android.deck.AudioStageDeckFactory.create(stageParticipantsProvider, deckTracks, mainProvider, analyticsTracker);
            // The deck's bar volume, on the device's vibrator; the deck's rows take it.
            Provider deckVolume = com.norverex.android.deck.VibratorDeckFactory.create(com.norverex.android.di.VibratorFactory.create(appModule, contextProvider));
            // Every ViewModel built above under its class: the factory the screens' injectors hand on.
            viewModelFactoryProvider = ViewModelFactoryProvider.create((javax.inject.Provider) dagger.internal.MapProviderFactory.builder(43)
                    .put(com.norverex.android.gui.achievements.viewmodel.AchievementsDirectoryViewModelImpl.class, achievementsViewModelProvider)
                    .put(com.norverex.android.gui.blocked.BlockedListViewModelImpl.class, blockedFactoryProvider)
                    .put(com.norverex.android.gui.chat.edithistory.EditHistoryViewModelImpl.class, chatEditViewModelProvider)
                    .put(com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl.class, chatSwitchProfileViewModelProvider)
                    .put(com.norverex.android.component.presentation.ContactableBottomSheetViewModelImpl.class, componentPresentationProvider)
                    .put(com.norverex.android.gui.contacts.ContactListViewModel.class, contactsViewProvider)
                    .put(com.norverex.android.gui.group.event.change.create.GroupEventCreateViewModel.class, createGroupEventProvider)
                    .put(com.norverex.android.gui.group.change.create.GroupCreateViewModel.class, createGroupViewModelProvider)
                    .put(com.norverex.android.gui.dialog.MessageActionBottomSheetViewModelImpl.class, dialogViewModelProvider)
                    .put(com.norverex.android.firstgroup.presentation.FirstGroupViewModel.class, firstGroupPreferencesProvider)
                    .put(com.norverex.android.firstgroup.presentation.FirstGroupGuideViewModelImpl.class, firstGroupScreenProvider)
                    .put(com.norverex.android.firstgroup.presentation.GuideVisibilityViewModel.class, firstGroupSelectorProvider)
                    .put(com.norverex.android.firstgroup.presentation.FirstGroupGuideActivationViewModelImpl.class, firstGroupViewModelProvider)
                    .put(com.norverex.android.preferences.FragmentDebugViewModelImpl.class, groupAudioProvider)
                    .put(com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl.class, groupCategoryListProvider)
                    .put(com.norverex.android.gui.dialog.SubscriberActionBottomSheetViewModelImpl.class, groupCategoryViewModelProvider)
                    .put(com.norverex.android.gui.groups.GroupsViewModel.class, groupsViewProvider)
                    .put(com.norverex.android.gui.fragment.home.HomeViewModel.class, homeFragmentProvider)
                    .put(com.norverex.android.gui.fragment.SaveImageViewModel.class, homeScreenProvider)
                    .put(com.norverex.android.gui.leaderboards.viewmodel.CharmLeaderboardDrillDownViewModelImpl.class, leaderboardsFilterProvider)
                    .put(com.norverex.android.gui.leaderboards.viewmodel.GroupLeaderboardDrillDownViewModelImpl.class, leaderboardsRepoProvider)
                    .put(com.norverex.android.gui.leaderboards.viewmodel.FragmentLeaderboardsViewModel.class, leaderboardsSortProvider)
                    .put(com.norverex.android.gui.leaderboards.viewmodel.SubscriberLeaderboardViewModel.class, leaderboardsViewModelProvider)
                    .put(com.norverex.android.gui.group.change.modify.FragmentGroupModifyViewModelImpl.class, modifyGroupViewModelProvider)
                    .put(com.norverex.android.gui.fragment.CreditBalanceViewModel.class, presenceProvider2)
                    .put(com.norverex.android.preferences.dialogs.UrlBlacklistViewModelImpl.class, profileRepoProvider)
                    .put(com.norverex.android.gui.search.viewmodel.SearchViewModel.class, searchProvider)
                    .put(com.norverex.android.gui.dialog.AudioSlotActionBottomSheetViewModelImpl.class, settingsViewModelProvider)
                    .put(com.norverex.android.gui.tipping.BottomSheetTippingWidgetViewModelImpl.class, tipControllerProvider)
                    .put(com.norverex.android.gui.dialog.MessageTipDetailDialogFragmentViewModelImpl.class, tipDialogViewModelProvider)
                    .put(com.norverex.android.tipping.presentation.TippingMoreViewModelImpl.class, tippingPresenterProvider2)
                    .put(com.norverex.android.gui.userprofile.UserProfileViewModelImpl.class, userProfileViewModelProvider)
                    .put(com.norverex.android.gui.fragment.CharmFetchingViewModelImpl.class, webrtcProvider)
                    .put(com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel.class, authModuleProvider)
                    .put(com.norverex.android.gui.group.profile.ActivityGroupProfileViewModelImpl.class, groupProfileViewModelProvider)
                    .put(com.norverex.android.gui.group.profile.FragmentGroupProfileTabViewModelImpl.class, groupAchievementsViewModelProvider)
                    .put(com.norverex.android.gui.group.event.lineup.group.GroupProfileLineupViewModelImpl.class, groupEventLineupProvider)
                    .put(com.norverex.android.gui.group.profile.stats.GroupProfileStatsViewModelImpl.class, groupStatsPresenterProvider)
                    .put(com.norverex.android.gui.group.event.change.modify.GroupEventModifyViewModelImpl.class, groupModifyProvider)
                    .put(com.norverex.android.gui.group.event.profile.EventProfileViewModelImpl.class, profileEventsProvider)
                    .put(com.norverex.android.gui.chats.ChatsViewModelImpl.class, chatListProvider)
                    .put(com.norverex.android.gui.chat.ChatViewModel.class, com.norverex.android.gui.chat.ChatScreenFactory.create(applicationProvider, analyticsTracker,
                            profileFactory, shareIntentProvider, shortcutProvider, metadataStorageProvider, messageService, messageStore, messageSenderProvider,
                            audioStageViewModelProvider, groupProfileRepositoryProvider, audioPreferencesProvider, groupStore, profileRepository, spamFilter,
                            ledgerProvider, mediaLoader, messageCache, charmStorage, tipProvider, chatEditProvider, dispatcher, messageFormatterProvider,
                            lineupProvider, groupProfileMembersViewModelProvider, stageParticipantsProvider, offlineCache, executorProvider,
                            chatPresenterFactoryProvider, contactsControllerProvider, notificationChannel, mainProvider, mainProvider))
                    .put(com.norverex.android.gui.chat.BroadcastBarHandlerViewModel.class, com.norverex.android.gui.chat.ChatHelperFactory.create(stageParticipantsProvider))
                    .put(com.norverex.android.util.screenshot.ScreenshotFlowHolder.class, com.norverex.android.util.screenshot.ScreenshotFactory.getInstance())
                    .put(com.norverex.android.android.widget.recordbutton.VMRecordViewModelImpl.class, com.norverex.android.android.widget.recordbutton.RecordButtonFactory.create(
                            applicationProvider, profileFactory, soundManagerProvider, messageSenderProvider, dialogQueueProvider))
                    .put(com.norverex.android.chat.ImageGalleryViewModelImpl.class, chatInputPresenterProvider)
                    .put(com.norverex.android.gui.group.event.lineup.personal.PersonalLineupViewModelImpl.class, personalLineupPresenterProvider)
                    .put(com.norverex.android.dialogqueue.DialogQueueViewModel.class, com.norverex.android.dialogqueue.DialogQueueManagerFactory.create(dialogQueueProvider, eventLineupProvider))
                    // The dialog queue's server pop-up and info sheet, which its screen asks the map for.
                    .put(com.norverex.android.ui.newsfeed.PopupViewModel.class, (Provider) () -> new com.norverex.android.ui.newsfeed.PopupViewModel(
                            (InfoSheetCallbacks) analyticsTracker.get(), (DeepLinkRouter) eventLineupProvider.get()))
                    .put(com.norverex.android.ui.onboarding.InfoSheetViewModelImpl.class, (Provider) () -> new com.norverex.android.ui.onboarding.InfoSheetViewModelImpl(
                            (InfoSheetCallbacks) analyticsTracker.get(), (InfoSheetsManager) infoSheetsManagerProvider.get(),
                            (kotlinx.coroutines.CoroutineDispatcher) mainProvider.get(), (com.norverex.android.base.util.ConnectionStateHolder) threadProvider.get()))
                    .put(com.norverex.android.gui.search.viewmodel.FlagViewModel.class, com.norverex.android.gui.search.viewmodel.SearchViewModel_Factory.create())
                    .put(com.norverex.android.experiences.GamingViewModel.class, (Provider) com.norverex.android.experiences.GamingViewModel::new)
                    .put(com.norverex.android.preferences.SessionController.class, (Provider) () -> new com.norverex.android.preferences.SessionController(
                            (com.norverex.android.experiences.ExperienceController) experienceControllerProvider.get()))
                    // The main screen's and its tabs' view models, whose factories or providers the graph holds and handed on to none.
                    .put(com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl.class, (Provider) () -> new com.norverex.android.gui.activity.viewmodel.ActivityMainViewModelImpl(
                            application, (com.norverex.android.gui.chat.audiostage.AudioStageState) audioStageViewModelProvider.get(), (app.preferences.Clearable) sessionTrackerProvider.get(),
                            ReceiverFactory.newInstance(application), (com.norverex.android.base.util.ConnectionStateHolder) threadProvider.get()))
                    .put(com.norverex.android.gui.util.ToastViewModelImpl.class, homeViewModelProvider)
                    .put(com.norverex.android.store.presentation.BalanceViewModelImpl.class, com.norverex.android.store.presentation.StoreSubscriptionPresenterFactory.create(fragmentHomeProvider))
                    .put(com.norverex.android.gui.widget.SubscriberViewModel.class, widgetViewModelProvider)
                    .put(com.norverex.android.store.presentation.CreditPurchaseViewModelImpl.class, com.norverex.android.store.presentation.StoreViewModelFactory.create(
                            applicationProvider, analyticsTracker, com.norverex.android.base.creditpurchase.CreditPurchaseRepositoryFactory.create(connectionConfig,
                            DoubleCheck.provider(com.norverex.android.di.CreditPurchaseDatabaseFactory.create(dataModule, applicationProvider))),
                            profileFactory, serviceProvider, profileRepository, groupStore, mediaLoader, offlineCache, storeProvider, mainProvider))
                    .put(com.norverex.android.notification.NotificationPermissionBannerViewModelImpl.class, com.norverex.android.notification.NotificationDispatcherFactory.create(
                            analyticsTracker, (Provider) com.norverex.android.util.ApplicationBoundFactory.create(executorProvider, applicationProvider, profileFactory),
                            DoubleCheck.provider(com.norverex.android.notification.NotificationStoreFactory.create(datastoreRoot, mainProvider, executorProvider)), mainProvider))
                    .put(com.norverex.android.gui.userprofile.WolfstarProfileViewModelImpl.class, com.norverex.android.gui.userprofile.WolfStarsProfileFactory.create(applicationProvider,
                            (Provider) () -> new com.norverex.android.base.model.wolfstars.SubscriberProfileRepoImpl((com.norverex.connection.SocketConnection) socketConnectionProvider.get()), profileRepository))
                    .put(com.norverex.android.gui.dj.ModuleConfigurationViewModelImpl.class, com.norverex.android.gui.dj.DjViewModelFactory.create(applicationProvider, audioStageSettingsStoreProvider,
                            com.norverex.android.deck.SoundDeckFactory.create(profileFactory, soundDatabaseProvider), analyticsTracker, executorProvider, mainProvider))
                    .put(com.norverex.android.gui.dj.SoundPickerViewModelImpl.class, com.norverex.android.gui.dj.AudioStagePreferencesFactory.create(applicationProvider, audioPreferencesProvider,
                            com.norverex.android.base.repos.audiostage.SoundStageFactory.create(soundDatabaseProvider)))
                    .put(com.norverex.android.group.grouprole.presentation.GroupRoleViewModelImpl.class, com.norverex.android.group.grouprole.presentation.GroupRoleFactory.create(applicationProvider,
                            groupRoleRepositoryProvider, offlineCache, analyticsTracker, profileFactory, messageSpanFormatterProvider, socketConnectionProvider, profileRepository, charmStorage, mainProvider))
                    .put(com.norverex.android.gui.achievements.viewmodel.AchievementDetailViewModelImpl.class, chatRepoProvider)
                    .put(com.norverex.android.deck.DjDeckViewModelImpl.class, djDeckViewModelProvider)
                    .put(com.norverex.android.gui.chat.audiostage.djdeck.StageThemeSelectionViewModelImpl.class, com.norverex.android.gui.chat.audiostage.djdeck.DjDeckViewModelFactory.create(applicationProvider,
                            groupStagesProvider, groupSettingsProvider, linkHandlerProvider, groupProfileRepositoryProvider, djDeckViewModelProvider))
                    .put(com.norverex.android.audiostageadminpanel.presentation.StageAdminViewModelImpl.class, com.norverex.android.audiostageadminpanel.presentation.AdminPanelViewModelFactory.create(applicationProvider,
                            audioStageProvider, adminPanelGatewayProvider, audioStageGatewayPresenterProvider, userRepositoryProvider, userStoreProvider, searchViewModelProvider,
                            groupRoleFormatterProvider, linkHandlerProvider, appContextProvider))
                    // The deck's rows, which the deck asks the stage session for.
                    .put(com.norverex.android.deck.DeckControlsViewModelImpl.class, com.norverex.android.deck.DeckSourceFactory.create(
                            com.norverex.android.deck.SoundDeckFactory.create(profileFactory, soundDatabaseProvider), mainProvider, applicationProvider))
                    .put(com.norverex.android.deck.SoundsRowViewModelImpl.class, com.norverex.android.deck.DeckPlayerFactory.create(applicationProvider, stageParticipantsProvider,
                            mainProvider, analyticsTracker, deckVolume, audioStageViewModelProvider, soundEffectsViewModelProvider))
                    .put(com.norverex.android.deck.MicRowViewModelImpl.class, com.norverex.android.deck.DeckSelectionFactory.create(deckVolume, audioStageViewModelProvider,
                            stageParticipantsProvider, mainProvider))
                    .put(com.norverex.android.deck.MasterRowViewModel.class, com.norverex.android.deck.DeckGroupFactory.create(applicationProvider, userRepositoryProvider, deckVolume,
                            lineupProvider, audioStageViewModelProvider, analyticsTracker, stageSourceProvider, mainProvider))
                    .put(com.norverex.android.deck.DjDeckViewModel.class, com.norverex.android.deck.DeckControllerFactory.create(applicationProvider, messageDataStoreProvider, deckVolume,
                            stageParticipantsProvider, deckTracks, vibratorProvider, audioStageViewModelProvider, analyticsTracker, coroutineScopeProvider, mainProvider))
                    .put(com.norverex.android.deck.StageDeckViewModel.class, com.norverex.android.deck.DeckManagerFactory.create(applicationProvider, messageDataStoreProvider, deckVolume,
                            stageParticipantsProvider, deckTracks, vibratorProvider, audioStageViewModelProvider, analyticsTracker, coroutineScopeProvider, mainProvider))
                    .put(com.norverex.android.newsfeed.presentation.ActivityFeedViewModelImpl.class, com.norverex.android.newsfeed.presentation.NewsFeedPresenterFactory.create(notificationManagerProvider, analyticsTracker, mainProvider))
                    .put(com.norverex.android.gui.reporting.ReportContactableViewModelImpl.class, com.norverex.android.gui.reporting.ReportingViewModelFactory.create(applicationProvider,
                            profileRepository, groupStore, com.norverex.android.base.reporting.ReportingFactory.create(socketConnectionProvider), mainProvider, linkHandlerProvider))
                    // The role screen's navigation and the members screen's view models, whose factories nothing handed on.
                    .put(com.norverex.android.group.grouprole.presentation.GroupRoleViewModel.class, com.norverex.android.group.grouprole.presentation.RoleSummaryFactory.create())
                    .put(com.norverex.android.group.members.presentation.MembersScreenViewModel.class, com.norverex.android.group.members.presentation.MembersEmptyStateFactory.create())
                    .put(com.norverex.android.group.members.presentation.MembersViewModelImpl.class, com.norverex.android.group.members.presentation.MembersScreenFactory.create(applicationProvider, contactProvider, mediaLoader, notificationChannel,
                            ledgerProvider, chatProvider, eventDialogProvider, memberHolderProvider, interactorProvider, appContextProvider, membersProvider, tippingStateProvider, mainProvider))
                    .put(com.norverex.android.group.members.presentation.RestrictedMembersViewModelImpl.class, com.norverex.android.group.members.presentation.MembersPresenterFactory.create(connectionConfig, contactProvider, mediaLoader, notificationChannel,
                            ledgerProvider, chatProvider, interactorProvider, membersProvider, mainProvider))
                    .put(com.norverex.android.group.members.presentation.MemberListSearchMembersViewModelImpl.class, com.norverex.android.group.members.presentation.MembersListFactory.create(connectionConfig, contactProvider, chatProvider, interactorProvider,
                            mediaLoader, notificationChannel, ledgerProvider, membersProvider, tippingStateProvider, mainProvider))
                    // The stage host search's (ActivitySearchForStageHost), its factory handed on to none.
                    .put(com.norverex.android.group.members.presentation.MemberSearchViewModel.class, com.norverex.android.group.members.presentation.MembersSummaryFactory.create(connectionConfig, contactProvider, chatProvider, mainProvider))
                    .put(com.norverex.android.group.members.presentation.MembersFilterViewModelImpl.class, com.norverex.android.group.members.presentation.MembersDetailsFactory.create(connectionConfig, contactProvider, chatProvider, membersProvider,
                            mediaLoader, notificationChannel, ledgerProvider, mainProvider))
                    .put(com.norverex.android.group.members.presentation.CrewViewModelImpl.class, com.norverex.android.group.members.presentation.MembersSubscriptionFactory.create(groupRoleRepositoryProvider, eventDialogProvider, mediaLoader,
                            notificationChannel, ledgerProvider, messageSpanFormatterProvider, mainProvider))
                    // The store product screen's view models, whose factories are built and handed on to none.
                    .put(com.norverex.android.store.presentation.ProductProfileViewModelImpl.class, com.norverex.android.store.presentation.StoreLightPresenterFactory.create(
                            applicationProvider, shareIntentProvider, storeProvider, profileFactory, mainProvider))
                    .put(com.norverex.android.store.presentation.ProductPurchaseViewModel.class, com.norverex.android.store.presentation.StoreProfilePresenterFactory.create(
                            applicationProvider, analyticsTracker, profileFactory, shareIntentProvider, serviceProvider, profileRepository, groupStore,
                            mediaLoader, offlineCache, storeProvider, mainProvider))
                    // The onboarding screen's view models (PersonalizationActivity), whose factories are built and handed on to none.
                    .put(com.norverex.android.personalization.presentation.PersonalizationNavViewModelImpl.class,
                            com.norverex.android.personalization.presentation.PersonalizationPresenterFactory.create(analyticsTracker))
                    .put(com.norverex.android.personalization.presentation.NicknameViewModelImpl.class, com.norverex.android.personalization.presentation.PersonalizationSettingsFactory.create(
                            connectivityHelperProvider, subscriberProfileUpdateCommandProvider, analyticsTracker))
                    .put(com.norverex.android.personalization.presentation.PermissionsViewModelImpl.class,
                            com.norverex.android.personalization.presentation.PersonalizationViewModelFactory.create((Provider) this::buildMultiMediaProvider))
                    .put(com.norverex.android.groupcategory.presentation.GroupCategoryViewModelImpl.class, com.norverex.android.groupcategory.presentation.GroupCategoryViewModelFactory.create(
                            applicationProvider, groupCategoryHelperProvider, keyValueStoreProvider, chatHistoryProvider, subscriberProfileUpdateCommandProvider, profileFactory, mainProvider))
                    // The flags summary's view model (ActivityFeatureFlagsSummary), its factory built and handed on to none.
                    .put(com.norverex.android.featureflags.FeatureFlagsSummaryViewModel.class, com.norverex.android.featureflags.FeatureFlagsFactory.create(featureFlagsProvider))
                    .build());
            DelegateFactory.setDelegate(stageControllerProvider, viewModelFactoryProvider);
        }
        private Provider dialogOptionsProvider;
        private Provider nestedPagesProvider;
        private Provider charmConfigProvider;
        private Provider dialogStateProvider;
        private Provider groupEventsProvider;
        private Provider accountManager;
        private Provider userProfileViewModelProvider;
        private Provider tippingConfigProvider;
        private Provider eventDialogProvider;
        private Provider sharedMediaProvider;
        private Provider webrtcProvider;
        private Provider lineupProvider;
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
        private Provider notificationsProvider;
        private Provider groupLineupProvider;
        private Provider leaderboardsViewModelProvider;
        private Provider audioStageProvider;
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
        private Provider authProvider;
        private Provider chatListProvider;
        private Provider remoteAuthProvider;
        private Provider groupsRepoProvider;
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
        private Provider avatarLoader;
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
        private Provider groupCategoryFactoryProvider;
        private Provider componentPresentationProvider;
        private Provider groupCategoryHelperProvider;
        private Provider groupTippingProvider;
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
        private Provider viewModelFactoryProvider;
        private Provider groupStatsHelperProvider;
        private Provider groupStatsFormatterProvider;
        private Provider groupProfileLauncherProvider;
        private Provider groupStatsNavigatorProvider;
        private Provider groupStatsPresenterProvider;
        private Provider groupProfileRepositoryProvider;
        private Provider groupSettingsProvider;
        private Provider groupControllerProvider;
        private GroupRoleSessionFactory groupRoleFormatterFactory;
        private Provider groupRoleFormatterProvider;
        private Provider fileCacheProvider;
        private ChatPresentationComponent chatPresenterFactory;
        private Provider chatPresenterFactoryProvider;
        private Provider chatToolbarStateProvider;
        private Provider chatComposerStateProvider;
        private Provider chatViewModelProvider;
        private Provider firstGroupPreferencesProvider;
        private Provider baseRepositoryProvider;
        private Provider defaultInstanceProvider;
        private Provider productDaoProvider;
        private Provider productDatabaseProvider;
        private Provider batchStoreProvider;
        private Provider batchProvider;
        private Provider storeRepositoryProvider;
        private Provider modelRepositoryProvider;
        private Provider productProfileDaoProvider;
        private Provider connectionStoreProvider;
        private Provider storeCacheProvider;
        private Provider pagedRepositoryProvider;
        private Provider storeProvider;
        private Provider tipControllerProvider;
        private Provider tippingPresenterProvider2;
        private Provider connectionHelperProvider;
        private Provider conversationManagerProvider;
        private Provider searchProvider;
        private Provider personalLineupRepositoryProvider;
        private Provider personalLineupPresenterProvider;
        private Provider createGroupEventProvider;
        private Provider groupModifyProvider;
        private Provider subscriptionsChatProvider;
        private Provider subscriptionsChatSecondProvider;
        private Provider profileStorageProvider;

        private Provider dispatchersProvider;
        private Provider achievementStorageProvider;
        private Provider xmlParser;
        private Provider groupEventsProvider2;
        private Provider userSessionProvider;
        private Provider userStoreProvider;
        private Provider messageStoreProvider;
        private Provider tippingStateProvider;
        private Provider nonceGenerator;
        private Provider membersProvider2;
        private Provider chatStateProvider;
        private Provider permissionStateDataStoreProvider;
        private Provider lineupRepositoryProvider;
        private Provider infoSheetsApiProvider;
        private Provider chatScrollStateProvider;
        private Provider authTokenProvider;
        private Provider authClientProvider;
        private Provider subscriberProfileUpdateCommandProvider;
        private Provider soundEffectsViewModelProvider;
        private Provider soundDatabaseProvider;
        private Provider simpleCacheDataSourceFactoryProvider;
        private Provider chatWallpaperStorageProvider;
        private Provider wallpaperManagerProvider;
        private Provider umbDataStoreProvider;

        /**
         * Second setup step. It fills the fields that the later steps, injectApplication and the
         * static getters read under names of their own: where initialize already built the binding
         * a field stands for, the field takes that same provider, so each binding keeps one
         * instance. A binding that a later step builds is reached through a provider that reads
         * that step's field on get(), as a DelegateFactory would. The rest are built here.
         */
        private void initializeProviders(AppModule2 appModule, ApplicationModule applicationModule, AppModule serviceModule, WebRtcModule webRtcModule, org.bradarex.apprtc.AudioWrapperFactory audioWrapperFactory, NorverexApplication application) {
            // Bindings that initialize built.
            resourceProvider = fragmentManagerProvider;
            applicationContextProvider = appContext;
            appStorageProvider = storageProvider2;
            apiClientProvider = connectionManagerProvider = socketConnectionProvider = connectionConfig;
            databaseProvider = groupCategoryProvider;
            appContextProvider = preferencesProvider = profileManagerProvider = profileFactory;
            groupRepositoryProvider = loginManagerProvider = accountProvider;
            subscriberRepositoryProvider = connectionManager;
            contactProvider = profileRepository;
            analyticsProvider = timerTaskRunnerProvider = analyticsTracker;
            backgroundServiceProvider = serviceBinder;
            clockProvider2 = userDataStoreProvider = chatRepositoryProvider = shareIntentProvider;
            contactDataStoreProvider = blockedProvider;
            conversationProvider = accountDataStoreProvider;
            coreControllerProvider = controllerFacade;
            firstGroupProvider = settingsStorageProvider = featureConfigProvider = settingStorage;
            groupMemberListProvider = eventLineupProvider;
            messageServiceProvider = nonceGenerator = spamFilter;
            messageStoreProvider = messageService;
            messageModelProvider = messageStore;
            notificationChannelProvider = notificationRepositoryProvider = notificationV2ManagerProvider = notificationFactory2;
            notificationSettingsProvider = notificationBuilder;
            notificationStorageV2Provider = notificationStorage;
            notificationV2DispatcherProvider = notificationDataStore;
            serverSelectionModelProvider = serverConfigProvider = realtimeChannel;
            shortcutManagerProvider = shortcutProvider;
            tipManagerProvider = tipProvider;
            tippingConfigProvider = messageDispatcher;
            userSessionProvider = chatProvider = charmStorage;
            userRepositoryProvider = interactorProvider = groupStore;
            groupServiceProvider = subscriptionsHubProvider = offlineCache;
            subscriptionsStoreProvider = mediaLoader;
            subscriptionsCacheProvider = ledgerProvider;
            favoritesManagerProvider = navigatorProvider = notificationChannel;
            workManagerProvider = groupsFilterProvider;
            authTokenProvider = capabilityProvider;
            // The readers' dispatcher runs their I/O (ioDispatcher): Dispatchers.Default, as mainProvider holds.
            dispatchersProvider = achievementStorageProvider = mainProvider;
            networkStateMonitorProvider = coroutineScopeProvider = executorProvider;

            // Bindings built here.
            textFormatterProvider = DoubleCheck.provider(com.norverex.android.di.UtilFactory.create(appModule));
            connectivityHelperProvider = messageProvider = DoubleCheck.provider(com.norverex.android.di.ApplicationUtilFactory.create(appModule, applicationProvider));
            groupEventsCacheProvider = DoubleCheck.provider(com.norverex.android.di.GroupEventDatabaseFactory.create(applicationModule, applicationProvider));
            audioStageSettingsStoreProvider = messageDataStoreProvider = DoubleCheck.provider(com.norverex.android.datastore.DataStoreSettingsFactory.create(datastoreRoot, mainProvider, networkStateMonitorProvider));
            groupDataStoreProvider = DoubleCheck.provider(com.norverex.android.datastore.DataStoreCacheFactory.create(datastoreRoot, mainProvider, networkStateMonitorProvider));
            permissionStateDataStoreProvider = DoubleCheck.provider(com.norverex.android.datastore.DataStoreSyncFactory.create(datastoreRoot, mainProvider, networkStateMonitorProvider));
            infoSheetsApiProvider = DoubleCheck.provider((Provider) () -> new com.norverex.android.service.RemoteConfig((CoroutineScopeProvider) networkStateMonitorProvider.get(), (kotlinx.coroutines.CoroutineDispatcher) achievementStorageProvider.get()));
            messagesProvider = () -> new app.achievements.DefaultAchievementPreferencesFactory((Context) appContext.get());
            groupLineupProvider = () -> new app.event.GroupEventStoreFactory((Context) appContext.get());
            personalLineupProvider = () -> new app.event.MyEventStoreFactory((Context) appContext.get());
            sessionTrackerProvider = SessionManagerFactory.create(appModule, accountDataStoreProvider, groupDataStoreProvider, contactDataStoreProvider, groupLineupProvider, personalLineupProvider, messagesProvider);
            dispatcher = () -> new com.norverex.android.base.util.ContextTracker();
            lineupProvider = () -> new com.norverex.android.gui.group.event.UserPermissionsInGroup((ProfileStateSource) profileFactory.get(), (com.norverex.android.base.profiles.storage.GroupRepo) userRepositoryProvider.get(), (com.norverex.android.base.subscriptions.GroupMemberListRepo) subscriptionManagerProvider.get());
            chatEditProvider = DoubleCheck.provider((Provider) () -> new app.playback.PlaybackViewModel((com.norverex.android.sound.SoundManager) soundManagerProvider.get()));

            // Bindings that the later steps build.
            avatarLoader = () -> dialogQueueProvider.get();
            achievementsProvider = () -> achievementManagerProvider.get();
            chatEditDialogProvider = () -> messageFormatterProvider.get();
            dialogOptionsProvider = () -> linkHandlerProvider.get();
            dialogPresenterProvider = () -> dialogQueueSchedulerProvider.get();
            dialogStateProvider = () -> profileLauncherProvider.get();
            eventDialogProvider = () -> subscriptionManagerProvider.get();
            friendsProvider = () -> groupEventsRepositoryProvider.get();
            groupEventsHandlerProvider = sessionManagerHolder = () -> groupEventsManagerProvider.get();
            groupEventsRepo = () -> groupEventsApiProvider.get();
            infoSheetManagerProvider = () -> infoSheetsManagerProvider.get();
            membersProvider2 = () -> groupControllerProvider.get();
            notificationHandlerProvider = () -> notificationPresenterProvider.get();
            notificationsProvider = () -> metadataStorageProvider.get();
            preferencesStoreProvider = () -> chatSettingsProvider.get();
            firstGroupPresenterProvider = audioStageControllerProvider = () -> audioStageViewModelProvider.get();
            firstGroupTemplateProvider = () -> messageSpanFormatterProvider.get();
            tippingStateProvider = () -> groupRoleFormatterProvider.get();
            chatStateProvider = () -> chatPresenterFactoryProvider.get();
            keyValueStoreProvider = featureFlagManagerProvider = eventsTemplateProvider = () -> featureFlagsProvider.get();
            lineupRepositoryProvider = () -> groupTippingProvider.get();
            xmlParser = () -> groupProfileRepositoryProvider.get();
            contactsControllerProvider = groupEventsProvider2 = () -> chatToolbarStateProvider.get();
            userStoreProvider = () -> groupProfileLauncherProvider.get();
            authRepoProvider = () -> groupMembershipProvider.get();
            eventChangeProvider = () -> notificationManagerProvider.get();

            // The static getters' own bindings. The sound database and the profile update command are
            // the module's singletons; ExoPlayer's SimpleCache locks its folder, so one instance; the
            // shared sound manager and the UMB data store (one DataStore per file) are kept once too.
            authClientProvider = AuthenticatorFactory.create(appModule, com.norverex.android.gui.authentication.wrappers.WrapperFactory.getInstance());
            subscriberProfileUpdateCommandProvider = DoubleCheck.provider(SubscriberProfileUpdateCommandFactory.create(applicationModule, databaseProvider));
            soundDatabaseProvider = DoubleCheck.provider(SoundDatabaseFactory.create(applicationModule, applicationProvider));
            soundEffectsViewModelProvider = DoubleCheck.provider(com.norverex.android.gui.dj.AudioStageViewModelFactory.create(applicationProvider,
                    (Provider) () -> audioPreferencesProvider.get(), com.norverex.android.base.repos.audiostage.SoundStageDaoFactory.create(soundDatabaseProvider),
                    com.norverex.android.base.repos.audiostage.SoundStageFactory.create(soundDatabaseProvider), profileFactory, mainProvider));
            simpleCacheDataSourceFactoryProvider = PagesRepositoryFactory.create(appModule, applicationProvider,
                    DoubleCheck.provider(CacheProvider_Factory.create(appModule, applicationProvider, MediaCacheFactory.create(appModule))));
            chatWallpaperStorageProvider = com.norverex.android.storage.ProfileStorageFactory.create(appContext, profileFactory);
            wallpaperManagerProvider = CoreControllerFactory.create(appModule);
            umbDataStoreProvider = DoubleCheck.provider(com.norverex.android.gui.dialog.DataStoreDialogFactory.create(datastoreRoot, mainProvider, networkStateMonitorProvider));
        }

        /**
         * Assigns all providers in one pass. Each create call takes the provider references held
         * in the fields at that moment, so a field must be assigned above any line that passes it.
         * Moving a line below its first use hands the consumer whatever the field held then, which
         * is null for a field not yet set. The module-backed factories call into the modules and
         * application passed here.
         */
        private void initialiseProviders(final AppModule2 appModule2, final ApplicationModule storageModule, final AppModule serviceModule, final WebRtcModule webRtcModule, final org.bradarex.apprtc.AudioWrapperFactory audioWrapperFactory, final NorverexApplication application){
            // authWrapperProvider is assigned inside the argument list, so the same wrapper
            // provider is both kept in its field and fed to AuthWrapperFactory. authProvider is
            // scoped, so every consumer shares one instance.
            this.authProvider = DoubleCheck.provider(AuthWrapperFactory.create(appModule2, (this.authWrapperProvider = WrapperProviderFactory.create(this.authRepoProvider))));
            this.remoteAuthProvider = AuthRemoteFactory.create(this.connectionConfig);
            this.authAnalyticsProvider = DoubleCheck.provider(com.norverex.android.di.AuthRemoteFactory.create(appModule2, AuthStoreFactory.getInstance()));
            this.loginProvider = DoubleCheck.provider(com.norverex.android.di.AuthAnalyticsFactory.create(appModule2, AuthAnalyticsFactory.getInstance()));
            // Must follow the assignments of authProvider, remoteAuthProvider,
            // authAnalyticsProvider and loginProvider above, since it captures all four. It is
            // unscoped, so each get() builds a new view model.
            this.authModuleProvider = AuthenticationViewModel_Factory.create(appModule2, this.eventLineupProvider, this.applicationProvider, this.messageProvider, this.accountProvider, this.authProvider, this.remoteAuthProvider, this.authAnalyticsProvider, this.loginProvider, this.analyticsTracker);
            this.achievementsViewModelProvider = AchievementsViewModelFactory.create(this.fragmentManagerProvider, this.achievementsProvider, this.interactorProvider, this.contactProvider, this.messagesProvider, this.achievementStorageProvider);
            this.chatRepoProvider = com.norverex.android.di.AchievementsViewModelFactory.create(appModule2, this.applicationProvider, this.achievementsProvider, this.messagesProvider);
            // Scoped unconfined dispatcher. The first group view model, audio and presenter factories
            // below all receive this one provider, so they share a single dispatcher. Keep it
            // above its first use.
            this.unconfinedDispatcherProvider = DoubleCheck.provider(CoroutineScopeFactory2.create(appModule2));
            this.firstGroupViewModelProvider = FirstGroupViewModelFactory.create(this.appContextProvider, this.offlineCache, this.mainProvider, this.unconfinedDispatcherProvider, this.eventsTemplateProvider, this.avatarLoader);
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
            this.firstGroupListProvider = FirstGroupAudioFactory.create(this.firstGroupPresenterProvider, this.xmlParser, this.executorProvider, this.unconfinedDispatcherProvider);
            this.firstGroupFilterProvider = FirstGroupMessageFactory.create(this.messageService);
            this.leaderboardsFactoryProvider = DoubleCheck.provider(ClockProvider_Factory.create(appModule2));
            // Has the most inputs of this first block. pagesProvider, groupCategoryHelperProvider,
            // firstGroupListProvider, firstGroupFilterProvider, unconfinedDispatcherProvider and
            // leaderboardsFactoryProvider must all be assigned before this line.
            this.firstGroupScreenProvider = FirstGroupPresenterFactory.create(this.applicationProvider, this.clockProvider2, this.appContextProvider, this.pagesProvider, this.sessionManagerHolder, this.groupCategoryHelperProvider, this.firstGroupListProvider, this.firstGroupFilterProvider, this.firstGroupTemplateProvider, this.analyticsTracker, this.mainProvider, this.unconfinedDispatcherProvider, this.leaderboardsFactoryProvider);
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
            this.groupEventsProvider = GroupEventRepositoryFactory.create(this.groupEventsRepo, this.groupEventsCacheProvider, this.friendsProvider);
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
            this.groupsRepoProvider = GroupsRepositoryFactory.create(this.applicationProvider, this.xmlParser, this.appContextProvider, this.offlineCache, this.interactorProvider, this.notificationChannel, this.chatProvider, this.groupDataStoreProvider, this.mainProvider);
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
            this.groupCategoryViewModelProvider = AppServiceFactory.create(this.applicationProvider, this.contactProvider, this.interactorProvider, this.tippingStateProvider, this.appContextProvider, this.mediaLoader, this.ledgerProvider, this.offlineCache, this.eventDialogProvider, this.membersProvider2, this.chatProvider, this.groupEventsProvider2, this.notificationChannel, this.dialogOptionsProvider, (this.membersProvider = DoubleCheck.provider(GroupMembersFactory.getInstance())), this.analyticsTracker);
            this.componentPresentationProvider = ComponentViewModelFactory.create(this.applicationProvider, this.messageStore, this.messageService, this.contactProvider, this.interactorProvider, this.appContextProvider, this.mediaLoader, this.ledgerProvider, this.xmlParser, this.offlineCache, this.eventDialogProvider, this.membersProvider2, this.chatProvider, this.groupEventsProvider2, this.notificationChannel, this.mainProvider, this.analyticsTracker);
            this.groupTippingProvider = LineupRepositoryFactory.create(appModule2, this.fragmentManagerProvider, this.sessionManagerHolder, this.groupLineupProvider);
            this.groupEventLineupProvider = LineupGroupViewModelFactory.create(this.fragmentManagerProvider, this.groupTippingProvider, this.groupEventsProvider, this.lineupProvider, this.analyticsTracker);
            this.profileEventsProvider = GroupEventProfileViewModelFactory.create(this.applicationProvider, this.interactorProvider, this.contactProvider, this.sessionManagerHolder, this.groupEventsProvider, this.lineupProvider, this.eventLineupProvider, this.appContextProvider, this.dispatcher, this.notificationsProvider);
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
            // Must precede PersonalLineupViewModelFactory, which takes this repository.
            this.personalLineupRepositoryProvider = PersonalLineupRepositoryFactory.create(appModule2, this.fragmentManagerProvider, this.interactorProvider, this.sessionManagerHolder, this.personalLineupProvider);
            this.personalLineupPresenterProvider = PersonalLineupViewModelFactory.create(this.applicationProvider, this.appContextProvider, this.personalLineupRepositoryProvider, this.groupEventsProvider);
            this.createGroupEventProvider = CreateGroupEventFactory.create(this.fragmentManagerProvider, this.appContextProvider, this.groupEventsProvider, this.contactProvider, this.mainProvider);
            this.groupModifyProvider = ModifyGroupEventViewModelFactory.create(this.fragmentManagerProvider, this.appContextProvider, this.sessionManagerHolder, this.groupEventsProvider, this.contactProvider, this.mainProvider);
            // Both subscription chat providers and profileStorageProvider must be set before the
            // user profile view model factory captures them.
            this.subscriptionsChatProvider = SubscriptionsChatFactory.create(this.mediaLoader, this.userStoreProvider, this.userProfileProvider);
            this.subscriptionsChatSecondProvider = SubscriptionsChatSecondFactory.create(this.mediaLoader, this.userStoreProvider, this.userProfileProvider);
            this.profileStorageProvider = com.norverex.android.gui.userprofile.ProfileStorageFactory.create(this.contactProvider);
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
        static Provider<NorverexEnvironment> getSharedProvider(final AppComponentImpl appComponentImpl){
            return appComponentImpl.serviceBinder;
        }
    }

  private static final class DialogInjectorImpl implements com.norverex.android.di.DialogInjector {
    /**
     * Only the component reference is kept; the dialog passed in is not stored.
     */
    private DialogInjectorImpl(com.norverex.android.di.DaggerAppComponent.AppComponentImpl appComponentImpl, com.norverex.android.gui.dialog.CopyrightDialog copyrightDialog) {
      this.appComponentImpl = appComponentImpl;
    }

    private final com.norverex.android.di.DaggerAppComponent.AppComponentImpl appComponentImpl;

    private final com.norverex.android.di.DaggerAppComponent.DialogInjectorImpl dialogInjector = this;

    @Override
    public void inject(CopyrightDialog arg0) {
    }
  }
    /**
     * Collects the application instance, which is the only input the caller supplies. Modules are
     * never set on this builder; build() creates every one of them itself.
     */
    private static final class AppComponentBuilder extends NorverexApplicationComponent.Builder {
        /**
         * Stays null until seedInstance is called, and build() will not go on while it is still
         * null.
         */
        private NorverexApplication application;

        /**
         * May be called more than once. Each call returns a separate component with its own module
         * instances, and all of them share the one application passed in.
         */
        @Override
        public NorverexApplicationComponent build() {
            // Throws IllegalStateException naming NorverexApplication if seedInstance was never
            // called. A missing application therefore fails here, not later as a null somewhere
            // inside the graph.
            dagger.internal.Preconditions.checkBuilderRequirement(application, NorverexApplication.class);
            // The five modules are built with no-argument constructors on every call, so a caller
            // cannot configure them through this builder. The arguments are positional and follow
            // the order of initializeFactories' parameters: AppModule2, ApplicationModule,
            // AppModule, WebRtcModule, AudioWrapperFactory, then the application. Keep that order
            // aligned when adding or removing a module.
            return new AppComponentImpl(new AppModule2(), new ApplicationModule(), new AppModule(), new com.norverex.android.webrtc.di.WebRtcModule(), new org.bradarex.apprtc.AudioWrapperFactory(), application);
        }

        /**
         * A second call replaces the earlier value. Only the application set last is used by
         * build().
         */
        @Override
        public void seedInstance(NorverexApplication application) {
            // Null is rejected at once, so the NullPointerException points at the caller that
            // passed it, not at build().
            this.application = dagger.internal.Preconditions.checkNotNull(application);
        }
    }

    /**
     * Injector for the search activity. It holds only the component and reads the session manager
     * and view model factory from it each time inject runs.
     */
    private static final class SearchActivityInjector implements ActivitySearchSubcomponent {
        private final AppComponentImpl component;
        private final SearchActivityInjector self = this;
        private SearchActivityInjector(AppComponentImpl component, ActivitySearch instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivitySearch activitySearch) {
            injectMembers(activitySearch);
        }

        /**
         * Returns the same instance it was given. The inject method above discards the return
         * value, so callers only ever see the effect on the activity itself.
         */
        private ActivitySearch injectMembers(ActivitySearch instance) {
            // The presenter member receives the InfoSheetCallbacks binding, going by the cast. The
            // view model factory is set second, so a failure in the factory provider leaves the
            // presenter already set.
            ActivitySearch_MembersInjector.injectPresenter(instance, (InfoSheetCallbacks) AppComponentImpl.getSessionManager(component).get());
            ActivitySearch_MembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class CopyrightDialogInjector implements com.norverex.android.di.DialogInjector {
        private final AppComponentImpl component;
        private final CopyrightDialogInjector self = this;
        private CopyrightDialogInjector(AppComponentImpl component, CopyrightDialog instance) {
            this.component = component;
        }

        /**
         * The component supplies no members to the dialog, so this call leaves it unchanged. It
         * may be called any number of times with the same result.
         */
        @Override
        public void inject(CopyrightDialog copyrightDialog) {
        }
    }

    private static final class AchievementDetailInjector implements AchievementDetailSubcomponent {
        private final AppComponentImpl component;
        private final AchievementDetailInjector self = this;
        private AchievementDetailInjector(AppComponentImpl component, ActivityAchievementDetail instance) {
            this.component = component;
        }

        /**
         * The component supplies no members to the achievement detail activity, so this call
         * leaves it unchanged. It can be called repeatedly without effect.
         */
        @Override
        public void inject(ActivityAchievementDetail activityAchievementDetail) {
        }
    }

    /**
     * Builds report injectors for one component. Create may be called any number of times and
     * returns a new injector each time.
     */
    private static final class ReportContactableFactory implements ReportContactableSubcomponent.ReportContactableSubcomponentFactory {
        private final AppComponentImpl component;
        private ReportContactableFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ReportContactableSubcomponent create(ActivityReportContactable instance) {
            // Preconditions.checkNotNull throws NullPointerException for a null activity. A
            // missing instance therefore fails when the injector is built, not later in inject.
            // The built injector keeps only the component reference.
            Preconditions.checkNotNull(instance);
            // A new injector is built on every call and nothing is cached. Two create calls for
            // the same activity give two separate injectors that share one component.
            return new ReportContactableInjector(component, instance);
        }
    }

    private static final class PreferenceDialogSubcomponentFactory implements PreferencesChildDialogInjector.Builder {
        private final AppComponentImpl component;
        private PreferenceDialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesChildDialogInjector create(AboutNorverexDialogFragment instance) {
            // A null fragment throws NullPointerException before anything is built. Otherwise a
            // new ServicePreferencesDialogInjector is returned on each call, holding this
            // component.
            Preconditions.checkNotNull(instance);
            return new PreferencesDialogInjector2(component, instance);
        }
    }

    private static final class AchievementFragmentBuilder implements AchievementsFragmentSubcomponent2.AchievementsFragmentSubcomponentFactory {
        private final AppComponentImpl component;
        private AchievementFragmentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementsFragmentSubcomponent2 create(MultiAchievementFragment instance) {
            // A null fragment throws NullPointerException here, so AchievementsDialogInjector is
            // never built for a null instance.
            Preconditions.checkNotNull(instance);
            return new AchievementsDialogInjector(component, instance);
        }
    }

    private static final class DialogSubcomponentFactory implements com.norverex.android.di.DialogInjector.Builder {
        private final AppComponentImpl component;
        private DialogSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.DialogInjector create(CopyrightDialog instance) {
            // Rejects a null dialog before the injector exists, even though the resulting inject
            // call sets nothing on it.
            Preconditions.checkNotNull(instance);
            return new CopyrightDialogInjector(component, instance);
        }
    }

    private static final class EventProfileBuilder implements GroupEventProfileSubcomponent.Builder {
        private final AppComponentImpl component;
        private EventProfileBuilder(AppComponentImpl component) {
            this.component = component;
        }

        /**
         * Despite its name, this method sets no members. It only checks the activity for null and
         * returns a new EventProfileInjector, whose own inject must still be called.
         */
        @Override
        public GroupEventProfileSubcomponent create(ActivityGroupEventProfile instance) {
            Preconditions.checkNotNull(instance);
            return new EventProfileInjector(component, instance);
        }
    }

    private static final class AuthenticateFactory implements AuthenticateActivitySubcomponent.Builder {
        private final AppComponentImpl component;
        private AuthenticateFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AuthenticateActivitySubcomponent create(ActivityAuthenticate instance) {
            // A null activity throws NullPointerException. Each call returns a fresh
            // AuthenticateActivityInjector bound to this component.
            Preconditions.checkNotNull(instance);
            return new AuthenticateActivityInjector(component, instance);
        }
    }

    private static final class SplashFactory implements ActivitySplashSubcomponent.ActivitySplashSubcomponentBuilder {
        private final AppComponentImpl component;
        private SplashFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySplashSubcomponent create(ActivitySplash instance) {
            // A null activity throws NullPointerException. Each call returns a fresh
            // SplashActivityInjector bound to this component.
            Preconditions.checkNotNull(instance);
            return new SplashActivityInjector(component, instance);
        }
    }

    /**
     * Injector for the upload service. It pulls seven bindings from the component on every inject
     * call, and two of them are fetched without a provider.
     */
    private static final class MultiMediaUploadServiceInjector implements MultiMediaUploadServiceSubcomponent {
        private final AppComponentImpl component;
        private final MultiMediaUploadServiceInjector self = this;
        private MultiMediaUploadServiceInjector(AppComponentImpl component, MultiMediaUploadService instance) {
            this.component = component;
        }

        @Override
        public void inject(MultiMediaUploadService multiMediaUploadService) {
            injectMembers(multiMediaUploadService);
        }

        /**
         * Same rule as the core service: seven members are set in order. A failing provider leaves
         * the upload service partly injected, and the exception reaches the caller of inject.
         */
        private MultiMediaUploadService injectMembers(MultiMediaUploadService instance) {
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectNotificationRepository(instance, (NotificationRepository) AppComponentImpl.getNotificationRepository(component).get());
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectMessageController(instance, AppComponentImpl.getMultiMediaMessageController(component).get());
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectMessageStore(instance, (MessageStore) AppComponentImpl.getMessageStore(component).get());
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectLoginController(instance, AppComponentImpl.getLoginController(component).get());
            // The member set by injectScopeProvider receives the CoroutineScopeProvider binding, going
            // by the cast. When changing either side, match the cast rather than the setter name.
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectScopeProvider(instance, (CoroutineScopeProvider) AppComponentImpl.getCoroutineScopeProvider(component).get());
            // The scope member is filled from the readers' dispatcher (mainProvider; the service calls its dispatch, which the
            // unconfined one refuses) and cast to kotlinx.coroutines.CoroutineDispatcher. The cast is checked at runtime, so a
            // binding of another type throws ClassCastException here, after every member above has already been set on the service.
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectIoDispatcher(instance, AppComponentImpl.getCoroutineDispatcher(component).get());
            // Unlike the members above, the application is taken straight from the component
            // accessor with no provider get() call and no cast.
            com.norverex.android.service.MultiMediaUploadServiceInjector.injectApplication(instance, AppComponentImpl.getApplication(component));
            return instance;
        }
    }

    /**
     * Injector for the core service. It sets eight members, including the socket connection and
     * the sign-in controller, in a fixed order.
     */
    private static final class CoreServiceInjector implements CoreServiceSubcomponent {
        private final AppComponentImpl component;
        private final CoreServiceInjector self = this;
        private CoreServiceInjector(AppComponentImpl component, NorverexService instance) {
            this.component = component;
        }

        @Override
        public void inject(NorverexService service) {
            injectMembers(service);
        }

        /**
         * Members are set one after another in this order. If any accessor or provider get()
         * throws, the service keeps the members set before it, the rest stay unset, and the
         * exception reaches the caller of inject.
         */
        private NorverexService injectMembers(NorverexService instance) {
            CoreServiceMembersInjector.injectStorage(instance, AppComponentImpl.getAppPreferences(component).get());
            CoreServiceMembersInjector.injectEnvironment(instance, AppComponentImpl.getServiceEnvironment(component).get());
            CoreServiceMembersInjector.injectConnection(instance, (SocketConnection) AppComponentImpl.getSocketConnection(component).get());
            CoreServiceMembersInjector.injectLoginHandler(instance, (LoginController) AppComponentImpl.getLoginController(component).get());
            CoreServiceMembersInjector.injectNewsfeed(instance, (NewsFeedRepository) AppComponentImpl.getNewsFeedRepository(component).get());
            // The notification member is taken straight from the component accessor, with no
            // provider get() call and no cast. Every other member of the core service goes through
            // a provider.
            CoreServiceMembersInjector.injectNotification(instance, AppComponentImpl.getNotification(component));
            CoreServiceMembersInjector.injectNotificationV2(instance, (NotificationRepository) AppComponentImpl.getNotificationRepository(component).get());
            CoreServiceMembersInjector.injectService(instance, (SignInController) AppComponentImpl.getSignInController(component).get());
            return instance;
        }
    }

    private static final class GroupCategoryInjector implements GroupCategoryInjectorSubcomponent {
        private final AppComponentImpl component;
        private final GroupCategoryInjector self = this;
        private GroupCategoryInjector(AppComponentImpl component, GroupCategoryFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(GroupCategoryFragment groupCategoryFragment) {
            injectMembers(groupCategoryFragment);
        }

        private GroupCategoryFragment injectMembers(GroupCategoryFragment instance) {
            // The setter named for a view model store owner is given the ViewModelProvider.Factory
            // binding, going by the cast. Keep that type if either side changes.
            GroupCategoryViewModelMembersInjector.injectViewModelStoreOwner(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class PersonalLineupInjector implements PersonalLineupActivitySubcomponent {
        private final AppComponentImpl component;
        private final PersonalLineupInjector self = this;
        private PersonalLineupInjector(AppComponentImpl component, ActivityPersonalLineup instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityPersonalLineup activityPersonalLineup) {
            injectActivityPersonalLineup(activityPersonalLineup);
        }

        private ActivityPersonalLineup injectActivityPersonalLineup(ActivityPersonalLineup instance) {
            PersonalLineupMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class AchievementsDirectoryInjector implements AchievementsDirectorySubcomponent {
        private final AppComponentImpl component;
        private final AchievementsDirectoryInjector self = this;
        private AchievementsDirectoryInjector(AppComponentImpl component, ActivityAchievementsDirectory instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityAchievementsDirectory activityAchievementsDirectory) {
            injectActivityAchievementsDirectory(activityAchievementsDirectory);
        }

        private ActivityAchievementsDirectory injectActivityAchievementsDirectory(ActivityAchievementsDirectory instance) {
            ActivityAchievementsDirectoryMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class FeatureFlagsSummaryInjector implements ActivityFeatureFlagsSummarySubcomponent {
        private final AppComponentImpl component;
        private final FeatureFlagsSummaryInjector self = this;
        private FeatureFlagsSummaryInjector(AppComponentImpl component, ActivityFeatureFlagsSummary instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityFeatureFlagsSummary activityFeatureFlagsSummary) {
            injectActivityFeatureFlagsSummary(activityFeatureFlagsSummary);
        }

        private ActivityFeatureFlagsSummary injectActivityFeatureFlagsSummary(ActivityFeatureFlagsSummary instance) {
            ActivityFeatureFlagsSummaryMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class SubscriberRoleSummaryInjector implements ActivitySubscriberRoleSummaryInjector {
        private final AppComponentImpl component;
        private final SubscriberRoleSummaryInjector self = this;
        private SubscriberRoleSummaryInjector(AppComponentImpl component, ActivitySubscriberRoleSummary instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivitySubscriberRoleSummary activitySubscriberRoleSummary) {
            injectActivitySubscriberRoleSummary(activitySubscriberRoleSummary);
        }

        private ActivitySubscriberRoleSummary injectActivitySubscriberRoleSummary(ActivitySubscriberRoleSummary instance) {
            com.norverex.android.group.grouprole.ActivitySubscriberRoleSummaryInjector.injectViewModel(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class ManageGroupRoleInjector implements ManageGroupRoleSubcomponent {
        private final AppComponentImpl component;
        private final ManageGroupRoleInjector self = this;
        private ManageGroupRoleInjector(AppComponentImpl component, ActivityManageGroupRole instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityManageGroupRole activityManageGroupRole) {
            injectActivityManageGroupRole(activityManageGroupRole);
        }

        private ActivityManageGroupRole injectActivityManageGroupRole(ActivityManageGroupRole instance) {
            ActivityManageGroupRoleInjector.injectViewModel(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class WolfDJSettingsInjector implements WolfDJSettingsSubcomponent {
        private final AppComponentImpl component;
        private final WolfDJSettingsInjector self = this;
        private WolfDJSettingsInjector(AppComponentImpl component, WolfDJSettingsActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(WolfDJSettingsActivity activity) {
            injectActivity(activity);
        }

        private WolfDJSettingsActivity injectActivity(WolfDJSettingsActivity instance) {
            WolfDJSettingsActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for the DJ deck fragment. It is one of three injectors that read the stage session
     * owner accessor.
     */
    private static final class DjDeckInjector2 implements com.norverex.android.di.DjDeckSubcomponent {
        private final AppComponentImpl component;
        private final DjDeckInjector2 self = this;
        private DjDeckInjector2(AppComponentImpl component, DJDeckFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(DJDeckFragment deckFragment) {
            injectDeckFragment(deckFragment);
        }

        /**
         * Two members are set here: the view model factory, then the stage session owner. A
         * failure in the second leaves the fragment with only the factory.
         */
        private DJDeckFragment injectDeckFragment(DJDeckFragment instance) {
            DjDeckFragmentMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            // The deck member takes its StageSessionOwner from the same accessor that the sound
            // picker and sound configuration fragments use. Whether they share one object depends
            // on that binding, not on anything here.
            DjDeckFragmentMembersInjector.injectDeck(instance, (StageSessionOwner) AppComponentImpl.getStageSessionOwner(component).get());
            return instance;
        }
    }

    private static final class NotificationClickInterceptorInjector implements NotificationClickInterceptorSubcomponent {
        private final AppComponentImpl component;
        private final NotificationClickInterceptorInjector self = this;
        private NotificationClickInterceptorInjector(AppComponentImpl component, NotificationClickInterceptorActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(NotificationClickInterceptorActivity notificationClickInterceptorActivity) {
            injectNotificationClickInterceptorActivity(notificationClickInterceptorActivity);
        }

        private NotificationClickInterceptorActivity injectNotificationClickInterceptorActivity(NotificationClickInterceptorActivity instance) {
            NotificationClickInterceptorActivityMembersInjector.injectSession(instance, (InfoSheetCallbacks) AppComponentImpl.getSessionManager(component).get());
            // Session first, then news feed repository. Both come from providers on every inject
            // call, so nothing is stored in this injector between calls.
            NotificationClickInterceptorActivityMembersInjector.injectNewsFeedRepository(instance, (NewsFeedRepository) AppComponentImpl.getNewsFeedRepository(component).get());
            return instance;
        }
    }

    private static final class UserProfileInjector implements UserProfileFragmentSubcomponent {
        private final AppComponentImpl component;
        private final UserProfileInjector self = this;
        private UserProfileInjector(AppComponentImpl component, FragmentWolfstarProfileTab instance) {
            this.component = component;
        }

        @Override
        public void inject(FragmentWolfstarProfileTab profileTabFragment) {
            injectProfileTabFragment(profileTabFragment);
        }

        private FragmentWolfstarProfileTab injectProfileTabFragment(FragmentWolfstarProfileTab instance) {
            ViewModelFactoryInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class ReportContactableInjector implements ReportContactableSubcomponent {
        private final AppComponentImpl component;
        private final ReportContactableInjector self = this;
        private ReportContactableInjector(AppComponentImpl component, ActivityReportContactable instance) {
            this.component = component;
        }

        @Override
        public void inject(ActivityReportContactable activityReportContactable) {
            injectActivityReportContactable(activityReportContactable);
        }

        private ActivityReportContactable injectActivityReportContactable(ActivityReportContactable instance) {
            com.norverex.android.gui.reporting.ReportContactableInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    private static final class TippingMoreInjector implements TippingMoreActivitySubcomponent {
        private final AppComponentImpl component;
        private final TippingMoreInjector self = this;
        private TippingMoreInjector(AppComponentImpl component, TippingMoreActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(TippingMoreActivity tippingMoreActivity) {
            injectTippingMoreActivity(tippingMoreActivity);
        }

        private TippingMoreActivity injectTippingMoreActivity(TippingMoreActivity instance) {
            TippingMoreActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            // Going by the casts, the utilities member holds the DeepLinkRouter, the dependency
            // member the InfoSheetCallbacks, and the pages navigator the SimpleCacheDataSourceFactory.
            // The setter names do not tell you the types.
            TippingMoreActivityMembersInjector.injectUtilities(instance, (DeepLinkRouter) AppComponentImpl.getDeepLinkRouter(component).get());
            TippingMoreActivityMembersInjector.injectProfileManager(instance, (ProfileStateSource) AppComponentImpl.getProfileStateSource(component).get());
            TippingMoreActivityMembersInjector.injectDependency(instance, (InfoSheetCallbacks) AppComponentImpl.getSessionManager(component).get());
            TippingMoreActivityMembersInjector.injectPagesNavigator(instance, AppComponentImpl.getVideoCacheDataSourceFactory(component).get());
            return instance;
        }
    }

    private static final class SoundPickerInjector implements SoundPickerFragmentSubcomponent {
        private final AppComponentImpl component;
        private final SoundPickerInjector self = this;
        private SoundPickerInjector(AppComponentImpl component, SoundPickerFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(SoundPickerFragment soundPickerFragment) {
            injectSoundPickerFragment(soundPickerFragment);
        }

        private SoundPickerFragment injectSoundPickerFragment(SoundPickerFragment instance) {
            SoundPickerFragmentMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            SoundPickerFragmentMembersInjector.injectAudioStage(instance, (StageSessionOwner) AppComponentImpl.getStageSessionOwner(component).get());
            // The repository member receives the SoundEffectsViewModel binding, going by the cast.
            // It is set after the view model factory and the stage session owner.
            SoundPickerFragmentMembersInjector.injectRepository(instance, (SoundEffectsViewModel) AppComponentImpl.getSoundEffectsViewModel(component).get());
            return instance;
        }
    }

    private static final class SoundConfigurationFragmentInjector implements SoundConfigurationFragmentSubcomponent {
        private final AppComponentImpl component;
        private final SoundConfigurationFragmentInjector self = this;
        private SoundConfigurationFragmentInjector(AppComponentImpl component, SoundConfigurationFragment instance) {
            this.component = component;
        }

        @Override
        public void inject(SoundConfigurationFragment soundConfigurationFragment) {
            injectSoundConfigurationFragment(soundConfigurationFragment);
        }

        private SoundConfigurationFragment injectSoundConfigurationFragment(SoundConfigurationFragment instance) {
            SoundConfigurationFragmentMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            SoundConfigurationFragmentMembersInjector.injectAudioStage(instance, (StageSessionOwner) AppComponentImpl.getStageSessionOwner(component).get());
            // Uses the same three bindings as the sound picker, in the same order. A change to one
            // binding's type affects both fragments.
            SoundConfigurationFragmentMembersInjector.injectRepository(instance, (SoundEffectsViewModel) AppComponentImpl.getSoundEffectsViewModel(component).get());
            return instance;
        }
    }

    private static final class SoundConfigurationInjector implements SoundConfigurationActivitySubcomponent {
        private final AppComponentImpl component;
        private final SoundConfigurationInjector self = this;
        private SoundConfigurationInjector(AppComponentImpl component, SoundConfigurationActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(SoundConfigurationActivity soundConfigurationActivity) {
            injectSoundConfigurationActivity(soundConfigurationActivity);
        }

        private SoundConfigurationActivity injectSoundConfigurationActivity(SoundConfigurationActivity instance) {
            SoundConfigurationActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            return instance;
        }
    }

    /**
     * Injector for the page activity. It sets the most members of any activity here, six, and
     * every one goes through a provider.
     */
    private static final class PageActivityInjector implements PageActivitySubcomponent {
        private final AppComponentImpl component;
        private final PageActivityInjector self = this;
        private PageActivityInjector(AppComponentImpl component, PageActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(PageActivity pageActivity) {
            injectPageActivity(pageActivity);
        }

        private PageActivity injectPageActivity(PageActivity instance) {
            PageActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            // Going by the casts, the page state member holds the DeepLinkRouter and the navigator
            // holds the SimpleCacheDataSourceFactory. Six members are set in order, and an
            // exception part way through leaves the later ones unset.
            PageActivityMembersInjector.injectPageState(instance, (DeepLinkRouter) AppComponentImpl.getDeepLinkRouter(component).get());
            PageActivityMembersInjector.injectProfiles(instance, (ProfileStateSource) AppComponentImpl.getProfileStateSource(component).get());
            PageActivityMembersInjector.injectSession(instance, (InfoSheetCallbacks) AppComponentImpl.getSessionManager(component).get());
            PageActivityMembersInjector.injectNavigator(instance, AppComponentImpl.getVideoCacheDataSourceFactory(component).get());
            PageActivityMembersInjector.injectInfoSheets(instance, (InfoSheetsManager) AppComponentImpl.getInfoSheetsManager(component).get());
            return instance;
        }
    }

    private static final class FirstGroupGuideInjector implements FirstGroupGuideActivitySubcomponent {
        private final AppComponentImpl component;
        private final FirstGroupGuideInjector self = this;
        private FirstGroupGuideInjector(AppComponentImpl component, FirstGroupGuideActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(FirstGroupGuideActivity firstGroupGuideActivity) {
            injectFirstGroupGuideActivity(firstGroupGuideActivity);
        }

        private FirstGroupGuideActivity injectFirstGroupGuideActivity(FirstGroupGuideActivity instance) {
            FirstGroupGuideActivityMembersInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            // The dialog queue controller is set after the view model factory. If its provider
            // throws, the activity keeps only the factory.
            FirstGroupGuideActivityMembersInjector.injectDialogQueue(instance, (DialogQueueController) AppComponentImpl.getDialogQueueController(component).get());
            return instance;
        }
    }

    /**
     * Injector for the credit purchase activity. It sets three members, the middle one taken
     * directly from the component.
     */
    private static final class StorePurchaseCreditInjector implements StorePurchaseCreditActivitySubcomponent {
        private final AppComponentImpl component;
        private final StorePurchaseCreditInjector self = this;
        private StorePurchaseCreditInjector(AppComponentImpl component, StorePurchaseCreditActivity instance) {
            this.component = component;
        }

        @Override
        public void inject(StorePurchaseCreditActivity storePurchaseCreditActivity) {
            injectStorePurchaseCreditActivity(storePurchaseCreditActivity);
        }

        private StorePurchaseCreditActivity injectStorePurchaseCreditActivity(StorePurchaseCreditActivity instance) {
            com.norverex.android.store.StorePurchaseCreditInjector.injectViewModelFactory(instance, (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
            // The credit purchase helper is taken straight from the component accessor, with no
            // provider get() call and no cast. The view model factory and info sheets manager
            // around it both go through providers.
            com.norverex.android.store.StorePurchaseCreditInjector.injectCreditPurchase(instance, AppComponentImpl.getCreditPurchaseHelper(component));
            com.norverex.android.store.StorePurchaseCreditInjector.injectInfoSheet(instance, AppComponentImpl.getInfoSheetsManager(component).get());
            return instance;
        }
    }

    private static final class ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl implements ActivityUiActivity_ActivityAchievementsDirectorySubcomponent {

        private final ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl self = this;
        private final AppComponentImpl component;

        /**
         * The directory passed to the constructor is not stored. Injection acts only on the
         * instance given to inject(), which need not be the one this subcomponent was created for.
         * The same pattern holds for every injector constructor below.
         */
        private ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl(AppComponentImpl component, ActivityAchievementsDirectory achievementsDirectory) {
            this.component = component;
        }

        /**
         * The view-model factory provider is asked again on every injection. Whether two screens
         * share one factory depends on how that provider is scoped, not on this class.
         */
        private ActivityAchievementsDirectory injectActivityAchievementsDirectory(ActivityAchievementsDirectory achievementsDirectory) {
            ActivityAchievementsDirectoryMembersInjector
                .injectViewModelFactory(achievementsDirectory, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return achievementsDirectory;
        }

        @Override
        public void inject(ActivityAchievementsDirectory achievementsDirectory) {
            this.injectActivityAchievementsDirectory(achievementsDirectory);
        }
    }

    private static final class ActivityUiActivity_ActivityAchievementsDirectorySubcomponentBuilder implements ActivityUiActivity_ActivityAchievementsDirectorySubcomponent.Builder {

        private final AppComponentImpl component;

        private ActivityUiActivity_ActivityAchievementsDirectorySubcomponentBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityUiActivity_ActivityAchievementsDirectorySubcomponent create(ActivityAchievementsDirectory achievementsDirectory) {
            // Dagger's checkNotNull throws NullPointerException for a null activity, so a
            // subcomponent is never built around null. The activity is then only handed to the
            // constructor, which does not keep it.
            Preconditions.checkNotNull(achievementsDirectory);
            return new ActivityUiActivity_ActivityAchievementsDirectorySubcomponentImpl(this.component, achievementsDirectory);
        }
    }

    private static final class AchievementsFragmentFactory implements AchievementsFragmentSubcomponent.Factory {

        private final AppComponentImpl component;

        private AchievementsFragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementsFragmentSubcomponent create(AchievementsDirectoryFragment fragmentAchievements) {
            // A null fragment fails here with NullPointerException before any injector exists.
            Preconditions.checkNotNull(fragmentAchievements);
            return new AchievementsFragmentInjector(this.component, fragmentAchievements);
        }
    }

    private static final class ContactsBuilder implements ContactsFragmentSubcomponent.Factory {

        private final AppComponentImpl component;

        private ContactsBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ContactsFragmentSubcomponent create(FragmentContacts fragmentContacts) {
            // A null contacts fragment is rejected here, so ContactsInjector never receives null.
            Preconditions.checkNotNull(fragmentContacts);
            return new ContactsMembersInjector(this.component, fragmentContacts);
        }
    }

    private static final class DialogBuilder implements ChatDialogInjector.Builder {

        private final AppComponentImpl component;

        private DialogBuilder(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ChatDialogInjector create(DeveloperOptionsDialog developerOptionsDialog) {
            // A builder named for chat dialogs creates the injector for DeveloperOptionsDialog. A
            // null dialog is rejected first.
            Preconditions.checkNotNull(developerOptionsDialog);
            return new DialogInjector2(this.component, developerOptionsDialog);
        }
    }

    private static final class StorePurchaseProductInjector implements StorePurchaseProductActivityInjector {

        private final StorePurchaseProductInjector self = this;
        private final AppComponentImpl component;

        private StorePurchaseProductInjector(AppComponentImpl component, StorePurchaseProductActivity activity) {
            this.component = component;
        }

        /**
         * Three members are set. The contact repository comes from profileRepositoryProvider, the
         * same source that the charm details and deactivate-account fragments use for their
         * contact repository. Changing that provider affects all three.
         */
        private StorePurchaseProductActivity injectProduct(StorePurchaseProductActivity product) {
            com.norverex.android.store.StorePurchaseProductInjector
                .injectViewModelFactory(product, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            com.norverex.android.store.StorePurchaseProductInjector
                .injectProfile(product, AppComponentImpl.profileRepositoryProvider(this.component).get());
            com.norverex.android.store.StorePurchaseProductInjector
                .injectInfoSheet(product, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            return product;
        }

        @Override
        public void inject(StorePurchaseProductActivity product) {
            this.injectProduct(product);
        }
    }

    private static final class DjDeckInjector implements DjDeckFragmentSubcomponent {

        private final DjDeckInjector self = this;
        private final AppComponentImpl component;

        private DjDeckInjector(AppComponentImpl component, DjDeckFragment2 djDeck) {
            this.component = component;
        }

        private DjDeckFragment2 injectDjDeck(DjDeckFragment2 djDeck) {
            DjDeckViewMembersInjector
                .injectViewModelFactory(djDeck, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return djDeck;
        }

        @Override
        public void inject(DjDeckFragment2 djDeck) {
            this.injectDjDeck(djDeck);
        }
    }

    private static final class ImageGalleryInjector implements ImageGalleryActivitySubcomponent {

        private final ImageGalleryInjector self = this;
        private final AppComponentImpl component;

        private ImageGalleryInjector(AppComponentImpl component, ImageGalleryActivity imageGallery) {
            this.component = component;
        }

        private ImageGalleryActivity injectImageGallery(ImageGalleryActivity imageGallery) {
            ImageGalleryMembersInjector
                .injectViewModelFactory(imageGallery, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            // The image helper comes from a direct accessor on the component rather than a
            // provider's get(), unlike the two members around it.
            ImageGalleryMembersInjector.injectImageLoader(imageGallery, AppComponentImpl.imageHelper(this.component));
            ImageGalleryMembersInjector
                .injectSettingsStorage(imageGallery, AppComponentImpl.settingsStorageProvider(this.component).get());
            return imageGallery;
        }

        @Override
        public void inject(ImageGalleryActivity imageGallery) {
            this.injectImageGallery(imageGallery);
        }
    }

    private static final class ContactDialogInjector implements AppDialogInjector {

        private final ContactDialogInjector self = this;
        private final AppComponentImpl component;

        private ContactDialogInjector(AppComponentImpl component, AddContactDialog addContactDialog) {
            this.component = component;
        }

        private AddContactDialog injectContactDialog(AddContactDialog addContactDialog) {
            // The contact list controller is set first, then the view-model factory, then
            // analytics. Each comes from its own provider on every injection.
            ContactDialogMembersInjector
                .injectContactList(addContactDialog, AppComponentImpl.contactListControllerProvider(this.component).get());
            ContactDialogMembersInjector
                .injectViewModelFactory(addContactDialog, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            ContactDialogMembersInjector
                .injectNotifier(addContactDialog, AppComponentImpl.analyticsProvider(this.component).get());
            return addContactDialog;
        }

        @Override
        public void inject(AddContactDialog addContactDialog) {
            this.injectContactDialog(addContactDialog);
        }
    }

    private static final class AvatarDialogInjector implements ContactableAvatarDialogInjector {

        private final AvatarDialogInjector self = this;
        private final AppComponentImpl component;

        private AvatarDialogInjector(AppComponentImpl component, ContactableAvatarDialog contactableAvatarDialog) {
            this.component = component;
        }

        private ContactableAvatarDialog injectAvatarDialog(ContactableAvatarDialog contactableAvatarDialog) {
            // Profile storage and profile cache come from separate providers. The dialog receives
            // both, and the two are not derived from each other here.
            ContactableAvatarDialogMembersInjector
                .injectSubscriberStorage(contactableAvatarDialog, AppComponentImpl.profileStorageProvider(this.component).get());
            ContactableAvatarDialogMembersInjector
                .injectGroupStorage(contactableAvatarDialog, AppComponentImpl.profileCacheProvider(this.component).get());
            return contactableAvatarDialog;
        }

        @Override
        public void inject(ContactableAvatarDialog contactableAvatarDialog) {
            this.injectAvatarDialog(contactableAvatarDialog);
        }
    }

    private static final class FragmentCharmDetailsInjector implements FragmentCharmDetailsSubcomponent {

        private final FragmentCharmDetailsInjector self = this;
        private final AppComponentImpl component;

        private FragmentCharmDetailsInjector(AppComponentImpl component, FragmentCharmDetails fragmentCharmDetails) {
            this.component = component;
        }

        private FragmentCharmDetails injectCharmDetails(FragmentCharmDetails fragmentCharmDetails) {
            // Four members are set, starting with the charm manager. The inventory fragment below
            // uses the same charm manager provider, so both screens receive whatever instances it
            // returns.
            CharmDetailsFragmentInjector
                .setCharmManager(fragmentCharmDetails, AppComponentImpl.charmManagerProvider(this.component).get());
            CharmDetailsFragmentInjector
                .setProfile(fragmentCharmDetails, AppComponentImpl.profileRepositoryProvider(this.component).get());
            CharmDetailsFragmentInjector
                .setProfileStorage(fragmentCharmDetails, AppComponentImpl.profileStorageProvider(this.component).get());
            CharmDetailsFragmentInjector
                .setViewModelFactory(fragmentCharmDetails, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return fragmentCharmDetails;
        }

        @Override
        public void inject(FragmentCharmDetails fragmentCharmDetails) {
            this.injectCharmDetails(fragmentCharmDetails);
        }
    }

    private static final class FragmentCharmInventoryInjector implements FragmentCharmInventorySubcomponent {

        private final FragmentCharmInventoryInjector self = this;
        private final AppComponentImpl component;

        private FragmentCharmInventoryInjector(AppComponentImpl component, FragmentCharmInventory fragmentCharmInventory) {
            this.component = component;
        }

        private FragmentCharmInventory injectCharmInventory(FragmentCharmInventory fragmentCharmInventory) {
            CharmInventoryFragmentInjector
                .setCharmManager(fragmentCharmInventory, AppComponentImpl.charmManagerProvider(this.component).get());
            CharmInventoryFragmentInjector
                .setViewModelFactory(fragmentCharmInventory, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return fragmentCharmInventory;
        }

        @Override
        public void inject(FragmentCharmInventory fragmentCharmInventory) {
            this.injectCharmInventory(fragmentCharmInventory);
        }
    }

    private static final class CreateEventChangeInjector implements CreateEventSubcomponent {

        private final CreateEventChangeInjector self = this;
        private final AppComponentImpl component;

        private CreateEventChangeInjector(AppComponentImpl component, GroupEventCreateFragment fragment) {
            this.component = component;
        }

        private GroupEventCreateFragment injectCreateEventChange(GroupEventCreateFragment fragment) {
            // The create and modify fragments both go through GroupEventChangeViewModelInjector. A
            // change to that injector or its factory affects both screens.
            GroupEventChangeViewModelInjector
                .injectViewModelFactory(fragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return fragment;
        }

        @Override
        public void inject(GroupEventCreateFragment fragment) {
            this.injectCreateEventChange(fragment);
        }
    }

    private static final class EventChangeModifyInjector implements ModifyEventSubcomponent {

        private final EventChangeModifyInjector self = this;
        private final AppComponentImpl component;

        private EventChangeModifyInjector(AppComponentImpl component, GroupEventModifyFragment groupEventModifyFragment) {
            this.component = component;
        }

        private GroupEventModifyFragment injectEventChangeModify(GroupEventModifyFragment groupEventModifyFragment) {
            // This matches the create flow: only the view-model factory is injected into the
            // modify fragment.
            GroupEventChangeViewModelInjector
                .injectViewModelFactory(groupEventModifyFragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return groupEventModifyFragment;
        }

        @Override
        public void inject(GroupEventModifyFragment groupEventModifyFragment) {
            this.injectEventChangeModify(groupEventModifyFragment);
        }
    }

    private static final class PersonalLineupInjector2 implements PersonalLineupSubcomponent {

        private final PersonalLineupInjector2 self = this;
        private final AppComponentImpl component;

        private PersonalLineupInjector2(AppComponentImpl component, FragmentPersonalLineup fragmentPersonalLineup) {
            this.component = component;
        }

        private FragmentPersonalLineup injectPersonalLineup(FragmentPersonalLineup fragmentPersonalLineup) {
            // The view-model factory is set first, then the info sheets manager. The groups and
            // chats fragments, as well as the store activity, use the same info sheets manager
            // provider.
            PersonalLineupFragmentMembersInjector
                .injectViewModelFactory(fragmentPersonalLineup, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            PersonalLineupFragmentMembersInjector
                .injectInfoSheetsManager(fragmentPersonalLineup, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            return fragmentPersonalLineup;
        }

        @Override
        public void inject(FragmentPersonalLineup fragmentPersonalLineup) {
            this.injectPersonalLineup(fragmentPersonalLineup);
        }
    }

    private static final class SearchFragmentInjector implements SearchFragmentSubcomponent {

        private final SearchFragmentInjector self = this;
        private final AppComponentImpl component;

        private SearchFragmentInjector(AppComponentImpl component, SearchFragment multiSearchFragment) {
            this.component = component;
        }

        private SearchFragment injectSearchFragment(SearchFragment multiSearchFragment) {
            // The preferences member is filled from preferenceHelperProvider, and the group
            // repository from groupRepositoryProvider.
            SearchFragmentMembersInjector
                .injectViewModelFactory(multiSearchFragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            SearchFragmentMembersInjector
                .injectProfileStorage(multiSearchFragment, AppComponentImpl.groupRepositoryProvider(this.component).get());
            SearchFragmentMembersInjector
                .injectStorage(multiSearchFragment, AppComponentImpl.preferenceHelperProvider(this.component).get());
            return multiSearchFragment;
        }

        @Override
        public void inject(SearchFragment multiSearchFragment) {
            this.injectSearchFragment(multiSearchFragment);
        }
    }

    private static final class KeepAudioAliveInjector implements KeepAudioAliveServiceSubcomponent {

        private final KeepAudioAliveInjector self = this;
        private final AppComponentImpl component;

        private KeepAudioAliveInjector(AppComponentImpl component, KeepAudioAliveService service) {
            this.component = component;
        }

        // Built fresh for every injection rather than taken from a provider.
        private StageBinder createAudioStageService() {
            // The context, notification helper and profile cache are read from their providers on
            // each call. The notifier gets whatever instances those providers hand out at that
            // time.
            return new StageBinder(AppComponentImpl.contextProvider(this.component).get(),
                AppComponentImpl.notificationHelperProvider(this.component).get(),
                AppComponentImpl.profileCacheProvider(this.component).get());
        }

        /**
         * Members are set one after another in the order written. If a provider's get() throws
         * part way, the fields already set stay set and the later ones are left untouched, so the
         * service can be left partly injected. The same holds for every inject method in this
         * class.
         */
        private KeepAudioAliveService injectKeepAudioAlive(KeepAudioAliveService keepAudioAlive) {
            // The stage binder is a new notifier for each injection. Injecting the same service
            // twice replaces its binder with another new instance rather than reusing the first.
            KeepAudioAliveServiceMembersInjector.injectAudioSession(keepAudioAlive, this.createAudioStageService());
            KeepAudioAliveServiceMembersInjector
                .injectAudioStage(keepAudioAlive, AppComponentImpl.audioStageProvider(this.component).get());
            // The application is obtained through a direct accessor on the component, not a
            // provider, and is set last.
            KeepAudioAliveServiceMembersInjector
                .injectApplication(keepAudioAlive, AppComponentImpl.application(this.component));
            return keepAudioAlive;
        }

        @Override
        public void inject(KeepAudioAliveService service) {
            this.injectKeepAudioAlive(service);
        }
    }

    private static final class GroupLineupInjector implements GroupLineupSubcomponent {

        private final GroupLineupInjector self = this;
        private final AppComponentImpl component;

        private GroupLineupInjector(AppComponentImpl component, GroupProfileLineupFragment groupProfileLineupFragment) {
            this.component = component;
        }

        private GroupProfileLineupFragment injectGroupLineup(GroupProfileLineupFragment groupProfileLineupFragment) {
            LineupGroupMembersInjector
                .injectViewModelFactory(groupProfileLineupFragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            return groupProfileLineupFragment;
        }

        @Override
        public void inject(GroupProfileLineupFragment groupProfileLineupFragment) {
            this.injectGroupLineup(groupProfileLineupFragment);
        }
    }

    private static final class EditHistoryInjector implements EditHistoryFragmentSubcomponent {

        private final EditHistoryInjector self = this;
        private final AppComponentImpl component;

        private EditHistoryInjector(AppComponentImpl component, EditHistoryDialogFragment fragment) {
            this.component = component;
        }

        private EditHistoryDialogFragment injectEditHistory(EditHistoryDialogFragment fragment) {
            // Five members are set in sequence. The blacklist repository comes from
            // urlBlacklistRepositoryProvider, and the message preview service comes last, so it is
            // the first to be missing if an earlier provider fails.
            EditHistoryFragmentMembersInjector
                .injectViewModelFactory(fragment, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectDateFormatter(fragment, AppComponentImpl.emoticonParserProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectUserData(fragment, AppComponentImpl.accountStoreProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectMetadataStore(fragment, AppComponentImpl.urlBlacklistRepositoryProvider(this.component).get());
            EditHistoryFragmentMembersInjector
                .injectMessageStore(fragment, AppComponentImpl.messagePreviewServiceProvider(this.component).get());
            return fragment;
        }

        @Override
        public void inject(EditHistoryDialogFragment fragment) {
            this.injectEditHistory(fragment);
        }
    }

    private static final class GroupsInjector implements GroupsSubcomponent {

        private final GroupsInjector self = this;
        private final AppComponentImpl component;

        private GroupsInjector(AppComponentImpl component, FragmentGroups groups) {
            this.component = component;
        }

        private FragmentGroups injectGroups(FragmentGroups groups) {
            GroupsFragmentInjector
                .injectViewModelFactory(groups, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            // Analytics and the info sheets manager follow the view-model factory, in the same
            // order the chats fragment uses.
            GroupsFragmentInjector.injectItemLoader(groups, AppComponentImpl.analyticsProvider(this.component).get());
            GroupsFragmentInjector.injectInfoSheetFactory(groups, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            return groups;
        }

        @Override
        public void inject(FragmentGroups groups) {
            this.injectGroups(groups);
        }
    }

    private static final class ChatsInjector implements ChatsFragmentSubcomponent {

        private final ChatsInjector self = this;
        private final AppComponentImpl component;

        private ChatsInjector(AppComponentImpl component, FragmentChats fragmentChats) {
            this.component = component;
        }

        private FragmentChats injectChats(FragmentChats fragmentChats) {
            ChatsFragmentMembersInjector
                .injectViewModelFactory(fragmentChats, AppComponentImpl.viewModelFactoryProvider(this.component).get());
            ChatsFragmentMembersInjector
                .injectAnalytics(fragmentChats, AppComponentImpl.analyticsProvider(this.component).get());
            ChatsFragmentMembersInjector
                .injectInfoSheetsManager(fragmentChats, AppComponentImpl.infoSheetsManagerProvider(this.component).get());
            // The list sort helper comes from a direct accessor on the component rather than a
            // provider, and is set after the three provider-backed members.
            ChatsFragmentMembersInjector
                .injectPermissionMonitor(fragmentChats, AppComponentImpl.listSortHelper(this.component));
            return fragmentChats;
        }

        @Override
        public void inject(FragmentChats fragmentChats) {
            this.injectChats(fragmentChats);
        }
    }

    private static final class GroupDialogInjector implements DialogSubcomponentTwo {

        private final GroupDialogInjector self = this;
        private final AppComponentImpl component;

        private GroupDialogInjector(AppComponentImpl component, LeaveGroupDialog leaveGroupDialog) {
            this.component = component;
        }

        private LeaveGroupDialog injectGroupDialog(LeaveGroupDialog leaveGroupDialog) {
            // The only member is the group controller, taken from its provider on each injection.
            LeaveGroupDialogMembersInjector
                .injectGroupController(leaveGroupDialog, AppComponentImpl.groupControllerProvider(this.component).get());
            return leaveGroupDialog;
        }

        @Override
        public void inject(LeaveGroupDialog leaveGroupDialog) {
            this.injectGroupDialog(leaveGroupDialog);
        }
    }

    private static final class PreferencesChildDialogInjector2 implements DialogSubcomponent2 {

        private final PreferencesChildDialogInjector2 self = this;
        private final AppComponentImpl component;

        /**
         * As with the other injectors, the fragment given here is not kept, and only the instance
         * passed to inject() receives members.
         */
        private PreferencesChildDialogInjector2(AppComponentImpl component,
            VerifyAccountDialogFragment preferencesDeactivateAccountFragment) {
            this.component = component;
        }

        private VerifyAccountDialogFragment injectPreferencesDeactivateAccountFragment(VerifyAccountDialogFragment preferencesDeactivateAccountFragment) {
            VerifyAccountDialogMembersInjector
                .injectAccountManager(preferencesDeactivateAccountFragment, AppComponentImpl.analyticsProvider(this.component).get());
            VerifyAccountDialogMembersInjector
                .injectProfileStore(preferencesDeactivateAccountFragment, AppComponentImpl.profileRepositoryProvider(this.component).get());
            // The socket member is filled from connection(component), a direct accessor rather
            // than a provider's get(). The authentication controller is set after it.
            VerifyAccountDialogMembersInjector
                .injectConnection(preferencesDeactivateAccountFragment, AppComponentImpl.connection(this.component));
            VerifyAccountDialogMembersInjector
                .injectSettingsHelper(preferencesDeactivateAccountFragment, AppComponentImpl.authenticationControllerProvider(this.component).get());
            return preferencesDeactivateAccountFragment;
        }

        @Override
        public void inject(VerifyAccountDialogFragment preferencesDeactivateAccountFragment) {
            this.injectPreferencesDeactivateAccountFragment(preferencesDeactivateAccountFragment);
        }
    }

  private static final class AchievementsDialogInjector implements AchievementsFragmentSubcomponent2 {
    private final AchievementsDialogInjector self = this;

    private final AppComponentImpl component;

    /**
     * The fragment argument is accepted but not kept. inject works on whatever instance it is
     * given, which need not be the one passed here.
     */
    private AchievementsDialogInjector(AppComponentImpl component,
        MultiAchievementFragment fragment) {
      this.component = component;
    }

    /**
     * Sets the view model factory and returns the same instance. The provider is read on every
     * call, so injecting another fragment, or the same one twice, asks the component again and
     * overwrites the field.
     */
    private MultiAchievementFragment injectMultiAchievementFragment(
        MultiAchievementFragment instance) {
      ViewModelFactoryMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(MultiAchievementFragment arg0) {
      injectMultiAchievementFragment(arg0);
    }
  }

  private static final class AchievementsFragmentInjector implements AchievementsFragmentSubcomponent {
    private final AchievementsFragmentInjector self = this;

    private final AppComponentImpl component;

    private AchievementsFragmentInjector(AppComponentImpl component,
        AchievementsDirectoryFragment fragment) {
      this.component = component;
    }

    /**
     * Builds a new AvatarUtil around the component's transport on every call. Each injected
     * fragment therefore gets its own AvatarUtil, while the transport itself comes from the
     * component's provider.
     */
    private AvatarUtil createCharmUtil() {
      return new AvatarUtil(AppComponentImpl.getXhrTransport(component).get());
    }

    /**
     * Sets four members. The UI utility is the only one created here; the other three are taken
     * from component providers.
     */
    private AchievementsDirectoryFragment injectFragment(AchievementsDirectoryFragment instance) {
      AchievementsFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      AchievementsFragmentMembersInjector.injectUiUtils(instance, createCharmUtil());
      AchievementsFragmentMembersInjector.injectProfileManager(instance, AppComponentImpl.profileRepository(component).get());
      AchievementsFragmentMembersInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(AchievementsDirectoryFragment arg0) {
      injectFragment(arg0);
    }
  }

  /**
   * Builder for group profile activities. setActivity rejects null and returns a
   * GroupProfileInjector bound to this component.
   */
  private static final class ActivityGroupProfileSubcomponentFactory implements ActivityGroupProfileSubcomponent.ActivityGroupProfileSubcomponentBuilder {
    private final AppComponentImpl component;

    private ActivityGroupProfileSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ActivityGroupProfileSubcomponent create(ActivityGroupProfile instance) {
      Preconditions.checkNotNull(instance);
      return new GroupProfileInjector(component, instance);
    }
  }

  private static final class ActivityLeaderboardDrillDownInjector implements ActivityLeaderboardDrillDownSubcomponent {
    private final ActivityLeaderboardDrillDownInjector self = this;

    private final AppComponentImpl component;

    private ActivityLeaderboardDrillDownInjector(AppComponentImpl component,
        ActivityLeaderboardDrillDown activity) {
      this.component = component;
    }

    /**
     * Sets nothing. The drill-down activity receives no members from this injector, so calling
     * inject has no effect beyond satisfying the subcomponent interface.
     */
    @Override
    public void inject(ActivityLeaderboardDrillDown arg0) {}
  }

  /**
   * setActivity rejects a null ActivityMain before building a MainActivityInjector for it.
   */
  private static final class ActivityMainSubcomponentFactory implements ActivityMainSubcomponent.Builder {
    private final AppComponentImpl component;

    private ActivityMainSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ActivityMainSubcomponent create(ActivityMain instance) {
      Preconditions.checkNotNull(instance);
      return new MainActivityInjector(component, instance);
    }
  }

  /**
   * setActivity rejects a null ActivityAuthenticate before building an
   * AuthenticateActivityInjector for it.
   */
  private static final class AuthActivityFragmentBuilder implements AuthenticateActivitySubcomponent.Builder {
    private final AppComponentImpl component;

    private AuthActivityFragmentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public AuthenticateActivitySubcomponent create(ActivityAuthenticate instance) {
      Preconditions.checkNotNull(instance);
      return new AuthenticateActivityInjector(component, instance);
    }
  }

  private static final class BlockedDialogInjector implements BlockedActivitySubcomponent {
    private final BlockedDialogInjector self = this;

    private final AppComponentImpl component;

    private BlockedDialogInjector(AppComponentImpl component, BlockedListFragment fragment) {
      this.component = component;
    }

    private BlockedListFragment injectBlockedList(BlockedListFragment instance) {
      BlockedMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(BlockedListFragment arg0) {
      injectBlockedList(arg0);
    }
  }

  private static final class BottomSheetInjector implements ContactableBottomSheetSubcomponent {
    private final BottomSheetInjector self = this;

    private final AppComponentImpl component;

    private BottomSheetInjector(AppComponentImpl component,
        ContactableBottomSheetDialogFragment fragment) {
      this.component = component;
    }

    private ContactableBottomSheetDialogFragment injectBottomSheet(
        ContactableBottomSheetDialogFragment instance) {
      // The dialog queue is set from the avatar loader provider. The same step opens the message
      // action, audio slot and contact bottom-sheet injectors, so all four sheets share that setup
      // before their own members are set.
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      BottomSheetMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ContactableBottomSheetDialogFragment arg0) {
      injectBottomSheet(arg0);
    }
  }

  private static final class CharmFragmentInjector implements FragmentSubcomponent {
    private final CharmFragmentInjector self = this;

    private final AppComponentImpl component;

    private CharmFragmentInjector(AppComponentImpl component, ProfileEditFragment fragment) {
      this.component = component;
    }

    /**
     * Same construction as in the achievements injector: a new AvatarUtil per call, wrapping the
     * component's transport.
     */
    private AvatarUtil createCharmUtil() {
      return new AvatarUtil(AppComponentImpl.getXhrTransport(component).get());
    }

    /**
     * The setter names and the provider names do not line up. The values wired are exactly the
     * providers shown, so trace a dependency by the provider each line reads, not by the setter it
     * passes through.
     */
    private ProfileEditFragment injectFragment(ProfileEditFragment instance) {
      FragmentMembersInjector.setLoginManager(instance, AppComponentImpl.getAnalyticsTracker(component).get());
      FragmentMembersInjector.setProfileStorage(instance, AppComponentImpl.profileStorage(component).get());
      FragmentMembersInjector.setResources(instance, AppComponentImpl.preferenceHelper(component).get());
      FragmentMembersInjector.setChatManager(instance, AppComponentImpl.getSettingsStore(component).get());
      FragmentMembersInjector.setAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      FragmentMembersInjector.setUiUtil(instance, createCharmUtil());
      return instance;
    }

    @Override
    public void inject(ProfileEditFragment arg0) {
      injectFragment(arg0);
    }
  }

  private static final class DialogInjector2 implements ChatDialogInjector {
    private final DialogInjector2 self = this;

    private final AppComponentImpl component;

    private DialogInjector2(AppComponentImpl component, DeveloperOptionsDialog dialog) {
      this.component = component;
    }

    /**
     * Injects two members, both from the component: the service from the shared provider and the
     * server selection model from the realtime channel.
     */
    private DeveloperOptionsDialog injectGroupDialog(DeveloperOptionsDialog instance) {
      ServerSelectionMembersInjector.injectService(instance, AppComponentImpl.getSharedProvider(component).get());
      ServerSelectionMembersInjector.injectServerSelectionModel(instance, AppComponentImpl.getRealtimeChannel(component).get());
      return instance;
    }

    @Override
    public void inject(DeveloperOptionsDialog arg0) {
      injectGroupDialog(arg0);
    }
  }

  private static final class LifecycleDialogInjector implements DialogSubcomponent4 {
    private final LifecycleDialogInjector self = this;

    private final AppComponentImpl component;

    private LifecycleDialogInjector(AppComponentImpl component,
        MessageTipDetailDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Only the view model factory is set. It is read from the component on each call.
     */
    private MessageTipDetailDialogFragment injectMessageTipDetailDialog(
        MessageTipDetailDialogFragment instance) {
      ViewModelMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(MessageTipDetailDialogFragment arg0) {
      injectMessageTipDetailDialog(arg0);
    }
  }

  private static final class MessageDialogInjector implements DialogSubcomponentThree {
    private final MessageDialogInjector self = this;

    private final AppComponentImpl component;

    private MessageDialogInjector(AppComponentImpl component, MessageActionBottomSheet dialog) {
      this.component = component;
    }

    /**
     * Sets eight members. The dialog-queue step comes first, as in the other bottom-sheet
     * injectors, and each of the remaining seven reads its own provider once per call. The
     * realtime channel supplied here is the same provider used for the developer options dialog's
     * server selection model.
     */
    private MessageActionBottomSheet injectMessageActionBottomSheet(
        MessageActionBottomSheet instance) {
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      MainScreenMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      MainScreenMembersInjector.injectResources(instance, AppComponentImpl.textFormatter(component).get());
      MainScreenMembersInjector.injectClock(instance, AppComponentImpl.utilProvider(component).get());
      MainScreenMembersInjector.injectMetadataStorage(instance, AppComponentImpl.metadataStorage(component).get());
      MainScreenMembersInjector.injectMessageRepository(instance, AppComponentImpl.getMessageService(component).get());
      MainScreenMembersInjector.injectServerSelection(instance, AppComponentImpl.getRealtimeChannel(component).get());
      MainScreenMembersInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(MessageActionBottomSheet arg0) {
      injectMessageActionBottomSheet(arg0);
    }
  }

  // Besides the component bindings, this fragment gets a AvatarUtil that is built locally instead
  // of taken from the component.
  private static final class MyCharmsFragmentInjector implements MyCharmsFragmentSubcomponent {
    private final MyCharmsFragmentInjector self = this;

    private final AppComponentImpl component;

    private MyCharmsFragmentInjector(AppComponentImpl component, FragmentMyCharms arg0) {
      this.component = component;
    }

    /**
     * Builds a new AvatarUtil on every call, so each injected fragment holds its own helper. Only
     * the CharmRepo inside it comes from the component's provider.
     */
    private AvatarUtil charmHelper() {
      return new AvatarUtil(AppComponentImpl.charmStorageProvider(component)
          .get());
    }

    private FragmentMyCharms injectFragmentMyCharms(FragmentMyCharms instance) {
      MyCharmsFragment_MembersInjector.injectCharmStore(instance,
          AppComponentImpl.charmRepositoryProvider(component).get());
      MyCharmsFragment_MembersInjector.injectLifecycle(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      MyCharmsFragment_MembersInjector.injectProfiles(instance,
          AppComponentImpl.profileRepositoryProvider(component).get());
      MyCharmsFragment_MembersInjector.injectAdapter(instance,
          AppComponentImpl.sharedDependencyProvider(component).get());
      // The helper, and with it the CharmRepo lookup, is created at this point, after the four
      // fields above are already set.
      MyCharmsFragment_MembersInjector.injectUtil(instance, charmHelper());
      MyCharmsFragment_MembersInjector.injectSheets(instance,
          (InfoSheetsManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentMyCharms arg0) {
      injectFragmentMyCharms(arg0);
    }
  }

  private static final class PagesFragmentInjector implements PagesFragmentSubcomponent {
    private final PagesFragmentInjector self = this;

    private final AppComponentImpl component;

    private PagesFragmentInjector(AppComponentImpl component, FragmentPageContainer container) {
      this.component = component;
    }

    /**
     * Seven members, all read from component providers. Nothing is built locally here, unlike the
     * achievements and profile edit injectors, which create an AvatarUtil.
     */
    private FragmentPageContainer injectPageContainer(FragmentPageContainer instance) {
      ContentPageInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      ContentPageInjector.injectWolfUrl(instance, AppComponentImpl.getInviteStore(component).get());
      ContentPageInjector.injectLoggedInUser(instance, AppComponentImpl.profileRepository(component).get());
      ContentPageInjector.injectUserPreferences(instance, AppComponentImpl.settingsStorage(component).get());
      ContentPageInjector.injectAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      ContentPageInjector.injectVideoCacheDataSourceFactory(instance, AppComponentImpl.getUploadQueue(component).get());
      ContentPageInjector.injectInfoSheetsManager(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentPageContainer arg0) {
      injectPageContainer(arg0);
    }
  }

  private static final class PreferencesActivityInjector implements PreferencesActivitySubcomponent {
    private final PreferencesActivityInjector self = this;

    private final AppComponentImpl component;

    private PreferencesActivityInjector(AppComponentImpl component,
        ChatPreferencesFragment fragment) {
      this.component = component;
    }

    /**
     * Five members, each from its own provider. The profile and settings values come from the same
     * providers the other preference injectors use.
     */
    private ChatPreferencesFragment injectChatPreferencesFragment(ChatPreferencesFragment instance) {
      com.norverex.android.preferences.ChatFragmentMembersInjector.injectScope(instance, AppComponentImpl.getGroupProvider(component).get());
      com.norverex.android.preferences.ChatFragmentMembersInjector.injectStorage(instance, AppComponentImpl.getWebsocketClient(component).get());
      com.norverex.android.preferences.ChatFragmentMembersInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      com.norverex.android.preferences.ChatFragmentMembersInjector.injectSettings(instance, AppComponentImpl.settingsStorage(component).get());
      com.norverex.android.preferences.ChatFragmentMembersInjector.injectDatastore(instance, AppComponentImpl.getSharedPrefs(component).get());
      return instance;
    }

    @Override
    public void inject(ChatPreferencesFragment arg0) {
      injectChatPreferencesFragment(arg0);
    }
  }

  private static final class PreferencesDialogInjector implements PreferenceDialogInjector {
    private final PreferencesDialogInjector self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector(AppComponentImpl component, ChatWallpaperDialog dialog) {
      this.component = component;
    }

    /**
     * Only the profile repository is set on the wallpaper dialog.
     */
    private ChatWallpaperDialog injectChatWallpaper(ChatWallpaperDialog instance) {
      ChatWallpaperDialogMembersInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      return instance;
    }

    @Override
    public void inject(ChatWallpaperDialog arg0) {
      injectChatWallpaper(arg0);
    }
  }

  private static final class PreferencesDialogInjector2 implements PreferencesChildDialogInjector {
    private final PreferencesDialogInjector2 self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector2(AppComponentImpl component,
        AboutNorverexDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Only one member is set, and it is read from the media loader provider.
     */
    private AboutNorverexDialogFragment injectAboutDialog(AboutNorverexDialogFragment instance) {
      AboutDialogMembersInjector.injectSubscriptions(instance, AppComponentImpl.getMediaLoader(component).get());
      return instance;
    }

    @Override
    public void inject(AboutNorverexDialogFragment arg0) {
      injectAboutDialog(arg0);
    }
  }

  private static final class PreferencesDialogInjector3 implements PreferencesDialogSubcomponent {
    private final PreferencesDialogInjector3 self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector3(AppComponentImpl component, GroupAlertDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Only the subscription member is set, and it is read from the offline cache provider.
     */
    private GroupAlertDialogFragment injectPreferencesDialog(GroupAlertDialogFragment instance) {
      SubscriptionMembersInjector.injectSubscription(instance, AppComponentImpl.getOfflineCache(component).get());
      return instance;
    }

    @Override
    public void inject(GroupAlertDialogFragment arg0) {
      injectPreferencesDialog(arg0);
    }
  }

  private static final class PreferencesDialogInjector4 implements UserPreferencesDialogSubcomponent {
    private final PreferencesDialogInjector4 self = this;

    private final AppComponentImpl component;

    private PreferencesDialogInjector4(AppComponentImpl component,
        UrlBlacklistDialogFragment dialog) {
      this.component = component;
    }

    /**
     * Sets the view model factory and the storage. The storage is read from the same metadata
     * provider the message action sheet uses.
     */
    private UrlBlacklistDialogFragment injectUrlBlacklistDialog(UrlBlacklistDialogFragment instance) {
      ViewModelDialogMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      ViewModelDialogMembersInjector.injectStorage(instance, AppComponentImpl.metadataStorage(component).get());
      return instance;
    }

    @Override
    public void inject(UrlBlacklistDialogFragment arg0) {
      injectUrlBlacklistDialog(arg0);
    }
  }

  private static final class PreferencesFragmentInjector implements PreferencesFragmentSubcomponent2 {
    private final PreferencesFragmentInjector self = this;

    private final AppComponentImpl component;

    private PreferencesFragmentInjector(AppComponentImpl component,
        SettingsPreferenceFragment fragment) {
      this.component = component;
    }

    /**
     * Three members. The account utility is read from the invite store provider, the same one the
     * page container uses for its deep link router.
     */
    private SettingsPreferenceFragment injectPreferenceFragment(SettingsPreferenceFragment instance) {
      PreferenceFragmentInjector.injectAccountUtil(instance, AppComponentImpl.getInviteStore(component).get());
      PreferenceFragmentInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      PreferenceFragmentInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(SettingsPreferenceFragment arg0) {
      injectPreferenceFragment(arg0);
    }
  }

  private static final class ProgressDialogInjector implements DialogSubcomponent3 {
    private final ProgressDialogInjector self = this;

    private final AppComponentImpl component;

    private ProgressDialogInjector(AppComponentImpl component, ImageSendingOptionsDialog dialog) {
      this.component = component;
    }

    /**
     * Sets nothing on the image sending options dialog, so calling inject has no effect.
     */
    @Override
    public void inject(ImageSendingOptionsDialog arg0) {}
  }

  private static final class SettingsDialogInjector implements DialogSubcomponent {
    private final SettingsDialogInjector self = this;

    private final AppComponentImpl component;

    private SettingsDialogInjector(AppComponentImpl component, ContactBottomSheetDialog dialog) {
      this.component = component;
    }

    /**
     * Four members: the shared dialog-queue step, then the view model factory, the event logger
     * and the resource helper. The event logger is read from the invite store provider.
     */
    private ContactBottomSheetDialog injectContactBottomSheet(ContactBottomSheetDialog instance) {
      DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      DialogMembersInjector2.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      DialogMembersInjector2.injectEventLogger(instance, AppComponentImpl.getInviteStore(component).get());
      DialogMembersInjector2.injectResourceHelper(instance, AppComponentImpl.textFormatter(component).get());
      return instance;
    }

    @Override
    public void inject(ContactBottomSheetDialog arg0) {
      injectContactBottomSheet(arg0);
    }
  }

  private static final class LeaderboardDrillDownInjector implements ActivityLeaderboardDrillDownSubcomponent {
    private final AppComponentImpl component;

    private final LeaderboardDrillDownInjector self = this;

    private LeaderboardDrillDownInjector(AppComponentImpl component,
        ActivityLeaderboardDrillDown arg1) {
      this.component = component;
    }

    /**
     * Empty: the activity receives no dependencies.
     */
    @Override
    public void inject(ActivityLeaderboardDrillDown arg) {
    }
  }

  private static final class ExoVideoPlayerInjector implements ExoVideoPlayerActivitySubcomponent {
    private final AppComponentImpl component;

    private final ExoVideoPlayerInjector self = this;

    private ExoVideoPlayerInjector(AppComponentImpl component, ActivityExoVideoPlayer arg1) {
      this.component = component;
    }

    /**
     * Both values are fetched from their providers at injection time, so a re-created activity
     * gets whatever each provider returns at that moment.
     */
    private ActivityExoVideoPlayer injectExoVideoPlayer(ActivityExoVideoPlayer instance) {
      ActivityVideoPlayerInjector.injectAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      ActivityVideoPlayerInjector.injectSettings(instance, AppComponentImpl.getUploadQueue(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityExoVideoPlayer arg0) {
      injectExoVideoPlayer(arg0);
    }
  }

  private static final class FeatureFlagsSummarySubcomponentFactory implements ActivityFeatureFlagsSummarySubcomponent.Builder {
    private final AppComponentImpl component;

    private FeatureFlagsSummarySubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * Rejects a null activity with NullPointerException before the injector is created.
     */
    @Override
    public ActivityFeatureFlagsSummarySubcomponent create(ActivityFeatureFlagsSummary arg) {
      Preconditions.checkNotNull(arg);
      return new FeatureFlagsSummaryInjector(component, arg);
    }
  }

  private static final class PreferencesSubcomponentFactory2 implements PreferencesFragmentSubcomponent2.Builder {
    private final AppComponentImpl component;

    private PreferencesSubcomponentFactory2(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * A null fragment is rejected before the injector is created, even though the injector does
     * not keep it.
     */
    @Override
    public PreferencesFragmentSubcomponent2 create(SettingsPreferenceFragment arg) {
      Preconditions.checkNotNull(arg);
      return new PreferencesFragmentInjector(component, arg);
    }
  }

  private static final class PreferencesMembersInjector implements com.norverex.android.di.PreferencesFragmentInjector {
    private final AppComponentImpl component;

    private final PreferencesMembersInjector self = this;

    private PreferencesMembersInjector(AppComponentImpl component,
        NotificationPreferencesFragment arg1) {
      this.component = component;
    }

    /**
     * Injects seven members in sequence. If a provider throws partway, the members already set
     * stay set and the rest stay unset, because nothing is rolled back.
     */
    private NotificationPreferencesFragment injectPreferences(
        NotificationPreferencesFragment instance) {
      NotificationPreferencesFragmentInjector.injectDataStore(instance, AppComponentImpl.getSharedPrefs(component).get());
      // getNotificationHelper is passed as returned, without .get(), unlike the other arguments.
      NotificationPreferencesFragmentInjector.injectNotificationSettings(instance, AppComponentImpl.getNotificationHelper(component));
      NotificationPreferencesFragmentInjector.injectGroupSubscriptions(instance, AppComponentImpl.getOfflineCache(component).get());
      NotificationPreferencesFragmentInjector.injectProfileRepository(instance, AppComponentImpl.profileStorage(component).get());
      NotificationPreferencesFragmentInjector.injectRecommendationViewModel(instance, AppComponentImpl.getNetworkInfo(component).get());
      NotificationPreferencesFragmentInjector.injectFeatureFlags(instance, AppComponentImpl.getKeyValueStore(component).get());
      NotificationPreferencesFragmentInjector.injectRecommendationRepository(instance, AppComponentImpl.getNotificationManager(component).get());
      return instance;
    }

    @Override
    public void inject(NotificationPreferencesFragment arg0) {
      injectPreferences(arg0);
    }
  }

  private static final class PagesMembersInjector implements PagesFragmentInjector2 {
    private final AppComponentImpl component;

    private final PagesMembersInjector self = this;

    private PagesMembersInjector(AppComponentImpl component, PagePickerFragment arg1) {
      this.component = component;
    }

    /**
     * Both values are taken from their providers at injection time. The picker holds whatever they
     * return, not a live link to the component.
     */
    private PagePickerFragment injectPages(PagePickerFragment instance) {
      ProfilePageInjector.injectLoggedInUser(instance, AppComponentImpl.profileRepository(component).get());
      ProfilePageInjector.injectUserPreferences(instance, AppComponentImpl.settingsStorage(component).get());
      return instance;
    }

    @Override
    public void inject(PagePickerFragment arg0) {
      injectPages(arg0);
    }
  }

  private static final class PreferencesSettingsMembersInjector implements PreferencesSubcomponent2 {
    private final AppComponentImpl component;

    private final PreferencesSettingsMembersInjector self = this;

    private PreferencesSettingsMembersInjector(AppComponentImpl component,
        DebugPreferencesFragment arg1) {
      this.component = component;
    }

    /**
     * Fourteen members are set one after another from independent providers. Reordering the calls
     * changes nothing, because no argument reads a member set by an earlier call. A throwing
     * provider leaves the later members unset.
     */
    private DebugPreferencesFragment injectSettings(DebugPreferencesFragment instance) {
      SettingsFragmentInjector.injectProfile(instance, AppComponentImpl.profileRepository(component).get());
      SettingsFragmentInjector.injectServerSelection(instance, AppComponentImpl.getRealtimeChannel(component).get());
      SettingsFragmentInjector.injectStorage(instance, AppComponentImpl.storageProvider(component).get());
      SettingsFragmentInjector.injectCharm(instance, AppComponentImpl.charmProvider(component).get());
      SettingsFragmentInjector.injectSettingsSource(instance, AppComponentImpl.getXmlWriter(component).get());
      SettingsFragmentInjector.injectController(instance, AppComponentImpl.getXmppClient(component).get());
      SettingsFragmentInjector.injectConnection(instance, AppComponentImpl.getConnectionConfig(component).get());
      SettingsFragmentInjector.injectService(instance, AppComponentImpl.getThreadPool(component).get());
      SettingsFragmentInjector.injectUiState(instance, AppComponentImpl.getZoneResolver(component).get());
      SettingsFragmentInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      SettingsFragmentInjector.injectParentFragment(instance, AppComponentImpl.getPushRegistry(component).get());
      SettingsFragmentInjector.injectUtilHelper(instance, AppComponentImpl.getZipArchive(component).get());
      SettingsFragmentInjector.injectFeatureFlags(instance, AppComponentImpl.getKeyValueStore(component).get());
      SettingsFragmentInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
      return instance;
    }

    @Override
    public void inject(DebugPreferencesFragment arg0) {
      injectSettings(arg0);
    }
  }

  private static final class ChatPreferencesMembersInjector implements com.norverex.android.di.PreferenceFragmentInjector {
    private final AppComponentImpl component;

    private final ChatPreferencesMembersInjector self = this;

    private ChatPreferencesMembersInjector(AppComponentImpl component,
        ContentLanguageFragment arg1) {
      this.component = component;
    }

    /**
     * The application is passed directly, without .get(). The data store comes from the same
     * getSharedPrefs provider used for NotificationPreferencesFragment.
     */
    private ContentLanguageFragment injectChatPreferences(ContentLanguageFragment instance) {
      PreferenceFragmentMembersInjector.injectApplication(instance, AppComponentImpl.getApplication(component));
      PreferenceFragmentMembersInjector.injectDataStore(instance, AppComponentImpl.getSharedPrefs(component).get());
      return instance;
    }

    @Override
    public void inject(ContentLanguageFragment arg0) {
      injectChatPreferences(arg0);
    }
  }

  /**
   * Implements ShareMessageBuilder, but its only work is injecting SpamFilterPreferenceFragment.
   * The constructor argument is discarded.
   */
  private static final class SpamFilterPreferencesMembersInjector implements ShareMessageBuilder {
    private final AppComponentImpl component;

    private final SpamFilterPreferencesMembersInjector self = this;

    private SpamFilterPreferencesMembersInjector(AppComponentImpl component,
        SpamFilterPreferenceFragment arg1) {
      this.component = component;
    }

    private SpamFilterPreferenceFragment injectSpamFilterPreferences(
        SpamFilterPreferenceFragment instance) {
      // This draws on the same getNonceGenerator provider that FragmentChat uses. Whether the two
      // share an instance depends on that provider's scope.
      SpamFilterFragmentInjector.injectSpamFilter(instance, AppComponentImpl.getNonceGenerator(component).get());
      return instance;
    }

    @Override
    public void inject(SpamFilterPreferenceFragment arg0) {
      injectSpamFilterPreferences(arg0);
    }
  }

  private static final class DataStorePreferencesMembersInjector implements PreferencesSubcomponent {
    private final AppComponentImpl component;

    private final DataStorePreferencesMembersInjector self = this;

    private DataStorePreferencesMembersInjector(AppComponentImpl component, AudioStageFragment arg1) {
      this.component = component;
    }

    /**
     * Sets one member, from getImageCache, on every inject call.
     */
    private AudioStageFragment injectDataStorePreferences(AudioStageFragment instance) {
      DatastoreMembersInjector.injectDatastore(instance, AppComponentImpl.getImageCache(component).get());
      return instance;
    }

    @Override
    public void inject(AudioStageFragment arg0) {
      injectDataStorePreferences(arg0);
    }
  }

  private static final class ModifyGroupMembersInjector implements GroupModifySubcomponent {
    private final AppComponentImpl component;

    private final ModifyGroupMembersInjector self = this;

    private ModifyGroupMembersInjector(AppComponentImpl component, GroupModifyFragment arg1) {
      this.component = component;
    }

    /**
     * Modify and create fragments both receive only the view model factory, through the same
     * GroupChangeViewModelInjector method.
     */
    private GroupModifyFragment injectModifyGroup(GroupModifyFragment instance) {
      GroupChangeViewModelInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(GroupModifyFragment arg0) {
      injectModifyGroup(arg0);
    }
  }

  private static final class CreateGroupMembersInjector implements CreateGroupSubcomponent {
    private final AppComponentImpl component;

    private final CreateGroupMembersInjector self = this;

    private CreateGroupMembersInjector(AppComponentImpl component, GroupCreateFragment arg1) {
      this.component = component;
    }

    /**
     * Same single injection as for GroupModifyFragment. Changing one does not change the other.
     */
    private GroupCreateFragment injectCreateGroup(GroupCreateFragment instance) {
      GroupChangeViewModelInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(GroupCreateFragment arg0) {
      injectCreateGroup(arg0);
    }
  }

  private static final class ChatFragmentMembersInjector implements ChatFragmentSubcomponent {
    private final AppComponentImpl component;

    private final ChatFragmentMembersInjector self = this;

    private ChatFragmentMembersInjector(AppComponentImpl component, FragmentChat arg1) {
      this.component = component;
    }

    /**
     * Sixteen members are set from independent providers, resolved at injection time. A provider
     * that throws leaves every member after it unset, and inject does not catch the failure.
     */
    private FragmentChat injectChatFragment(FragmentChat instance) {
      FragmentChatMembersInjector.injectSubscriberSource(instance, AppComponentImpl.profileRepository(component).get());
      FragmentChatMembersInjector.injectSubscriptionManager(instance, AppComponentImpl.getOfflineCache(component).get());
      FragmentChatMembersInjector.injectGroupMembership(instance, AppComponentImpl.getTokenStore(component).get());
      FragmentChatMembersInjector.injectGroupMessageController(instance, AppComponentImpl.getDialogQueue(component).get());
      FragmentChatMembersInjector.injectSpamFilter(instance, AppComponentImpl.getNonceGenerator(component).get());
      FragmentChatMembersInjector.injectFavoritesManager(instance, AppComponentImpl.getNotificationChannel(component).get());
      FragmentChatMembersInjector.injectStorageManager(instance, AppComponentImpl.getWebsocketClient(component).get());
      FragmentChatMembersInjector.injectMessageSender(instance, AppComponentImpl.getExtraProvider(component).get());
      FragmentChatMembersInjector.injectSoundManager(instance, AppComponentImpl.getBannerLoader(component).get());
      FragmentChatMembersInjector.injectGroupProfileLoader(instance, AppComponentImpl.getUserSession(component).get());
      FragmentChatMembersInjector.injectContactProfileLoader(instance, AppComponentImpl.profileStorage(component).get());
      FragmentChatMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      FragmentChatMembersInjector.injectPresenceController(instance, AppComponentImpl.getOrderBook(component).get());
      FragmentChatMembersInjector.injectContactableDialogs(instance, AppComponentImpl.getInviteStore(component).get());
      FragmentChatMembersInjector.injectInfoSheetManager(instance, AppComponentImpl.infoSheetManager(component).get());
      FragmentChatMembersInjector.injectAudioStageScope(instance, AppComponentImpl.getCoroutineDispatcher(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentChat arg0) {
      injectChatFragment(arg0);
    }
  }

  private static final class GroupProfileMembersInjector implements GroupProfileSubcomponent {
    private final AppComponentImpl component;

    private final GroupProfileMembersInjector self = this;

    private GroupProfileMembersInjector(AppComponentImpl component, GroupProfileFragment arg1) {
      this.component = component;
    }

    /**
     * Builds a new AvatarUtil on every call, so each GroupProfileFragment injection gets its own
     * instance. Only the value from getXhrTransport can be shared, depending on that provider's
     * scope.
     */
    private AvatarUtil createGroupProfileViewModel() {
      return new AvatarUtil(AppComponentImpl.getXhrTransport(component).get());
    }

    private GroupProfileFragment injectGroupProfile(GroupProfileFragment instance) {
      GroupProfileFragment_MembersInjector.injectSubscriberStore(instance, AppComponentImpl.getUserSession(component).get());
      GroupProfileFragment_MembersInjector.injectSubscriberRepository(instance, AppComponentImpl.profileStorage(component).get());
      GroupProfileFragment_MembersInjector.injectSubscriptionManager(instance, AppComponentImpl.getOfflineCache(component).get());
      GroupProfileFragment_MembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      // This member is built locally by createGroupProfileViewModel instead of being fetched from
      // a component provider.
      GroupProfileFragment_MembersInjector.injectAvatarBinder(instance, createGroupProfileViewModel());
      GroupProfileFragment_MembersInjector.injectGroupTypeFormatter(instance, AppComponentImpl.getInviteStore(component).get());
      GroupProfileFragment_MembersInjector.injectTextFormatter(instance, AppComponentImpl.utilProvider(component).get());
      GroupProfileFragment_MembersInjector.injectMetadataStore(instance, AppComponentImpl.metadataStorage(component).get());
      GroupProfileFragment_MembersInjector.injectInfoSheets(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(GroupProfileFragment arg0) {
      injectGroupProfile(arg0);
    }
  }

  private static final class UserProfileMembersInjector implements UserProfileSubcomponent {
    private final AppComponentImpl component;

    private final UserProfileMembersInjector self = this;

    private UserProfileMembersInjector(AppComponentImpl component, UserProfileFragment arg1) {
      this.component = component;
    }

    /**
     * Eight members are set in sequence. getInviteStore, utilProvider and metadataStorage are the
     * same providers GroupProfileFragment draws on.
     */
    private UserProfileFragment injectUserProfile(UserProfileFragment instance) {
      UserProfileFragmentMembersInjector.injectProfileRepository(instance, AppComponentImpl.profileRepository(component).get());
      UserProfileFragmentMembersInjector.injectLoginManager(instance, AppComponentImpl.getAnalyticsTracker(component).get());
      UserProfileFragmentMembersInjector.injectSubscriptionRepository(instance, AppComponentImpl.getMediaLoader(component).get());
      UserProfileFragmentMembersInjector.injectSubscriptionHelper(instance, AppComponentImpl.getTokenStore(component).get());
      UserProfileFragmentMembersInjector.injectProfileFormatter(instance, AppComponentImpl.getInviteStore(component).get());
      UserProfileFragmentMembersInjector.injectTextLinkifier(instance, AppComponentImpl.utilProvider(component).get());
      UserProfileFragmentMembersInjector.injectMetadataStorage(instance, AppComponentImpl.metadataStorage(component).get());
      UserProfileFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(UserProfileFragment arg0) {
      injectUserProfile(arg0);
    }
  }

  private static final class ContactsMembersInjector implements ContactsFragmentSubcomponent {
    private final AppComponentImpl component;

    private final ContactsMembersInjector self = this;

    private ContactsMembersInjector(AppComponentImpl component, FragmentContacts arg1) {
      this.component = component;
    }

    /**
     * Four members are set from independent providers. The fragment instance is not retained after
     * inject returns.
     */
    private FragmentContacts injectContacts(FragmentContacts instance) {
      ContactsFragmentMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
      ContactsFragmentMembersInjector.injectContactCommands(instance, AppComponentImpl.contactListController(component).get());
      ContactsFragmentMembersInjector.injectAnalytics(instance, AppComponentImpl.getNotificationManager(component).get());
      ContactsFragmentMembersInjector.injectInfoSheetsManager(instance, AppComponentImpl.infoSheetManager(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentContacts arg0) {
      injectContacts(arg0);
    }
  }

  // Same shape as the other factories: a null check, then a new injector around the shared parent
  // component.
  private static final class OptionsDialogSubcomponentFactory implements ChatDialogInjector.Builder {
    private final AppComponentImpl component;

    private OptionsDialogSubcomponentFactory(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ChatDialogInjector create(DeveloperOptionsDialog arg0) {
      Preconditions.checkNotNull(arg0);
      return new DialogInjector2(component, arg0);
    }
  }

  private static final class PreferencesDialogBuilder implements PreferencesDialogSubcomponent.PreferencesDialogSubcomponentFactory {
    private final AppComponentImpl component;

    private PreferencesDialogBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public PreferencesDialogSubcomponent create(GroupAlertDialogFragment arg0) {
      Preconditions.checkNotNull(arg0);
      return new PreferencesDialogInjector3(component, arg0);
    }
  }

  private static final class ChatFragmentBuilder implements ChatFragmentSubcomponent.Builder {
    private final AppComponentImpl component;

    private ChatFragmentBuilder(AppComponentImpl component) {
      this.component = component;
    }

    /**
     * The interface method is named create even though this type implements a Builder. Callers go
     * through the interface, so the class name has no effect on them.
     */
    @Override
    public ChatFragmentSubcomponent create(FragmentChat arg0) {
      Preconditions.checkNotNull(arg0);
      return new ChatFragmentMembersInjector(component, arg0);
    }
  }

  private static final class UserProfileNavHostBuilder implements UserProfileNavHostSubcomponent.Factory {
    private final AppComponentImpl component;

    private UserProfileNavHostBuilder(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public UserProfileNavHostSubcomponent create(ActivityUserProfileNavHost arg0) {
      Preconditions.checkNotNull(arg0);
      return new UserProfileNavHostInjector(component, arg0);
    }
  }

  // Sets the HomeFragment fields from the parent component. The fragment given to the constructor
  // is ignored; only the instance passed to inject is filled in.
  private static final class FragmentInjector implements HomeFragmentSubcomponent {
    private final FragmentInjector self = this;

    private final AppComponentImpl component;

    private FragmentInjector(AppComponentImpl component, HomeFragment arg0) {
      this.component = component;
    }

    /**
     * Each value is fetched from its provider during this call. Whether two screens end up with
     * the same object depends on how the binding is scoped in the component, not on anything in
     * this class. If a provider throws, injection stops at that point, and the fields set before
     * it stay set.
     */
    private HomeFragment injectHomeFragment(HomeFragment instance) {
      // Each cast narrows the provider's value to the field type. A binding of the wrong type
      // fails with ClassCastException here, during inject, rather than when the fragment first
      // uses the field.
      HomeFragmentMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      HomeFragmentMembersInjector.injectSettingsStorage(instance,
          AppComponentImpl.settingsStorageProvider(component).get());
      HomeFragmentMembersInjector.injectProfileRepository(instance,
          AppComponentImpl.profileRepositoryProvider(component).get());
      HomeFragmentMembersInjector.injectSharedDependency(instance,
          AppComponentImpl.sharedDependencyProvider(component).get());
      HomeFragmentMembersInjector.injectInfoSheetManager(instance,
          (InfoSheetsManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(HomeFragment arg0) {
      injectHomeFragment(arg0);
    }
  }

  // ServerSelectionFragment and ServerSelectionDialog receive the same four members in the
  // same order. When one of these injectors changes, keep the other in step.
  private static final class ServerSelectionFragmentInjector implements ServerSelectionFragmentSubcomponent {
    private final ServerSelectionFragmentInjector self = this;

    private final AppComponentImpl component;

    private ServerSelectionFragmentInjector(AppComponentImpl component,
        ServerSelectionFragment arg0) {
      this.component = component;
    }

    private ServerSelectionFragment injectServerSelectionFragment(ServerSelectionFragment instance) {
      // The application is read directly from the component rather than through a provider lookup.
      com.norverex.android.gui.serverselection.ServerSelectionMembersInjector.injectApplication(instance,
          AppComponentImpl.application(component));
      com.norverex.android.gui.serverselection.ServerSelectionMembersInjector.injectService(instance,
          AppComponentImpl.serviceManagerProvider(component).get());
      com.norverex.android.gui.serverselection.ServerSelectionMembersInjector.injectModel(instance,
          (ServerSelection) AppComponentImpl.serverSelectionModelProvider(component).get());
      com.norverex.android.gui.serverselection.ServerSelectionMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ServerSelectionFragment arg0) {
      injectServerSelectionFragment(arg0);
    }
  }

  // Mirrors ServerSelectionFragmentInjector for the dialog form of the same screen.
  private static final class ServerSelectionDialogInjector implements ServerSelectionDialogSubcomponent {
    private final ServerSelectionDialogInjector self = this;

    private final AppComponentImpl component;

    private ServerSelectionDialogInjector(AppComponentImpl component,
        ServerSelectionDialog arg0) {
      this.component = component;
    }

    private ServerSelectionDialog injectServerSelectionDialogFragment(
        ServerSelectionDialog instance) {
      ServerSelectionFragmentMembersInjector.injectApplication(instance,
          AppComponentImpl.application(component));
      ServerSelectionFragmentMembersInjector.injectService(instance,
          AppComponentImpl.serviceManagerProvider(component).get());
      ServerSelectionFragmentMembersInjector.injectModel(instance,
          (ServerSelection) AppComponentImpl.serverSelectionModelProvider(component).get());
      ServerSelectionFragmentMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ServerSelectionDialog arg0) {
      injectServerSelectionDialogFragment(arg0);
    }
  }

  // The server switch dialog receives only the service manager and the selection model, a subset
  // of what the selection screens get.
  private static final class ServerSwitchDialogInjector implements ChatDialogInjector {
    private final ServerSwitchDialogInjector self = this;

    private final AppComponentImpl component;

    private ServerSwitchDialogInjector(AppComponentImpl component, DeveloperOptionsDialog arg0) {
      this.component = component;
    }

    private DeveloperOptionsDialog injectServerSwitchDialog(DeveloperOptionsDialog instance) {
      ServerSelectionMembersInjector.injectService(instance,
          AppComponentImpl.serviceManagerProvider(component).get());
      ServerSelectionMembersInjector.injectServerSelectionModel(instance,
          (ServerSelection) AppComponentImpl.serverSelectionModelProvider(component).get());
      return instance;
    }

    @Override
    public void inject(DeveloperOptionsDialog arg0) {
      injectServerSwitchDialog(arg0);
    }
  }

  // The personalization screen needs only the view model factory and the shared dependency.
  private static final class PersonalizationActivityInjector implements PersonalizationActivitySubcomponent {
    private final PersonalizationActivityInjector self = this;

    private final AppComponentImpl component;

    private PersonalizationActivityInjector(AppComponentImpl component, PersonalizationActivity arg0) {
      this.component = component;
    }

    private PersonalizationActivity injectPersonalizationActivity(PersonalizationActivity instance) {
      PersonalizationActivityMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      PersonalizationActivityMembersInjector.injectSession(instance,
          AppComponentImpl.sharedDependencyProvider(component).get());
      return instance;
    }

    @Override
    public void inject(PersonalizationActivity arg0) {
      injectPersonalizationActivity(arg0);
    }
  }

  // Injects the game screen: the graph's experience controller, the dialog queue and the app-wide view model factory.
  private static final class GamingActivityInjector implements GamingActivitySubcomponent, GamingActivitySubcomponent.Factory {
    private final AppComponentImpl component;

    private GamingActivityInjector(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public GamingActivitySubcomponent create(com.norverex.android.experiences.GamingActivity activity) {
      Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public void inject(com.norverex.android.experiences.GamingActivity activity) {
      activity.experienceController = (com.norverex.android.experiences.ExperienceController) component.experienceControllerProvider.get();
      activity.experienceCallbackFactory = new com.norverex.android.experiences.ExperienceCallbackFactory();
      activity.dialogQueue = AppComponentImpl.getDialogQueueController(component).get();
      activity.viewModelFactory = AppComponentImpl.viewModelFactoryProvider(component).get();
      activity.appActions = new com.norverex.android.common.presentation.AppActions() {};
    }
  }

  // Injects the experience debug screen: the same controller, held by its experience holder, and the dispatcher the
  // graph's readers run on (mainProvider's, Dispatchers.Default: the graph provides no I/O dispatcher).
  private static final class ExperienceDebugActivityInjector implements ExperienceDebugActivitySubcomponent, ExperienceDebugActivitySubcomponent.Factory {
    private final AppComponentImpl component;

    private ExperienceDebugActivityInjector(AppComponentImpl component) {
      this.component = component;
    }

    @Override
    public ExperienceDebugActivitySubcomponent create(com.norverex.android.preferences.ExperienceDebugActivity activity) {
      Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public void inject(com.norverex.android.preferences.ExperienceDebugActivity activity) {
      com.norverex.android.experiences.ExperienceController controller = (com.norverex.android.experiences.ExperienceController) component.experienceControllerProvider.get();
      activity.controller = controller;
      activity.debugController = new com.norverex.android.experiences.ExperienceDebugController((android.content.Context) component.applicationProvider.get());
      activity.viewModelFactory = AppComponentImpl.viewModelFactoryProvider(component).get();
      activity.ioDispatcher = (kotlinx.coroutines.CoroutineDispatcher) component.mainProvider.get();
      activity.providerFactory = activity.viewModelFactory;
      activity.experienceCallbackFactory = new com.norverex.android.experiences.ExperienceCallbackFactory();
      activity.experienceHolder = new com.norverex.android.experiences.ExperienceHolder(controller);
    }
  }

  // Injects the profile repository, the profile storage and the subscription repository, and no
  // view model factory.
  private static final class EasterEggActivityInjector implements EasterEggActivitySubcomponent {
    private final EasterEggActivityInjector self = this;

    private final AppComponentImpl component;

    private EasterEggActivityInjector(AppComponentImpl component, ActivityEasterEgg arg0) {
      this.component = component;
    }

    private ActivityEasterEgg injectActivityEasterEgg(ActivityEasterEgg instance) {
      EasterEggMembersInjector.injectProfile(instance,
          AppComponentImpl.profileRepositoryProvider(component).get());
      EasterEggMembersInjector.injectStorage(instance,
          AppComponentImpl.profileStorageProvider(component).get());
      EasterEggMembersInjector.injectSubscriptions(instance,
          AppComponentImpl.subscriptionRepositoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityEasterEgg arg0) {
      injectActivityEasterEgg(arg0);
    }
  }

  // Only the view model factory is injected, so any other dependency this activity uses must come
  // through its view models.
  private static final class SearchForStageHostInjector implements ActivitySearchForStageHostSubcomponent {
    private final SearchForStageHostInjector self = this;

    private final AppComponentImpl component;

    private SearchForStageHostInjector(AppComponentImpl component, ActivitySearchForStageHost arg0) {
      this.component = component;
    }

    private ActivitySearchForStageHost injectActivitySearchForStageHost(
        ActivitySearchForStageHost instance) {
      ActivitySearchForStageHostInjector.injectViewModel(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivitySearchForStageHost arg0) {
      injectActivitySearchForStageHost(arg0);
    }
  }

  // Like the stage host search, ActivityMembers receives only the view model factory.
  private static final class ActivityMembersInjector implements MembersSubcomponent {
    private final ActivityMembersInjector self = this;

    private final AppComponentImpl component;

    private ActivityMembersInjector(AppComponentImpl component, ActivityMembers arg0) {
      this.component = component;
    }

    private ActivityMembers injectActivityMembers(ActivityMembers instance) {
      com.norverex.android.group.members.ActivityMembersInjector.injectViewModel(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityMembers arg0) {
      injectActivityMembers(arg0);
    }
  }

  // Sets the event profile's shared dependency, view model factory and info sheet manager, in that
  // order.
  private static final class EventProfileInjector implements GroupEventProfileSubcomponent {
    private final EventProfileInjector self = this;

    private final AppComponentImpl component;

    private EventProfileInjector(AppComponentImpl component, ActivityGroupEventProfile arg0) {
      this.component = component;
    }

    private ActivityGroupEventProfile injectActivityGroupEventProfile(
        ActivityGroupEventProfile instance) {
      GroupEventProfileMembersInjector.injectAnalytics(instance,
          AppComponentImpl.sharedDependencyProvider(component).get());
      GroupEventProfileMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      GroupEventProfileMembersInjector.injectInfoSheetsManager(instance,
          (InfoSheetsManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityGroupEventProfile arg0) {
      injectActivityGroupEventProfile(arg0);
    }
  }

  // The nav host receives only the view model factory. The fragments it hosts are injected through
  // their own subcomponents.
  private static final class UserProfileNavHostInjector implements UserProfileNavHostSubcomponent {
    private final UserProfileNavHostInjector self = this;

    private final AppComponentImpl component;

    private UserProfileNavHostInjector(AppComponentImpl component,
        ActivityUserProfileNavHost arg0) {
      this.component = component;
    }

    private ActivityUserProfileNavHost injectActivityUserProfileNavHost(
        ActivityUserProfileNavHost instance) {
      NavHostViewModelFactoryInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityUserProfileNavHost arg0) {
      injectActivityUserProfileNavHost(arg0);
    }
  }

  // Both stage confirmation dialogs take the AudioStageInternal from the same component
  // accessor.
  private static final class ConfirmLeaveStageInjector implements ConfirmLeaveStageDialogSubcomponent {
    private final ConfirmLeaveStageInjector self = this;

    private final AppComponentImpl component;

    private ConfirmLeaveStageInjector(AppComponentImpl component, ConfirmLeaveStageDialog arg0) {
      this.component = component;
    }

    private ConfirmLeaveStageDialog injectConfirmLeaveStageDialog(ConfirmLeaveStageDialog instance) {
      ControllerMembersInjector.injectField(instance,
          (AudioStageInternal) AppComponentImpl.audioStageControllerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ConfirmLeaveStageDialog arg0) {
      injectConfirmLeaveStageDialog(arg0);
    }
  }

  // Same single member as the leave dialog. Changing the controller binding affects both dialogs.
  private static final class ConfirmEndStageInjector implements ConfirmEndStageDialogSubcomponent {
    private final ConfirmEndStageInjector self = this;

    private final AppComponentImpl component;

    private ConfirmEndStageInjector(AppComponentImpl component, ConfirmEndStageDialog arg0) {
      this.component = component;
    }

    private ConfirmEndStageDialog injectConfirmEndStageDialog(ConfirmEndStageDialog instance) {
      com.norverex.android.gui.chat.audiostage.FragmentMembersInjector.injectField(instance,
          (AudioStageInternal) AppComponentImpl.audioStageControllerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ConfirmEndStageDialog arg0) {
      injectConfirmEndStageDialog(arg0);
    }
  }

  // The confirmation dialog receives only the view model factory.
  private static final class RemoveContactDialogInjector implements RemoveContactConfirmationDialogSubcomponent {
    private final RemoveContactDialogInjector self = this;

    private final AppComponentImpl component;

    private RemoveContactDialogInjector(AppComponentImpl component,
        RemoveContactConfirmationDialog arg0) {
      this.component = component;
    }

    private RemoveContactConfirmationDialog injectRemoveContactConfirmationDialog(
        RemoveContactConfirmationDialog instance) {
      RemoveContactDialogMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(RemoveContactConfirmationDialog arg0) {
      injectRemoveContactConfirmationDialog(arg0);
    }
  }

  private static final class UserProfileFragmentInjector implements FragmentUserProfileSubcomponent {
    private final UserProfileFragmentInjector self = this;

    private final AppComponentImpl component;

    private UserProfileFragmentInjector(AppComponentImpl component, FragmentUserProfile arg0) {
      this.component = component;
    }

    /**
     * Built the same way as in MyCharmsFragmentInjector. This is a separate helper for each
     * injection and is not shared with the my-charms screen.
     */
    private AvatarUtil charmHelper() {
      return new AvatarUtil(AppComponentImpl.charmStorageProvider(component)
          .get());
    }

    /**
     * Sets six members. The charm helper is created between the view model factory and the shared
     * dependency.
     */
    private FragmentUserProfile injectFragmentUserProfile(FragmentUserProfile instance) {
      UserProfileFragment_MembersInjector.injectProfiles(instance,
          AppComponentImpl.profileRepositoryProvider(component).get());
      UserProfileFragment_MembersInjector.injectHelper(instance,
          AppComponentImpl.navigationHelperProvider(component).get());
      UserProfileFragment_MembersInjector.injectLifecycle(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      UserProfileFragment_MembersInjector.injectUtil(instance, charmHelper());
      UserProfileFragment_MembersInjector.injectAdapter(instance,
          AppComponentImpl.sharedDependencyProvider(component).get());
      UserProfileFragment_MembersInjector.injectSheets(instance,
          (InfoSheetsManager) AppComponentImpl.infoSheetManagerProvider(component).get());
      return instance;
    }

    @Override
    public void inject(FragmentUserProfile arg0) {
      injectFragmentUserProfile(arg0);
    }
  }

  // The group profile receives the navigation helper before the view model factory.
  private static final class GroupProfileInjector implements ActivityGroupProfileSubcomponent {
    private final GroupProfileInjector self = this;

    private final AppComponentImpl component;

    private GroupProfileInjector(AppComponentImpl component, ActivityGroupProfile arg0) {
      this.component = component;
    }

    private ActivityGroupProfile injectActivityGroupProfile(ActivityGroupProfile instance) {
      ActivityGroupProfile_MembersInjector.injectFormatter(instance,
          AppComponentImpl.navigationHelperProvider(component).get());
      ActivityGroupProfile_MembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      return instance;
    }

    @Override
    public void inject(ActivityGroupProfile arg0) {
      injectActivityGroupProfile(arg0);
    }
  }

  // The news feed receives the view model factory first, then the navigation helper.
  private static final class NewsFeedActivityInjector implements NewsFeedActivitySubcomponent {
    private final NewsFeedActivityInjector self = this;

    private final AppComponentImpl component;

    private NewsFeedActivityInjector(AppComponentImpl component, NewsFeedActivity arg0) {
      this.component = component;
    }

    private NewsFeedActivity injectNewsFeedActivity(NewsFeedActivity instance) {
      NewsFeedActivityMembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get());
      NewsFeedActivityMembersInjector.injectNewsFeedUtil(instance,
          AppComponentImpl.navigationHelperProvider(component).get());
      return instance;
    }

    @Override
    public void inject(NewsFeedActivity arg0) {
      injectNewsFeedActivity(arg0);
    }
  }

    /**
     * The dialog passed to the constructor is not stored. Only the component reference survives
     * construction.
     */
    private static final class DialogInjector implements DialogSubcomponent {
        private final DialogInjector dialogInjector = this;

        private final AppComponentImpl component;

        private DialogInjector(AppComponentImpl component, ContactBottomSheetDialog dialog) {
            this.component = component;
        }

        /**
         * Sets no members, so an ContactBottomSheetDialog gets none of its fields from this subcomponent.
         */
        @Override
        public void inject(ContactBottomSheetDialog dialog) {

        }
    }

    private static final class BottomSheetSubcomponentFactory implements BottomSheetSubcomponent.Builder {
        private final AppComponentImpl component;

        private BottomSheetSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public BottomSheetSubcomponent create(ContactableBottomSheetDialogFragment dialog) {
            Preconditions.checkNotNull(dialog);
            return new BottomSheetInjector(component, dialog);
        }
    }

    private static final class PagesSubcomponentFactory implements PagesFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private PagesSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PagesFragmentSubcomponent create(FragmentPageContainer container) {
            Preconditions.checkNotNull(container);
            return new PagesFragmentInjector(component, container);
        }
    }

    /**
     * Injects ActivityMain. It also builds a per-injector activity component factory, which the
     * other injectors in this class do not need.
     */
    private static final class MainActivityInjector implements ActivityMainSubcomponent {
        private final AppComponentImpl component;

        private ActivityComponentProvider activityComponentProvider;

        private Provider activityComponentFactory;

        private final MainActivityInjector mainActivityInjector = this;

        private MainActivityInjector(AppComponentImpl component, ActivityMain main) {
            this.component = component;

            initialize(main);
        }

        /**
         * Runs once from the constructor. Both fields hold providers, not resolved objects, so
         * nothing is fetched from the component until injectMain calls get().
         */
        private void initialize(final ActivityMain main) {
            // The same messageManager provider also feeds injectMessageManager below. The activity
            // component provider and the activity share that binding rather than receiving
            // separate sources.
            this.activityComponentProvider = ActivityComponentProvider.create(AppComponentImpl.messageManager(component), AppComponentImpl.infoSheetManager(component));
            this.activityComponentFactory = ActivityComponentFactoryImpl.createProvider(activityComponentProvider);
        }

        /**
         * Each provider result is cast to the member's declared type. If a binding supplies some
         * other type, injection fails here with ClassCastException instead of at first use inside
         * the activity.
         */
        private ActivityMain injectMain(ActivityMain instance) {
            MainActivityMembersInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            MainActivityMembersInjector.injectServiceManager(instance, ((NorverexEnvironment) AppComponentImpl.norverexEnvironment(component).get()));
            MainActivityMembersInjector.injectLoginManager(instance, ((LoginController) AppComponentImpl.loginController(component).get()));
            // Resolved from the provider built in initialize, not from the app component directly.
            MainActivityMembersInjector.injectActivityComponentFactory(instance, ((ActivityComponentFactoryImpl) activityComponentFactory.get()));
            MainActivityMembersInjector.injectUtilHelper(instance, ((DeepLinkRouter) AppComponentImpl.deepLinkRouter(component).get()));
            MainActivityMembersInjector.injectSubscriptionManager(instance, ((GroupListRepo) AppComponentImpl.groupListRepo(component).get()));
            MainActivityMembersInjector.injectGroupController(instance, ((GroupService) AppComponentImpl.groupController(component).get()));
            MainActivityMembersInjector.injectProfileManager(instance, ((ProfileStateSource) AppComponentImpl.profileRepository(component).get()));
            MainActivityMembersInjector.injectMessageManager(instance, ((UnreadCountersRepo) AppComponentImpl.messageManager(component).get()));
            // This accessor returns the helper itself rather than a Provider, so no get() or cast
            // is involved.
            MainActivityMembersInjector.injectCreditPurchaseHelper(instance, AppComponentImpl.creditPurchaseHelper(component));
            MainActivityMembersInjector.injectConnectionManager(instance, ((ServerEventController) AppComponentImpl.serverEventController(component).get()));
            // A new UmbDialogs is built on every call. Injecting the same activity twice leaves it
            // with a different dialog manager than the first time.
            MainActivityMembersInjector.injectDialogManager(instance, createUmbDialogs());
            MainActivityMembersInjector.injectDialogQueue(instance, ((DialogQueueController) AppComponentImpl.dialogQueue(component).get()));
            return instance;
        }

        /**
         * Fetches seven dependencies from the component and passes them positionally. Their order
         * must match the UmbDialogs constructor's parameter order, and each cast must match that
         * parameter's type.
         */
        private UmbDialogs createUmbDialogs() {
            return new UmbDialogs(AppComponentImpl.infoSheetCallbacks(component).get(), AppComponentImpl.deepLinkRouter(component).get(), AppComponentImpl.storageProvider(component).get(), ((DialogQueueController) AppComponentImpl.dialogQueue(component).get()), AppComponentImpl.umbDataStore(component).get(), AppComponentImpl.scopeProvider(component).get(), AppComponentImpl.coroutineDispatcher(component).get());
        }

        @Override
        public void inject(ActivityMain main) {
            injectMain(main);
        }
    }

    /**
     * Injects only the view model factory into the podium fragment. The fragment passed to the
     * constructor is not kept.
     */
    private static final class LeaderboardFragmentInjector implements LeaderboardsFragmentSubcomponent2 {
        private final LeaderboardFragmentInjector leaderboardFragmentInjector = this;

        private final AppComponentImpl component;

        private LeaderboardFragmentInjector(AppComponentImpl component,
                LeaderboardPodiumFragment fragment) {
            this.component = component;
        }

        private LeaderboardPodiumFragment injectLeaderboardPodiumFragment(
                LeaderboardPodiumFragment instance) {
            LeaderboardsFragmentInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            return instance;
        }

        @Override
        public void inject(LeaderboardPodiumFragment fragment) {
            injectLeaderboardPodiumFragment(fragment);
        }
    }

    /**
     * Serves FragmentSubscriberLeaderboardDrillDown. It fills an AvatarUtil and the view model
     * factory through LeaderboardsHeaderInjector.
     */
    private static final class LeaderboardsFragmentJInjector implements LeaderboardsFragmentSubcomponent {
        private final LeaderboardsFragmentJInjector leaderboardsFragmentJInjector = this;

        private final AppComponentImpl component;

        private LeaderboardsFragmentJInjector(AppComponentImpl component,
                FragmentSubscriberLeaderboardDrillDown fragment) {
            this.component = component;
        }

        /**
         * Returns a fresh AvatarUtil on each call, wrapping whatever the charmRepo provider yields
         * at that moment. Each injection therefore gets its own AvatarUtil.
         */
        private AvatarUtil createCharmUtil() {
            return new AvatarUtil(((CharmRepo) AppComponentImpl.charmRepo(component).get()));
        }

        private FragmentSubscriberLeaderboardDrillDown injectFragmentSubscriberLeaderboardDrillDown(
                FragmentSubscriberLeaderboardDrillDown instance) {
            LeaderboardsHeaderInjector.injectList(instance, createCharmUtil());
            LeaderboardsHeaderInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            return instance;
        }

        @Override
        public void inject(FragmentSubscriberLeaderboardDrillDown fragment) {
            injectFragmentSubscriberLeaderboardDrillDown(fragment);
        }
    }

    /**
     * Serves GroupLeaderboardFragment. It fills the same pair of members as the drill-down
     * injector, but through LeaderboardsListInjector.
     */
    private static final class LeaderboardsFragmentEInjector implements LeaderboardFragmentSubcomponent {
        private final LeaderboardsFragmentEInjector leaderboardsFragmentEInjector = this;

        private final AppComponentImpl component;

        private LeaderboardsFragmentEInjector(AppComponentImpl component,
                GroupLeaderboardFragment fragment) {
            this.component = component;
        }

        /**
         * Same construction as the drill-down injector's helper. Each injector keeps its own copy,
         * so a change to how AvatarUtil is built has to be made in all three leaderboard
         * injectors.
         */
        private AvatarUtil createCharmUtil() {
            return new AvatarUtil(((CharmRepo) AppComponentImpl.charmRepo(component).get()));
        }

        private GroupLeaderboardFragment injectGroupLeaderboardFragment(
                GroupLeaderboardFragment instance) {
            LeaderboardsListInjector.injectList(instance, createCharmUtil());
            LeaderboardsListInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            return instance;
        }

        @Override
        public void inject(GroupLeaderboardFragment fragment) {
            injectGroupLeaderboardFragment(fragment);
        }
    }

    /**
     * Serves LeaderboardsFragment through LeaderboardsDetailInjector. It sets the view model
     * factory before the AvatarUtil, the reverse of the other two leaderboard injectors.
     */
    private static final class LeaderboardsFragmentGInjector implements com.norverex.android.di.LeaderboardFragmentInjector {
        private final LeaderboardsFragmentGInjector leaderboardsFragmentGInjector = this;

        private final AppComponentImpl component;

        private LeaderboardsFragmentGInjector(AppComponentImpl component, LeaderboardsFragment fragment) {
            this.component = component;
        }

        private AvatarUtil createCharmUtil() {
            return new AvatarUtil(((CharmRepo) AppComponentImpl.charmRepo(component).get()));
        }

        private LeaderboardsFragment injectLeaderboardsFragment(
                LeaderboardsFragment instance) {
            LeaderboardsDetailInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            LeaderboardsDetailInjector.injectList(instance, createCharmUtil());
            return instance;
        }

        @Override
        public void inject(LeaderboardsFragment fragment) {
            injectLeaderboardsFragment(fragment);
        }
    }

    /**
     * Supplies the stage admin screen with the view model factory and the contactable screen
     * registry.
     */
    private static final class StageAdminActivityInjector implements StageAdminActivitySubcomponent {
        private final StageAdminActivityInjector stageAdminActivityInjector = this;

        private final AppComponentImpl component;

        private StageAdminActivityInjector(AppComponentImpl component, StageAdminActivity activity) {
            this.component = component;
        }

        private StageAdminActivity injectStageAdminActivity(StageAdminActivity instance) {
            StageAdminInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            StageAdminInjector.injectSettings(instance, ((ContactableScreenRegistry) AppComponentImpl.contactableScreenRegistry(component).get()));
            return instance;
        }

        @Override
        public void inject(StageAdminActivity activity) {
            injectStageAdminActivity(activity);
        }
    }

    /**
     * Supplies five members to the authentication screen. They come from the auth, server
     * selection, group role cache and Adjust tracker bindings, plus the view model factory.
     */
    private static final class AuthenticateActivityInjector implements AuthenticateActivitySubcomponent {
        private final AuthenticateActivityInjector authenticateActivityInjector = this;

        private final AppComponentImpl component;

        private AuthenticateActivityInjector(AppComponentImpl component,
                ActivityAuthenticate activity) {
            this.component = component;
        }

        private ActivityAuthenticate injectActivityAuthenticate(ActivityAuthenticate instance) {
            ActivityAuthenticateMembersInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            ActivityAuthenticateMembersInjector.injectFacebookCallbackManager(instance, AppComponentImpl.authClient(component).get());
            ActivityAuthenticateMembersInjector.injectServerSelection(instance, ((ServerSelection) AppComponentImpl.serverSelection(component).get()));
            // The member filled through injectViewUtils receives a GroupRoleCacheFactory.
            ActivityAuthenticateMembersInjector.injectContactableCacheFactory(instance, ((GroupRoleCacheFactory) AppComponentImpl.groupRoleCache(component).get()));
            ActivityAuthenticateMembersInjector.injectAdjustWrapper(instance, AppComponentImpl.adjustTracker(component).get());
            return instance;
        }

        @Override
        public void inject(ActivityAuthenticate activity) {
            injectActivityAuthenticate(activity);
        }
    }

    /**
     * The activity argument is not stored.
     */
    private static final class SplashActivityInjector implements ActivitySplashSubcomponent {
        private final SplashActivityInjector splashActivityInjector = this;

        private final AppComponentImpl component;

        private SplashActivityInjector(AppComponentImpl component, ActivitySplash activity) {
            this.component = component;
        }

        /**
         * Sets no members on ActivitySplash.
         */
        @Override
        public void inject(ActivitySplash activity) {

        }
    }

    /**
     * Supplies only the view model factory to the group stats fragment.
     */
    private static final class GroupStatsFragmentInjector implements GroupStatsFragmentSubcomponent {
        private final GroupStatsFragmentInjector groupStatsFragmentInjector = this;

        private final AppComponentImpl component;

        private GroupStatsFragmentInjector(AppComponentImpl component, GroupStatsFragment fragment) {
            this.component = component;
        }

        private GroupStatsFragment injectGroupStatsFragment(GroupStatsFragment instance) {
            StatsFragmentInjector.injectViewModelFactory(instance, ((ViewModelProvider.Factory) AppComponentImpl.viewModelFactoryProvider(component).get()));
            return instance;
        }

        @Override
        public void inject(GroupStatsFragment fragment) {
            injectGroupStatsFragment(fragment);
        }
    }

    /**
     * Creates one subcomponent per PalFirebaseMessagingService instance it is called with.
     * Repeated calls never reuse an earlier subcomponent.
     */
    private static final class FirebaseMessagingSubcomponentFactory implements PalFirebaseMessagingServiceSubcomponent.Builder {
        private final AppComponentImpl component;

        private FirebaseMessagingSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PalFirebaseMessagingServiceSubcomponent create(PalFirebaseMessagingService service) {
            Preconditions.checkNotNull(service);
            return new FirebaseServiceComponentImpl(component, service);
        }
    }

    /**
     * Builds a new upload service injector for every service instance passed in.
     */
    private static final class MultiMediaUploadSubcomponentFactory implements MultiMediaUploadServiceSubcomponent.Builder {
        private final AppComponentImpl component;

        private MultiMediaUploadSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MultiMediaUploadServiceSubcomponent create(MultiMediaUploadService service) {
            Preconditions.checkNotNull(service);
            return new MultiMediaUploadServiceInjector(component, service);
        }
    }

    /**
     * Builds a new NorverexService injector for every service instance passed in.
     */
    private static final class NorverexServiceSubcomponentFactory implements NorverexServiceSubcomponent.NorverexServiceSubcomponentBuilder {
        private final AppComponentImpl component;

        private NorverexServiceSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public NorverexServiceSubcomponent create(NorverexService service) {
            Preconditions.checkNotNull(service);
            return new CoreServiceInjector(component, service);
        }
    }

    private static final class GroupCategorySubcomponentFactory implements GroupCategorySubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupCategorySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupCategorySubcomponent create(GroupCategoryFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupCategoryInjector(component, fragment);
        }
    }

    private static final class PersonalLineupSubcomponentFactory implements PersonalLineupActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private PersonalLineupSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PersonalLineupActivitySubcomponent create(ActivityPersonalLineup activity) {
            Preconditions.checkNotNull(activity);
            return new PersonalLineupInjector(component, activity);
        }
    }

    /**
     * This implements the injector's Factory interface, where the other factories implement a
     * Builder. It is called the same way, through create.
     */
    private static final class SubscriberRoleSummarySubcomponentFactory implements ActivitySubscriberRoleSummaryInjector.Factory {
        private final AppComponentImpl component;

        private SubscriberRoleSummarySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySubscriberRoleSummaryInjector create(ActivitySubscriberRoleSummary activity) {
            Preconditions.checkNotNull(activity);
            return new SubscriberRoleSummaryInjector(component, activity);
        }
    }

    private static final class ManageGroupRoleSubcomponentFactory implements ManageGroupRoleSubcomponent.Builder {
        private final AppComponentImpl component;

        private ManageGroupRoleSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ManageGroupRoleSubcomponent create(ActivityManageGroupRole activity) {
            Preconditions.checkNotNull(activity);
            return new ManageGroupRoleInjector(component, activity);
        }
    }

    private static final class WolfDJSettingsSubcomponentFactory implements WolfDJSettingsSubcomponent.Builder {
        private final AppComponentImpl component;

        private WolfDJSettingsSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public WolfDJSettingsSubcomponent create(WolfDJSettingsActivity activity) {
            Preconditions.checkNotNull(activity);
            return new WolfDJSettingsInjector(component, activity);
        }
    }

    /**
     * A new DjDeckInjector2 is built for every fragment passed in.
     */
    private static final class DjDeckSubcomponentFactory2 implements DjDeckSubcomponent.Factory {
        private final AppComponentImpl component;

        private DjDeckSubcomponentFactory2(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DjDeckSubcomponent create(DJDeckFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new DjDeckInjector2(component, fragment);
        }
    }

    /**
     * A new injector is built for every intercepted notification activity passed in.
     */
    private static final class NotificationClickSubcomponentFactory implements NotificationClickInterceptorSubcomponent.NotificationClickInterceptorSubcomponentBuilder {
        private final AppComponentImpl component;

        private NotificationClickSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public NotificationClickInterceptorSubcomponent create(NotificationClickInterceptorActivity activity) {
            Preconditions.checkNotNull(activity);
            return new NotificationClickInterceptorInjector(component, activity);
        }
    }

    private static final class UserProfileSubcomponentFactory implements UserProfileFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private UserProfileSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public UserProfileFragmentSubcomponent create(FragmentWolfstarProfileTab fragment) {
            Preconditions.checkNotNull(fragment);
            return new UserProfileInjector(component, fragment);
        }
    }

    private static final class TippingMoreSubcomponentFactory implements TippingMoreActivitySubcomponent.TippingMoreActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private TippingMoreSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public TippingMoreActivitySubcomponent create(TippingMoreActivity activity) {
            Preconditions.checkNotNull(activity);
            return new TippingMoreInjector(component, activity);
        }
    }

    private static final class SoundPickerSubcomponentFactory implements SoundPickerFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private SoundPickerSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SoundPickerFragmentSubcomponent create(SoundPickerFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SoundPickerInjector(component, fragment);
        }
    }

    /**
     * The fragment and activity variants of the sound configuration screen each have their own
     * factory and injector type.
     */
    private static final class SoundConfigurationFragmentSubcomponentFactory implements SoundConfigurationFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private SoundConfigurationFragmentSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SoundConfigurationFragmentSubcomponent create(SoundConfigurationFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SoundConfigurationFragmentInjector(component, fragment);
        }
    }

    private static final class SoundConfigurationActivitySubcomponentFactory implements SoundConfigurationActivitySubcomponent.SoundConfigurationActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private SoundConfigurationActivitySubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SoundConfigurationActivitySubcomponent create(SoundConfigurationActivity activity) {
            Preconditions.checkNotNull(activity);
            return new SoundConfigurationInjector(component, activity);
        }
    }

    /**
     * Builds the injector for DebugPreferencesFragment, bound to this component.
     */
    private static final class PreferencesSubcomponentFactory implements PreferencesSubcomponent2.Builder {
        private final AppComponentImpl component;

        private PreferencesSubcomponentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesSubcomponent2 create(DebugPreferencesFragment fragment) {
            // checkNotNull throws NullPointerException for a null fragment. A missing target
            // therefore fails here, before any injector is created, rather than later inside
            // inject. Every factory below follows the same check-then-construct rule.
            Preconditions.checkNotNull(fragment);
            return new PreferencesSettingsMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ContentLanguageFragment, which sets the application and the settings
     * data store.
     */
    private static final class PreferencesFragmentFactory implements com.norverex.android.di.PreferenceFragmentInjector.Factory {
        private final AppComponentImpl component;

        private PreferencesFragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.PreferenceFragmentInjector create(ContentLanguageFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ChatPreferencesMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for SpamFilterPreferenceFragment, bound to this component.
     */
    private static final class ServerSelectionFactory implements PreferencesFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private ServerSelectionFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesFragmentSubcomponent create(SpamFilterPreferenceFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new SpamFilterPreferencesMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for AudioStageFragment, bound to this component.
     */
    private static final class PreferencesDetailFactory implements PreferencesSubcomponent.Builder {
        private final AppComponentImpl component;

        private PreferencesDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesSubcomponent create(AudioStageFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new DataStorePreferencesMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupModifyFragment through groupModifyBuilder rather than a create
     * method.
     */
    private static final class GroupChangeModifyFactory implements GroupModifySubcomponent.GroupModifySubcomponentBuilder {
        private final AppComponentImpl component;

        private GroupChangeModifyFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupModifySubcomponent create(GroupModifyFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ModifyGroupMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupCreateFragment, bound to this component.
     */
    private static final class GroupChangeCreateFactory implements CreateGroupSubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupChangeCreateFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public CreateGroupSubcomponent create(GroupCreateFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new CreateGroupMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupProfileFragment, bound to this component.
     */
    private static final class GroupProfileFactory implements GroupProfileSubcomponent.GroupProfileSubcomponentBuilder {
        private final AppComponentImpl component;

        private GroupProfileFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupProfileSubcomponent create(GroupProfileFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupProfileMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for UserProfileFragment, bound to this component.
     */
    private static final class UserProfileDetailFactory implements UserProfileSubcomponent.Builder {
        private final AppComponentImpl component;

        private UserProfileDetailFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public UserProfileSubcomponent create(UserProfileFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new UserProfileMembersInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for HomeFragment, bound to this component.
     */
    private static final class FragmentFactory implements GuiFragmentInjector.Factory {
        private final AppComponentImpl component;

        private FragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GuiFragmentInjector create(HomeFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new FragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ServerSelectionFragment, bound to this component.
     */
    private static final class ServerSelectionFragmentFactory implements ServerSelectionInjector.Builder {
        private final AppComponentImpl component;

        private ServerSelectionFragmentFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ServerSelectionInjector create(ServerSelectionFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new ServerSelectionFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ServerSelectionDialog, bound to this component.
     */
    private static final class ServerSelectionDialogFactory implements ServerSelectionDialogSubcomponent.Builder {
        private final AppComponentImpl component;

        private ServerSelectionDialogFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ServerSelectionDialogSubcomponent create(ServerSelectionDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ServerSelectionDialogInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for PersonalizationActivity, bound to this component.
     */
    private static final class PersonalizationInjectorFactory implements PersonalizationActivitySubcomponent.Factory {
        private final AppComponentImpl component;

        private PersonalizationInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PersonalizationActivitySubcomponent create(PersonalizationActivity activity) {
            Preconditions.checkNotNull(activity);
            return new PersonalizationActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityEasterEgg, bound to this component.
     */
    private static final class EasterEggInjector implements EasterEggActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private EasterEggInjector(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public EasterEggActivitySubcomponent create(ActivityEasterEgg activity) {
            Preconditions.checkNotNull(activity);
            return new EasterEggActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivitySearchForStageHost, bound to this component.
     */
    private static final class StageHostInjectorFactory implements ActivitySearchForStageHostSubcomponent.ActivitySearchForStageHostSubcomponentBuilder {
        private final AppComponentImpl component;

        private StageHostInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySearchForStageHostSubcomponent create(ActivitySearchForStageHost activity) {
            Preconditions.checkNotNull(activity);
            return new SearchForStageHostInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityMembers, bound to this component.
     */
    private static final class MembersInjectorFactory implements MembersSubcomponent.Builder {
        private final AppComponentImpl component;

        private MembersInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MembersSubcomponent create(ActivityMembers activity) {
            Preconditions.checkNotNull(activity);
            return new ActivityMembersInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityPreferences, bound to this component.
     */
    private static final class PreferencesActivityFactory implements ActivityPreferencesSubcomponent.Builder {
        private final AppComponentImpl component;

        private PreferencesActivityFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityPreferencesSubcomponent create(ActivityPreferences activity) {
            Preconditions.checkNotNull(activity);
            return new PreferencesActivityInjector2(component, activity);
        }
    }

    /**
     * Builds the injector for FragmentMyCharms, bound to this component.
     */
    private static final class MyCharmsInjectorFactory implements MyCharmsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private MyCharmsInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public MyCharmsFragmentSubcomponent create(FragmentMyCharms fragment) {
            Preconditions.checkNotNull(fragment);
            return new MyCharmsFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ConfirmEndStageDialog, bound to this component.
     */
    private static final class AudioStageChatFactory implements AudioStageSubcomponent.Builder {
        private final AppComponentImpl component;

        private AudioStageChatFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AudioStageSubcomponent create(ConfirmEndStageDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ConfirmEndStageInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for ConfirmLeaveStageDialog, bound to this component.
     */
    private static final class AudioStageFactory implements ConfirmLeaveStageSubcomponent.Builder {
        private final AppComponentImpl component;

        private AudioStageFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ConfirmLeaveStageSubcomponent create(ConfirmLeaveStageDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new ConfirmLeaveStageInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for RemoveContactConfirmationDialog, bound to this component.
     */
    private static final class RemoveContactDialogFactory implements RemoveContactConfirmationDialogInjector.Factory {
        private final AppComponentImpl component;

        private RemoveContactDialogFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public RemoveContactConfirmationDialogInjector create(RemoveContactConfirmationDialog dialog) {
            Preconditions.checkNotNull(dialog);
            return new RemoveContactDialogInjector(component, dialog);
        }
    }

    /**
     * Builds the injector for FragmentUserProfile, bound to this component.
     */
    private static final class FragmentUserProfileFactory implements FragmentUserProfileSubcomponent.FragmentUserProfileSubcomponentBuilder {
        private final AppComponentImpl component;

        private FragmentUserProfileFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public FragmentUserProfileSubcomponent create(FragmentUserProfile fragment) {
            Preconditions.checkNotNull(fragment);
            return new UserProfileFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ActivityGroupProfile, bound to this component.
     */
    private static final class GroupProfileActivityFactory implements ActivityGroupProfileSubcomponent.ActivityGroupProfileSubcomponentBuilder {
        private final AppComponentImpl component;

        private GroupProfileActivityFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityGroupProfileSubcomponent create(ActivityGroupProfile activity) {
            Preconditions.checkNotNull(activity);
            return new GroupProfileInjector(component, activity);
        }
    }

    /**
     * Builds the injector for NewsFeedActivity, bound to this component.
     */
    private static final class NewsFeedFactory implements NewsFeedActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private NewsFeedFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public NewsFeedActivitySubcomponent create(NewsFeedActivity activity) {
            Preconditions.checkNotNull(activity);
            return new NewsFeedActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityMain, bound to this component.
     */
    private static final class MainActivityFactory implements ActivityMainSubcomponent.Builder {
        private final AppComponentImpl component;

        private MainActivityFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityMainSubcomponent create(ActivityMain activity) {
            Preconditions.checkNotNull(activity);
            return new MainActivityInjector(component, activity);
        }
    }

    /**
     * Builds the podium injector, which sets only the view model factory.
     */
    private static final class LeaderboardInjectorFactory implements LeaderboardsFragmentSubcomponent2.Builder {
        private final AppComponentImpl component;

        private LeaderboardInjectorFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardsFragmentSubcomponent2 create(LeaderboardPodiumFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new LeaderboardFragmentInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for FragmentSubscriberLeaderboardDrillDown, bound to this component.
     */
    private static final class LeaderboardDrillFactory implements LeaderboardsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private LeaderboardDrillFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardsFragmentSubcomponent create(FragmentSubscriberLeaderboardDrillDown fragment) {
            Preconditions.checkNotNull(fragment);
            return new LeaderboardsFragmentJInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for GroupLeaderboardFragment, bound to this component.
     */
    private static final class LeaderboardEntryFactory implements LeaderboardFragmentSubcomponent.LeaderboardFragmentSubcomponentBuilder {
        private final AppComponentImpl component;

        private LeaderboardEntryFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardFragmentSubcomponent create(GroupLeaderboardFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new LeaderboardsFragmentEInjector(component, fragment);
        }
    }

    /**
     * Builds a LeaderboardsFragmentComponentImpl for LeaderboardsFragment rather than a plain
     * members injector.
     */
    private static final class LeaderboardGroupFactory implements LeaderboardsFragmentComponent.Factory {
        private final AppComponentImpl component;

        private LeaderboardGroupFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public LeaderboardsFragmentComponent create(LeaderboardsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new LeaderboardsFragmentGInjector(component, fragment);
        }
    }

    /**
     * Builds the injector for ActivityLeaderboardDrillDown, bound to this component.
     */
    private static final class LeaderboardDrillDownFactory implements ActivityLeaderboardDrillDownSubcomponent.ActivityLeaderboardDrillDownSubcomponentBuilder {
        private final AppComponentImpl component;

        private LeaderboardDrillDownFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivityLeaderboardDrillDownSubcomponent create(ActivityLeaderboardDrillDown activity) {
            Preconditions.checkNotNull(activity);
            return new LeaderboardDrillDownInjector(component, activity);
        }
    }

    /**
     * Builds the injector for ActivityExoVideoPlayer, bound to this component.
     */
    private static final class ExoVideoPlayerFactory implements ExoVideoPlayerActivitySubcomponent.Factory {
        private final AppComponentImpl component;

        private ExoVideoPlayerFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ExoVideoPlayerActivitySubcomponent create(ActivityExoVideoPlayer activity) {
            Preconditions.checkNotNull(activity);
            return new ExoVideoPlayerInjector(component, activity);
        }
    }

    /**
     * Builds the injector for StageAdminActivity, bound to this component.
     */
    private static final class StageAdminFactory implements StageAdminActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private StageAdminFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public StageAdminActivitySubcomponent create(StageAdminActivity activity) {
            Preconditions.checkNotNull(activity);
            return new StageAdminActivityInjector(component, activity);
        }
    }

    /**
     * Builds the injector for GroupStatsFragment, bound to this component.
     */
    private static final class GroupStatsFactory implements GroupStatsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private GroupStatsFactory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupStatsFragmentSubcomponent create(GroupStatsFragment fragment) {
            Preconditions.checkNotNull(fragment);
            return new GroupStatsFragmentInjector(component, fragment);
        }
    }
    private static final class InjectorSubcomponent62Factory implements DialogSubcomponentTwo.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent62Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponentTwo create(LeaveGroupDialog instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new GroupDialogInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent63Factory implements ChatsFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent63Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ChatsFragmentSubcomponent create(FragmentChats instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new ChatsInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent64Factory implements GroupsSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent64Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupsSubcomponent create(FragmentGroups instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new GroupsInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent65Factory implements EditHistoryFragmentSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent65Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public EditHistoryFragmentSubcomponent create(EditHistoryDialogFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new EditHistoryInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent66Factory implements GroupLineupSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent66Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public GroupLineupSubcomponent create(GroupProfileLineupFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new GroupLineupInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent67Factory implements KeepAudioAliveServiceSubcomponent.KeepAudioAliveServiceSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent67Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public KeepAudioAliveServiceSubcomponent create(KeepAudioAliveService instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new KeepAudioAliveInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent69Factory implements PersonalLineupSubcomponent.PersonalLineupSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent69Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PersonalLineupSubcomponent create(FragmentPersonalLineup instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PersonalLineupInjector2(component, instance);
        }
    }

    private static final class InjectorSubcomponent70Factory implements ModifyEventSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent70Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ModifyEventSubcomponent create(GroupEventModifyFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new EventChangeModifyInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent71Factory implements CreateEventSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent71Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public CreateEventSubcomponent create(GroupEventCreateFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new CreateEventChangeInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent72Factory implements FragmentCharmInventorySubcomponent.FragmentCharmInventorySubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent72Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public FragmentCharmInventorySubcomponent create(FragmentCharmInventory instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new FragmentCharmInventoryInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent73Factory implements FragmentCharmDetailsSubcomponent.FragmentCharmDetailsSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent73Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public FragmentCharmDetailsSubcomponent create(FragmentCharmDetails instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new FragmentCharmDetailsInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent74Factory implements ContactableAvatarDialogInjector.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent74Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ContactableAvatarDialogInjector create(ContactableAvatarDialog instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new AvatarDialogInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent75Factory implements AppDialogInjector.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent75Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AppDialogInjector create(AddContactDialog instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new ContactDialogInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent76Factory implements ImageGalleryActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent76Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ImageGalleryActivitySubcomponent create(ImageGalleryActivity instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new ImageGalleryInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent77Factory implements ActivitySearchSubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent77Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public ActivitySearchSubcomponent create(ActivitySearch instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new SearchActivityInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent78Factory implements DjDeckFragmentSubcomponent.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent78Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DjDeckFragmentSubcomponent create(DjDeckFragment2 instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new DjDeckInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent79Factory implements StorePurchaseProductActivityInjector.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent79Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public StorePurchaseProductActivityInjector create(StorePurchaseProductActivity instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new StorePurchaseProductInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent80Factory implements StorePurchaseCreditActivitySubcomponent.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent80Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public StorePurchaseCreditActivitySubcomponent create(StorePurchaseCreditActivity instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new StorePurchaseCreditInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent81Factory implements FirstGroupGuideActivitySubcomponent.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent81Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public FirstGroupGuideActivitySubcomponent create(FirstGroupGuideActivity instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new FirstGroupGuideInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent82Factory implements PageActivitySubcomponent.PageActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent82Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PageActivitySubcomponent create(PageActivity instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PageActivityInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent42Factory implements PagesFragmentInjector2.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent42Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PagesFragmentInjector2 create(PagePickerFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PagesMembersInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent43Factory implements com.norverex.android.di.PreferencesFragmentInjector.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent43Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public com.norverex.android.di.PreferencesFragmentInjector create(NotificationPreferencesFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PreferencesMembersInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent44Factory implements PreferencesActivitySubcomponent.PreferencesActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent44Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesActivitySubcomponent create(ChatPreferencesFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PreferencesActivityInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent45Factory implements PreferenceDialogInjector.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent45Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferenceDialogInjector create(ChatWallpaperDialog instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PreferencesDialogInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent46Factory implements AchievementsFragmentSubcomponent.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent46Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public AchievementsFragmentSubcomponent create(AchievementsDirectoryFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new AchievementsFragmentInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent49Factory implements DialogSubcomponent.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent49Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponent create(ContactBottomSheetDialog instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new SettingsDialogInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent51Factory implements DialogSubcomponentThree.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent51Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponentThree create(MessageActionBottomSheet instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new MessageDialogInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent52Factory implements DialogSubcomponent4.DialogSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent52Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponent4 create(MessageTipDetailDialogFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new LifecycleDialogInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent54Factory implements FragmentSubcomponent.FragmentSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent54Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public FragmentSubcomponent create(ProfileEditFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new CharmFragmentInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent55Factory implements DialogSubcomponent3.Builder {
        private final AppComponentImpl component;

        private InjectorSubcomponent55Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponent3 create(ImageSendingOptionsDialog instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new ProgressDialogInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent58Factory implements BlockedActivitySubcomponent.BlockedActivitySubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent58Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public BlockedActivitySubcomponent create(BlockedListFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new BlockedDialogInjector(component, instance);
        }
    }
    private static final class InjectorSubcomponent59Factory implements PreferencesDialogSubcomponent.PreferencesDialogSubcomponentFactory {
        private final AppComponentImpl component;

        private InjectorSubcomponent59Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public PreferencesDialogSubcomponent create(GroupAlertDialogFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PreferencesDialogInjector3(component, instance);
        }
    }
    private static final class InjectorSubcomponent60Factory implements UserPreferencesDialogSubcomponent.UserPreferencesDialogSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent60Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public UserPreferencesDialogSubcomponent create(UrlBlacklistDialogFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PreferencesDialogInjector4(component, instance);
        }
    }
    private static final class InjectorSubcomponent68Factory implements SearchFragmentSubcomponent.Factory {
        private final AppComponentImpl component;

        private InjectorSubcomponent68Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public SearchFragmentSubcomponent create(SearchFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new SearchFragmentInjector(component, instance);
        }
    }

    private static final class InjectorSubcomponent53Factory implements DialogSubcomponent5.DialogSubcomponentFactory {
        private final AppComponentImpl component;

        private InjectorSubcomponent53Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponent5 create(AudioSlotActionBottomSheet instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new AudioSlotActionBottomSheetInjector(component, instance);
        }
    }

    // The audio slot sheet gets the dialog queue as the other bottom sheets do, then its own two members
    // through its members injector.
    private static final class AudioSlotActionBottomSheetInjector implements DialogSubcomponent5 {
        private final AppComponentImpl component;

        private AudioSlotActionBottomSheetInjector(AppComponentImpl component, AudioSlotActionBottomSheet instance) {
            this.component = component;
        }

        @Override
        public void inject(AudioSlotActionBottomSheet instance) {
            DialogQueueMembersInjector.injectDialogQueue(instance, AppComponentImpl.getAvatarLoader(component).get());
            DialogMembersInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
            DialogMembersInjector.injectSettingsStorage(instance, AppComponentImpl.settingsStorage(component).get());
        }
    }

    private static final class InjectorSubcomponent61Factory implements DialogSubcomponent2.DialogSubcomponentBuilder {
        private final AppComponentImpl component;

        private InjectorSubcomponent61Factory(AppComponentImpl component) {
            this.component = component;
        }

        @Override
        public DialogSubcomponent2 create(VerifyAccountDialogFragment instance) {
            dagger.internal.Preconditions.checkNotNull(instance);
            return new PreferencesChildDialogInjector2(component, instance);
        }
    }

    private static final class PreferencesActivityInjector2 implements ActivityPreferencesSubcomponent {
        private final AppComponentImpl component;

        private PreferencesActivityInjector2(AppComponentImpl component, ActivityPreferences activity) {
            this.component = component;
        }

        @Override
        public void inject(ActivityPreferences instance) {
            com.norverex.android.preferences.ActivityPreferencesInjector.injectViewModelFactory(instance, AppComponentImpl.viewModelFactoryProvider(component).get());
            com.norverex.android.preferences.ActivityPreferencesInjector.injectService(instance, AppComponentImpl.getServiceEnvironment(component).get());
            com.norverex.android.preferences.ActivityPreferencesInjector.injectServerSelection(instance, (ServerSelection) AppComponentImpl.serverSelectionModelProvider(component).get());
            com.norverex.android.preferences.ActivityPreferencesInjector.injectLogin(instance, AppComponentImpl.getLoginController(component).get());
            com.norverex.android.preferences.ActivityPreferencesInjector.injectProfile(instance, (ProfileStateSource) component.profileFactory.get());
        }
    }

    private static final class FirebaseServiceComponentImpl implements PalFirebaseMessagingServiceSubcomponent {
        private final AppComponentImpl component;

        private FirebaseServiceComponentImpl(AppComponentImpl component, PalFirebaseMessagingService service) {
            this.component = component;
        }

        @Override
        public void inject(PalFirebaseMessagingService instance) {
            com.norverex.android.firebase.PalFirebaseMessagingServiceMembersInjector.injectNotificationHandler(instance, (com.norverex.android.notification.NewsFeedNotificationController) component.notificationHandlerProvider.get());
            com.norverex.android.firebase.PalFirebaseMessagingServiceMembersInjector.injectLoginManager(instance, AppComponentImpl.getLoginController(component).get());
        }
    }
}
