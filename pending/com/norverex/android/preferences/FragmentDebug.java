/*
 * Builds a developer settings screen: it fills read-only status lines (connection state, the
 * server currently used for V2, V3, API, avatar, store banner and news banner) and wires each
 * server group's LIVE/TESTBED/CUSTOM choice through setupServerChoice, which seeds the list,
 * replaces an unmatched stored value with the first choice and attaches change listeners. Some
 * entries and whole groups depend on chatController's staff and capability checks. Cache and
 * testing entries pass work to listener classes or lambdas that clear caches, log analytics events
 * and show toasts. The static banner getters read the same choice keys straight from default
 * SharedPreferences, so other code can resolve a URL without this fragment. Dependencies are
 * injected in onAttach, before onCreatePreferences reads them.
 */
package com.norverex.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import com.norverex.android.ResourceArrays;
import com.norverex.android.PreferenceResources;
import com.norverex.android.Strings;
import com.norverex.android.aws.CognitoProvider;
import com.norverex.android.data.charm.CharmCache;
import com.norverex.android.data.store.StoreCache;
import com.norverex.android.common.Injectable;
import com.norverex.android.firebase.PalFirebaseInstanceIDService;
import com.norverex.android.gui.dialog.CelebrationDialog;
import com.norverex.android.gui.dialog.OpenBetaDialog;
import com.norverex.android.gui.dialog.StaffInfoDialog;
import com.norverex.android.gui.dialog.WelcomeMatDialog;
import com.norverex.android.gui.dialog.WhatsNewDialog;
import com.norverex.android.gui.util.ChatServerUrls;
import com.norverex.android.storage.PalStorage;
import com.norverex.android.storage.PreferenceStorage;
import com.norverex.android.base.connection.ConnectionInfo;
import com.norverex.android.util.GamingDefaults;
import com.norverex.android.util.GlideCacheManager;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.android.util.message.ApiServerUrls;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.general.CoreController;
import com.norverex.core.controller.CoreManager;
import dagger.android.support.AndroidSupportInjection;
import lib.client.core.Logger;
import lib.client.core.status.ConnectionStatusNames;
import lib.client.core.config.server.ChatServerConfig;
import lib.client.core.data.store.MessagePackRepository;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * This class represents all settings related to developer functionality
 */
public class FragmentDebug extends PreferenceFragmentCompat implements Injectable {
    /**
     * Log tag for the warning setupServerChoice writes when a stored choice cannot be matched.
     */
    static final String TAG = FragmentDebug.class.getSimpleName();

    boolean enabled = false;
    /**
     * Assigned only in the staff or canChangeServers branch of onCreatePreferences;
     * applyGamingSettings dereferences both, so it must run only after that branch has set them.
     */
    EditTextPreference gamingUrlPreference;
    EditTextPreference gamingPortsPreference;

    /**
     * Time of the previous tap on each staff switch, in System.currentTimeMillis() milliseconds;
     * -1 means no tap yet, and since the current time minus -1 is far above 2000, a first tap
     * never opens the details dialog.
     */
    private long lastStaffPrivilegesTap  = -1;
    private long lastStaffDebugTap  = -1;

    /**
     * Takes no arguments and sets no Bundle.
     */
    public static FragmentDebug newInstance() {
        return new FragmentDebug();
    }

    /**
     * These fields are null until AndroidSupportInjection.inject runs in onAttach.
     */
    @Inject AnalyticsLogger analytics;
    @Inject PalStorage storage;
    @Inject StoreCache storeCache;
    @Inject CharmCache charmCache;
    @Inject CognitoProvider cognitoProvider;
    @Inject AccountController chatController;
    @Inject MessagePackRepository storeCacheManager;
    @Inject CoreController coreController;
    @Inject CoreManager coreManager;
    @Inject PreferenceStorage preferenceStorage;
    @Inject ConnectionInfo connectionInfo;

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so every injected field is set before
        // onCreatePreferences and the other callbacks that follow attach.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    /**
     * Simply gives access to the currently set preference for the store banner URL without having to init this preference.
     */
    public static String getStoreBannerUrl(Context context) {
        // Reads the stored choice directly, so the URL can be resolved without creating the
        // preference screen.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // When no choice is stored, the default is the live URL text itself rather than "LIVE"; it
        // matches none of the three codes, falls to the final else and still yields the live URL.
        String storeBannerConnectedTo = sharedPref.getString("chatServerStoreBannerConnectChoice",
                                                             context.getString(Strings.default_store_banner_url));

        if (storeBannerConnectedTo.equals("LIVE")) {
            return context.getString(Strings.default_store_banner_url);
        } else if (storeBannerConnectedTo.equals("TESTBED")) {
            return context.getString(Strings.staging_store_banner_url);
        } else if (storeBannerConnectedTo.equals("CUSTOM")) {
            // CUSTOM yields the stored custom text, or the live URL if none has been stored.
            return sharedPref.getString("chatServerStoreBannerCustom", context.getString(Strings.default_store_banner_url));
        } else {
            return context.getString(Strings.default_store_banner_url);
        }
    }

    /**
     * Simply gives access to the currently set preference for the news banner URL without having to init this preference.
     */
    public static String getNewsBannerUrl(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Same three codes and fallbacks as getStoreBannerUrl, but with the news banner keys and
        // URL resources.
        String storeBannerConnectedTo = sharedPref.getString("chatServerNewsBannerConnectChoice",
                context.getString(Strings.default_news_banner_url));

        if (storeBannerConnectedTo.equals("LIVE")) {
            return context.getString(Strings.default_news_banner_url);
        } else if (storeBannerConnectedTo.equals("TESTBED")) {
            return context.getString(Strings.staging_news_banner_url);
        } else if (storeBannerConnectedTo.equals("CUSTOM")) {
            return sharedPref.getString("chatServerNewsBannerCustom", context.getString(Strings.default_news_banner_url));
        } else {
            return context.getString(Strings.default_news_banner_url);
        }
    }

    /**
     * When overrideWithValue is non-null it replaces the stored "staffPrivilegesNorverexPref"
     * value. When it is null, the stored value is read, defaulting to false.
     */
    private void setupStaffPrivilegesPref(Boolean overrideWithValue) {
        final SwitchPreferenceCompat staffPrivilegesNorverexPreference = (SwitchPreferenceCompat) a("staffPrivilegesNorverexPref");

        final boolean isStaff = chatController.isStaff();
        // Called with null from onCreatePreferences, so the stored boolean decides; a non-null
        // argument is used in its place, and the stored value is not read.
        final boolean isPrefEnabled = overrideWithValue != null ? overrideWithValue : P().h().getBoolean("staffPrivilegesNorverexPref", false);
        // Staff status alone selects the first branch; a non-staff user gets it only while the
        // override or stored value is true.
        if (isStaff || isPrefEnabled) {
            staffPrivilegesNorverexPreference.d(true);
        } else {
            // Hide the option from non-staff users who have not enabled it
            Q().e(staffPrivilegesNorverexPreference);
        }

        // The listener object receives this fragment.
        staffPrivilegesNorverexPreference.a(new StaffPrivilegesChangeListener(this));

        // A second tap within two seconds shows the details dialog
        staffPrivilegesNorverexPreference.a(preference -> {
            // Example: taps at 10000 and 11500 ms differ by 1500, which is at most 2000, so the
            // second tap opens the dialog; the timestamp is updated on every tap, so a third tap
            // at 13000 ms opens it again.
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastStaffPrivilegesTap <= 2000) {
                final FragmentManager fragmentManager = getFragmentManager();
                // getFragmentManager returns null when the fragment is not attached; the dialog is
                // then skipped and only the timestamp is updated.
                if (fragmentManager != null) {
                    StaffInfoDialog.show(fragmentManager,
                            Strings.debug_setting_staff_privileges,
                            Strings.staff_privileges_details_html);
                }
            }
            lastStaffPrivilegesTap = currentTimeMillis;
            return false;
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        h(PreferenceResources.prefs_debug);

        // Null arguments make both staff switches use their stored booleans.
        setupStaffPrivilegesPref(null);
        setupStaffDebugPref(null);

        // Connection Status
        Preference connectionStatus = a("connectionStatus");
        // A negative status shows "-" instead of indexing ConnectionStatusNames.NAMES; for example
        // -1 gives "ConnectionStatus : -".
        int connStatusNum = chatController.getConnectionStatus();
        // Every line, the last one included, ends with System.lineSeparator().
        String connectionStatusValue =
                "OnlineStatus : " + chatController.getOnlineStatus().getName() + System.lineSeparator() +
                "ConnectionStatus : " + (connStatusNum >= 0 ? ConnectionStatusNames.NAMES[connStatusNum] : "-") + System.lineSeparator();
        connectionStatus.a(connectionStatusValue);

        // Send logs
        Preference sendLogs = a("sendLogsPref");
        // Only users who are neither staff nor allowed to send logs take this branch; the listener
        // below is attached in both cases.
        if (!chatController.isStaff() && !chatController.canSendLogs()) {
            // Hide the option from users without the required privileges
            Q().e(sendLogs);
        }
        sendLogs.a(new SendLogsListener(this));

        ListPreference shutdownTimeoutPreference = (ListPreference)a("shutdownTimeoutPref");
        // ShutdownTimeoutHelper.isAvailable decides between the two branches on each creation of
        // the screen.
        if (!ShutdownTimeoutHelper.isAvailable(chatController)) {
            shutdownTimeoutPreference.h(false);
            shutdownTimeoutPreference.d(false);
        }
        else{
            if (shutdownTimeoutPreference != null) {
                shutdownTimeoutPreference.h(true);
                shutdownTimeoutPreference.d(true);
                final String timeoutValue = shutdownTimeoutPreference.ba();

                final int timeoutValueIndex = shutdownTimeoutPreference.d(timeoutValue);
                // A -1 index shows only the raw value in parentheses, for example "(300)"; any
                // other index prefixes the label at that position in shutdown_timeout_options,
                // giving "<label> (300)", so that array must follow the list's entry order.
                if (timeoutValueIndex == -1) {
                    shutdownTimeoutPreference.a("(" + timeoutValue + ")");
                } else {
                    final String[] options = this.getResources().getStringArray(ResourceArrays.shutdown_timeout_options);
                    shutdownTimeoutPreference.a(options[timeoutValueIndex] + " (" + timeoutValue + ")");
                }

                // Update the summary when the timeout changes
                shutdownTimeoutPreference.a((preference, newValue) -> {
                    final ListPreference listPreference = (ListPreference) preference;
                    // The new value is turned into a String before the index lookup and again for
                    // display, and the text is rebuilt in the same "<label> (value)" form.
                    final int timeoutValueIndex1 = listPreference.d(String.valueOf(newValue));

                    final String[] options = this.getResources().getStringArray(ResourceArrays.shutdown_timeout_options);
                    listPreference.a(options[timeoutValueIndex1] + " (" + String.valueOf(newValue) + ")");

                    return true;
                });
            }
        }

        // Debug - Set server
        final CharSequence[] debugChatServerChoiceStringValues =
                {  getString(Strings.debug_setting_chat_server_choice_live)
                 , getString(Strings.debug_setting_chat_server_choice_testbed)
                 , getString(Strings.debug_setting_chat_server_choice_custom) };
        // Value codes run parallel to the label array (index 0 LIVE, 1 TESTBED, 2 CUSTOM);
        // setupServerChoice falls back to index 0, so the first entry is the one used for
        // unmatched stored values.
        final CharSequence[] debugChatServerChoiceValues = { "LIVE", "TESTBED", "CUSTOM" };

        // Debug - Set V2 server
        final Preference chatServerV2ConnectedTo = a("chatServerV2ConnectedTo");
        // The V2 text is the static host and port from ChatServerConfig joined by a colon.
        final String connectedToV2 = ChatServerConfig.getHost() + ":" + ChatServerConfig.getPort();
        chatServerV2ConnectedTo.a(connectedToV2);

        final ListPreference chatServerV2ConnectChoice = (ListPreference)a("chatServerV2ConnectChoice");
        final EditTextPreference chatServerV2CustomPref = (EditTextPreference)a("chatServerV2Custom");
        bindServerSummaries(chatServerV2ConnectedTo, chatServerV2ConnectChoice, chatServerV2CustomPref, "V2");
        setupServerChoice(chatServerV2ConnectChoice, debugChatServerChoiceStringValues, debugChatServerChoiceValues, "chatServerV2ConnectChoice", "LIVE",
                chatServerV2CustomPref, "chatServerV2CustomSelected", "chatServerV2Custom", Strings.default_client_server, Strings.default_client_server_testbed);

        // Debug - Set V3 server
        final Preference chatServerV3ConnectedTo = a("chatServerV3ConnectedTo");
        String connectedToV3 = connectionInfo.getUrl();
        // A null URL shows the unknown string; otherwise everything from the first "/?" on is
        // dropped, so "host/path/?a=1" shows as "host/path", and a URL without "/?" is shown
        // whole.
        if (connectedToV3 == null) {
            connectedToV3 = getString(Strings.unknown);
        } else {
            int qIndex = connectedToV3.indexOf("/?");
            if (qIndex != -1) {
                connectedToV3 = connectedToV3.substring(0, qIndex);
            }
        }

        chatServerV3ConnectedTo.a(connectedToV3);

        final ListPreference chatServerV3ConnectChoices = (ListPreference)a("chatServerV3ConnectChoice");
        final EditTextPreference chatServerV3CustomPref = (EditTextPreference)a("chatServerV3Custom");
        bindServerSummaries(chatServerV3ConnectedTo, chatServerV3ConnectChoices, chatServerV3CustomPref, "V3");
        setupServerChoice(chatServerV3ConnectChoices, debugChatServerChoiceStringValues, debugChatServerChoiceValues, "chatServerV3ConnectChoice", "LIVE",
                chatServerV3CustomPref, "chatServerV3CustomSelected", "chatServerV3Custom", Strings.default_v3_url_prefix, Strings.default_v3_url_prefix_testbed);

        // Debug - Set AWS API server
        final Preference chatServerAPIConnectedTo = a("chatServerAPIConnectedTo");
        // The API URL gets the same null fallback and "/?" trimming as the V3 URL.
        String connectedApi = ApiServerUrls.getApiUrl();
        if (connectedApi == null) {
            connectedApi = getString(Strings.unknown);
        } else {
            int qIndex = connectedApi.indexOf("/?");
            if (qIndex != -1) {
                connectedApi = connectedApi.substring(0, qIndex);
            }
        }

        chatServerAPIConnectedTo.a(connectedApi);

        final ListPreference chatServerAPIConnectChoice = (ListPreference)a("chatServerAPIConnectChoice");
        final EditTextPreference chatServerAPICustomPref = (EditTextPreference)a("chatServerAPICustom");
        bindServerSummaries(chatServerAPIConnectedTo, chatServerAPIConnectChoice, chatServerAPICustomPref, "AWS api");
        setupServerChoice(chatServerAPIConnectChoice, debugChatServerChoiceStringValues, debugChatServerChoiceValues, "chatServerAPIConnectChoice", "LIVE",
                chatServerAPICustomPref, "chatServerAPICustomSelected", "chatServerAPICustom", Strings.default_api_url_prefix, Strings.default_api_url_prefix_testbed);

        // Debug - Set avatar domain
        final Preference chatServerAvatarConnectedTo = a("chatServerAvatarConnectedTo");
        String connectedAvatar = ChatServerUrls.getAvatarHostname();
        // The avatar hostname is shown unchanged apart from the null fallback; no trimming is
        // applied.
        if (connectedAvatar == null) { connectedAvatar = getString(Strings.unknown); }
        chatServerAvatarConnectedTo.a(connectedAvatar);

        final ListPreference chatServerAvatarConnectChoice = (ListPreference)a("chatServerAvatarConnectChoice");
        final EditTextPreference chatServerAvatarCustomPref = (EditTextPreference)a("chatServerAvatarCustom");
        bindServerSummaries(chatServerAvatarConnectedTo, chatServerAvatarConnectChoice, chatServerAvatarCustomPref, "Avatar");
        setupServerChoice(chatServerAvatarConnectChoice, debugChatServerChoiceStringValues, debugChatServerChoiceValues, "chatServerAvatarConnectChoice", "LIVE",
                chatServerAvatarCustomPref, "chatServerAvatarCustomSelected", "chatServerAvatarCustom", Strings.default_avatar_hostname, Strings.default_avatar_hostname_testbed);

        // Debug - Set Store Banner
        final Preference chatServerStoreBannerConnectedTo = a("chatServerStoreBannerConnectedTo");

        final ListPreference chatServerStoreBannerConnectChoice = (ListPreference)a("chatServerStoreBannerConnectChoice");
        final EditTextPreference chatServerStoreBannerCustomPref = (EditTextPreference)a("chatServerStoreBannerCustom");
        // These resource ids supply the live and testbed URL text for the choice list's display
        // and its change listener.
        final int liveURLResID = Strings.default_store_banner_url;
        final int testbedURLResID = Strings.staging_store_banner_url;
        setupServerChoice(chatServerStoreBannerConnectChoice, debugChatServerChoiceStringValues, debugChatServerChoiceValues,
                "chatServerStoreBannerConnectChoice", "LIVE",
                chatServerStoreBannerCustomPref, "chatServerStoreBannerSelected", "chatServerStoreBannerCustom",
                liveURLResID, testbedURLResID);

        // Show which banner is connected for "Connected to:" display setting
        String connectedStore = chatServerStoreBannerConnectChoice.ba();
        if (connectedStore.equals("LIVE")) {
            connectedStore = getString(Strings.default_store_banner_url);
        } else if (connectedStore.equals("TESTBED")) {
            connectedStore = getString(Strings.staging_store_banner_url);
        } else if (connectedStore.equals("CUSTOM")) {
            connectedStore = chatServerStoreBannerCustomPref.Y();
        } else if (connectedStore == null) {
            connectedStore = getString(Strings.unknown);
        }
        chatServerStoreBannerConnectedTo.a(connectedStore);

        // "Store Banner" is inserted into each of the three format strings.
        bindServerSummaries(chatServerStoreBannerConnectedTo, chatServerStoreBannerConnectChoice, chatServerStoreBannerCustomPref, "Store Banner");

        // Debug - Set News Banner
        final Preference chatServerNewsBannerConnectedTo = a("chatServerNewsBannerConnectedTo");

        final ListPreference chatServerNewsBannerConnectChoice = (ListPreference)a("chatServerNewsBannerConnectChoice");
        final EditTextPreference chatServerNewsBannerCustomPref = (EditTextPreference)a("chatServerNewsBannerCustom");
        setupServerChoice(chatServerNewsBannerConnectChoice, debugChatServerChoiceStringValues, debugChatServerChoiceValues,
                "chatServerNewsBannerConnectChoice", "LIVE",
                chatServerNewsBannerCustomPref, "chatServerNewsBannerSelected", "chatServerNewsBannerCustom",
                Strings.default_news_banner_url, Strings.staging_news_banner_url);

        // Show which banner is connected for "Connected to:" display setting
        String connectedNews = chatServerNewsBannerConnectChoice.ba();
        if (connectedNews.equals("LIVE")) {
            connectedNews = getString(Strings.default_news_banner_url);
        } else if (connectedNews.equals("TESTBED")) {
            connectedNews = getString(Strings.staging_news_banner_url);
        } else if (connectedNews.equals("CUSTOM")) {
            connectedNews = chatServerNewsBannerCustomPref.Y();
        } else if (connectedNews == null) {
            connectedNews = getString(Strings.unknown);
        }
        chatServerNewsBannerConnectedTo.a(connectedNews);

        bindServerSummaries(chatServerNewsBannerConnectedTo, chatServerNewsBannerConnectChoice, chatServerNewsBannerCustomPref, "News Banner");

        final PreferenceCategory debugConnectDBServers =
                (PreferenceCategory)a("debugConnectServersPref");
        // The gaming URL and ports fields are only assigned in the else branch, which is reached
        // by staff or by users allowed to change servers.
        if (!chatController.isStaff() && !chatController.canChangeServers()) {
            Q().e(debugConnectDBServers);
        } else {
            // Debug - Set gaming url and ports
            gamingUrlPreference = (EditTextPreference) a("gamingUrlPref");
            gamingUrlPreference.a(new GamingUrlListener(this));

            gamingPortsPreference = (EditTextPreference) a("gamingPortsPref");
            gamingPortsPreference.a(new GamingPortsListener(this));
            // Set initial values
            applyGamingSettings(null, null);
            // apply defaults
            a("debugSetConnectDefaultValues").a(new ConnectDefaultsListener(this));
        }

        // Umbrella
        a("umbWelcomeMatPref").a(preference -> {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                WelcomeMatDialog.show(fragmentManager);
                return true;
            } else {
                return false;
            }
        });

        a("umbWhatsNewPref").a(preference -> {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                WhatsNewDialog.show(fragmentManager);
                return true;
            } else {
                return false;
            }
        });

        a("umbOpenBetaPref").a(preference -> {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                OpenBetaDialog.show(fragmentManager);
                return true;
            } else {
                return false;
            }
        });

        a("umbCelebrationPref").a(preference -> {
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                CelebrationDialog.show(fragmentManager);
                return true;
            } else {
                return false;
            }
        });

        a("umbResetWhatsNewPref").a(preference -> {
            // The two reset entries return true with no toast or analytics event, unlike the cache
            // entries below.
            storage.resetWhatsNew();
            return true;
        });

        a("umbResetPref").a(preference -> {
            storage.resetUmbrella();
            return true;
        });

        // Cache
        a("cacheScreenBotsPref").a(new ClearBotsCacheListener(this));
        a("cacheScreenGamepadAssetsPref").a(new ClearGamepadAssetsListener(this));
        a("cacheScreenUrlPreviewPref").a(new ClearUrlPreviewCacheListener(this));
        a("cacheScreenWallpaperPref").a(new ClearWallpaperCacheListener(this));

        a("cacheScreenStoreCachePref").a(preference -> {
            // Both the MessagePackRepository cache and StoreCache are cleared before the toast and
            // the analytics event.
            storeCacheManager.clearCache();
            storeCache.clear();
            Toast.makeText(preference.b(), "Store Cache Cleared", Toast.LENGTH_SHORT).show();
            analytics.logEvent("preferencesDebug", "Clear Store Cache", null);
            return true;
        });

        a("cacheScreenCharmCachePref").a(preference -> {
            charmCache.clear();
            Toast.makeText(preference.b(), "Charm Cache Cleared", Toast.LENGTH_SHORT).show();
            analytics.logEvent("preferencesDebug", "Clear Charm Cache", null);
            return true;
        });

        Preference clearGlideCache = a("cacheScreenGlideCachePref");
        clearGlideCache.a(preference -> {
            // The application context is passed so the task, which keeps only a weak reference,
            // does not retain this fragment or its activity.
            new ClearGlideCacheAndToastAsyncTask(preference.b().getApplicationContext()).execute();
            analytics.logEvent("preferencesDebug", "Clear Glide Cache", null);
            return true;
        });

        a("cacheScreenClearNotificationsReadPref").a(new ClearNotificationsReadListener(this));

        // Testing
        a("cacheScreenRestoreClearedChats").a(new RestoreClearedChatsListener(this));
        a("forceCrashPreference").a(new ForceCrashListener(this));

        // The token comes from the static stored-token getter and the ID from the injected
        // CognitoProvider; the text is built once, when the screen is created.
        a("firebaseToken").a("firebase token: " + PalFirebaseInstanceIDService.getStoredToken(getContext()));
        a("cognitoId").a("cognito ID: " + cognitoProvider.getCognitoId());
    }

    /**
     * Each value is resolved in order: the argument, the string stored under its key in the
     * preference's SharedPreferences, the GamingDefaults value, then a placeholder. Example:
     * (null, "9000") with no stored URL and a null default URL gives "<default url>" and "9000".
     */
    public void applyGamingSettings(String customGamingUrl, String customGamingPorts) {
        if (customGamingUrl == null) {
            customGamingUrl = gamingUrlPreference.v().getString("gamingUrlPref", null);
        }
        if (customGamingUrl == null) {
            customGamingUrl = GamingDefaults.getDefaultUrl(getResources());
        }
        if (customGamingUrl == null) {
            customGamingUrl = "<default url>";
        }

        if (customGamingPorts == null) {
            customGamingPorts = gamingPortsPreference.v().getString("gamingPortsPref", null);
        }
        if (customGamingPorts == null) {
            customGamingPorts = GamingDefaults.getDefaultPorts(getResources());
        }
        if (customGamingPorts == null) {
            customGamingPorts = "<default ports>";
        }

        gamingUrlPreference.a(customGamingUrl);
        gamingPortsPreference.a(customGamingPorts);
    }

    private void setupStaffDebugPref(Boolean overrideWithValue) {
        final SwitchPreferenceCompat staffDebugNorverexPreference = (SwitchPreferenceCompat) a("staffDebugNorverexPref");

        final boolean isStaff = chatController.isStaff();
        // Same visibility rule as setupStaffPrivilegesPref: staff, or a true override or stored
        // value, selects the first branch.
        final boolean isPrefEnabled = overrideWithValue != null ? overrideWithValue : P().h().getBoolean("staffDebugNorverexPref", false);
        if (isStaff || isPrefEnabled) {
            staffDebugNorverexPreference.d(true);
        } else {
            // Hide the option from non-staff users who have not enabled it
            Q().e(staffDebugNorverexPreference);
        }

        staffDebugNorverexPreference.a((preference, newValue) -> {
            // The new value is passed as the override, so the visibility decision uses it rather
            // than the stored boolean.
            setupStaffDebugPref(((Boolean) newValue).booleanValue()); // Re-apply with the new value
            return true;
        });

        // A second tap within two seconds shows the details dialog
        staffDebugNorverexPreference.a(preference -> {
            final long currentTimeMillis = System.currentTimeMillis();
            // Same 2000 ms double-tap window as the privileges switch, tracked with its own
            // timestamp so taps on one switch do not count for the other.
            if (currentTimeMillis - lastStaffDebugTap <= 2000) {
                final FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    StaffInfoDialog.show(fragmentManager,
                            Strings.debug_setting_staff_debug,
                            Strings.staff_debug_details_html);
                }
            }
            lastStaffDebugTap = currentTimeMillis;
            return false;
        });
    }

    /**
     * The type label, such as "V3" or "Avatar", is formatted into a separate string resource for
     * each of the three preferences; the custom parameter is used for every group, not only V2.
     */
    private void bindServerSummaries(Preference connectedTo, ListPreference connectChoices, EditTextPreference chatServerV2CustomPref, String type) {
        connectedTo.b(getString(Strings.debug_setting_chat_server_currently_connected_to, type));
        connectChoices.b(getString(Strings.debug_setting_chat_server_connect_to, type));
        chatServerV2CustomPref.b(getString(Strings.debug_setting_chat_servers_custom, type));
    }

    /**
     * Populate a preference for changing chat server connections
     */
    private void setupServerChoice(ListPreference chatServerConnectChoicePreference, CharSequence[] debugChatServerChoiceStringValues, CharSequence[] debugChatServerChoiceValues,
                                   String connectChoiceKey, String defaultConnectTo, EditTextPreference chatServerCustomPreference, String chatServerCustomSelectedKey, String customUrlKey,
                                   int defaultURLResID, int testbedURLResID) {
        // Labels and value codes are set together; both arrays must be the same length and
        // aligned, because updateServerSummary uses one index into both.
        chatServerConnectChoicePreference.a(debugChatServerChoiceStringValues);
        chatServerConnectChoicePreference.b(debugChatServerChoiceValues);

        final SharedPreferences preferences = chatServerConnectChoicePreference.v();
        // Callers pass "LIVE" as the default, so a missing stored choice resolves to the live
        // entry.
        String connectTo = preferences.getString(connectChoiceKey, defaultConnectTo);
        int index = chatServerConnectChoicePreference.d(connectTo);
        // Try to sort out inconsistent settings
        if (index == -1) {
            Logger.warn(TAG, "populateChatServerChoicePreferences() Could not find index for value " + connectTo);
            connectTo = debugChatServerChoiceValues[0].toString();
            index = 0;
        }
        chatServerConnectChoicePreference.e(connectTo);
        // Both updates use the normalized value and index, so an unmatched stored code is
        // displayed as the first choice.
        updateServerSummary(chatServerConnectChoicePreference, debugChatServerChoiceStringValues, debugChatServerChoiceValues, index, defaultURLResID, testbedURLResID);
        updateCustomServerPref(chatServerCustomPreference, connectTo, customUrlKey);

        // The change listener receives the same keys, arrays, resource ids and custom preference
        // used here.
        chatServerConnectChoicePreference.a(new ServerChoiceChangeListener(this, connectChoiceKey, chatServerCustomSelectedKey, debugChatServerChoiceStringValues, debugChatServerChoiceValues, defaultURLResID, testbedURLResID, chatServerCustomPreference, customUrlKey));

        chatServerCustomPreference.a(new CustomServerListener(this, chatServerCustomSelectedKey));
    }

    /**
     * Sets the summary for the server, e.g. the "connect to" message
     */
    final void updateServerSummary(ListPreference chatServerV3ConnectChoicePreference, CharSequence[] debugChatServerChoiceStringValues, CharSequence[] debugChatServerChoiceValues, int valueIndex, int defaultURLResID, int testbedURLResID) {
        // Example: index 1 with code TESTBED gives "<testbed label> (<testbed URL text>)"; CUSTOM
        // keeps the bare label, and any other code yields an empty string.
        String summary = debugChatServerChoiceStringValues[valueIndex].toString();
        String value = debugChatServerChoiceValues[valueIndex].toString();

        if ("LIVE".equals(value)) {
            summary = String.format("%1$s (%2$s)", summary, getString(defaultURLResID));
        } else if ("TESTBED".equals(value)) {
            summary = String.format("%1$s (%2$s)", summary, getString(testbedURLResID));
        } else if (!"CUSTOM".equals(value)) { // Not LIVE, TESTBED or CUSTOM?
            summary = ""; // Unsupported state
        }

        chatServerV3ConnectChoicePreference.a(summary);
    }

    /**
     * Enables/disables the custom URL text box
     */
    private void updateCustomServerPref(EditTextPreference chatServerCustomPreference, String value, String customUrlKey) {
        // Any code other than CUSTOM gets false and the activate hint text; CUSTOM gets true and
        // the text stored under customUrlKey, or the not-set string when nothing is stored.
        if (!"CUSTOM".equals(value)) {
            chatServerCustomPreference.d(false);
            chatServerCustomPreference.a(getString(Strings.debug_setting_chat_servers_custom_activate));
        } else {
            chatServerCustomPreference.d(true);
            chatServerCustomPreference.a(chatServerCustomPreference.v().getString(customUrlKey, getString(Strings.debug_setting_chat_servers_value_not_set)));
        }
    }

    /**
     * Static so it holds no reference to the fragment; the context is kept only weakly, and each
     * step is skipped silently once it has been collected.
     */
    private static class ClearGlideCacheAndToastAsyncTask extends AsyncTask<Void, Void, Void> {
        final WeakReference<Context> contextRef;

        ClearGlideCacheAndToastAsyncTask(Context applicationContext) {
            contextRef = new WeakReference<>(applicationContext);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = contextRef.get();
            if (context != null) {
                // Runs off the main thread in doInBackground, after onPreExecute has cleared the
                // memory cache on the main thread.
                GlideCacheManager.get(context).clearDiskCache();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            Context context = contextRef.get();
            if (context != null) {
                GlideCacheManager.get(context).clearMemory();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Context context = contextRef.get();
            if (context != null) {
                // onPostExecute runs on the main thread after the disk clear has returned, so the
                // toast follows both clears.
                Toast.makeText(context, "Glide Cache Cleared", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
