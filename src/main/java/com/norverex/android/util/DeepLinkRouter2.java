/*
 * Routes deep-link URLs to app screens and actions and returns an int status code. Strings enter
 * through processUrl, processUrlWithReferrer or isHandledUrl, and route then picks one of two
 * routers. routeAppUri handles the fixed custom scheme, and routeWebUri handles web URLs whose
 * scheme and host match string resources; the custom scheme is checked first. Both routers
 * dispatch on the host and path segments, then start activities, broadcast an intent, or call
 * listener interfaces that the Context must implement. They return 0 on navigation, 0x200 for an
 * internal reload, 1 or 2 for rejected or unparsable links, and -1 for unrecognised ones;
 * routeWebUri can also fill a caller-supplied ReferrerInfo from the query string.
 */
package com.norverex.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norverex.android.StringResources;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.gui.achievements.activity.ActivityAchievementDetail;
import com.norverex.android.gui.achievements.activity.ActivityAchievementsDirectory;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.search.activity.ActivitySearch;
import com.norverex.android.gui.util.ProfileNavigator;
import com.norverex.android.preferences.ActivityPreferences;
import com.norverex.android.store.StorePurchaseCreditActivity;
import com.norverex.android.store.StorePurchaseProductActivity;
import com.norverex.common.Logger;
import com.norverex.core.controller.SingletonProvider;

import java.security.InvalidParameterException;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class DeepLinkRouter2 {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "m0";

    /**
     * These are resource IDs, not strings; each check resolves them through context.getString at
     * call time, so matching follows the current resources.
     */
    public static final int SCHEME_RES_ID = StringResources.deep_link_scheme;
    public static final int ALT_SCHEME_RES_ID = StringResources.deep_link_scheme_alt;
    public static final int HOST_GROUP_RES_ID = StringResources.deep_link_host_group;
    public static final int HOST_PROFILE_RES_ID = StringResources.deep_link_host_profile;
    /**
     * This host is not in WEB_HOST_RES_IDS, so isConfiguredWebUrl does not accept it on its own;
     * routeWebUri still checks it for callers that reach routeWebUri directly.
     */
    public static final int HOST_NAME_RES_ID = StringResources.deep_link_host_name;
    /**
     * These are the only hosts isConfiguredWebUrl accepts for the web schemes.
     */
    public static final int[] WEB_HOST_RES_IDS = {HOST_GROUP_RES_ID, HOST_PROFILE_RES_ID};
    public static final int WEB_DISCOVERY_ROOT_RES_ID = StringResources.deep_link_path_web;
    public static final int WEB_DISCOVERY_RES_ID = StringResources.deep_link_path_discovery;
    public static final int WEB_STORE_RES_ID = StringResources.deep_link_path_store;
    public static final int WEB_GROUP_RES_ID = StringResources.deep_link_path_group;
    public static final int WEB_CONTACT_RES_ID = StringResources.deep_link_path_contact;
    public static final int WEB_PROFILE_RES_ID = StringResources.deep_link_path_profile;
    /**
     * Matches a value wrapped in brackets, either literal or percent-encoded (%5B/%5D in either
     * case), and captures 1 to 50 units inside. Each unit is either one character other than a
     * bracket or '%', or a %XX escape. For example, "[abc]" captures "abc" and "%5Bx%20y%5D"
     * captures "x%20y", while "[]" and "[a%zz]" fail.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("^(?:\\[|%5[bB])((?:[^\\[\\]\\%]|%[0-9A-Fa-f]{2}){1,50})(?:\\]|%5[dD])$");

    /**
     * Names the query parameter that storeReferrer parses into referrerId.
     */
    public static final int REFERRER_PARAM_RES_ID = StringResources.deep_link_param_referrer;

    /**
     * Out-parameter filled by storeReferrer: referrerId stays -1 unless the referrer parameter
     * parses as a long, and params collects every query parameter of the routed web URL.
     */
    public static class ReferrerInfo {
        public long referrerId = -1;
        Hashtable<String, String> params = new Hashtable<String, String>();
    }

    /**
     * A null Uri or null scheme yields false, because equalsIgnoreCase on a literal accepts null
     * and returns false.
     */
    private static boolean isNorverexScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "norverex".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * The scheme is trimmed and compared case-insensitively with either scheme resource, and only
     * then is the host compared with each entry of WEB_HOST_RES_IDS. A null host never matches.
     */
    private static boolean isConfiguredWebUrl(Uri uri, Context context) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.trim();
        if (context.getString(SCHEME_RES_ID).equalsIgnoreCase(scheme) ||
            context.getString(ALT_SCHEME_RES_ID).equalsIgnoreCase(scheme))
        {
            for (int hostResId : WEB_HOST_RES_IDS) {
                if (context.getString(hostResId).equalsIgnoreCase(uri.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports whether route would dispatch the URL rather than return -1; it does not navigate.
     */
    public static boolean isHandledUrl(String _url, Context context) {
        Uri uri = Uri.parse(_url);
        return isNorverexScheme(uri) || isConfiguredWebUrl(uri, context);
    }

    /**
     * The custom-scheme check runs before the web check, so a URL that satisfied both would go to
     * routeAppUri. Anything else returns -1 without side effects.
     */
    public static int route(Uri uri, Context context, ReferrerInfo referrerInfo) {
        if (isNorverexScheme(uri)) {
            return routeAppUri(uri, context, referrerInfo);
        } else if (isConfiguredWebUrl(uri, context)) {
            return routeWebUri(uri, context, referrerInfo);
        } else {
            return -1;
        }
    }

    public static int processUrl(String _url, Context context) {
        return processUrlWithReferrer(_url, context, null);
    }

    /**
     * A null or empty string returns -2 before parsing, which distinguishes it from a parsed URL
     * that no router recognises (-1). The URL is logged in full at debug level.
     */
    public static int processUrlWithReferrer(String _url, Context context, ReferrerInfo referrerInfo) {
        Logger.debug(TAG, "URL: " + _url);
        if (_url != null && _url.length() != 0) {
            Uri uri = Uri.parse(_url);
            return route(uri, context, referrerInfo);
        } else {
            return -2;
        }
    }

    /**
     * getPathSegments gives the decoded path pieces and an empty list when there is no path. The
     * host chooses the branch, and the first segment usually chooses the action.
     */
    private static int routeAppUri(Uri uri, Context context, ReferrerInfo referrerInfo) {
        String host = uri.getHost();
        List<String> data = uri.getPathSegments();
        // The only accepted internal action is reload, which returns 0x200 without navigating;
        // every other internal path returns 1.
        if ("internal".equals(host)) {
            if (data.isEmpty()) {
                // invalid URL
                return 1;
            }
            String action = data.get(0);
            if ("reload".equals(action)) {
                return 0x200;
            } else {
                return 1;
            }
        }
        if ("app".equals(host)) {
            if (data.isEmpty()) {
                // invalid URL
                return 1;
            }
            String action = data.get(0);
            if ("launch".equals(action)) {
                // The URI itself becomes the intent data, and each query parameter is copied into
                // the extras as a string. getQueryParameter returns the first value, so for
                // "?a=1&a=2" only a=1 is sent. The intent is broadcast rather than started, so
                // receivers decide what happens, and 0 is returned once it is sent.
                Set<String> extraKeys = uri.getQueryParameterNames();

                // construct the intent to broadcast
                Logger.debug(TAG, "┌ building LAUNCH intent");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                Logger.debug(TAG, "├ URI: " + uri.toString());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                // construct the extras
                Bundle extras = new Bundle();
                for (String key: extraKeys) {
                    extras.putString(key, uri.getQueryParameter(key));
                    Logger.debug(TAG, "├ adding extra: " + key + "=" + uri.getQueryParameter(key));
                }
                intent.putExtras(extras);
                context.sendBroadcast(intent);
                Logger.debug(TAG, "└ broadcasting intent.");
                return 0;
            } else {
                // invalid URL
                return 1;
            }
        } else if ("store".equals(host)) {
            // An empty path and "featured" both open the store through host.SignOutListener with a
            // null argument. A Context that does not implement that listener gets a fatal log and
            // 2 instead.
            if (data.isEmpty()) {
                if (context instanceof host.SignOutListener) {
                    ((host.SignOutListener)context).openStore(null);
                    return 0;
                } else {
                    Logger.fatal(TAG, "Cannot go to Store, context not implementing " + host.SignOutListener.class.getSimpleName());
                    return 2;
                }
            }
            String action = data.get(0);

            if ("featured".equals(action)) {
                if (context instanceof host.SignOutListener) {
                    ((host.SignOutListener)context).openStore(null);
                    return 0;
                } else {
                    Logger.fatal(TAG, "Cannot go to Store, context not implementing " + host.SignOutListener.class.getSimpleName());
                    return 2;
                }
            }
            if ("bots".equals(action)) {
                return 1;
            }
            // For example, store/bot/17 starts the product purchase screen with product 17, while
            // store/bot/abc logs the text and returns 2.
            if ("bot".equals(action)) {
                String botIdString = data.get(1);
                try {
                    int botId = Integer.parseInt(botIdString);
                    StorePurchaseProductActivity.start(context, botId);
                    return 0;
                } catch (NumberFormatException nfe) {
                    Logger.fatal(TAG, "Bot ID not parsable: " + botIdString);
                    return 2;
                }
            }
            if ("messagepacks".equals(action) || "messagePacks".equals(action)) {
                return 1;
            }
            if ("messagePack".equals(action)) {
                return 1;
            }

            // premium/group maps to product 1 and premium/account maps to product 3; any other
            // type returns 1.
            if ("premium".equals(action)) {
                String type = data.get(1);
                if ("group".equals(type)) {
                    StorePurchaseProductActivity.start(context, 1);
                    return 0;
                } else if ("account".equals(type)) {
                    StorePurchaseProductActivity.start(context, 3);
                    return 0;
                } else {
                    Logger.fatal(TAG, "Premium type not correct.");
                    return 1;
                }
            }
            if ("credits".equals(action)) {
                StorePurchaseCreditActivity.launch(context);
                return 0;
            }

            // Unlike the bot branch, this parse is not caught. A non-numeric ID throws
            // NumberFormatException to the caller, and processUrlSilently turns that into -1.
            if ("product".equals(action)) {
                String productId = data.get(1);
                StorePurchaseProductActivity.start(context, Integer.parseInt(productId));
                return 0;
            }

            return 1; // invalid URL

        } else if ("contact".equals(host)) {
            // The ID in the second segment is read as a long and wrapped with a false flag; the
            // group branches use true for the same constructor. For example, contact/chat/42
            // starts a chat with contact 42, and a non-numeric ID returns 2.
            if (data.isEmpty()) {
                // invalid URL
                return 1;
            }
            String action = data.get(0);
            if ("profile".equals(action)) {
                String contactIdString = data.get(1);
                try {
                    long contactId = Long.valueOf(contactIdString);
                    ProfileNavigator.openProfileIntent(context, new ContactableIdentifier(contactId, false), "from_url");
                } catch (NumberFormatException nfe) {
                    Logger.fatal(TAG, "Contact profile ID not parsable: " + contactIdString);
                    return 2;
                }
                return 0;
            } else if ("chat".equals(action)) {
                String contactIdString = data.get(1);
                try {
                    long contactId = Long.valueOf(contactIdString);
                    ActivityMain.startChatWith(context, new ContactableIdentifier(contactId, false));
                } catch (NumberFormatException nfe) {
                    Logger.fatal(TAG, "contact chat ID not parsable: " + contactIdString);
                    return 2;
                }
                return 0;
            } else {
                Logger.fatal(TAG, "Contact action not correct.");
                return 1;
            }
        } else if ("group".equals(host)) {
            // Discovery opens the same way whether or not more segments follow. A Context without
            // host.NavigationListener causes an InvalidParameterException rather than a status
            // code.
            if (data.isEmpty()) {
                // invalid URL
                return 1;
            }
            String action = data.get(0);
            if ("discovery".equals(action)) {
                if (data.size() > 1) {
                    if (context instanceof host.NavigationListener) {
                        ((host.NavigationListener) context).showDiscover();
                    } else {
                        throw new InvalidParameterException("Cannot go to Discovery, context not implementing " + host.NavigationListener.class.getSimpleName());
                    }
                    return 0;
                }

                if (context instanceof host.NavigationListener) {
                    ((host.NavigationListener) context).showDiscover();
                } else {
                    throw new InvalidParameterException("Cannot go to Discovery, context not implementing " + host.NavigationListener.class.getSimpleName());
                }
                return 0;
            } else if ("profile".equals(action) || "join".equals(action)) {
                if (data.size() < 2) {
                    // invalid URL
                    return 1;
                }
                String profileAction = data.get(1);
                if ("name".equals(profileAction)) {
                    if (data.size() < 3) {
                        // invalid URL
                        return 1;
                    }
                    String groupName = data.get(2);
                    ProfileNavigator.openGroupProfileByName(context, groupName, "from_url");
                    return 0;
                } else {
                    String groupIdString = data.get(1);
                    try {
                        long groupId = Long.valueOf(groupIdString);
                        ProfileNavigator.openProfileIntent(context, new ContactableIdentifier(groupId, true), "from_url");
                    } catch (NumberFormatException nfe) {
                        Logger.fatal(TAG, "Group profile ID not parsable: " + groupIdString);
                        return 2;
                    }
                    return 0;
                }
            } else if ("chat".equals(action)) {
                String groupIdString = data.get(1);
                try {
                    long groupId = Long.valueOf(groupIdString);
                    ActivityMain.startChatWith(context, new ContactableIdentifier(groupId, true));
                } catch (NumberFormatException nfe) {
                    Logger.fatal(TAG, "Group chat ID not parsable: " + groupIdString);
                    return 2;
                }
                return 0;
            } else {
                Logger.fatal(TAG, "Chat action not correct.");
                return 1;
            }
        } else if ("games".equals(host)) {
            // The games host is always refused with 2 and an info log.
            Logger.info(TAG, "Cannot go to Games");
            return 2;
        } else if ("myprofile".equals(host)) {
            // charms/<n> opens the user profile with charm n. If n is missing or not an integer,
            // the code falls back to the caller's own profile, and any other first segment returns
            // 1.
            if (data.size() > 0) {
                String action = data.get(0);
                if ("charms".equals(action)) {
                    //get the charm we want to select from the url
                    String charmString = data.size() == 1 ? null : data.get(1);
                    if (charmString != null) {
                        try {
                            ProfileNavigator.openUserProfile(context, Integer.valueOf(charmString), null);
                            return 0;
                        } catch (NumberFormatException e) {
                            //If we fail here then it is fine, try to open our profile with out a charm.
                            Logger.info(TAG, "Unable to parse charm id, continue to just open profile");
                        }
                    }
                    ProfileNavigator.openOwnProfile(context, "from_url");
                    return 0;
                } else if (action != null) {
                    Logger.fatal(TAG, "Invalid path: " + action);
                    return 1;
                }
            }
            //Try and just open the profile if we have got to this point
            LoginController c = (LoginController) SingletonProvider.getSingleton(LoginController.class);
            // With no path segments, this branch opens the profile of the ID that LoginController
            // currently reports.
            long uid = c.getUserId();
            ProfileNavigator.openProfileIntent(context, new ContactableIdentifier(uid, false), "from_url");
            return 0;
        } else if ("myachievements".equals(host)) {
            //myachievements can be /id to display specific achievement or nothing
            LoginController c = (LoginController) SingletonProvider.getSingleton(LoginController.class);
            // The code continues only when getUserId returns exactly -1; every other value returns
            // 1. It then shows the achievements directory when there is no path, or the
            // achievement whose integer ID is the first segment.
            long uid = c.getUserId();
            if(uid != -1L) {
                // invalid URL
                return 1;
            }
            if (data.isEmpty()) {
                ActivityAchievementsDirectory.show(context, uid, false);
                return 0;
            }
            String achievementIdString = data.get(0);
            try {
                int achievementId = Integer.valueOf(achievementIdString);
                ActivityAchievementDetail.Companion.show(context, achievementId, uid, false);
            } catch (NumberFormatException nfe) {
                Logger.fatal(TAG, "Achievement ID not parsable: " + achievementIdString);
                return 2;
            }
            return 0;
        }  else if ("achievements".equals(host)) {
            LoginController c = (LoginController) SingletonProvider.getSingleton(LoginController.class);
            long uid = c.getUserId();
            // The branch succeeds only when the first segment is "view" and the user ID is -1, and
            // then shows the directory; otherwise it returns 1.
            if(!data.isEmpty() && uid == -1L  && "view".equals(data.get(0)) ) {
                ActivityAchievementsDirectory.show(context, uid, false);
                return 0;
            } else {
                // invalid URL
                return 1;
            }
        } else if ("settings".equals(host)) {
            // No segments opens preferences at their default start. Known first segments map to a
            // page index, with alerts/notifications and display/theme as pairs of aliases, and
            // unknown ones return 1.
            if (data.isEmpty()) {
                ActivityPreferences.start3(context);
                return 0;
            }
            String action = data.get(0);
            if ("messagefilter".equals(action)) {
                ActivityPreferences.startAtPage(context, ActivityPreferences.pmFilterPageIndex);
                return 0;
            } else if ("alerts".equals(action) || "notifications".equals(action)) {
                ActivityPreferences.startAtPage(context, ActivityPreferences.notificationsPageIndex);
                return 0;
            } else if ("display".equals(action) || "theme".equals(action)) {
                ActivityPreferences.startAtPage(context, ActivityPreferences.themePageIndex);
                return 0;
            } else if ("general".equals(action)) {
                ActivityPreferences.startAtPage(context, ActivityPreferences.generalPageIndex);
                return 0;
            } else if ("debug".equals(action)) {
                ActivityPreferences.startAtPage(context, ActivityPreferences.debugPageIndex);
                return 0;
            } else {
                Logger.fatal(TAG, "Settings action not correct: " + action);
                return 1;
            }
        } else if ("search".equals(host)) {
            // Path segments are already decoded, so search/hello%20world searches for "hello
            // world". Segments after the first are ignored.
            if (data.isEmpty()) {
                ActivitySearch.start(context);
            } else {
                String searchString = data.get(0);
                ActivitySearch.startWithQuery(context, searchString);
            }
            return 0;
        }

        // Reached only for hosts no branch above matches, which route reports to callers as -1.
        Logger.debug(TAG, "process:URL(" + uri.toString() + ") - ignored");
        return -1;
    }

    /**
     * This calls routeAppUri directly without checking the scheme, so any URI whose host matches a
     * branch is routed. Every exception thrown while routing, including a missing segment or an
     * unparsable product ID, becomes -1.
     */
    public static int processUrlSilently(String url, Context context) {
        try {
            return routeAppUri(Uri.parse(url), context, null);
        } catch (Exception e) {
            Logger.debug(TAG, "process:URL(" + url + ") - ignored");
            return -1;
        }
    }

    public static int routeWebUri(Uri uri, Context context, ReferrerInfo referrerInfo) {
        // Each '+' is rewritten as %20 before re-parsing so that the decoded path segments contain
        // spaces. For example, a path of /My+Group yields the segment "My Group".
        String encodedUrl = uri.toString().replace("+", "%20");
        uri = Uri.parse(encodedUrl);

        String host = uri.getHost();
        List<String> params = uri.getPathSegments();
        String referrerIdKey = context.getString(REFERRER_PARAM_RES_ID);

        // With no path, this opens the chats screen and falls through to the final return 0; a
        // Context lacking host.NavigationListener gets an InvalidParameterException.
        if (params == null || params.size() == 0) {
            if (context instanceof host.NavigationListener) {
                ((host.NavigationListener) context).showChats();
            } else {
                throw new InvalidParameterException("Cannot open chat, context not implementing " + host.NavigationListener.class.getSimpleName());
            }
            Logger.debug(TAG, "Processing URL from Web UI - opening Chats");
        } else {
            String pathRoot = params.get(0);
            // The three path-based branches below need at least two segments. A single-segment
            // path skips them and is decided by the host checks that follow.
            boolean hasParams = params.size() != 1;

            // The second segment must equal the discovery or store path resource; any other page
            // under this root returns 1.
            if (context.getString(WEB_DISCOVERY_ROOT_RES_ID).equals(pathRoot) && hasParams) {

                String pageName = params.get(1);
                String discoveryName = context.getString(WEB_DISCOVERY_RES_ID);
                String storeName = context.getString(WEB_STORE_RES_ID);

                if (discoveryName.equals(pageName)) {
                    if (context instanceof host.NavigationListener) {
                        ((host.NavigationListener) context).showDiscover();
                        Logger.debug(TAG, "Processing URL from Web UI - opening Group Discovery");
                        return 0;
                    } else {
                        throw new InvalidParameterException("Cannot go to Discovery, context not implementing " + host.NavigationListener.class.getSimpleName());
                    }
                } else if (storeName.equals(pageName)) {
                    if (context instanceof host.SignOutListener) {
                        ((host.SignOutListener)context).openStore(null);
                        Logger.debug(TAG, "Processing URL from Web UI - opening Norverex Store");
                        return 0;
                    } else {
                        throw new InvalidParameterException("Cannot go to Discovery, context not implementing: " + host.SignOutListener.class.getSimpleName());
                    }
                } else {
                    return 1;
                }
            } else if (context.getString(WEB_CONTACT_RES_ID).equals(pathRoot) && hasParams) {
                String contactIdString = "";
                try {
                    contactIdString = params.get(1);
                    long contactId = Long.parseLong(contactIdString);
                    if (contactId <= 0) {
                        return 2;
                    } else {
                        ProfileNavigator.openProfileIntent(context, new ContactableIdentifier(contactId, false), "from_url");
                        Logger.debug(TAG, "Processing URL from Web UI - opening User Chat " + contactId);
                        storeReferrer(referrerInfo, uri, referrerIdKey);
                        return 0;
                    }
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    Logger.fatal(TAG, "Contact profile ID not parsable: " + contactIdString);
                    return 2;
                }
            } else if (context.getString(WEB_GROUP_RES_ID).equals(pathRoot) && hasParams) {
                String contactIdString = params.get(1);
                try {
                    long groupId = Long.valueOf(contactIdString);
                    if (groupId <= 0) {
                        return 2;
                    } else {
                        ProfileNavigator.openProfileIntent(context, new ContactableIdentifier(groupId, true), "from_url");
                        Logger.debug(TAG, "Processing URL from Web UI - opening Group Profile");
                        storeReferrer(referrerInfo, uri, referrerIdKey);
                        return 0;
                    }
                } catch (NumberFormatException e) {
                    Logger.fatal(TAG, "Contact profile ID not parsable: " + contactIdString);
                    return 2;
                }
            } else if (context.getString(HOST_GROUP_RES_ID).equals(host)) {
                String groupName = context.getString(WEB_PROFILE_RES_ID).equals(pathRoot) && hasParams ? params.get(1) : params.get(0);
                ProfileNavigator.openGroupProfileByName(context, groupName, "from_url");
                Logger.debug(TAG, "Processing URL from Web UI - opening Group Profile");
                return 0;
            } else if (context.getString(HOST_PROFILE_RES_ID).equals(host) || context.getString(HOST_NAME_RES_ID).equals(host)) {
                // The whole encoded path after its leading slash becomes the name, including any
                // further slashes. For example, "/Tea%20Club" becomes "Tea Club" and "/a/b"
                // becomes "a/b".
                String groupName = Uri.decode(uri.getEncodedPath().replaceFirst("/", "").replace("+", " "));
                ProfileNavigator.openGroupProfileByName(context, groupName, "from_url");
                Logger.debug(TAG, "Processing URL from Web UI - opening Group Profile");
                storeReferrer(referrerInfo, uri, referrerIdKey);
                return 0;
            } else {
                Logger.debug(TAG, "process:URL(" + uri.toString() + ") - ignored");
                return -1;
            }
        }
        // Only the empty-path case reaches here, since every other branch returns directly.
        return 0;
    }

    /**
     * A null referrerInfo makes this a no-op, so routing works without one.
     */
    private static void storeReferrer(ReferrerInfo referrerInfo, Uri uri, String referrerIdKey) {
        if (referrerInfo == null) {
            return;
        }

        // A missing parameter gives null, and parseLong rejects null with NumberFormatException.
        // The catch only logs, so referrerId keeps its earlier value (-1 by default) and the
        // parameters below are still copied.
        String referrer = uri.getQueryParameter(referrerIdKey);
        try {
            referrerInfo.referrerId = Long.parseLong(referrer);
        } catch (NumberFormatException nfe) {
            Logger.fatal(TAG, "Cannot parse referrer ID: " + referrer);
        }

        // Every query parameter is copied, including the referrer key itself, and existing entries
        // with the same key are overwritten.
        for (String key: uri.getQueryParameterNames()) {
            referrerInfo.params.put(key, uri.getQueryParameter(key));
        }
    }
}
