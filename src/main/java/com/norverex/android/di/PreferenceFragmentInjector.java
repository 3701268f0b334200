/*
 * Dagger Android injector for ContentLanguageFragment, built through the nested Factory for each
 * fragment.
 */
package com.norverex.android.di;

import com.norverex.android.preferences.ContentLanguageFragment;
import dagger.android.AndroidInjector;

public interface PreferenceFragmentInjector extends AndroidInjector<ContentLanguageFragment> {

    public interface Factory extends AndroidInjector.Factory<ContentLanguageFragment> {
    }
}
