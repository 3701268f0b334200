package com.norverex.android.personalization

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.personalization.presentation.NicknameViewModel
import com.norverex.android.personalization.presentation.NicknameViewModel.ScreenState
import com.norverex.android.personalization.presentation.PermissionsViewModel
import com.norverex.android.ui.personalization.PermissionUpsellScreen
import com.norverex.android.ui.personalization.PersonalizationScreen
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The onboarding screens: nickname entry and its states, and the notification permission upsell. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreensTest {

    private fun render(content: @Composable () -> Unit): () -> SemanticsNode {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        idle()
        return { (findRoot(activity.window.decorView) as RootForTest).semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun findRoot(view: View): View? = if (view is RootForTest) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findRoot(g.getChildAt(it)) } }
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    private fun SemanticsNode.texts() = all().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    private fun SemanticsNode.click(text: String) {
        val node = all().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private class Nickname : NicknameViewModel {
        val calls = mutableListOf<String>()
        override val state = MutableStateFlow(ScreenState.ENTRY)
        override val nicknameInvalid = MutableStateFlow(false)
        override val events = emptyFlow<UnitEvent>()
        override val nickname = MutableStateFlow("")
        override fun onErrorDismissed() { calls += "dismissed" }
        override fun loadAccount(userEmail: String) {}
        override fun submitNickname() { calls += "submit ${nickname.value}"; nicknameInvalid.value = nickname.value.length < 2 }
        override fun onReset() { calls += "reset"; state.value = ScreenState.ENTRY }
    }

    @Test
    fun nicknameScreenEditsSubmitsAndShowsEachState() {
        val vm = Nickname()
        val root = render { PersonalizationScreen(vm) }
        assertTrue(root().texts().containsAll(listOf("Choose your nickname", "Nickname", "Continue")))
        root().all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("W"))
        idle()
        assertEquals("W", vm.nickname.value)
        root().click("Continue")
        assertTrue("Your nickname must be 2 to 50 characters long" in root().texts())

        vm.state.value = ScreenState.WEB_ERROR
        idle()
        root().click("Try again")
        vm.state.value = ScreenState.FATAL_ERROR
        idle()
        root().click("OK")
        assertEquals(listOf("submit W", "reset", "dismissed"), vm.calls)
    }

    @Test
    fun permissionUpsellAllowsOrSkips() {
        val calls = mutableListOf<String>()
        val vm = object : PermissionsViewModel {
            override val events = emptyFlow<UnitEvent>()
            override val requests = emptyFlow<UnitEvent>()
            override fun onPermissionDenied() { calls += "denied" }
            override fun onContinue() { calls += "continue" }
            override fun requestPermission() { calls += "request" }
        }
        val root = render { PermissionUpsellScreen(vm) }
        assertTrue(root().texts().containsAll(listOf("Stay in the loop", "Turn on notifications", "Not now")))
        root().click("Turn on notifications")
        root().click("Not now")
        assertEquals(listOf("request", "continue"), calls)
    }
}
