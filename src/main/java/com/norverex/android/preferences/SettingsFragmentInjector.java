/*
 * Keeps providers for the fourteen dependencies of DebugPreferencesFragment and supplies one
 * static setter for each, which assigns the given instance directly to a package-private field of
 * the fragment; that direct access is why it shares the fragment's package. The constructor only
 * stores the providers, in the same order as its parameters, and the setters never consult them,
 * so the caller of a setter passes the instance itself. No setter depends on another, so they can
 * run in any order, and a null argument simply leaves its field null. Several parameter names
 * differ from the field and type they carry, as the setters below show.
 */
package com.norverex.android.preferences;

import androidx.lifecycle.ViewModelProvider;
import com.norverex.android.base.charm.CharmManager;
import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.util.AccountStore;
import com.norverex.android.dialogqueue.DialogQueueController;
import com.norverex.android.featureflags.FeatureFlagRepository;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.service.RemoteConfig;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.WallpaperManager;
import app.auth.cognito.CognitoSessionManager;
import com.norverex.android.firebase.FirebaseTokenProvider;

public final class SettingsFragmentInjector {
  private final javax.inject.Provider<ProfileStateSource> profileProvider;

  private final javax.inject.Provider<com.norverex.android.gui.serverselection.model.ServerSelection> serverSelectionProvider;

  /**
   * Yields the NorverexPreferences type that injectStorage accepts.
   */
  private final javax.inject.Provider<NorverexPreferences> storageProvider;

  private final javax.inject.Provider<CharmManager> charmProvider;

  /**
   * This provider yields a CognitoSessionManager; its setter writes one into cognitoManager.
   */
  private final javax.inject.Provider<CognitoSessionManager> settingsSourceProvider;

  private final javax.inject.Provider<WallpaperManager> controllerProvider;

  private final javax.inject.Provider<SocketConnection> connectionProvider;

  private final javax.inject.Provider<RemoteConfig> serviceProvider;

  /**
   * Yields the FirebaseTokenProvider type that injectUiState accepts.
   */
  private final javax.inject.Provider<FirebaseTokenProvider> uiStateProvider;

  private final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  /**
   * Yields a ConversationRepository; injectParentFragment stores one in the fragment's
   * messageStore field.
   */
  private final javax.inject.Provider<ConversationRepository> parentFragmentProvider;

  /**
   * Yields an AccountStore; injectUtilHelper stores one in appUtil.
   */
  private final javax.inject.Provider<AccountStore> utilHelperProvider;

  private final javax.inject.Provider<FeatureFlagRepository> featureFlagsProvider;

  private final javax.inject.Provider<DialogQueueController> dialogQueueProvider;

  /**
   * Takes the providers in the same order as the fields above and only assigns them, so building
   * an injector creates none of the dependencies.
   */
  public SettingsFragmentInjector(final javax.inject.Provider<ProfileStateSource> profileProvider,
      final javax.inject.Provider<com.norverex.android.gui.serverselection.model.ServerSelection> serverSelectionProvider,
      final javax.inject.Provider<NorverexPreferences> storageProvider,
      final javax.inject.Provider<CharmManager> charmProvider,
      final javax.inject.Provider<CognitoSessionManager> settingsSourceProvider,
      final javax.inject.Provider<WallpaperManager> controllerProvider,
      final javax.inject.Provider<SocketConnection> connectionProvider,
      final javax.inject.Provider<RemoteConfig> serviceProvider,
      final javax.inject.Provider<FirebaseTokenProvider> uiStateProvider,
      final javax.inject.Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      final javax.inject.Provider<ConversationRepository> parentFragmentProvider,
      final javax.inject.Provider<AccountStore> utilHelperProvider,
      final javax.inject.Provider<FeatureFlagRepository> featureFlagsProvider,
      final javax.inject.Provider<DialogQueueController> dialogQueueProvider) {
    this.profileProvider = profileProvider;
    this.serverSelectionProvider = serverSelectionProvider;
    this.storageProvider = storageProvider;
    this.charmProvider = charmProvider;
    this.settingsSourceProvider = settingsSourceProvider;
    this.controllerProvider = controllerProvider;
    this.connectionProvider = connectionProvider;
    this.serviceProvider = serviceProvider;
    this.uiStateProvider = uiStateProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.parentFragmentProvider = parentFragmentProvider;
    this.utilHelperProvider = utilHelperProvider;
    this.featureFlagsProvider = featureFlagsProvider;
    this.dialogQueueProvider = dialogQueueProvider;
  }

  public static void injectUtilHelper(DebugPreferencesFragment instance, AccountStore utilHelper) {
    instance.appUtil = utilHelper;
  }

  public static void injectParentFragment(DebugPreferencesFragment instance,
      ConversationRepository parentFragment) {
    instance.messageStore = parentFragment;
  }

  public static void injectDialogQueue(DebugPreferencesFragment instance,
      DialogQueueController dialogQueue) {
    instance.dialogQueue = dialogQueue;
  }

  public static void injectFeatureFlags(DebugPreferencesFragment instance,
      FeatureFlagRepository featureFlags) {
    instance.featureFlags = featureFlags;
  }

  /**
   * The ProfileStateSource goes into the field named profileManager, not profileSource as in
   * SettingsPreferenceFragment.
   */
  public static void injectProfile(DebugPreferencesFragment instance, ProfileStateSource profile) {
    instance.profileManager = profile;
  }

  /**
   * The CharmManager goes into the field named charmCache.
   */
  public static void injectCharm(DebugPreferencesFragment instance, CharmManager charm) {
    instance.charmCache = charm;
  }

  public static void injectSettingsSource(DebugPreferencesFragment instance,
      CognitoSessionManager settingsSource) {
    instance.cognitoManager = settingsSource;
  }

  /**
   * The NorverexPreferences goes into the field named storageManager.
   */
  public static void injectStorage(DebugPreferencesFragment instance, NorverexPreferences storage) {
    instance.storageManager = storage;
  }

  /**
   * The WallpaperManager goes into the field named wallpaperCache.
   */
  public static void injectController(DebugPreferencesFragment instance,
      WallpaperManager controller) {
    instance.wallpaperCache = controller;
  }

  /**
   * The SocketConnection goes into the field named connectionManager.
   */
  public static void injectConnection(DebugPreferencesFragment instance,
      SocketConnection connection) {
    instance.connectionManager = connection;
  }

  /**
   * The FirebaseTokenProvider goes into the field named firebaseTokenProvider.
   */
  public static void injectUiState(DebugPreferencesFragment instance, FirebaseTokenProvider uiState) {
    instance.firebaseTokenProvider = uiState;
  }

  /**
   * The RemoteConfig goes into the field named remoteConfig, though the setter is called
   * injectService.
   */
  public static void injectService(DebugPreferencesFragment instance, RemoteConfig service) {
    instance.remoteConfig = service;
  }

  /**
   * Same ServerSelection type as ActivityPreferencesInjector.injectServerSelection, stored under
   * the same field name serverSelectionModel.
   */
  public static void injectServerSelection(DebugPreferencesFragment instance,
      ServerSelection serverSelection) {
    instance.serverSelectionModel = serverSelection;
  }

  /**
   * Each setter writes only its own field, so calling one twice replaces the earlier instance.
   */
  public static void injectViewModelFactory(DebugPreferencesFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
