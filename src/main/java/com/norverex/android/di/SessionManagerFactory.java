/*
 * Dagger factory that gathers three data stores and three factories and passes them to the module,
 * which returns a single Clearable built from them. get() resolves the providers in field order
 * and calls the static provideSessionManager, whose null check turns a null result into a
 * NullPointerException.
 */
package com.norverex.android.di;

import app.achievements.DefaultAchievementPreferencesFactory;
import app.event.GroupEventStoreFactory;
import app.event.MyEventStoreFactory;
import app.preferences.Clearable;
import com.norverex.android.datastore.AccountDataStore;
import com.norverex.android.datastore.ContactDataStore;
import com.norverex.android.datastore.GroupDataStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the Clearable built by AppModule2.provideAllDataStoresClearer. Every get() resolves all
 * six dependencies and calls the module again; this class caches nothing.
 */
public final class SessionManagerFactory implements Factory<Clearable> {
  private final AppModule2 module;

  private final Provider<AccountDataStore> accountStoreProvider;

  /**
   * Typed for GroupDataStore; its value is the module's second argument.
   */
  private final Provider<GroupDataStore> contactStoreProvider;

  /**
   * Typed for ContactDataStore; its value is the module's third argument, right after the
   * GroupDataStore.
   */
  private final Provider<ContactDataStore> chatStoreProvider;

  /**
   * Typed for GroupEventStoreFactory, the fourth argument. GroupEventStoreFactory and
   * MyEventStoreFactory are separate types, so they cannot be swapped without a compile error.
   */
  private final Provider<GroupEventStoreFactory> dataProvider;

  private final Provider<MyEventStoreFactory> eventProvider;

  /**
   * Typed for DefaultAchievementPreferencesFactory, the sixth and last argument.
   */
  private final Provider<DefaultAchievementPreferencesFactory> settingsProvider;

  /**
   * Only stores the seven references; no provider is invoked here.
   */
  public SessionManagerFactory(
      AppModule2 module,
      Provider<AccountDataStore> accountStoreProvider,
      Provider<GroupDataStore> contactStoreProvider,
      Provider<ContactDataStore> chatStoreProvider,
      Provider<GroupEventStoreFactory> dataProvider,
      Provider<MyEventStoreFactory> eventProvider,
      Provider<DefaultAchievementPreferencesFactory> settingsProvider) {
    this.module = module;
    this.accountStoreProvider = accountStoreProvider;
    this.contactStoreProvider = contactStoreProvider;
    this.chatStoreProvider = chatStoreProvider;
    this.dataProvider = dataProvider;
    this.eventProvider = eventProvider;
    this.settingsProvider = settingsProvider;
  }

  public static SessionManagerFactory create(AppModule2 module,
      Provider<AccountDataStore> accountStoreProvider,
      Provider<GroupDataStore> contactStoreProvider,
      Provider<ContactDataStore> chatStoreProvider,
      Provider<GroupEventStoreFactory> dataProvider,
      Provider<MyEventStoreFactory> eventProvider,
      Provider<DefaultAchievementPreferencesFactory> settingsProvider) {
    return new SessionManagerFactory(module, accountStoreProvider, contactStoreProvider, chatStoreProvider, dataProvider, eventProvider, settingsProvider);
  }

  public static Clearable provideSessionManager(AppModule2 instance,
      AccountDataStore accountStore, GroupDataStore contactStore, ContactDataStore chatStore,
      GroupEventStoreFactory data, MyEventStoreFactory event,
      DefaultAchievementPreferencesFactory settings) {
    return Preconditions.checkNotNullFromProvides(instance.provideAllDataStoresClearer(accountStore, contactStore, chatStore, data, event, settings));
  }

  @Override
  public Clearable get() {
    // Values are fetched left to right, account store first and achievement preferences factory
    // last. A provider that throws stops the call before the module runs.
    return provideSessionManager(module, accountStoreProvider.get(), contactStoreProvider.get(), chatStoreProvider.get(), dataProvider.get(), eventProvider.get(), settingsProvider.get());
  }
}
