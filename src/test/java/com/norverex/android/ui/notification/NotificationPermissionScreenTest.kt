/*
 * Renders NotificationPermissionScreen inside a Material theme built from the default theme's dark
 * scheme. The test then drains the main looper and reads texts and click actions from the unmerged
 * semantics tree. The openSettings lambda only counts its calls, so the button's effect is seen
 * without leaving the activity.
 */
package com.norverex.android.ui.notification

import com.norverex.android.ui.composeRoots
import com.norverex.android.ui.all
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.norverex.android.ui.theme.WolfThemeColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notification permission screen shows its steps and its button opens the settings. */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionScreenTest {

    @Test
    fun showsTheStepsAndOpensSettings() {
        // Counts openSettings calls; a click that reached the lambda twice, or not at all, fails
        // the last assertion.
        var opened = 0
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            MaterialTheme(colorScheme = WolfThemeColor.defaultTheme.darkMaterialScheme) {
                NotificationPermissionScreen(openSettings = { opened++ })
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        val nodes = composeRoots(activity.window.decorView).first().semanticsOwner.unmergedRootSemanticsNode.all()
        val texts = nodes.flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // The step numbers appear as texts of their own, so "1" and "3" are asserted as separate
        // entries.
        assertTrue(texts.toString(), texts.containsAll(listOf("Allow notifications", "1", "Open the app settings.", "3", "Open settings")))
        // The first node in tree order that has a click action is taken as the button. Invoking
        // its action runs the handler directly, with no touch events.
        nodes.first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, opened)
    }
}
