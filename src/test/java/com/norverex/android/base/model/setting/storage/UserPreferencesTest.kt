/*
 * Checks the user preferences that SettingsRepositoryFactory builds over a Room database, with
 * values stored per Subscriber taken from a ProfileStateSource whose flow the test can switch.
 * Writes land asynchronously on the supplied scope and IO dispatcher, so reads after a write go
 * through await, which polls instead of asserting at once. Changing user.value switches which
 * user's values are read. After each test, close cancels the scope's work and then closes the
 * shared database.
 */
package com.norverex.android.base.model.setting.storage

import androidx.room.Room
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.firstgroup.presentation.GuideVisibilityViewModel
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The user's preferences: UserPreferencesImpl built by its factory over the app's Room database. */
@RunWith(RobolectricTestRunner::class)
class UserPreferencesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A named, file-backed database rather than an in-memory one, and every instance from
     * preferences() is built on this same object, so a second instance can read what the first
     * wrote.
     */
    private val db = Room.databaseBuilder(app, UserPreferencesDatabase::class.java, "UserPreferences.db").build()
    /**
     * The signed-in user (id 5, hash "h5"); the same flow serves as both updates and state below.
     */
    private val user = MutableStateFlow(Subscriber(5, "h5"))
    private val login = object : ProfileStateSource {
        override fun observeUpdates() = user
        override fun observeState() = user
        override fun isActive() = true
    }
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the other writes on this
     * scope.
     */
    private val scopes = object : CoroutineScopeProvider { override val scope = CoroutineScope(SupervisorJob()) }

    /**
     * Each call builds a new instance over the same database, login source and scope.
     */
    private fun preferences(): UserPreferences = SettingsRepositoryFactory.newInstance(app, login, db, scopes, Dispatchers.IO)

    /**
     * Polls every 20 ms for up to 10 s, then asserts one final read, so a timeout fails showing
     * the last value seen.
     */
    private fun <T> await(expected: T, read: () -> T) {
        val end = System.currentTimeMillis() + 10_000
        while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(expected, read())
    }

    @After
    fun close() {
        scopes.scope.cancel()
        db.close()
    }

    @Test
    fun preferencesSetAreStoredPerUserAndReadBackByANewInstance() {
        val first = preferences()
        assertEquals(true, first.isTippingHapticFeedback) // R.bool.haptic_feedback_default until set
        first.isTippingHapticFeedback = false
        first.setDebugPageNames(setOf("home", "store"))
        first.isSendTips = true
        // Waiting on the first write gives the store time to take it before the second instance
        // reads.
        await(false) { first.isTippingHapticFeedback }

        val second = preferences()
        await(setOf("home", "store")) { second.getDebugPageNames() }
        assertEquals(false, second.isTippingHapticFeedback)
        await(true) { second.isSendTips } // the tip flags are written on their own task

        // Resetting the confirmations drops the tip flags back to their default.
        second.resetDisabledConfirmation()
        await(false) { second.isSendTips }

        // Signed out, every preference reads its default; another user has none of the first's.
        user.value = Subscriber.LOGGED_OUT_SUBSCRIBER
        await(true) { second.isTippingHapticFeedback }
        assertEquals(emptySet<String>(), second.getDebugPageNames())
        user.value = Subscriber(6, "h6")
        // Nothing can be awaited here, because the expected value equals the default, so a fixed
        // pause gives the switch to user 6 time to take effect.
        Thread.sleep(200)
        assertEquals(true, second.isTippingHapticFeedback)
        // Back on user 5, the false stored earlier is read again, which shows that the sign-out
        // and user 6 did not erase it.
        user.value = Subscriber(5, "h5")
        await(false) { second.isTippingHapticFeedback }
    }

    @Test
    fun theFirstGroupGuideShowsUntilItsDismissalIsSaved() {
        val preferences = preferences()
        // The view model reads only through these preferences, so the guide follows what the
        // preferences store.
        val guide = GuideVisibilityViewModel(preferences)
        assertEquals(true, guide.shouldShowGuide())
        preferences.setFirstGroupGuideTutorialSeen(true)
        await(false) { guide.shouldShowGuide() }
        preferences.clearFirstGroupGuideTutorialSeen()
        await(true) { guide.shouldShowGuide() }
    }
}
