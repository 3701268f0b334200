package com.norverex.android.shortcut

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.common.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan

/**
 * Used by Logger calls.
 */
private val tag: String = AndroidShortcutCleanupInteractor::class.java.getSimpleName()

/**
 * Convenience to provide layer of indirection for access of previous value.
 */
private fun Pair<Long?, Long>.prevValue(): Long? {
    return first
}

/**
 * Convenience to provide layer of indirection for access of current value.
 */
private fun Pair<Long?, Long>.value(): Long {
    return second
}

/**
 * Cleans up Android's dynamic shortcuts when the logged in user changes.
 *
 */
class AndroidShortcutCleanupInteractor(
    private val context: Context,
    private val loggedInUser: ProfileStateSource,
    private val scopeProvider: CoroutineScopeProvider,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * The pair is (previous id or null, current id). Shortcuts are removed only when the id
     * changed and the previous id was subscribed. A null previous id never removes them.
     */
    private fun removeDynamicShortcuts(previousCurrentUserId: Pair<Long?, Long>) {
        Logger.debug(tag, "remove all dynamic shortcuts")
        // Shortcuts are removed when the previous value was subscribed and the value has since changed.
        val wasSubscribed = previousCurrentUserId.prevValue()?.let(SubscriberUtils::isKnownId) ?: false
        val isSameUserId = previousCurrentUserId.prevValue() == previousCurrentUserId.value()

        if (!isSameUserId && wasSubscribed) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        }
    }

    /**
     * The scan seed (null, current value) is dropped. Each later element pairs the prior id with
     * the new one. With a seed of 5, emissions 5 then 7 give (5,5), which removes nothing, and
     * then (5,7). flowOn runs the removal on ioDispatcher. Cancel the returned Job to stop
     * cleanup.
     */
    @Suppress("UNCHECKED_CAST")
    private val userIds get() = loggedInUser.observeState() as StateFlow<Long>

    fun launchCleanupJob(): Job {
        return userIds
            .scan(null to userIds.value) { prev: Pair<Long?, Long>, current: Long ->
                // Shift current element into previous
                prev.value() to current
            }
            .drop(1) // First scan element is meaningless
            .onEach(::removeDynamicShortcuts)
            .flowOn(ioDispatcher)
            .launchIn(scopeProvider.scope)
    }

}
