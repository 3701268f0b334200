/*
 * Screen state pairing the available server options with the selected one.
 */
package com.norverex.android.gui.serverselection.model

internal data class ServerSelectionViewState(
    val options: List<ServerSelection.ServerOption>,
    val selectedOption: ServerSelection.ServerOption
)
