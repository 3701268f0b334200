package com.norverex.android.di;

/**
 * Injector for GroupCategoryFragment; GroupCategorySubcomponent's Builder hands it out.
 */
public interface GroupCategoryInjectorSubcomponent extends GroupCategorySubcomponent {
}
