/*
 * Member injector for FragmentChat, created through the nested Builder, an
 * AndroidInjector.Factory.
 */
package com.norverex.android.di;

import com.norverex.android.gui.chat.FragmentChat;

import dagger.android.AndroidInjector;

public interface ChatFragmentSubcomponent extends AndroidInjector<FragmentChat> {

    interface Builder extends AndroidInjector.Factory<FragmentChat> {}
}
