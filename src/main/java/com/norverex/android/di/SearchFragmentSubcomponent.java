/*
 * Dagger injector for SearchFragment; the nested Factory creates one injector per fragment
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.search.fragment.SearchFragment;
import dagger.android.AndroidInjector;

public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {
  interface Factory extends AndroidInjector.Factory<SearchFragment> {
  }
}
