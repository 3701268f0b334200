/*
 * DeepLinkRouter turns incoming links into screen launches and also builds the outgoing links that
 * lead back into the app. routeUrl parses a string and hands it to routeUri, which sends custom
 * app-scheme links to routeHost, where the host picks the section, and recognized web links to
 * routeWebUrl, where the first path segment picks the section. Each section router then reads the
 * remaining segments and calls one open method. Every route returns an Int status: 0 from the open
 * methods, 1 or 2 for malformed requests or ids, 11 for unsupported links, and -1 or -2 from the
 * entry points. Scheme, host and path names are read from string resources in the constructor, so
 * the same values drive both matching and building; the only mutable state is the list of pending
 * group-name lookups.
 */
package com.norverex.android.util

import app.analytics.InfoSheetCallbacks
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.norverex.android.ArrayResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.leaderboard.LeaderboardType
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.group.change.ActivityGroupChange
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.userprofile.ActivityUserProfileNavHost
import com.norverex.android.gui.util.ActivityUtils
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.pages.PageActivity
import com.norverex.android.preferences.ActivityPreferences
import com.norverex.android.store.StorePurchaseCreditActivity
import com.norverex.android.store.StorePurchaseProductActivity
import com.norverex.common.Logger

/**
 * Utility class used to route an URL to an application activity.
 */
class DeepLinkRouter(
    context: Context,
    private val loggedInUser: ProfileStateSource,
    private val groupRepository: GroupRepo,
    private val analytics: InfoSheetCallbacks
) {

    companion object {
        private val TAG = DeepLinkRouter::class.java.simpleName
    }

    /**
     * The web scheme and authority are used both to build outgoing links and to recognize incoming
     * ones. httpScheme and alternateHost are only accepted on input in isWebUrl and never used to
     * build a link.
     */
    private val httpScheme = context.getString(StringResources.url_http_scheme)
    private val scheme = context.getString(StringResources.url_scheme)
    private val alternateHost = context.getString(StringResources.url_alternate_host)
    private val authority = context.getString(StringResources.url_authority)

    /**
     * These four path names select sections that routeWebUrl does not handle natively; it reopens
     * them through openUrl using the prebuilt URIs below.
     */
    private val chatPath = context.getString(StringResources.url_path_chat)
    private val contactPath = context.getString(StringResources.url_path_contact)
    private val settingsPath = context.getString(StringResources.url_path_settings)
    private val homePath = context.getString(StringResources.url_path_home)

    /**
     * All four URIs are built once at construction. The three section URIs always carry
     * layout=app, and any query parameters on the incoming link are not carried over.
     */
    private val baseUri = Uri.Builder().scheme(scheme).authority(authority).build()
    private val chatUri = Uri.Builder()
            .scheme(scheme).authority(authority)
            .appendPath(chatPath)
            .appendQueryParameter("layout", "app")
            .build()

    private val contactUri = Uri.Builder()
            .scheme(scheme).authority(authority)
            .appendPath(contactPath)
            .appendQueryParameter("layout", "app")
            .build()

    private val settingsUri = Uri.Builder()
            .scheme(scheme).authority(authority)
            .appendPath(settingsPath)
            .appendQueryParameter("layout", "app")
            .build()

    /**
     * Section names matched against the first path segment of a web URL in routeWebUrl. Ids and
     * names for these sections sit in the second segment, at index 1.
     */
    private val subscriberPath = context.getString(StringResources.url_path_subscriber)
    private val constellationPath = context.getString(StringResources.url_path_constellation)
    private val searchPath = context.getString(StringResources.url_path_search)
    private val groupPath = context.getString(StringResources.url_path_group)
    private val eventPath = context.getString(StringResources.url_path_event)
    private val pagePath = context.getString(StringResources.url_path_page)
    private val shortcodePath = context.getString(StringResources.url_path_shortcode)
    private val groupChangePath = context.getString(StringResources.url_path_group_change)
    private val storePath = context.getString(StringResources.url_path_store)
    private val preferencesPath = context.getString(StringResources.url_path_preferences)

    /**
     * Lowercased once here so that isKnownName can compare case-insensitively by lowercasing only
     * its argument. Kotlin's lowercase() is locale-independent, so the result does not depend on
     * the device language.
     */
    private val knownNames = context.resources.getStringArray(ArrayResourceIds.KNOWN_NAMES)
        .map { it.lowercase() }

    private val memberPath = context.getString(StringResources.url_path_member)
    private val changePath = context.getString(StringResources.url_path_change)
    private val productPath = context.getString(StringResources.url_path_product)
    private val creditPath = context.getString(StringResources.url_path_credit)

    /**
     * Custom-scheme hosts matched by routeHost. For these links the host names the section, so ids
     * and names start at path segment index 0, one position earlier than in the web form.
     */
    private val appScheme = context.getString(StringResources.app_scheme)
    private val homeHost = context.getString(StringResources.app_host_home)
    private val accountHost = context.getString(StringResources.app_host_account)
    private val mainHost = context.getString(StringResources.app_host_main)
    private val profileHost = context.getString(StringResources.app_host_profile)
    private val settingsHost = context.getString(StringResources.app_host_settings)
    private val groupsHost = context.getString(StringResources.app_host_groups)
    private val constellationHost = context.getString(StringResources.app_host_constellation)
    private val helpHost = context.getString(StringResources.app_host_help)
    private val rewardsHost = context.getString(StringResources.app_host_rewards)
    private val chatHost = context.getString(StringResources.app_host_chat)
    private val eventHost = context.getString(StringResources.app_host_event)
    private val userHost = context.getString(StringResources.app_host_user)
    private val groupHost = context.getString(StringResources.app_host_group)
    private val preferencesHost = context.getString(StringResources.app_host_preferences)
    private val leaderboardHost = context.getString(StringResources.app_host_leaderboard)
    private val pageHost = context.getString(StringResources.app_host_page)
    private val shortcodeHost = context.getString(StringResources.app_host_shortcode)

    /**
     * Second-level path names compared with exact, case-sensitive string equality inside the host
     * and path routers.
     */
    private val browsePath = context.getString(StringResources.url_path_browse)
    private val subscribePath = context.getString(StringResources.url_path_subscribe)
    private val joinPath = context.getString(StringResources.url_path_join)
    private val productIdPath = context.getString(StringResources.url_path_product_id)
    private val storeCreditPath = context.getString(StringResources.url_path_store_credit)
    private val profilePath = context.getString(StringResources.url_path_profile)
    private val achievementPath = context.getString(StringResources.url_path_achievement)
    private val notificationsPath = context.getString(StringResources.url_path_notifications)
    private val privacyPath = context.getString(StringResources.url_path_privacy)
    private val accountPath = context.getString(StringResources.url_path_account)
    private val soundPath = context.getString(StringResources.url_path_sound)
    private val themePath = context.getString(StringResources.url_path_theme)

    /**
     * Leaderboard tab names. routeLeaderboardHost checks the group, sent and received names;
     * routeRewardsHost checks sent, received and charm.
     */
    private val groupLeaderboardPath = context.getString(StringResources.url_path_group_leaderboard)
    private val sentLeaderboardPath = context.getString(StringResources.url_path_sent_leaderboard)
    private val receivedLeaderboardPath = context.getString(StringResources.url_path_received_leaderboard)
    private val charmLeaderboardPath = context.getString(StringResources.url_path_charm_leaderboard)
    private val leaderboardSegmentPath = context.getString(StringResources.url_path_leaderboard)

    /**
     * Name of the query parameter that carries the logged-in user's id when a builder is called
     * with useReferrer = true.
     */
    private val referrerParam = context.getString(StringResources.url_param_referrer)

    /**
     * Holds each group-name lookup callback from the time openGroupByName registers it until
     * onProfileUpdated or onProfileUnavailable removes it. A lookup that only ever reports
     * onProfileLoaded stays in the list.
     */
    private val pendingCallbacks = mutableListOf<ProfileCallback<Group>>()

    fun getSettingsUri(): Uri {
        return settingsUri
    }

    fun getContactUri(): Uri {
        return contactUri
    }

    fun getBaseUri(): Uri {
        return baseUri
    }

    fun getChatUri(): Uri {
        return chatUri
    }

    /**
     * Matching ignores case: "Alpha" and "ALPHA" both match a stored "alpha".
     */
    fun isKnownName(name: String): Boolean {
        return knownNames.contains(name.lowercase())
    }

    /**
     * Accepts the same two link shapes that routeUri dispatches. A string that passes here can
     * still be rejected later by a section router with status 1, 2 or 11.
     */
    fun isSupportedUrl(urlString: String): Boolean {
        val uri = Uri.parse(urlString)
        return isAppUri(uri) || isWebUrl(uri)
    }

    fun getSubscriberUrl(subscriber: Subscriber): String {
        return buildSubscriberUrl(subscriber)
    }

    fun buildSubscriberUrl(
        subscriber: Subscriber,
        useReferrer: Boolean = false
    ): String {
        val uriBuilder = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendPath(subscriberPath)
            .appendPath(subscriber.id.toString())
        // The referrer is the id in the current snapshot of the logged-in profile state, read at
        // build time.
        if (useReferrer) {
            uriBuilder.appendQueryParameter(referrerParam, loggedInUser.observeUpdates().value.id.toString())
        }
        return uriBuilder.build().toString()
    }

    /**
     * Web form of an event link, read back by routeEventPath. buildEventUri below produces the
     * app-scheme form, which routeEventHost reads.
     */
    fun buildEventUrl(
        eventId: Long,
        useReferrer: Boolean = false
    ): String {
        val uriBuilder = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendPath(eventPath)
            .appendPath(eventId.toString())
        if (useReferrer) {
            uriBuilder.appendQueryParameter(referrerParam, loggedInUser.observeUpdates().value.id.toString())
        }
        return uriBuilder.build().toString()
    }

    /**
     * App-scheme links are checked first. A link whose scheme is neither the app scheme nor an
     * accepted web scheme with a matching host returns -1 without logging anything.
     */
    fun routeUri(context: Context, uri: Uri): Int {
        return if (isAppUri(uri)) {
            routeHost(context, uri)
        } else if (isWebUrl(uri)) {
            routeWebUrl(context, uri)
        } else {
            -1
        }
    }

    /**
     * Null and "" both return -2 before any parsing. A non-empty but malformed string is still
     * parsed and passed on to routeUri.
     */
    fun routeUrl(context: Context, urlString: String?): Int {
        return if (urlString != null && urlString.isNotEmpty()) {
            val uri = Uri.parse(urlString)
            routeUri(context, uri)
        } else {
            -2
        }
    }

    /**
     * Both checks ignore case, and the scheme is trimmed first. For example, " HTTPS " with the
     * host in capitals is accepted if it matches httpScheme and authority. A missing host rejects
     * the link.
     */
    private fun isWebUrl(uri: Uri?): Boolean {
        if (uri != null) {
            val scheme = uri.scheme?.trim()
            if (scheme != null) {
                // `this.scheme` is needed because the local `scheme` shadows the field inside this
                // block.
                if (scheme.equals(httpScheme, true) || scheme.equals(this.scheme, true)) {
                    val host = uri.host
                    return host != null && (host.equals(alternateHost, true) || host.equals(authority, true))
                }
            }
        }
        return false
    }

    /**
     * A null uri or a missing scheme makes equals return false, so neither counts as an app link.
     */
    private fun isAppUri(uri: Uri?): Boolean {
        return appScheme.equals(uri?.scheme, true)
    }

    /**
     * The first path segment selects the section. A link with no path segments, for example just
     * the bare authority, reaches reportUnsupported at the end and returns 11.
     */
    private fun routeWebUrl(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.isNotEmpty()) {
                val pathName = pathSegments[0]

                // Any first segment that matches none of the section names is treated as an
                // encoded group name and handed to routeUnknownPath. A group name equal to a
                // section name would therefore be caught by its section branch first.
                return when (pathName) {
                    chatPath -> openUrl(context, chatUri)
                    contactPath -> openUrl(context, contactUri)
                    settingsPath -> openUrl(context, settingsUri)
                    // The home path reopens the incoming uri itself, with its own path and query,
                    // unlike the chat, contact and settings branches.
                    homePath -> openUrl(context, uri)

                    subscriberPath -> routeSubscriberPath(context, uri)
                    constellationPath -> routeConstellationPath(context, uri)
                    searchPath -> openSearchSection(context)
                    groupPath -> routeGroupPath(context, uri)
                    groupChangePath -> routeChangePath(context, uri)
                    storePath -> routeStorePath(context, uri)
                    preferencesPath -> openPreferences(context)
                    eventPath -> routeEventPath(context, uri)
                    pagePath -> routePagePath(context, uri)
                    shortcodePath -> routeShortcodePath(context, uri)

                    else -> routeUnknownPath(context, uri)
                }
            }
        }

        // Reached only when there are no path segments to dispatch on.
        return reportUnsupported(uri)
    }

    /**
     * Host matching is exact and case-sensitive, unlike isWebUrl. A null host falls through to the
     * else branch and returns 11.
     */
    private fun routeHost(context: Context, uri: Uri): Int {
        when (uri.host) {
            homeHost -> return openHomeHost(context)
            accountHost -> return openAccountHost(context)
            mainHost -> return routeMainHost(context, uri)
            profileHost -> return routeProfileHost(context, uri)
            settingsHost -> return openSettingsRoute(context)
            groupsHost -> return routeGroupsHost(context, uri)
            constellationHost -> return routeConstellationHost(context, uri)
            helpHost -> return openSearchHost(context)
            rewardsHost -> return routeRewardsHost(context, uri)
            chatHost -> return routeChatGroupHost(context, uri)
            userHost -> return routeUserHost(context, uri)
            groupHost -> return routeGroupHost(context, uri)
            preferencesHost -> return routePreferencesHost(context, uri)
            eventHost -> return routeEventHost(context, uri)
            leaderboardHost -> return routeLeaderboardHost(context, uri)
            pageHost -> return routePageHost(context, uri)
            shortcodeHost -> return routeShortcodeHost(context, uri)
            else -> return reportUnsupported(uri)
        }
    }

    /**
     * Segment 0 must parse as a Long id. With no further segments, the method opens a group chat
     * for that id. With segment 1 it dispatches on subscribe, leaderboard or profile; for example,
     * <id>/<profilePath>/9 opens achievement 9 for group <id>.
     */
    private fun routeRewardsHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 1) {
                return logInvalidRequest(uri)
            } else {
                val idString = pathSegments[0]
                val id = parseLongOrNull(idString)
                if (id != null) {
                    val numSegments = pathSegments.size
                    if (numSegments > 1) {
                        val path = pathSegments[1]
                        return when (path) {
                            // Opens the profile for the id as a group, the same target used by the
                            // leaderboard tabs below.
                            subscribePath -> openChatFromUrl(context, id, true)

                            // Without a tab segment this only opens the group chat. With a tab,
                            // the sent, received and charm branches each launch three screens in
                            // order: chat, profile, then the leaderboard scoped to this group id.
                            leaderboardSegmentPath -> {
                                if (numSegments > 2) {
                                    val tab = pathSegments[2]
                                    return when (tab) {
                                        sentLeaderboardPath -> {
                                            openContact(context, id, true)
                                            openChatFromUrl(context, id, true)
                                            openSentLeaderboard(context, id)
                                        }

                                        receivedLeaderboardPath -> {
                                            openContact(context, id, true)
                                            openChatFromUrl(context, id, true)
                                            openReceivedLeaderboard(context, id)
                                        }

                                        charmLeaderboardPath -> {
                                            openContact(context, id, true)
                                            openChatFromUrl(context, id, true)
                                            openCharmLeaderboard(context, id)
                                        }

                                        else -> reportUnsupported(uri)
                                    }
                                } else {
                                    return openContact(context, id, true)
                                }
                            }

                            // A third segment that is not a Long is reported as unsupported, and
                            // that branch opens nothing.
                            profilePath -> {
                                if (numSegments > 2) {
                                    val achievementId = parseLongOrNull(pathSegments[2])
                                    if (achievementId != null) {
                                        return openAchievement(context, id, achievementId)
                                    } else {
                                        reportUnsupported(uri)
                                    }
                                } else {
                                    return openAchievements(context, id)
                                }
                            }

                            else -> return reportUnsupported(uri)
                        }
                    } else {
                        return openContact(context, id, true)
                    }
                } else {
                    return logInvalidId(idString)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Handles links about the logged-in user; no id is read from the link. Only the subscribe and
     * profile first segments are accepted, and every other first segment returns 1.
     */
    private fun routeUserHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 1) {
                return logInvalidRequest(uri)
            } else {
                val pathName = pathSegments[0]
                // Only <subscribePath>/<joinPath> opens the charm inventory. Any other second
                // segment still opens the plain profile but reports 11.
                if (pathName == subscribePath) {
                    if (size > 1) {
                        if (pathSegments[1] == joinPath) {
                            return openUserProfile(context, true)
                        } else {
                            return reportUnsupported(uri) {
                                openUserProfile(context, false)
                            }
                        }
                    } else {
                        return openUserProfile(context, false)
                    }
                } else if (pathName == profilePath) {
                    if (size > 1) {
                        val achievementName = pathSegments[1]
                        // The literal achievement segment is reported as unsupported while still
                        // falling back to the user's own achievement list. A numeric segment such
                        // as "12" opens detail 12 for the logged-in user.
                        if (achievementName == achievementPath) {
                            return reportUnsupported(uri) {
                                openOwnAchievements(context)
                            }
                        } else {
                            val achievementId = parseIntOrNull(achievementName)
                            if (achievementId != null) {
                                return openAchievementDetail(context, achievementId.toLong())
                            } else {
                                return reportUnsupported(uri) {
                                    openOwnAchievements(context)
                                }
                            }
                        }
                    } else {
                        return openOwnAchievements(context)
                    }
                } else {
                    return logInvalidRequest(uri)
                }
            }
        }
        return logInvalidRequest(uri)
    }

    /**
     * Opens search with an empty query string. Reached through both the help host and the web
     * search path.
     */
    private fun openSearch(context: Context): Int {
        ActivitySearch.startWithQuery(context, "")
        return 0
    }

    /**
     * Segment 1 chooses the store tab. Store alone opens the default store page. <productPath>/<n>
     * opens product n. The credit path opens the credit purchase screen. Any other name is opened
     * as a page of that name.
     */
    private fun routeStorePath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 2) {
                return openPageOrStore(context)
            } else {
                val tabName = pathSegments[1]
                // A product link without an id segment returns 1, and a non-Int id such as "abc"
                // returns 2.
                if (tabName == productPath) {
                    if (pathSegments.size > 2) {
                        val productId = pathSegments[2]
                        val id = parseIntOrNull(productId)
                        if (id != null) {
                            return openStoreProduct(context, id)
                        } else {
                            return logInvalidId(productId)
                        }
                    } else {
                        return logInvalidRequest(uri)
                    }
                } else if (tabName == creditPath) {
                    return openCreditStore(context)
                } else {
                    return openPageOrStore(context, tabName)
                }
            }
        } else {
            return openPageOrStore(context)
        }
    }

    /**
     * With no path segments this opens the general page. Unknown page names still open the general
     * page but return 11.
     */
    private fun routePreferencesHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 1) {
                return openPreferencesPage(context)
            } else {
                val pageName = pathSegments[0]
                return when (pageName) {
                    notificationsPath -> {
                        openPreferencesPage(context, ActivityPreferences.notificationsPageIndex)
                    }
                    privacyPath -> {
                        openPreferencesPage(context, ActivityPreferences.pmFilterPageIndex)
                    }
                    accountPath -> {
                        openPreferencesPage(context, ActivityPreferences.generalPageIndex)
                    }
                    // Sound settings have no page index of their own here and share the
                    // notifications page.
                    soundPath -> {
                        openPreferencesPage(context, ActivityPreferences.notificationsPageIndex)
                    }
                    themePath -> {
                        openPreferencesPage(context, ActivityPreferences.themePageIndex)
                    }
                    else -> {
                        reportUnsupported(uri) {
                            openPreferencesPage(context)
                        }
                    }
                }
            }
        } else {
            return openPreferencesPage(context)
        }
    }

    /**
     * The first segment is passed to openPage unchanged as the page name. An empty path returns 1.
     */
    private fun routePageHost(context: Context, uri: Uri): Int {
        val pageHostPath = uri.pathSegments
        if (pageHostPath != null) {
            if (pageHostPath.size < 1) {
                return logInvalidRequest(uri)
            } else {
                val pageName = pageHostPath[0]
                if (pageName != null) {
                    return openPage(context, pageName)
                } else {
                    return reportUnsupported(uri)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * The shortcode is not parsed here. openShortcode rebuilds it as a web URL and opens it
     * through openUrl.
     */
    private fun routeShortcodeHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 1) {
                return logInvalidRequest(uri)
            } else {
                val shortcode = pathSegments[0]
                if (shortcode != null) {
                    return openShortcode(context, shortcode)
                } else {
                    return logInvalidRequest(uri)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * An empty path opens the discover screen, because openConstellation receives null. Otherwise
     * segment 0 is opened as a page name.
     */
    private fun routeConstellationHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val constellationId = if (pathSegments.size > 0) pathSegments[0] else null
            return openConstellation(context, constellationId)
        } else {
            return openConstellation(context)
        }
    }

    /**
     * Same behaviour as routeConstellationHost, but the id sits at segment index 1 because segment
     * 0 is the section name.
     */
    private fun routeConstellationPath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val constellationId = if (pathSegments.size > 1) pathSegments[1] else null
            return openConstellation(context, constellationId)
        } else {
            return openConstellation(context)
        }
    }

    /**
     * Any path segment makes the link unsupported, yet the home screen is still opened as the
     * fallback.
     */
    private fun routeMainHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size > 0) {
                return reportUnsupported(uri) {
                    openMain(context)
                }
            }
            return openMain(context)
        } else {
            return openMain(context)
        }
    }

    /**
     * Only the browse segment leads to group change. Any other segment returns 11 after opening
     * the chat list, and an empty path opens the chat list directly.
     */
    private fun routeProfileHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size > 0) {
                return if (pathSegments[0] == browsePath) {
                    openGroupChange(context)
                } else {
                    reportUnsupported(uri) { openChatList(context) }
                }
            }
            return openChatList(context)
        } else {
            return openChatList(context)
        }
    }

    /**
     * <id> alone opens the chat for that id as a non-group contact, and <id>/<subscribePath> opens
     * its profile. This host always passes isGroup = false, unlike routeRewardsHost.
     */
    private fun routeGroupsHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 1) {
                return logInvalidRequest(uri)
            } else {
                val idString = pathSegments[0]
                val id = parseLongOrNull(idString)
                if (id != null) {
                    if (size > 1) {
                        val path = pathSegments[1]
                        if (path == subscribePath) {
                            return openChatFromUrl(context, id, false)
                        } else {
                            return reportUnsupported(uri)
                        }
                    } else {
                        return openContact(context, id, false)
                    }
                } else {
                    return logInvalidId(idString)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Mirrors routeStorePath with the segments shifted down by one and different path constants
     * (productIdPath, storeCreditPath). Unmatched names are opened as pages.
     */
    private fun routeGroupHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 1) {
                return openPageOrStore(context)
            } else {
                val pathName = pathSegments[0]
                return when (pathName) {
                    productIdPath -> {
                        if (size > 1) {
                            val productId = pathSegments[1]
                            val id = parseIntOrNull(productId)
                            if (id != null) {
                                return openStoreProduct(context, id)
                            } else {
                                return logInvalidId(productId)
                            }
                        } else {
                            return logInvalidRequest(uri)
                        }
                    }
                    storeCreditPath -> {
                        return openCreditStore(context)
                    }
                    else -> {
                        return openPageOrStore(context, pathName)
                    }
                }
            }
        } else {
            return openPageOrStore(context)
        }
    }

    /**
     * Segment 0 carries a group name rather than an id. A second segment equal to subscribePath
     * opens the profile by name, while anything else falls back to the asynchronous group lookup
     * and returns 11.
     */
    private fun routeChatGroupHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 1) {
                return logInvalidRequest(uri)
            } else {
                val path = pathSegments[0]
                // decodeWolfGroupName is the reading side of encodeWolfGroupName in buildGroupUrl.
                // Its result is passed as the name without any further checks.
                val groupName = decodeWolfGroupName(path)
                if (size > 1) {
                    val urlPath = pathSegments[1]
                    if (urlPath == subscribePath) {
                        return openChatByName(context, groupName)
                    } else {
                        return reportUnsupported(uri) {
                            openGroupByName(context, groupName)
                        }
                    }
                } else {
                    return openGroupByName(context, groupName)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Segment 0 must parse as a Long. For example, "42" opens event 42, while "x" returns 2.
     */
    private fun routeEventHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.isEmpty()) {
                return logInvalidRequest(uri)
            } else {
                val idString = pathSegments[0]
                val id = parseLongOrNull(idString)
                if (id != null) {
                    return openEvent(context, id)
                } else {
                    return logInvalidId(idString)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Opens the news feed both when the path is empty and as the fallback for unknown tabs. The
     * charm tab is not matched on this host.
     */
    private fun routeLeaderboardHost(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 1) {
                return openHome(context)
            } else {
                val pathName = pathSegments[0]
                return when (pathName) {
                    groupLeaderboardPath -> openGroupLeaderboard(context)
                    sentLeaderboardPath -> openSentLeaderboard(context)
                    receivedLeaderboardPath -> openReceivedLeaderboard(context)
                    else -> reportUnsupported(uri) { openHome(context) }
                }
            }
        } else {
            return openHome(context)
        }
    }

    /**
     * Web counterpart of routeChatGroupHost. Here the member path, not the subscribe path, selects
     * the profile-by-name route.
     */
    private fun routeUnknownPath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 1) {
                return logInvalidRequest(uri)
            } else {
                val path = pathSegments[0]
                val groupName = decodeWolfGroupName(path)
                if (size > 1) {
                    val urlPath = pathSegments[1]
                    if (urlPath == memberPath) {
                        return openChatByName(context, groupName)
                    } else {
                        return reportUnsupported(uri) {
                            openGroupByName(context, groupName)
                        }
                    }
                } else {
                    return openGroupByName(context, groupName)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Needs at least <subscriberPath>/<id>. The id opens a non-group chat, and a trailing member
     * segment opens the profile instead. This is the reading side of buildSubscriberUrl.
     */
    private fun routeSubscriberPath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 2) {
                return logInvalidRequest(uri)
            } else {
                val userName = pathSegments[1]
                val id = parseLongOrNull(userName)
                if (id != null) {
                    if (size > 2) {
                        val path = pathSegments[2]
                        if (path == memberPath) {
                            return openChatFromUrl(context, id, false)
                        } else {
                            return reportUnsupported(uri)
                        }
                    } else {
                        return openContact(context, id, false)
                    }
                } else {
                    return logInvalidId(userName)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Segment 1 equal to changePath opens group change. Any other second segment opens the chat
     * list and returns 11, and a path with no second segment just opens the chat list.
     */
    private fun routeChangePath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size > 1) {
                return if (pathSegments[1] == changePath) {
                    openGroupChange(context)
                } else {
                    reportUnsupported(uri) { openChatList(context) }
                }
            } else {
                return openChatList(context)
            }
        } else {
            return openChatList(context)
        }
    }

    /**
     * Reading side of the id form produced by buildGroupUrl. <groupPath>/<id> opens the group
     * chat, and a trailing member segment opens the group profile.
     */
    private fun routeGroupPath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            val size = pathSegments.size
            if (size < 2) {
                return logInvalidRequest(uri)
            } else {
                val idString = pathSegments[1]
                val id = parseLongOrNull(idString)
                if (id != null) {
                    if (size > 2) {
                        val path = pathSegments[2]
                        if (path == memberPath) {
                            return openChatFromUrl(context, id, true)
                        } else {
                            return reportUnsupported(uri)
                        }
                    } else {
                        return openContact(context, id, true)
                    }
                } else {
                    return logInvalidId(idString)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * For example, <eventPath>/42 opens event 42, <eventPath> alone returns 1, and <eventPath>/abc
     * returns 2.
     */
    private fun routeEventPath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 2) {
                return logInvalidRequest(uri)
            } else {
                val idString = pathSegments[1]
                val id = parseLongOrNull(idString)
                if (id != null) {
                    return openEvent(context, id)
                } else {
                    return logInvalidId(idString)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Segment 1 is the page name, passed to openPage unchanged.
     */
    private fun routePagePath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 2) {
                return logInvalidRequest(uri)
            } else {
                val page = pathSegments[1]
                if (page != null) {
                    return openPage(context, page)
                } else {
                    return reportUnsupported(uri)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    /**
     * Segment 1 is the shortcode. The same value goes back out through buildShortcodeUri, which
     * opens it with layout=app added.
     */
    private fun routeShortcodePath(context: Context, uri: Uri): Int {
        val pathSegments = uri.pathSegments
        if (pathSegments != null) {
            if (pathSegments.size < 2) {
                return logInvalidRequest(uri)
            } else {
                val shortcode = pathSegments[1]
                if (shortcode != null) {
                    return openShortcode(context, shortcode)
                } else {
                    return logInvalidRequest(uri)
                }
            }
        } else {
            return logInvalidRequest(uri)
        }
    }

    //########################################################################
    // Utils
    //########################################################################

    private fun parseIntOrNull(idString: String?): Int? {
        // A null string returns null without throwing. Non-numeric or out-of-range input, such as
        // "3000000000" for Int, is logged and returns null.
        try {
            return idString?.toInt()
        } catch (exception: NumberFormatException) {
            Logger.info(TAG, " invalid Int: $idString")
            return null
        }
    }

    /**
     * Same as parseIntOrNull but with the Long range. For example, "9223372036854775808" is one
     * past Long.MAX_VALUE and yields null.
     */
    private fun parseLongOrNull(idString: String?): Long? {
        try {
            return idString?.toLong()
        } catch (exception: NumberFormatException) {
            Logger.info(TAG, " invalid Long: $idString")
            return null
        }
    }

    /**
     * Status 2 is returned when an id segment exists but does not parse as a number.
     */
    private fun logInvalidId(id: String): Int {
        Logger.info(TAG, "Invalid ID: $id")
        return 2
    }

    /**
     * Status 1 is returned when the link lacks segments the route needs.
     */
    private fun logInvalidRequest(uri: Uri): Int {
        Logger.info(TAG, "Invalid request: $uri")
        return 1
    }

    //########################################################################
    // Methods
    //########################################################################

    private fun openChatList(context: Context): Int {
        // The ActivityMain helpers below only request the launch, so these methods report 0
        // whether or not the screen ends up shown.
        ActivityMain.startChats(context)
        return 0
    }

    private fun openMain(context: Context): Int {
        ActivityMain.startHome(context)
        return 0
    }

    private fun openSettings(context: Context): Int {
        ActivityMain.startSettings(context)
        return 0
    }

    private fun openHome(context: Context): Int {
        ActivityMain.startNewsFeed(context)
        return 0
    }

    private fun openAccount(context: Context): Int {
        ActivityMain.startAccount(context)
        return 0
    }

    private fun openHomeHost(context: Context): Int {
        return openHome(context)
    }

    private fun openAccountHost(context: Context): Int {
        return openAccount(context)
    }

    private fun openSearchHost(context: Context): Int {
        return openSearch(context)
    }

    /**
     * Builds a ContactableIdentifier from the numeric id and the group flag chosen by the calling
     * route.
     */
    private fun openContact(context: Context, id: Long, isGroup: Boolean): Int {
        ActivityMain.startChatWith(context, ContactableIdentifier(id, isGroup))
        return 0
    }

    /**
     * A null id opens the discover screen. Any non-null id, including "", is opened as a page
     * name.
     */
    private fun openConstellation(context: Context, constellationId: String? = null): Int {
        if (constellationId == null) {
            ActivityMain.startDiscover(context)
        } else {
            openPage(context, constellationId)
        }

        return 0
    }

    private fun openSearchSection(context: Context): Int {
        return openSearch(context)
    }

    private fun openPage(context: Context, pageName: String): Int {
        PageActivity.launch(context, pageName)
        return 0
    }

    /**
     * A null name falls back to the store page type's name, so store links without a tab still
     * open the store.
     */
    private fun openPageOrStore(context: Context, pageName: String? = null): Int {
        if (pageName != null) {
            openPage(context, pageName)
        } else {
            openPage(context, PageType.STORE.pageName)
        }
        return 0
    }

    private fun openCreditStore(context: Context): Int {
        StorePurchaseCreditActivity.launch(context)
        return 0
    }

    /**
     * Only product id 540 is diverted to the credit store. Every other id opens the product
     * purchase screen for that id.
     */
    private fun openStoreProduct(context: Context, productId: Int): Int {
        when (productId) {
            540 -> openCreditStore(context)
            else -> StorePurchaseProductActivity.startWithRecipient(context, productId)
        }
        return 0
    }

    private fun openPreferences(context: Context): Int = openPreferencesPage(context)

    private fun openPreferencesPage(context: Context, prefPage: Int = ActivityPreferences.generalPageIndex): Int {
        ActivityPreferences.startAtPage(context, prefPage)
        return 0
    }

    private fun openGroupChange(context: Context): Int {
        ActivityGroupChange.startWithGroupName(context, null)
        return 0
    }

    /**
     * Both intents target the logged-in user's current id. The flag only decides whether the charm
     * inventory is shown.
     */
    private fun openUserProfile(context: Context, openCharmInventory: Boolean): Int {
        if (openCharmInventory) {
            val intent = ActivityUserProfileNavHost.createShowCharmInventoryIntent(
                context,
                loggedInUser.observeUpdates().value.id
            )
            context.startActivity(intent)
        } else {
            val intent = ActivityUserProfileNavHost.createProfileIntent(
                context,
                loggedInUser.observeUpdates().value.id
            )
            context.startActivity(intent)
        }

        return 0
    }

    /**
     * Passes the fixed source label "from_url" so the profile screen can tell that it was opened
     * from a link.
     */
    private fun openChatFromUrl(context: Context, id: Long, isGroup: Boolean): Int {
        ProfileNavigator.openProfileIntent(context, ContactableIdentifier(id, isGroup), "from_url")
        return 0
    }

    private fun openChatByName(context: Context, groupName: String): Int {
        ProfileNavigator.openGroupProfileByName(context, groupName, "from_url")
        return 0
    }

    /**
     * The group-name lookup runs asynchronously, so this returns 0 before the lookup finishes.
     * Navigation happens later from the callback, using the id of the group that was found.
     */
    private fun openGroupByName(context: Context, groupName: String): Int {
        // Each call creates a new callback object, so repeated links for the same name register
        // separate entries in pendingCallbacks.
        val callback = object : ProfileCallback<Group> {
            // The callback removes itself before navigating, so each entry leaves the list once a
            // result arrives. Only this method, not onProfileLoaded, opens the chat.
            override fun onProfileUpdated(profile: Group) {
                pendingCallbacks.remove(this)
                openContact(context, profile.id, true)
            }

            override fun onProfileLoaded(profile: Group) {
                // Ignore
            }

            // The context is cast to Activity, which yields null for a non-Activity context,
            // before the not-found toast is scheduled through ActivityUtils.runOnUiThreadIfAlive.
            override fun onProfileUnavailable(id: Long) {
                pendingCallbacks.remove(this)
                Logger.info(TAG, "Failed to retrieve profile: $groupName")
                ActivityUtils.runOnUiThreadIfAlive(
                    context as? Activity,
                    Runnable { showNotFound(context) }
                )
            }
        }
        // Registered before retrieveProfileWithName is called, so an entry already exists if the
        // repository reports its result during that call.
        pendingCallbacks.add(callback)
        groupRepository.retrieveProfileWithName(groupName, callback, false)
        return 0
    }

    private fun showNotFound(context: Context) {
        val message = StringResources.group_profile_not_found
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Status 0 only means openInCustomTab was called on the uri.
     */
    private fun openUrl(context: Context, url: Uri): Int {
        url.openInCustomTab(context)
        return 0
    }

    private fun openAchievements(context: Context, groupId: Long): Int {
        ActivityAchievementsDirectory.show(context, groupId, true)
        return 0
    }

    private fun openOwnAchievements(context: Context): Int {
        ActivityAchievementsDirectory.show(context, loggedInUser.observeUpdates().value.id, false)
        return 0
    }

    private fun openAchievement(context: Context, groupId: Long, achievementId: Long): Int {
        ActivityAchievementDetail.show(context, achievementId, groupId, true)
        return 0
    }

    private fun openAchievementDetail(context: Context, achievementId: Long): Int {
        ActivityAchievementDetail.show(context, achievementId, loggedInUser.observeUpdates().value.id, false)
        return 0
    }

    /**
     * Turns an app-scheme shortcode link into the web shortcode URL and opens that in the browser
     * tab.
     */
    private fun openShortcode(context: Context, shortcode: String): Int {
        openUrl(context, buildShortcodeUri(shortcode))
        return 0
    }

    private fun openEvent(context: Context, eventId: Long): Int {
        context.startActivity(ActivityGroupEventProfile.createIntentForId(context, eventId))
        return 0
    }
    /**
     * The leaderboard launchers here all start on the DAY window with an empty subtitle. The group
     * leaderboard always passes a null group id and no tip direction.
     */
    private fun openGroupLeaderboard(context: Context) : Int {
        ActivityLeaderboardDrillDown.start(
            context = context,
            groupId = null,
            timeWindowSelection = TimeWindowSelection.DAY,
            leaderboardType = LeaderboardType.GROUP,
            tipDirection = null,
            leaderboardName = context.getString(StringResources.group_leaderboard_title),
            leaderboardSubtitle = ""
        )
        return 0
    }

    private fun openReceivedLeaderboard(context: Context, groupId: Long? = null): Int {
        ActivityLeaderboardDrillDown.start(
            context = context,
            groupId = groupId,
            timeWindowSelection = TimeWindowSelection.DAY,
            leaderboardType = LeaderboardType.SUBSCRIBER,
            tipDirection = TipDirection.RECEIVED,
            leaderboardName = context.getString(StringResources.received_leaderboard_title),
            leaderboardSubtitle = ""
        )
        return 0
    }

    private fun openSentLeaderboard(context: Context, groupId: Long? = null): Int {
        ActivityLeaderboardDrillDown.start(
            context = context,
            groupId = groupId,
            timeWindowSelection = TimeWindowSelection.DAY,
            leaderboardType = LeaderboardType.SUBSCRIBER,
            tipDirection = TipDirection.SENT,
            leaderboardName = context.getString(StringResources.sent_leaderboard_title),
            leaderboardSubtitle = ""
        )
        return 0
    }

    private fun openCharmLeaderboard(context: Context, groupId: Long): Int {
        ActivityLeaderboardDrillDown.start(
            context = context,
            groupId = groupId,
            timeWindowSelection = TimeWindowSelection.DAY,
            leaderboardType = LeaderboardType.CHARM,
            tipDirection = null,
            leaderboardName = context.getString(StringResources.charm_leaderboard_title),
            leaderboardSubtitle = ""
        )
        return 0
    }

    private fun buildShortcodeUri(shortcode: String): Uri {
        return Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendPath(shortcodePath)
            .appendPath(shortcode)
            .appendQueryParameter("layout", "app")
            .build()
    }

    private fun openSettingsRoute(context: Context): Int {
        return openSettings(context)
    }

    // The fallback action, if given, is still run, but the link is reported as unsupported.
    private fun reportUnsupported(uri: Uri, action: (() -> Int)? = null): Int {
        // Logs at fatal level and passes the full link string to analytics.copyToClipboard before
        // any fallback runs. The fallback's own return value is discarded, so the caller always
        // gets 11.
        Logger.fatal(TAG, "Unsupported: $uri")
        analytics.copyToClipboard(uri.toString())

        action?.let {
            Logger.debug(TAG, "Continued with: $it")
            it.invoke()
        }

        return 11
    }

    /**
     * Shorthand for buildGroupUrl with every flag false, so a name-based link is used whenever the
     * group name passes isGroupNameValid.
     */
    fun getGroupUrl(group: Group): String {
        return buildGroupUrl(group, false, false, false)
    }

    fun buildGroupUrl(
        group: Group,
        forcedUseId: Boolean = false,
        useEncoded: Boolean = false,
        useReferrer: Boolean = false
    ): String {
        val uriBuilder = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
        // appendEncodedPath inserts the string as already encoded. Whatever encodeWolfGroupName
        // returns ends up verbatim in the path, and each slash in it starts a new segment.
        if (!forcedUseId && group.isGroupNameValid(this)) {
            uriBuilder.appendEncodedPath(encodeWolfGroupName(group.name, useEncoded))
        } else {
            uriBuilder.appendPath(groupPath)
                .appendPath(group.id.toString())
        }
        if (useReferrer) {
            uriBuilder.appendQueryParameter(referrerParam, loggedInUser.observeUpdates().value.id.toString())
        }
        return uriBuilder.build().toString()
    }

    /**
     * Matches the product branch of routeStorePath. For example, product 15 gives
     * <storePath>/<productPath>/15. Unlike the other builders, this one adds no referrer or layout
     * parameter.
     */
    fun buildProductUrl(productId: Int): String {
        val uri = Uri.Builder()
            .scheme(scheme)
            .authority(authority)
            .appendPath(storePath)
            .appendPath(productPath)
            .appendPath(productId.toString())
        return uri.toString()
    }

    fun buildEventUri(eventId: Long): Uri {
        return Uri.Builder()
            .scheme(appScheme)
            .authority(eventHost)
            .appendPath(eventId.toString())
            .build()
    }
}
