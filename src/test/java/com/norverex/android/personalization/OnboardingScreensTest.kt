/*
 * Exercises the onboarding nickname screen and the notification permission upsell under
 * Robolectric. The screens run both as bare composables fed by fake view models and as the real
 * PersonalizationActivity opened for a signed-in account. Composables are driven through their
 * semantics tree: a text is matched, then the nearest ancestor with a click action is invoked, and
 * SetText actions stand in for typing. Real-activity tests pause the Choreographer, and
 * resumeFrames tears the activity down and unpauses frames after every test. Results that arrive
 * off the main thread are polled for with until or waitFor.
 */
package com.norverex.android.personalization

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import com.norverex.android.ui.texts
import android.os.Looper
import android.app.NotificationManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.AppSignIn
import com.norverex.android.signInOnApp
import com.norverex.connection.waitFor
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.personalization.presentation.NicknameViewModel
import com.norverex.android.personalization.presentation.NicknameViewModelImpl
import com.norverex.android.personalization.presentation.NicknameViewModel.ScreenState
import com.norverex.android.personalization.presentation.PermissionsViewModel
import com.norverex.android.ui.personalization.PermissionUpsellScreen
import com.norverex.android.ui.personalization.PersonalizationScreen
import chatserver.ChatState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The onboarding screens: nickname entry and its states, and the notification permission upsell. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreensTest {
    /**
     * Holds the activity built by signedIn so resumeFrames can close it; it stays null for tests
     * that only render composables.
     */
    private var screen: ActivityController<PersonalizationActivity>? = null

    /**
     * The screen goes, and the frame it asked for is run before frames resume: a frame left pending holds Compose's main
     * dispatcher (one a JVM) for the next test.
     */
    @After
    fun resumeFrames() {
        // The safe calls make teardown a no-op when no activity was built.
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ShadowChoreographer.setPaused(false)
    }

    /**
     * A new account of [nickname], signed in on the app and saved on this device as the sign-in saves it, and the onboarding screen
     * the sign-in screen opens for it, injected by the app's graph.
     */
    private fun signedIn(nickname: String): Pair<PersonalizationActivity, ChatState.Account> {
        val app = RuntimeEnvironment.getApplication()
        // The same password is used to register, to sign in and to store the account; the
        // AccountStore entry is what stored() reads back later.
        val ana = AppSignIn.register(nickname, "secret")
        signInOnApp(ana.email, "secret")
        AccountStore.getInstance(app).putAccount(UserAccount(ana.id, nickname, ana.email, "secret", AuthProvider.NORVEREX, -1))
        // With notifications already on, a saved nickname closes the screen, as
        // aNewUserNamesThemselvesAndTheScreenCloses expects.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // Frames only as the clock moves: the screen's progress animation runs while a nickname is saved
        ShadowChoreographer.setPaused(true)
        // A plain ComponentActivity plays the sign-in screen: start() launches from it, and the
        // Intent Robolectric recorded as its next started activity builds the onboarding screen,
        // so it carries exactly the extras start() sets.
        val signIn = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        PersonalizationActivity.start(signIn, ana.email, 7)
        screen = Robolectric.buildActivity(PersonalizationActivity::class.java, shadowOf(signIn).nextStartedActivity).setup()
        return screen!!.get() to ana
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so posted updates run, then
     * asserts, so a timeout fails the test.
     */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertTrue(done())
    }

    private fun stored(email: String) = AccountStore.getInstance(RuntimeEnvironment.getApplication()).findAccount(email)!!.nickname

    /**
     * Hosts the content in a fresh activity and idles once so it composes; the returned function
     * reads the root node anew on each call, so later reads see the tree after recomposition.
     */
    private fun render(content: @Composable () -> Unit): () -> SemanticsNode {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        idle()
        return { composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun SemanticsNode.tap(text: String) {
        // Takes the first node whose Text holds exactly this string, then walks up its parents to
        // the first with OnClick, because the text usually sits inside the clickable node; if
        // neither exists, first throws.
        val node = all().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }
    /**
     * Unlike tap, click idles afterwards so the click's effect is composed before the next read.
     */
    private fun SemanticsNode.click(text: String) = tap(text).also { idle() }

    /**
     * Fake that records each call; submitNickname flags anything under 2 characters, so a
     * one-letter entry shows the length message, and onReset returns the state to ENTRY.
     */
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
        // The editable field is found by its SetText action, and setting "W" updates the view
        // model as typing would.
        root().all().first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("W"))
        idle()
        assertEquals("W", vm.nickname.value)
        // "W" has length 1, so the fake marks it invalid and the length error appears.
        root().click("Continue")
        assertTrue("Your nickname must be 2 to 50 characters long" in root().texts())

        vm.state.value = ScreenState.WEB_ERROR
        idle()
        // WEB_ERROR shows "Try again", which calls onReset; FATAL_ERROR shows "OK", which calls
        // onErrorDismissed.
        root().click("Try again")
        vm.state.value = ScreenState.FATAL_ERROR
        idle()
        root().click("OK")
        assertEquals(listOf("submit W", "reset", "dismissed"), vm.calls)
    }

    @Test
    fun aRefusedOrInvalidNicknameLeavesTheStoredAccount() {
        // The nickname screen's view model, as the graph made it for the onboarding screen
        val (vm, ana) = signedIn("Ana").let { (screen, ana) -> ViewModelProvider(screen)[NicknameViewModelImpl::class.java] to ana }
        // An email with no stored account ends in FATAL_ERROR; the known email then loads its
        // nickname and returns the state to ENTRY.
        vm.loadAccount("nobody@example.org")
        assertEquals(ScreenState.FATAL_ERROR, vm.state.value)
        vm.loadAccount(ana.email)
        assertEquals(listOf("Ana", ScreenState.ENTRY), listOf(vm.nickname.value, vm.state.value))

        // Too short: nothing is sent.
        vm.nickname.value = "A"
        // "A" is one character, so it is flagged locally and the state stays ENTRY.
        vm.submitNickname()
        assertEquals(listOf(true, ScreenState.ENTRY), listOf(vm.nicknameInvalid.value, vm.state.value))

        // The server refuses a blank nickname: an error, and the stored account keeps its nickname.
        vm.nickname.value = "  "
        // Two spaces are two characters, so the local check passes and the invalid flag stays
        // false.
        vm.submitNickname()
        assertFalse(vm.nicknameInvalid.value)
        // The refusal arrives asynchronously, so the state is polled until WEB_ERROR.
        until { vm.state.value == ScreenState.WEB_ERROR }
        assertEquals(listOf("Ana", "Ana"), listOf(ana.nickname, stored(ana.email)))
        // An empty replay cache means the view model emitted no event after the refusal.
        assertTrue(vm.events.replayCache.isEmpty())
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
        // The order of the recorded calls follows the order of the taps.
        root().click("Turn on notifications")
        root().click("Not now")
        assertEquals(listOf("request", "continue"), calls)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewUserNamesThemselvesAndTheScreenCloses() {
        // The nickname "12345" is all digits, so the view model offers an empty field.
        val (screen, ana) = signedIn("12345")
        val root = { composeRoots(screen.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode }
        // Looks the field up on each call, waiting until the activity's content has composed an
        // editable node.
        val field = { waitFor(Duration.ofMillis(20)) { root().all().firstOrNull { it.config.getOrNull(SemanticsActions.SetText) != null } }.config[SemanticsActions.SetText] }
        // An all-digit nickname is not offered.
        assertEquals("", ViewModelProvider(screen)[NicknameViewModelImpl::class.java].nickname.value)

        // An empty nickname is refused on the screen; nothing is sent.
        field().action!!.invoke(AnnotatedString(""))
        idle()
        root().click("Continue")
        // Waits until the length message appears before taking the screenshot.
        waitFor(Duration.ofMillis(20)) { root().texts().takeIf { "Your nickname must be 2 to 50 characters long" in it } }
        StartTest.screenshot(screen.window.decorView, "onboarding-nickname")
        // The account object still has its original nickname, since nothing was sent.
        assertEquals("12345", ana.nickname)

        field().action!!.invoke(AnnotatedString("Ana Banana"))
        idle()
        // tap does not idle; instead, the wait below polls until the activity is finishing.
        root().tap("Continue")
        // Saved: with notifications on and the categories off (the flag service's default), the screen closes.
        waitFor(Duration.ofMillis(50)) { screen.isFinishing.takeIf { it } }
        // The account object and the stored copy both carry the new nickname once the save
        // completes.
        assertEquals(listOf("Ana Banana", "Ana Banana"), listOf(ana.nickname, stored(ana.email)))
    }
}
