package com.norverex.android.gui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.norverex.android.StringResources
import com.norverex.android.databinding.KonfettiCelebrationBinding
import com.norverex.android.gui.util.toPixels
import com.norverex.core.util.toLocalDateTime
import injection.FragmentInjector
import java.time.Instant

sealed class CopyrightDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun getCopyrightText(context: Context): String {
            val launchYear = "2008"
            // Fixed reference time in epoch seconds; its year ends the copyright range
            val creationTime = 1715171287L
            val copyrightYear = toLocalDateTime(Instant.ofEpochSecond(creationTime)).year.toString()
            return context.getString(StringResources.copyright, launchYear, copyrightYear)
        }
    }

    protected lateinit var binding: KonfettiCelebrationBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        FragmentInjector.inject(this)
        binding = KonfettiCelebrationBinding.inflate(inflater, null, false)

        binding.leftPanel.visibility = View.GONE
        updateCopyright()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        context?.let { theContext ->
            val size = Point()
            (theContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.getSize(size)
            // The width is the smaller of the display width and 480 passed through toPixels, and
            // the height wraps the content.
            val preferredWidth = minOf(size.x, 480.toPixels())
            dialog?.window?.setLayout(preferredWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        return dialog
    }

    private fun updateCopyright() {
        // If the fragment has no context, the title text is set to null.
        binding.titleText.text = context?.let { getCopyrightText(it) }
    }
}
