package com.norverex.android.di;

import com.norverex.android.gui.userprofile.FragmentMyCharms;
import dagger.android.b_2;

/**
 * Builder's type argument must stay FragmentMyCharms to match the enclosing interface.
 */
public interface MyCharmsFragmentInjector extends b_2<FragmentMyCharms> {
    interface Builder extends b_2.b_3<FragmentMyCharms> {}
}
