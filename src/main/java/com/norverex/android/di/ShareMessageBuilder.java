package com.norverex.android.di;

/**
 * Injector for SpamFilterPreferenceFragment (the name its component gives it); PreferencesFragmentSubcomponent's Builder hands it out.
 */
public interface ShareMessageBuilder extends PreferencesFragmentSubcomponent {
}
