/*
 * Sends the user's new spam filter choice to the server in the background and puts the checkbox
 * back if the request fails. Before sending, the task stores itself in the activity's
 * setSpamFilterTask field and disables the checkbox so the choice cannot change mid-request. The
 * result step clears that field and enables the checkbox again. onCancelled also clears the field,
 * so onDestroy only ever sees a task that is still running.
 */
package com.norverex.android.preferences;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;

import com.norverex.core.Logger;
import com.norverex.core.app.session.AppSession;
import com.norverex.core.protocol.api.ApiClient;
import com.norverex.core.protocol.api.ApiResponse;
import com.norverex.core.protocol.api.requests.SetSpamFilterRequest;

class ActivitySettings$SetSpamFilterAsyncTask extends AsyncTask<Void, Void, Boolean>
{

    final ActivitySettings activitySettings;
    /**
     * Requested state sent to the server; it is also used to work out the state to restore on
     * failure.
     */
    private boolean enabled;

    protected Boolean doInBackground(Void aobj[])
    {
        return sendSpamFilterState((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        applySpamFilterResult(aBoolean);
    }

    public ActivitySettings$SetSpamFilterAsyncTask(ActivitySettings activitysettings, boolean flag)
    {
        super();
        activitySettings = activitysettings;
        enabled = flag;
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        activitySettings.setSpamFilterTask = this;
        ((CheckBoxPreference)activitySettings.findPreference("spamFilterNorverexPref")).setEnabled(false);
    }

    protected Boolean sendSpamFilterState(Void...aavoid)
    {
        // Starts false, so a missing client also counts as a failure, even though nothing is
        // logged in that case.
        boolean flag = false;
        SetSpamFilterRequest accs = new SetSpamFilterRequest(enabled);
        ApiClient palringoclient = AppSession.getInstance().getApiClient();
        if (palringoclient != null)
        {
            ApiResponse response = palringoclient.send(accs);
            if (response != null && response.isSuccess())
            {
                flag = true;
            } else
            {
                Logger.error(ActivitySettings.TAG, getClass().getSimpleName() + " error: " + response);
            }
        }
        // The result is never null, which the result step relies on when it unboxes the value.
        return Boolean.valueOf(flag);
    }

    protected void applySpamFilterResult(Boolean aboolean)
    {
        super.onPostExecute(aboolean);
        activitySettings.setSpamFilterTask = null;
        Logger.debug(ActivitySettings.TAG, getClass().getSimpleName() + ".onPostExecute() Success: " + aboolean);
        CheckBoxPreference checkboxpreference = (CheckBoxPreference)activitySettings.findPreference("spamFilterNorverexPref");
        if (checkboxpreference != null)
        {
            checkboxpreference.setEnabled(true);
            // Only on failure is the checkbox reverted, to the opposite of the requested value.
            // For example, a user checks the box (enabled = true), the request fails, and the box
            // is unchecked again.
            if (!aboolean.booleanValue())
            {
                checkboxpreference.setChecked(!enabled);
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // onPostExecute does not run for a cancelled task, so the shared field is cleared here.
        activitySettings.setSpamFilterTask = null;
    }
}
