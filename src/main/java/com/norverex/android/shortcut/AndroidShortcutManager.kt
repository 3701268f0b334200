/*
 * Publishes conversation shortcuts to the system launcher and derives shortcut and locus ids from
 * chat identifiers. Construction calls refresh, which starts the cleanup job from the cleanup
 * interactor. pushMessageShortcut gathers person, label and avatar concurrently and builds a
 * long-lived shortcut. Its id comes from getShortcutId and its locus id from getChatShortcut.
 * addShortcutWithinLimit then pushes it, evicting the oldest dynamic shortcut when the
 * per-activity limit is reached.
 */
package com.norverex.android.shortcut

import android.content.Context
import android.os.Build
import androidx.core.content.LocusIdCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.util.Refreshable
import com.norverex.android.gui.activity.ConversationIntents
import com.norverex.android.util.interactor.AvatarFetcherInteractor
import com.norverex.android.util.interactor.PersonInteractor
import com.norverex.common.Callbacks
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class AndroidShortcutManager(
        private val context: Context,
        private val androidShortcutCleanupInteractor: AndroidShortcutCleanupInteractor,
        private val avatarFetcherInteractor: AvatarFetcherInteractor,
        private val personInteractor: PersonInteractor
) : Refreshable {
    /**
     * Evaluated once per instance; when false, pushMessageShortcut returns false without touching
     * the shortcut manager.
     */
    private val isAndroid11OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    private var cleanupJob: Job? = null

    init {
        refresh()
    }

    override fun refresh() {
        cleanupJob.let {
            // A job is relaunched only when none exists or it was cancelled, so a running or
            // normally completed job is kept.
            if (it == null || it.isCancelled) {
                cleanupJob = androidShortcutCleanupInteractor.launchCleanupJob()
            }
        }
    }

    fun getChatShortcut(chatId: ContactableIdentifier): LocusIdCompat? {
        // Below API 29 no locus id is produced, so a shortcut built with it carries none.
        return if (Build.VERSION.SDK_INT >= 29) {
            ShortcutInitializer.init()
            LocusIdCompat.toLocusIdCompat(LocusIds.createLocusId(getShortcutId(chatId)))
        } else {
            null
        }
    }

    fun getShortcutId(chatId: ContactableIdentifier) =
            if (chatId.isGroup) {
                ShortcutType.GROUP_CHAT.shortcut(chatId.id)
            } else {
                ShortcutType.PRIVATE_CHAT.shortcut(chatId.id)
            }

    suspend fun pushMessageShortcut(identifier: ContactableIdentifier): Boolean {
        if (!isAndroid11OrLater) {
            return false
        }

        // The three lookups run as concurrent children of this scope; if any of them throws, the
        // others are cancelled and the exception leaves this method.
        return coroutineScope {

            val resultPerson = async {
                personInteractor.createPerson(identifier)
            }

            val resultContactable = async {
                personInteractor.getDisplayName(identifier)
            }

            val resultAvatar = async {
                avatarFetcherInteractor.fetchAvatar(identifier)
            }

            val shortcut: ShortcutInfoCompat = ShortcutInfoCompat.Builder(context, getShortcutId(identifier))
                    .setLongLived()
                    .setPerson(resultPerson.await())
                    .setShortLabel(resultContactable.await())
                    .setIcon(IconCompat.createWithBitmap(resultAvatar.await()))
                    .setIntent(ConversationIntents.createIntent(context, identifier))
                    .setLocusId(getChatShortcut(identifier))
                    .build()
            addShortcutWithinLimit(shortcut)
        }
    }

    private fun addShortcutWithinLimit(shortcut: ShortcutInfoCompat): Boolean {
        // Only dynamic shortcuts are eviction candidates; manifest shortcuts are counted but never
        // removed.
        val dynamicShortcuts = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)
        // counts the shortcuts that share the per-activity limit: manifest and dynamic
        val shortcutCount = ShortcutManagerCompat.getShortcuts(
                context,
                ShortcutManagerCompat.FLAG_MATCH_MANIFEST or ShortcutManagerCompat.FLAG_MATCH_DYNAMIC
        ).size
        var result = false
        try {
            // Example: a limit of 5 with 2 manifest and 3 dynamic shortcuts gives a count of 5, so
            // the oldest dynamic one is removed before pushing.
            if ((shortcutCount) >= ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)) {
                // make room by removing the dynamic shortcut with the smallest timestamp
                dynamicShortcuts.minByOrNull { it.lastChangedTimestamp }?.let {
                    ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(it.id))
                    result = ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
                }

            } else {
                result = ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
            }
        } catch (exception: Exception) {
            // Failures are reported to the shared handler instead of being thrown, and result
            // keeps its false value.
            Callbacks.throwableHandler(exception)
        }
        return result
    }
}
