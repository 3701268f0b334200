package com.norverex.android.di;

import com.norverex.android.NorverexApplication;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AdminPanelGatewayFactory;
import com.norverex.android.base.achievements.AchievementApiFactory;
import com.norverex.android.base.achievements.AchievementManagerFactory;
import com.norverex.android.base.groupevents.GroupEventsApiFactory;
import com.norverex.android.base.raisehands.RaiseHandsServiceFactory;
import com.norverex.android.base.subscriptions.SubscriptionManagerFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleAssignerFactory;
import com.norverex.android.gui.util.GroupRoleCacheFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleFetcherFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleListFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManagerFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRemoverFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleRepositoryFactory;
import com.norverex.android.base.subscriptions.grouprole.GroupRoleUpdaterFactory;
import com.norverex.android.base.util.ClipboardHelperFactory;
import com.norverex.android.chat.ChatInputPresenterFactory;
import com.norverex.android.chat.presentation.ChatPresenterAssistedFactory;
import com.norverex.android.chat.presentation.ChatPresenterFactory;
import com.norverex.android.datastore.DataStoreManagerFactory;
import com.norverex.android.dialogqueue.DialogQueueFactory;
import com.norverex.android.dialogqueue.DialogQueueSchedulerFactory;
import com.norverex.android.featureflags.FeatureFlagsFactory;
import com.norverex.android.gui.activity.viewmodel.MainViewModelFactory;
import com.norverex.android.gui.chat.ChatViewModelFactory;
import com.norverex.android.gui.chat.audiostage.AudioStagePresenterFactory;
import com.norverex.android.gui.chat.audiostage.AudioStageViewModelFactory;
import com.norverex.android.gui.chat.audiostage.StageParticipantsFactory;
import com.norverex.android.gui.chat.audiostage.StageTickerFactory;
import com.norverex.android.gui.chat.audiostage.StageTimerFactory;
import com.norverex.android.gui.chat.audiostage.StageUiFactory;
import com.norverex.android.gui.chat.audiostage.preferences.AudioPreferencesFactory;
import com.norverex.android.gui.group.change.create.CreateGroupFactory;
import com.norverex.android.gui.group.change.modify.ModifyGroupFactory;
import com.norverex.android.gui.group.change.stages.GroupStagesFactory;
import com.norverex.android.gui.group.event.GroupEventFactory;
import com.norverex.android.gui.group.profile.GroupAchievementsViewModelFactory;
import com.norverex.android.gui.group.profile.GroupProfileHeaderFactory;
import com.norverex.android.gui.group.profile.GroupProfileMemberSorterFactory;
import com.norverex.android.gui.group.profile.GroupProfileMembersViewModelFactory;
import com.norverex.android.gui.group.profile.GroupProfileViewModelFactory;
import com.norverex.android.gui.group.profile.stats.GroupStatsFormatterFactory;
import com.norverex.android.gui.group.profile.stats.GroupStatsHelperFactory;
import com.norverex.android.gui.group.profile.stats.GroupStatsLoaderFactory;
import com.norverex.android.gui.group.profile.stats.GroupStatsNavigatorFactory;
import com.norverex.android.gui.group.profile.stats.GroupStatsPresenterFactory;
import com.norverex.android.di.ServerSelectionFactory;
import com.norverex.android.gui.util.GroupRoleFormatterAssistedFactory;
import com.norverex.android.gui.util.GroupRoleFormatterFactory;
import com.norverex.android.gui.util.LinkHandlerFactory;
import com.norverex.android.gui.util.MessageSpanFormatterAssistedFactory;
import com.norverex.android.gui.util.MessageSpanFormatterFactory;
import com.norverex.android.gui.util.ProfileLauncherFactory;
import com.norverex.android.gui.util.audio.AudioPlayerFactory;
import com.norverex.android.gui.widget.WidgetViewModelFactory;
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileFactory;
import com.norverex.android.infosheets.InfoSheetsManagerFactory;
import com.norverex.android.notification.NotificationBuilderFactory;
import com.norverex.android.notification.NotificationPresenterFactory;
import com.norverex.android.preferences.ChatSettingsFactory;
import com.norverex.android.sound.SoundManagerFactory;
import com.norverex.android.util.VibratorFactory;
import com.norverex.android.util.analytics.AnalyticsTrackerFactory;
import com.norverex.android.util.message.MessageSenderFactory;
import com.norverex.android.webrtc.di.WebRtcModule;
import com.norverex.android.webrtc.di.WebRtcModuleClientFactory;
import com.norverex.android.webrtc.di.WebRtcModuleEngineFactory;
import com.norverex.core.model.message.MessageFormatterFactory;
import com.norverex.core.repositories.GroupCategoriesRepositoryFactory;
import com.norverex.core.sources.GroupCategoriesSourceFactory;
import com.norverex.core.sources.StageSourceFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import documents.DocumentPickerFactory;
import pickers.CameraPickerFactory;
import pickers.GalleryPickerFactory;
import soundplayer.SoundPlayerFactory;

/**
 * Holds the application-wide object graph, built once and then handed out through the interface
 * below.
 */
public final class DaggerAppComponent {

    /**
     * Keeps one Provider per binding. A factory stores the Provider references it is given when it
     * is created, so each field must be assigned before any factory that takes it is built.
     * Assigning a field later never reaches factories that already hold its earlier value.
     */
    private static final class AppComponentImpl implements NorverexApplicationComponent {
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
        private Provider messageRepositoryProvider;
        private Provider stageParticipantsProvider;
        private Provider userRepositoryProvider;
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
        private Provider contextProvider;
        private Provider dialogQueueProvider;
        private Provider vibratorProvider;
        private Provider applicationContextProvider;
        private Provider analyticsTrackerProvider;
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
        private MessageSpanFormatterFactory messageSpanFormatterFactory;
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
        private void initializeGroupAndChatProviders(AppModule appModule, DataModule dataModule,
                SupportModule supportModule, WebRtcModule webRtcModule, org.bradarex.apprtc.g_2 appRtcModule,
                NorverexApplication application) {
            // Left unwrapped, so nothing at this level caches what it yields. It is assigned first
            // because the two scoped group-event providers just below take it as an argument.
            groupEventsApiProvider = GroupEventsApiFactory.create(apiClientProvider, groupRepositoryProvider);
            // DoubleCheck.provider defers creation to the first get() and then returns that same
            // instance on every later call, across threads. Wrapped providers below therefore
            // behave as single instances within this component.
            groupEventsRepositoryProvider = DoubleCheck.provider(DataModuleGroupEventsRepositoryFactory.create(
                    dataModule, groupEventsApiProvider, groupEventsCacheProvider));
            groupEventsManagerProvider = DoubleCheck.provider(DataModuleGroupEventsManagerFactory.create(dataModule,
                    subscriberRepositoryProvider, groupRepositoryProvider, groupEventsCacheProvider,
                    groupEventsRepositoryProvider, groupEventsApiProvider));
            // Must be assigned before the view models near the end that read it; each receives
            // this scoped provider, so they all share one monitor.
            connectivityMonitorProvider = DoubleCheck.provider(AppModuleConnectivityMonitorFactory.create(appModule,
                    contextProvider));
            // Assigned before analytics, info sheets, the dialog queue scheduler and the audio
            // stage providers below, all of which take it. Moving it lower would hand them the
            // field's earlier value.
            dialogQueueProvider = DoubleCheck.provider(DialogQueueFactory.create(resourceProvider,
                    coroutineScopeProvider, preferencesProvider));
            analyticsTrackerProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(resourceProvider,
                    dialogQueueProvider, subscriberRepositoryProvider));
            // Unwrapped, so nothing here caches it. The presenter at the next scoped step receives
            // this provider rather than a built instance.
            notificationBuilderProvider = NotificationBuilderFactory.create(applicationContextProvider,
                    notificationChannelProvider);
            notificationDatabaseProvider = DoubleCheck.provider(DataModuleNotificationDatabaseFactory.create(
                    dataModule, contextProvider));
            // Read at 226, 239 and 412, so it must stay above all three.
            notificationManagerProvider = DoubleCheck.provider(AppModuleNotificationManagerFactory.create(appModule,
                    apiClientProvider, notificationDatabaseProvider, coroutineScopeProvider,
                    subscriberRepositoryProvider, groupRepositoryProvider, dispatchersProvider, featureConfigProvider,
                    analyticsProvider));
            notificationPresenterProvider = DoubleCheck.provider(NotificationPresenterFactory.create(contextProvider,
                    notificationBuilderProvider, notificationManagerProvider, analyticsProvider));
            infoSheetsDatabaseProvider = DoubleCheck.provider(DataModuleInfoSheetsDatabaseFactory.create(dataModule,
                    contextProvider));
            infoSheetsManagerProvider = DoubleCheck.provider(InfoSheetsManagerFactory.create(infoSheetsApiProvider,
                    infoSheetsDatabaseProvider, resourceProvider, groupRepositoryProvider, coroutineScopeProvider,
                    dispatchersProvider, dialogQueueProvider));
            dataStoreManagerProvider = DoubleCheck.provider(DataStoreManagerFactory.create(keyValueStoreProvider,
                    dispatchersProvider, coroutineScopeProvider));
            // The local and serverSelectionProvider are the same unwrapped object. Passing either
            // one to the feature flags factory gives it the same provider.
            ServerSelectionFactory serverSelectionFactory = ServerSelectionFactory.create(serverConfigProvider);
            serverSelectionProvider = serverSelectionFactory;
            featureFlagsProvider = DoubleCheck.provider(FeatureFlagsFactory.create(resourceProvider,
                    preferencesProvider, serverSelectionFactory, coroutineScopeProvider, dispatchersProvider));
            // Depends on both the dialog queue and the feature flags provider, so it has to follow
            // both assignments.
            dialogQueueSchedulerProvider = DoubleCheck.provider(DialogQueueSchedulerFactory.create(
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
            groupStatsDatabaseProvider = DoubleCheck.provider(DataModuleGroupStatsDatabaseFactory.create(dataModule,
                    databaseProvider));
            // The stats chain runs database, then repository, then loader and helper, then
            // presenter. Each step takes the provider built just before it, so the order cannot be
            // shuffled.
            groupStatsRepositoryProvider = AppModuleGroupStatsRepositoryFactory.create(appModule,
                    groupStatsDatabaseProvider, userProfileProvider, userSessionProvider);
            groupStatsLoaderProvider = GroupStatsLoaderFactory.create(groupStatsRepositoryProvider);
            groupStatsHelperProvider = GroupStatsHelperFactory.create(groupStatsRepositoryProvider);
            groupStatsFormatterProvider = GroupStatsFormatterFactory.create(resourceProvider);
            groupProfileLauncherProvider = AppModuleGroupProfileLauncherFactory.create(appModule, resourceProvider);
            // The local and groupStatsNavigatorProvider are one object. The presenter is handed
            // the local directly.
            GroupStatsNavigatorFactory groupStatsNavigatorFactory = GroupStatsNavigatorFactory.create(
                    groupProfileLauncherProvider);
            groupStatsNavigatorProvider = groupStatsNavigatorFactory;
            groupStatsPresenterProvider = GroupStatsPresenterFactory.create(groupStatsLoaderProvider,
                    groupStatsHelperProvider, groupStatsFormatterProvider, groupStatsNavigatorFactory,
                    groupStatsDatabaseProvider);
            // Scoped, and shared by the modify-group, audio stage, chat and achievements view
            // models below, so they all see one repository instance.
            groupProfileRepositoryProvider = DoubleCheck.provider(DataModuleGroupProfileRepositoryFactory.create(
                    dataModule, subscriberRepositoryProvider, apiClientProvider, groupRepositoryProvider,
                    analyticsProvider));
            groupSettingsProvider = DoubleCheck.provider(AppModuleGroupSettingsFactory.create(appModule,
                    apiClientProvider, preferencesProvider));
            groupControllerProvider = DoubleCheck.provider(AppModuleGroupControllerFactory.create(appModule,
                    apiClientProvider, preferencesProvider, analyticsProvider, applicationContextProvider,
                    userRepositoryProvider));
            // The categories source and repository are both scoped. Group stages, stage source and
            // group achievements below share the single repository built on this source.
            groupCategoriesSourceProvider = DoubleCheck.provider(GroupCategoriesSourceFactory.create(
                    databaseProvider));
            groupCategoriesRepositoryProvider = DoubleCheck.provider(GroupCategoriesRepositoryFactory.create(
                    groupCategoriesSourceProvider));
            groupStagesProvider = GroupStagesFactory.create(resourceProvider, apiClientProvider,
                    groupCategoriesRepositoryProvider);
            subscriptionManagerProvider = DoubleCheck.provider(SubscriptionManagerFactory.create(
                    subscriberRepositoryProvider, groupRepositoryProvider, databaseProvider, userProfileProvider,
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
            metadataDatabaseProvider = DoubleCheck.provider(DataModuleMetadataDatabaseFactory.create(dataModule,
                    contextProvider));
            metadataStorageProvider = DoubleCheck.provider(DataModuleMetadataStorageFactory.create(dataModule,
                    apiClientProvider, metadataDatabaseProvider));
            messageSenderProvider = DoubleCheck.provider(MessageSenderFactory.create(applicationContextProvider,
                    preferencesProvider, messageStoreProvider, messageServiceProvider, coroutineScopeProvider,
                    dispatchersProvider));
            // Uses the appRtcModule parameter. The result is wrapped so the whole component shares
            // one instance.
            rtcAudioManagerProvider = DoubleCheck.provider(org.bradarex.apprtc.h_2.a(appRtcModule, contextProvider));
            audioFocusProvider = AppModuleAudioFocusFactory.create(appModule, applicationContextProvider);
            audioPlayerProvider = AudioPlayerFactory.create(audioFocusProvider);
            stageDatabaseProvider = DoubleCheck.provider(DataModuleStageDatabaseFactory.create(dataModule));
            stageSourceProvider = DoubleCheck.provider(StageSourceFactory.create(stageDatabaseProvider,
                    groupCategoriesRepositoryProvider));
            stageUiProvider = StageUiFactory.create(applicationContextProvider);
            stageUiHelperProvider = DoubleCheck.provider(AppModuleStageUiHelperFactory.create(appModule,
                    stageUiProvider));
            // Filled in later, once the provider it stands for has been built
            stageControllerProvider = new DelegateFactory<>();
            // stageControllerProvider is still an unfilled DelegateFactory here. Calling get() on
            // it before setDelegate throws IllegalStateException, and setDelegate accepts only one
            // non-null delegate. This is fine because the DoubleCheck wrapper does not call the
            // factory, and so does not reach the delegate, until stageParticipantsProvider is
            // first asked for a value.
            stageParticipantsProvider = DoubleCheck.provider(StageParticipantsFactory.create(
                    stageControllerProvider));
            raiseHandsServiceProvider = RaiseHandsServiceFactory.create(apiClientProvider);
            webRtcEngineProvider = DoubleCheck.provider(WebRtcModuleEngineFactory.create(webRtcModule,
                    contextProvider));
            webRtcClientProvider = DoubleCheck.provider(WebRtcModuleClientFactory.create(webRtcModule,
                    coroutineScopeProvider, webRtcEngineProvider));
            // Unwrapped, and read again by the chat view model at 373.
            audioPreferencesProvider = AudioPreferencesFactory.create(audioStageSettingsStoreProvider);
            // The local and adminPanelGatewayProvider are one object. The audio stage view model
            // below is given the local.
            AdminPanelGatewayFactory adminPanelGatewayFactory = AdminPanelGatewayFactory.create(
                    subscriberRepositoryProvider, groupRepositoryProvider, raiseHandsServiceProvider,
                    groupServiceProvider);
            adminPanelGatewayProvider = adminPanelGatewayFactory;
            // Scoped, so the chat view model at 373 and the main view model at 412 obtain the same
            // audio stage instance through this provider. StageTimerFactory.create() and
            // StageTickerFactory.create() are passed inline and kept in no field, so nothing here
            // caches what they yield.
            audioStageViewModelProvider = DoubleCheck.provider(AudioStageViewModelFactory.create(contextProvider,
                    rtcAudioManagerProvider, audioPlayerProvider, userProfileProvider, userRepositoryProvider,
                    groupServiceProvider, groupProfileRepositoryProvider, stageSourceProvider, stageUiHelperProvider,
                    subscriptionManagerProvider, groupSettingsProvider, stageParticipantsProvider,
                    raiseHandsServiceProvider, analyticsProvider, userSessionProvider, groupRepositoryProvider,
                    preferencesProvider, webRtcClientProvider, databaseProvider, subscriberRepositoryProvider,
                    audioPreferencesProvider, coroutineScopeProvider, adminPanelGatewayFactory,
                    StageTimerFactory.create(), StageTickerFactory.create(), dialogQueueProvider,
                    audioStagePresenterProvider));
            // Must precede the sound manager at 329 and the chat presenter factory at 365, both of
            // which take it.
            vibratorProvider = DoubleCheck.provider(VibratorFactory.create(applicationContextProvider));
            soundManagerProvider = DoubleCheck.provider(SoundManagerFactory.create(applicationContextProvider,
                    vibratorProvider));
            soundPlayerProvider = SoundPlayerFactory.create(soundManagerProvider);
            clipboardHelperProvider = DoubleCheck.provider(ClipboardHelperFactory.create(applicationContextProvider));
            messageFormatterProvider = DoubleCheck.provider(MessageFormatterFactory.create(applicationContextProvider,
                    userRepositoryProvider, coroutineScopeProvider, dispatchersProvider));
            // The local and groupProfileHeaderProvider are one object. The members view model here
            // and the group profile view model at 418 both receive it.
            GroupProfileHeaderFactory groupProfileHeaderFactory = GroupProfileHeaderFactory.create(
                    groupServiceProvider);
            groupProfileHeaderProvider = groupProfileHeaderFactory;
            // GroupProfileMemberSorterFactory.create() is called again at 418. Neither call is
            // stored or wrapped, so no caching at this level ties the two together.
            groupProfileMembersViewModelProvider = GroupProfileMembersViewModelFactory.create(resourceProvider,
                    userRepositoryProvider, preferencesProvider, groupProfileLauncherProvider, groupControllerProvider,
                    groupServiceProvider, groupProfileHeaderFactory, GroupProfileMemberSorterFactory.create());
            // The typed field keeps the underlying factory. The provider built next wraps it as an
            // assisted factory provider, and that provider is what the chat presenter and chat
            // input presenter receive.
            messageSpanFormatterFactory = MessageSpanFormatterFactory.create(dispatchersProvider, userProfileProvider,
                    userSessionProvider, userRepositoryProvider, preferencesProvider);
            messageSpanFormatterProvider = MessageSpanFormatterAssistedFactory.createFactoryProvider(
                    messageSpanFormatterFactory);
            // Fetcher, updater, cache, manager, assigner, remover and list all feed the role
            // repository at 356, so every one must be assigned before it. Only the role database
            // and manager are scoped.
            groupRoleFetcherProvider = GroupRoleFetcherFactory.create(databaseProvider);
            groupRoleUpdaterProvider = GroupRoleUpdaterFactory.create(databaseProvider);
            groupRoleDatabaseProvider = DoubleCheck.provider(DataModuleGroupRoleDatabaseFactory.create(dataModule,
                    contextProvider));
            groupRoleCacheProvider = GroupRoleCacheFactory.create(groupRoleDatabaseProvider);
            groupRoleManagerProvider = DoubleCheck.provider(GroupRoleManagerFactory.create(databaseProvider,
                    subscriberRepositoryProvider, userProfileProvider, dispatchersProvider));
            groupRoleAssignerProvider = GroupRoleAssignerFactory.create(databaseProvider);
            groupRoleRemoverProvider = GroupRoleRemoverFactory.create(databaseProvider);
            GroupRoleListFactory groupRoleListFactory = GroupRoleListFactory.create(databaseProvider);
            groupRoleListProvider = groupRoleListFactory;
            // Unwrapped, and built only from the role parts above. The role formatter at 360
            // captures it.
            groupRoleRepositoryProvider = GroupRoleRepositoryFactory.create(groupRoleFetcherProvider,
                    groupRoleUpdaterProvider, groupRoleCacheProvider, groupRoleManagerProvider,
                    groupRoleAssignerProvider, groupRoleRemoverProvider, groupRoleListFactory, coroutineScopeProvider,
                    dispatchersProvider);
            // The role formatter provider must exist before 365, where the chat presenter factory
            // takes it.
            groupRoleFormatterFactory = GroupRoleFormatterFactory.create(groupRoleRepositoryProvider,
                    dispatchersProvider);
            groupRoleFormatterProvider = GroupRoleFormatterAssistedFactory.createFactoryProvider(
                    groupRoleFormatterFactory);
            // Read at 365 and again at 424, so it must stay above both. Moving it lower would pass
            // the field's earlier value to those factories.
            fileCacheProvider = DoubleCheck.provider(AppModuleFileCacheFactory.create(appModule, contextProvider));
            // Takes the span formatter and role formatter providers from 343 and 362. Its assisted
            // factory provider at 369 is then shared by the chat view model and the chat input
            // presenter.
            chatPresenterFactory = ChatPresenterFactory.create(resourceProvider, chatRepositoryProvider,
                    messageSpanFormatterProvider, groupRoleFormatterProvider, subscriptionManagerProvider,
                    messageRepositoryProvider, messageCacheProvider, messageServiceProvider, preferencesProvider,
                    fileCacheProvider, vibratorProvider, analyticsProvider, dispatchersProvider);
            chatPresenterFactoryProvider = ChatPresenterAssistedFactory.createFactoryProvider(chatPresenterFactory);
            // Both chat state providers are scoped. The chat view model at 373 and the chat input
            // presenter at 387 receive the same composer state provider, so they share one
            // composer state instance.
            chatToolbarStateProvider = DoubleCheck.provider(AppModuleChatToolbarStateFactory.create(appModule,
                    apiClientProvider, preferencesProvider));
            chatComposerStateProvider = DoubleCheck.provider(AppModuleChatComposerStateFactory.create(appModule));
            // Unwrapped, and it reads fields set earlier in this method: 293, 319, 331, 332, 333,
            // 338 and 369 through 372. It must stay below all of them.
            chatViewModelProvider = ChatViewModelFactory.create(contextProvider, analyticsProvider,
                    preferencesProvider, chatRepositoryProvider, chatMessageStoreProvider, metadataStorageProvider,
                    messageStoreProvider, chatAdapterProvider, messageSenderProvider, audioStageViewModelProvider,
                    groupProfileRepositoryProvider, audioPreferencesProvider, userRepositoryProvider,
                    userProfileProvider, messageServiceProvider, messageRepositoryProvider, chatHistoryProvider,
                    chatScrollStateProvider, userSessionProvider, messageCacheProvider, soundPlayerProvider,
                    clipboardHelperProvider, messageFormatterProvider, groupEventPresenterProvider,
                    groupProfileMembersViewModelProvider, stageParticipantsProvider, groupServiceProvider,
                    coroutineScopeProvider, chatPresenterFactoryProvider, chatToolbarStateProvider, navigatorProvider,
                    dispatchersProvider, chatComposerStateProvider);
            linkHandlerProvider = LinkHandlerFactory.create(resourceProvider, coroutineScopeProvider);
            // The local and profileLauncherProvider are one object. The chat input presenter is
            // given the local.
            ProfileLauncherFactory profileLauncherFactory = ProfileLauncherFactory.create(resourceProvider,
                    groupProfileLauncherProvider);
            profileLauncherProvider = profileLauncherFactory;
            chatInputPresenterProvider = ChatInputPresenterFactory.create(messageSpanFormatterProvider,
                    chatPresenterFactoryProvider, messageStoreProvider, linkHandlerProvider, profileLauncherFactory,
                    featureConfigProvider, dispatchersProvider, chatComposerStateProvider);
            // The achievement database and API feed the scoped repository. All three then feed the
            // scoped manager, which the group achievements view model reads at 401.
            achievementDatabaseProvider = DoubleCheck.provider(DataModuleAchievementDatabaseFactory.create(
                    dataModule, contextProvider));
            achievementApiProvider = AchievementApiFactory.create(apiClientProvider);
            achievementRepositoryProvider = DoubleCheck.provider(DataModuleAchievementRepositoryFactory.create(
                    dataModule, achievementApiProvider, achievementDatabaseProvider));
            achievementManagerProvider = DoubleCheck.provider(AchievementManagerFactory.create(
                    groupRepositoryProvider, preferencesProvider, achievementDatabaseProvider,
                    achievementRepositoryProvider, achievementApiProvider, dispatchersProvider));
            // The local and achievementNavigatorProvider are one object, and it takes only
            // appModule.
            AppModuleAchievementNavigatorFactory achievementNavigatorFactory =
                    AppModuleAchievementNavigatorFactory.create(appModule);
            achievementNavigatorProvider = achievementNavigatorFactory;
            groupAchievementsViewModelProvider = GroupAchievementsViewModelFactory.create(resourceProvider,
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
            AppModuleAttachmentHandlerFactory attachmentHandlerFactory = AppModuleAttachmentHandlerFactory.create(
                    appModule, imageSourceProvider, cameraSourceProvider, attachmentSourceProvider,
                    galleryPickerProvider, cameraPickerProvider, documentPickerFactory);
            attachmentHandlerProvider = attachmentHandlerFactory;
            // Reads notificationManagerProvider from 222, audioStageViewModelProvider from 319 and
            // the attachment handler from 408.
            mainViewModelProvider = MainViewModelFactory.create(contextProvider, notificationManagerProvider,
                    audioStageViewModelProvider, attachmentHandlerFactory, screenRouterProvider,
                    activityTrackerProvider);
            // The local and groupProfileConfigProvider are one object, passed directly to the
            // group profile view model.
            AppModuleGroupProfileConfigFactory groupProfileConfigFactory = AppModuleGroupProfileConfigFactory.create(
                    appModule);
            groupProfileConfigProvider = groupProfileConfigFactory;
            // Reads groupProfileHeaderProvider and groupProfileMembersViewModelProvider, both
            // assigned at 337 and 338 above.
            groupProfileViewModelProvider = GroupProfileViewModelFactory.create(navigatorProvider,
                    userRepositoryProvider, groupProfileConfigFactory, preferencesProvider,
                    groupProfileLauncherProvider, groupMemberListProvider, analyticsProvider, resourceProvider,
                    groupProfileHeaderProvider, GroupProfileMemberSorterFactory.create(), groupServiceProvider,
                    groupProfileMembersViewModelProvider);
            widgetViewModelProvider = WidgetViewModelFactory.create(contextProvider, preferencesProvider);
            // Scoped, and last because it reads fileCacheProvider from 364.
            groupMembershipProvider = DoubleCheck.provider(AppModuleGroupMembershipFactory.create(appModule,
                    subscriberRepositoryProvider, authTokenProvider, groupRepositoryProvider, apiClientProvider,
                    fileCacheProvider));
        }
    }
}
