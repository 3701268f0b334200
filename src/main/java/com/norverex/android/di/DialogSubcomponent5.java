/*
 * Dagger Android injector contract for AudioSlotActionBottomSheet, whose nested factory creates an
 * injector for a given sheet instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.dialog.AudioSlotActionBottomSheet;

import dagger.android.AndroidInjector;

public interface DialogSubcomponent5 extends AndroidInjector<AudioSlotActionBottomSheet> {


    interface DialogSubcomponentFactory extends AndroidInjector.Factory<AudioSlotActionBottomSheet> {
    }
}
