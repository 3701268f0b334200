/*
 * Exposes a RecentChatsRepo as a ConversationSource by passing it to
 * ApplicationModule.provideRecentChats.
 */
package com.norverex.android.di;

import com.norverex.android.base.model.message.ConversationSource;
import com.norverex.android.base.model.message.RecentChatsRepo;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessageRepositoryFactory implements dagger.internal.Factory<ConversationSource> {
	private final ApplicationModule module;
	private final Provider<RecentChatsRepo> messageDaoProvider;

	public MessageRepositoryFactory(ApplicationModule module, Provider<RecentChatsRepo> messageDaoProvider) {
		this.module = module;
		this.messageDaoProvider = messageDaoProvider;
	}

	public static MessageRepositoryFactory create(ApplicationModule module, Provider<RecentChatsRepo> messageDaoProvider) {
		return new MessageRepositoryFactory(module, messageDaoProvider);
	}

	/**
	 * Callable without an instance; a null from the module is turned into a NullPointerException
	 * by checkNotNullFromProvides.
	 */
	public static ConversationSource provideMessageRepository(ApplicationModule module, RecentChatsRepo recentChatsRepo) {
		return Preconditions.checkNotNullFromProvides(module.provideRecentChats(recentChatsRepo));
	}

	/**
	 * Fetches the repo from its provider and calls the module on every invocation; nothing is kept
	 * between calls, so instance reuse depends on scoping elsewhere.
	 */
	@Override
	public ConversationSource get() {
		return provideMessageRepository(module, messageDaoProvider.get());
	}
}
