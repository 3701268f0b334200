package com.norverex.core.controller.account;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.model.UserAccount;
import com.norverex.android.base.util.AccountStore;
import com.norverex.core.constants.OnlineConstants;

/**
 * The signed-in session as the old services read it: the account this device signed in with last
 * (the sign-in screen's {@link AccountStore}) and whether the chat server connection is up.
 */
public final class AppSession {

    private static final AppSession instance = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return instance;
    }

    /** The signed-in account's email, or null when no account is stored. */
    public String getUsername() {
        UserAccount account = activeAccount();
        return account == null ? null : account.getEmail();
    }

    /** The signed-in account's password (or SSO token), or null when no account is stored. */
    public String getPassword() {
        UserAccount account = activeAccount();
        return account == null ? null : account.getPassword();
    }

    public OnlineConstants.OnlineStatus getOnlineStatus() {
        NorverexApplication app = NorverexApplication.getInstance();
        return app != null && app.isConnected() ? OnlineConstants.STATUS_ONLINE : OnlineConstants.STATUS_OFFLINE;
    }

    private static UserAccount activeAccount() {
        NorverexApplication app = NorverexApplication.getInstance();
        return app == null ? null : AccountStore.getInstance(app).findActiveAccount(app);
    }
}
