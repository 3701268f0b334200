/*
 * Swaps an Apple client ID and authorization code for a token string.
 */
package com.norverex.android.gui.authentication.remote

interface AuthorizationRemoteService {
    suspend fun authorize(clientId: String, authorizationCode: String): String
}
