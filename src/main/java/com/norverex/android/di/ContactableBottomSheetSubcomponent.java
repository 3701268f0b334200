package com.norverex.android.di;

/**
 * Injector for ContactableBottomSheetDialogFragment; BottomSheetSubcomponent's Builder hands it out.
 */
public interface ContactableBottomSheetSubcomponent extends BottomSheetSubcomponent {
}
