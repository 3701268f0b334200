/*
 * Dagger factory that builds a RecentChatsRepo from a conversation repository, a coroutine scope
 * provider and a coroutine dispatcher. The providers are stored at construction and resolved only
 * when get() runs; each call pulls fresh values and passes them to newInstance, which returns a
 * new repository every time.
 */
package com.norverex.android.base.model.message;

import com.norverex.android.base.model.message2.ConversationRepository;
import com.norverex.android.base.util.CoroutineScopeProvider;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

public final class ConversationManagerFactory implements Factory<RecentChatsRepo> {
    /**
     * The names do not follow the types: settingsProvider supplies the CoroutineScopeProvider and
     * scopeProvider the CoroutineDispatcher. Keep this pairing when editing.
     */
    private final Provider messageProvider;
    private final Provider settingsProvider;
    private final Provider scopeProvider;

    public ConversationManagerFactory(Provider<ConversationRepository> messageProvider,
                                      Provider<CoroutineScopeProvider> settingsProvider,
                                      Provider<CoroutineDispatcher> scopeProvider) {
        super();


        // Only stores the providers; nothing is resolved until get(), so construction does not
        // trigger their dependencies.
        this.messageProvider = messageProvider;
        this.settingsProvider = settingsProvider;
        this.scopeProvider = scopeProvider;
    }


    @Override
    public RecentChatsRepo get() {
        // The fields are raw Provider types, so each result is cast; a provider yielding the wrong
        // type fails here with ClassCastException. The argument order must match newInstance.
        return newInstance((ConversationRepository) this.messageProvider.get(),
                (CoroutineScopeProvider) this.settingsProvider.get(),
                (CoroutineDispatcher) this.scopeProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor.
     */
    public static ConversationManagerFactory create(Provider<ConversationRepository> messageProvider, Provider<CoroutineScopeProvider> settingsProvider, Provider<CoroutineDispatcher> scopeProvider) {

        return new ConversationManagerFactory(messageProvider, settingsProvider, scopeProvider);
    }

    /**
     * Builds the repository from already resolved values, bypassing the providers; get() also goes
     * through here.
     */
    public static RecentChatsRepo newInstance(ConversationRepository conversationRepository, CoroutineScopeProvider scopeProvider, CoroutineDispatcher coroutineDispatcher) {
        return new RecentChatsRepo(conversationRepository, scopeProvider, coroutineDispatcher);
    }
}
