/*
 * Shows one discovery category of groups as a list that loads one page at a time. onCreate reads
 * the category from the arguments and builds an empty adapter. onCreateView builds a spinner, the
 * list, a "no results" text and a clickable footer. onResume starts the first search when nothing
 * has been requested yet. search asks DiscoveryController for the next page at offset
 * mCurrentResults and passes this fragment as listener; onDiscoveryResults then posts to the UI
 * thread, either appending the page and updating the footer or undoing the offset on failure.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.activity.ActivityProfileGroup;
import com.norverex.android.gui.factory.DialogFactory;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.storage.ContactableCache;
import com.norverex.core.controller.DiscoveryController;
import com.norverex.core.controller.DiscoveryControllerBase;
import com.norverex.core.controller.group.GroupListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

public class FragmentGroupCategory extends SherlockFragment implements DiscoveryControllerBase.DiscoveryListener {
	protected static final String TAG = FragmentGroupCategory.class.getSimpleName();

	/**
	 * Page size used both for the first load in onResume and for each footer tap.
	 */
	public final int RESULT_FETCH_NUM = 20;
	private ListView mList;
	private View mLoading;
	private ContactListAdapter mContactListAdapter;
	private TextView mEmptyListView;
	private int mCategory;
	private View mListFooter;
	private TextView mListFooterTextView;
	/**
	 * Offset of the next page to request; search advances it before results arrive, and the
	 * failure path takes it back down, so zero means no request is outstanding or delivered.
	 */
	public int mCurrentResults = 0;
	/**
	 * Size of the latest request, kept so a failed response can subtract exactly that amount from
	 * mCurrentResults.
	 */
	private int mLastRequestCount = 0;
	/**
	 * Footer text saved before it is replaced by the searching message, so a failed request can
	 * put it back.
	 */
	private CharSequence mFooterTextBeforeSearch;
	private ActivityAvatarUpdater mAvatarUpdater;

	/**
	 * Listener callbacks may arrive off the UI thread, so the dialog is built and shown inside
	 * runOnUiThread; the host activity must be an ActivityFragmentBase for the cast to succeed.
	 */
	public void joiningPasswordProtectedGroup(final String groupName)
	{		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = DialogFactory.createJoinGroupDialog(getActivity(), true, true, groupName);
				((ActivityFragmentBase)getActivity()).getUiHandler().showCustomDialogue(dialog);
			}
		});
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getArguments();
		if (extras != null) {
			mCategory = extras.getInt("GROUP_CATEGORY", -1);
		}

		// Only a bundle lacking the key yields -1; with no arguments at all mCategory keeps its
		// field default of 0 and no exception is thrown.
		if (mCategory == -1) { 
			throw new IllegalArgumentException("No category detected. Bailed!!!");
		}

		mAvatarUpdater = ActivityAvatarUpdater.createDefaultAvatarUpdater(getActivity());
		final ContactData[] contacts = new ContactData[0];
		mContactListAdapter = new ContactListAdapter(getActivity(), contacts);
		// Automatic notification is off so the per-item add calls in onDiscoveryResults do not
		// each refresh the list; that method calls notifyDataSetChanged once after the loop.
		mContactListAdapter.setNotifyOnChange(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mAvatarUpdater.onActivityDestory();
		mAvatarUpdater = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		mAvatarUpdater.onActivityPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The spinner is the only visible child at first; the list and empty text stay GONE until
		// a response arrives.
		LinearLayout mainView = new LinearLayout(getActivity());
		mainView.setGravity(Gravity.CENTER);
		mLoading = new ProgressBar(getActivity());
		mainView.addView(mLoading);
		
		mList = new ListView(getActivity());
		mList.setTextFilterEnabled(true);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setFadingEdgeLength(0);
		mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
		mList.setDividerHeight(1);
		registerForContextMenu(mList);
		mList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainView.addView(mList);
		mList.setVisibility(View.GONE);

		mEmptyListView = new TextView(getActivity());
		mEmptyListView.setTextAppearance(getActivity(), R.style.SubText_Large);
		mEmptyListView.setText(R.string.no_results);
		mEmptyListView.setGravity(Gravity.CENTER);
		mEmptyListView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainView.addView(mEmptyListView);

		// The list is given as parent only for layout parameters; the footer is attached by
		// addFooterView below.
		mListFooter = getActivity().getLayoutInflater().inflate(R.layout.footer_textview, mList, false);
		mListFooterTextView = (TextView) mListFooter.findViewById(R.id.textView1);

		mList.addFooterView(mListFooter);
		mList.setFooterDividersEnabled(true);

		mListFooter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Requests the next page; setFooterEnabled(false) inside search keeps the footer
				// from starting a second request while one is pending.
				search(RESULT_FETCH_NUM);
			}
		});
		
		mEmptyListView.setVisibility(View.GONE);
								
		mList.setAdapter(mContactListAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every adapter item is cast to GroupData, so results are expected to be groups.
				GroupData g = (GroupData) mContactListAdapter.getItem(position);
				ActivityProfileGroup.startActivity(getActivity(), g);
			}
		});

		return mainView;
	}

	public void search(int numOfResults) {
		mFooterTextBeforeSearch = mListFooterTextView.getText();
		mLastRequestCount = numOfResults;
		mListFooterTextView.setText(R.string.searching);
		setFooterEnabled(false);
		// -200 selects the popular groups listing
		if (mCategory == -200) {
			DiscoveryController.getInstance().searchPopular(mCurrentResults, numOfResults, this);
		}
		else {
			DiscoveryController.getInstance().searchCategory(mCategory, mCurrentResults, numOfResults, this);
		}
		// Example: the first call at offset 0 asks for 20 results and leaves the offset at 20, so
		// the next footer tap asks for results starting at 20.
		mCurrentResults += numOfResults;
	}

	@Override
	public void onDiscoveryResults(final Vector results, final int matches) {
		// A null vector is the failure signal; the spinner is still hidden so the list becomes
		// visible.
		if (results == null) {
			Log.w(TAG, "Failed to get any results.");
			final Activity failedActivity = getActivity();
			if (failedActivity != null) {
				failedActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page was not delivered, so the offset goes back and the footer can ask again.
						mCurrentResults -= mLastRequestCount;
						mListFooterTextView.setText(mFooterTextBeforeSearch);
						setFooterEnabled(true);
						mLoading.setVisibility(View.GONE);
						mList.setVisibility(View.VISIBLE);
					}
				});
			}
			return;
		} else {
			Log.d(TAG, "Results recieved: " + results.size());
			final Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mContactListAdapter != null) {
							// Null entries are skipped; each other result is appended and also
							// stored in ContactableCache.
							for (int i = 0; i < results.size(); i++) {
								Log.d(TAG, String.valueOf(results.elementAt(i)));
								Contactable contact = (Contactable) results.elementAt(i);
								if (contact != null) {
									mContactListAdapter.add(contact);
									ContactableCache.getInstance().addOrUpdate(contact);
								}
							}
							
							// Example: with 45 matches and 20 loaded, the footer offers 25 more
							// and stays enabled; once 45 are loaded it shows the no-more message
							// and is disabled.
							if(matches > mContactListAdapter.getCount())
							{
								int matchesLeft = matches - mContactListAdapter.getCount(); 
								mListFooterTextView.setText(String.format(activity.getString(R.string.more_results), matchesLeft));									
								setFooterEnabled(true);
							}
							else {
								mListFooterTextView.setText(R.string.no_more_results);
								setFooterEnabled(false);
							}
							mContactListAdapter.notifyDataSetChanged();
						}
						mLoading.setVisibility(View.GONE);
						mList.setVisibility(View.VISIBLE);
						// The empty view is attached only after a successful response, so "no
						// results" never shows while loading; setEmptyView hides it again whenever
						// the adapter has items.
						mEmptyListView.setVisibility(View.VISIBLE);
						mList.setEmptyView(mEmptyListView);
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs only while nothing has been requested or delivered; a failed first request rolls
		// the offset back to zero, so the next resume tries again.
		if (mCurrentResults == 0) {
			search(RESULT_FETCH_NUM);
		}
	}

	/**
	 * Both the footer and its text view are toggled so the text's disabled appearance matches the
	 * footer's clickability.
	 */
	private void setFooterEnabled(boolean isEnabled) {
		Log.d(TAG, "setFooterEnabled:" + isEnabled);
		mListFooter.setEnabled(isEnabled);
		mListFooter.setFocusable(isEnabled);
		mListFooterTextView.setEnabled(isEnabled);
		mListFooterTextView.setFocusable(isEnabled);
	}

	/**
	 * Backs the list with a LinkedList copy of the array, because the fixed-size list from
	 * Arrays.asList would reject add; of the GroupListener callbacks only protectedGroupJoined
	 * does anything.
	 */
	public class ContactListAdapter extends ArrayAdapter<Contactable> implements GroupListener {

		private final int mAvatarSize;
		
		ContactListAdapter(Context context, ContactData[] data) {
			super(context, R.layout.info_item_3lines_status_image, new LinkedList(Arrays.asList(data)));
			
			// Avatar size in pixels is read once here and reused for every row.
			mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);
		}

		protected class ViewHolder {
			ListImage mListImage;
			TextView mCaption;
			TextView mPrivilegesText;
			TextView mStatus;
			TextView mExtraInfo;
			TextView mAdminText;
			TextView mSeparatorText;
			ImageView mRightIcon;
			ImageView mPremiumIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is; a new one is inflated only when none is offered.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.info_item_3lines_info_boxes, null);
			}

			ThreeLineInfoBox infobox = (ThreeLineInfoBox)convertView.findViewById(R.id.threeLineInfoBox);
			// Recycled rows still show the previous group's data, so the boxes are cleared before
			// the new group is set.
			infobox.blankInfoBoxes();
			
			GroupData g = (GroupData) getItem(position);
			infobox.setInfoBoxGroupContactable(g);
			
			ListImage listImage = (ListImage)convertView.findViewById(R.id.list_image);
			listImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The avatar is loaded through the shared updater, which onPause and onDestroy of the
			// fragment notify.
			mAvatarUpdater.bindView(listImage, mAvatarSize, g, 14);
	                        
			return convertView;
		}

		@Override
		public void groupReceived(GroupData group) {
		}

		/**
		 * Called when a password protected group is being joined; presents the
		 * user with the join group dialog to enter the password.
		 * 
		 * @param groupName
		 *            String
		 */
		@Override
		public void protectedGroupJoined(String groupName) {
			// Delegates to the fragment, which moves the dialog onto the UI thread.
			joiningPasswordProtectedGroup(groupName);
		}

		@Override
		public void groupRemoved(GroupData group) {
		}

		@Override
		public void allGroupsRemoved() {
		}

		@Override
		public void groupSubscribeFailed(String groupName, int statusCode) {
		}
		
		@Override
		public void groupUpdated(GroupData aGroup) {
		}
	}

}
