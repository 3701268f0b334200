package com.norverex.android.di;

import com.norverex.android.gui.group.change.modify.GroupModifyFragment;
import dagger.android.AndroidInjector;

/**
 * Member injector for GroupModifyFragment; its nested Factory builds one per fragment instance.
 */
public interface GroupModifySubcomponent extends AndroidInjector<GroupModifyFragment> {

    interface GroupModifySubcomponentBuilder extends AndroidInjector.Factory<GroupModifyFragment> {
    }

    /** The same builder under the name the component also gives it. */
    interface Builder extends GroupModifySubcomponentBuilder {
    }
}
