/*
 * Declares an injector for GroupProfileFragment and a nested factory type that builds one from a
 * fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.group.profile.GroupProfileFragment;
import dagger.android.AndroidInjector;

public interface GroupProfileSubcomponent extends AndroidInjector<GroupProfileFragment> {

    interface GroupProfileSubcomponentBuilder extends AndroidInjector.Factory<GroupProfileFragment> {
    }

}
