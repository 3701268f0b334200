/*
 * Member injector for GroupCategoryFragment; its nested Builder is the AndroidInjector.Factory
 * that produces it.
 */
package com.norverex.android.di;

import com.norverex.android.groupcategory.GroupCategoryFragment;

import dagger.android.AndroidInjector;

public interface GroupCategorySubcomponent extends AndroidInjector<GroupCategoryFragment> {

    interface Builder extends AndroidInjector.Factory<GroupCategoryFragment> {}
}
