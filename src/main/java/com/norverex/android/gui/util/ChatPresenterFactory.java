/*
 * Builds ImageSaver instances for Dagger from an Application and a StringResolver, each pulled
 * from its provider whenever an instance is made. newInstance is the direct path when both values
 * are already at hand.
 */
package com.norverex.android.gui.util;

import android.app.Application;

import com.norverex.android.gui.chat.StringResolver;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChatPresenterFactory implements Factory<ImageSaver> {
    private final Provider<Application> applicationProvider;
    /**
     * Supplies the StringResolver that becomes ImageSaver's second constructor argument.
     */
    private final Provider<StringResolver> chatControllerProvider;

    public ChatPresenterFactory(Provider<Application> applicationProvider,
                                Provider<StringResolver> chatControllerProvider) {
        this.applicationProvider = applicationProvider;
        this.chatControllerProvider = chatControllerProvider;
    }

    public static ChatPresenterFactory create(Provider<Application> applicationProvider,
                                              Provider<StringResolver> chatControllerProvider) {
        return new ChatPresenterFactory(applicationProvider, chatControllerProvider);
    }

    public static ImageSaver newInstance(Application application, StringResolver chatController) {
        return new ImageSaver(application, chatController);
    }

    @Override
    public ImageSaver get() {
        return newInstance(applicationProvider.get(), chatControllerProvider.get());
    }
}
