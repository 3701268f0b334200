package com.norverex.android.gui.serverselection

import androidx.lifecycle.ViewModel
import com.norverex.android.gui.serverselection.model.ServerSelection

/**
 * The server selection screens' view model, as its factory builds it: around the one
 * [ServerSelection] model. The screens read the model directly; no caller reads more of it.
 */
class ServerSelectionViewModel(val model: ServerSelection) : ViewModel()
