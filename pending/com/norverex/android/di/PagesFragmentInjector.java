package com.norverex.android.di;

import com.norverex.android.gui.pages.FragmentPageContainer;
import dagger.android.b_2;

/**
 * Covers FragmentPageContainer; PagesFragmentInjector2 covers FragmentPagePicker, so the two stay
 * separate.
 */
public interface PagesFragmentInjector extends b_2<FragmentPageContainer> {
    interface Builder extends b_2.b_3<FragmentPageContainer> {
    }
}
