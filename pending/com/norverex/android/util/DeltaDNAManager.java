/*
 * Wraps the DeltaDNA analytics SDK behind static methods that start it with a saved user ID, keep
 * that ID in line with the server and with other apps, and record events. initialise registers a
 * login listener, fixes the platform string, then either starts the SDK with the ID held in shared
 * preferences or asks other apps for one. LoginAsyncRequest later fetches the server's ID and
 * switches to it through updateUserId, after which a logon event is recorded. Events recorded
 * while a_2.o().i() is false wait in a static queue and are sent in order by processEventQueue on
 * the next start or the next recorded event. All state lives in static fields shared by every
 * caller.
 */
package com.norverex.android.util;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.deltadna.android.sdk.a_2;
import com.deltadna.android.sdk.d;
import com.norverex.android.NorverexApplication;
import com.norverex.android.R;
import com.norverex.android.palringoshare.NorverexShareClient;
import com.norverex.core.Logger;
import com.norverex.core.controller.group.GroupService;
import com.norverex.core.controller.group.GroupServiceListener;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.contact.AccountInfo;
import com.norverex.core.protocol.jswitch.JSwitchConnection;
import com.norverex.core.protocol.jswitch.Response;
import com.norverex.core.protocol.jswitch.command.DeltaDnaLoginCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeltaDNAManager {

    static final String TAG = DeltaDNAManager.class.getSimpleName();

    /**
     * Built once when the class loads, from the device's API level, and sent with every logon
     * event.
     */
    private static final String sdkVersionInfo = "Android SDK Version: " + Build.VERSION.SDK_INT;

    /**
     * Events that arrive while a_2.o().i() is false. They are sent front first so their order is
     * kept, and each is removed only after its send call returns.
     */
    private static List<QueuedEvent> queuedEvents = new ArrayList<QueuedEvent>();

    /**
     * Null until initialise runs. While it is null a visibility change can never trigger a session
     * refresh, because there is no earlier state to compare with.
     */
    private static Boolean visible = null;

    /**
     * One shared listener instance, so every registration passes the same object.
     */
    private static final GroupServiceListener loginListener = new LoginEventListener();

    /**
     * Set once by the first getPlatform call that has a non-null context. After that, every call
     * returns it, including calls that pass null.
     */
    private static String cachedPlatform;

    public static void initialise(NorverexApplication application) {

        // getPlatform must run here with a real context. The later getPlatform(null) calls in
        // event builders then return the detected value instead of the plain "ANDROID" fallback.
        GroupService.getInstance().addListener(loginListener);
        getPlatform(application);

        // assume the app starts in the visible state
        visible = true;

        // On this branch the SDK object receives the application before any saved ID is looked up.
        if (!a_2.o().i()) {

            a_2.o().a(application);

            String savedId = getSavedDnaId(getPreferences(application));

            // getSavedDnaId returns "-1" when nothing is stored, so both checks mean "no saved
            // ID". On this path startSdk is not called here: the IDs are requested from other apps
            // through ShareIdCallback instead.
            if (savedId == null || savedId.equals("-1")) {
                Logger.debug(TAG, "No ID found in shared storage - requesting IDs from other apps");

                NorverexShareClient.retrieveShareIds(application, new ShareIdCallback());
                com.deltadna.android.sdk.a.f.a("DDSDK_FIRST_RUN", 1);
                com.deltadna.android.sdk.a.f.a();
            } else {
                Logger.debug(TAG, "Delta DNA ID Found in Shared Preferences");
                // Passes true for all three flags that startSdk sets on the config.
                startSdk(application, savedId, true);
            }

        } else {
            Logger.debug(TAG, "Delta DNA has already been initialised - checking current IDs");

            String savedId = getSavedDnaId(getPreferences(application));
            // A stored ID that differs from a_2.o().h() goes to updateUserId. With a different
            // non-null ID, that method refreshes the session.
            if (!savedId.equals(a_2.o().h())) {
                Logger.debug(TAG, "DNA ID has changed since initialising the SDK - restarting the SDK with new ID");
                updateUserId(application, savedId);
            }
        }
    }

    /**
     * Ignores "-1" outright. On the branch where sdk.i() is true, a new non-null ID that differs
     * from the current one refreshes the session, and a null or equal ID is only logged. Otherwise
     * startSdk runs. startSdk calls back into this method only on its own sdk.i() branch, and that
     * branch never returns to startSdk, so the two methods recurse at most once.
     */
    static void updateUserId(Context context, String userId) {
        if ("-1".equals(userId)) {

            Logger.warning(TAG, "Discarding a Delta DNA User ID update to -1");

        } else {

            a_2 sdk = a_2.o();

            if (sdk.i()) {

                String currentUserId = sdk.h();

                // Example: current "abc" and userId "xyz" refreshes the session; userId "abc" or
                // null only logs.
                if (userId != null && !userId.equals(currentUserId)) {
                    Logger.debug(TAG, "Update Delta DNA User ID: refresh session for new user id " + userId);
                    refreshSession(context, userId);
                } else if (userId == null) {
                    Logger.debug(TAG, "Update Delta DNA User ID: already in a session, and no new id provided");
                } else {
                    Logger.debug(TAG, "Update Delta DNA User ID: already in a session for user id " + " " + userId);
                }
            } else {
                Logger.debug(TAG, "Update Delta DNA User ID: SDK not started, starting for user id " + userId);
                startSdk(context, userId, true);
            }
        }
    }

    /**
     * Requires sdk.i() to be true, and only warns otherwise. A "-1" ID is turned into null, so the
     * session restarts without changing the user. The order matters: "gameEnded" is sent first,
     * then "userIDChangedTo" naming the new ID. The first-run key and the user ID are then stored,
     * sdk.c() is called, the default events are sent, and last comes "userIDChangedFrom" naming
     * the old ID.
     */
    private static void refreshSession(Context context, String newUserId) {

        a_2 sdk = a_2.o();

        if (!sdk.i()) {

            Logger.warning(TAG, "refreshSession() Trying to refresh a session, but the SDK is not started.");

        } else {

            if ("-1".equals(newUserId)) {
                Logger.warning(TAG, "refreshSession() Tried to refresh a session with User ID -1");
                newUserId = null;
            }

            Logger.debug(TAG, "Delta DNA session refresh, new user ID? " + newUserId);

            try {
                sdk.b("gameEnded");

                String oldUserId = sdk.h();
                // Example: old "abc" and new "abc" gives false, so no change events are sent; a
                // null new ID also gives false.
                boolean userChanged = newUserId != null && !newUserId.equals(oldUserId);

                if (userChanged) {

                    Logger.debug(TAG, "Delta DNA session refresh, user ID update from " + oldUserId + " to " + newUserId);

                    sdk.a("userIDChangedTo", new d()
                                    .a("platform", getPlatform(null))
                                    .a("associatedUserID", newUserId)
                    );

                    //update shared prefs with new id
                    com.deltadna.android.sdk.a.f.a("DDSDK_FIRST_RUN");
                    com.deltadna.android.sdk.a.f.b("DDSDK_USER_ID", newUserId);
                    com.deltadna.android.sdk.a.f.a();

                } else {
                    Logger.debug(TAG, "Delta DNA session refresh, no user ID update");
                }

                // The session ID is read before and after sdk.c() so that both values appear in
                // the log.
                String sessionID = sdk.g();
                sdk.c();

                Logger.debug(TAG, "Delta DNA session refresh, session ID changed from " + sessionID + " to " + sdk.g());

                // The default events run on every refresh, including one caused only by the app
                // returning to the foreground.
                triggerDefaultEvents();

                if (userChanged) {
                    sdk.a("userIDChangedFrom", new d()
                                    .a("platform", getPlatform(null))
                                    .a("associatedUserID", oldUserId)
                    );
                }

                // IDs are shared with other apps whenever a non-null ID was given, even when it
                // equals the current one.
                if (newUserId != null) {
                    NorverexShareClient.sendShareIds(context, newUserId);
                }

            } catch (com.deltadna.android.sdk.a.e e) {
                Logger.warning(TAG, "Delta DNA session refresh: SDK not started. This definitely should not happen.");
            }
        }
    }

    /**
     * Three config flags read from sdk.d() each gate one event on their own, so any mix of the
     * three can be sent. An exception from any call stops the events that would follow it.
     */
    private static void triggerDefaultEvents() {

        a_2 sdk = a_2.o();

        com.deltadna.android.sdk.a.g g = sdk.d();

        try {
            if (g.a()) {
                // "newPlayer" is sent only when the value f.a returns for "DDSDK_FIRST_RUN", given
                // 1, is above zero. Afterwards 0 is passed for that key, so later runs skip it
                // until the key is set again, as initialise does on a first run.
                if (com.deltadna.android.sdk.a.f.a("DDSDK_FIRST_RUN", Integer.valueOf(1)).intValue() > 0) {
                    sdk.a("newPlayer", new d()
                            .a("userCountry", com.deltadna.android.sdk.a.a_2.i()));
                    com.deltadna.android.sdk.a.f.a("DDSDK_FIRST_RUN", 0);
                    com.deltadna.android.sdk.a.f.a();
                }
            }

            if (g.c()) {
                sdk.a("gameStarted", new d()
                        .a("clientVersion", sdk.k())
                        .a("androidRegistrationID", sdk.l())
                        .a("userLocale", com.deltadna.android.sdk.a.a_2.k()));
            }

            if (g.b()) {
                sdk.a("clientDevice", new d()
                        .a("deviceName", com.deltadna.android.sdk.a.a_2.b())
                        .a("deviceType", com.deltadna.android.sdk.a.a_2.d())
                        .a("hardwareVersion", com.deltadna.android.sdk.a.a_2.c())
                        .a("operatingSystem", com.deltadna.android.sdk.a.a_2.e())
                        .a("operatingSystemVersion", com.deltadna.android.sdk.a.a_2.f())
                        .a("manufacturer", com.deltadna.android.sdk.a.a_2.g())
                        .a("timezoneOffset", com.deltadna.android.sdk.a.a_2.h())
                        .a("userLanguage", com.deltadna.android.sdk.a.a_2.j())
                );
            }
        } catch (com.deltadna.android.sdk.a.e e) {
            Logger.error(TAG, "triggerDefaultEvents() SDK not started: " + e.getMessage());
        }
    }

    private static String getSavedDnaId(SharedPreferences prefs) {
        // "-1" is the marker used throughout this class for "no ID".
        return prefs.getString("DELTA_DNA_ID", "-1");
    }

    static SharedPreferences getPreferences(Context context) {
        // Uses the application context, so every caller reads and writes the same private
        // preferences file.
        return context.getApplicationContext().getSharedPreferences("NORVEREX_DELTA_DNA_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * A call with a null context and no cached value returns "ANDROID" without caching it. A
     * television UI mode gives "ANDROID_CONSOLE". Otherwise a screen size class of large or above
     * gives "ANDROID_TABLET", and anything smaller gives "ANDROID_MOBILE".
     */
    private static String getPlatform(Context context) {

        if (cachedPlatform != null) {
            return cachedPlatform;
        } else if (context == null) {
            return "ANDROID";
        } else {

            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                cachedPlatform = "ANDROID_CONSOLE";
            }

            // Masking keeps only the size class. Example: a normal phone's size is below
            // SCREENLAYOUT_SIZE_LARGE, so the result is mobile; an extra-large screen is above it,
            // so the result is tablet.
            int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean atLeastLarge = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            // only classify by screen size when the device is not a console
            if (cachedPlatform == null) {
                if (atLeastLarge) {
                    cachedPlatform = "ANDROID_TABLET";
                } else {
                    cachedPlatform = "ANDROID_MOBILE";
                }
            }

            if (cachedPlatform == null) {
                cachedPlatform = "ANDROID";
            }

            return cachedPlatform;
        }
    }

    /**
     * A "-1" ID becomes null before it reaches the SDK. On the branch where sdk.i() is true, the
     * call goes to updateUserId instead, which only logs a null ID.
     */
    static void startSdk(Context context, String userId, boolean consentOnCrash) {

        if ("-1".equals(userId)) {
            Logger.warning(TAG, "Tried to start Delta DNA SDK with User ID -1");
            userId = null;
        }

        a_2 sdk = a_2.o();

        if (sdk.i()) {
            updateUserId(context, userId);
        } else {

            Logger.debug(TAG, "Starting Delta DNA SDK with user ID: " + userId);

            // The version name and the config flags are set before the start call that follows,
            // which takes the environment key and hostnames from resources.
            sdk.a(context.getResources().getString(R.string.version_name));

            final com.deltadna.android.sdk.a.g config = sdk.d();

            config.a(consentOnCrash);

            config.c(consentOnCrash);

            config.b(consentOnCrash);

            // The fourth config flag is always false, whatever consentOnCrash is.
            config.d(false);

            sdk.a(context.getString(R.string.delta_dna_environment_key),
                    context.getString(R.string.delta_dna_collect_hostname),
                    context.getString(R.string.delta_dna_engage_hostname),
                    userId
            );

            Logger.debug(TAG, "SDK Started with user id: " + a_2.o().h());

            SharedPreferences.Editor editor = getPreferences(context).edit();
            // Stores the ID that sdk.h() returns after the start call, not the argument. commit
            // writes synchronously, so a following getSavedDnaId sees the new value.
            editor.putString("DELTA_DNA_ID", sdk.h());
            editor.commit();

            // Events queued before the start are sent now, in the order they were recorded.
            processEventQueue();
        }
    }

    /**
     * Queues the event on the branch where sdk.i() is false. Otherwise the queue is flushed first,
     * so earlier events go out before this one. An event that fails with OutOfMemoryError is
     * reported, not retried.
     */
    public static void recordEvent(String eventName, d params) {

        a_2 sdk = a_2.o();

        if (!sdk.i()) {

            queuedEvents.add(
                    new QueuedEvent(eventName, params));

            Logger.warning(TAG, "recordEvent() DDNA not started: queued event " + eventName);

        } else {

            processEventQueue();

            Logger.debug(TAG, "Delta DNA recording event: " + eventName + " with user ID: " + sdk.h());

            try {
                sdk.a(eventName, params);
                com.deltadna.android.sdk.b.a_2.e().a((com.deltadna.android.sdk.b.e) null);
            } catch (com.deltadna.android.sdk.a.e e) {
                Logger.error(TAG, "DeltaDNA record event: " + eventName + " called without starting SDK! " + e.getLocalizedMessage());
            } catch (OutOfMemoryError e) {
                reportOutOfMemory(e);
            }
        }
    }

    /**
     * Does nothing when the queue is empty. A failing send stops the loop and leaves that event at
     * index 0, so the next call retries from it. OutOfMemoryError is not caught here.
     */
    private static void processEventQueue() {

        if (!queuedEvents.isEmpty()) {

            a_2 sdk = a_2.o();

            if (sdk.i()) {
                // Resend all queued events
                try {
                    while (!queuedEvents.isEmpty()) {

                        QueuedEvent event = queuedEvents.get(0);

                        Logger.debug(TAG, "Delta DNA recording queued event: " + event.eventName + " with user ID: " + sdk.h());

                        sdk.a(event.eventName, event.params);

                        queuedEvents.remove(0);
                    }
                } catch (com.deltadna.android.sdk.a.e e) {
                    Logger.error(TAG, "DeltaDNA record queued event called without starting SDK! " + e.getLocalizedMessage());

                }
            } else {
                Logger.warning(TAG, "processEventQueue() DDNA not started");
            }
        }
    }

    public static void recordNorverexRegistration(long dnaId) {
        // The registration event always carries true for "zukoRegistration" and the platform
        // string.
        recordEvent("norverexRegistration", new d()
                .a("platform", getPlatform(null))
                .a("norverexID", dnaId)
                .a("zukoRegistration", true)
        );
    }

    public static void syncUserId(Context context) {

        // The LoginAsyncRequest constructor reads the saved ID on the calling thread. The server
        // request then runs in the background, and the ID swap and logon event follow in
        // onPostExecute.
        AsyncTaskUtil.execute(new LoginAsyncRequest(context), new Void[]{null});
    }

    /**
     * Still sends norverexLogon with no account, using -1 for both norverexID and userLevel.
     */
    static void recordLogon() {

        // Synchronous fetch of the current user's contact data from the model
        AccountInfo currentUserAccount = AppSession.getInstance().getAccountInfo();

        if (currentUserAccount == null) {
            Logger.warning(TAG, "loginEvent() Contact data is null, we may not be logged in any more");
        }

        long norverexId = currentUserAccount == null ? -1 : currentUserAccount.getId();
        // The user level is narrowed to int before it is sent.
        int userLevel = currentUserAccount == null ? -1 : (int) currentUserAccount.getUserLevel();

        recordEvent("norverexLogon", new d()
                        .a("userLevel", userLevel)
                        .a("sdkVersion", sdkVersionInfo)
                        .a("platform", getPlatform(null))
                        .a("norverexID", norverexId)
        );
    }

    /**
     * Turns the attribution map into one "appsFlyerAttribution" event. A combined channel string
     * is built from agency, media source and campaign. Most other fields are sent as empty strings
     * when absent, so their keys are always present.
     */
    public static void recordAppsFlyerAttribution(Map<String, String> attributionData) {

        //appsflyer
        String status = attributionData.get("af_status");
        String message = attributionData.get("af_message");
        String mediaSource = attributionData.get("media_source");
        String campaign = attributionData.get("campaign");
        String clickId = attributionData.get("clickId");
        String siteId = attributionData.get("af_siteId");
        String afSub1 = attributionData.get("af_sub1");
        String afSub2 = attributionData.get("af_sub2");
        String afSub3 = attributionData.get("af_sub3");
        String afSub4 = attributionData.get("af_sub4");
        String afSub5 = attributionData.get("af_sub5");

        //install data coming from AppsFlyer servers
        String afClickTime = attributionData.get("click_time");
        String afInstallTime = attributionData.get("install_time");

        //AppsFlyer agency field
        String afAgency = attributionData.get("agency");

        //FB specific data
        String afFbIsFacebook = attributionData.get("is_fb");
        String afFbAdgroup = attributionData.get("adgroup");
        String afFbAdgroupId = attributionData.get("adgroup_id");
        String afFbCampaignId = attributionData.get("campaign_id");
        String afFbAdset = attributionData.get("Adset");
        String afFbAdsetId = attributionData.get("adset_id");
        String afFbAdId = attributionData.get("ad_id");

        //FB deep linking
        String afdp = attributionData.get("af_dp");

        StringBuilder combinedAfAttribution = new StringBuilder();

        // " - " is added only between parts that are present. Example: agency absent, media source
        // "fb" and campaign "spring" gives "fb - spring"; agency "x" and campaign "c" alone gives
        // "x - c".
        if (afAgency != null) {
            combinedAfAttribution.append(afAgency);
            if (mediaSource != null || campaign != null) combinedAfAttribution.append(" - ");
        }
        if (mediaSource != null) {
            combinedAfAttribution.append(mediaSource);
            if (campaign != null) combinedAfAttribution.append(" - ");
        }
        if (campaign != null) {
            combinedAfAttribution.append(campaign);
        }

        // With none of the three parts present, the channel is "DEFAULT". Anything longer than 72
        // characters is cut to its first 72.
        String channel = combinedAfAttribution.toString().isEmpty() ? "DEFAULT"
                : combinedAfAttribution.length() > 72 ? combinedAfAttribution.toString().substring(0, 72)
                : combinedAfAttribution.toString();

        d option = new d();

        option.a("acquisitionChannel", channel);
        option.a("platform", getPlatform(null));

        // Send AppsFlyer datapoints
        String attrStatus = "ORGANIC";
        if (status != null) {
            if (status.equalsIgnoreCase("non-organic")) {
                attrStatus = "NON-ORGANIC";
            }
        }

        if (message == null) {
            message = "";
        }

        if (mediaSource == null) {
            mediaSource = "";
        }

        if (campaign == null) {
            campaign = "";
        }

        if (clickId == null) {
            clickId = "";
        }

        if (siteId == null) {
            siteId = "";
        }

        if (afSub1 == null) {
            afSub1 = "";
        }

        if (afSub2 == null) {
            afSub2 = "";
        }

        if (afSub3 == null) {
            afSub3 = "";
        }

        if (afSub4 == null) {
            afSub4 = "";
        }

        if (afSub5 == null) {
            afSub5 = "";
        }

        if (afAgency == null) {
            afAgency = "";
        }

        // Boolean.parseBoolean gives true only for "true" ignoring case, so values such as "1"
        // send false.
        boolean fb = false;
        if (afFbIsFacebook != null) {
            fb = Boolean.parseBoolean(afFbIsFacebook);
        }

        if (afFbAdgroup == null) {
            afFbAdgroup = "";
        }

        if (afFbAdgroupId == null) {
            afFbAdgroupId = "";
        }

        if (afFbCampaignId == null) {
            afFbCampaignId = "";
        }

        if (afFbAdset == null) {
            afFbAdset = "";
        }

        if (afFbAdsetId == null) {
            afFbAdsetId = "";
        }

        if (afFbAdId == null) {
            afFbAdId = "";
        }

        option.a("afAttrStatus", attrStatus);
        option.a("afAttrMessage", message);
        option.a("afAttrMediaSource", mediaSource);
        option.a("afAttrCampaign", campaign);
        option.a("afAttrClickID", clickId);
        option.a("afAttrSiteID", siteId);
        option.a("afAttrSub1", afSub1);
        option.a("afAttrSub2", afSub2);
        option.a("afAttrSub3", afSub3);
        option.a("afAttrSub4", afSub4);
        option.a("afAttrSub5", afSub5);
        // Unlike the other fields, the click and install times are left out entirely when absent,
        // not sent as empty strings.
        if (afClickTime != null) {
            option.a("afAttrClickTime", afClickTime);
        }

        if (afInstallTime != null) {
            option.a("afAttrInstallTime", afInstallTime);
        }

        option.a("afAttrAgency", afAgency);
        option.a("afAttrIsFacebook", fb);

        // AppsFlyer FB specific data
        option.a("afAttrAdgroupName", afFbAdgroup);
        option.a("afAttrAdgroupID", afFbAdgroupId);
        option.a("afAttrCampaignID", afFbCampaignId);
        option.a("afAttrAdsetName", afFbAdset);
        option.a("afAttrAdsetID", afFbAdsetId);
        option.a("afAttrAdID", afFbAdId);

        Logger.debug(TAG, option.a().toString());

        recordEvent("appsFlyerAttribution", option);
    }

    public static void recordGroupJoin(String location, String name, long id) {

        // Sends fixed UI fields plus the caller's location, group name and group ID.
        recordEvent("uiInteraction", new d()
                .a("UIName", "groupJoin")
                .a("UIAction", "buttonClick")
                .a("UIType", "blockingServerRequest")
                .a("UILocation", location)
                .a("groupName", name)
                .a("groupID", id)
        );
    }

    public static void stop() {

        // Reads a_2.o().h() for the log before checking sdk.i(), so this line runs even when the
        // stop call is skipped.
        Logger.debug(TAG, "Closing Delta DNA SDK with user Id: " + a_2.o().h());

        if (a_2.o().i()) {
            try {
                a_2.o().n();
            } catch (com.deltadna.android.sdk.a.e e) {
                Logger.error(TAG, "Delta DNA not started when stop was requested " + e.getLocalizedMessage());
            } catch (OutOfMemoryError e) {
                reportOutOfMemory(e);

                try {
                    a_2.o().n();
                } catch (Exception ex) {
                    Logger.error(TAG, "Delta DNA could not be stopped after an OOM " + ex.getMessage());
                }
            }
        }
    }

    public static void onVisibilityChanged(Context context, boolean visible) {

        Logger.debug(TAG, "Delta DNA notified that visibility is: " + visible);

        // Refreshes only on a change from hidden to visible. Passing null keeps the current user
        // ID. The parameter hides the field, so the field is reached through the class name.
        if (DeltaDNAManager.visible != null && !DeltaDNAManager.visible && visible) {
            //app has gone from the background to the foreground
            refreshSession(context, null);
        }

        DeltaDNAManager.visible = visible;
    }

    /**
     * Builds a text report: the error message, its stack trace, and both store files' sizes, with
     * their contents when a file is at most 4096 bytes. It then deletes both files and recreates
     * them empty. Only builds whose package name contains "alpha" or "beta" offer to email the
     * report.
     */
    private static void reportOutOfMemory(OutOfMemoryError e) {

        String message = "OOM - " + e.getMessage() + "\n";

        StackTraceElement[] trace = e.getStackTrace();

        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                message += trace[i].toString() + "\n";
            }
        }

        com.deltadna.android.sdk.a.c stores = a_2.o().b();

        if (stores != null) {

            File in = stores.a;

            if (in != null) {
                long size = in.length();

                message += "In file size: " + size + " bytes \n";

                // Example: a 4096-byte file has its contents included, while a 4097-byte file has
                // only its size listed.
                if (size <= 4096) {
                    message += "In file contents: " + "\n" +
                            readFileContents(in);
                }
            } else {
                message += "No in file\n";
            }

            File out = stores.b;

            if (out != null) {
                long size = out.length();

                message += "Out file size: " + size + " bytes \n";

                if (size <= 4096) {
                    message += "Out file contents: " + "\n" +
                            readFileContents(out);
                }
            } else {
                message += "No out file\n";
            }

        } else {
            message += "No event store\n";
        }

        // Deletion happens after the contents are read, so the report still holds what the files
        // held. Each delete result goes into the report.
        if (stores != null && stores.a != null) {
            boolean b = stores.a.delete();
            message += "Delete in file: " + b + "\n";
            try {
                stores.a.createNewFile();
            } catch (IOException ex) {
                message += "IOE creating new in file\n";
            }
        }

        if (stores != null && stores.b != null) {
            boolean b = stores.b.delete();
            message += "Delete out file: " + b + "\n";
            try {
                stores.b.createNewFile();
            } catch (IOException ex) {
                message += "IOE creating new out file";
            }
        }

        Application application = a_2.o().a();

        if (application != null) {
            String packageName = application.getPackageName();

            if (packageName.contains("alpha") || packageName.contains("beta")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "android_debug@examplestudio.example", null));

                long id = AppSession.getInstance().getUserId();

                // Example: user 42 gives "Report from 42 (<version name>)"; a user ID of -1 leaves
                // out " from -1".
                String subject = "Report" + (id != -1 ? " from " + id : "") + " (" + application.getString(R.string.version_name) + ")";

                intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                intent.putExtra(Intent.EXTRA_TEXT, ReportTextUtil.format(subject + "\n" + message) +
                        "\n\nPlease type below this line describing anything that may help tracking down the issue, thanks");

                Intent report = Intent.createChooser(intent, "Send report to Example Studio...");
                // FLAG_ACTIVITY_NEW_TASK is required because the chooser is started from an
                // Application context, not an Activity.
                report.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                application.startActivity(report);
            }
        }
    }

    /**
     * Returns the fallback text on IOException and "OOM getting file content" on OutOfMemoryError.
     * Every line, the last included, is followed by the platform line separator. The reader is
     * closed in the finally block whichever way the read ends.
     */
    private static String readFileContents(File file) {

        String contents = "IOE getting file content";
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(file));

            StringBuilder sb = new StringBuilder();

            String line;

            final String newLine = System.getProperty("line.separator");

            while ((line = br.readLine()) != null) {
                sb.append(line).append(newLine);
            }

            contents = sb.toString();

        } catch (IOException e) {
            // Keep the fallback message
        } catch (OutOfMemoryError e) {
            contents = "OOM getting file content";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // Nothing more to do
                }
            }
        }

        return contents;
    }

    /**
     * Captures the locally saved ID at construction, asks the server for its ID in the background,
     * and in onPostExecute stores and applies the ID to use before recording the logon.
     */
    public static class LoginAsyncRequest extends AsyncTask<Void, Void, String> {

        private String localDnaId;

        public LoginAsyncRequest(Context context) {
            localDnaId = DeltaDNAManager.getSavedDnaId(DeltaDNAManager.getPreferences(context));
        }

        @Override
        protected String doInBackground(Void... args) {

            // Stays null when there is no connection, the response is missing or not OK, the JSON
            // fails to parse, or the server's ID gives no reason to switch.
            String resultId = null;

            // Find the current JSwitch connection
            JSwitchConnection connection = AppSession.getInstance().getConnection();

            if (connection == null) {
                Logger.error(TAG, "JSwitch Connection not available! Cannot send login Delta DNA command");
            } else {

                Logger.debug(TAG, "Reporting login to server to retrieve server saved ID from dna ID " + localDnaId);

                // Send the Delta DNA login command
                Response response = connection.send(new DeltaDnaLoginCommand(localDnaId));

                if (response == null) {
                    Logger.error(TAG, "Response received from Login Async Request was null");
                } else if (!response.isOk()) {
                    Logger.error(TAG, "Response received from Login Async Request was not OK");
                } else {
                    String json = response.getResponseString();

                    if (json == null) {
                        Logger.error(TAG, "Delta DNA login request error - Response has no string");
                    } else {
                        try {
                            JSONObject jObj = new JSONObject(json);

                            // getString throws JSONException when "delta_dna_id" is absent; the
                            // catch below handles it and the result stays null.
                            String id = jObj.getString("delta_dna_id");

                            // Example: local "abc" and server "abc" gives null; server "xyz" gives
                            // "xyz"; server "-1" gives "-1" whatever the local ID is; an empty
                            // server ID gives null.
                            if (!TextUtils.isEmpty(id) && (!id.equals(localDnaId) || "-1".equals(id))) {
                                Logger.debug(TAG, "Server DNA ID was -1 or was different from the local ID! Local: "
                                        + localDnaId + ", Server: " + id);
                                resultId = id;
                            } else {

                                if (TextUtils.isEmpty(id)) {
                                    Logger.debug(TAG, "Server DNA ID was either null or empty");
                                } else {
                                    Logger.debug(TAG, "Server DNA ID and Local DNA ID were the same");
                                }
                            }

                        } catch (JSONException e) {
                            Logger.error(TAG, "Delta DNA login request error - " + e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());

                        }
                    }
                }
            }

            return resultId;
        }

        @Override
        protected void onPostExecute(String id) {
            if (id != null) {
                // A "-1" from the server never becomes the stored ID. If the local ID is also
                // "-1", a random UUID is generated; otherwise the local ID is kept.
                if ("-1".equals(id)) {
                    // Server and local IDs are both -1, so no ID exists yet and a new one is generated
                    if (localDnaId.equals(id)) {
                        Logger.debug(TAG, "Server and Local ID were -1, Generating new ID");
                        id = UUID.randomUUID().toString();
                    } else {
                        // Only the server has no ID, so the real local ID is kept
                        id = localDnaId;
                    }
                } else {
                    Logger.debug(TAG, "Server and Local ID were different and not -1 - Swapping to server ID");
                }

                // Nothing is stored or applied when a_2.o().a() returns null; only a warning is
                // logged.
                Application application = a_2.o().a();

                if (application != null) {
                    SharedPreferences.Editor editor = DeltaDNAManager.getPreferences(application).edit();
                    // The ID is stored before updateUserId runs. A later initialise then finds it
                    // in preferences, whatever updateUserId does with it.
                    editor.putString("DELTA_DNA_ID", id);
                    editor.commit();
                    DeltaDNAManager.updateUserId(application, id);
                } else {
                    Logger.warning(TAG, getClass().getSimpleName() + ".onPostExecute() Cannot swap ids, context not present");
                }
            } else {
                Logger.warning(TAG, getClass().getSimpleName() + ".onPostExecute() No server id retrieved");
            }

            //record logon
            DeltaDNAManager.recordLogon();
        }
    }

    /**
     * Maps codes 0 to 34 to fixed text. Negative codes and codes above 34 give "Code Unknown".
     */
    private static String getErrorMessage(int errno) {
        switch (errno) {
            case 0:
                return "Okay";
            case 1:
                return "Internal Error";
            case 2:
                return "No Such Whatever";
            case 3:
                return "Not A Member";
            case 4:
                return "Delivered";
            case 5:
                return "Not Delivered";
            case 6:
                return "SFE Not Available";
            case 7:
                return "Stats If Not Available";
            case 8:
                return "End of Message Stored";
            case 9:
                return "Unable To Store Offline Message";
            case 10:
                return "Resend Current Message";
            case 11:
                return "Group Already Exists";
            case 12:
                return "Contact Already Exists";
            case 13:
                return "Not Allowed";
            case 14:
                return "Bridging Not Available";
            case 15:
                return "Throttled";
            case 16:
                return "Subscriber Already Exists";
            case 17:
                return "Group Full";
            case 18:
                return "Banned";
            case 19:
                return "Pay Group";
            case 20:
                return "Too Many Groups";
            case 21:
                return "Login Incorrect";
            case 22:
                return "Contact List Full";
            case 23:
                return "Contact Support";
            case 24:
                return "Logon Suspended";
            case 25:
                return "Logon Barred";
            case 26:
                return "Group Not Found";
            case 27:
                return "Too Much Data Queued";
            case 28:
                return "TinyPush Session Expired";
            case 29:
                return "TinyPush Session Ghosted";
            case 30:
                return "TinyPush Session Unknown";
            case 31:
                return "Resume Other IP";
            case 32:
                return "Reconnect Other IP";
            case 33:
                return "Insufficient Privileges";
            case 34:
                return "Target Contact List Full";

            default:
                return "Code Unknown";
        }
    }
}
