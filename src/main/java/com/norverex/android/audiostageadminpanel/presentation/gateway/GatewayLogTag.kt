/*
 * Package-level log tag taken from GroupAudioRequestGatewayImpl's simple class name.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

val LOG_TAG: String = GroupAudioRequestGatewayImpl::class.java.simpleName
