/*
 * Singleton settings request asking for the "recommendation" attribute.
 */
package com.norverex.android.base.connection.request

data object RequestSubscriberSettingsShowRecommends : RequestSubscriberSettings("recommendation")
