/*
 * Adapts ChatPresentationComponent to the ChatPresenterFactory interface. create forwards the
 * caller's CoroutineScope to the component, which builds a new presenter each time.
 */
package com.norverex.android.chat.presentation;

import kotlinx.coroutines.CoroutineScope;

public final class ChatSubcomponentImpl implements ChatPresenterFactory {
    private final ChatPresentationComponent parentComponent;

    /**
     * Returns an instance factory holding a new instance bound to
     * parentComponent.
     */
    public static dagger.internal.Factory<ChatPresenterFactory> createProvider(ChatPresentationComponent parentComponent) {
        return dagger.internal.InstanceFactory.create(new ChatSubcomponentImpl(parentComponent));
    }

    @Override
    public ChatPresenter create(CoroutineScope scope) {
        // Passes scope through unchanged and with no null check; building the presenter, including
        // every provider lookup, happens in the component.
        return this.parentComponent.createPresenter(scope);
    }

    ChatSubcomponentImpl(ChatPresentationComponent parentComponent) {
        this.parentComponent = parentComponent;
    }
}
