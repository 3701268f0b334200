package com.norverex.android.di;

/**
 * Injector for ServerSelectionFragment; ServerSelectionInjector's Builder hands it out.
 */
public interface ServerSelectionFragmentSubcomponent extends ServerSelectionInjector {
}
