package com.norverex.android.di;

/**
 * Injector for HomeFragment; GuiFragmentInjector's Factory hands it out.
 */
public interface HomeFragmentSubcomponent extends GuiFragmentInjector {
}
