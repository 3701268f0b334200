package com.norverex.android.di;

import com.norverex.android.gui.pages.FragmentPagePicker;
import dagger.android.b_2;

/**
 * Covers FragmentPagePicker only; Builder's type argument must match this one.
 */
public interface PagesFragmentInjector2 extends b_2<FragmentPagePicker> {
    interface Builder extends b_2.b_3<FragmentPagePicker> {}
}
