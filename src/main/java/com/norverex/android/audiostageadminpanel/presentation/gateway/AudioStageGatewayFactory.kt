/*
 * Creates an AudioStageGateway tied to a coroutine scope the caller supplies.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import kotlinx.coroutines.CoroutineScope

interface AudioStageGatewayFactory {
	fun create(scope: CoroutineScope): AudioStageGateway
}
