/*
 * Copies the MMS upload and avatar endpoints from a welcome message into the URL holder, blocking
 * the caller until both are set.
 */
@file:JvmName("EndpointUrlUpdater")

package com.norverex.android.base.connection

import kotlinx.coroutines.runBlocking

fun ServerEventController.updateEndpointUrls(welcomeMessageBody: WelcomeMessageBody) = runBlocking {
    endpointUrlHolder.setMmsUploadUrl(welcomeMessageBody.mmsUploadEndpoint)
    endpointUrlHolder.setAvatarUrl(welcomeMessageBody.avatarEndpoint)
}
