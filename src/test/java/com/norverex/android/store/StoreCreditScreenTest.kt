package com.norverex.android.store

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.android.billingclient.api.StandInPlayStore
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.norverex.android.R
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.appServer
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ActivitySplash
import com.norverex.android.signInOnApp
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The credit store (StorePurchaseCreditActivity) opened as the app opens it, on the app's graph: its bundles from the server, priced by the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreCreditScreenTest {
    private val server = appServer
    // Each test's own user (the stand-in lives as long as the JVM), by a name of its own.
    private val name = "Ana${users++}"
    private val ana = server.state.register("$name@example.org", "secret", name)
    private var screen: ActivityController<StorePurchaseCreditActivity>? = null
    private var main: ActivityController<ActivityMain>? = null

    init {
        // Bundles on sale at the server (once: it lives as long as the JVM); the store sells two of them
        if (name == "Ana0") LanguageRegistry.DEFAULT.id.let { language ->
            server.services.addCreditBundle(language, 7, "credits_100", 100)
            server.services.addCreditBundle(language, 8, "credits_500", 500)
            server.services.addCreditBundle(language, 9, "credits_900", 900)
        }
        StandInPlayStore.addProduct("credits_100", "100 credits", 990_000, "USD")
        StandInPlayStore.addProduct("credits_500", "500 credits", 3_990_000, "USD")
    }

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        main?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
        StandInPlayStore.reset()
    }

    /** Ana signs in, and a caller opens the credit store as the app's screens do. */
    private fun open(): StorePurchaseCreditActivity {
        signInOnApp(ana.email, "secret")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        StorePurchaseCreditActivity.launch(caller)
        screen = Robolectric.buildActivity(StorePurchaseCreditActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return screen!!.get()
    }

    private fun waitShown(vararg texts: String) =
        runCatching { waitFor(Duration.ofMillis(50)) { shown().takeIf { it.containsAll(texts.toList()) } } }.getOrElse { throw AssertionError("shown: ${shown()}") }

    private fun windows() = (Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)).let { global ->
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>).filterIsInstance<View>()
    }

    private fun nodes() = windows().flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }

    private fun shown() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Presses the control showing [label], once it shows and is enabled (a disabled control takes no press). */
    private fun press(label: String) {
        waitShown(label)
        waitFor(Duration.ofMillis(50)) { nodes().lastOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in n.texts()
            && SemanticsProperties.Disabled !in n.config } }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCreditStoreListsTheServersBundlesThatTheStoreSells() {
        open()
        waitShown("Credits", "Credits buy charms, gifts and tips.", "Select a bundle")
        press("Select a bundle")
        waitShown("100 credits", "500 credits")
        StartTest.screenshot(screen!!.get().window.decorView, "store-credits")
        // The bundle the store has no price for is left out
        assertFalse("900 credits" in shown())
    }

    @Test
    fun aPurchaseWithoutPaymentStaysPendingAndCreditsNothing() {
        open()
        press("Select a bundle")
        press("500 credits")
        waitShown("500 credits")
        press("Buy")
        waitShown("Purchase pending", "Your credits arrive once the payment goes through.")
        assertEquals(0L, server.services.creditsOf(ana.id))
    }

    /** Ana chooses herself as the recipient and the 500 credits bundle. */
    private fun chooseHerselfAnd500Credits() {
        press("Select a recipient")
        press(name)
        // The search's back arrow (its bar's first control) goes back to the page (pressed again while the search still shows:
        // under a loaded machine the first press can come before the search takes the pick)
        waitFor(Duration.ofMillis(50)) {
            "Select a bundle".takeIf { it in shown() }
                ?: null.also { nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke() }
        }
        press("Select a bundle")
        press("500 credits")
        waitShown(name, "500 credits")
    }

    @Test
    fun aPaidPurchaseCreditsTheChosenRecipientOnce() {
        open()
        chooseHerselfAnd500Credits()
        // The test's own calls: the store takes the payment, and the server finds the receipt paid
        StandInPlayStore.pay("paid-1")
        server.services.markPaid("paid-1")
        press("Buy")
        waitShown("Credits added")
        assertEquals(500L, server.services.creditsOf(ana.id))
    }

    /** The app's start from its launcher (Ana left the app before, if she was in it): the main screen's Home tab, once it shows [balance]. */
    private fun startOnHome(balance: Long): View {
        main?.pause()?.stop()?.destroy()
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup()
        ActivityMain.sendLoginFinished(splash, false)
        val home = main!!.get()
        waitFor(Duration.ofMillis(50)) { home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).getChildAt(0)?.takeIf { it.isShown } }.performClick()
        val widget = waitFor(Duration.ofMillis(50)) { home.findViewById<View>(R.id.balanceWidget)?.takeIf { it.isShown } }
        runCatching { waitFor(Duration.ofMillis(50)) { "\uD83C\uDD52\u2008%,d".format(balance).takeIf { it in composeTexts(widget) } } }
            .getOrElse { throw AssertionError("balance shown: ${composeTexts(widget)}") }
        return widget
    }

    /** Home's balance opens the credit store, where Ana buys 500 credits for herself; the store leaves the payment pending. */
    private fun buyPendingFrom(balance: View) {
        balance.performClick()
        screen = Robolectric.buildActivity(StorePurchaseCreditActivity::class.java, shadowOf(main!!.get()).nextStartedActivity).setup()
        chooseHerselfAnd500Credits()
        // The store's answer to an earlier purchase is not shown again
        assertFalse("Purchase pending" in shown())
        press("Buy")
        waitShown("Purchase pending")
        StartTest.screenshot(windows().last { "Purchase pending" in composeTexts(it) }, "store-credits-pending")
        press("Dismiss")
        waitFor(Duration.ofMillis(50)) { screen!!.get().isFinishing.takeIf { it } }
        screen!!.pause().stop().destroy()
        screen = null
    }

    /** The test's own calls: the payment goes through at the store, and the server finds the receipt paid. */
    private fun payPending() = StandInPlayStore.payPending().forEach { server.services.markPaid(it) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
    fun aPendingPurchasePaidLaterIsVerifiedByTheMainScreensNextStart() {
        server.services.grantCredits(ana.id, 250)
        signInOnApp(ana.email, "secret")
        // Paid while the main screen that asked the store before the purchase is still open; the main screen opened again
        // verifies it: her balance rises.
        val home = startOnHome(250)
        StartTest.screenshot(main!!.get().window.decorView, "store-credits-home")
        buyPendingFrom(home)
        payPending()
        // Paid after a start that found it still pending; the next start verifies it.
        buyPendingFrom(startOnHome(750))
        startOnHome(750)
        payPending()
        startOnHome(1250)
        assertEquals(1250L, server.services.creditsOf(ana.id))
    }

    private companion object {
        var users = 0
    }
}
