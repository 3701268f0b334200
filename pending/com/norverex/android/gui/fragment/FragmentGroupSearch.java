/*
 * Shows a group search box in the action bar and lists the matching groups a page at a time. On
 * API levels above 10 the box is a SearchView; on older levels it is an inflated EditText with a
 * search button. Every edit clears the results and updates a "join" header row. Every submission
 * calls search, which asks DiscoveryController for the next RESULT_FETCH_NUM matches, with this
 * fragment as the listener. onDiscoveryResults hands the results to the UI thread, fills the
 * adapter and sets the footer, which fetches the next page when tapped. The adapter is created in
 * onCreate, and mList and mHeaderTextView in onCreateView, so text callbacks and search need both
 * lifecycle steps to have run.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityProfileGroup;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.storage.ContactableCache;
import com.norverex.core.Log;
import com.norverex.core.controller.DiscoveryController;
import com.norverex.core.controller.DiscoveryControllerBase;
import com.norverex.core.controller.group.GroupListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

public class FragmentGroupSearch extends SherlockFragment implements DiscoveryControllerBase.DiscoveryListener {

    protected static final String TAG = FragmentGroupSearch.class.getSimpleName();

    /**
     * Holds either the SearchView or the inflated collapsible layout, depending on the API level;
     * onResume looks up the EditText only in the older case.
     */
    private View mSearch;

    private ListView mList;

    /**
     * Null means no footer is attached. search creates and attaches one, while a text edit or a
     * failed request detaches it and sets it back to null.
     */
    private View mListFooter;

    /**
     * Text view inside the current footer, replaced each time search inflates a new footer.
     */
    private TextView mListFooterTextView;

    private ContactListAdapter mListAdapter;

    /**
     * Page size: each submission or footer tap asks for this many matches.
     */
    public final int RESULT_FETCH_NUM = 20;
    /**
     * Offset of the next request. It grows by the number requested, not by the number received.
     */
    public int mCurrentResults = 0;

    /**
     * Compared with mCurrentSearch so that a changed query restarts from offset 0 with an empty
     * list instead of appending to the old results.
     */
    private String mLastSearch = "";
    private String mCurrentSearch = "";

    /**
     * Lowercased, trimmed text last typed; the header's click handler encodes it into the join
     * URI.
     */
    private String mPendingText = "";

    private ActivityAvatarUpdater mAvatarUpdater;
    
    /**
     * Row above the list that reuses the footer layout. It is hidden while the typed text is
     * empty.
     */
    private ViewGroup mHeaderTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        // SearchView exists only from API level 11, so older devices get the hand-built EditText
        // and button instead.
        if (Build.VERSION.SDK_INT > 10) {
            SearchView searchView = new SearchView(getActivity());
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getString(R.string.search_for_groups));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The query is normalized the same way in both branches, so the mLastSearch
                    // comparison in search sees the same text for the same input.
                    mCurrentSearch = query.toLowerCase().trim();
                    Log.d(TAG, "Text submission:" + mCurrentSearch);
                    search(RESULT_FETCH_NUM);
                    // Returning false leaves SearchView's default submit handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.d(TAG, "Text changed:" + newText);
                    updateJoinHeaderText(newText);
                    // Any edit discards the shown results and the footer. The next submission
                    // therefore builds a fresh footer and starts at offset 0.
                    mList.removeFooterView(mListFooter);
                    mListFooter = null;
                    mListAdapter.clear();
                    mCurrentResults = 0;
                    return false;
                }
            });
            mSearch = searchView;
        } else {
            mSearch = (LinearLayout) getLayoutInflater(null).inflate(R.layout.collapsible_edittext, null);
            final EditText searchBox = (EditText) mSearch.findViewById(R.id.edit_text_search);
            searchBox.setHint(getString(R.string.search_for_groups));
            // Gives the keyboard a search key, whose action reaches onEditorAction below.
            searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "Text changed:" + s);
                    updateJoinHeaderText(s.toString());
                    mList.removeFooterView(mListFooter);
                    mListFooter = null;
                    mListAdapter.clear();
                    mCurrentResults = 0;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action submits; other editor actions fall through untouched.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        mCurrentSearch = searchBox.getText().toString().toLowerCase().trim();
                        Log.d(TAG, "Text submission:" + mCurrentSearch);
                        search(RESULT_FETCH_NUM);
                    }
                    // Returns false even after handling, so the default editor behaviour still
                    // runs.
                    return false;
                }
            });
            ImageButton searchButton = (ImageButton) mSearch.findViewById(R.id.button_search);
            searchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCurrentSearch = searchBox.getText().toString().toLowerCase().trim();
                    Log.d(TAG, "Text submission:" + mCurrentSearch);
                    search(RESULT_FETCH_NUM);
                }
            });
        }

        actionBar.setCustomView(mSearch);
        mAvatarUpdater = ActivityAvatarUpdater.createDefaultAvatarUpdater(getActivity());
        
        // The adapter starts empty and gets rows only through onDiscoveryResults.
        ContactData[] contacts = new ContactData[0];
        mListAdapter = new ContactListAdapter(getActivity(), contacts);
        
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests numOfResults matches starting at mCurrentResults. Example: submitting "chess" asks
     * for offset 0 and count 20, then sets mCurrentResults to 20; a footer tap asks for offset 20
     * and moves it to 40; submitting "go" clears the list and starts at 0 again.
     */
    private void search(int numOfResults) {
        // The query is already trimmed, so a blank or whitespace-only query changes nothing and
        // sends no request.
        if(TextUtils.isEmpty(mCurrentSearch) ) {
            Log.d(TAG, "Empty search, ignore.");
            return;
        }
        if (!mLastSearch.equals(mCurrentSearch)) {
            mListAdapter.clear();
            mCurrentResults = 0;
        }
        // The footer is built lazily. Adding it before setAdapter keeps this working on older
        // platform versions, where addFooterView after setAdapter throws.
        if (mListFooter == null) {
            mListFooter = getActivity().getLayoutInflater().inflate(R.layout.footer_textview, mList, false);
            mListFooterTextView = (TextView) mListFooter.findViewById(R.id.textView1);
            mList.addFooterView(mListFooter);
            mList.setFooterDividersEnabled(true);

            mListFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A footer tap repeats the current query for the next page, because
                    // mCurrentResults has already moved forward.
                    search(FragmentGroupSearch.this.RESULT_FETCH_NUM);
                }
            });
            mList.setAdapter(mListAdapter);
        }

        // The footer stays disabled until results arrive, so it cannot start overlapping requests
        // for the same offset.
        mListFooterTextView.setText(R.string.searching);
        setFooterEnabled(false);
        // Results come back asynchronously in onDiscoveryResults.
        DiscoveryController.getInstance().searchName(mCurrentSearch, mCurrentResults, numOfResults,  this);
        // The offset moves before any reply. A failed request is recovered only through the
        // mLastSearch reset in onDiscoveryResults.
        mCurrentResults += numOfResults;
        mLastSearch = mCurrentSearch;
    }
    
    /**
     * Stores the normalized text for the join URI. It hides the header for empty text, and
     * otherwise shows it formatted through the join_x string.
     */
    private void updateJoinHeaderText(String group) {
        String text = group.toLowerCase().trim();
        mPendingText = text;
        if(text.length() == 0) {
            mHeaderTextView.setVisibility(View.GONE);
        } else {
            mHeaderTextView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) mHeaderTextView.findViewById(R.id.textView1);
            String newText = String.format(getString(R.string.join_x),text);
            textView.setText(newText);
        }
    }

    @Override 
    public void onResume() {
        super.onResume();
        // Only the pre-API 11 layout contains edit_text_search, so focus is requested only there.
        if (Build.VERSION.SDK_INT <= 10 ) {
            final EditText searchBox = (EditText) mSearch.findViewById(R.id.edit_text_search);
            searchBox.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the avatar updater along with the fragment.
        mAvatarUpdater.onActivityPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAvatarUpdater.onActivityDestory();
        // getView uses mAvatarUpdater, so rows must not be bound after onDestroy.
        mAvatarUpdater = null;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainView = new LinearLayout(getActivity());
        mainView.setOrientation(LinearLayout.VERTICAL);

        mList = new ListView(getActivity());
        mList.setTextFilterEnabled(true);
        // A zero cache color hint keeps the list transparent while scrolling instead of painting a
        // solid color.
        mList.setCacheColorHint(0);
        mList.setFadingEdgeLength(0);
        mList.setHeaderDividersEnabled(true);
        mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setDividerHeight(1);
        
        registerForContextMenu(mList);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The join header is a sibling view, not a ListView header, so position indexes
                // directly into the adapter.
                GroupData group = (GroupData) mListAdapter.getItem(position);
                ActivityProfileGroup.startActivity(getActivity(), group);
            }
        });

        // Zero height with weight 1 makes the list fill whatever space is left below the header
        // and divider.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        
        mList.setLayoutParams(layoutParams);

        mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        mHeaderTextView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.footer_textview, null); 
        mHeaderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null if encoding fails, in which case nothing is opened.
                Uri groupUri = null;
                final String scheme = getString(R.string.default_uri_scheme);    

                try {
                    // URLEncoder writes spaces as '+', which is swapped for %20 to suit a URI
                    // path. Example: "my group" becomes <scheme>://group/join/my%20group.
                    groupUri = Uri.parse(scheme + ":/" + "/group" + "/join/" + URLEncoder.encode(mPendingText, "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "UTF-8 not supported.");
                }
                if(groupUri != null) {
                    // The explicit target makes ActivityProfileGroup receive the join URI as its
                    // data.
                    Intent i = new Intent(Intent.ACTION_VIEW, groupUri, getActivity(), ActivityProfileGroup.class);
                    startActivity(i);
                }
            }
        });
        
        mainView.addView( mHeaderTextView );
        mainView.addView(getActivity().getLayoutInflater().inflate(R.layout.horizonal_divider, null));
        mainView.addView( mList );
        // Hidden until updateJoinHeaderText sees non-empty text.
        mHeaderTextView.setVisibility(View.GONE);
        
        return mainView;
    }

    @Override
    public void onDiscoveryResults(Vector results, final int matches) {
        if (results == null) {
            Log.w(TAG, "Failed to get any results.");
            Activity failedActivity = getActivity();
            if (failedActivity != null) {
                failedActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next submission starts the query again from offset 0 with a new footer.
                        mLastSearch = "";
                        mList.removeFooterView(mListFooter);
                        mListFooter = null;
                    }
                });
            }
        } else {
            Log.d(TAG, "Results recieved: " + results.size());
            final Vector temp = results;
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // Guards against the adapter being missing when the posted runnable
                        // finally runs.
                        if (mListAdapter != null) {
                            for (int i = 0; i < temp.size(); i++) {
                                Log.d(TAG, String.valueOf(temp.elementAt(i)));
                                Contactable contact = (Contactable) temp.elementAt(i);
                                // Null entries are skipped, so they are neither shown nor cached
                                // and do not count toward the remaining total.
                                if (contact != null) {
                                    mListAdapter.add(contact);
                                    // Each shown contactable is also stored in ContactableCache,
                                    // so other screens can reuse it.
                                    ContactableCache.getInstance().addOrUpdate(contact);
                                }
                            }
                            // Example: with 45 matches, the first page leaves 20 rows and the
                            // footer shows 25 more, enabled; after the third page 45 rows are
                            // shown and the footer reads no_more_results, disabled.
                            if (matches > mListAdapter.getCount()) {
                                int matchesLeft = matches - mListAdapter.getCount();
                                mListFooterTextView.setText(String.format(FragmentGroupSearch.this.getString(R.string.more_results), matchesLeft));
                                setFooterEnabled(true);
                            } else {
                                mListFooterTextView.setText(R.string.no_more_results);
                                setFooterEnabled(false);
                            }
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
    
    private void setFooterEnabled(boolean isEnabled) {
        // Reads the field once and does nothing when no footer is attached.
        View footer = mListFooter;
        if (footer != null) {
            Log.d(TAG, "setFooterEnabled:" + isEnabled);
            footer.setEnabled(isEnabled);
            footer.setFocusable(isEnabled);
            footer.setEnabled(isEnabled);
            footer.setFocusable(isEnabled);
        }
    }

    /**
     * Adapter for the result rows. It is backed by a LinkedList because the fixed-size list from
     * Arrays.asList would throw on add and clear.
     */
    public class ContactListAdapter extends ArrayAdapter<Contactable> implements GroupListener {
        private final int mAvatarSize;

        ContactListAdapter(Context context, ContactData[] data) {
            super(context, R.layout.info_item_3lines_status_image, new LinkedList(Arrays.asList(data)));
            // Avatar size in pixels, looked up once and passed to the updater for every row.
            mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when the list supplies one and inflates the row layout only for
            // new rows.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.info_item_3lines_info_boxes, null);
            }
            ThreeLineInfoBox infobox = (ThreeLineInfoBox)convertView.findViewById(R.id.threeLineInfoBox);
            // Clears a recycled row first so fields from an earlier group do not stay visible.
            infobox.blankInfoBoxes();
            GroupData group = (GroupData)getItem(position);
            infobox.setInfoBoxGroupContactable(group);
            ListImage listImage = (ListImage) convertView.findViewById(R.id.list_image);
            listImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The avatar is bound through the shared updater, whose loading is paused and
            // destroyed with the fragment.
            mAvatarUpdater.bindView(listImage, mAvatarSize, group, 14);
            return convertView;
        }

        protected class ViewHolder {
            TextView mAdminText;
            TextView mCaption;
            TextView mExtraInfo;
            ListImage mListImage;
            ImageView mPremiumIcon;
            TextView mPrivilegesText;
            ImageView mRightIcon;
            TextView mSeparatorText;
            TextView mStatus;
        }

        /**
         * The GroupListener callbacks below have empty bodies, so group events reaching this
         * adapter leave the list unchanged.
         */
        @Override
        public void allGroupsRemoved() {

        }

        @Override
        public void groupReceived(GroupData aGroup) {

        }

        @Override
        public void groupRemoved(GroupData aGroup) {

        }

        @Override
        public void groupSubscribeFailed(String groupName, int code_error) {

        }

        @Override
        public void groupUpdated(GroupData aGroup) {

        }

        @Override
        public void protectedGroupJoined(String groupName) {

        }

    }

}
