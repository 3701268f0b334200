/*
 * Declares the callbacks an info sheet's host receives, on top of those of Refreshable: actions on
 * items, groups, members and info sheets, loading, status and empty states, navigation, and
 * analytics tracking. Most calls carry numeric ids; several take one of the nested enums, each
 * constant of which carries a text string. The interface sets no order in which these calls must
 * arrive.
 */
package app.analytics

import com.norverex.android.base.model.infosheet.InfoSheet
import com.norverex.android.base.util.Refreshable

interface InfoSheetCallbacks : Refreshable {
    /**
     * The action is one of SheetAction's three constants; id and groupId are both Long, so
     * arguments passed in the wrong order still compile.
     */
    fun applyAction(id: Long, groupId: Long, action: InfoSheetCallbacks.SheetAction, value: Boolean);
    fun setLocked(id: Long, value: Boolean);
    fun setMuted(id: Long, value: Boolean);
    fun setVisible(value: Boolean);
    /**
     * Both key and value are nullable, so implementations must accept a null for either.
     */
    fun saveDraft(key: String?, value: String?);
    fun setQuery(value: String);
    fun openLink(url: String);
    fun removeMember(id: Long);
    fun addMembers(groupId: Long, memberIds: List<Long>);
    fun dismissNotification(id: Long);
    /**
     * This three-argument form is an overload of updateStatus; the one-argument
     * updateStatus(groupId) further down is a separate callback.
     */
    fun updateStatus(status: Int, message: String, groupId: Long);
    fun showLoading();
    fun filterBy(category: String);
    fun hideKeyboard();
    fun acceptInvite(groupId: Long);
    fun refreshList();
    fun retryLoad(attempt: Long);
    fun cancelRequest(requestId: Long);
    fun setSortOrder(order: Int);
    fun storeTips(requestId: Int, tipsJson: String)
    fun setHeading(heading: String);
    fun reportError(title: String, message: String);
    fun bindInfoSheet(infoSheet: InfoSheet, sheetId: String);
    fun removeItem(id: Long);
    fun hideInfoSheet(groupId: Long);
    fun removeInfoSheet(infoSheet: InfoSheet);
    fun copyToClipboard(text: String);
    /**
     * The channel may be null, unlike the non-null action.
     */
    fun onPlayerAction(channel: String?, action: InfoSheetCallbacks.PlayerAction, value: Boolean);
    fun shareItem(id: Long);
    fun setStatus(status: Int, message: String);
    fun openProfile(action: InfoSheetCallbacks.EntityType, id: Long);
    fun blockUser(userId: Long);
    fun selectItem(id: Long);
    fun clearHistory();
    fun showSearchResults(tab: InfoSheetCallbacks.SearchTab, groupId: Long, title: String, method: String);
    fun scrollToTop();
    fun onLockChanged(state: InfoSheetCallbacks.LockState);
    /**
     * subCode is nullable, so a response may report an HTTP code with no sub-code.
     */
    fun onHttpError(httpResponseCode: Int, subCode: Int?);
    fun onBackPressed();
    /** A search closed with no result picked. */
    fun onPause()
    fun unpinItem(id: Long);
    fun trackEvent(category: String, action: String);
    /** A deck module's setting changed. */
    fun renameGroup(moduleName: String, status: String)
    fun showTitle(message: String);
    fun joinGroup(groupId: Long);
    fun leaveGroup(groupId: Long);
    fun onResume();
    fun setRefreshing(value: Boolean);
    /**
     * groupId and targetId are both Long, so swapped arguments still compile.
     */
    fun sendMessage(groupId: Long, targetId: Long, type: Int, text: String);
    fun navigateTo(groupId: Long, sheetId: String, value: Boolean);
    fun updateInfoSheet(infoSheet: InfoSheet);
    fun setTabIndex(index: Int);
    fun hideLoading();
    fun deleteItem(id: Long);
    fun logEvent(category: String, label: String);
    fun showToast(message: String);
    fun muteGroup(groupId: Long);
    fun setMuteState(id: Long, state: InfoSheetCallbacks.MuteAction);
    fun finishView();
    fun reportUser(userId: Long);
    fun showNotice(type: Int, message: String);
    fun showInfoSheet(infoSheet: InfoSheet);
    /**
     * Only type is required among the enum arguments; id and action (a TargetType) may be null,
     * while value may not.
     */
    fun openEntity(id: String?, type: InfoSheetCallbacks.ContentType, action: InfoSheetCallbacks.TargetType?, value: String);
    fun onMuteChanged(state: InfoSheetCallbacks.MuteAction);
    fun showEmpty();
    fun pinItem(id: Long);
    /** The first-group guide showed the page of [groupId]. */
    fun logPageLoad(groupId: Long)
    /** The first-group guide's page buttons moved away from [groupId]. */
    fun updateStatus(groupId: Long)
    /** The recommendations popup switched on or off in the notification settings. */
    fun setLoading(value: Boolean)
    fun trackScreen(screen: String, source: String);
    fun trackClick(element: String, source: String);
    /** A contact added to, or removed from, one's contacts from [source] ("subscriber_profile"). */
    fun trackContactAdded(source: String)
    fun trackContactRemoved(source: String)
    fun setExpanded(value: Boolean);
    /** A news feed notification received from [source] ("push", "news_feed"), with or without a popup. */
    fun setName(id: Long, source: String, hasPopup: Boolean)

    /**
     * Used by setMuteState and onMuteChanged; its texts match those of PlayerAction.MUTE and
     * PlayerAction.UNMUTE.
     */
    enum class MuteAction(val text: String) {
        MUTE("mute"),
        UNMUTE("unmute"),
    }

    enum class ContentType(val text: String) {
        IMAGE("image"),
        VIDEO("video"),
        COLLECTION("collection"),
        /**
         * The text is "promo", not the constant's name, so name and text cannot be used in place
         * of each other.
         */
        PROMOTION("promo"),
        BUTTON("button"),
        HEADING("heading"),
        INFO("info"),
    }

    /**
     * Passed as the nullable action of openEntity.
     */
    enum class TargetType(val text: String) {
        GROUP("group"),
        PRODUCT("product"),
        EVENT("event"),
        LIVE_EVENT("live_event"),
        USER("user"),
    }

    /**
     * Taken by onPlayerAction.
     */
    enum class PlayerAction(val text: String) {
        PLAY("play"),
        PAUSE("pause"),
        MUTE("mute"),
        UNMUTE("unmute"),
        FULLSCREEN("fullscreen"),
    }

    enum class LockState(val text: String) {
        LOCKED("locked"),
        UNLOCKED("unlocked"),
    }

    /**
     * Taken by applyAction.
     */
    enum class SheetAction(val text: String) {
        DISMISS("dismiss"),
        SUBSCRIBE("subscribe"),
        OPEN("open"),
    }

    /**
     * Taken by showSearchResults as its tab.
     */
    enum class SearchTab(val text: String) {
        SUGGESTED("suggested"),
        RECENTS("recents"),
        RESULTS("results"),
    }

    /**
     * Unlike the other enums, these texts start with a capital letter; openProfile takes one as
     * its action.
     */
    enum class EntityType(val text: String) {
        GROUP("Group"),
        USER("User"),
        EVENT("Event"),
    }
}
