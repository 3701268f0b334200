/*
 * Stores the app's launch and hand-off state in the "NORVEREX_PREFS" file through the
 * BasePreferences helpers. Launch checks compare the version-code resource against the stored
 * last_launched_version, which reads as -1 until saved. The open beta dialog is limited to once
 * per 24 hours by a stored epoch-millisecond timestamp. A pending share target, written as a group
 * and cleared as a group, and a pending web UI link are kept until the clear methods remove them.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.content.res.Resources;

import com.norverex.android.AppBools;
import com.norverex.android.AppDrawables;
import com.norverex.android.base.util.AccountStore;
import com.norverex.common.Logger;

import java.util.Calendar;
import java.util.TimeZone;

public class NorverexPreferences extends BasePreferences {
    private static final String TAG = "e";

    NorverexPreferences(Context context) {
        super(context, "NORVEREX_PREFS");
    }

    /**
     * Only positive values are decremented; -1 or 0 stay unchanged. Example: stored 42 becomes 41,
     * so isNewVersion reports true again for build 42.
     */
    private void decrementLastLaunchedVersion() {
        int version = getInt("last_launched_version", -1);
        if (version > 0) {
            putInt("last_launched_version", version - 1);
        }
    }

    private void clearLastLaunchedVersion() {
        removePreference("last_launched_version");
    }

    private int getLastLaunchedVersion() {
        return getInt("last_launched_version", -1);
    }

    private void clearLastOpenBetaDialogShown() {
        removePreference("last_open_beta_dialog_shown");
    }

    /**
     * If the resource is missing, 0 is stored, which a later isNewVersion check compares as-is.
     */
    public void saveLastLaunchedVersion() {
        int version_code;
        try {
            version_code = getContext().getResources().getInteger(AppDrawables.VERSION_CODE);
        } catch (Resources.NotFoundException exc) {
            Logger.fatal(TAG, "version_code not found");
            version_code = 0;
        }
        putInt("last_launched_version", version_code);
    }

    public void saveLastOpenBetaDialogShown() {
        // getTimeInMillis is epoch milliseconds whatever the Calendar's time zone, so the GMT zone
        // has no effect on the stored value.
        putLong("last_open_beta_dialog_shown", Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis());
    }

    public void saveShareData(String intentAction, String intentData) {
        putString("SHARE_TO_INTENT", intentAction);
        putString("SHARE_TO_DATA", intentData);
    }

    /**
     * Writes four keys through four separate apply() calls; clearShareData removes the same four.
     */
    public void saveShare(String intentAction, String intentData, long contactId, boolean isGroup) {
        saveShareData(intentAction, intentData);
        putLong("SHARE_TO_CONTACT", contactId);
        putBoolean("SHARE_TO_GROUP", isGroup);
    }

    public void saveWebUiLinkData(String urlString) {
        putString("WEB_UI_LINK_DATA", urlString);
    }

    /**
     * Returns true when no timestamp is stored or the last showing is more than 24 hours old.
     */
    public boolean shouldShowOpenBetaDialog() {
        boolean result;
        long lastOpenBetaDialogShown = getLong("last_open_beta_dialog_shown", -1);
        if (lastOpenBetaDialogShown == -1) {
            result = true;
        } else {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            long nowTimestamp = c.getTimeInMillis();
            // Field 10 is Calendar.HOUR, so this moves the calendar back 24 hours.
            c.add(10, -24);
            long last24hoursTimestamp = c.getTimeInMillis();
            // A stored time in the future is overwritten with now and the dialog is suppressed, so
            // it next shows about 24 hours later.
            if (lastOpenBetaDialogShown > nowTimestamp) {
                Logger.fatal(TAG, String.format("Invalid last_open_beta_dialog_shown: %s (larger than now: %s)", new Object[]{Long.valueOf(lastOpenBetaDialogShown), Long.valueOf(nowTimestamp)}));
                saveLastOpenBetaDialogShown();
                result = false;
            } else {
                // Example: shown 25 hours ago gives true; shown 2 hours ago gives false.
                result = lastOpenBetaDialogShown < last24hoursTimestamp;
            }
        }
        return result;
    }

    public void clearShareData() {
        removePreference("SHARE_TO_INTENT");
        removePreference("SHARE_TO_DATA");
        removePreference("SHARE_TO_CONTACT");
        removePreference("SHARE_TO_GROUP");
    }

    public void clearWebUiLinkData() {
        removePreference("WEB_UI_LINK_DATA");
    }

    public boolean isFirstLaunch() {
        // Both conditions must hold: no version has ever been saved and the account store reports
        // zero accounts.
        return getLastLaunchedVersion() == -1 && AccountStore.getInstance(getContext()).getAccountCount() == 0;
    }

    public boolean isNewVersion() {
        int version_code;
        try {
            version_code = getContext().getResources().getInteger(AppDrawables.VERSION_CODE);
        } catch (Resources.NotFoundException exc) {
            Logger.fatal(TAG, "version_code not found");
            version_code = 0;
        }
        // Example: resource 120 against stored 119 gives true; with nothing stored, -1 makes any
        // code of 0 or more count as new, including the 0 fallback.
        return version_code > getLastLaunchedVersion();
    }

    public boolean isBooleanResourceSet() {
        return getContext().getResources().getBoolean(AppBools.BOOLEAN_RESOURCE);
    }

    public long getShareContactId() {
        // -1 means no contact was saved.
        return getLong("SHARE_TO_CONTACT", -1);
    }

    public String getShareToData() {
        return getString("SHARE_TO_DATA", null);
    }

    public boolean isShareToGroup() {
        return getBoolean("SHARE_TO_GROUP", false);
    }

    public String getShareToIntent() {
        return getString("SHARE_TO_INTENT", null);
    }

    public String getWebUiLinkData() {
        return getString("WEB_UI_LINK_DATA", null);
    }

    /**
     * Afterwards getLastLaunchedVersion reads -1 and shouldShowOpenBetaDialog returns true.
     */
    public void resetLaunchState() {
        clearLastLaunchedVersion();
        clearLastOpenBetaDialogShown();
    }

    public void rollbackLastLaunchedVersion() {
        decrementLastLaunchedVersion();
    }
}
