package com.norverex.android.di;

import com.norverex.android.gui.dj.SoundConfigurationFragment;
import dagger.android.b_2;

/**
 * Builder is implicitly public and static and must keep SoundConfigurationFragment as its type.
 */
public interface SoundConfigurationFragmentInjector extends b_2<SoundConfigurationFragment> {
    interface Builder extends b_2.b_3<SoundConfigurationFragment> {
    }
}
