/*
 * Declares an injector for ActivitySearchForStageHost and a nested factory type that builds one
 * from a given instance.
 */
package com.norverex.android.di;

import com.norverex.android.group.members.ActivitySearchForStageHost;
import dagger.android.AndroidInjector;

public interface ActivitySearchForStageHostSubcomponent extends AndroidInjector<ActivitySearchForStageHost> {

    interface ActivitySearchForStageHostSubcomponentBuilder extends AndroidInjector.Factory<ActivitySearchForStageHost> {
    }

}
