package com.norverex.android.preferences.dialogs;

import com.norverex.android.base.subscriptions.Language;

import providers.Provider;

/**
 * Writes the subscription straight into the dialog's field, so that field must stay visible to
 * this package.
 */
public final class SubscriptionMembersInjector { public static void injectSubscription(GroupAlertDialogFragment dialog, Language subscription) { dialog.subscription = subscription; } private final Provider subscriptionProvider;

  public SubscriptionMembersInjector(Provider<Language> subscriptionProvider2) { subscriptionProvider = subscriptionProvider2; }

}
