/*
 * Creates AssignSlotWorkflow objects whose four service dependencies come from injected providers,
 * while the caller supplies the coroutine scope at creation time. createPresenter resolves each
 * provider on every call. It passes those values and the scope to newPresenterInstance, which
 * calls the workflow constructor.
 */
package com.norverex.android.audiostageadminpanel.presentation;

import app.analytics.InfoSheetCallbacks;

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.gui.chat.StringResolver;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PresenterCreator {
    /**
     * Raw Provider fields, so createPresenter casts each resolved value to the type the workflow
     * expects.
     */
    private final Provider gatewayProvider;
    private final Provider chatControllerProvider;
    private final Provider profileManagerProvider;
    private final Provider configProvider;


    public PresenterCreator(Provider<AudioStageGatewayFactory> gatewayProvider,
            Provider<StringResolver> chatControllerProvider,
            Provider<ProfileStateSource> profileManagerProvider,
            Provider<InfoSheetCallbacks> configProvider) {
        this.gatewayProvider = gatewayProvider;
        this.chatControllerProvider = chatControllerProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.configProvider = configProvider;
    }

    public static PresenterCreator create(Provider gatewayProvider,
            Provider chatControllerProvider, Provider profileManagerProvider,
            Provider configProvider) {
        return new PresenterCreator(gatewayProvider, chatControllerProvider, profileManagerProvider,
                configProvider);
    }

    /**
     * The scope comes last, and every argument is passed positionally to the workflow constructor
     * in this order.
     */
    public static AssignSlotWorkflow newPresenterInstance(
            AudioStageGatewayFactory gatewayFactory, StringResolver chatController,
            ProfileStateSource profileManager, InfoSheetCallbacks config, CoroutineScope scope) {
        return new AssignSlotWorkflow(gatewayFactory, chatController, profileManager, config, scope);
    }

    /**
     * Each call builds a separate workflow bound to the given scope.
     */
    public AssignSlotWorkflow createPresenter(CoroutineScope scope) {
        return PresenterCreator.newPresenterInstance((AudioStageGatewayFactory) gatewayProvider.get(),
                (StringResolver) chatControllerProvider.get(),
                (ProfileStateSource) profileManagerProvider.get(),
                (InfoSheetCallbacks) configProvider.get(), scope);
    }
}
