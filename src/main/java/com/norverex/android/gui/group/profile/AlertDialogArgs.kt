package com.norverex.android.gui.group.profile

/** A plain alert's title, message and button text, as the group profile screen shows them in `AlertDialogFragment`. */
data class AlertDialogArgs(val title: String, val message: String, val buttonText: String)
