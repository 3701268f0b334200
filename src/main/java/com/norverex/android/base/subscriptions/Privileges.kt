package com.norverex.android.base.subscriptions

/**
 * Marks an Int that holds a subscriber's privilege bit flags.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Privileges
