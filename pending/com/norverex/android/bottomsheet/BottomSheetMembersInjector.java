package com.norverex.android.bottomsheet;

import androidx.lifecycle.o1_2;

import com.norverex.android.dialogqueue.DialogQueueController;

public final class BottomSheetMembersInjector {

    private final q8.a_2 dialogQueueProvider;
    private final q8.a_2 viewModelFactoryProvider;

    public BottomSheetMembersInjector(q8.a_2<DialogQueueController> dialogQueueProvider, q8.a_2<o1_2.b_2> viewModelFactoryProvider) {
        this.dialogQueueProvider = dialogQueueProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Writes the given factory straight into the fragment's viewModelFactory field, so this must
     * run before the fragment first uses that field.
     */
    public static void injectViewModelFactory(ContactableBottomSheetDialogFragment instance, o1_2.b_2 viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
