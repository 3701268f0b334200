package com.norverex.common

import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue

private val TAG: String = WeakListeners::class.java.simpleName

/**
 *  This ConcurrentLinkedQueue based class manages a list of
 *  weak references to listeners.
 */
class WeakListeners<L : Any> {

    /**
     * Listeners are held only weakly, so registering one never keeps it alive. The concurrent
     * queue lets callers add or remove while another thread iterates.
     */
    private val listeners: ConcurrentLinkedQueue<WeakListenerRef<L>> = ConcurrentLinkedQueue()

    /**
     * Adds the listener if not already there.
     * Also, prunes the list of disposed listeners.
     *
     * @param listener the listener to add
     */
    fun addListener(listener: L) {
        Logger.debug(TAG, "addListener: ")

        val ref = WeakListenerRef(listener)
        // contains goes through WeakListenerRef.equals, which compares referents with ==, so a
        // listener equal to one already held is not added twice.
        if (!listeners.contains(ref)) {
            listeners.add(ref)
            Logger.debug(TAG, "added listener ${listener.javaClass.simpleName} (total: ${listeners.size})")
        }

        pruneCleared()
    }

    /**
     * Perform an action (lambda) for each listener.
     * Can be used with Kotlin lambda to aid readability and simplicity of use.
     *
     * e.g. <code>forEachListener { it.onEvent() }</code>
     *
     * Removes disposed listeners.
     *
     * @param action the function to invoke with the listener reference.
     */
    fun forEachListener(action: (L) -> Unit) {
        Logger.debug(TAG, "performAction: ")

        // This iterator is weakly consistent: listeners added during the loop may or may not be
        // visited, and no ConcurrentModificationException is thrown.
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            val l = iterator.next().get()

            if (l != null) {
                // A throwing listener is logged and skipped, so the remaining listeners still get
                // the event.
                try {
                    action(l)
                } catch (t: Throwable) {
                    Logger.error(TAG, "performAction()", t)
                }
            } else {
                // The listener has been garbage collected, so its reference is dropped here.
                iterator.remove()
                Logger.debug(TAG, "removed invalid listener (total: ${listeners.size})")
            }
        }
    }

    /**
     * Removes the listener and prunes the list of disposed listeners.
     *
     * @param listener the listener to remove
     * @return true if the listener existed and was removed.
     */
    fun removeListener(listener: L): Boolean {
        val removed = listeners.remove(WeakListenerRef(listener))
        if (removed) {
            Logger.debug(TAG, "removed listener ${listener.javaClass.simpleName} (total: ${listeners.size})")
        }
        pruneCleared()
        return removed
    }

    /**
     * Removes every reference whose listener has been collected.
     */
    private fun pruneCleared() {
        val clearedRefPredicate: (WeakListenerRef<L>) -> Boolean = { lWeakContainer -> lWeakContainer.get() == null }
        listeners.removeIf(clearedRefPredicate)
    }

    /**
     * Weak reference implementation for use in any List - supports equals() and hashCode()
     */
    private class WeakListenerRef<T>(referent: T) : WeakReference<T>(referent) {
        companion object {
            private val tag = WeakListenerRef::class.java.simpleName
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other.javaClass != WeakListenerRef::class.java) return false

            val thisListener = this.get()
            val otherListener = try {
                (other as WeakListenerRef<*>).get()
            } catch (e: ClassCastException) {
                Logger.error(tag, "equals: ", e)
                null
            }

            return thisListener == otherListener
        }

        /**
         * Hashes the referent so equal listeners land in the same bucket. A listener whose
         * hashCode is 5 gives Objects.hash(5) = 31 + 5 = 36; a cleared reference gives -1.
         */
        override fun hashCode(): Int {
            return this.get()?.hashCode()?.let { Objects.hash(it) } ?: -1
        }
    }
}
