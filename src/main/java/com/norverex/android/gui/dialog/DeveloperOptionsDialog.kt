/*
 * Shows a dialog whose controls toggle a debug mode stored through PreferenceHelper as the
 * server-selection flag. updateControls rebinds every listener from the current flag and tapCount,
 * and each tap or toggle calls it again, so the view always matches that state. In normal mode,
 * title taps count up and arm a long-press on the icon that turns debug mode on. In debug mode, a
 * panel opens server selection and the badge turns it off. Switching modes resets the environment
 * when the selected server option changes.
 */
package com.norverex.android.gui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norverex.android.StringResources
import com.norverex.android.databinding.KonfettiCelebrationBinding
import com.norverex.android.gui.serverselection.ServerSelectionDialog
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.service.NorverexEnvironment
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class DeveloperOptionsDialog : CopyrightDialogFragment() {

    /**
     * Both lateinit fields must be assigned before any mode switch or any render in debug mode
     * reads them, or access throws.
     */
    lateinit var norverexEnvironment: NorverexEnvironment
    lateinit var serverSelection: ServerSelection

    /**
     * Counts title taps in normal mode; only applyDebugMode resets it.
     */
    private var tapCount: Int = 0

    private fun enableDebugMode() {
        applyDebugMode("Alohomora!", true)
    }

    private fun disableDebugMode() {
        applyDebugMode("Expelliarmus!", false)
    }

    /**
     * The option is read before and after the preference write, and the environment is reset only
     * if the two are different instances, compared with !==.
     */
    private fun applyDebugMode(message: String, value: Boolean) {
        tapCount = 0
        context?.let {
            val previous = serverSelection.getSelectedOption()
            PreferenceHelper.setServerSelectionEnabled(it, value)
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()

            val updated = serverSelection.getSelectedOption()
            if (previous !== updated) norverexEnvironment.resetEnvironment(true)
        }
    }

    private fun showConfetti(binding: KonfettiCelebrationBinding) {
        context ?: return
        with(binding.konfettiView) {
            // Starts a new stream only when none is running, so repeated taps do not stack
            // emitters.
            if (getActiveSystems().isEmpty()) {
                build().apply {
                    addColors(Color.WHITE, Color.LTGRAY, Color.GRAY, Color.DKGRAY)
                    addShapes(Shape.Circle)
                    setDirection(0.0, 359.0)
                    setSpeed(1f, 2f)
                    setFadeOutEnabled(true)
                    setTimeToLive(3000L)
                    addSizes(Size(1, 200f))
                    // The emitter spans the view's full width, 50 pixels above its top edge.
                    setPosition(x, x + width, y - 50, y - 50)
                    streamFor(100, 30000L)
                }
            }
        }
    }

    private fun isDebugModeEnabled(): Boolean {
        return context?.let { PreferenceHelper.isServerSelectionEnabled(it) } ?: false
    }

    private fun updateControls(binding: KonfettiCelebrationBinding) {
        if (isDebugModeEnabled()) {
            binding.let {
                it.iconImage.setOnLongClickListener(null)
                it.footerText.setOnClickListener { showConfetti(binding) }
                it.titleText.setOnClickListener { showConfetti(binding) }
                it.rightPanel.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        ServerSelectionDialog().showDialog(childFragmentManager)
                    }
                }
                // Falls back to "-" when the fragment has no context.
                it.captionText.text = context?.let { getString(StringResources.selectedServerFormat, serverSelection.selectedOptionName) } ?: "-"
                it.badgeImage.setOnClickListener {
                    disableDebugMode()
                    // disableDebugMode reset tapCount to 0, so the unlock sequence starts over.
                    updateControls(binding)
                }
            }
        } else {
            binding.let {
                // Taps on the title texts unlock a long-press on the icon that enables debug mode
                if (tapCount < 5) {
                    it.footerText.setOnClickListener {
                        tapCount++
                        updateControls(binding)
                    }
                    it.titleText.setOnClickListener {
                        tapCount++
                        updateControls(binding)
                    }
                    if (tapCount >= 3) {
                        it.iconImage.setOnLongClickListener {
                            enableDebugMode()

                            updateControls(binding)

                            true
                        }
                    }
                } else {
                    it.footerText.setOnClickListener(null)
                    it.titleText.setOnClickListener(null)
                    it.iconImage.setOnLongClickListener(null)
                    showConfetti(binding)
                }
                it.rightPanel.visibility = View.GONE
            }
        }
    }

    override
    fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState).also {
            // Applies the initial state right after the superclass creates the view, so binding is
            // ready.
            updateControls(binding)
        }
    }

}
