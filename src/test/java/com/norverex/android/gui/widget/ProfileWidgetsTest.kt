/*
 * Exercises the profile widgets under Robolectric against a fixed signed-in source whose user has
 * id 42. The view model's editable flag is collected through observeForever while the active
 * subscriber changes. The reputation widget is bound to one object that serves as lifecycle and
 * view-model store owner, with a factory that builds the view model over the same source, then
 * given new subscribers. The chat switch view is attached to a fragment and fed by a state flow
 * whose later values must reach its binding once the main looper runs, and the charm summary is
 * set directly.
 */
package com.norverex.android.gui.widget

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.norverex.android.NorverexApplication
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.databinding.ProgressRowBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.databinding.ChatSwitchProfileBinding
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileFactory
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The profile widgets and their view model: which profile may be edited, the reputation row. */
@RunWith(RobolectricTestRunner::class)
class ProfileWidgetsTest {

    private val application = RuntimeEnvironment.getApplication() as NorverexApplication
    /**
     * The signed-in user: id 42 is what the editable test's own-profile case matches.
     */
    private val me = Subscriber(42L, "h")
    /**
     * Each observeUpdates call returns a new flow already holding me, and isActive answers true,
     * so any view model built on it sees user 42 as signed in.
     */
    private val loggedIn = object : ProfileStateSource {
        override fun observeUpdates(): StateFlow<Subscriber> = MutableStateFlow(me)
        override fun observeState(): StateFlow<*> = MutableStateFlow(Unit)
        override fun isActive() = true
    }

    @Test
    fun ownProfileAndPlainProfilesAreEditableButFlaggedOnesAreNot() {
        val viewModel = SubscriberViewModel(application, loggedIn)
        val shown = mutableListOf<Boolean>()
        // observeForever needs no lifecycle owner and delivers the current value at once, so the
        // list gets an entry before the first assignment: five entries for four subscribers.
        viewModel.getEditable().observeForever { shown += it }

        viewModel.getActiveSubscriber().value = Subscriber(7L, "h", privileges = 0x2000000)
        viewModel.getActiveSubscriber().value = Subscriber(8L, "h", privileges = 0x4000000)
        viewModel.getActiveSubscriber().value = Subscriber(42L, "h", privileges = 0x4000000)
        viewModel.getActiveSubscriber().value = Subscriber(9L, "h")
        // Traced in order: the initial false, id 7 and id 8 with a privileges flag each false, id
        // 42 true despite its flag because it matches me, and the unflagged id 9 true.
        assertEquals(listOf(false, false, false, true, true), shown)
    }

    @Test
    fun reputationRowShowsTheProgressTowardsTheNextLevel() {
        val widget = UserReputationWidget(application, null)
        val owner = object : LifecycleOwner, ViewModelStoreOwner {
            // RESUMED at once, so observers the widget registers on this owner are active and
            // receive values without further lifecycle steps.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
            override val viewModelStore = ViewModelStore()
        }
        // The factory ignores modelClass and always builds a SubscriberViewModel over the
        // signed-in source.
        widget.bindViewModel(owner, owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SubscriberViewModel(application, loggedIn) as T
        })

        widget.setSubscriber(Subscriber(7L, "h", reputation = 12.345f))
        val row = widget.getChildAt(0)
        // The subtitle view is fetched once and read again after the second setSubscriber, so the
        // row must be rebound in place, not replaced.
        val subtitle = DataBindingUtil.getBinding<ProgressRowBinding>(row)!!.subtitleView
        // The two strings pin the exact text for each reputation, with two decimals here and one
        // in the second case.
        assertEquals("34.50% to the next level", subtitle.text.toString())
        widget.setSubscriber(Subscriber(7L, "h", reputation = 3.456f))
        assertEquals("45.6% to the next level", subtitle.text.toString())
    }

    @Test
    fun chatSwitchProfileShowsTheSignedInUserAndItsStatusLineOnlyWhenSet() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, so it can act as lifecycle and view-model
        // owner in attachViewModel.
        activity.supportFragmentManager.beginTransaction().add(fragment, "chats").commitNow()
        val user = MutableStateFlow(Subscriber(42L, "h", name = "Ana", reputation = 12f))
        val source = object : ProfileStateSource {
            override fun observeUpdates(): StateFlow<Subscriber> = user
            override fun observeState(): StateFlow<*> = MutableStateFlow(Unit)
            override fun isActive() = true
        }
        // A CharmRepo whose every method call returns null.
        val noCharms = java.lang.reflect.Proxy.newProxyInstance(CharmRepo::class.java.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        val view = ChatSwitchProfileView(activity)
        activity.setContentView(view)
        view.attachViewModel(fragment, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatSwitchProfileFactory.newInstance(application, source, noCharms) as T
        })
        // Advancing the main looper by 100 ms lets the view model's collection of the user flow
        // reach the binding before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        val binding = DataBindingUtil.getBinding<ChatSwitchProfileBinding>(view.getChildAt(0))!!
        assertEquals("Ana", binding.name.text.toString())
        // With no description the status line is hidden, not shown empty.
        assertEquals(View.GONE, binding.message.visibility)

        user.value = Subscriber(42L, "h", name = "Ana", description = "Away", reputation = 12f)
        // The new flow value reaches the attached view only after the looper is advanced again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals("Away", binding.message.text.toString())
        assertEquals(View.VISIBLE, binding.message.visibility)
    }

    @Test
    fun charmSummaryShowsZeroForAnEmptyValue() {
        val summary = ProfileCharmSummaryWidget(application)
        summary.setValueText("12")
        val value = summary.findViewById<android.widget.TextView>(com.norverex.android.ViewIds.charmValue)
        assertEquals("12", value.text.toString())
        // A null value falls back to 0 rather than clearing the text.
        summary.setValueText(null)
        assertEquals("0", value.text.toString())
    }
}
