/*
 * Edits one service's custom servers in a text field bound through ServerSelectionBinding.
 * setService records the service and the set of servers saved so far (custom plus selected) and
 * binds the data; edited compares the field with the service's serialized custom servers, and
 * hasSelectionChanged writes the text into the service and reports whether a saved server has gone
 * missing.
 */
package com.norverex.android.gui.serverselection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.norverex.android.databinding.ServerSelectionBinding
import com.norverex.android.gui.serverselection.model.ServerSelection

/**
 * Views the data inside a service editor row.
 */
class ServiceEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var service: ServerSelection.Service? = null
    private val binding: ServerSelectionBinding = ServerSelectionBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Only read inside service?.run, and assigned in setService together with service, so it is
     * never read unset.
     */
    private lateinit var lastSavedSelectedServerList: Set<String>

    /**
     * Stores the typed servers in the service and returns whether any previously saved server is missing from them.
     */
    fun hasSelectionChanged(): Boolean {
        return service?.run {
            // A null text is passed as an empty string. Example: saved a and b, typed servers a
            // and c; b is missing, so the result is true.
            val newCustomServers = setCustomServers(binding.customInput.text ?: "")
            !newCustomServers.containsAll(lastSavedSelectedServerList)
        } ?: false
    }

    val edited: Boolean
        get () {
            // Without a service this is null, so edited is true unless the text itself is null.
            val currentText = service?.customServers?.let { ServerSelection.Service.serialize(it) }
            return currentText != binding.customInput.text?.toString()
        }

    fun setService(serviceData: ServerSelection.Service) {
        service = serviceData
        lastSavedSelectedServerList = serviceData.customServers.union(serviceData.getSelectedServers())

        with(binding) {
            setServer(serviceData)
            // Applies the binding now so the field already holds the service's text when edited is
            // next read.
            executePendingBindings()
        }
    }
}
