package dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import com.norverex.android.StringResources
import com.norverex.android.gui.widget.ThemedDialogBuilder

/** Builds the app's plain dialogs. */
object DialogHelper {
    /**
     * A confirmation: the title and message, the confirm button with [onConfirm] and the cancel
     * button with [onCancel] (null: it only closes the dialog).
     */
    @JvmStatic
    fun createConfirmDialog(
        context: Context?,
        @StringRes title: Int,
        @StringRes message: Int,
        onConfirm: DialogInterface.OnClickListener?,
        onCancel: DialogInterface.OnClickListener?,
    ): Dialog = ThemedDialogBuilder(context!!)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(StringResources.ok, onConfirm)
        .setNegativeButton(StringResources.cancel, onCancel)
        .create()
}
