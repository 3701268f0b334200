/*
 * Models each kind of queued dialog as a subclass of one sealed base. The base fixes which
 * DialogScreens a dialog may appear on, a string key, a set of behaviour flags, an optional expiry
 * in milliseconds and a numeric priority. Subclasses differ only in the payload or callbacks they
 * carry and in the arguments they pass up. DialogComparator orders them by that priority, and the
 * view model exposes them through the controller's event flow.
 */
package com.norverex.android.dialogqueue

import android.net.Uri
import app.newsfeed.Popup
import com.norverex.android.base.groupevents.GroupEvent
import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.base.profiles.Group
import java.time.Duration

/**
 * Every subclass builds its key from fixed text plus its payload, such as an id, url or title, so
 * two dialogs for the same content get equal keys. The defaults are discard on screen change, show
 * once per screen, require login, do not ignore busy, and no expiry.
 */
sealed class Dialog2(
    val limitedTo: List<DialogScreen>,
    val key: String,
    val discardOnScreenChange: Boolean = true,
    val onlyShowOncePerScreen: Boolean = true,
    val requireLoggedIn: Boolean = true,
    val ignoreBusy: Boolean = false,
    val expiresAfter: Long? = null,
    val priority: Int
) {
    /**
     * A null screen yields false, since limitedTo only ever holds non-null enum values.
     */
    fun appliesTo(screen: DialogScreen?): Boolean {
        return limitedTo.contains(screen)
    }

    /**
     * The base version returns only the base priority; PopupDialog adds its content priority.
     */
    open fun describe(): String {
        return priority.toString()
    }

    /**
     * Shown on exactly one screen, with priority 90 and a key taken from the sheet's infoSheetKey.
     */
    class InfoSheetDialog(val content: InfoSheet, screen: DialogScreen, discardOnScreenChange: Boolean = true) :
        Dialog2(listOf(screen), "infosheet-${content.infoSheetKey}", discardOnScreenChange = discardOnScreenChange, priority = 90) {

        override fun toString(): String {
            return "InfoSheetDialog(${content.infoSheetKey} for $limitedTo)"
        }
    }

    /**
     * With no screen given it applies to every DialogScreen and its key ends in "-null", so title
     * "X" gives "Debug-X-null". It is never discarded on screen change and defaults to priority
     * 1000.
     */
    class DebugDialog(val title: String, limitedTo: DialogScreen? = null, priority: Int = 1000, expiresAfter: Long? = null) :
        Dialog2(limitedTo?.let { listOf(it) } ?: DialogScreen.entries, "Debug-$title-$limitedTo", discardOnScreenChange = false, priority = priority, expiresAfter = expiresAfter) {

        override fun toString(): String {
            return "DebugDialog($title for $limitedTo)"
        }
    }

    /**
     * Applies to every screen, needs no login and survives screen changes. Its key embeds the
     * whole Uri, and 10 is the lowest base priority in this file.
     */
    class UrlDialog(val url: Uri) :
        Dialog2(DialogScreen.entries, "url-$url", discardOnScreenChange = false, requireLoggedIn = false, ignoreBusy = false, priority = 10) {

        override fun toString(): String {
            return "URL"
        }
    }

    /**
     * Every popup shares base priority 100, so the comparator breaks ties between popups with
     * content.priority.
     */
    class PopupDialog(
        val content: Popup,
        discardOnScreenChange: Boolean = false,
        ignoreBusy: Boolean = false
    ) :
        Dialog2(
            DialogScreen.entries,
            "popup-${content.id}",
            discardOnScreenChange = discardOnScreenChange,
            ignoreBusy = ignoreBusy,
            priority = 100
        ) {

        /**
         * Base 100 and content priority 3 give "100 (3)".
         */
        override fun describe(): String {
            return "$priority (${content.priority})"
        }

        override fun toString(): String {
            return "Popup"
        }
    }

    /**
     * expiresAfter is five minutes in milliseconds, 300000, and priority 101 sits one above
     * popups.
     */
    class RecommendationDialog(
        val event: GroupEvent,
        val group: Group?,
        val groupEventIdsWhenQueued: Pair<Long, Long>
    ) :
        Dialog2(
            DialogScreen.entries,
            "recommendation-${event.id}",
            discardOnScreenChange = false,
            requireLoggedIn = true,
            ignoreBusy = false,
            priority = 101,
            expiresAfter = Duration.ofMinutes(5).toMillis()
        ) {

        override fun toString(): String {
            return "Recommendation"
        }
    }

    /**
     * The three Umb dialogs share DEFAULT_SCREENS, skip the login requirement and take priorities
     * 50, 60 and 70. Each uses a fixed key, so two instances of one kind have equal keys.
     */
    class UmbWelcomeDialog(val onButtonClick: () -> Unit, discardOnScreenChange: Boolean = true) :
        Dialog2(DEFAULT_SCREENS, "umb-welcome", discardOnScreenChange = discardOnScreenChange, requireLoggedIn = false, priority = 50) {
        override fun toString(): String {
            return "UMB Welcome Mat"
        }
    }

    class UmbWhatsNewDialog(val onLinkClick: (String) -> Unit, val onCloseButtonClick: () -> Unit, discardOnScreenChange: Boolean = true) :
        Dialog2(DEFAULT_SCREENS, "umb-whatsnew", discardOnScreenChange = discardOnScreenChange, requireLoggedIn = false, priority = 60) {
        override fun toString(): String {
            return "UMB What's New"
        }
    }

    class UmbOpenBetaDialog(
        val onLinkClick: (String) -> Unit,
        val onCloseButtonClick: () -> Unit,
        val onStoreButtonClick: () -> Unit,
        discardOnScreenChange: Boolean = true
    ) :
        Dialog2(DEFAULT_SCREENS, "umb-openbeta", discardOnScreenChange = discardOnScreenChange, requireLoggedIn = false, priority = 70) {
        override fun toString(): String {
            return "UMB Open Beta"
        }
    }

    /**
     * Restricted to DISCOVER alone, with priority 80.
     */
    class FcgDialog(discardOnScreenChange: Boolean = true) :
        Dialog2(listOf(DialogScreen.DISCOVER), "fcg", discardOnScreenChange = discardOnScreenChange, priority = 80) {
        override fun toString(): String {
            return "FCG"
        }
    }

    companion object {
        /**
         * appliesTo is false for the Umb dialogs on any screen outside these five.
         */
        private val DEFAULT_SCREENS: List<DialogScreen> = listOf(
            DialogScreen.CHATS,
            DialogScreen.DISCOVER,
            DialogScreen.HOME,
            DialogScreen.GROUPS,
            DialogScreen.CONTACTS
        )
    }
}
