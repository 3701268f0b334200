/*
 * Sets the viewModelFactory field of ActivityPersonalLineup. The static inject method assigns its
 * argument straight into that field, while an instance only stores a provider for the factory.
 */
package com.norverex.android.gui.group.event.lineup.personal;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class PersonalLineupMembersInjector {
    private final Provider viewModelFactoryProvider;

    public PersonalLineupMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static void injectViewModelFactory(ActivityPersonalLineup activityPersonalLineup, ViewModelProvider.Factory viewModelFactory) {
        activityPersonalLineup.viewModelFactory = viewModelFactory;
    }
}
