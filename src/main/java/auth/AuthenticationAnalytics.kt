package auth

import com.norverex.android.base.model.AuthProvider

/** The sign-in screen's measurements: the provider chosen, then whether signing in went on. */
interface AuthenticationAnalytics {
    fun setSigningIn(signingIn: Boolean)
    fun setProviderSelected(provider: AuthProvider)
}
