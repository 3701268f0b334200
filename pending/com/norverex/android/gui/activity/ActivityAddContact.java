/*
 * An add-contact form with an email field and a message field; the OK button is handled by an
 * AddContactClickListener that receives this activity. Two static starters open the screen with a
 * USERNAME extra. onResume copies that extra into the email field once and then removes it. The
 * action bar's home/up button finishes the activity, and the screen reports navigation tab 4.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.core.Logger;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.contact.Contact;

public class ActivityAddContact extends BaseActivity3 {

    private static final String LOG_TAG = ActivityAddContact.class.getSimpleName();

    /**
     * The extra key written by startWithUsername and read and removed in onResume.
     */
    private static final String USERNAME = "USERNAME";

    /**
     * Filled from the USERNAME extra, so despite its name it may hold a numeric contact id or an
     * empty string.
     */
    EditText emailField;

    EditText messageField;

    @Override
    public int getNavigationTab() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.add_contact);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(StringRes.add_contact);

        emailField = (EditText) findViewById(IdRes.email_field);
        messageField = (EditText) findViewById(IdRes.message_field);

        // The OK click is handled entirely by the listener, which receives this activity so it can
        // read the fields.
        Button b = (Button) findViewById(IdRes.ButtonOk);
        OnClickListener l = new AddContactClickListener(this);
        b.setOnClickListener(l);
    }

    /**
     * There are three cases. A null contact still opens the screen, with an empty field, and logs
     * a warning. A group, or a contact already in the contact list, only logs a warning and opens
     * nothing. Any other contact opens with its id as text, e.g. id 1234 prefills "1234".
     */
    public static void startWithContact(Context context, ContactStore contact) {
        if (contact == null) {
            startWithUsername(context, "");
            Logger.warn(LOG_TAG, "something wrong");
        } else if (contact.isGroup() || ((Contact) contact).isInContactList()) {
            Logger.warn(LOG_TAG, "something wrong");
        } else {
            startWithUsername(context, String.valueOf(((Contact) contact).getId()));
        }
    }

    /**
     * The username is passed through unchanged, including an empty string.
     */
    public static void startWithUsername(Context context, String username) {
        Intent intent = new Intent(context, ActivityAddContact.class);
        intent.putExtra(ActivityAddContact.USERNAME, username);
        context.startActivity(intent);
    }
    
    @Override
    public boolean onOptionsItemSelected(
            final MenuItem item) {
        boolean result;

        // The up arrow enabled in onCreate simply finishes this screen, returning to whatever
        // started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // The passed value is applied once and then removed, so coming back to the screen keeps
        // anything the user typed.
        if (intent.hasExtra(USERNAME)) {
            emailField.setText(intent.getStringExtra(USERNAME));
            intent.removeExtra(USERNAME);
        }
    }
}
