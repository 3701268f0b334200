/*
 * Reads the account's spam filter setting from the server in the background and shows it in the
 * spam filter checkbox of the settings activity. Before the work starts, the task stores itself in
 * the activity's getSpamFilterTask field and disables the checkbox. The background step sends a
 * GetSpamFilterRequest and reads the "spamFilterEnabled" flag from the JSON body. The result step
 * then clears the field and sets the checkbox state. The shared field lets the activity cancel a
 * running task in onDestroy, and onCancelled clears it too, so it is non-null only while the task
 * is running.
 */
package com.norverex.android.preferences;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;

import com.norverex.core.Logger;
import com.norverex.core.app.session.AppSession;
import com.norverex.core.protocol.api.ApiClient;
import com.norverex.core.protocol.api.ApiResponse;
import com.norverex.core.protocol.api.requests.GetSpamFilterRequest;

import org.json.JSONException;
import org.json.JSONObject;

class ActivitySettings$GetSpamFilterAsyncTask extends AsyncTask<Void, Void, Boolean>
{

    /**
     * Activity whose checkbox and task field this task updates; it is held by a strong reference
     * for the task's whole run.
     */
    final ActivitySettings activitySettings;

    protected Boolean doInBackground(Void aobj[])
    {
        return fetchSpamFilterState((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        applySpamFilterState(aBoolean);
    }

    ActivitySettings$GetSpamFilterAsyncTask(ActivitySettings activity)
    {
        super();
        activitySettings = activity;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // Registering the task here is what lets the activity's onDestroy find and cancel it.
        activitySettings.getSpamFilterTask = this;
        ((CheckBoxPreference)activitySettings.findPreference("spamFilterNorverexPref")).setEnabled(false);
    }

    /**
     * Runs on the background thread and returns null whenever the state is unknown: no client, a
     * null or failed response, a null body, unparsable JSON, or a body without the key. For
     * example, the body {"spamFilterEnabled":true} yields Boolean.TRUE, and {} yields null.
     */
    protected Boolean fetchSpamFilterState(Void...aavoid)
    {
        Boolean flag = null;
        GetSpamFilterRequest getaccs = new GetSpamFilterRequest();
        ApiClient palringoclient = AppSession.getInstance().getApiClient();
        if (palringoclient != null)
        {
            ApiResponse response = palringoclient.send(getaccs);
            if (response != null && response.isSuccess())
            {
                String s = response.getBody();
                if (s != null)
                {
                    try
                    {
                        org.json.JSONObject jsonobject = new JSONObject(s);
                        if (jsonobject.has("spamFilterEnabled"))
                        {
                            flag = Boolean.valueOf(jsonobject.getBoolean("spamFilterEnabled"));
                        }
                    }
                    catch (JSONException jsonexception)
                    {
                        Logger.error(ActivitySettings.TAG, getClass().getSimpleName() + ": " + jsonexception.getMessage());
                    }
                } else
                {
                    Logger.error(ActivitySettings.TAG, getClass().getSimpleName() + " null response");
                }
            } else
            {
                // The response may itself be null here, in which case the log shows "null".
                Logger.error(ActivitySettings.TAG, getClass().getSimpleName() + " error: " + response);
            }
        }
        return flag;
    }

    /**
     * A null result leaves the checkbox disabled and unchecked, so the user cannot toggle a
     * setting whose server value is unknown. FALSE enables it unchecked, and TRUE enables it
     * checked.
     */
    protected void applySpamFilterState(Boolean aboolean)
    {
        super.onPostExecute(aboolean);
        // The field is cleared first so that a later onDestroy does not try to cancel a task that
        // has already finished.
        activitySettings.getSpamFilterTask = null;
        Logger.debug(ActivitySettings.TAG, getClass().getSimpleName() + ".onPostExecute() SPAM filter: " + aboolean);
        CheckBoxPreference checkboxpreference = (CheckBoxPreference)activitySettings.findPreference("spamFilterNorverexPref");
        if (checkboxpreference != null)
        {
            checkboxpreference.setEnabled(aboolean != null);
            checkboxpreference.setChecked(aboolean != null && aboolean.booleanValue());
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // AsyncTask calls onCancelled instead of onPostExecute after cancellation, so the shared
        // field has to be cleared here as well.
        activitySettings.getSpamFilterTask = null;
    }
}
