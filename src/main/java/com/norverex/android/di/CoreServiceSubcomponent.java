package com.norverex.android.di;

/**
 * Injector for NorverexService under the name its component gives it; NorverexServiceSubcomponent's builder hands it out.
 */
public interface CoreServiceSubcomponent extends NorverexServiceSubcomponent {
}
