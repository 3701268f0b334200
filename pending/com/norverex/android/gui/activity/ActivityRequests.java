/*
 * Lists contact requests on ViewPager pages under a title indicator. The visible page's index is
 * used as the request type to fetch that page's list adapter from RequestsPagerAdapter. A long
 * press offers accept, decline or open profile. Accepting or declining sends the response through
 * ContactController, removes the contact from that page's list, and closes the activity once the
 * list is empty. The AvatarPanel helper is created in onCreate and follows the pause, resume and
 * destroy callbacks.
 */
package com.norverex.android.gui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.ActionBar;
import com.norverex.core.Logger;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.model.contact.Contact;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.MenuRes;
import com.norverex.android.StringRes;
import com.norverex.android.gui.image.AvatarPanel;
import com.viewpagerindicator.TitlePageIndicator;

public class ActivityRequests extends BasicActivity
{
	private static final String TAG = ActivityRequests.class.getSimpleName();

	private RequestsPagerAdapter pagerAdapter;
	ViewPager viewPager;
	private TitlePageIndicator pageIndicator;
	AvatarPanel helper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(StringRes.requests);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		setContentView(LayoutRes.activity_requests);

		viewPager = (ViewPager) findViewById(IdRes.view_pager);
		pageIndicator = (TitlePageIndicator) findViewById(IdRes.page_indicator);

		pagerAdapter = new RequestsPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);

		helper = AvatarPanel.create(this);
	}

	@Override
	public int getActivityType()
	{
		return 4;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean handled = false;

		// Only context menus from adapter views are handled here; any other menu goes to the
		// superclass.
		if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)
		{
			// We don't get the full item passed with the MenuInfo,
			// but we do get the position in the list.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			int position = menuInfo.position;

			// The visible page index doubles as the request type, so the action applies to
			// whichever page is on screen.
			int requestType = viewPager.getCurrentItem();

			ContactController contactController = ContactController.getInstance();

			// So, from here, try to get the correct adapter and get/remove the
			// position
			// specified.

			RequestsListFragmentAdapter adapter = (RequestsListFragmentAdapter) pagerAdapter.getListAdapter(requestType);

			// The position from the menu info indexes into that page's adapter.
			Contact contact = (Contact) adapter.getItem(position);

			Logger.info(TAG, "Context action called on: " + contact.getDisplayName() + ", Menu ID: " + item.getItemId());

			// Work out what was selected.
			if (item.getItemId() == IdRes.menu_accept_contact)
			{
				// Contacts already processed are skipped, so a response is not sent a second time.
				if (!contact.isProcessed())
				{
					contactController.respondToRequest(contact, true);
					adapter.removeContact(contact);
					// The adapter is notified so the list redraws without the removed contact.
					adapter.notifyDataSetChanged();
					// Are we out of contacts?
					if (adapter.getCount() == 0)
					{
						// Only the current page's count is checked before closing.
						finish();
					}
				}
			}
			else if (item.getItemId() == IdRes.menu_decline_contact)
			{
				if (!contact.isProcessed())
				{
					contactController.respondToRequest(contact, false);
					adapter.removeContact(contact);
					adapter.notifyDataSetChanged();
					// Are we out of contacts?
					if (adapter.getCount() == 0)
					{
						finish();
					}
				}
			}
			else if (item.getItemId() == IdRes.menu_contact_properties)
			{
				// Launch properties activity for this contact.
				ActivityProfileContact.startForContact(this, contact);
			}

			// Any item from an adapter context menu counts as handled, including ids not matched
			// above.
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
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

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// The same menu is inflated for every view registered for context menus, using the
		// platform inflater to match the platform MenuItem handled in onContextItemSelected.
		getMenuInflater().inflate(MenuRes.context_menu_awaiting_contact, menu);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The helper is released and nulled, so the null checks in the pause and resume callbacks
		// skip it afterwards.
		if (helper != null)
		{
			helper.destroy();
			helper = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (helper != null)
		{
			helper.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (helper != null)
		{
			helper.resume(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
