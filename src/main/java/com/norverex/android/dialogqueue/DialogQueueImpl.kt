/*
 * Queues dialogs and hands at most one at a time to the UI through the events state flow.
 * handleEvent, setCallback, removeState and clear each launch loadNextDialog2 in the scope from
 * scopeProvider. That coroutine drops expired entries, waits until nextShowTime, and then picks
 * the first dialog in DialogComparator order that applies to the current screen and is not held
 * back by login or busy state. Multi-step queue operations lock on the queue list. The UI reports
 * a displayed dialog with onDialogShown and a dismissal with clear, which opens a one-second gap
 * before the next dialog.
 */
package com.norverex.android.dialogqueue

import android.app.Application
import com.norverex.android.AppBools
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.dialogqueue.DialogQueueLog.TAG
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import com.norverex.common.WeakListeners
import java.time.Duration
import java.time.Instant
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DialogQueueImpl(
    private val application: Application,
    private val scopeProvider: CoroutineScopeProvider,
    private val loggedInUser: ProfileStateSource
) : DialogQueueController {
    /**
     * Holds the one dialog currently given to the UI; while it is non-null, loadNextDialog2 picks
     * nothing else until clear, dismiss or reset2 sets it to null.
     */
    private val currentDialog = MutableStateFlow<Dialog2?>(null)
    /**
     * Pending dialogs, in no order; the synchronized wrapper guards only single calls, so
     * check-then-add and count-then-remove sequences lock on the list itself.
     */
    private val queue: MutableList<Dialog2> = Collections.synchronizedList<Dialog2>(mutableListOf())
    /**
     * Earliest instant the next dialog may appear; it starts at construction time, so the first
     * dialog needs no wait, and clear pushes it one REINIT_DELAY ahead.
     */
    private var nextShowTime = Instant.now()
    private var currentScreen: DialogScreen? = null
    /**
     * While this is non-empty, only dialogs with ignoreBusy can be picked; because it is a set, a
     * reason added twice needs only one removeState.
     */
    private val busyReasons = mutableSetOf<DialogQueueState>()
    /**
     * Cancelled before each restart in refresh, so only one observer runs.
     */
    private var reInitJob: Job? = null

    /**
     * Set while the observed subscriber id is -1 (logged out); true on app launch.
     * Dialogs that require a login are held back while it is set.
     */
    private var loggedIn = true
    /**
     * Keys reported shown since the last screen change, used to reject onlyShowOncePerScreen
     * repeats; setCallback clears it when the screen instance changes.
     */
    private val shownDialogs = mutableListOf<String>()

    /**
     * Returns currentDialog itself rather than a read-only view, so collectors see every pick and
     * every null.
     */
    override val events: MutableStateFlow<Dialog2?>
        get() = currentDialog

    /**
     * Listeners called when a dialog has been shown to the user.
     */
    private val listeners: WeakListeners<(Dialog2) -> Unit> = WeakListeners()

    /**
     * Maps a dialog key to the instant after which the dialog is dropped if still queued, e.g.
     * expiresAfter 5000 queued at time t gives t plus five seconds.
     */
    private val expiryTimes = mutableMapOf<String, Instant>()

    override fun setListener(listener: (Dialog2) -> Unit) {
        listeners.addListener(listener)
    }

    override fun remove(dialogClass: Class<*>, callback: Boolean) {
        Logger.debug(TAG, "remove(${dialogClass.simpleName}, $callback)")
        // Only an exact runtime class match is removed; subclasses of dialogClass stay queued.
        queue.removeIf { it::class.java == dialogClass }

        // Also dismiss the current dialog if it is of that class
        if (callback && currentDialog.value?.let { it::class.java } == dialogClass) {
            clear()
        }
    }

    /**
     * Tell the queue that the latest dialog has been shown to the user.
     */
    override fun onDialogShown() {
        Logger.debug(TAG, "onDialogShown()")

        // Nothing is recorded or announced when no dialog is current.
        currentDialog.value?.let { dialog ->
            shownDialogs.add(dialog.key)
            listeners.forEachListener { it(dialog) }
        }
    }

    override fun refresh() {
        reInitJob?.cancel()
        // distinctUntilChanged means a repeated emission of the same id never reaches onEach.
        reInitJob = loggedInUser.observeUpdates()
            .map { it.id }
            .distinctUntilChanged()
            .onEach { subscriber ->
                // -1 == logged out
                if (subscriber == -1L) {
                    reset2()
                }

                // Only a change of id gets here; setting the flag does not itself start
                // loadNextDialog2, so held dialogs wait for the next load trigger.
                loggedIn = subscriber == -1L
            }
            .launchIn(scopeProvider.scope)
    }

    override fun setCallback(screen: DialogScreen) {
        Logger.debug(TAG, "setCurrentScreen($screen)")
        // Compares by identity: the same screen instance keeps queued local-only dialogs and the
        // shown-key history, while a different instance resets both.
        if (currentScreen !== screen) {
            removeLocalOnlyDialogs2(screen)
            shownDialogs.clear()
        }

        currentScreen = screen

        // Runs even when the screen is unchanged, so registering again retries any pending dialog.
        loadNextDialog2()
    }

    override fun dismiss() {
        Logger.debug(TAG, "clearCurrentScreen()")
        currentScreen = null
        // Unlike clear, this sets no delay and loads nothing; a later load filters with
        // appliesTo(null).
        currentDialog.value = null
    }

    /**
     * Leaves shownDialogs, expiryTimes and nextShowTime as they are.
     */
    fun reset2() {
        Logger.debug(TAG, "reset()")
        queue.clear()
        currentDialog.value = null
        currentScreen = null
        busyReasons.clear()
    }

    override fun clear() {
        Logger.debug(TAG, "currentDialogDismissed()")
        // Example: if a dialog is dismissed at time t, the next one appears no earlier than t plus
        // one second, because loadNextDialog2 delays for the remaining gap.
        nextShowTime = Instant.now().plus(REINIT_DELAY)
        currentDialog.value = null
        loadNextDialog2()
    }

    override fun handleEvent(dialog: Dialog2) {
        Logger.debug(TAG, "queue($dialog)")

        // Read from resources on every call; when it is set, nothing is queued and no load starts.
        if (application.resources.getBoolean(AppBools.disableAllPopups)) {
            Logger.debug(TAG, "  not added. All Popups disabled due to Flavor configuration")
            return
        }

        // The checks and the add share one lock, so two concurrent calls with the same key cannot
        // both pass the duplicate tests.
        synchronized(queue) {
            // Ignore duplicate events
            if (queue.any { it.key == dialog.key }) {
                Logger.debug(TAG, "  already queued")
                return
            }

            // Ignore duplicate events
            if (currentDialog.value?.key == dialog.key) {
                Logger.debug(TAG, "  already queued")
                return
            }

            // Ignore duplicate events
            if (dialog.onlyShowOncePerScreen && shownDialogs.contains(dialog.key)) {
                Logger.debug(TAG, "  already shown")
                return
            }
            queue.add(dialog)

            // The deadline is recorded only when the dialog is accepted; a rejected duplicate
            // keeps the earlier deadline.
            dialog.expiresAfter?.let { expiresAfter ->
                expiryTimes[dialog.key] = Instant.now().plusMillis(expiresAfter)
            }
        }

        // Called outside the lock; the launched coroutine takes the lock itself.
        loadNextDialog2()
    }

    override fun enqueue(reason: DialogQueueState) {
        Logger.debug(TAG, "setBusy($reason)")
        // No reload here: a new busy reason blocks only later picks and leaves a visible dialog in
        // place.
        busyReasons.add(reason)
    }

    override fun removeState(reason: DialogQueueState) {
        Logger.debug(TAG, "clearBusy($reason)")
        busyReasons.remove(reason)
        // Reloads because dialogs held back by this reason may now be showable.
        loadNextDialog2()
    }

    private fun loadNextDialog2() {
        scopeProvider.scope.launch {
            Logger.debug(TAG, "loadNextDialog()")
            Logger.debug(TAG, "Queue is $queue")


            // Pruning runs on every load, even while a dialog is visible.
            queue.removeIf { dialog ->
                val expired = expiryTimes[dialog.key]?.isBefore(Instant.now()) ?: false

                if (expired) {
                    expiryTimes.remove(dialog.key)
                    Logger.debug(TAG, "  ${dialog.key} has expired, removing")
                }
                expired
            }

            currentDialog.value?.also {
                Logger.debug(TAG, "  another dialog is visible ($it)")
                return@launch
            }

            val now = Instant.now()
            // This is negative once nextShowTime has passed, and delay then returns at once.
            // Example: clear at t and handleEvent at t+300ms gives about 700ms.
            val waitTime = Duration.between(now, nextShowTime).toMillis()

            if (waitTime > 0) {
                Logger.debug(TAG, "  waiting ${waitTime}ms")
            }

            delay(waitTime)

            synchronized(queue) {
                // Checked again under the lock because several launched loads can wait at the same
                // time; the first one to arrive shows a dialog and the rest return.
                currentDialog.value?.also {
                    Logger.debug(TAG, "  after waiting another dialog is visible ($it)")
                    return@launch
                }

                // Expired entries are already gone; the first entry of this ordered list that
                // passes the checks below wins.
                val sorted = queue
                    .filter { dialog ->
                        dialog.appliesTo(currentScreen)
                    }
                    .sortedWith(DialogComparator)

                Logger.debug(TAG, "  sorted: $sorted")

                val pre = queue.map { it.describe() }
                val post = sorted.map { it.describe() }
                Logger.debug(TAG, "  priority: pre: $pre, post: $post")

                // Filter out dialogs that can't be shown.
                // Note, they could can become visible later. e.g. a login dialog
                // When login has been completed.
                val dialogOpt = sorted.find { dialog ->
                    when {
                        // While loggedIn is set, which is on the -1 id or before any id arrives,
                        // requireLoggedIn dialogs stay queued and the search moves on.
                        dialog.requireLoggedIn && loggedIn -> {
                            Logger.debug(TAG, "  logged out, so can't show $dialog")
                            false
                        }
                        // empty list = not busy, so can show if other conditions are met.
                        busyReasons.isNotEmpty() && !dialog.ignoreBusy -> {
                            Logger.debug(TAG, "  busy ($busyReasons), so can't show $dialog")
                            false
                        }
                        else -> true
                    }
                }

                dialogOpt?.also { dialog ->
                    queue.remove(dialog)
                    currentDialog.value = dialog
                    Logger.debug(TAG, "  showing $dialog")
                }
            }
        }
    }

    private fun removeLocalOnlyDialogs2(screen: DialogScreen) {
        val screenFilter = { dialog: Dialog2 ->
            try {
                // True for discardOnScreenChange dialogs that are not limited to the new screen;
                // dialogs limited to it survive.
                dialog.discardOnScreenChange && !dialog.limitedTo.contains(screen)
            } catch (e: NullPointerException) {
                Callbacks.stringHandler(
                    "${e.message}: ${dialog} ${dialog.discardOnScreenChange} ${dialog.limitedTo} $screen"
                )
                // A NullPointerException is reported through Callbacks and the dialog is counted
                // as removable, so it is dropped rather than aborting the screen change.
                true
            }
        }

        synchronized(queue) {
            // Counted and removed under one lock, so the logged count matches what removeAll
            // drops.
            val count = queue.count(screenFilter)
            Logger.debug(TAG, "removeLocalOnlyDialogs() (removing $count of ${queue.size})")
            queue.removeAll(screenFilter)
        }
    }

    companion object {
        private val REINIT_DELAY = Duration.ofSeconds(1)
    }
}
