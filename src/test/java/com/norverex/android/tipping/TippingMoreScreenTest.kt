package com.norverex.android.tipping

import com.norverex.android.StartTest
import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norverex.android.AppSignIn
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.tipping.TipStartParams
import com.norverex.connection.waitFor
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The tipping screen (TippingMoreActivity) opened as the message's action sheet opens it, tipping against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class TippingMoreScreenTest {
    private val server = AppSignIn.server
    private val ana = AppSignIn.register("Ana", "a")
    private val ben = AppSignIn.register("Ben", "b")
    private val group = server.data.createGroup("Lounge", ben.id)
    private var screen: ActivityController<TippingMoreActivity>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theTippingScreenListsTheGiftingPagesCharmsAndAConfirmedOneTipsTheMessageOnlyWhileTheCreditsLast() {
        server.data.defineCharm(7, "Rose", 25)
        server.store.addProduct(LanguageRegistry.DEFAULT.id, 107, "subscriber", "Rose", 25)
        server.store.sellsCharm(107, 7)
        val grid = JSONObject().put("type", "collection").put("properties", JSONObject().put("style", "grid")
            .put("type", "product").put("size", "small").put("onInvalid", "show")
            .put("recipe", JSONObject().put("id", 9).put("min", 1).put("max", 0)))
        server.pages.publishPage("gifting", LanguageRegistry.DEFAULT.id, "", JSONObject().put("id", 2).put("title", "Gifts")
            .put("sectionList", JSONArray().put(JSONObject().put("id", 1).put("elementList", JSONArray().put(grid)))))
        server.pages.addRecipeEntry(9, "product", JSONObject().put("id", 107).put("additionalInfo", JSONObject().put("eTag", "e107")))
        server.services.grantCredits(ana.id, 30)
        // Signed in on the app's own connection; the graph injects the screen and its view models as the app starts it.
        AppSignIn.signIn(ana.email, "a")

        tipRose()
        assertEquals(mapOf(7 to listOf(1L, 25L)), waitFor { server.data.tallyOf(group.id, "message", 900).takeIf { it.isNotEmpty() } })
        waitFor { server.services.creditsOf(ana.id).takeIf { it == 5L } }
        StartTest.screenshot(screen!!.get().window.decorView, "tipping-more")

        // The 5 credits left don't pay for another rose: the tally stays as it was.
        tipRose()
        assertEquals(mapOf(7 to listOf(1L, 25L)), server.data.tallyOf(group.id, "message", 900))
        assertEquals(5L, server.services.creditsOf(ana.id))
    }

    /** Opens the screen on Ben's message 900 as the action sheet's "More" does, taps the rose and confirms it in the screen's dialog. */
    private fun tipRose() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        TippingMoreActivity.launch(caller, TipStartParams(group.id, ben.id, TipContextMessage(900)))
        screen?.pause()?.stop()?.destroy()
        screen = Robolectric.buildActivity(TippingMoreActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val rose = waitFor(Duration.ofMillis(50)) { shown(screen!!.get().window.decorView).firstOrNull { it.text == "Rose 25" } }
        rose.performClick()
        val dialog = waitFor(Duration.ofMillis(50)) { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The send ends with the sender's loading event (its answer, whatever it was).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /** The text views shown under [root], laid out on a phone's screen. */
    private fun shown(root: View): List<TextView> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // The views that Compose hosts (the page's list) take their pending layout where they stand, as a frame would.
        views(root).filter { it.isLayoutRequested && it.width > 0 }.forEach {
            it.measure(View.MeasureSpec.makeMeasureSpec(it.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(it.height, View.MeasureSpec.EXACTLY))
            it.layout(it.left, it.top, it.right, it.bottom)
        }
        return views(root).filterIsInstance<TextView>()
    }

    private fun views(root: View): List<View> = if (root.visibility != View.VISIBLE) emptyList() else
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
