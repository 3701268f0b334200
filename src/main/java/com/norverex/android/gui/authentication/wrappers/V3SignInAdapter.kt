/*
 * Adapts a SignInController to the AuthenticationHandler interface by passing each trySignIn
 * call's context and sign-in data straight through and returning the controller's boolean result
 * unchanged.
 */
package com.norverex.android.gui.authentication.wrappers

import android.content.Context
import auth.AuthenticationHandler
import com.norverex.android.common.SignInData
import com.norverex.android.service.SignInController

class V3SignInAdapter(private val v3SignIn: SignInController) : AuthenticationHandler<SignInData> {
    override fun trySignIn(context: Context, signInData: SignInData): Boolean {
        return v3SignIn.signIn(context, signInData)
    }
}
