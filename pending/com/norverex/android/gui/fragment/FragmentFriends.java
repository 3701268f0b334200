/*
 * Shows the user's private contacts in an expandable list with two presence sections, online at
 * index 0 and offline or invisible at index 1, each sorted by display name. The inner adapter
 * builds the sections from ContactListController, registers itself as observer of every contact it
 * lists, and receives contact list callbacks between onStart and onStop; each callback re-buckets
 * contacts, re-sorts and posts notifyDataSetChanged to the UI thread. A search action view
 * lowercases the typed text into mCurrentFilter and runs the adapter's Filter, which rebuilds the
 * sections from matching contacts while rows highlight the match. onResume registers the context
 * menu, recreates the avatar updater and refreshes the adapter, and onPause reverses the first
 * two; child clicks are passed to the hosting activity.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityAddContact;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.gui.util.MenuUtil;
import com.norverex.core.Log;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.controller.contactlist.ContactListListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.ContactableObserver;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The hosting activity must implement IOnContactableSelectedListener, which onAttach enforces;
 * mList and mListAdapter exist only after onCreateView.
 */
public class FragmentFriends extends SherlockFragment {
	protected static final String TAG = FragmentFriends.class.getSimpleName();
	
	private ExpandableListView mList;
	private ContactPresenceListAdapter mListAdapter;
	/**
	 * Contact whose long-press built the current context menu, kept because onContextItemSelected
	 * only receives a packed position, not the contact.
	 */
	private ContactData mContextMenuContactable;
	private IOnContactableSelectedListener mActivityCallbackListener;
	/**
	 * Null until the first onResume, which replaces it on every resume; rows bound while it is
	 * null get no avatar and only log a warning.
	 */
	private ActivityAvatarUpdater mAvatarUpdater = null;
	/**
	 * Lowercased search text, empty when no search is active; contactableUpdate skips updates and
	 * getChildView highlights matches while it is non-empty.
	 */
	private String mCurrentFilter = "";
	private boolean mDisplayMinimalMenu = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without the interface fails here at attach time instead of on the first child
		// click.
		try {
			mActivityCallbackListener = (IOnContactableSelectedListener)activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this flag onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        // The cast relies on mList being the only view registered for a context menu, which
        // onResume does.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        // Group headers produce no menu; only contact rows do.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
        	// getChild returns null for a position outside the sections, in which case no menu
        	// items are added.
        	mContextMenuContactable = (ContactData)mListAdapter.getChild(group, child);
        	if (mContextMenuContactable != null) {
        		MenuInflater mif = getActivity().getMenuInflater();
        		MenuUtil.buildContextMenu(mif, menu, mContextMenuContactable, null, null);
        	}
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {		
		// Without arguments the full menu is used.
		Bundle args = getArguments();
		if (args != null) {
			mDisplayMinimalMenu = args.getBoolean("display_minimal_menu", false);
		}
		
		if (mDisplayMinimalMenu) {
			inflater.inflate(R.menu.menu_friends_fragment_minimal, menu);
		}
		else {
			inflater.inflate(R.menu.menu_friends_fragment, menu);
		}
		
		View search = null;
		EditText legacySearchBox = null;
		// API 11 and later use the platform SearchView; older versions inflate a layout holding an
		// EditText, and both paths write the same lowercased filter.
		if (Build.VERSION.SDK_INT > 10) {
			SearchView searchView = new SearchView(getActivity());
			searchView.setIconifiedByDefault(false);
    		searchView.setQueryHint(getString(R.string.search_friends));
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
	            public boolean onQueryTextSubmit(String query) {
	            	String filterText =  query.toLowerCase();
					mCurrentFilter = filterText;
	            	mListAdapter.getFilter().filter(filterText);
	                // Submit and change are handled the same, so filtering follows every
	                // keystroke; returning false leaves default handling in place.
	                return false;
	            }
	            public boolean onQueryTextChange(String newText) {
	            	String filterText =  newText.toLowerCase();
					mCurrentFilter = filterText;
	            	mListAdapter.getFilter().filter(filterText);
	                return false;
	            }
	        });
			search = searchView;
    	}
		else {
			LayoutInflater li = getLayoutInflater(null);
			if (li != null) {
				LinearLayout mSearch = (LinearLayout)li.inflate(R.layout.collapsible_edittext, null);
				legacySearchBox = (EditText)mSearch.findViewById(R.id.edit_text_search);
				legacySearchBox.setHint(getString(R.string.search_friends));
				legacySearchBox.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						String filterText =  s.toString().toLowerCase();
						mCurrentFilter = filterText;
		            	mListAdapter.getFilter().filter(filterText);
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					public void afterTextChanged(Editable s) {
					}
		        });
				ImageButton searchButton = (ImageButton)mSearch.findViewById(R.id.button_search);
				// The search button is disabled because the text watcher already filters on every
				// change.
				searchButton.setEnabled(false);
    			search = mSearch;
			}
		}
		final MenuItem searchItem = menu.findItem(R.id.menu_search);
		searchItem.setActionView(search);
		// The collapse flag lets the action view fold back to an icon, which fires the collapse
		// handlers below.
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		if (legacySearchBox != null) {
			final EditText searchBox = legacySearchBox;
			searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true;
				}
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					// On collapse the keyboard is hidden and the text cleared; the empty text
					// reaches onTextChanged, resetting mCurrentFilter and refilling the list with
					// all contacts.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
					searchBox.setText("");
					searchBox.clearFocus();
					mList.requestFocus();
					return true;
				}
			});
    	}
		else {
			final SearchView searchBox = (SearchView)search;
			searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true;
				}
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					// Clearing the query resets the filter through the text listener above, so
					// collapsing restores the full list.
					searchBox.setQuery("", true);
					return true;
				}
			});
    	}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		// The list and the empty-state text both fill the layout; setEmptyView shows only one of
		// them at a time.
		LinearLayout mainView = new LinearLayout(getActivity());
		
		mList = new ExpandableListView(getActivity());
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
		mList.setChildDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
		mList.setDividerHeight(1);		
		final int groupIndicatorId = ThemeManager.getThemeAttr(R.attr.listGroupIndicator, getActivity());
		mList.setGroupIndicator(getResources().getDrawable(groupIndicatorId));
		mList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The adapter constructor already runs refresh and reads the activity's resources, so the
		// adapter is built here, once the fragment is attached.
		mList.setAdapter(mListAdapter = new ContactPresenceListAdapter());
		
		mainView.addView(mList);

		TextView tv = new TextView(getActivity());
		tv.setTextAppearance(getActivity(), R.style.SubText_Large);
		tv.setText(R.string.no_friends);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainView.addView(tv);
		mList.setEmptyView(tv);
		
		// Only the online section starts expanded.
		mList.expandGroup(0);
		
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Contactable c = (Contactable)mListAdapter.getChild(groupPosition, childPosition);
				if (c != null) {
					Log.d(TAG, "Chat selected for contactable '" + c.getDisplayName() + "'");
					mActivityCallbackListener.onContactableSelected(c);
				}
				return true;
			}	
			
		});
		
		return mainView;
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info;
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		// Items whose menu info is not from an expandable list, or that come from a group header,
		// are passed on unhandled.
		if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
			info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
			if (ExpandableListView.getPackedPositionType(info.packedPosition) == 
					ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				// Acts on the contact stored when the menu was built, not on anything read from
				// the item.
				MenuUtil.handleContextMenuAction(getActivity(), item.getItemId(), mContextMenuContactable, null, 
						((ActivityFragmentBase)getActivity()).getUiHandler());
			}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int menuId = item.getItemId();
		boolean result = false;
		// Only the add-contact item is handled here; every other id goes to the superclass.
		if (menuId == R.id.menu_contact_add) {
	        Intent intent = new Intent(getActivity(), ActivityAddContact.class);
	        startActivity(intent);
	        result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if (mAvatarUpdater != null) {
			mAvatarUpdater.onActivityPause();
		}
		// Mirrors the registration done in onResume.
		unregisterForContextMenu(mList);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAvatarUpdater != null) {
			mAvatarUpdater.onActivityDestory();
			mAvatarUpdater = null;
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Registration lasts until onStop, which also drops the per-contact observer registrations
		// made by refresh and publishResults.
		ContactListController.getInstance().addContactListener(mListAdapter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Detach the adapter as contact listener and as contact observer
		ContactListController.getInstance().removeContactListener(mListAdapter);
        ContactListController.getInstance().removeContactObserver(mListAdapter);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The previous updater is released before a new one is made; refresh then rebinds every
		// row with the new updater.
		registerForContextMenu(mList);
		// A new updater is created on every resume, before refresh, so rows bound during refresh
		// have an updater. The previous one is released first.
		if (mAvatarUpdater != null) {
			mAvatarUpdater.onActivityDestory();
		}
		mAvatarUpdater =  new ActivityAvatarUpdater(getActivity());
		mListAdapter.refresh();
	}
	
	/**
	 * Adapter, contact list listener, contact observer and filter in one; group index picks both
	 * the title in mPresence and the contact vector in mContactDatas.
	 */
	public class ContactPresenceListAdapter extends BaseExpandableListAdapter implements ContactListListener, ContactableObserver, Filterable {

		/**
		 * Group titles; its length of two is the group count.
		 */
		private String[] mPresence;
		private Vector<Vector<ContactData>> mContactDatas; //0 : Online friends   1: Offline friends
		/**
		 * Header padding in pixels, computed from 8dp and 36dp; at a density of 2.0 that is 16 and
		 * 72 pixels.
		 */
		private int mGeneralPadding;
		private int mLeftPadding;
		private int mAvatarSize;
		public ContactPresenceListAdapter() {
			mContactDatas = new Vector<Vector<ContactData>>();
			// Titles are uppercased on API 14 and later.
			if (Build.VERSION.SDK_INT > 13) {
				mPresence = new String[] {getString(R.string.online).toUpperCase(),getString(R.string.offline).toUpperCase()};
			}
			else {
				mPresence = new String[] {getString(R.string.online), getString(R.string.offline)};
			}
			// Both sections must exist before refresh, which clears indexes 0 and 1.
			mContactDatas.add(new Vector<ContactData>());
			mContactDatas.add(new Vector<ContactData>());
			refresh();
			mGeneralPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, FragmentFriends.this.getActivity().getResources().getDisplayMetrics());
			mLeftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, FragmentFriends.this.getActivity().getResources().getDisplayMetrics());
			mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);
		}
		
		@Override
		public void allContactsRemoved() {
		}

		@Override
		public void contactableUpdate(Contactable contactable) {
			// Updates are ignored while a search filter is active
			if (mCurrentFilter.length() == 0){
				// A status change moves the contact between sections, for example from online to
				// offline, before the list is sorted again.
				final ContactData contactData = (ContactData)contactable;
				// Sorting, which holds the mContactDatas lock, and the change notification are
				// both posted to the UI thread.
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						sortContactIntoSection(contactData);
						sort();
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void contactJoined(ContactData storedContact, GroupData storedGroup) {
			// Only contacts without a group are shown; sorting runs on the calling thread and only
			// the notification is posted to the UI thread.
			if (storedGroup == null) {
				sortContactIntoSection(storedContact);
				sort();
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void contactListUpdated(Vector contactDatas, GroupData group) {
			// Same handling as contactsReceived: only group-less updates are bucketed, then one
			// sort and one posted notification cover the whole batch.
			if (group == null) {
				for (ContactData c : ((Vector<ContactData>)contactDatas)) {
					sortContactIntoSection(c);
				}
				sort();
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void contactRemoved(ContactData data, GroupData group) {
			if (group == null) {
			    // Removes the contact from both sections, since it may sit in either.
			    removeContact(data);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
			}
		}

		@Override
		public void contactsReceived(Vector contactDatas, GroupData group) {
			if (group == null) {
				for (ContactData c : ((Vector<ContactData>)contactDatas)) {
					sortContactIntoSection(c);
				}
				sort();
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void invitingContactReceived(ContactData contact, String message) {
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null instead of throwing when a position is outside the sections; callers
			// check for null.
			try {
				Vector<ContactData> data = mContactDatas.get(groupPosition);
				return data.get(childPosition);
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.w(TAG, "Friend doesn't exist at "+groupPosition+" "+childPosition);
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is the position within its group, so the same id recurs in both groups.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mContactDatas.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				Activity a = getActivity();
				// With no activity attached no row can be inflated and null is returned.
				if (a == null) { 
					return null; 
				}
				final LayoutInflater lif = a.getLayoutInflater();
				convertView = lif.inflate(R.layout.info_item_3lines_info_boxes, null);
			}
			
			final ThreeLineInfoBox infobox = (ThreeLineInfoBox)convertView.findViewById(R.id.threeLineInfoBox);
			// Recycled rows are blanked first so data from a previous contact does not remain.
			infobox.blankInfoBoxes();
			
			ContactData c = null;
			try {
				// A missing contact leaves c null, and the blanked row is returned as is.
				c = mContactDatas.get(groupPosition).get(childPosition);
			}
			catch (IndexOutOfBoundsException e){ 
				Log.w(TAG, "Missing contact @ "+groupPosition+":"+childPosition+" bridge off?");
			}
			
			if (c != null) {
				convertView.setTag(c);
				infobox.setInfoBoxContactContactable(c);
				if (mCurrentFilter.length() != 0) {
					String contactName = c.getDisplayName();
					TextView t = (TextView)convertView.findViewById(R.id.TextFirstLine);
					// Both sides are lowercase, so filter "an" on "Jane" gives start 1 and
					// highlights characters 1 to 3; only the first occurrence is marked.
					int startPos = contactName.toLowerCase().indexOf(mCurrentFilter, 0);
					if (startPos != -1) {
						Spannable spannable = (Spannable)t.getText();
						Resources r = getResources();
						spannable.setSpan(new BackgroundColorSpan(r.getColor(R.color.text_match_highlight)),
	        		 			 	  		  startPos,
	        		 			 	  		  mCurrentFilter.length() + startPos, 
	        		 			 	  		  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				ListImage listImage = (ListImage)convertView.findViewById(R.id.list_image);
				listImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				if (mAvatarUpdater != null) {
					mAvatarUpdater.bindView(listImage, mAvatarSize, c, 14);
				} else {
					Log.w(TAG, "Avatar updater is null!!!");
				}
			}

			return convertView;
		}

		/**
		 * Created on the first getFilter call and reused afterwards.
		 */
		private Filter filter;
		
		@Override
		public Filter getFilter() {
			if (filter != null) { return filter; }
			return filter = new Filter() {
				@Override
				protected Filter.FilterResults performFiltering(CharSequence constraint) {
					Vector<ContactData> contactDataVector = new Vector<ContactData>();
					Filter.FilterResults retrival = new FilterResults();
					retrival.values = contactDataVector;
					Vector<ContactData> contacts = ContactListController.getInstance().getPrivateContacts();
					// With no contact list an empty result is returned, which empties both
					// sections.
					if (contacts == null) {
						return retrival;
					}
					for (ContactData c : contacts) {		
						String name = c.getDisplayName().toLowerCase();
						String match = constraint.toString();
						if (match.length() == 0 || name.contains(match)) {
							contactDataVector.add(c);
						}
					}
					return retrival;
				}
				@Override
		        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
					// Runs on the UI thread; the sections are cleared, then every match is
					// re-observed and re-bucketed by its status before one sort and notification.
					synchronized(mContactDatas) {
						mContactDatas.get(0).clear();
						mContactDatas.get(1).clear();
					}
					Vector<ContactData> contacts = (Vector<ContactData>)results.values;
					for (ContactData contactData : contacts) {
	    				ContactListController.getInstance().addContactObserver(contactData, mListAdapter);
	    				sortContactIntoSection(contactData);
					}
					sort();
					notifyDataSetChanged();
				}
			};
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return mPresence[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return mPresence.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The header row is built in code: a left-aligned title and a right-aligned count,
			// each with weight 1 so they split the width evenly.
			if (convertView == null) {
				LinearLayout view = new LinearLayout(getActivity());
		        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		        view.setLayoutParams(params);
		        
		        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.MATCH_PARENT, 1);
		        TextView titleText = new TextView(getActivity());
		        titleText.setId(android.R.id.text1);
		        titleText.setLayoutParams(textParams);
		        titleText.setGravity(Gravity.LEFT);
		        titleText.setTextSize(11);
		        view.addView(titleText);
		        
		        TextView countText = new TextView(getActivity());
		        countText.setId(android.R.id.text2);
		        countText.setLayoutParams(textParams);
		        countText.setTextSize(11);
		        countText.setGravity(Gravity.RIGHT);
		        view.addView(countText);

		        view.setPadding(mLeftPadding, mGeneralPadding, mGeneralPadding, mGeneralPadding);
		        
		        convertView = view;
			}
			
			TextView textView = (TextView)convertView.findViewById(android.R.id.text1);
			textView.setText(mPresence[groupPosition]);

			// One contact uses the singular string; any other count, including 0, is formatted
			// into the plural string, for example 5.
			final int friendsCount = mContactDatas.get(groupPosition).size();
			String friendsText;
			if (friendsCount == 1) {
				friendsText = getString(R.string.one_friend);
			}
			else {
				friendsText = String.format(getString(R.string.x_friends), friendsCount);
			}
			
			TextView countText = (TextView)convertView.findViewById(android.R.id.text2);
			if (Build.VERSION.SDK_INT > 13) {
				friendsText = friendsText.toUpperCase();		
			}
			countText.setText(friendsText);
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		/**
		 * Rebuilds both sections from the controller's private contacts, observing each one; its
		 * callers, the constructor and onResume, run on the UI thread, so it notifies directly.
		 */
		public void refresh() {
			synchronized(mContactDatas) {
				mContactDatas.get(0).clear();
				mContactDatas.get(1).clear();
			}
			
			Vector<ContactData> contacts = ContactListController.getInstance().getPrivateContacts();
			if (contacts != null) {
				for (ContactData contactData : contacts) {
                    ContactListController.getInstance().addContactObserver(contactData, this);
                    sortContactIntoSection(contactData);
				}
			}
            
			sort();
			notifyDataSetChanged();
		}
		
		/**
		 * Sorts each section by display name ignoring case, so "alice" comes before "Bob".
		 */
		private void sort() {
			synchronized(mContactDatas) {
				for (Vector<ContactData> v:mContactDatas) {
					Collections.sort(v, new Comparator<ContactData>() {
						@Override
						public int compare(ContactData lhs, ContactData rhs) {
							String name1 = lhs.getDisplayName();
							String name2 = rhs.getDisplayName();
							// Case-insensitive ordering by display name
							return name1.compareToIgnoreCase(name2);
						}
					});
				}
			}
		}
		
		private void removeContact(ContactData c) {
			synchronized(mContactDatas) {
				for (Vector<ContactData> v:mContactDatas) {
					v.remove(c);
				}
			}
		}
		
		/**
		 * Offline and invisible contacts go to section 1, any other status to section 0; the
		 * contains check prevents duplicates and the removal from the other section moves a
		 * contact whose status changed, for example from 0 to 1 when it turns invisible.
		 */
		private void sortContactIntoSection(ContactData c) {
			synchronized(mContactDatas) {
				if (c.getOnlineStatus().equals(OnlineConstants.STATUS_OFFLINE) || 
						c.getOnlineStatus().equals(OnlineConstants.STATUS_INVISIBLE)){
				    if (!mContactDatas.get(1).contains(c)) {
  					    mContactDatas.get(1).add(c);
  				    }
					mContactDatas.get(0).remove(c);
				}
				else {
				    if (!mContactDatas.get(0).contains(c)) {
    					mContactDatas.get(0).add(c);
				    }
					mContactDatas.get(1).remove(c);
				}
			}
		}

		/**
		 * Unlike getChild, this throws when the position is out of range.
		 */
		public ContactData getItem(int group, int pos) {
			return mContactDatas.get(group).get(pos);
		}
	}
}
