/*
 * Shows a contact's profile by hosting a ContactProfileFragment, which gets the contact id as its
 * CONTACT_ID argument. The id comes either from the CONTACT_ID extra set by the static start
 * helpers, or from a link whose path has the form /profile/<id>. On a fresh start, a link without
 * a valid id finishes the activity, while a missing extra throws. When restored from saved state,
 * nothing is parsed and the fragment manager brings back the earlier fragment.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.Logger;
import com.norverex.core.model.contact.Contact;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.gui.fragment.ContactProfileFragment;

import java.security.InvalidParameterException;

public class ActivityProfileContact extends com.norverex.android.gui.activity.BaseActivity
{
	private static final String TAG = ActivityProfileContact.class.getSimpleName();

	/**
	 * The id is passed unchecked; a value of -1 makes onCreate throw.
	 */
	public static void startForContactId(Context context, long contactId)
	{
		Logger.info(TAG, "startActivity(...): Called.");
		Intent intent = new Intent(context, ActivityProfileContact.class);
		intent.putExtra("CONTACT_ID", contactId);
		context.startActivity(intent);
	}

	public static void startForContact(Context context, Contact contact)
	{
		// A null contact only logs a warning, and nothing is launched.
		if (contact != null)
		{
			Logger.info(TAG, "startActivity(...): Called.");
			Intent intent = new Intent(context, ActivityProfileContact.class);
			intent.putExtra("CONTACT_ID", contact.getId());
			context.startActivity(intent);
		}
		else
		{
			Logger.warn(TAG, "Attempted to start profile of null contact.");
		}
	}

	@Override
	public int getActivityType()
	{
		return 4;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_profile_contact);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(StringRes.contact_profile);

		long contactId = -1;

		// The id is only worked out on first creation; a restored activity skips all of it.
		if (savedInstanceState == null)
		{
			Bundle args = new Bundle();

			// Work out the contact id, either from the extras or from the URI.

			// First assume it's in the extras.
			Uri uri = getIntent().getData();

			if (uri == null)
			{
				Bundle extras = getIntent().getExtras();
				contactId = extras.getLong("CONTACT_ID", -1);

				if (contactId == -1)
				{
					// An id of -1 throws an unchecked exception out of onCreate.
					throw new InvalidParameterException("Must supply contact ID in intent extras!!!");
				}
			}
			else
			{
				// We have a URI which implies this is thanks to a custom
				// scheme.
				String path = uri.getPath();
				// For example, "/profile/42": the prefix is 9 characters, so the substring from
				// index 9 is "42", which parses to 42.
				if (path != null && path.startsWith("/profile/"))
				{
					int endingIndex = "/profile/".length();

					// A bare "/profile/" has nothing after the prefix, so the id stays -1 and the
					// activity finishes below.
					if (endingIndex > -1 && endingIndex < path.length())
					{
						try
						{
							contactId = Long.parseLong(path.substring(endingIndex, path.length()));
						}
						catch (NumberFormatException e)
						{
							Logger.error(TAG, "Error extacting contact id from: " + path);
							// Non-numeric text such as "/profile/abc" ends here with -1, which
							// finishes the activity.
							contactId = -1;
						}
					}

					if (contactId == -1)
					{
						Logger.warn(TAG, "Value doesn't appear to contain a contact id: " + path);
						finish();
						return;
					}
					args.putLong("CONTACT_ID", contactId);
				}
				else
				{
					Logger.warn(TAG, "Value doesn't appear to contain a contact id: " + path);
					finish();
					return;
				}
			}
		}

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, so no duplicate is added.
		if (savedInstanceState == null)
		{
			ContactProfileFragment fragmentContactProfile = new ContactProfileFragment();
			Bundle args = new Bundle();
			args.putLong("CONTACT_ID", contactId);
			fragmentContactProfile.setArguments(args);

			// Initially create and add the fragment which contains the real
			// contact fragment.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(IdRes.fragment_contact_profile_container, fragmentContactProfile);
			fragmentTransaction.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		if (item.getItemId() == android.R.id.home)
		{
			finish();
			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
