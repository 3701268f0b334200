/*
 * Adds setters for the avatar and MMS upload URL overrides on the environment. Each one blocks the
 * calling thread in runBlocking until the settings write returns.
 */
package com.norverex.android.service

import kotlinx.coroutines.runBlocking

fun NorverexEnvironment.setAvatarUrlOverride(url: String?) {
    runBlocking {
        settings.setAvatarUrlOverride(url)
    }
}

fun NorverexEnvironment.setMmsUploadUrlOverride(url: String?) {
    runBlocking {
        settings.setMmsUploadUrlOverride(url)
    }
}
