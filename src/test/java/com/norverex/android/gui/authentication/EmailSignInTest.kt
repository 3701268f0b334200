package com.norverex.android.gui.authentication

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.login.EmailSignIn
import app.security.SecurityLoginError
import auth.LoginSuccessEvent
import com.adjust.sdk.Adjust
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.norverex.android.R
import com.norverex.android.StandInServerApplication
import com.norverex.android.StringResources
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.gui.TabStores
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel
import com.norverex.android.personalization.PersonalizationActivity
import com.norverex.connection.SocketConnection
import com.norverex.connection.waitFor
import com.norverex.core.constants.PresenceStatus2
import viewstate.SelectAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import com.norverex.android.StartTest

/**
 * The sign-in screen's email job (AuthenticationViewModel), through the program's own sign-in
 * (V3SignInAdapter, SignInController, LoginController) on the graph that the application builds,
 * against the chat-server stand-in (one a JVM: each test signs up an Ana of its own).
 */
@RunWith(RobolectricTestRunner::class)
class EmailSignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServerApplication.server
    private val login = TabStores.graph<LoginController>("loginManager")
    private val email = "ana${System.nanoTime()}@example.org"
    private val ana = server.state.register(email, "secret", "Ana").id

    /** The sign-in screen as the app opens it, injected by the application's graph, once the application has connected. */
    private fun launch(): ActivityAuthenticate {
        waitFor { TabStores.graph<SocketConnection>("connectionManager").isConnected.takeIf { it } }
        return Robolectric.buildActivity(ActivityAuthenticate::class.java).setup().get()
    }

    private fun viewModel() = ViewModelProvider(launch())[AuthenticationViewModel::class.java]

    /** Taps the "Sign in with Norverex" link (the screen's compose text) and waits for the email form. */
    private fun chooseEmail(screen: ActivityAuthenticate): View {
        val link = screen.findViewById<View>(R.id.toolbar_compose)
        val form = screen.findViewById<View>(R.id.switch_button).parent as View
        val model = ViewModelProvider(screen)[AuthenticationViewModel::class.java]
        assertEquals(null, model.emailSignInState.value)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            link.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, 4f, link.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(EmailSignIn("", "", SecurityLoginError.NONE), await({ model.emailSignInState.value }) { true })
        assertEquals(View.VISIBLE, form.visibility)
        return form
    }

    private fun signIn(screen: ActivityAuthenticate, email: String, password: String) {
        screen.findViewById<EditText>(R.id.image_edit_text_edit_text).setText(email)
        screen.findViewById<EditText>(R.id.text_edit_text_edit_text).setText(password)
        screen.findViewById<Button>(R.id.switch_button).apply { assertTrue(isEnabled) }.performClick()
    }

    private fun <T> await(read: () -> T?, until: (T) -> Boolean): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.takeIf(until)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came; last: ${read()}")
    }

    @Test
    fun aWrongPasswordShowsTheErrorThenTheRightOneSignsInAndSavesTheAccount() {
        val vm = viewModel()
        // No saved account: choosing Norverex opens the empty email form.
        vm.onNorverexAccountChosen()
        assertEquals(EmailSignIn("", "", SecurityLoginError.NONE), await({ vm.emailSignInState.value }) { true })

        vm.signInWithEmail(email, "wrong", PresenceStatus2.ONLINE)
        val failed = await({ vm.emailSignInState.value }) { it.securityLoginError != SecurityLoginError.NONE }
        // The form comes back with what was typed and the unauthorized message.
        assertEquals(EmailSignIn(email, "wrong", SecurityLoginError.Generic(app.getString(StringResources.loginErrorUnauthorized))), failed)
        assertFalse(login.isLoggedIn)
        assertTrue(AccountStore.getInstance(app).accountData.isEmpty())

        vm.signInWithEmail(email, "secret", PresenceStatus2.ONLINE)
        assertEquals(LoginSuccessEvent(email, true), await({ vm.loginResultEvent.value }) { true })
        assertTrue(login.isLoggedIn)
        // The account is saved with its password, and the next sign-in screen lists it.
        val saved = AccountStore.getInstance(app).accountData.single()
        assertEquals("secret", saved.password)
        assertEquals(AuthProvider.NORVEREX, saved.authType)
        val next = viewModel()
        next.onNorverexAccountChosen()
        assertEquals(listOf(email), await({ next.accountListState.value }) { true }.accountData.map { it.email })
    }

    @Test
    fun aFailedGoogleSignInShowsItsErrorAndBackLeadsFromTheFormToTheProvidersThenOut() {
        val vm = viewModel()
        vm.onAuthProviderSelected(AuthProvider.GOOGLE)
        assertEquals(true, await({ vm.googleInProgress.value }) { it })
        // Google Sign-In answers "not signed in" here: the task fails.
        vm.onGoogleSignInResult(Tasks.forException(ApiException(Status(12501))))
        assertEquals(SelectAuthProvider(app.getString(StringResources.googleSignInFailed)), await({ vm.providerError.value }) { true })
        assertEquals(false, await({ vm.googleInProgress.value }) { true })

        // No saved account: back from the email form goes to the providers, and from there out.
        vm.onEmailSignInRequested()
        await({ vm.emailSignInState.value }) { true }
        vm.onBackPressed()
        assertEquals(SelectAuthProvider(""), await({ vm.providerError.value }) { it.message.isEmpty() })
        assertEquals(null, await({ vm.emailSignInState }) { it.value == null }.value)
        assertEquals(null, vm.navigationEvents.value)
        vm.onBackPressed()
        await({ vm.navigationEvents.value }) { true }
    }

    @Test
    fun theScreenOffersTheProvidersThenSignsInByEmailAndSendsTheLoginFinished() {
        val screen = launch()
        // The provider choice: the social buttons, with the Norverex link beside them.
        assertEquals(View.VISIBLE, (screen.findViewById<View>(R.id.toolbar_primary_button).parent as View).visibility)
        assertEquals("  " + app.getString(StringResources.signInWithGoogle), screen.findViewById<Button>(R.id.toolbar_primary_button).text.toString())

        chooseEmail(screen)
        signIn(screen, email, "secret")
        // A new registration goes on to personalization (request 2); its result ends the sign-in.
        val next = await({ shadowOf(screen).nextStartedActivityForResult }) { true }
        assertEquals(PersonalizationActivity::class.java.name, next.intent.component!!.className)
        assertEquals(2, next.requestCode)
        assertTrue(login.isLoggedIn)
        // The Adjust tracker tags the sessions with the signed-in user's id.
        assertEquals(ana.toString(), Adjust.getSessionCallbackParameters()["user_id"])
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, null)
        val finished = shadowOf(app).broadcastIntents.single { it.action == "com.norverex.android.ACTION_LOGIN_FINISHED" }
        assertEquals(true, finished.getBooleanExtra("IsNewRegistration", false))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsTheErrorOnTheScreenAndKeepsTheForm() {
        val screen = launch()
        val form = chooseEmail(screen)
        signIn(screen, email, "wrong")
        // The app's own toasts (the connection's, as the server selection is on) come first: the error is the latest once it comes.
        await({ ShadowToast.getTextOfLatestToast() }) { it == app.getString(StringResources.loginErrorUnauthorized) }
        assertEquals(View.VISIBLE, form.visibility)
        assertEquals("wrong", screen.findViewById<EditText>(R.id.text_edit_text_edit_text).text.toString())
        assertFalse(screen.isFinishing)
        assertFalse(login.isLoggedIn)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSavedAccountChosenFromTheListSignsIn() {
        // Ana signed in on this device before: her account is saved, so the Norverex link lists it.
        val email2 = "two-$email"
        val ana = server.state.register(email2, "secret2", "Ana Two").id
        AccountStore.getInstance(app).putAccount(UserAccount(ana, "Ana Two", email2, "secret2", AuthProvider.NORVEREX, 1L))
        val screen = launch()
        val link = screen.findViewById<View>(R.id.toolbar_compose)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            link.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, 4f, link.height / 2f, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val list = screen.findViewById<RecyclerView>(R.id.accountList)
        val rows = await({ list.takeIf { it.adapter?.itemCount == 2 } }) { it.childCount == 2 }
        // A row per saved account (its nickname and email), then the add-account row.
        assertEquals("Ana Two", rows.getChildAt(0).findViewById<android.widget.TextView>(R.id.charmedName).text.toString())
        assertEquals(email2, rows.getChildAt(0).findViewById<android.widget.TextView>(R.id.charmedStatus).text.toString())
        assertEquals(app.getString(StringResources.addAccount), rows.getChildAt(1).findViewById<android.widget.TextView>(R.id.charmedName).text.toString())
        StartTest.screenshot(screen.window.decorView, "saved-accounts")

        rows.getChildAt(0).performClick()
        assertTrue(await({ login.isLoggedIn }) { it })
        assertEquals(email2, await({ ViewModelProvider(screen)[AuthenticationViewModel::class.java].loginResultEvent.value }) { true }.email)
    }
}
