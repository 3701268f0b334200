package app.auth.cognito;

import callback.ResponseCallback;

import com.amazonaws.auth.AWSCognitoIdentityProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.CognitoTokenResponseHandler;
import com.norverex.android.base.connection.request.RequestSecurityTokenRefresh;
import com.norverex.common.Logger;
import com.norverex.connection.SocketConnection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * Gets its login token over the socket connection. l() blocks the calling thread until onResponse
 * hands a token across, for at most 15 seconds.
 */
public class CognitoIdentityManager implements AWSCognitoIdentityProvider, ResponseCallback<CognitoToken, RequestSecurityTokenRefresh> {

    private static String TAG = "c";

    private String identityId;
    private String loginToken;
    /**
     * Fair hand-off queue with no capacity. offer() succeeds only while a thread waits in poll(),
     * so a response that arrives with no waiter is dropped.
     */
    private final SynchronousQueue<String> tokenQueue = new SynchronousQueue<>(true);

    private SocketConnection connection;

    private Map logins = new HashMap<>();
    protected Set listeners = new HashSet<>();

    public CognitoIdentityManager(SocketConnection connection) {
        this.connection = connection;
    }

    // True when at least one login is set
    @Override
    public boolean isAuthenticated() {
        return logins != null && logins.size() > 0;
    }

    @Override
    public void setLogins(Map logins) {
        this.logins = logins;
    }

    @Override
    public String getIdentityPoolId() {
        return null;
    }

    @Override
    public void registerIdentityChangedListener(IdentityChangedListener identityChangedListener) {
        listeners.add(identityChangedListener);
    }

    // Stores the new identity id and notifies the listeners when it changes
    @Override
    public void identityChanged(String identityId) {
        if (this.identityId == null || !this.identityId.equals(identityId)) {
            String oldId = this.identityId;
            this.identityId = identityId;
            // Listeners receive the previous id, which is null on the first assignment.
            for (Object listener : listeners) {
                IdentityChangedListener identityChangedListener = (IdentityChangedListener) listener;
                identityChangedListener.identityChanged(oldId, identityId);
            }
        }
    }

    @Override
    public String getIdentityId() {
        return identityId;
    }

    @Override
    public Map getLogins() {
        return logins;
    }

    // SecurityTokenRefresh

    @Override
    public void onResponse(ServerResponse<CognitoToken> response, RequestSecurityTokenRefresh request) {
        CognitoToken cognitoToken = null;
        if (response.isSuccess()) {
            cognitoToken = response.getData();
            tokenQueue.offer(cognitoToken.getToken());

        } else {
            Logger.info(TAG + "_COGNITO", "Security Token Refresh failed: " + response.getCode() + "-" + response.getMessage());
            // The empty string wakes the waiting thread on failure, and l() maps it to null.
            tokenQueue.offer("");
            cognitoToken = null;
        }

        updateCredentials(cognitoToken);
    }

    public void updateCredentials(CognitoToken cognitoToken) {
        String identityId = (cognitoToken == null) ? null : cognitoToken.getIdentity();
        String loginToken = (cognitoToken == null) ? null : cognitoToken.getToken();
        if (identityId != null && (this.identityId == null || !this.identityId.equals(identityId))) {
            identityChanged(identityId);
        }

        //Update credential manager's tokens
        if (this.loginToken == null || !this.loginToken.equals(loginToken)) {
            this.loginToken = loginToken;
            Map loginMap = new HashMap();
            loginMap.put("cognito-identity.amazonaws.com", loginToken);
            setLogins(loginMap);
        }
    }

    // Requests a new token and waits for the response; null when none was received
    @Override
    public String refresh() {
        String loginToken = null;

        try {
            RequestSecurityTokenRefresh request = new RequestSecurityTokenRefresh();
            connection.sendRequest2(request, new CognitoTokenResponseHandler(request, this), 15000L);
            // Waits no longer than the request timeout. It returns null when onResponse offers no
            // value in that time.
            loginToken = tokenQueue.poll(15000L, TimeUnit.MILLISECONDS);
            if (loginToken == null) {
                loginToken = "";
            }
        } catch (InterruptedException e) {
            Logger.error(TAG + "_COGNITO", "refresh() Exception", e);
            // Clearing the stored token makes the next updateCredentials rebuild the logins map.
            this.loginToken = null;
            loginToken = "";
        }

        return (loginToken.equals("")) ? null : loginToken;
    }

    @Override
    public String getToken() {
        return loginToken;
    }

    @Override
    public void unregisterIdentityChangedListener(IdentityChangedListener identityChangedListener) {
        listeners.remove(identityChangedListener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }
}
