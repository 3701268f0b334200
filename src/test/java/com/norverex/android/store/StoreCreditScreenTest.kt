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
import com.norverex.android.ShadowPeerConnectionFactory
import com.norverex.android.appServer
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.activity.ActivitySplash
import com.norverex.android.signInOnApp
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [ShadowPeerConnectionFactory::class], instrumentedPackages = ["org.webrtc"])
    fun aPendingPurchasePaidLaterIsVerifiedByTheAppsNextStart() {
        open()
        chooseHerselfAnd500Credits()
        press("Buy")
        waitShown("Purchase pending")
        StartTest.screenshot(windows().last(), "store-credits-pending")
        screen!!.pause().stop().destroy()
        screen = null

        // The test's own calls: the payment goes through at the store, and the server finds the receipt paid.
        StandInPlayStore.payPending().forEach { server.services.markPaid(it) }
        // The app's next start, from its launcher, verifies it: her credits arrive.
        val splash = Robolectric.buildActivity(ActivitySplash::class.java).setup().get()
        main = Robolectric.buildActivity(ActivityMain::class.java, shadowOf(splash).nextStartedActivity).setup()
        waitFor(Duration.ofMillis(50)) { server.services.creditsOf(ana.id).takeIf { it == 500L } }
    }

    private companion object {
        var users = 0
    }
}
