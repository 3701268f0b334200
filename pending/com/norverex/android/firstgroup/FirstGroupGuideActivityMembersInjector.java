package com.norverex.android.firstgroup;

import androidx.lifecycle.o1_2;

import com.norverex.android.dialogqueue.DialogQueueController;

import q8.a_2;

public final class FirstGroupGuideActivityMembersInjector {
    private final a_2 dialogQueueProvider;
    private final a_2 viewModelFactoryProvider;

    /**
     * The parameter order is view-model factory first and dialog queue second, the reverse of the
     * field declarations.
     */
    public FirstGroupGuideActivityMembersInjector(a_2<o1_2.b_2> provider, a_2<DialogQueueController> provider2) {
        this.viewModelFactoryProvider = provider;
        this.dialogQueueProvider = provider2;
    }

    public static void injectViewModelFactory(FirstGroupGuideActivity firstGroupGuideActivity, o1_2.b_2 factory) {
        firstGroupGuideActivity.viewModelFactory = factory;
    }


    /**
     * Both inject methods overwrite the activity field directly, so it must remain non-private.
     */
    public static void injectDialogQueue(FirstGroupGuideActivity firstGroupGuideActivity, DialogQueueController dialogQueueController) {
        firstGroupGuideActivity.dialogQueue = dialogQueueController;
    }
}
