/*
 * Keeps a provider for the SpamFilterController and offers a static setter that assigns a given
 * controller straight into the package-private spamFilter field of SpamFilterPreferenceFragment;
 * the setter doesn't use the provider.
 */
package com.norverex.android.preferences;

import com.norverex.android.base.spamfilter.SpamFilterController;

public final class SpamFilterFragmentInjector {
  private final javax.inject.Provider<SpamFilterController> spamFilterProvider;

  public SpamFilterFragmentInjector(
      final javax.inject.Provider<SpamFilterController> spamFilterProvider) {
    this.spamFilterProvider = spamFilterProvider;
  }

  public static void injectSpamFilter(SpamFilterPreferenceFragment instance,
      SpamFilterController spamFilter) {
    instance.spamFilter = spamFilter;
  }
}
