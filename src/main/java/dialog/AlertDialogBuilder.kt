package dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.norverex.android.gui.widget.ThemedDialogBuilder

/** Builds a themed two-button dialog: the title, the message, and the confirm and cancel buttons with their listeners. */
object AlertDialogBuilder {
    @JvmStatic
    fun create(
        context: Context,
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes confirm: Int,
        @StringRes cancel: Int,
        onConfirm: DialogInterface.OnClickListener,
        onCancel: DialogInterface.OnClickListener,
    ): AlertDialog = ThemedDialogBuilder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(confirm, onConfirm)
        .setNegativeButton(cancel, onCancel)
        .create()
}
