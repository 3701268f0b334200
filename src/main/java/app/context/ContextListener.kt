package app.context

import android.content.Context

/** Told by [ContextNotifier] of each context it is given. */
fun interface ContextListener {
    fun onContextChanged(context: Context)
}
