/*
 * Carries sign-in values: a username, a second string field, an online status, an auth provider
 * and an optional zone. One constructor takes these values directly; the other copies them from a
 * UserAccount and sets the status to ONLINE. toString leaves out displayName and adds the zone
 * only when it is non-empty.
 */
package com.norverex.android.common;

import android.text.TextUtils;

import com.norverex.android.base.model.AuthProvider;
import com.norverex.android.base.model.UserAccount;
import com.norverex.core.constants.PresenceStatus2;

public class SignInData {
    public final AuthProvider account;
    public final String displayName;
    public final PresenceStatus2.Status onlineStatus;
    /**
     * The only non-final field. Neither constructor sets it, so it stays null until some other
     * code assigns it.
     */
    public String zone;
    public final String username;

    public SignInData(String username, String displayName, PresenceStatus2.Status status, AuthProvider authProvider) {
        this.username = username;
        this.displayName = displayName;
        this.onlineStatus = status;
        this.account = authProvider;
    }

    public SignInData(UserAccount userAccount) {
        this.username = userAccount.getEmail();
        this.displayName = userAccount.getPassword();
        this.onlineStatus = PresenceStatus2.ONLINE;
        this.account = userAccount.getAuthType();
    }

    /** The password (or an SSO token), which displayName holds. */
    public String getPassword() {
        return displayName;
    }

    public AuthProvider getAuthProvider() {
        return account;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("SignInData - un:").append(this.username);
        stringBuffer.append(", onlineStatus:").append(this.onlineStatus);
        // TextUtils.isEmpty treats null and the empty string alike, so an unset zone adds nothing
        // to the output.
        if (!TextUtils.isEmpty(this.zone)) {
            stringBuffer.append(", zone:").append(this.zone);
        }
        return stringBuffer.toString();
    }
}
