/*
 * Typed access to the app's named preference keys on top of SettingsManager, plus the sign-in
 * logic built from them. getAutoSignInData decides whether saved state should sign in again and
 * with which online status, then delegates to getSignInData. That method rebuilds credentials from
 * the stored username, the decrypted stored password and an optional zone. getAppIdentifier fills
 * in a default from resources the first time it is read.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norverex.android.R;
import com.norverex.android.common.SignInData;
import com.norverex.android.util.PasswordCrypto;
import com.norverex.core.constants.OnlineConstants;

import java.security.InvalidParameterException;

import junit.framework.Assert;

/**
 * Application settings kept in the private "NORVEREX_PREFS" preferences file.
 */
public class NorverexSettings extends SettingsManager {
    private static final String TAG = NorverexSettings.class.getSimpleName();
    
    /**
     * Name of the private preferences file; every key string below is stored verbatim in it, so
     * changing a constant's value leaves earlier values unreadable.
     */
    private static final String PREFS = "NORVEREX_PREFS";

    public static final String APP_IDENTIFIER = "app_identifier";

    public static final String PASSWORD = "password";

    public static final String LOCATION_MODE = "location_mode";

    public static final String USERNAME = "username";

    public static final String AUTO_SIGNIN = "auto_signin";

    public static final String SAVE_PASSWORD = "save_password";

    /**
     * The three session keys use the stored strings exactly as written and must stay identical to
     * read back existing values.
     */
    public static final String SESSION_EXPIRE_TIME = "sessision_save_time";

    public static final String SESSION_HOST_NAME = "sessision_host_name";

    public static final String SESSION_HOST_PORT = "sessision_host_port";

    public static final String SUBSCRIBER_ID = "subscriber_id";

    public static final String ZONE = "zone";

    public static final String ONLINE_STATUS = "online_status";

    public static final String LOADS_ON_BOOT = "load_on_boot";

    public static final String SEQUENCE_NUMBER = "sequence_number";

    public static final String LOCATION_ACL = "location_acl";

    // DEFAULT VALUES
    public static final String DEFAULT_LOCATION_ACL = "false:false:false";

    /**
     * @throws InvalidParameterException The given Context was null.
     */
    public NorverexSettings(Context aAppContext) throws InvalidParameterException {
        // The superclass rejects a null Context with InvalidParameterException before any
        // preferences are opened.
        super(aAppContext, PREFS);
    }
    
    /**
     * Returns null when there is neither a stored positive subscriber id nor auto sign-in enabled,
     * or when no usable credentials are stored.
     */
    public SignInData getAutoSignInData() {
        boolean isReconnect = false;
        // Check if reconnect is enabled
        if (getLong(SUBSCRIBER_ID, -1) > 0) {
            isReconnect = true;
        }

        SignInData signInData = null;
        boolean autoSignIn = getBoolean(NorverexSettings.AUTO_SIGNIN, false);

        // If subscriber id was not set and auto sign in is disabled, return
        if (isReconnect || autoSignIn) {
            // This will be overwritten depending on what
            // is saved in preferences
            OnlineConstants.OnlineStatus statusToReconnectAs = OnlineConstants.STATUS_ONLINE;

            // The status is stored as its server int value; when absent, the online status's own
            // value is the default.
            int currentOnlineStatusValue = getInt(ONLINE_STATUS, OnlineConstants.STATUS_ONLINE.getServerValue());

            final OnlineConstants.OnlineStatus onlineStatus = OnlineConstants.get(currentOnlineStatusValue);

            // A saved offline status is never used to sign in; the online default set above is
            // kept instead and a warning is logged.
            if (OnlineConstants.STATUS_OFFLINE.equals(onlineStatus)) {
                Log.w(TAG, "Something wrong! Saved online-status was OFFLINE.");
            } else {
                statusToReconnectAs = onlineStatus;
            }

            signInData = getSignInData(statusToReconnectAs);

            if (signInData != null) {
                // isReconnect is true only when a subscriber id was found, so a sign-in reached
                // only through AUTO_SIGNIN carries false.
                signInData.isReconnect = isReconnect;
            }
        }
        return signInData;
    }

    /**
     * This will provide the SignInData saved in preferences, plus will
     * set the OnlineStatus as the one provided in parameter.
     * 
     * @return SignInData
     */
    public SignInData getSignInData(OnlineConstants.OnlineStatus statusToSet) {
        SignInData signInData = null;

        String zone = getString(ZONE, null);
        String username = getString(USERNAME, null);
        String encPassword = getString(PASSWORD, null);
        // A missing or empty stored password becomes null without calling decrypt, which then
        // prevents SignInData from being built.
        String password = TextUtils.isEmpty(encPassword) ? null : PasswordCrypto
                .decrypt(encPassword);

        // Both username and password are required; a missing zone only leaves the SignInData's
        // zone unset.
        if ((username != null) && (password != null)) {
            signInData = new SignInData(username, password, statusToSet);

            if (zone != null) {
                signInData.setZone(zone);
            }
        }
        return signInData;
    }

    public boolean loadsOnBoot() {
        return this.getBoolean(LOADS_ON_BOOT, false);
    }

    public void setLoadsOnBoot(boolean startsOnBoot) {
        setBoolean(LOADS_ON_BOOT, startsOnBoot);
    }

    public String getAppIdentifier() {
        String result = getString(APP_IDENTIFIER, null);
        // On first read the default identifier is loaded from resources and saved, so later reads
        // return the stored value.
        if (result == null) {
            result = mContext.getString(R.string.default_app_identifier);
            // JUnit's assertion throws an AssertionFailedError if the resource gave null, before
            // anything is stored.
            Assert.assertNotNull(result);
            setString(APP_IDENTIFIER, result);
        }
        return result;
    }
}
