/*
 * Returns the token that PalFirebaseMessagingService has stored for the app context, through the
 * TokenProvider interface.
 */
package com.norverex.android.firebase

import auth.LoginStore
import android.content.Context
import token.TokenProvider

class FirebaseTokenProvider(private val appContext: Context) : TokenProvider, LoginStore {

    override fun getToken(): String = PalFirebaseMessagingService.getStoredToken(appContext)
}
