/*
 * Keeps the latest Android Context and pushes it to ContextListeners. setContext notifies every
 * registered listener, and a listener added later is called at once with the current context.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextNotifier {

    private val listeners = CopyOnWriteArraySet<ContextListener>()

    @Volatile
    private var context: Context? = null

    @Synchronized
    fun addListener(listener: ContextListener) {
        context?.let {
            listener.onContextChanged(it)
        }
        listeners.add(listener)
    }

    /**
     * Not synchronized and notifies no listener; afterwards addListener just skips the immediate
     * callback.
     */
    fun clearContext() {
        context = null
    }

    @Synchronized
    fun setContext(context: Context) {
        this.context = context
        listeners.forEach { listener ->
            listener.onContextChanged(context)
        }
    }
}
