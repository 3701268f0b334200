package com.norverex.android.di;

import com.norverex.android.pages.PageActivity;
import dagger.android.AndroidInjector;

/**
 * Member injector for PageActivity; its nested Factory builds one per activity instance.
 */
public interface PageActivitySubcomponent extends AndroidInjector<PageActivity> {

    interface PageActivitySubcomponentBuilder extends AndroidInjector.Factory<PageActivity> {
    }

}
