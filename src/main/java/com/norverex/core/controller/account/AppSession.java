package com.norverex.core.controller.account;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.model.UserAccount;
import com.norverex.android.base.util.AccountStore;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.SingletonProvider;

/**
 * The signed-in session as the old services read it: the user the login controller holds signed in,
 * with the password the sign-in screen saved for that email ({@link AccountStore}), and whether the
 * chat server connection is up.
 */
public final class AppSession {

    private static final AppSession instance = new AppSession();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return instance;
    }

    /** The signed-in user's email, or null when no one is signed in. */
    public String getUsername() {
        LoginResult.Success user = SingletonProvider.get(LoginController.class).getCurrentUser();
        return user == null ? null : user.getUsername();
    }

    /** The signed-in user's saved password (or SSO token), or null when no one is signed in or none is saved. */
    public String getPassword() {
        UserAccount account = activeAccount();
        return account == null ? null : account.getPassword();
    }

    public OnlineConstants.OnlineStatus getOnlineStatus() {
        NorverexApplication app = NorverexApplication.getInstance();
        return app != null && app.isConnected() ? OnlineConstants.STATUS_ONLINE : OnlineConstants.STATUS_OFFLINE;
    }

    private UserAccount activeAccount() {
        String email = getUsername();
        NorverexApplication app = NorverexApplication.getInstance();
        return email == null ? null : AccountStore.getInstance(app).findAccount(email);
    }
}
