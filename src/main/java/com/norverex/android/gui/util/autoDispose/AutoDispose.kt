package com.norverex.android.gui.util.autoDispose

import android.view.View
import com.norverex.android.ViewIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val tagKey: Int = ViewIds.autoDisposeScopeTag

/**
 * Returns the scope cached in the view's tag, creating one that is cancelled once the view is detached.
 */
fun View.getAutoDisposeScope(): CoroutineScope {
    // A tag holding anything other than a CoroutineScope reads as null and is replaced by a new
    // scope.
    val scope = getTag(tagKey) as? CoroutineScope

    return if (scope != null) {
        scope
    } else {
        // SupervisorJob stops one failed child from cancelling its siblings; Main runs launched
        // work on the main thread.
        val newScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        setTag(tagKey, newScope)

        addOnAttachStateChangeListener(AutoDisposeListener(this, newScope))

        newScope
    }
}
