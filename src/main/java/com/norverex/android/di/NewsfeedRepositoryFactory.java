/*
 * Builds a NewsFeedRepository from eight dependencies. They include a socket connection, a
 * notification database, coroutine scope and dispatcher sources, server events, login, user
 * preferences and info sheet callbacks. Each comes from its own provider, and all eight are passed
 * to AppModule2.provideNewsfeedRepository in a fixed order. Several field names do not match the
 * types they supply, so match fields by the cast in get() and not by name.
 */
package com.norverex.android.di;

import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.model.newsfeed.storage.ServerNotificationDatabase;
import com.norverex.android.base.model.setting.storage.UserPreferences;
import com.norverex.android.base.util.CoroutineScopeProvider;
import com.norverex.connection.SocketConnection;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.analytics.InfoSheetCallbacks;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Supplies a NewsFeedRepository from AppModule2 using eight providers. Nothing is cached here: each
 * get() asks every provider again and calls the module again.
 */
public final class NewsfeedRepositoryFactory implements Factory<NewsFeedRepository> {
    private final AppModule2 module;

    /**
     * This provider supplies the SocketConnection.
     */
    private final Provider connectionProvider;

    /**
     * This provider supplies the ServerNotificationDatabase.
     */
    private final Provider databaseProvider;

    /**
     * Despite the name, this provider supplies a CoroutineScopeProvider.
     */
    private final Provider utilProvider;

    /**
     * Despite the name, this provider supplies a ServerEventController.
     */
    private final Provider connectionStateProvider;

    private final Provider loginProvider;

    /**
     * This provider supplies the CoroutineDispatcher that the module receives as
     * networkDispatcher.
     */
    private final Provider dispatcherProvider;

    /**
     * Despite the name, this provider supplies UserPreferences.
     */
    private final Provider settingsProvider;

    /**
     * Despite the name, this provider supplies InfoSheetCallbacks, not a preference.
     */
    private final Provider preferenceProvider;

    /**
     * The parameter order must match the argument order used in get(). Swapping two providers of
     * different types would only fail at the cast on first use.
     */
    public NewsfeedRepositoryFactory(AppModule2 module, Provider<SocketConnection> connectionProvider, Provider<ServerNotificationDatabase> databaseProvider, Provider<CoroutineScopeProvider> utilProvider, Provider<ServerEventController> connectionStateProvider, Provider<LoginController> loginProvider, Provider<CoroutineDispatcher> dispatcherProvider, Provider<UserPreferences> settingsProvider, Provider<InfoSheetCallbacks> preferenceProvider) {
        this.module = module;
        this.connectionProvider = connectionProvider;
        this.databaseProvider = databaseProvider;
        this.utilProvider = utilProvider;
        this.connectionStateProvider = connectionStateProvider;
        this.loginProvider = loginProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.settingsProvider = settingsProvider;
        this.preferenceProvider = preferenceProvider;
    }

    /**
     * The raw Provider parameters here are not type-checked. A mismatch shows up as
     * ClassCastException in get(), not in create().
     */
    public static NewsfeedRepositoryFactory create(AppModule2 module, Provider connectionProvider, Provider databaseProvider, Provider utilProvider, Provider connectionStateProvider, Provider loginProvider, Provider dispatcherProvider, Provider settingsProvider, Provider preferenceProvider) {
        return new NewsfeedRepositoryFactory(module, connectionProvider, databaseProvider, utilProvider, connectionStateProvider, loginProvider, dispatcherProvider, settingsProvider, preferenceProvider);
    }

    /**
     * This static method can be called with dependencies already in hand. A null repository from
     * the module raises NullPointerException.
     */
    public static NewsFeedRepository provideNewsfeedRepository(AppModule2 instance, SocketConnection connection, ServerNotificationDatabase db, CoroutineScopeProvider coroutineScopeProvider, ServerEventController serverEvents, LoginController loginController, CoroutineDispatcher networkDispatcher, UserPreferences userPreferences, InfoSheetCallbacks infoSheetCallback) {
        return Preconditions.checkNotNullFromProvides(instance.provideNewsfeedRepository(connection, db, coroutineScopeProvider, serverEvents, loginController, networkDispatcher, userPreferences, infoSheetCallback));
    }

    @Override
    public NewsFeedRepository get() {
        // The providers are queried left to right, from the connection to the info sheet
        // callbacks. Any side effects they have happen in that order on every call.
        return provideNewsfeedRepository(this.module, (SocketConnection) this.connectionProvider.get(), (ServerNotificationDatabase) this.databaseProvider.get(), (CoroutineScopeProvider) this.utilProvider.get(), (ServerEventController) this.connectionStateProvider.get(), (LoginController) this.loginProvider.get(), (CoroutineDispatcher) this.dispatcherProvider.get(), (UserPreferences) this.settingsProvider.get(), (InfoSheetCallbacks) this.preferenceProvider.get());
    }
}
