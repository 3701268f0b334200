package com.norverex.android.gui.group.event.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.ui.all
import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.composeTexts
import com.norverex.android.ui.texts
import com.norverex.connection.waitFor
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens an event's page (ActivityGroupEventProfile) as a lineup row or an event link does. */
fun openEventPage(eventId: Long): ActivityController<ActivityGroupEventProfile> {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    caller.startActivity(ActivityGroupEventProfile.createIntentForId(caller, eventId))
    return Robolectric.buildActivity(ActivityGroupEventProfile::class.java, shadowOf(caller).nextStartedActivity).setup()
}

/** The page's Compose nodes, laid out tall enough to hold them all. */
fun ActivityController<ActivityGroupEventProfile>.nodes(): List<SemanticsNode> {
    shadowOf(Looper.getMainLooper()).idle()
    val decor = get().window.decorView
    (composeRoots(decor).first() as View).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }
    return composeRoots(decor).flatMap { it.semanticsOwner.unmergedRootSemanticsNode.all() }
}

/** Waits for the page's texts to pass [check], and tells what it showed when they never do. */
fun ActivityController<ActivityGroupEventProfile>.shown(check: (List<String>) -> Boolean): List<String> {
    val texts = { nodes().let { composeTexts(get().window.decorView) } }
    return try { waitFor(Duration.ofMillis(50)) { texts().takeIf(check) } } catch (e: AssertionError) { throw AssertionError("shown: ${texts()}", e) }
}

/** Presses the page's control that reads [text]. */
fun ActivityController<ActivityGroupEventProfile>.click(text: String) = nodes()
    .first { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
