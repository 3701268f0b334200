/*
 * Sets GroupAlertDialogFragment's subscriptions field directly through the static
 * injectSubscription; the constructor only stores the GroupListRepo Provider it is given.
 */
package com.norverex.android.preferences.dialogs;

import com.norverex.android.base.subscriptions.GroupListRepo;

import javax.inject.Provider;

public final class SubscriptionMembersInjector { public static void injectSubscription(GroupAlertDialogFragment dialog, GroupListRepo subscription) { dialog.subscriptions = subscription; } private final Provider subscriptionProvider;

  public SubscriptionMembersInjector(Provider<GroupListRepo> subscriptionProvider2) { subscriptionProvider = subscriptionProvider2; }

}
