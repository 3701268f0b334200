/*
 * Shows a service's title and a vertical RadioGroup of server options, and writes the checked
 * option back into the service. setService keeps the service and its saved option tags, then
 * populateRadioButtons rebuilds the group: DEFAULT when the service provides a server, LIVE, RC
 * and STAGING when their lists are non-empty with a non-blank first entry, and one button per
 * custom server, disabled if its URI is invalid. Each button's tag carries its ServerOption.
 * applySelection reads the checked buttons back into tags and server lists, and reports the
 * service's updateRequiresRestart value only when the tags differ from the last saved ones.
 */
package com.norverex.android.gui.serverselection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import androidx.core.view.forEach
import com.norverex.android.StringResources
import com.norverex.android.databinding.TextLinearLayoutBinding
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption

/**
 * Shows the data inside a service editor row.
 */
class ServiceSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: TextLinearLayoutBinding = TextLinearLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var service: ServerSelection.Service? = null
    /**
     * Tags stored at the last setService or changed applySelection, compared by element equality.
     */
    private var lastSavedTags: List<CharSequence>? = null

    private fun createRadioButton(buttonTag: ServerOption, name: String) = RadioButton(context).apply {
        id = View.generateViewId()
        tag = buttonTag
        layoutParams = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        text = name
    }

    private fun populateRadioButtons(serviceData: ServerSelection.Service) {
        val selectedOptions = serviceData.getSelectedOptions()
        val radioGroupParent: LinearLayout = binding.linearLayout
        // The RadioGroup built here ends up as the only child, which applySelection reads with
        // getChildAt(0).
        radioGroupParent.removeAllViews()

        val radioGroup = RadioGroup(radioGroupParent.context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val defaultServerButton: RadioButton?
        if (serviceData.serverProvided) {
            defaultServerButton = createRadioButton(
                ServerOption.DEFAULT,
                radioGroupParent.resources.getString(StringResources.serverOptionDefault)
            ).also(radioGroup::addView)

            // The checks use the same tag strings that applySelection stores, so a saved "DEFAULT"
            // reselects this button.
            if (selectedOptions.contains("DEFAULT")) {
                radioGroup.check(defaultServerButton.id)
            }

        } else {
            defaultServerButton = null
        }

        // Created even when not shown; the fallback below tests its parent to tell whether it was
        // added.
        val liveButton = createRadioButton(
            ServerOption.LIVE,
            radioGroupParent.resources.getString(StringResources.serverOptionLive)
        )

        with(serviceData.liveServers) {
            if (isNotEmpty() && first() != "") {
                radioGroup.addView(liveButton)
                if (selectedOptions.contains("LIVE")) {
                    radioGroup.check(liveButton.id)
                }
            }
        }

        val rcButton = createRadioButton(
            ServerOption.RC,
            radioGroupParent.resources.getString(StringResources.serverOptionRc)
        )

        with(serviceData.rcServers) {
            if (isNotEmpty() && first() != "") {
                radioGroup.addView(rcButton)
                if (selectedOptions.contains("RC")) {
                    radioGroup.check(rcButton.id)
                }
            }
        }

        val stagingButton = createRadioButton(
            ServerOption.STAGING,
            radioGroupParent.resources.getString(StringResources.serverOptionStaging)
        )

        with(serviceData.stagingServers) {
            if (isNotEmpty() && first() != "") {
                radioGroup.addView(stagingButton)
                if (selectedOptions.contains("STAGING")) {
                    radioGroup.check(stagingButton.id)
                }
            }
        }

        serviceData.customServers.forEach {
            val button = createRadioButton(ServerOption.CUSTOM, it)

            radioGroup.addView(button)

            // Invalid custom servers stay visible but disabled and are never checked here.
            val validUri = serviceData.isValidUri(it)
            if (validUri) {
                if (selectedOptions.contains(it)) {
                    radioGroup.check(button.id)
                }
            } else {
                button.isEnabled = false
            }
        }

        // -1 means nothing is checked. The fallback is DEFAULT when the service provides one,
        // otherwise LIVE when listed, else the first enabled button. A RadioGroup keeps one
        // checked button, so a later check above replaces an earlier one.
        if (radioGroup.checkedRadioButtonId == -1) {
            // Example: nothing saved, serverProvided false, LIVE and RC listed, so the LIVE button
            // is checked.
            val fallback = defaultServerButton ?: liveButton.takeIf { it.parent == radioGroup }
                ?: radioGroup.children.firstOrNull { it.isEnabled }
            fallback?.let { radioGroup.check(it.id) }
        }

        radioGroupParent.addView(radioGroup)
    }

    private fun refreshView() {
        service?.let {
            binding.textView.text = it.title
            populateRadioButtons(it)
        }
    }

    fun applySelection(): Boolean {
        // With no service nothing is read and the result is false.
        service?.run {
            val selectedTags = mutableListOf<String>()
            val selectedServers = mutableListOf<String>()

            (binding.linearLayout.getChildAt(0) as? ViewGroup)
                ?.forEach { view ->
                    (view as? CompoundButton)?.let { button ->
                        if (button.isChecked) {
                            (button.tag as? ServerOption)?.let { type ->
                                when (type) {
                                    ServerOption.LIVE -> {
                                        selectedTags.add("LIVE")
                                        // Predefined options store their tag name plus every
                                        // server in that list.
                                        selectedServers.addAll(liveServers)
                                    }
                                    ServerOption.RC -> {
                                        selectedTags.add("RC")
                                        selectedServers.addAll(rcServers)
                                    }
                                    ServerOption.STAGING -> {
                                        selectedTags.add("STAGING")
                                        selectedServers.addAll(stagingServers)
                                    }
                                    ServerOption.CUSTOM -> {
                                        val text = button.text
                                        // A custom button stores its text both as tag and as the
                                        // single server.
                                        selectedTags.add(text.toString())
                                        selectedServers.add(button.text.toString())
                                    }
                                    ServerOption.DEFAULT -> {
                                        // DEFAULT adds only the tag, leaving the selected server
                                        // list empty.
                                        selectedTags.add("DEFAULT")
                                    }
                                }
                            }
                        }
                    }
                }
            // Both lists are written to the service before the comparison, so the selection is
            // stored even when nothing changed.
            setSelectedOptions(selectedTags)
            setSelectedServers(selectedServers)

            if (lastSavedTags != selectedTags) {
                lastSavedTags = selectedTags
                // Records the new tags so a second call with the same selection returns false.
                return updateRequiresRestart
            }
        }
        return false
    }

    fun setService(serviceData: ServerSelection.Service) {
        service = serviceData
        // Saved tags are taken before the buttons are built, so an unchanged selection later
        // compares equal.
        lastSavedTags = serviceData.getSelectedOptions()
        refreshView()
    }
}
