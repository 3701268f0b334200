/*
 * Builds AudioStageInternalImpl objects for dependency injection from twenty-seven suppliers, one
 * for each constructor argument of that class. The constructor or create() only stores the
 * suppliers, and nothing is resolved until get() is called. get() then asks every supplier for its
 * value in argument order, casts each value and passes them to newInstance, which constructs the
 * object. newInstance can also be called directly with ready values. The constructor, create,
 * newInstance and get must all keep the same argument order.
 */
package com.norverex.android.gui.chat.audiostage;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.profiles.storage.GroupAudioRepository;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;

import dagger.internal.Factory;

public final class AudioStageServiceFactory implements Factory<AudioStageInternalImpl> {
    /**
     * The fields are declared alphabetically, not in argument order, and each holds the supplier
     * for one constructor argument. Several names differ from the type they supply, so map them
     * through the constructor assignments and the casts in get(), not by their names.
     */
    private final q8.a_2 adminPanelGatewayProvider;
    private final q8.a_2 applicationProvider;
    private final q8.a_2 apprtcSessionProvider;
    private final q8.a_2 audioEffectsProvider;
    private final q8.a_2 audioManagerProvider;
    /**
     * charmProvider supplies the InfoSheetCallbacks, the fourteenth argument, while
     * charmStorageProvider supplies the CharmRepo.
     */
    private final q8.a_2 charmProvider;
    private final q8.a_2 charmStorageProvider;
    private final q8.a_2 connectionProvider;
    private final q8.a_2 connectionStateProvider;
    private final q8.a_2 coreSourcesProvider;
    private final q8.a_2 dialogQueueProvider;
    private final q8.a_2 groupStorageProvider;
    /**
     * loginProvider supplies the AudioStageProvider, the ninth argument. The LoginController comes
     * from profileLoginProvider.
     */
    private final q8.a_2 loginProvider;
    /**
     * modelProvider supplies the DetectUserRemovedInteractor and presenterProvider the
     * RecommendationsInteractor, the last two arguments.
     */
    private final q8.a_2 modelProvider;
    private final q8.a_2 preferencesProvider;
    private final q8.a_2 presenterProvider;
    private final q8.a_2 profileLoginProvider;
    private final q8.a_2 profileProvider;
    private final q8.a_2 profileSettingsProvider;
    /**
     * profileStorageProvider supplies the GroupRepo, and profileSettingsProvider supplies the
     * PresenceProfileStorage.
     */
    private final q8.a_2 profileStorageProvider;
    private final q8.a_2 raiseHandsProvider;
    private final q8.a_2 sessionProvider;
    private final q8.a_2 stateProvider;
    private final q8.a_2 subscriptionEventsProvider;
    private final q8.a_2 subscriptionsProvider;
    private final q8.a_2 utilProvider;
    private final q8.a_2 webRtcProvider;

    /**
     * The generic parameter types state what each supplier must yield, but the fields are raw, so
     * get() casts each value again. Only references are stored here and no dependency is created
     * yet, so a supplier that fails first shows up when get() runs.
     */
    public AudioStageServiceFactory(q8.a_2<NorverexApplication> provider, q8.a_2<org.bradarex.apprtc.s_2> provider2, q8.a_2<com.norverex.android.gui.util.audio.AudioManager> provider3, q8.a_2<PresenceProfileStorage> provider4, q8.a_2<GroupRepo> provider5, q8.a_2<GroupListRepo> provider6, q8.a_2<GroupAudioRepository> provider7, q8.a_2<com.norverex.core.sources.VenueThemeSource> provider8, q8.a_2<AudioStageProvider> provider9, q8.a_2<GroupMemberListRepo> provider10, q8.a_2<audiocommands.AudioCommands> provider11, q8.a_2<StageSessionOwner> provider12, q8.a_2<com.norverex.android.base.raisehands.AudioRequestRepo> provider13, q8.a_2<app.analytics.InfoSheetCallbacks> provider14, q8.a_2<com.norverex.android.base.model.charm.storage.CharmRepo> provider15, q8.a_2<com.norverex.android.base.login.LoginController> provider16, q8.a_2<com.norverex.android.base.profiles.ProfileStateSource> provider17, q8.a_2<com.norverex.android.webrtc.WebRtcClientProvider> provider18, q8.a_2<com.norverex.connection.SocketClient> provider19, q8.a_2<com.norverex.android.base.connection.ServerEventController> provider20, q8.a_2<com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences> provider21, q8.a_2<com.norverex.android.base.util.CoroutineScopeProvider> provider22, q8.a_2<com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource> provider23, q8.a_2<AudioStageState2> provider24, q8.a_2<DetectUserRemovedInteractor> provider25, q8.a_2<com.norverex.android.dialogqueue.DialogQueueController> provider26, q8.a_2<RecommendationsInteractor> provider27) {
        this.applicationProvider = provider;
        this.apprtcSessionProvider = provider2;
        this.audioManagerProvider = provider3;
        this.profileSettingsProvider = provider4;
        this.profileStorageProvider = provider5;
        this.subscriptionsProvider = provider6;
        this.groupStorageProvider = provider7;
        this.coreSourcesProvider = provider8;
        this.loginProvider = provider9;
        this.subscriptionEventsProvider = provider10;
        this.audioEffectsProvider = provider11;
        this.sessionProvider = provider12;
        this.raiseHandsProvider = provider13;
        this.charmProvider = provider14;
        this.charmStorageProvider = provider15;
        this.profileLoginProvider = provider16;
        this.profileProvider = provider17;
        this.webRtcProvider = provider18;
        this.connectionProvider = provider19;
        this.connectionStateProvider = provider20;
        this.preferencesProvider = provider21;
        this.utilProvider = provider22;
        this.adminPanelGatewayProvider = provider23;
        this.stateProvider = provider24;
        this.modelProvider = provider25;
        this.dialogQueueProvider = provider26;
        this.presenterProvider = provider27;
    }

    /**
     * Takes raw suppliers, so the compiler does not check what each one yields, and a mismatch
     * surfaces later as a failed cast in get(). The arguments must come in the constructor's
     * order; for example, provider9 must yield the AudioStageProvider.
     */
    public static AudioStageServiceFactory create(q8.a_2 provider, q8.a_2 provider2, q8.a_2 provider3, q8.a_2 provider4, q8.a_2 provider5, q8.a_2 provider6, q8.a_2 provider7, q8.a_2 provider8, q8.a_2 provider9, q8.a_2 provider10, q8.a_2 provider11, q8.a_2 provider12, q8.a_2 provider13, q8.a_2 provider14, q8.a_2 provider15, q8.a_2 provider16, q8.a_2 provider17, q8.a_2 provider18, q8.a_2 provider19, q8.a_2 provider20, q8.a_2 provider21, q8.a_2 provider22, q8.a_2 provider23, q8.a_2 provider24, q8.a_2 provider25, q8.a_2 provider26, q8.a_2 provider27) {
        return new AudioStageServiceFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17, provider18, provider19, provider20, provider21, provider22, provider23, provider24, provider25, provider26, provider27);
    }

    /**
     * Passes all twenty-seven ready values to the AudioStageInternalImpl constructor in the order
     * received, with no supplier involved. Each call creates a new object.
     */
    public static AudioStageInternalImpl newInstance(NorverexApplication norverexApplication, org.bradarex.apprtc.s_2 apprtcSession, com.norverex.android.gui.util.audio.AudioManager audioManager, PresenceProfileStorage presenceProfileStorage, GroupRepo groupRepo, GroupListRepo groupListRepo, GroupAudioRepository groupAudioRepository, com.norverex.core.sources.VenueThemeSource venueThemeSource, AudioStageProvider audioStageProvider, GroupMemberListRepo groupMemberListRepo, audiocommands.AudioCommands audioCommands, StageSessionOwner stageSessionOwner, com.norverex.android.base.raisehands.AudioRequestRepo audioRequestRepo, app.analytics.InfoSheetCallbacks infoSheetCallbacks, com.norverex.android.base.model.charm.storage.CharmRepo charmRepo, com.norverex.android.base.login.LoginController loginController, com.norverex.android.base.profiles.ProfileStateSource profileStateSource, com.norverex.android.webrtc.WebRtcClientProvider webRtcClientProvider, com.norverex.connection.SocketClient socketClient, com.norverex.android.base.connection.ServerEventController serverEventController, com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences stageAudioPreferences, com.norverex.android.base.util.CoroutineScopeProvider coroutineScopeProvider, com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource audioRequestSource, AudioStageState2 audioStageState2, DetectUserRemovedInteractor detectUserRemovedInteractor, com.norverex.android.dialogqueue.DialogQueueController dialogQueueController, RecommendationsInteractor recommendationsInteractor) {
        return new AudioStageInternalImpl(norverexApplication, apprtcSession, audioManager, presenceProfileStorage, groupRepo, groupListRepo, groupAudioRepository, venueThemeSource, audioStageProvider, groupMemberListRepo, audioCommands, stageSessionOwner, audioRequestRepo, infoSheetCallbacks, charmRepo, loginController, profileStateSource, webRtcClientProvider, socketClient, serverEventController, stageAudioPreferences, coroutineScopeProvider, audioRequestSource, audioStageState2, detectUserRemovedInteractor, dialogQueueController, recommendationsInteractor);
    }

    /**
     * Java evaluates the arguments left to right, so the suppliers are asked in argument order,
     * from applicationProvider through presenterProvider. If one throws, the suppliers after it
     * are never asked. A supplier that yields the wrong type fails at its cast with a
     * ClassCastException. Each call returns a new AudioStageInternalImpl, so any reuse must come
     * from whatever holds on to the result.
     */
    @Override
    public AudioStageInternalImpl get() {
        return newInstance((NorverexApplication) this.applicationProvider.get(), (org.bradarex.apprtc.s_2) this.apprtcSessionProvider.get(), (com.norverex.android.gui.util.audio.AudioManager) this.audioManagerProvider.get(), (PresenceProfileStorage) this.profileSettingsProvider.get(), (GroupRepo) this.profileStorageProvider.get(), (GroupListRepo) this.subscriptionsProvider.get(), (GroupAudioRepository) this.groupStorageProvider.get(), (com.norverex.core.sources.VenueThemeSource) this.coreSourcesProvider.get(), (AudioStageProvider) this.loginProvider.get(), (GroupMemberListRepo) this.subscriptionEventsProvider.get(), (audiocommands.AudioCommands) this.audioEffectsProvider.get(), (StageSessionOwner) this.sessionProvider.get(), (com.norverex.android.base.raisehands.AudioRequestRepo) this.raiseHandsProvider.get(), (app.analytics.InfoSheetCallbacks) this.charmProvider.get(), (com.norverex.android.base.model.charm.storage.CharmRepo) this.charmStorageProvider.get(), (com.norverex.android.base.login.LoginController) this.profileLoginProvider.get(), (com.norverex.android.base.profiles.ProfileStateSource) this.profileProvider.get(), (com.norverex.android.webrtc.WebRtcClientProvider) this.webRtcProvider.get(), (com.norverex.connection.SocketClient) this.connectionProvider.get(), (com.norverex.android.base.connection.ServerEventController) this.connectionStateProvider.get(), (com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences) this.preferencesProvider.get(), (com.norverex.android.base.util.CoroutineScopeProvider) this.utilProvider.get(), (com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource) this.adminPanelGatewayProvider.get(), (AudioStageState2) this.stateProvider.get(), (DetectUserRemovedInteractor) this.modelProvider.get(), (com.norverex.android.dialogqueue.DialogQueueController) this.dialogQueueProvider.get(), (RecommendationsInteractor) this.presenterProvider.get());
    }
}
