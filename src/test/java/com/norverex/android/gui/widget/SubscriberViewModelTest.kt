package com.norverex.android.gui.widget

import com.norverex.android.NorverexApplication
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile widgets' view model: which profile shown may be edited. */
@RunWith(RobolectricTestRunner::class)
class SubscriberViewModelTest {

    @Test
    fun ownProfileAndPlainProfilesAreEditableButFlaggedOnesAreNot() {
        val me = Subscriber(42L, "h")
        val loggedIn = object : ProfileStateSource {
            override fun observeUpdates(): StateFlow<Subscriber> = MutableStateFlow(me)
            override fun observeState(): StateFlow<*> = MutableStateFlow(Unit)
            override fun isActive() = true
        }
        val viewModel = SubscriberViewModel(RuntimeEnvironment.getApplication() as NorverexApplication, loggedIn)
        val shown = mutableListOf<Boolean>()
        viewModel.getEditable().observeForever { shown += it }

        viewModel.getActiveSubscriber().value = Subscriber(7L, "h", privileges = 0x2000000)
        viewModel.getActiveSubscriber().value = Subscriber(8L, "h", privileges = 0x4000000)
        viewModel.getActiveSubscriber().value = Subscriber(42L, "h", privileges = 0x4000000)
        viewModel.getActiveSubscriber().value = Subscriber(9L, "h")
        assertEquals(listOf(false, false, false, true, true), shown)
    }
}
