package com.norverex.android.gui.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.ui.component.DialogQueueView
import com.norverex.common.Logger

/**
 * Shows the dialog queue's dialogs for [screen] over a view-based page. The view models come from
 * the hosting activity's store, through the factory it gives as a [ViewModelFactoryProvider]; until
 * a screen is set, nothing is shown.
 */
class DialogQueueLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    var screen: DialogScreen? by mutableStateOf(null)

    @Composable
    override fun Content() {
        val screen = screen ?: return
        var host: Context? = context
        while (host is ContextWrapper && host !is ViewModelFactoryProvider) {
            host = host.baseContext
        }
        val factory = (host as? ViewModelFactoryProvider)?.viewModelFactory
        if (factory == null || host !is ViewModelStoreOwner) {
            Logger.debug(DialogQueueLayoutTags.tag, "No view model factory for $screen")
            return
        }
        DialogQueueView(ViewModelProvider(host, factory), screen)
    }
}
