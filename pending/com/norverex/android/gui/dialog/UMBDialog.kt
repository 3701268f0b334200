/*
 * Provides a base full-screen dialog fragment that cannot be cancelled, with title, content and
 * button containers that subclasses fill in, plus confetti effects drawn on a shared view.
 * onCreate applies the themed style, onCreateDialog blocks cancelling and routes key presses to
 * onKeyPressed, and onCreateView inflates the base layout and then calls inflateContent. Both
 * confetti methods read the binding, so they may only be called once onCreateView has run.
 * showIfAbsent uses the subclass tag to avoid adding a second copy.
 */
package com.norverex.android.gui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norverex.android.R
import com.norverex.android.databinding.UmbDialogBaseBinding
import com.norverex.android.util.AndroidUtil
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

abstract class UMBDialog : DialogFragment() {

    /**
     * Set in onCreateView; the confetti methods use it, so calling them before then throws because
     * the lateinit property is not yet initialized.
     */
    private lateinit var binding: UmbDialogBaseBinding

    /**
     * Fires one burst, then schedules itself again on the konfetti view, so bursts continue while
     * the fragment is added and the current time is before the given deadline.
     */
    private fun showConfetti(time: Long) {
        if (!isAdded || System.currentTimeMillis() >= time) return
        val context = this.context ?: return
        val colors = arrayListOf(
                ContextCompat.getColor(context, R.color.pal8_theme_blue),
                ContextCompat.getColor(context, R.color.pal8_theme_pink),
                ContextCompat.getColor(context, R.color.pal8_theme_salmon),
                ContextCompat.getColor(context, R.color.pal8_theme_violet),
                ContextCompat.getColor(context, R.color.pal8_theme_yellow))

        // Stays at 0,0 if the window manager is unavailable, which puts every burst at the
        // top-left corner.
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getSize(size)

        // Picks a random point on the screen, such as 540,960 on a 1080 by 1920 display.
        val x = Math.random() * size.x
        val y = Math.random() * size.y
        with(binding.konfettiView.build()) {
            addColors(colors)
            addShapes(Shape.RECT, Shape.CIRCLE)
            // Angles are in degrees, so 0 to 359 spreads particles in nearly every direction.
            setDirection(0.0, 359.0)
            setSpeed(1f, 5f)
            setFadeOutEnabled(true)
            setTimeToLive(5000L)
            addSizes(
                    Size(2, 200f),
                    Size(4, 100f),
                    Size(8, 200f))
            setPosition(x.toFloat(), y.toFloat())
            burst(100)
        }

        // Keep firing bursts at random points until the given time has passed.
        val recursiveDelayMs = (Math.random() * 3000L).toLong() + 300L
        binding.konfettiView.postDelayed({ showConfetti(time) }, recursiveDelayMs)
    }

    /**
     * Streams confetti from just above the top of the screen for one minute, instead of firing
     * repeated point bursts.
     */
    protected fun showConfettiBurst() {
        val context = this.context ?: return
        val colors = arrayListOf(
                ContextCompat.getColor(context, R.color.pal8_theme_blue),
                ContextCompat.getColor(context, R.color.pal8_theme_pink),
                ContextCompat.getColor(context, R.color.pal8_theme_salmon),
                ContextCompat.getColor(context, R.color.pal8_theme_violet),
                ContextCompat.getColor(context, R.color.pal8_theme_yellow))

        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getSize(size)

        with(binding.konfettiView.build()) {
            addColors(colors)
            addShapes(Shape.RECT, Shape.CIRCLE)
            setDirection(0.0, 359.0)
            setSpeed(1f, 5f)
            setFadeOutEnabled(true)
            setTimeToLive(5000L)
            addSizes(
                    Size(2, 200f),
                    Size(4, 100f),
                    Size(8, 200f))
            setPosition(-50f, size.x + 50f, -50f, -50f)
            // Emits 100 particles per second for 60000 ms.
            streamFor(100, 60000L)
        }
    }

    protected fun showConfettiOneMinute() {
        // Sets a deadline 60000 ms from now, which bounds the recursive bursts to about one
        // minute.
        showConfetti(System.currentTimeMillis() + 60000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //custom style applied here
        val style = AndroidUtil.resolveThemeAttribute(R.attr.themeDialogFullscreenStyle, activity)
        // DialogFragment needs the style set before the dialog is created, so this has to happen
        // here rather than in onCreateDialog.
        setStyle(STYLE_NORMAL, style)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        // Sends every key event to onKeyPressed; by default that consumes back presses, so back
        // does not close the dialog.
        dialog.setOnKeyListener { innerDialog: DialogInterface, keyCode: Int, event: KeyEvent -> onKeyPressed(innerDialog, keyCode, event) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the base 'empty' view.
        binding = UmbDialogBaseBinding.inflate(inflater, container, false)

        // Request the sub-classes to inflate their respective interiors.
        inflateContent(inflater, binding.titleContainer, binding.contentContainer, binding.buttonContainer, savedInstanceState)
        return binding.root
    }

    /**
     * Called during onCreateView with the base layout's three containers; subclasses add their
     * views to these containers.
     */
    abstract fun inflateContent(
        inflater: LayoutInflater,
        titleContainer: ViewGroup,
        contentContainer: ViewGroup,
        buttonContainer: ViewGroup,
        savedInstanceState: Bundle?)

    /***
     * Override to handle keypresses.
     * @return true if the key press was consumed.
     */
    open fun onKeyPressed(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Disable back button.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /***
     * Provide tag for this fragment.
     */
    abstract fun getDialogTag(): String

    /***
     * Show the fragment if this doesn't already exist.
     */
    fun showIfAbsent(fragmentManager: FragmentManager) {

        // Check if this is already visible via the tag.
        val tag = getDialogTag()
        // Skips showing when a fragment with the same tag is already in the manager.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            show(fragmentManager, tag)
        }
    }
}
