package auth

import android.content.Context

/** Starts a sign-in with the given data; true when it has started (not that it succeeded). */
interface AuthenticationHandler<T> {
    fun trySignIn(context: Context, signInData: T): Boolean
}
