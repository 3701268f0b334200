/*
 * Implements Dagger's Factory for AchievementsDirectoryViewModelImpl by keeping six providers and
 * resolving all of them on each get(). The static create method only wraps the providers. The
 * static newInstance builds the view model directly from already-resolved values. Because get()
 * calls newInstance, which always uses new, every get() returns a fresh view model; nothing here
 * caches one. The argument order in newInstance must match the view model constructor's parameter
 * order, and all six values are passed positionally.
 */
package com.norverex.android.gui.achievements.viewmodel;

import android.app.Application;

import app.achievements.AchievementPreferencesFactory;

import com.norverex.android.base.achievements.AchievementRepository2;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.base.profiles.storage.PresenceProfileStorage;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class AchievementsViewModelFactory implements Factory<AchievementsDirectoryViewModelImpl> {
  private final Provider<Application> application;

  private final Provider<AchievementRepository2> achievementsRepository;

  private final Provider<GroupRepo> profileRepository;

  private final Provider<PresenceProfileStorage> profileStorage;

  /**
   * An AchievementPreferencesFactory is held under the name session and passed on as such.
   */
  private final Provider<AchievementPreferencesFactory> session;

  /**
   * The dispatcher handed to the view model; which thread pool it is depends on what the provider
   * is bound to.
   */
  private final Provider<CoroutineDispatcher> ioDispatcher;

  public AchievementsViewModelFactory(Provider<Application> application,
      Provider<AchievementRepository2> achievementsRepository,
      Provider<GroupRepo> profileRepository, Provider<PresenceProfileStorage> profileStorage,
      Provider<AchievementPreferencesFactory> session,
      Provider<CoroutineDispatcher> ioDispatcher) {
    this.application = application;
    this.achievementsRepository = achievementsRepository;
    this.profileRepository = profileRepository;
    this.profileStorage = profileStorage;
    this.session = session;
    this.ioDispatcher = ioDispatcher;
  }

  /**
   * Only wraps the providers; nothing is resolved until get() is called.
   */
  public static AchievementsViewModelFactory create(Provider<Application> application,
      Provider<AchievementRepository2> achievementsRepository,
      Provider<GroupRepo> profileRepository, Provider<PresenceProfileStorage> profileStorage,
      Provider<AchievementPreferencesFactory> session,
      Provider<CoroutineDispatcher> ioDispatcher) {
    return new AchievementsViewModelFactory(application, achievementsRepository, profileRepository, profileStorage, session, ioDispatcher);
  }

  public static AchievementsDirectoryViewModelImpl newInstance(Application application,
      AchievementRepository2 achievementsRepository, GroupRepo profileRepository,
      PresenceProfileStorage profileStorage, AchievementPreferencesFactory session,
      CoroutineDispatcher ioDispatcher) {
    return new AchievementsDirectoryViewModelImpl(application, achievementsRepository, profileRepository, profileStorage, session, ioDispatcher);
  }

  @Override
  public AchievementsDirectoryViewModelImpl get() {
    // Resolves the providers in field order (application first, ioDispatcher last), so a provider
    // that fails stops the later ones from being asked.
    return newInstance(application.get(), achievementsRepository.get(), profileRepository.get(), profileStorage.get(), session.get(), ioDispatcher.get());
  }
}
