/*
 * Sets the view model factory and dialog queue on a FirstGroupGuideActivity by assigning its
 * fields directly, one static method per field, so those fields must be visible from this package.
 */
package com.norverex.android.firstgroup;

import androidx.lifecycle.ViewModelProvider;

import com.norverex.android.dialogqueue.DialogQueueController;

import javax.inject.Provider;

public final class FirstGroupGuideActivityMembersInjector {
    private final Provider dialogQueueProvider;
    private final Provider viewModelFactoryProvider;

    /**
     * Takes the factory provider first and the dialog queue provider second, the reverse of the
     * field declaration order.
     */
    public FirstGroupGuideActivityMembersInjector(Provider<ViewModelProvider.Factory> provider, Provider<DialogQueueController> provider2) {
        this.viewModelFactoryProvider = provider;
        this.dialogQueueProvider = provider2;
    }

    public static void injectViewModelFactory(FirstGroupGuideActivity firstGroupGuideActivity, ViewModelProvider.Factory factory) {
        firstGroupGuideActivity.viewModelFactory = factory;
    }


    public static void injectDialogQueue(FirstGroupGuideActivity firstGroupGuideActivity, DialogQueueController dialogQueueController) {
        firstGroupGuideActivity.dialogQueue = dialogQueueController;
    }
}
