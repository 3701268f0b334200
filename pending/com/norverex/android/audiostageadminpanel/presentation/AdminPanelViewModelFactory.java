package com.norverex.android.audiostageadminpanel.presentation;

import android.app.Application;

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequestSource;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageAdminPresenter;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageGatewayFactory;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.storage.GroupRepo;
import com.norverex.android.gui.chat.StringResolver;
import com.norverex.android.gui.util.ExpiringCacheFactory;
import com.norverex.android.gui.util.GlobalToast;

import dagger.internal.Factory;

import di.InstanceProvider;

/**
 * Builds a new StageAdminViewModelImpl on each get() and caches nothing, so any sharing depends on
 * the providers themselves.
 */
public final class AdminPanelViewModelFactory implements Factory<StageAdminViewModelImpl> {
    /**
     * Fields are raw, so their types are checked only by the casts in get().
     */
    private final InstanceProvider application;
    private final InstanceProvider gateway;
    private final InstanceProvider gatewayStore;
    private final InstanceProvider gatewayRouter;
    private final InstanceProvider profileStorage;
    private final InstanceProvider chatController;
    private final InstanceProvider scopedPresenterFactory;
    private final InstanceProvider guiResourceProvider;
    private final InstanceProvider guiDialogHelper;
    private final InstanceProvider profileManager;

    public AdminPanelViewModelFactory(InstanceProvider<Application> application,
            InstanceProvider<AudioStageGatewayFactory> gateway,
            InstanceProvider<AudioRequestSource> gatewayStore,
            InstanceProvider<AudioStageAdminPresenter> gatewayRouter,
            InstanceProvider<GroupRepo> profileStorage,
            InstanceProvider<StringResolver> chatController,
            InstanceProvider<AssignSlotWorkflowFactory> scopedPresenterFactory,
            InstanceProvider<ExpiringCacheFactory> guiResourceProvider,
            InstanceProvider<GlobalToast> guiDialogHelper,
            InstanceProvider<ProfileStateSource> profileManager) {
        this.application = application;
        this.gateway = gateway;
        this.gatewayStore = gatewayStore;
        this.gatewayRouter = gatewayRouter;
        this.profileStorage = profileStorage;
        this.chatController = chatController;
        this.scopedPresenterFactory = scopedPresenterFactory;
        this.guiResourceProvider = guiResourceProvider;
        this.guiDialogHelper = guiDialogHelper;
        this.profileManager = profileManager;
    }

    /**
     * Parameters are positional and untyped. Swapping two providers still compiles and fails only
     * later in get() with ClassCastException.
     */
    public static AdminPanelViewModelFactory create(InstanceProvider application,
            InstanceProvider gateway, InstanceProvider gatewayStore, InstanceProvider gatewayRouter,
            InstanceProvider profileStorage, InstanceProvider chatController,
            InstanceProvider scopedPresenterFactory, InstanceProvider guiResourceProvider,
            InstanceProvider guiDialogHelper, InstanceProvider profileManager) {
        return new AdminPanelViewModelFactory(application, gateway, gatewayStore, gatewayRouter,
                profileStorage, chatController, scopedPresenterFactory, guiResourceProvider,
                guiDialogHelper, profileManager);
    }

    /**
     * Lets callers that already hold resolved dependencies build the view model without providers.
     * Argument order mirrors the StageAdminViewModelImpl constructor.
     */
    public static StageAdminViewModelImpl newInstance(Application application,
            AudioStageGatewayFactory gateway, AudioRequestSource gatewayStore,
            AudioStageAdminPresenter gatewayRouter, GroupRepo profileStorage,
            StringResolver chatController, AssignSlotWorkflowFactory scopedPresenterFactory,
            ExpiringCacheFactory guiResourceProvider, GlobalToast guiDialogHelper,
            ProfileStateSource profileManager) {
        return new StageAdminViewModelImpl(application, gateway, gatewayStore, gatewayRouter,
                profileStorage, chatController, scopedPresenterFactory, guiResourceProvider,
                guiDialogHelper, profileManager);
    }

    @Override
    public StageAdminViewModelImpl get() {
        // Providers are resolved left to right in argument order, each once per call.
        return AdminPanelViewModelFactory.newInstance((Application) application.get(),
                (AudioStageGatewayFactory) gateway.get(),
                (AudioRequestSource) gatewayStore.get(),
                (AudioStageAdminPresenter) gatewayRouter.get(),
                (GroupRepo) profileStorage.get(), (StringResolver) chatController.get(),
                (AssignSlotWorkflowFactory) scopedPresenterFactory.get(),
                (ExpiringCacheFactory) guiResourceProvider.get(), (GlobalToast) guiDialogHelper.get(),
                (ProfileStateSource) profileManager.get());
    }
}
