/*
 * Dagger factory that builds a ConversationSlowModeRepo from a message database and a login
 * controller, resolving both providers on every get() call and handing them to newInstance, so
 * each call yields a new repository.
 */
package com.norverex.android.base.model.message;

import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.message.storage.MessageDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageStoreFactory implements Factory<ConversationSlowModeRepo> {


    private final Provider databaseProvider;
    private final Provider loginProvider;

    public MessageStoreFactory(Provider<MessageDatabase> databaseProvider,
                               Provider<LoginController> loginProvider) {


        // The providers stay unresolved until get().
        this.databaseProvider = databaseProvider;
        this.loginProvider = loginProvider;
    }


    @Override
    public ConversationSlowModeRepo get() {
        // The raw provider fields require these casts; a mismatched provider fails with
        // ClassCastException at this point.
        return newInstance(
                (MessageDatabase) this.databaseProvider.get(),
                (LoginController) this.loginProvider.get());
    }

    public static MessageStoreFactory create(Provider<MessageDatabase> databaseProvider,
                                             Provider<LoginController> loginProvider) {

        return new MessageStoreFactory(databaseProvider, loginProvider);
    }

    /**
     * Can be called with already resolved values, skipping the providers.
     */
    public static ConversationSlowModeRepo newInstance(MessageDatabase database,
                                                 LoginController loginController) {

        return new ConversationSlowModeRepo(database, loginController);
    }
}
