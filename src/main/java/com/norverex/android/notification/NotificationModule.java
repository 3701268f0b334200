/*
 * An empty final class: no fields, methods or declared constructors.
 */
package com.norverex.android.notification;

public final class NotificationModule {
}
