/*
 * Creates one Facebook CallbackManager per provider instance and returns that same instance from
 * every getValue call.
 */
package com.norverex.android.gui.authentication.wrappers

import auth.AuthClient
import com.facebook.CallbackManager

class CallbackManagerProvider : AuthClient<CallbackManager> {
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    override fun getValue(): CallbackManager {
        return callbackManager
    }
}
