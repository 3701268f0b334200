/*
 * Declares the Dagger injector for FragmentChats and a nested factory that builds one per
 * instance.
 */
package com.norverex.android.di;

import com.norverex.android.gui.chats.FragmentChats;

import dagger.android.AndroidInjector;

public abstract interface ChatsFragmentSubcomponent extends AndroidInjector<FragmentChats>
{
  public abstract interface Builder extends AndroidInjector.Factory<FragmentChats>
  {
  }
}
