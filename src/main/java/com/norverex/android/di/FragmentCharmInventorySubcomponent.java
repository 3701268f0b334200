/*
 * Dagger Android injector for FragmentCharmInventory, with a nested factory interface that builds
 * one from the fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.fragment.FragmentCharmInventory;
import dagger.android.AndroidInjector;

public interface FragmentCharmInventorySubcomponent extends AndroidInjector<FragmentCharmInventory> {
    interface FragmentCharmInventorySubcomponentBuilder extends AndroidInjector.Factory<FragmentCharmInventory> {
    }
}
