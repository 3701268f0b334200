/*
 * Holds providers for a bottom sheet fragment's dependencies and offers a static setter that
 * writes the view model factory straight into the fragment's field.
 */
package com.norverex.android.bottomsheet;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.dialogqueue.DialogQueueController;

import javax.inject.Provider;

public final class BottomSheetMembersInjector {

    private final Provider dialogQueueProvider;
    private final Provider viewModelFactoryProvider;

    public BottomSheetMembersInjector(Provider<DialogQueueController> dialogQueueProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.dialogQueueProvider = dialogQueueProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Assigns without any check, so a null factory is stored as given; the fragment's field has to
     * be visible from this package for the write to compile.
     */
    public static void injectViewModelFactory(ContactableBottomSheetDialogFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
