/*
 * Builds the audio stage's core, AudioStageInternalImpl, from 27 providers held in final fields.
 * The constructor and create() only store the providers, so nothing is resolved when the factory
 * is made. Each get() call asks every provider for a value and passes them on by position. Whether
 * a provider hands back a fresh or a shared object is up to that provider. Changing
 * AudioStageInternalImpl's parameter list means changing, in the same order, the fields, the
 * constructor, create()'s parameters, its call, and the arguments in get().
 */
package com.norverex.android.gui.chat.audiostage;

import app.analytics.InfoSheetCallbacks;
import audio.AudioCommands;
import com.norverex.android.NorverexApplication;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.charm.storage.CharmRepo;
import com.norverex.android.base.profiles.GroupAudioInfo;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;
import com.norverex.android.base.profiles.storage.SourcedRepository;
import com.norverex.android.base.raisehands.AudioRequestRepo;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.base.subscriptions.GroupMemberListRepo;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.gui.chat.audiostage.preferences.StageAudioPreferences;
import com.norverex.android.gui.util.audio.AudioFocusHelper;
import com.norverex.android.webrtc.WebRtcClientProvider;
import com.norverex.connection.SocketClient;
import com.norverex.core.sources.VenueThemeSource;
import org.bradarex.apprtc.AudioWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The graph's factory for the audio stage's core (the app's one AudioStageInternal): each get() builds a new one,
 * in the order of its constructor.
 */
public final class AudioStageViewModelFactory implements Factory<AudioStageInternalImpl> {
  /**
   * Asked for the application once per get(); it becomes the first constructor argument.
   */
  private final Provider<NorverexApplication> applicationProvider;
  private final Provider<AudioWrapper> audioWrapperProvider;
  private final Provider<AudioFocusHelper> audioFocusHelperProvider;
  /**
   * The field is named for subscribers, but it provides PresenceProfileStorage; that typed value
   * is what reaches the constructor's fourth parameter.
   */
  private final Provider<PresenceProfileStorage> subscriberRepoProvider;
  private final Provider<GroupRepo> groupRepoProvider;
  private final Provider<GroupListRepo> groupListRepoProvider;
  /**
   * A SourcedRepository of GroupAudioInfo; the type argument matters, since AudioStageInternalImpl
   * receives it as that parameterised repository.
   */
  private final Provider<SourcedRepository<GroupAudioInfo>> groupAudioRepositoryProvider;
  private final Provider<VenueThemeSource> venueThemeSourceProvider;
  /**
   * A provider of AudioStageProvider, itself a provider type, so get() passes on that
   * AudioStageProvider object and does not call it.
   */
  private final Provider<AudioStageProvider> audioStageProvider;
  private final Provider<GroupMemberListRepo> groupMemberListRepoProvider;
  private final Provider<AudioCommands> audioCommandsProvider;
  private final Provider<StageSessionOwner> stageSessionOwnerProvider;
  private final Provider<AudioRequestRepo> audioRequestRepoProvider;
  /**
   * Typed InfoSheetCallbacks from the analytics package, which is what the constructor receives in
   * its fourteenth position despite the field's name.
   */
  private final Provider<InfoSheetCallbacks> analyticsProvider;
  private final Provider<CharmRepo> charmRepoProvider;
  private final Provider<LoginController> loginControllerProvider;
  private final Provider<ProfileStateSource> profileStateSourceProvider;
  /**
   * Like audioStageProvider, this hands over a WebRtcClientProvider object as-is; how a client is
   * later taken from it is AudioStageInternalImpl's concern.
   */
  private final Provider<WebRtcClientProvider> webRtcClientProvider;
  private final Provider<SocketClient> socketClientProvider;
  private final Provider<ServerEventController> serverEventControllerProvider;
  private final Provider<StageAudioPreferences> stageAudioPreferencesProvider;
  /**
   * Provides a CoroutineScopeProvider, not a scope; get() passes the CoroutineScopeProvider object
   * on, and creates no scope here.
   */
  private final Provider<CoroutineScopeProvider> coroutineScopeProvider;
  private final Provider<AudioRequestSource> audioRequestSourceProvider;
  /**
   * A dagger Factory is also a Provider, so a factory of DetectReservationExpirationInteractor,
   * such as StageTimerFactory, fits this slot.
   */
  private final Provider<DetectReservationExpirationInteractor> reservationExpirationProvider;
  private final Provider<DetectUserRemovedInteractor> userRemovedProvider;
  private final Provider<DialogQueueController> dialogQueueProvider;
  private final Provider<RecommendationsInteractor> recommendationsProvider;

  /**
   * Takes the providers in the same order as the fields and as get()'s arguments. A mismatch
   * between two providers of the same type would compile and wire the wrong dependency.
   */
  public AudioStageViewModelFactory(
      Provider<NorverexApplication> applicationProvider,
      Provider<AudioWrapper> audioWrapperProvider,
      Provider<AudioFocusHelper> audioFocusHelperProvider,
      Provider<PresenceProfileStorage> subscriberRepoProvider,
      Provider<GroupRepo> groupRepoProvider,
      Provider<GroupListRepo> groupListRepoProvider,
      Provider<SourcedRepository<GroupAudioInfo>> groupAudioRepositoryProvider,
      Provider<VenueThemeSource> venueThemeSourceProvider,
      Provider<AudioStageProvider> audioStageProvider,
      Provider<GroupMemberListRepo> groupMemberListRepoProvider,
      Provider<AudioCommands> audioCommandsProvider,
      Provider<StageSessionOwner> stageSessionOwnerProvider,
      Provider<AudioRequestRepo> audioRequestRepoProvider,
      Provider<InfoSheetCallbacks> analyticsProvider,
      Provider<CharmRepo> charmRepoProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<WebRtcClientProvider> webRtcClientProvider,
      Provider<SocketClient> socketClientProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<StageAudioPreferences> stageAudioPreferencesProvider,
      Provider<CoroutineScopeProvider> coroutineScopeProvider,
      Provider<AudioRequestSource> audioRequestSourceProvider,
      Provider<DetectReservationExpirationInteractor> reservationExpirationProvider,
      Provider<DetectUserRemovedInteractor> userRemovedProvider,
      Provider<DialogQueueController> dialogQueueProvider,
      Provider<RecommendationsInteractor> recommendationsProvider) {
    // Each assignment only keeps the reference; no provider's get() is called here, so a provider
    // that fails shows its failure in get(), not at construction.
    this.applicationProvider = applicationProvider;
    this.audioWrapperProvider = audioWrapperProvider;
    this.audioFocusHelperProvider = audioFocusHelperProvider;
    this.subscriberRepoProvider = subscriberRepoProvider;
    this.groupRepoProvider = groupRepoProvider;
    this.groupListRepoProvider = groupListRepoProvider;
    this.groupAudioRepositoryProvider = groupAudioRepositoryProvider;
    this.venueThemeSourceProvider = venueThemeSourceProvider;
    this.audioStageProvider = audioStageProvider;
    this.groupMemberListRepoProvider = groupMemberListRepoProvider;
    this.audioCommandsProvider = audioCommandsProvider;
    this.stageSessionOwnerProvider = stageSessionOwnerProvider;
    this.audioRequestRepoProvider = audioRequestRepoProvider;
    this.analyticsProvider = analyticsProvider;
    this.charmRepoProvider = charmRepoProvider;
    this.loginControllerProvider = loginControllerProvider;
    this.profileStateSourceProvider = profileStateSourceProvider;
    this.webRtcClientProvider = webRtcClientProvider;
    this.socketClientProvider = socketClientProvider;
    this.serverEventControllerProvider = serverEventControllerProvider;
    this.stageAudioPreferencesProvider = stageAudioPreferencesProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.audioRequestSourceProvider = audioRequestSourceProvider;
    this.reservationExpirationProvider = reservationExpirationProvider;
    this.userRemovedProvider = userRemovedProvider;
    this.dialogQueueProvider = dialogQueueProvider;
    // The last field set, closing the order that get() repeats.
    this.recommendationsProvider = recommendationsProvider;
  }

  /**
   * A static entry point that forwards its 27 arguments unchanged to the constructor, in the same
   * order.
   */
  public static AudioStageViewModelFactory create(
      Provider<NorverexApplication> applicationProvider,
      Provider<AudioWrapper> audioWrapperProvider,
      Provider<AudioFocusHelper> audioFocusHelperProvider,
      Provider<PresenceProfileStorage> subscriberRepoProvider,
      Provider<GroupRepo> groupRepoProvider,
      Provider<GroupListRepo> groupListRepoProvider,
      Provider<SourcedRepository<GroupAudioInfo>> groupAudioRepositoryProvider,
      Provider<VenueThemeSource> venueThemeSourceProvider,
      Provider<AudioStageProvider> audioStageProvider,
      Provider<GroupMemberListRepo> groupMemberListRepoProvider,
      Provider<AudioCommands> audioCommandsProvider,
      Provider<StageSessionOwner> stageSessionOwnerProvider,
      Provider<AudioRequestRepo> audioRequestRepoProvider,
      Provider<InfoSheetCallbacks> analyticsProvider,
      Provider<CharmRepo> charmRepoProvider,
      Provider<LoginController> loginControllerProvider,
      Provider<ProfileStateSource> profileStateSourceProvider,
      Provider<WebRtcClientProvider> webRtcClientProvider,
      Provider<SocketClient> socketClientProvider,
      Provider<ServerEventController> serverEventControllerProvider,
      Provider<StageAudioPreferences> stageAudioPreferencesProvider,
      Provider<CoroutineScopeProvider> coroutineScopeProvider,
      Provider<AudioRequestSource> audioRequestSourceProvider,
      Provider<DetectReservationExpirationInteractor> reservationExpirationProvider,
      Provider<DetectUserRemovedInteractor> userRemovedProvider,
      Provider<DialogQueueController> dialogQueueProvider,
      Provider<RecommendationsInteractor> recommendationsProvider) {
    // One call, positional throughout: a swap here between providers of like type would go
    // unnoticed at compile time.
    return new AudioStageViewModelFactory(applicationProvider, audioWrapperProvider, audioFocusHelperProvider, subscriberRepoProvider, groupRepoProvider, groupListRepoProvider, groupAudioRepositoryProvider, venueThemeSourceProvider, audioStageProvider, groupMemberListRepoProvider, audioCommandsProvider, stageSessionOwnerProvider, audioRequestRepoProvider, analyticsProvider, charmRepoProvider, loginControllerProvider, profileStateSourceProvider, webRtcClientProvider, socketClientProvider, serverEventControllerProvider, stageAudioPreferencesProvider, coroutineScopeProvider, audioRequestSourceProvider, reservationExpirationProvider, userRemovedProvider, dialogQueueProvider, recommendationsProvider);
  }

  /**
   * Implements Provider.get() through dagger's Factory interface.
   */
  @Override
  public AudioStageInternalImpl get() {
    // Calls every provider's get() in turn, from the application down to the recommendations
    // interactor, and builds a new AudioStageInternalImpl. If one provider throws, the providers
    // after it in the list are not reached and nothing is built.
    return new AudioStageInternalImpl(
        applicationProvider.get(),
        audioWrapperProvider.get(),
        audioFocusHelperProvider.get(),
        subscriberRepoProvider.get(),
        groupRepoProvider.get(),
        groupListRepoProvider.get(),
        groupAudioRepositoryProvider.get(),
        venueThemeSourceProvider.get(),
        audioStageProvider.get(),
        groupMemberListRepoProvider.get(),
        audioCommandsProvider.get(),
        stageSessionOwnerProvider.get(),
        audioRequestRepoProvider.get(),
        analyticsProvider.get(),
        charmRepoProvider.get(),
        loginControllerProvider.get(),
        profileStateSourceProvider.get(),
        webRtcClientProvider.get(),
        socketClientProvider.get(),
        serverEventControllerProvider.get(),
        stageAudioPreferencesProvider.get(),
        coroutineScopeProvider.get(),
        audioRequestSourceProvider.get(),
        reservationExpirationProvider.get(),
        userRemovedProvider.get(),
        dialogQueueProvider.get(),
        recommendationsProvider.get());
  }
}
