package com.norverex.android.gui.authentication.wrappers

import auth.AuthClient
import com.facebook.i_2

class CallbackManagerProvider : AuthClient<i_2> {
    /**
     * Created once per provider, so getValue always returns this same instance.
     */
    private val callbackManager: i_2 = i_2.a_2.a()
    override fun getValue(): i_2 {
        return callbackManager
    }
}
