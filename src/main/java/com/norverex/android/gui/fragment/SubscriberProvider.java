/*
 * Single-method interface for any type that can return a Subscriber.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.base.profiles.Subscriber;

public interface SubscriberProvider {
    Subscriber getSubscriber();
}
