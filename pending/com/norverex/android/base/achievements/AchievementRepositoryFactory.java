package com.norverex.android.base.achievements;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileStateSource;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Each get() resolves all six dependencies and returns a new ContactableAchievementRepoImpl;
 * nothing is cached.
 */
public final class AchievementRepositoryFactory implements Factory<ContactableAchievementRepoImpl> {
  private final q8.a_2<LoginController> loginProvider;

  private final q8.a_2<ProfileStateSource> profileManagerProvider;

  private final q8.a_2<ContactableAchievementDatabase> databaseProvider;

  private final q8.a_2<AchievementListener> achievementListenerProvider;

  private final q8.a_2<AchievementRepository> achievementSyncCallbackProvider;

  private final q8.a_2<CoroutineDispatcher> dispatcherProvider;

  public AchievementRepositoryFactory(q8.a_2<LoginController> loginProvider,
      q8.a_2<ProfileStateSource> profileManagerProvider,
      q8.a_2<ContactableAchievementDatabase> databaseProvider,
      q8.a_2<AchievementListener> achievementListenerProvider,
      q8.a_2<AchievementRepository> achievementSyncCallbackProvider,
      q8.a_2<CoroutineDispatcher> dispatcherProvider) {
    this.loginProvider = loginProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.databaseProvider = databaseProvider;
    this.achievementListenerProvider = achievementListenerProvider;
    this.achievementSyncCallbackProvider = achievementSyncCallbackProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static AchievementRepositoryFactory create(
      q8.a_2<LoginController> loginProvider,
      q8.a_2<ProfileStateSource> profileManagerProvider,
      q8.a_2<ContactableAchievementDatabase> databaseProvider,
      q8.a_2<AchievementListener> achievementListenerProvider,
      q8.a_2<AchievementRepository> achievementSyncCallbackProvider,
      q8.a_2<CoroutineDispatcher> dispatcherProvider) {
    return new AchievementRepositoryFactory(loginProvider, profileManagerProvider, databaseProvider, achievementListenerProvider, achievementSyncCallbackProvider, dispatcherProvider);
  }

  /**
   * Argument order must match the ContactableAchievementRepoImpl constructor.
   * achievementSyncCallback is typed AchievementRepository, so check the constructor rather than
   * the names when reordering.
   */
  public static ContactableAchievementRepoImpl newInstance(LoginController login,
      ProfileStateSource profileManager, ContactableAchievementDatabase database,
      AchievementListener achievementListener,
      AchievementRepository achievementSyncCallback, CoroutineDispatcher dispatcher) {
    return new ContactableAchievementRepoImpl(login, profileManager, database, achievementListener, achievementSyncCallback, dispatcher);
  }

  @Override
  public ContactableAchievementRepoImpl get() {
    // Providers are resolved left to right in constructor order, with the dispatcher last.
    return newInstance(loginProvider.get(), profileManagerProvider.get(), databaseProvider.get(), achievementListenerProvider.get(), achievementSyncCallbackProvider.get(), dispatcherProvider.get());
  }
}
