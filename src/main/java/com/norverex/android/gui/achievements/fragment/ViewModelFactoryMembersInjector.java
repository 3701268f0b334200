/*
 * Keeps one view model factory provider and offers a static method that assigns a resolved factory
 * to a MultiAchievementFragment.
 */
package com.norverex.android.gui.achievements.fragment;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

public final class ViewModelFactoryMembersInjector  {



    private final Provider<ViewModelProvider.Factory> viewModelFactory;

    public ViewModelFactoryMembersInjector(Provider<ViewModelProvider.Factory> viewModelFactory) {


        this.viewModelFactory = viewModelFactory;
    }



    /**
     * Plain field assignment; the fragment holds whatever factory is passed, including null.
     */
    public static void injectViewModelFactory(MultiAchievementFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
