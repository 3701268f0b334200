/*
 * Dagger Android injector and nested factory interface for BlockedListFragment; the factory's
 * create takes the fragment instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.blocked.BlockedListFragment;
import dagger.android.AndroidInjector;

public interface BlockedActivitySubcomponent extends AndroidInjector<BlockedListFragment> {
    interface BlockedActivitySubcomponentBuilder extends AndroidInjector.Factory<BlockedListFragment> {
    }
}
