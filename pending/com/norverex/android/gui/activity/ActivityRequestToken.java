/*
 * Runs a sign-in flow that obtains an access token for a client app and hands it back to the
 * activity that started it. onCreate first copies the gaming URL and port preferences into
 * GamingService, then reads the USERNAME, PASSWORD and CLIENT_ID extras. After that, updateState
 * steps through a small state machine. It requests the app info in the background and shows a
 * confirmation with the app's name, developer and image. On OK it requests the token and returns
 * it, and failures show retry prompts. Each background task stores itself in an activity field
 * while it runs, and onDestroy cancels any task still running. The state and the loaded app
 * details are kept across recreation through the saved-instance bundle.
 */
package com.norverex.android.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norverex.android.IdResources;
import com.norverex.android.LayoutIds;
import com.norverex.android.R;
import com.norverex.android.gaming.ApiResult;
import com.norverex.android.gaming.GamingService;
import com.norverex.android.preferences.UserPreferences;
import com.norverex.android.util.DefaultSettings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Token requesting activity.
 */
public class ActivityRequestToken extends Activity {

    /**
     * Package-visible so the static nested task classes log under the same tag as the activity.
     */
    static final String TAG = ActivityRequestToken.class.getSimpleName();

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate; KEY_APP_IMAGE_URL is
     * only present when the image was still loading at save time.
     */
    private static final String KEY_STATE = "STATE";
    private static final String KEY_APP_NAME = "APP_NAME";
    private static final String KEY_APP_DEVELOPER_NAME = "APP_DEVELOPER_NAME";
    private static final String KEY_APP_IMAGE_BYTES = "APP_IMAGE_BYTES";
    private static final String KEY_APP_IMAGE_URL = "APP_IMAGE_URL";

    /**
     * The numeric state value is what is saved under KEY_STATE, so a restored number must map to
     * one of these or updateState only logs it as unknown.
     */
    private static final int STATE_REQUEST_APP_INFO = 1;
    private static final int STATE_REQUEST_TOKEN = 2;
    private static final int STATE_CONNECTION_CONFIRMATION = 3;
    private static final int STATE_APP_INFO_ERROR = 4;
    private static final int STATE_APP_TOKEN_ERROR = 5;

    /**
     * The three credentials come from the intent extras; if any is null the activity finishes at
     * once with error code 1.
     */
    private String username;
    private String password;
    private String clientId;
    private String appName;
    private String appDeveloperName;
    private String appImageUrl;
    /**
     * Package-visible because LoadAppImageAsyncTask writes it from onPostExecute.
     */
    byte[] appImageBytes;

    private View progressContainer;
    private TextView progressTextView;
    private View confirmationContainer;
    private TextView confirmationTextView;
    private Button okButton;
    private Button cancelButton;
    private TextView appNameTextView;
    private TextView appDevNameTextView;
    private ImageView appImageView;
    private TextView currentUserTextView;
    private TextView currentUserDisplayTextView;

    private int state;
    /**
     * Each task field is non-null only while that task runs: set in onPreExecute, cleared in
     * onPostExecute or onCancelled. onDestroy cancels whatever is set, and onSaveInstanceState
     * checks loadAppImageTask to decide whether to save the image URL.
     */
    ActivityRequestToken.RequestAppInfoAsyncTask requestAppInfoTask;
    ActivityRequestToken.RequestTokenAsyncTask requestTokenTask;
    ActivityRequestToken.LoadAppImageAsyncTask loadAppImageTask;

    @Override
    public void onCreate( Bundle savedState ) {
        Log.d( TAG, "onCreate()" );
        super.onCreate(savedState);

        Resources res = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Unset preferences fall back to defaults read from resources, so these are normally
        // non-null.
        String urlPref = prefs.getString( "gamingUrlPref", DefaultSettings.getDefaultGamingUrl(res) );
        String portsPref = prefs.getString( "gamingPortsPref", DefaultSettings.getDefaultGamingPorts(res) );

        // Check host
        if(urlPref!=null && !urlPref.equals(GamingService.getUrl())) {
            // The service URL is replaced only when the preference differs from the current value.
            GamingService.setUrl(urlPref);
        }

        // Check ports
        if(portsPref!=null) {
            // portsChanged stays false if parsing throws, so a value such as "80,abc" leaves the
            // service ports untouched even though portsList already holds 80.
            boolean portsChanged = false;
            List<Integer> portsList = new ArrayList<>();
            try {
                // A preference of "8080, 8443" becomes [8080, 8443]; trim allows spaces after
                // commas.
                String arrayElements[] = portsPref.split(",");
                for(int i=0; i<arrayElements.length; i++) {
                    portsList.add( Integer.parseInt(arrayElements[i].trim()));
                }
                Integer currentPorts[] = GamingService.getPorts();
                // With equal lengths, the ports count as changed only if some current port is
                // missing from the new list. For example, current [80, 443] and preference
                // "443,80" count as unchanged, so order alone never triggers setPorts.
                if(currentPorts.length==portsList.size()) {
                    portsChanged = false;
                    for( int i=0; i<currentPorts.length; i++ ) {
                        if( ! portsList.contains(currentPorts[i]) ) {
                            portsChanged = true;
                            break;
                        }
                    }
                }
                else {
                    // With different lengths the new list is applied, but an empty list never
                    // replaces the current ports.
                    if( portsList.size()>0 ) {
                        portsChanged = true;
                    }
                }
            }
            catch(Exception e) {
                // Catches the NumberFormatException from parseInt as well as any failure in
                // GamingService.getPorts.
                Log.e(TAG, "onCreate() Error parsing ports from settings: " + portsPref);
            }
            if(portsChanged) {
                GamingService.setPorts(portsList);
            }
        }

        // Builds a one-line dump of the effective URL and ports, such as ":[80,443]", for the
        // debug log only.
        String settingsDumpStr = "Acme Gateway - " + GamingService.getUrl() + ":[";
        Integer ports[] = GamingService.getPorts();
        for( int i=0; i<ports.length; i++ ) {
            if(i>0) settingsDumpStr += ",";
            settingsDumpStr += ports[i];
        }
        settingsDumpStr += "]";
        Log.d(TAG, "onCreate() " + settingsDumpStr);

        // Paired with unregister in onDestroy. It also runs on the missing-extras path, which
        // finishes immediately and still reaches onDestroy.
        GamingService.register(this);

        setContentView( LayoutIds.activity_request_token );

        // Extract extras
        Intent intent = getIntent();
        username = intent.getStringExtra("USERNAME");
        password = intent.getStringExtra("PASSWORD");
        clientId = intent.getStringExtra("CLIENT_ID");

        if( username==null || password==null || clientId==null ) {
            // The password value is masked as "****" in the log; only its presence is shown.
            Log.e( TAG, "missing extras: " + username + " | " + (password!=null ? "****" : null) + " | " + clientId );
            // Results in RESULT_CANCELED with ERROR_CODE 1. The return skips the view lookup, so
            // no request task is started.
            returnError(1);
            return;
        }

        // Initialise state or restore
        state = STATE_REQUEST_APP_INFO;
        if( savedState!=null ) {
            // A state saved mid-request, such as STATE_REQUEST_TOKEN, is re-entered by updateState
            // below, which issues the request again because onDestroy cancelled the earlier task.
            state = savedState.getInt( KEY_STATE, STATE_REQUEST_APP_INFO );
            appName = savedState.getString(KEY_APP_NAME);
            appDeveloperName = savedState.getString(KEY_APP_DEVELOPER_NAME);
            appImageBytes = savedState.getByteArray(KEY_APP_IMAGE_BYTES);
            appImageUrl = savedState.getString(KEY_APP_IMAGE_URL);
            if( appImageUrl!=null ) {
                // A saved URL means the image was still loading, so the download restarts. Its
                // onPostExecute runs on the main thread only after this onCreate returns, so the
                // views are already found by then.
                new LoadAppImageAsyncTask(this, appImageUrl).execute();
            }
        }

        // Find views
        progressContainer = findViewById( IdResources.token_request_progress_container );
        // All widgets except the progress text live inside the confirmation container, which the
        // confirmation prompts make visible.
        progressTextView = (TextView)progressContainer.findViewById( IdResources.token_request_progress_textview );
        confirmationContainer = findViewById( IdResources.token_request_confirmation_container );
        confirmationTextView = (TextView)confirmationContainer.findViewById( IdResources.token_request_confirmation_textview );
        okButton = (Button)confirmationContainer.findViewById( IdResources.token_request_confirmation_ok_button );
        cancelButton = (Button)confirmationContainer.findViewById( IdResources.token_request_confirmation_cancel_button );
        appNameTextView = (TextView)confirmationContainer.findViewById(IdResources.token_request_app_name_textview);
        appDevNameTextView = (TextView)confirmationContainer.findViewById(IdResources.token_request_app_dev_name_textview);
        appImageView = (ImageView)confirmationContainer.findViewById(IdResources.token_request_app_imageview);
        currentUserTextView = (TextView)confirmationContainer.findViewById(IdResources.token_request_current_user_textview);
        currentUserDisplayTextView = (TextView)confirmationContainer.findViewById(IdResources.token_request_current_user_display_textview);

        // (Re)start processing
        updateState(state);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy()");
        if( requestAppInfoTask!=null ) {
            // cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled
            // instead of onPostExecute. No result callback reaches the destroyed activity.
            requestAppInfoTask.cancel(true);
        }
        if( requestTokenTask!=null ) {
            requestTokenTask.cancel(true);
        }
        if( loadAppImageTask!=null ) {
            loadAppImageTask.cancel(true);
        }

        GamingService.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // Sets RESULT_CANCELED and finishes before the default back handling runs.
        returnCancellation();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        Log.d(TAG, "onSaveInstanceState() " + state);
        super.onSaveInstanceState(outState);
        // State is always saved; the app fields only when known, and missing keys read back as
        // null. Loaded image bytes take precedence over the URL, so the image is downloaded again
        // only if it never arrived.
        outState.putInt( KEY_STATE, state );
        if( appName!=null ) {
            outState.putString(KEY_APP_NAME, appName);
        }
        if( appDeveloperName!=null ) {
            outState.putString(KEY_APP_DEVELOPER_NAME, appDeveloperName);
        }
        if( appImageBytes!=null ) {
            outState.putByteArray( KEY_APP_IMAGE_BYTES, appImageBytes );
        }
        else if( loadAppImageTask!=null ) {
            outState.putString( KEY_APP_IMAGE_URL, appImageUrl );
        }
    }

    /**
     * Moves to a new state.
     * @param state the new state
     */
    private void updateState( int state ) {
        Log.d(TAG,"updateState() " + state );

        // Every transition goes through here, so the saved state always matches the screen.
        // Entering a request state always starts a new task, whose onPreExecute overwrites the
        // matching task field.
        this.state = state;

        switch( this.state ) {
            case STATE_REQUEST_APP_INFO:
                showProgress(R.string.token_request_requesting_app_info);
                new RequestAppInfoAsyncTask( this, clientId ).execute();
                break;

            case STATE_REQUEST_TOKEN:
                showProgress(R.string.token_request_requesting_app_token);
                new RequestTokenAsyncTask( this, username, password, clientId ).execute();
                break;

            case STATE_CONNECTION_CONFIRMATION:
                // -1 hides the progress view; the prompt method then shows the confirmation
                // container.
                showProgress(-1);
                showConnectionConfirmation();
                break;

            case STATE_APP_INFO_ERROR:
                showProgress(-1);
                showAppInfoRetryConfirmation();
                break;

            case STATE_APP_TOKEN_ERROR:
                showProgress(-1);
                showAppTokenRetryConfirmation();
                break;

            default:
                Log.e(TAG,"updateState() unknown state: " + this.state);
                break;
        }

        // Update views with any information we already have
        updateViews();
    }

    /**
     * Fill in the views with any information we already have.
     */
    final void updateViews() {

        // App name
        if(appName!=null) {
            // Each detail view is filled only while it is GONE, so a value is written once and
            // later calls leave it unchanged.
            if( appNameTextView.getVisibility() == View.GONE ) {
                appNameTextView.setText(appName);
                appNameTextView.setVisibility(View.VISIBLE);
            }
        }

        // App Developer name
        if(appDeveloperName!=null) {
            if( appDevNameTextView.getVisibility() == View.GONE ) {
                appDevNameTextView.setText(appDeveloperName);
                appDevNameTextView.setVisibility(View.VISIBLE);
            }
        }

        // App image
        if(appImageBytes!=null) {
            if( appImageView.getVisibility() == View.GONE ) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // If decoding throws, the bytes are dropped and the view hidden, so later
                    // updateViews calls do not try the same data again.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(appImageBytes, 0, appImageBytes.length, opts);
                    appImageView.setImageBitmap(bitmap);
                    appImageView.setVisibility(View.VISIBLE);
                }
                catch(Exception e) {
                    Log.e(TAG,"updateState() Error setting app image: " + e.getClass().getName()+": "+e.getMessage());
                    appImageBytes = null;
                    appImageView.setVisibility(View.GONE);
                }
            }
        }

        // Current user
        if( currentUserDisplayTextView!=null ) {
            // The empty default means no current user; both the label and the name are then
            // hidden.
            String currentUserDisplayName = UserPreferences.getCurrentUserDisplayName( getApplicationContext(), "" );
            if (currentUserDisplayName.length() > 0) {
                currentUserDisplayTextView.setText(currentUserDisplayName);
                currentUserTextView.setVisibility(View.VISIBLE);
                currentUserDisplayTextView.setVisibility(View.VISIBLE);
            } else {
                currentUserTextView.setVisibility(View.GONE);
                currentUserDisplayTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a progressTextView container with the specified message.
     * @param progressStringId string resource id, or -1 to hide the progress
     */
    private void showProgress( int progressStringId ) {
        // Any id above zero shows progress and hides the confirmation. -1 or 0 only hides progress
        // and leaves the confirmation container as it was.
        if( progressStringId>0 ) {
            progressContainer.setVisibility( View.VISIBLE );
            confirmationContainer.setVisibility( View.GONE );
            progressTextView.setText( progressStringId );
        }
        else {
            progressContainer.setVisibility( View.GONE );
        }
    }

    /**
     * Returns the Token to the app which made this request.
     * @param token the token string
     */
    private void returnResult( String token ) {
        Log.d(TAG, "returnResult()");

        Intent resultIntent = new Intent();
        // The token is the raw body of a successful token response.
        resultIntent.putExtra( "TOKEN_STRING", token );
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Returns a cancellation to the app which made this request.
     */
    final void returnCancellation() {
        Log.d(TAG, "returnCancellation()");

        // Cancellation result
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Returns an error to the app which made this request.
     */
    private void returnError( int errorCode ) {
        Log.d(TAG, "returnError()");

        Intent resultIntent = new Intent();
        resultIntent.putExtra( "ERROR_CODE", errorCode );
        // An error is RESULT_CANCELED plus an ERROR_CODE extra, while a plain cancellation sends
        // no data intent, so the caller can tell the two apart.
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    /**
     * Shows a confirmation prompt to allow the connection.
     */
    private void showConnectionConfirmation() {

        // Show views
        progressContainer.setVisibility( View.GONE );
        confirmationContainer.setVisibility( View.VISIBLE );
        confirmationTextView.setText( R.string.token_request_connection_confirmation );
        // The same OK and Cancel buttons serve all three prompts; each prompt replaces both
        // listeners, so OK always leads to the action of the prompt last shown.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState(STATE_REQUEST_TOKEN);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancellation();
            }
        });
    }

    /**
     * Shows a retry confirmation prompt to retry requesting app info.
     */
    private void showAppInfoRetryConfirmation() {

        // Show views
        progressContainer.setVisibility( View.GONE );
        confirmationContainer.setVisibility( View.VISIBLE );
        confirmationTextView.setText( R.string.token_request_app_info_retry_confirmation );
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState(STATE_REQUEST_APP_INFO);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancellation();
            }
        });
    }

    /**
     * Shows a retry confirmation prompt to retry requesting an app token.
     */
    private void showAppTokenRetryConfirmation() {

        // Show views
        progressContainer.setVisibility( View.GONE );
        confirmationContainer.setVisibility( View.VISIBLE );
        confirmationTextView.setText( R.string.token_request_app_token_retry_confirmation );
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState(STATE_REQUEST_TOKEN);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancellation();
            }
        });
    }

    /**
     * A null result or any status other than 200 leads to the app-info retry prompt. On 200 the
     * confirmation is shown whether or not the body parses.
     */
    private void onRequestAppInfoResult( ApiResult result ) {

        // Load information from the result, if available
        if( result==null ) {
            updateState(STATE_APP_INFO_ERROR);
            return;
        }
        if( result.getStatusCode()!=HttpURLConnection.HTTP_OK ) {
            Log.e(TAG, "onRequestAppInfoPostExecute() error " + result.getStatusCode());
            updateState(STATE_APP_INFO_ERROR);
            return;
        }

        Log.d(TAG, "onRequestAppInfoPostExecute() OK");
        parseAppInfo( result.getBody() );

        updateState(STATE_CONNECTION_CONFIRMATION);
    }

    private void onRequestAppTokenResult( ApiResult result ) {

        // Process the result, if available
        if( result==null ) {
            updateState(STATE_APP_TOKEN_ERROR);
        }
        else if( result.getStatusCode()==HttpURLConnection.HTTP_OK ) {
            // Only a 200 response finishes the activity with the token; any other status leads to
            // the token retry prompt, which can resend the same credentials.
            returnResult( result.getBody() );
        }
        else {
            Log.e(TAG, "onRequestAppTokenPostExecute() error " + result.getStatusCode());
            updateState(STATE_APP_TOKEN_ERROR);
        }
    }

    /**
     * Parses the app info JSON and loads any available info.
     * @param appInfoJson the app info as JSON
     */
    private void parseAppInfo( String appInfoJson ) {
        Log.d(TAG,"parseAppInfo()");

        try {
            JSONObject jsonObj = new JSONObject( appInfoJson );
            // optString with a null fallback leaves missing keys null, so updateViews keeps the
            // matching views hidden.
            appName = jsonObj.optString( "name", null );
            appDeveloperName = jsonObj.optString( "developer_name", null );
            String imageUrl = jsonObj.optString( "image_url", null );
            // Stored so that a recreation during the download can restart it from onCreate.
            appImageUrl = imageUrl;
            if( imageUrl!=null ) {
                new LoadAppImageAsyncTask(this,imageUrl).execute();
            }
        }
        catch( Exception e ) {
            // On a parse failure the fields keep whatever values were already set, and the
            // confirmation still follows in onRequestAppInfoResult.
            Log.e(TAG,"parseAppInfo() " + e.getClass().getName() + ": " + e.getMessage());
        }
    }

    /**
     * Loads an image from the specified URL.
     * @param imageUrl the URL of the image
     * @return the image bytes, or null if loading failed
     */
    static byte[] getImageBytes( String imageUrl ) {

        // Load the image
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Called on a background thread by LoadAppImageAsyncTask. It returns null on a malformed
        // URL or an IOException, and the finally block closes both streams on every path.
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new URL(imageUrl).openStream());
            byte[] buf = new byte[16384];
            int n = 0;
            // Copies 16 KB chunks until read returns -1 at end of stream; n is the count actually
            // read, so a short final chunk is written exactly.
            while (-1!=(n=inputStream.read(buf, 0, buf.length)))
            {
                outputStream.write(buf, 0, n);
            }
            return outputStream.toByteArray();
        }
        catch(MalformedURLException e) {
            Log.e(TAG,"getImageBytes() " + e.getClass().getName() + ": " + e.getMessage());
        }
        catch(IOException e) {
            Log.e(TAG,"getImageBytes() " + e.getClass().getName() + ": " + e.getMessage());
        }
        finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) {}
            }
            if( outputStream != null ) {
                try { outputStream.close(); } catch (IOException ignored) {}
            }
        }

        return null;
    }

    /**
     * Static nested classes reach the activity only through the explicit reference passed in,
     * which they use to register themselves and deliver results.
     */
    static class RequestAppInfoAsyncTask extends AsyncTask<Void, Void, ApiResult> {
        final ActivityRequestToken activity;
        private String clientId;

        public RequestAppInfoAsyncTask( ActivityRequestToken activity, String clientId ) {
            this.activity = activity;
            this.clientId = clientId;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread when execute is called, so the field is set
            // before onDestroy or onSaveInstanceState can look at it.
            activity.requestAppInfoTask = this;
        }

        @Override
        protected ApiResult doInBackground(Void... args) {
            // Runs off the main thread; its result, possibly null, goes to onRequestAppInfoResult.
            return GamingService.requestAppInfo( clientId );
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, getClass().getSimpleName() + ".onCancelled()");
            activity.requestAppInfoTask = null;
        }

        @Override
        protected void onPostExecute( ApiResult result ) {
            Log.d(TAG, getClass().getSimpleName() + ".onPostExecute()");
            // The field is cleared before the callback, which may start another task that
            // registers in its own field.
            activity.requestAppInfoTask = null;
            activity.onRequestAppInfoResult(result);
        }
    }

    static class RequestTokenAsyncTask extends AsyncTask<Void, Void, ApiResult> {
        final ActivityRequestToken activity;
        private String username;
        private String password;
        private String clientId;

        public RequestTokenAsyncTask( ActivityRequestToken activity, String username, String password, String clientId ) {
            this.activity = activity;
            this.username = username;
            this.password = password;
            this.clientId = clientId;
        }

        @Override
        protected void onPreExecute() {
            activity.requestTokenTask = this;
        }

        @Override
        protected ApiResult doInBackground(Void... args) {
            // Uses the credentials captured at construction, which are the activity's intent
            // extras.
            return GamingService.requestToken( username, password, clientId );
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, getClass().getSimpleName() + ".onCancelled()");
            activity.requestTokenTask = null;
        }

        @Override
        protected void onPostExecute( ApiResult result ) {
            Log.d(TAG, getClass().getSimpleName() + ".onPostExecute()");
            // The field is cleared before dispatch; a successful result finishes the activity
            // inside the callback.
            activity.requestTokenTask = null;
            activity.onRequestAppTokenResult(result);
        }
    }

    static class LoadAppImageAsyncTask extends AsyncTask<Void, Void, byte[]> {
        final ActivityRequestToken activity;
        private String imageUrl;

        LoadAppImageAsyncTask( ActivityRequestToken activity, String imageUrl ) {
            this.activity = activity;
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            activity.loadAppImageTask = this;
        }

        @Override
        protected byte[] doInBackground(Void... args) {
            return ActivityRequestToken.getImageBytes(imageUrl);
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, getClass().getSimpleName() + ".onCancelled()");
            activity.loadAppImageTask = null;
        }

        @Override
        protected void onPostExecute( byte[] imageBytes ) {
            Log.d(TAG, getClass().getSimpleName() + ".onPostExecute()");
            activity.loadAppImageTask = null;
            // The result is assigned even when null, replacing any earlier bytes. The views are
            // refreshed only for a non-null result, so a failed download leaves the image hidden.
            activity.appImageBytes = imageBytes;
            if( activity.appImageBytes!=null ) {
                activity.updateViews();
            }
        }
    }

}
