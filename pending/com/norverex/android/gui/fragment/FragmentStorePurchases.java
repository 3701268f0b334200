/*
 * Shows the user's previous store purchases in an expandable list with two sections, personal
 * purchases and group purchases, and opens a matching screen when a row is tapped. onCreateView
 * builds the list in code and lays a centred progress bar over it. Each onResume hides the list
 * and fetches and sorts the purchase history on a background task, then builds a
 * PurchaseListAdapter from the result and shows the list. The adapter splits the groups by
 * isPersonal and draws each row with up to four product lines and an icon. Group icons are bound
 * through an ActivityAvatarUpdater that the fragment recreates on resume, pauses on pause and
 * releases on destroy.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.store.ActivityStoreGroupPurchases;
import com.norverex.android.gui.activity.store.ActivityStoreProductDetail;
import com.norverex.android.gui.activity.store.ActivityStoreProductTypePurchases;
import com.norverex.android.gui.activity.store.StoreUtils;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.store.ProductExpiryPair;
import com.norverex.core.model.store.ProductGroup;
import com.norverex.core.model.store.ProductStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FragmentStorePurchases extends SherlockFragment {

    /**
     * Tag for the warning logged when a row is bound without an avatar updater.
     */
    private static final String TAG = FragmentStorePurchases.class.getSimpleName();
    /**
     * Replaced on every non-null load in onResume; the child click listener reads children back
     * through it, so clicks resolve against whichever result was loaded last.
     */
    private PurchaseListAdapter mAdapter;
    private ExpandableListView mList;
    private ProgressBar mProgressBar;
    /**
     * Recreated on each onResume and used by getChildView to bind group avatars; it is null before
     * the first resume and after onDestroy.
     */
    private ActivityAvatarUpdater mAvatarUpdater = null;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The root holds both the list and the progress bar, and RelativeLayout lets the bar sit
        // centred over the list. onPostExecute later casts getView() to ViewGroup and adds the
        // empty-list label here, so the root must stay a ViewGroup.
        RelativeLayout mainView = new RelativeLayout(getActivity());

        // Set up the actual UI
        mList = new ExpandableListView(getActivity());
        // A zero cache colour hint is transparent, so the themed background shows through while
        // scrolling.
        mList.setCacheColorHint(0);
        // Group and child dividers both come from the theme's listDivider attribute and are drawn
        // one pixel high.
        mList.setDivider(getResources().getDrawable(
                ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setChildDivider(getResources().getDrawable(
                ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setDividerHeight(1);
        int groupIndicatorId = ThemeManager.getThemeAttr(R.attr.listGroupIndicator, getActivity());
        mList.setGroupIndicator(getResources().getDrawable(groupIndicatorId));
        mList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainView.addView(mList);

        mProgressBar = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(lp);
        mainView.addView(mProgressBar);

        // Taps are routed by section: section 0 holds personal purchases and section 1 group
        // purchases, the same split getChild uses.
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // The adapter stores ProductGroup objects, so the cast holds; getChild returns
                // null only for a section other than 0 or 1.
                ProductGroup pg = (ProductGroup) mAdapter.getChild(groupPosition, childPosition);
                if (pg != null) {
                    switch (groupPosition) {
                        // For a personal purchase, type 0 opens the product detail screen for the
                        // first pair, passed as a previous purchase with its expiry and renew
                        // flags. Types 2 and 3 open the per-type purchase list instead. Any other
                        // type, or a group with no pairs, opens nothing, and this branch ends in
                        // the final return false.
                        case 0: {
                            // 0: premium account, 2: message packs, 3: enhancements
                            if (pg.getProductGroupType() == 0
                                    && pg.getProductPairs().size() > 0) {
                                // The pairs were sorted in place with ProductExpiryPairComparator
                                // during the load, so this is the first pair in that order.
                                ProductExpiryPair pep = (ProductExpiryPair) pg.getProductPairs().get(0);
                                Intent i = new Intent(getActivity(),
                                        ActivityStoreProductDetail.class);
                                i.putExtra("previous_purchase", true);
                                i.putExtra("previous_purchase_expiry",
                                        pep.getExpiryTime());
                                i.putExtra("previous_purchase_autorenew",
                                        pep.getAutoRenew());
                                i.putExtra("previous_purchase_can_autorenew",
                                        pep.canAutoRenew());
                                i.putExtra("product_type_id",
                                        pep.getProduct().getProductTypeId());
                                i.putExtra("product_id",
                                        pep.getProduct().getProductId());
                                FragmentStorePurchases.this.startActivity(i);
                            } else if ((pg.getProductGroupType() == 2
                                    || pg.getProductGroupType() == 3)
                                    && pg.getProductPairs().size() > 0) {
                                ProductExpiryPair pep = (ProductExpiryPair) pg.getProductPairs().get(0);
                                Intent i = new Intent(getActivity(),
                                        ActivityStoreProductTypePurchases.class);
                                i.putExtra("product_type_id",
                                        pep.getProduct().getProductTypeId());
                                i.putExtra("product_id",
                                        pep.getProduct().getProductId());
                                FragmentStorePurchases.this.startActivity(i);
                            }
                            break;
                        }
                        // For a group purchase, the group's purchase screen is opened by id and
                        // name and the click is reported as handled; without a related group
                        // nothing opens.
                        case 1: {
                            GroupData group = pg.getRelatedGroup();
                            if (group != null) {
                                Intent i = new Intent(getActivity(),
                                        ActivityStoreGroupPurchases.class);
                                i.putExtra("GROUP_ID", group.getId());
                                i.putExtra("GROUP_NAME", group.getGroupName());
                                FragmentStorePurchases.this.startActivity(i);
                                return true;
                            }
                            break;
                        }
                    }
                }

                // Returning false tells the list the click was not consumed.
                return false; 
            }
        });

        return mainView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // An updater left from an earlier resume is released before a new one is made, so only one
        // is live at a time.
        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityDestory();
        }
        mAvatarUpdater = new ActivityAvatarUpdater(getActivity());

        // The list stays hidden behind the progress bar until onPostExecute swaps them.
        mList.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        Generic.executeAsyncTask(
                new AsyncTask<Void, Void, Vector<ProductGroup>>() {
                    @Override
                    protected void onPostExecute(Vector<ProductGroup> result) {
                        // The fragment may have been paused or detached while the fetch ran, and
                        // its views and activity must not be touched then. The result is dropped,
                        // and the next onResume loads again.
                        super.onPostExecute(result);
                        //if we've been removed from the activity, get out asap
                        if (!isAdded() || !isResumed()) {
                            return;
                        }

                        // When the result is null no adapter is set, and the list shows only the
                        // empty label added below.
                        if (result != null) {
                            mAdapter = new PurchaseListAdapter(result);
                            mList.setAdapter(mAdapter);
                            // Both sections start expanded; the adapter always reports exactly two
                            // groups, so both positions exist.
                            mList.expandGroup(0);
                            mList.expandGroup(1);
                        }

                        // A new "no purchase history" label is added to the root on each completed
                        // load and registered as the list's empty view. The list shows it when its
                        // adapter has no items or there is no adapter.
                        TextView tv = new TextView(getActivity());
                        tv.setTextAppearance(getActivity(), R.style.SubText_Large);
                        tv.setText(R.string.no_purchase_history);
                        tv.setGravity(Gravity.CENTER);
                        tv.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                        ((ViewGroup)FragmentStorePurchases.this.getView()).addView(tv);
                        mList.setEmptyView(tv);

                        // The progress bar gives way to the list even when the fetch returned
                        // null.
                        mList.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected Vector<ProductGroup> doInBackground(Void... params) {
                        // The fetch runs off the main thread. A null return skips all sorting and
                        // goes unchanged to onPostExecute.
                        Vector<ProductGroup> purchaseHistory = ProductStore.getInstance()
                                .fetchPreviousPurchasesList();
                        if (purchaseHistory != null) {
                            // Personal purchases first, then groups by name
                            Collections.sort(purchaseHistory, new Comparator<ProductGroup>() {
                                @Override
                                public int compare(ProductGroup lhs, ProductGroup rhs) {
                                    if (lhs.getRelatedGroup() == null
                                            && rhs.getRelatedGroup() == null) {
                                        return 0;
                                    }
                                    else {
                                        if (lhs.getRelatedGroup() == null) {
                                            return -1;
                                        }
                                        else if (rhs.getRelatedGroup() == null) {
                                            return 1;
                                        }
                                    }

                                    // Both related groups are non-null here, because the cases
                                    // with a null one returned above.
                                    return lhs.getRelatedGroup().getGroupName().compareTo(
                                            rhs.getRelatedGroup().getGroupName());
                                }
                            });

                            for (int i = 0; i < purchaseHistory.size(); i++) {
                                ProductGroup group = purchaseHistory.get(i);
                                // Logs each group and its sorted pairs under a fixed "Test" tag;
                                // the data is not changed.
                                Log.d("Test",
                                        "Product group type: " + group.getProductGroupType() + ", "
                                                + "isPersonal: " + group.isPersonal() + ", "
                                                + "Group: " + group.getRelatedGroup());

                                Vector<ProductExpiryPair> pairs = group.getProductPairs();
                                // Each group's pairs are sorted in place, so the adapter rows and
                                // the click handler's first pair both see this order.
                                Collections.sort(pairs, new ProductExpiryPair.ProductExpiryPairComparator());
                                for (int j = 0; j < pairs.size(); j++) {
                                    ProductExpiryPair pair = pairs.get(j);
                                    Log.d("Test",
                                            "- Pair: " + pair.getProduct().getName() + ", "
                                                    + pair.getExpiryTime());
                                }
                            }
                        }
                        return purchaseHistory;
                    }
                }, null
        );
    }


    @Override
    public void onPause() {
        // The updater is only paused here; the next onResume releases it and makes a new one.
        super.onPause();
        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityPause();
        }
    }


    @Override
    public void onDestroy() {
        // The field is cleared after release, so a later bind logs a warning instead of using the
        // released updater.
        super.onDestroy();
        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityDestory();
            mAvatarUpdater = null;
        }
    }


    /**
     * Adapter over two fixed sections, built from one loaded result. It copies the groups into its
     * own two lists, so later changes to the source vector are not seen.
     */
    public class PurchaseListAdapter extends BaseExpandableListAdapter {
        

        public PurchaseListAdapter(Vector<ProductGroup> products) {
            // From API 14 upward the section headers are shown in upper case.
            if (Build.VERSION.SDK_INT > 13) {
                mPresence = new String[] {
                        getString(R.string.personal_purchases).toUpperCase(),
                        getString(R.string.group_purchases).toUpperCase()
                };
            }
            else {
                mPresence = new String[] {
                        getString(R.string.personal_purchases),
                        getString(R.string.group_purchases)
                };
            }
            
            // Each group goes to one of the two sections by isPersonal; within a section the
            // incoming sorted order is kept.
            for (ProductGroup pg : products) {
                if (pg.isPersonal()) {
                    mPersonalPurchases.add(pg);
                }
                else {
                    mGroupPurchases.add(pg);
                }
            }
            
            // 8 dip and 36 dip are converted to pixels for the screen density and truncated to
            // int; at density 2.0 they become 16 and 72 px. The 36 dip value is the header's left
            // padding, and the 8 dip value is its top, right and bottom padding.
            mGeneralPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8,
                    getActivity().getResources().getDisplayMetrics());
            mLeftPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36,
                    getActivity().getResources().getDisplayMetrics());
            
            // Pixel size passed to the avatar updater when binding group icons.
            mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);
        }
        
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A section other than 0 or 1 yields null. A child position outside the section's list
            // makes Vector.get throw.
            Object child = null;
            
            switch (groupPosition) {
                case 0: {
                    child = mPersonalPurchases.get(childPosition);
                    break;
                }
                case 1: {
                    child = mGroupPurchases.get(childPosition);
                    break;
                }
            }

            return child;
        }
        

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions within a section, so the same id occurs in both sections.
            return childPosition;
        }
        

        @Override
        public int getChildrenCount(int groupPosition) {
            // The -1 applies only to a section other than 0 or 1, which getGroupCount never
            // reports.
            int childCount = -1;
            switch (groupPosition) {
                case 0: {
                    childCount = mPersonalPurchases.size();
                    break;
                }
                case 1: {
                    childCount = mGroupPurchases.size();
                    break;
                }
            }
            return childCount;
        }
        

        @Override
        public View getChildView(
                int groupPosition,
                int childPosition,
                boolean isLastChild,
                View convertView,
                ViewGroup parent) {
            
            View v = convertView;
            
            // A recycled row is reused; a new one is inflated only when none is supplied, and
            // without an attached activity the method returns null.
            if (v == null) {
                Activity activity = getActivity();
                if (activity == null) {
                    return null;
                }

                v = getLayoutInflater(getArguments()).inflate(
                        R.layout.store_purchase_history_item, null);
            }

            ProductGroup group = null;
            switch (groupPosition) {
                case 0: {
                    group = mPersonalPurchases.get(childPosition);
                    break;
                }
                case 1: {
                    group = mGroupPurchases.get(childPosition);
                    break;
                }
            }
            // A related group's name takes precedence; otherwise the title is chosen by product
            // group type 0, 2 or 3.
            TextView tv = (TextView)v.findViewById(R.id.text_product_group);
            if (group.getRelatedGroup() != null) {
                tv.setText(group.getRelatedGroup().getGroupName());
            }
            else {
                if (group.getProductGroupType() == 0) {
                    tv.setText(getString(R.string.premium_account));
                }
                else if (group.getProductGroupType() == 2) {
                    tv.setText(getString(R.string.message_packs));
                }
                else if (group.getProductGroupType() == 3) {
                    tv.setText(getString(R.string.enhancements));
                }
            }
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.linearLayout_products);
            int count = 0;
            // Product lines are rebuilt on every bind, because a recycled row still holds the
            // previous group's lines.
            ll.removeAllViews();
            // Show at most four rows; the fourth summarises the rest when there are more
            for (Object item : group.getProductPairs()) {
                ProductExpiryPair pep = (ProductExpiryPair) item;
                
                LinearLayout newView = (LinearLayout) getLayoutInflater(getArguments()).inflate(
                        R.layout.store_purchase_history_item_part, null);
                TextView name = (TextView) newView.findViewById(R.id.text_name);
                TextView expiry = (TextView) newView.findViewById(R.id.text_expiry);
                ll.addView(newView);
                // With six pairs, the pairs at count 0, 1 and 2 get a name and an expiry. On the
                // fourth pair count is 3 and the size of 6 is not 4, so that line reads
                // more_results with 6 - (3 + 1) = 2 and the loop stops. With exactly four pairs
                // all four show normally, and with three or fewer this check never fires. The
                // summary line's expiry text stays empty.
                if (count == 3 && group.getProductPairs().size() != 4) {
                    name.setText(String.format(getString(R.string.more_results),
                            (group.getProductPairs().size() - (count + 1))));
                    break;
                }
                name.setText(pep.getProduct().getName());
                expiry.setText(StoreUtils.getExpiry(getActivity(), pep.getExpiryTime(),
                                pep.getAutoRenew(), false));
                // The expiry time is compared with the current time in whole seconds, and
                // purchases that have not yet expired get the highlight colour.
                if (pep.getExpiryTime() > System.currentTimeMillis() / 1000L) {
                    expiry.setTextColor(
                            getResources().getColor(R.color.text_match_highlight));
                }
                count++;
            }
            
            // Because rows are recycled, the image is first reset to no image with a zero icon
            // background. A group purchase then binds its group avatar at mAvatarSize. A personal
            // purchase of type 0, 2 or 3 gets a fixed store icon on the themed avatar background.
            ListImage listImage = (ListImage)v.findViewById(R.id.list_image);
            listImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            listImage.setImage(-1);
            listImage.setIconBackgroundColor(0);
            if (mAvatarUpdater != null) {
                if (group.getRelatedGroup() != null) {
                    mAvatarUpdater.bindView(listImage, mAvatarSize, group.getRelatedGroup(),
                            14);
                }
                else {
                    if (group.getProductGroupType() == 0) {
                        listImage.setImage(R.drawable.store_premium_account);
                        listImage.setBackgroundColor(ThemeManager.getThemeAttr(
                                R.attr.listAvatarBackgroundColor, getActivity()));
                    }
                    else if (group.getProductGroupType() == 2) {
                        listImage.setImage(R.drawable.store_message_packs);
                        listImage.setBackgroundColor(ThemeManager.getThemeAttr(
                                R.attr.listAvatarBackgroundColor, getActivity()));
                    }
                    else if (group.getProductGroupType() == 3) {
                        listImage.setImage(R.drawable.store_enhancements);
                        listImage.setBackgroundColor(ThemeManager.getThemeAttr(
                                R.attr.listAvatarBackgroundColor, getActivity()));
                    }
                }
            }
            else {
                // Without an updater the image stays in its reset state.
                Log.w(TAG, "Avatar updater is null!!!");
            }

            return v;
        }
        

        @Override
        public Object getGroup(int groupPosition) {
            // The header labels double as group objects, so groupPosition must be 0 or 1.
            return mPresence[groupPosition];
        }
        

        @Override
        public int getGroupCount() {
            // Always two, one per section.
            return mPresence.length;
        }
        

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        

        @Override
        public View getGroupView(
                int groupPosition, 
                boolean isExpanded, 
                View convertView, 
                ViewGroup parent) {
            
            // The header row is built in code once and then reused. Two TextViews share one
            // weight-1 params object, so each takes half the width. Only text1 receives the
            // section name; text2 is left empty.
            View v = convertView;
            
            if (v == null) {
                LinearLayout view = new LinearLayout(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                TextView t = new TextView(getActivity());
                t.setId(android.R.id.text1); // consistent with android.R
                t.setLayoutParams(textParams);
                t.setGravity(Gravity.LEFT);
                t.setTextSize(11);
                view.addView(t);
                TextView t1 = new TextView(getActivity());
                t1.setId(android.R.id.text2); // consistent with android.R
                t1.setLayoutParams(textParams);
                t1.setTextSize(11);
                t1.setGravity(Gravity.RIGHT);
                view.addView(t1);
                
                view.setPadding(mLeftPadding, mGeneralPadding, mGeneralPadding, mGeneralPadding);
                
                convertView = view;
            }
            
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1); // consistent with android.R
            textView.setText(mPresence[groupPosition]);
            
            return convertView;
        }
        

        @Override
        public boolean hasStableIds() {
            // Child ids are positions rather than unique keys; group ids equal the section index.
            return true;
        }
        

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Filled once in the constructor; getChild, getChildrenCount and getChildView index them
         * by child position.
         */
        private Vector<ProductGroup> mPersonalPurchases = new Vector<ProductGroup>();
        private Vector<ProductGroup> mGroupPurchases = new Vector<ProductGroup>();
        /**
         * Section header labels. Their number, two, is the group count.
         */
        private String[] mPresence;
        private int mGeneralPadding;
        private int mLeftPadding;
        private int mAvatarSize;
    }
}
