package com.norverex.android.chat.presentation;

import kotlinx.coroutines.m0_2;

public final class ChatSubcomponentImpl implements ChatPresenterFactory {
    private final ChatPresentationComponent parentComponent;

    /**
     * Returns the result of dagger.internal.f_2.a applied to a new instance bound to
     * parentComponent.
     */
    public static dagger.internal.i_2 createProvider(ChatPresentationComponent parentComponent) {
        return dagger.internal.f_2.a(new ChatSubcomponentImpl(parentComponent));
    }

    /**
     * Delegates entirely to the parent component, passing the caller's scope through unchanged.
     */
    @Override
    public ChatPresenter create(m0_2 scope) {
        return this.parentComponent.createPresenter(scope);
    }

    /**
     * Package-private, so outside code obtains instances through createProvider.
     */
    ChatSubcomponentImpl(ChatPresentationComponent parentComponent) {
        this.parentComponent = parentComponent;
    }
}
