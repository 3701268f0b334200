package com.norverex.android.di;

import com.norverex.android.gui.pages.PagePickerFragment;
import dagger.android.AndroidInjector;

/**
 * Covers PagePickerFragment only; Builder's type argument must match this one.
 */
public interface PagesFragmentInjector2 extends AndroidInjector<PagePickerFragment> {
    interface Builder extends AndroidInjector.Factory<PagePickerFragment> {}
}
