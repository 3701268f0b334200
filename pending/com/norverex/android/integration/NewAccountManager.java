/*
 * Drives account sign-up against a registration web script: it can request a captcha, register
 * with email and password, or register with Facebook credentials. Each request builds a GET URL
 * from the host, port and path in string resources plus name-value parameters. It then runs the
 * URL on a WebScriptTask subclass, which fetches the response off the UI thread and turns it into
 * a RegistrationListener callback. requestCapture stores a captcha key that a later
 * registerAccount sends back, so a captcha should be requested before registering. The listener
 * must be set before any request, since tasks call it directly from the worker thread.
 */
package com.norverex.android.integration;

import android.content.Context;
import android.os.AsyncTask;

import com.norverex.android.R;
import com.norverex.core.Log;
import com.norverex.core.integration.httpconnectors.HttpConnector;
import com.norverex.core.integration.httpconnectors.HttpResponse;
import com.norverex.core.model.webapi.HttpNameValueParams;
import com.norverex.core.model.webapi.HttpUrl;

import java.io.IOException;

public class NewAccountManager {

    private static final String TAG = NewAccountManager.class.getSimpleName();
    
    /**
     * Key of the last captcha requested from the server, sent back
     * with the registration.
     */
    private String mCaptchaKey;
    
    /**
     * The listener to call for every event that happens.
     */
    private RegistrationListener mListener = null;
    
    /**
     * @param c The context to use for resources.
     */
    public NewAccountManager(Context c) {
        // The context is required because every request reads its host, port and path from string
        // resources.
        if (c == null) {
            throw new NullPointerException();
        }
        mContext = c;
    }
    
    private Context mContext;
    
    /**
     * Registers without a device id.
     */
    public void registerAccount(String emailAddress, String password, String captcha, String applicationId, String affiliateId) {
        registerAccount(emailAddress, password, captcha, applicationId, affiliateId, null);
    }

    public void registerAccount(String emailAddress, String password, String captcha, String applicationId, String affiliateId, String deviceId) {
       
        // With a missing required value nothing is sent and the listener is not called, so the
        // caller gets no result at all.
        if (emailAddress == null || password == null || applicationId == null) {
            Log.e(TAG, "registerAccount(...): Supplied required variables as null.");
        } else {
            Log.d(TAG, "registerAccount(...)");
            HttpNameValueParams params = new HttpNameValueParams();
            params.add("email", emailAddress);
            params.add("password", password);
            // mCaptchaKey is set only by requestCapture, so without that earlier call this sends
            // the field's unset value.
            params.add("captcha_key", mCaptchaKey);
            params.add("app_id", applicationId);
            
            // An empty or null captcha answer omits captcha_response entirely rather than sending
            // an empty value.
            if (!(captcha == null || captcha.length() == 0)) {
                params.add("captcha_response", captcha);
            }
            
            if (affiliateId != null) {
                params.add("a_id", affiliateId);
            }
            
            if(deviceId != null) {
                params.add("d_id", deviceId);
            }
            
            
            String host = mContext.getString(R.string.default_registration_host);
            String port = mContext.getString(R.string.default_registration_port);
            String path = mContext.getString(R.string.default_registration_file);
            
            // The port resource is parsed as a decimal integer; a non-numeric value throws
            // NumberFormatException on the calling thread before any task starts.
            HttpUrl url = new HttpUrl(host, path, Integer.parseInt(port), params);
            // The parameters carry the password, so only the endpoint is logged.
            Log.d(TAG, "url: " + host + ":" + port + path);
            
            new RegisterTask().execute(url);
        }
    }
    
    /**
     * Reuses the registration parameter names, against a separate script path: the Facebook id
     * goes in email and the access token in password. No captcha key or device id is sent.
     */
    public void registerFacebookAccount(String facebookId, String accessToken, String applicationId, String affiliateId) {
        if (facebookId == null || accessToken == null || applicationId == null) {
            Log.e(TAG, "registerFacebookAccount(...): Supplied required variables as null.");
        } else {
            Log.d(TAG, "registerFacebookAccount(...)");
            String host = mContext.getString(R.string.default_registration_host);
            int port = new Integer(mContext.getString(R.string.default_registration_port));
            String path = mContext.getString(R.string.default_registration_facebook_file);
            HttpNameValueParams urlParams = new HttpNameValueParams();
            urlParams.add("email", facebookId);
            urlParams.add("password", accessToken);
            urlParams.add("app_id", applicationId);
            if (affiliateId != null) {
                urlParams.add("a_id", affiliateId);
            }
            
            HttpUrl url = new HttpUrl(host, path, port, urlParams);
            new RegisterTask().execute(url);
        }
    }

    public void requestCapture(String applicationId, String affiliateId) {
        if (applicationId == null) {
            Log.e(TAG, "requestCapture(...): Supplied required variables as null.");
        } else {
            Log.d(TAG, "requestCapture(...)");
            
            // The key is the current time in milliseconds as a decimal string. It is overwritten
            // on each call, so registration uses the key of the most recent captcha request.
            mCaptchaKey = String.valueOf(System.currentTimeMillis());
            String host = mContext.getString(R.string.default_registration_host);
            int port = new Integer(mContext.getString(R.string.default_registration_port));
            String path = mContext.getString(R.string.default_registration_file);
            HttpNameValueParams urlParams = new HttpNameValueParams();
            urlParams.add("request_captcha", mCaptchaKey);
            urlParams.add("app_id", applicationId);
            if (affiliateId != null) {
                urlParams.add("a_id", affiliateId);
            }
            
            HttpUrl url = new HttpUrl(host, path, port, urlParams);
            new FetchCaptchaTask().execute(url);
        }
    }
    
    public void setListener(RegistrationListener aNewListener) {
        mListener = aNewListener;
    }
    
    /**
     * Encapsulates the code for running web script tasks.
     */
    private abstract class WebScriptTask extends AsyncTask<Object, Void, Void> {
        
        /**
         * Runs on a worker thread, so every listener call from here happens off the UI thread. An
         * IOException or an invalid URL is logged and reported to the listener as a fatal error.
         */
        @Override
        protected Void doInBackground(Object... params) {
            
            try {
                // The single parameter must be an HttpUrl; anything else lands in the
                // ClassCastException handler, which only logs and leaves the listener without a
                // callback.
                HttpUrl url = (HttpUrl)params[0];

                try {
                    // The URL carries credentials, so it is not logged.
                    Log.d(TAG, "registerAccount: sending parameters");
                    HttpConnector connection = new AndroidHttpClientConnector(url);
                    
                    // All three request kinds are sent as GET, with their parameters in the query
                    // string.
                    HttpResponse response = connection.executeGet();
                    if (response == null) {
                        mListener.onError(mContext.getString(R.string.error_contacting_server),true);
                    } else {
                        int responseCode = response.getStatusCode();
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, is reported as a fatal error.
                        if (responseCode == 200) {
                            onWebsiteSuccess(response);
                        } else {
                            Log.e(TAG, "Not OK from the server: " + response.getMessage());
                            onWebsiteErrorCode(responseCode, response.getMessage());
                        }
                    }
                    
                } catch (IOException e) {

                    Log.e(TAG, "registerAccount:run()", e);
                    mListener.onError(mContext.getString(R.string.error_contacting_server),true);
                } catch (HttpUrl.InvalidURLException e) {
                    Log.e(TAG, "registerAccount:run()", e);
                    mListener.onError(mContext.getString(R.string.error_contacting_server),true);
                }
                
            } catch (ClassCastException e) {
                Log.e(TAG, "Invalid parameters passed.", e);
            }
            
            return null;
        }
        
        /**
         * Receives only 200 responses and maps the body to listener callbacks.
         */
        protected abstract void onWebsiteSuccess(HttpResponse response);
        
        private void onWebsiteErrorCode(int webErrorCode, String message) {
            Log.d(TAG, "Have not received OK from the web server: " + webErrorCode + " " + message);
            
            // For a 404 with reason phrase "Not Found" this yields "Web Error: 404 - Not Found"; a
            // null phrase drops the suffix.
            String errorMessage = "Web Error: " + webErrorCode;
            
            if (message != null) {
                errorMessage += " - " + message;
            }
            
            mListener.onError(errorMessage, true);
        }
    }
    
    /**
     * Handles a background task to fetching the captcha
     * image from the server.
     *
     */
    private class FetchCaptchaTask extends WebScriptTask {
        
        @Override
        protected void onWebsiteSuccess(HttpResponse response) {
            
            String type = response.getHeader("Content-Type");
            Log.d(TAG, "FetchCaptchaTask returned - type:" + type);
            
            // Dispatch is by Content-Type prefix: text replies carry a status word and image
            // replies carry the captcha picture itself.
            if (type.startsWith("text")) {
                
                // Decodes with the platform default charset.
                String message = new String(response.getBody());
                Log.d(TAG, "message:" + message);
                
                // Matching ignores case, so "NO_CAPTCHA" also means no captcha is needed; any
                // other text is passed on as a non-fatal error.
                if (message.equalsIgnoreCase("no_captcha")) {
                    mListener.onCaptchaNotRequired();
                } else {
                    // Assume an error.
                    mListener.onError(message,false);
                }

            } else if (type.startsWith("image")) {
                
                // The raw response bytes are handed over unchanged for the listener to decode as
                // an image.
                mListener.onCaptchaRequired(response.getBody());
                
            } else {
                
                // Bad, we got neither text nor an image, oh my.
                Log.e(TAG, "FetchCaptchaTask: Unknown server reply type '" + type + "'");
                mListener.onError("Unknown data type: " + type,false);
            }
        }
    }
    
    private class RegisterTask extends WebScriptTask {
        
        @Override
        protected void onWebsiteSuccess(HttpResponse response) {
            
            String type = response.getHeader("Content-Type");
            Log.d(TAG, "RegisterTask returned - type:" + type);
            
            // Registration expects only text; any other type, including an image, is a non-fatal
            // error.
            if (type.startsWith("text")) {
                String message = new String(response.getBody());
                Log.d(TAG, "message:" + message);
                
                // Status words are compared ignoring case: "ok" means success and
                // "incorrect_captcha" asks for a new answer. The body of any other text reply is
                // passed on as the error message.
                if (message.equalsIgnoreCase("ok")) {
                    mListener.onSuccess();
                } else if (message.equalsIgnoreCase("incorrect_captcha")) {
                    mListener.onCaptchaIncorrect();
                } else {
                    Log.e(TAG, "registerAccount: Unknown server error: " + message + "'");
                    mListener.onError(message,false);
                }
            } else {
                // Bad, we got image instead of a post return message or the server
                // doesn't obey the API. Either way, it's bad.
                Log.e(TAG, "RegisterTask: Unknown server reply type '" + type);
                mListener.onError("Unknown data type: " + type,false);
            }
        }
    }
    
    /**
     * Receives the results of captcha and registration requests.
     */
    public interface RegistrationListener {
        
        /**
         * Called when the captcha request's text reply is no_captcha.
         */
        void onCaptchaNotRequired();
        
        void onCaptchaIncorrect();
        
        void onSuccess();
        
        /**
         * Receives the body of a 200 reply whose Content-Type starts with image.
         */
        void onCaptchaRequired(byte[] imageData);
        
        /**
         * @param errorMessage     The reason behind the error. This isn't the full message
         *                            and not for display to a user, it may not have gone through
         *                           localization.
         */
        void onError(String errorMessage, boolean fatal);
    }
    
}
