package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.norverex.android.gui.widget.ThemedDialogBuilder

/** A confirmation dialog: a confirming and a cancelling button with their listeners (a null listener just closes it). */
object ConfirmationDialogs {
    @JvmStatic
    fun create(
        context: Context?,
        positiveText: Int,
        negativeText: Int,
        positive: DialogInterface.OnClickListener?,
        negative: DialogInterface.OnClickListener?,
    ): AlertDialog = ThemedDialogBuilder(requireNotNull(context))
        .setPositiveButton(positiveText, positive)
        .setNegativeButton(negativeText, negative)
        .create()
}
