/*
 * Shows a dialog with a title, a content block and one dismiss button, followed by a celebration
 * effect chosen by the caller. show() puts the effect into the fragment arguments under "effect",
 * and inflateContent reads it back when building the views. Injection in onAttach supplies the
 * settings that the dismiss button writes to. Pressing the button records that the content was
 * shown; the back key only closes the dialog.
 */
package com.norverex.android.gui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.norverex.android.AppResources
import com.norverex.android.Layouts
import com.norverex.android.ViewIds
import com.norverex.android.storage.NorverexSettings
import com.norverex.android.util.AndroidUtil
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class Celebration : UMBDialog() {

    @Inject
    lateinit var norverexSettings: NorverexSettings

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so norverexSettings is set before the dismiss
        // button can use it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun getDialogTag() = TAG

    /**
     * Returns true, consuming the event, only for the back key, which closes the dialog without
     * calling setWhatsNewShown. Any other key returns false and is passed on.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent) = (keyCode == KeyEvent.KEYCODE_BACK).also {
        if (it) dismissAllowingStateLoss()
    }

	override fun inflateContent(inflater: LayoutInflater, titleContainer: ViewGroup, contentContainer: ViewGroup, buttonContainer: ViewGroup, savedInstanceState: Bundle?) {

		// title block
		inflater.inflate(Layouts.whats_new_title_block, titleContainer, true)

		// main content block
		val newHomeContentView = inflater.inflate(Layouts.whats_new_content_block, contentContainer, true)

		// optional linked info view and content
		val informationLinkTitle = getString(AppResources.whats_new_content_info_link_text)
		val informationLinkTarget = getString(AppResources.whats_new_content_info_link_url)
		// The info text is replaced with a linkified version only when both the link title and the
		// link target resources are non-empty. Otherwise the view keeps whatever the layout gives
		// it.
		if ("" != informationLinkTitle && "" != informationLinkTarget) {

			// The safe call means a layout without this view skips the link setup instead of
			// failing.
			val informationContentView = newHomeContentView.findViewById<TextView>(ViewIds.whats_new_content_info)
			informationContentView?.apply {
				// LinkMovementMethod is needed for taps on the link span to be handled.
				movementMethod = LinkMovementMethod.getInstance()
				text = AndroidUtil.linkifyString(getString(AppResources.whats_new_content_info), informationLinkTitle, informationLinkTarget)
			}

		}

		// dismiss button
		val dismissButton = inflater.inflate(Layouts.whats_new_buttons_block, buttonContainer, true).findViewById<Button>(ViewIds.whats_new_button_1)
		// The flag is written before dismissing, so it is recorded even though the dismissal
		// allows state loss.
		dismissButton?.setOnClickListener {
			norverexSettings.setWhatsNewShown()
			dismissAllowingStateLoss()
		}

		// A missing or unrecognised argument, such as a Celebration created without show(), falls
		// back to the burst. For example, CONFETTI gives the burst, FIREWORK gives
		// showConfettiOneMinute, and null gives the burst.
		when (arguments?.getSerializable("effect") as? Effect) {
			Effect.CONFETTI -> showConfettiBurst()
			Effect.FIREWORK -> showConfettiOneMinute()
			else -> showConfettiBurst()
		}

	}

	enum class Effect {
		CONFETTI,
		FIREWORK
	}

    companion object {

		private val TAG: String = Celebration::class.java.simpleName

		@JvmStatic
		fun show(fragmentManager: FragmentManager, effect: Effect) {
			val dialog = Celebration()
			val args = Bundle()
			args.putSerializable("effect", effect)
			dialog.arguments = args
			dialog.showIfAbsent(fragmentManager)
		}

	}

}
