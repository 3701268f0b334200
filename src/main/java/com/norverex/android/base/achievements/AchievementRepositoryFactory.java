/*
 * Supplies ContactableAchievementRepoImpl to Dagger from six dependencies: the login controller, a
 * profile state source, the achievement database, an achievement listener, an
 * AchievementRepository and a coroutine dispatcher. The factory only keeps Providers. get()
 * resolves each one once and forwards them through newInstance to the repository's constructor, so
 * every get() yields a new repository.
 */
package com.norverex.android.base.achievements;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.ProfileStateSource;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AchievementRepositoryFactory implements Factory<ContactableAchievementRepoImpl> {
  private final javax.inject.Provider<LoginController> loginProvider;

  private final javax.inject.Provider<ProfileStateSource> profileManagerProvider;

  /**
   * Typed as the abstract ContactableAchievementDatabase, so the
   * ContactableAchievementDatabase_Impl subclass or any other binding of that type can be
   * supplied.
   */
  private final javax.inject.Provider<ContactableAchievementDatabase> databaseProvider;

  private final javax.inject.Provider<AchievementListener> achievementListenerProvider;

  /**
   * The Provider is typed as AchievementRepository, and whatever the graph binds for that type
   * reaches the constructor's achievementSyncCallback parameter.
   */
  private final javax.inject.Provider<AchievementRepository> achievementSyncCallbackProvider;

  private final javax.inject.Provider<CoroutineDispatcher> dispatcherProvider;

  public AchievementRepositoryFactory(javax.inject.Provider<LoginController> loginProvider,
      javax.inject.Provider<ProfileStateSource> profileManagerProvider,
      javax.inject.Provider<ContactableAchievementDatabase> databaseProvider,
      javax.inject.Provider<AchievementListener> achievementListenerProvider,
      javax.inject.Provider<AchievementRepository> achievementSyncCallbackProvider,
      javax.inject.Provider<CoroutineDispatcher> dispatcherProvider) {
    this.loginProvider = loginProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.databaseProvider = databaseProvider;
    this.achievementListenerProvider = achievementListenerProvider;
    this.achievementSyncCallbackProvider = achievementSyncCallbackProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  public static AchievementRepositoryFactory create(
      javax.inject.Provider<LoginController> loginProvider,
      javax.inject.Provider<ProfileStateSource> profileManagerProvider,
      javax.inject.Provider<ContactableAchievementDatabase> databaseProvider,
      javax.inject.Provider<AchievementListener> achievementListenerProvider,
      javax.inject.Provider<AchievementRepository> achievementSyncCallbackProvider,
      javax.inject.Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AchievementRepositoryFactory(loginProvider, profileManagerProvider, databaseProvider, achievementListenerProvider, achievementSyncCallbackProvider, dispatcherProvider);
  }

  /**
   * Builds a repository from objects already in hand, bypassing the Providers. It passes them to
   * the constructor in the same order it receives them.
   */
  public static ContactableAchievementRepoImpl newInstance(LoginController login,
      ProfileStateSource profileManager, ContactableAchievementDatabase database,
      AchievementListener achievementListener,
      AchievementRepository achievementSyncCallback, CoroutineDispatcher dispatcher) {
    return new ContactableAchievementRepoImpl(login, profileManager, database, achievementListener, achievementSyncCallback, dispatcher);
  }

  /**
   * The Providers are queried in field order on every call. If one throws, none of the later ones
   * is queried and no repository is built.
   */
  @Override
  public ContactableAchievementRepoImpl get() {
    return newInstance(loginProvider.get(), profileManagerProvider.get(), databaseProvider.get(), achievementListenerProvider.get(), achievementSyncCallbackProvider.get(), dispatcherProvider.get());
  }
}
