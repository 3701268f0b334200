/*
 * Builds ActivityMainViewModelImpl for Dagger's Factory contract from six injected providers. The
 * constructor and create only store the providers, and nothing is resolved until get(). get()
 * calls get() on each provider in turn and hands the six results to newInstance, which constructs
 * a new view model on every call. newInstance can also be called directly with dependencies that
 * are already built, bypassing the providers. The constructor, create, newInstance and the view
 * model constructor all take their arguments in one order: application, news feed repository,
 * audio stage, Clearable, LoginIdentity, ConnectionStateHolder.
 */
package com.norverex.android.gui.activity.viewmodel;

import app.preferences.Clearable;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.login.LoginIdentity;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.android.gui.chat.audiostage.AudioStageInternal;

import dagger.internal.Factory;

import inject.Provider;

public final class ViewModelFactory implements Factory<ActivityMainViewModelImpl> {
    private final Provider<NorverexApplication> application;

    private final Provider<NewsFeedRepository> newsFeedRepository;

    private final Provider<AudioStageInternal> audioStageController;

    /**
     * Holds the Clearable provider passed as the constructor's clearable argument; get() supplies
     * its value as the fourth view model argument.
     */
    private final Provider<Clearable> accountManager;

    /**
     * Holds the LoginIdentity provider from the identity argument, which is fifth in the view
     * model call.
     */
    private final Provider<LoginIdentity> loginManager;

    /**
     * Holds the ConnectionStateHolder provider from the accountDataHolder argument, which is
     * passed last.
     */
    private final Provider<ConnectionStateHolder> appPreferences;

    public ViewModelFactory(Provider<NorverexApplication> application,
                            Provider<NewsFeedRepository> newsFeedRepository,
                            Provider<AudioStageInternal> audioStageController,
                            Provider<Clearable> clearable,
                            Provider<LoginIdentity> identity,
                            Provider<ConnectionStateHolder> accountDataHolder) {
        this.application = application;
        this.newsFeedRepository = newsFeedRepository;
        this.audioStageController = audioStageController;
        accountManager = clearable;
        loginManager = identity;
        appPreferences = accountDataHolder;
    }

    public static ViewModelFactory create(Provider<NorverexApplication> application,
                                          Provider<NewsFeedRepository> newsFeedRepository,
                                          Provider<AudioStageInternal> audioStageController,
                                          Provider<Clearable> clearable,
                                          Provider<LoginIdentity> identity,
                                          Provider<ConnectionStateHolder> accountDataHolder) {
        // Only wraps the constructor; the providers are kept exactly as given, with no null check.
        return new ViewModelFactory(application, newsFeedRepository, audioStageController, clearable, identity, accountDataHolder);
    }

    public static ActivityMainViewModelImpl newInstance(NorverexApplication application,
                                                        NewsFeedRepository newsStore,
                                                        AudioStageInternal stageController,
                                                        Clearable accountManager,
                                                        LoginIdentity identityStore,
                                                        ConnectionStateHolder accountDataHolder) {
        return new ActivityMainViewModelImpl(
                application,
                newsStore,
                stageController,
                accountManager,
                identityStore,
                accountDataHolder
        );
    }

    @Override
    public ActivityMainViewModelImpl get() {
        // Each call resolves all six providers at that moment, so every view model receives
        // whatever each provider yields at the time of the call.
        return newInstance(
                application.get(),
                newsFeedRepository.get(),
                audioStageController.get(),
                accountManager.get(),
                loginManager.get(),
                appPreferences.get()
        );
    }
}
