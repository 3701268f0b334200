/*
 * Builds ABTestingImpl over an unconfined scope and a profile source backed by one
 * MutableStateFlow. Each change to user.value is therefore what the next isEnabled call sees. The
 * test reads the NotificationBanner flag for several ids, and again with the override keys written
 * to the default shared preferences.
 */
package com.norverex.android.util

import android.app.Application
import androidx.preference.PreferenceManager
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A/B testing: the path follows the user id's parity unless the debug preferences override it. */
@RunWith(RobolectricTestRunner::class)
class ABTestingTest {

    @Test
    fun pathFollowsTheUserIdUnlessOverridden() {
        val app = RuntimeEnvironment.getApplication() as Application
        val user = MutableStateFlow(Subscriber(42L, "h"))
        val flags = ABTestingImpl(object : CoroutineScopeProvider {
            // Unconfined starts collectors in the calling thread, so no dispatcher or looper has
            // to be advanced between setting a user and checking the flag.
            override val scope = CoroutineScope(Dispatchers.Unconfined)
        }, app, object : ProfileStateSource {
            override fun observeUpdates() = user
            override fun observeState() = user
            override fun isActive() = true
        })
        val feature = FeatureFlags.Feature.NotificationBanner
        // Even id 42 enables the flag. Odd 7 and odd negative -3 both disable it, so the parity
        // rule also holds below zero.
        assertTrue(flags.isEnabled(feature))
        user.value = Subscriber(7L, "h")
        assertFalse(flags.isEnabled(feature))
        user.value = Subscriber(-3L, "h")
        assertFalse(flags.isEnabled(feature))

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // With the override on, path "a" enables the flag whatever the id, and "b" disables it.
        prefs.edit().putBoolean("abTestingOverride", true).putString("abTestingPath", "a").commit()
        assertTrue(flags.isEnabled(feature))
        prefs.edit().putString("abTestingPath", "b").commit()
        assertFalse(flags.isEnabled(feature))
        // Once the override is off, the id decides again: 8 is even, so the flag is on.
        prefs.edit().putBoolean("abTestingOverride", false).commit()
        user.value = Subscriber(8L, "h")
        assertTrue(flags.isEnabled(feature))
    }
}
