package com.norverex.android.store

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.appServer
import com.norverex.android.signInOnApp
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.TabStores
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.texts
import com.norverex.android.util.linkRouter
import com.norverex.connection.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/** The store's product screen (StorePurchaseProductActivity) opened as the app opens it, on the app's graph, buying against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreProductScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = appServer
    // Each test's own Ana and Ben (the stand-in lives as long as the JVM).
    private val n = users++
    private val ana = server.state.register("ana$n@example.org", "secret", "Ana$n")
    private val ben = server.state.register("ben$n@example.org", "secret", "Ben$n")
    private var screen: ActivityController<StorePurchaseProductActivity>? = null

    init {
        // The product on sale at the server (once: it lives as long as the JVM)
        if (n == 0) LanguageRegistry.DEFAULT.id.let { language ->
            server.store.addProduct(language, 12, "subscriber", "Crown", 100)
            server.store.describe(language, 12, "A crown for a week")
            server.store.profileType(12, 16)
            server.store.addDuration(12, 40, 7, 100)
        }
    }

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        // Lets the destroyed screen's last frames run before the looper is reset
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ShadowChoreographer.setPaused(false)
    }

    /** Ana signs in with [credits] granted, then [open] starts the product screen from a caller, as the app does. */
    private fun open(credits: Long, open: (Activity) -> Unit): StorePurchaseProductActivity {
        server.services.grantCredits(ana.id, credits)
        signInOnApp(ana.email, "secret")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(caller)
        screen = Robolectric.buildActivity(StorePurchaseProductActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        return screen!!.get()
    }

    private fun waitShown(vararg texts: String) =
        runCatching { waitFor(Duration.ofMillis(50)) { shown().takeIf { it.containsAll(texts.toList()) } } }.getOrElse { throw AssertionError("shown: ${shown()}") }

    /** The Compose nodes of every window (the screen and its dialogs). */
    private fun nodes() = (Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)).let { global ->
        (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>).filterIsInstance<View>()
            .flatMap { composeRoots(it) }.flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
    }

    /** The texts of every window. */
    private fun shown() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Presses the control labelled [label] in any window, once it shows. */
    private fun press(label: String) {
        waitShown(label)
        nodes().last { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in n.texts() }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aProductLinkShowsTheProductAndBuysItForTheChosenRecipientWithGrantedCredits() {
        val router = linkRouter(app, server.url(), TabStores.graph("profileManager"))
        val product = open(250) { assertEquals(0, router.routeUrl(it, router.buildProductUrl(12))) }
        // The product's price and the buyer's balance, as the price tags show credits
        waitShown("Crown", "\uD83C\uDD52\u2008100", "A crown for a week", "7 days", "\uD83C\uDD52\u2008250", "Select a recipient")
        StartTest.screenshot(screen!!.get().window.decorView, "store-product")
        // Only the screen's own bar shows: no window action bar above it.
        assertNull(product.actionBar)

        // No recipient came with the link: the buyer picks one in the recipient search (himself, listed first).
        press("Select a recipient")
        press(ana.nickname)
        // The search's back arrow (its bar's first control) goes back to the product
        nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        waitShown(ana.nickname, "Buy")
        press("Buy")
        waitShown("Purchase complete")
        assertEquals(listOf(150L, mapOf(12 to 1)), listOf(server.services.creditsOf(ana.id), server.store.heldBy(ana.id)))
        press("OK")
        waitFor(Duration.ofMillis(50)) { product.isFinishing.takeIf { it } }
    }

    @Test
    fun aGiftWithoutEnoughCreditsIsRefusedAndChargesNothing() {
        open(50) { StorePurchaseProductActivity.startWithRecipient(it, 12, ContactableIdentifier(ben.id, false)) }
        waitShown("Crown", ben.nickname)
        press("Buy")
        waitShown("Purchase failed", "Your purchase could not be completed.", "403 - 3")
        assertEquals(listOf(50L, emptyMap<Int, Int>()), listOf(server.services.creditsOf(ana.id), server.store.heldBy(ben.id)))
    }

    @Test
    fun aGiftToARecipientReachesHimAndIsPaidByTheBuyer() {
        open(250) { StorePurchaseProductActivity.startWithRecipient(it, 12, ContactableIdentifier(ben.id, false)) }
        waitShown("Crown", ben.nickname)
        press("Buy")
        waitShown("Purchase complete")
        assertEquals(listOf(150L, mapOf(12 to 1), emptyMap<Int, Int>()),
            listOf(server.services.creditsOf(ana.id), server.store.heldBy(ben.id), server.store.heldBy(ana.id)))
    }

    @Test
    fun aProductTheServerDoesNotHaveClosesTheScreenForTheCreditStore() {
        val router = linkRouter(app, server.url(), TabStores.graph("profileManager"))
        val product = open(50) { assertEquals(0, router.routeUrl(it, router.buildProductUrl(13))) }
        waitFor(Duration.ofMillis(50)) { product.isFinishing.takeIf { it } }
        assertEquals(StorePurchaseCreditActivity::class.java.name, shadowOf(product).nextStartedActivity.component?.className)
    }

    private companion object {
        var users = 0
    }
}
