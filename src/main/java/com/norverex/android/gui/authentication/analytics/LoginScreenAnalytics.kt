/*
 * Measures the login screen as a performance trace. Picking a provider starts the trace and tags
 * it with the provider's text. Finishing sign-in records whether it succeeded and stops the trace.
 * So setProviderSelected has to run before setSigningIn, and both share the single
 * LOGIN_SCREEN_TIME trace name.
 */
package com.norverex.android.gui.authentication.analytics

import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.util.PerformanceTracker
import com.norverex.android.base.util.PerformanceTracker.TraceAttribute
import com.norverex.android.base.util.PerformanceTracker.TraceName
import auth.AuthenticationAnalytics

class LoginScreenAnalytics : AuthenticationAnalytics
{
    override fun setSigningIn(success: Boolean)
    {
        TraceName.LOGIN_SCREEN_TIME.let { traceName ->
            PerformanceTracker.putBooleanAttribute(traceName, TraceAttribute.SUCCESS, success)
            PerformanceTracker.stopTrace(traceName)
        }
    }

    override fun setProviderSelected(authenticationProvider: AuthProvider)
    {
        TraceName.LOGIN_SCREEN_TIME.let { traceName ->
            PerformanceTracker.startTrace(traceName)
            PerformanceTracker.putAttribute(traceName, TraceAttribute.TYPE, authenticationProvider.text)
        }
    }
}
