/*
 * Declares a dagger.android injector for FragmentPageContainer with a Builder factory typed to the
 * same class.
 */
package com.norverex.android.di;

import com.norverex.android.gui.pages.FragmentPageContainer;
import dagger.android.AndroidInjector;

public interface PagesFragmentSubcomponent extends AndroidInjector<FragmentPageContainer> {
    interface Builder extends AndroidInjector.Factory<FragmentPageContainer> {
    }
}
