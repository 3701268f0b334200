package com.norverex.android.gui.achievements.fragment;

import androidx.lifecycle.o1_2;

import inject.Provider;

public final class ViewModelFactoryMembersInjector  {



    private final Provider<o1_2.b_2> viewModelFactory;

    public ViewModelFactoryMembersInjector(Provider<o1_2.b_2> viewModelFactory) {


        this.viewModelFactory = viewModelFactory;
    }



    /**
     * Static so a caller can hand the factory straight to the fragment's field without building
     * this injector.
     */
    public static void injectViewModelFactory(MultiAchievementFragment instance, o1_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
