package com.norverex.android.di;

/**
 * Injector for RemoveContactConfirmationDialog; RemoveContactConfirmationDialogInjector's Factory hands it out.
 */
public interface RemoveContactConfirmationDialogSubcomponent extends RemoveContactConfirmationDialogInjector {
}
