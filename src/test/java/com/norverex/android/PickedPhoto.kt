package com.norverex.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.norverex.android.gui.dialog.ImageSendingOptionsDialog
import com.norverex.connection.waitFor
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A photo picked from the gallery, the host's part (the gallery's answer, a plain photo of one colour), and the check that a view shows it. */
object PickedPhoto {
    private val step = Duration.ofMillis(50)

    /** [image] tapped, its source dialog's last item (the gallery): the gallery answers with a photo of [colour], which the options dialog's Use takes. */
    fun pick(screen: ActivityController<out FragmentActivity>, image: View, colour: Int) {
        image.performClick()
        val sources = waitFor(step) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        sources.listView.performItemClick(null, sources.listView.adapter.count - 1, 0)
        val pick = waitFor(step) { shadowOf(screen.get()).nextStartedActivityForResult }
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "picked-${Integer.toHexString(colour)}.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        screen.pause()
        shadowOf(screen.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        screen.resume()
        val options = waitFor(step) { screen.get().supportFragmentManager.findFragmentByTag("dfImageSendingOptionsDialog") as? ImageSendingOptionsDialog }
        waitFor(step) { options.view?.findViewById<View>(ViewIds.sendButtonId)?.takeIf { it.isShown } }.performClick()
    }

    /** Waits for [view] to show [colour] at [at] (its centre by default; null: not yet there): an image view's drawable, else the view drawn. */
    fun waitForColour(view: View, colour: Int, at: () -> Point? = { Point(view.width / 2, view.height / 2) }) {
        waitFor(step) {
            val shown = (view as? ImageView)?.drawable
            val pixel = if (shown != null) {
                if (shown.intrinsicWidth <= 0) return@waitFor null
                val bitmap = Bitmap.createBitmap(shown.intrinsicWidth, shown.intrinsicHeight, Bitmap.Config.ARGB_8888)
                shown.setBounds(0, 0, bitmap.width, bitmap.height)
                shown.draw(Canvas(bitmap))
                bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
            } else {
                val point = at()
                if (view.width <= 0 || view.height <= 0 || point == null) return@waitFor null
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                bitmap.getPixel(point.x, point.y)
            }
            // JPEG keeps a plain colour within a few steps.
            pixel.takeIf { abs(Color.red(it) - Color.red(colour)) < 12 && abs(Color.green(it) - Color.green(colour)) < 12 && abs(Color.blue(it) - Color.blue(colour)) < 12 }
        }
    }
}
