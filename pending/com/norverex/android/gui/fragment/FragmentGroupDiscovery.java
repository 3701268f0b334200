/*
 * Shows a two-section expandable list for browsing group categories: a recommendations section
 * holding only a popular entry, and a categories section holding a fixed set of category numbers.
 * The fragment builds the list view in code in onCreateView, creates the CategoryListAdapter,
 * sorts each section by name and then expands both sections. Tapping a child opens the category
 * activity and passes the child's category number in the GROUP_CATEGORY extra, while the search
 * menu item opens the search activity. The adapter owns all the data. Each Category looks up its
 * display name once, when it is constructed, through the fragment's resources, so the adapter can
 * only be created while the fragment is attached to an activity.
 */
package com.norverex.android.gui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityGroupDiscoveryCategory;
import com.norverex.android.gui.activity.ActivityGroupDiscoverySearch;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FragmentGroupDiscovery extends SherlockFragment {
    protected static final String TAG = FragmentGroupDiscovery.class.getSimpleName();

    private ExpandableListView mList;
    private CategoryListAdapter mCategoryAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, so the search item would not appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_discovery_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainView = new LinearLayout(getActivity());
        // group category list
        mList = new ExpandableListView(getActivity());
        // A cache color hint of 0 turns off the solid-color scrolling cache, so the themed
        // background keeps showing through while the list scrolls.
        mList.setCacheColorHint(0);
        // ThemeManager.getThemeAttr resolves the theme attribute to a drawable resource id, so the
        // dividers follow the active theme; group rows and child rows use the same divider.
        mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setChildDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setDividerHeight(1);

        int groupIndicatorId = ThemeManager
                .getThemeAttr(R.attr.listGroupIndicator, getActivity());
        mList.setGroupIndicator(getResources().getDrawable(
                groupIndicatorId));
        mList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        registerForContextMenu(mList);
        mList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mainView.addView(mList);
        mCategoryAdapter = new CategoryListAdapter();
        // Sorting happens before setAdapter, so the first layout already shows the names in order;
        // sorting after this point would also need notifyDataSetChanged.
        mCategoryAdapter.sort();
        mList.setAdapter(mCategoryAdapter);
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // getChild returns Object; the cast holds because the adapter stores nothing but
                // Category objects as children.
                Category c = (Category) mCategoryAdapter.getChild(groupPosition, childPosition);
                Log.d(TAG, "Selected category: " + c.getCategoryId());
                Intent intent = new Intent(getActivity(),
                        ActivityGroupDiscoveryCategory.class);
                // For the entry in the recommendations section this extra is -200, the value
                // Category uses to mark the popular entry.
                intent.putExtra("GROUP_CATEGORY", c.getCategoryId());
                startActivity(intent);
                return true;
            }
        });
        // expand both sections by default
        mList.expandGroup(0);
        // Indices 0 and 1 are the two sections the adapter constructor always creates; if the
        // number of sections changes, these calls must change with it.
        mList.expandGroup(1);
        return mainView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true once the search item has been handled; any other item is passed to the
        // superclass.
        boolean z = false;

        if (item.getItemId() == R.id.menu_search) {
            Intent i = new Intent(getActivity(), ActivityGroupDiscoverySearch.class);
            startActivity(i);
            z = true;
        } else
            z = super.onOptionsItemSelected(item);

        return z;
    }

    /**
     * Pairs a category number with the name shown in the list. The number -200 marks the popular
     * entry and takes its name from R.string.popular, while any other number is named through
     * Generic.getCategoryName. The name is fixed at construction and is what sort() compares.
     */
    private class Category {
        private String mName = null;
        private int mCategoryNumber = -1;


        public Category(int categoryNumber) {
            if (categoryNumber == -200) {
                this.mName = FragmentGroupDiscovery.this.getString(R.string.popular);
            } else {
                this.mName = Generic.getCategoryName(categoryNumber, getResources());
            }
            this.mCategoryNumber = categoryNumber;
        }


        public String getName() {
            return mName;
        }

        public int getCategoryId() {
            return mCategoryNumber;
        }

        @Override
        public String toString() {
            return this.mName;
        }
    }

    /**
     * mCategories is indexed first by group position and then by child position, and mHeaders
     * holds one title per group at the same index. Both are filled once in the constructor and
     * never change afterwards.
     */
    private class CategoryListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.mCategories.get(groupPosition).get(childPosition);
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are child positions, so they are unique only within a group; for example, the
            // first child of each section gets id 0.
            return childPosition;
        }


        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // The row layout is inflated only when there is no view to recycle, and its TextView
            // is cached in the view's tag. Recycled rows then skip findViewById, and only the text
            // is replaced on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.list_item_simple_textview, null);
                holder.mName = (TextView) convertView
                        .findViewById(R.id.textView1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mName.setText(this.mCategories.get(groupPosition)
                    .get(childPosition).getName());

            return convertView;
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            return this.mCategories.get(groupPosition).size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return this.mCategories.get(groupPosition);
        }


        @Override
        public int getGroupCount() {
            return this.mCategories.size();
        }


        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The header is built in code rather than inflated: a LinearLayout holding one
                // TextView with weight 1, so the text fills the width. The text1 id lets the
                // findViewById call below find the TextView again in recycled headers.
                final LinearLayout view = new LinearLayout(getActivity());
                final AbsListView.LayoutParams viewLl =
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(viewLl);
                final LinearLayout.LayoutParams textViewLl = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                final TextView t = new TextView(getActivity());
                t.setId(android.R.id.text1);
                t.setLayoutParams(textViewLl);
                t.setTextSize(11f);
                view.addView(t);
                // The wider left padding (36dp against 8dp on the other sides) keeps the header
                // text clear of the left edge, which is where ExpandableListView draws the group
                // indicator by default.
                view.setPadding(this.mLeftPadding, this.mGeneralPadding, this.mGeneralPadding, this.mGeneralPadding);
                convertView = view;
            }
            TextView textView = (TextView) convertView
                    .findViewById(android.R.id.text1);
            // mHeaders is indexed by group position, so it must stay the same length as
            // mCategories.
            textView.setText(this.mHeaders[groupPosition]);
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

        private class ViewHolder {

            public TextView mName;
        }

        private String[] mHeaders;
        private Vector<Vector<Category>> mCategories = new Vector<Vector<Category>>();
        private int mGeneralPadding;
        private int mLeftPadding;


        public CategoryListAdapter() {
            // API level 14 and above get upper-case headers; older platforms show the strings as
            // they are written. toUpperCase follows the default locale.
            if (Build.VERSION.SDK_INT > 13) {
                mHeaders = new String[] {
                        FragmentGroupDiscovery.this.getString(R.string.recommendations).toUpperCase(),
                        FragmentGroupDiscovery.this.getString(R.string.categories).toUpperCase() };
            } else {
                mHeaders = new String[] {
                        FragmentGroupDiscovery.this.getString(R.string.recommendations),
                        FragmentGroupDiscovery.this.getString(R.string.categories) };
            }


            // Section 0 is the recommendations section and section 1 is the categories section, in
            // the same order as mHeaders. The order in which categories are added does not matter,
            // because sort() later reorders each section by name.
            this.mCategories.add(new Vector<Category>());
            this.mCategories.add(new Vector<Category>());
            this.mCategories.get(0).add(new Category(-200));

            // add the remaining categories to the second section
            this.mCategories.get(1).add(new Category(8));
            this.mCategories.get(1).add(new Category(10));
            this.mCategories.get(1).add(new Category(26));
            this.mCategories.get(1).add(new Category(12));
            this.mCategories.get(1).add(new Category(13));
            this.mCategories.get(1).add(new Category(14));
            this.mCategories.get(1).add(new Category(15));
            this.mCategories.get(1).add(new Category(16));
            this.mCategories.get(1).add(new Category(25));
            this.mCategories.get(1).add(new Category(17));
            this.mCategories.get(1).add(new Category(19));
            this.mCategories.get(1).add(new Category(18));

            // Converts 8dp and 36dp to pixels for the current screen density, with the cast
            // truncating the result; at a density of 2.0 this gives 16px and 72px.
            mGeneralPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getActivity().getResources().getDisplayMetrics());
            mLeftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                    getActivity().getResources().getDisplayMetrics());
        }

        /**
         * Sorts each section on its own, by name, ignoring case, so entries never move between
         * sections. compareToIgnoreCase requires every name to be non-null. Collections.sort is
         * stable, so entries with equal names keep the order in which they were added.
         */
        public void sort() {
            // sort
            for (Vector<Category> v : this.mCategories) {
                Collections.sort(v, new Comparator<Category>() {
                    @Override
                    public int compare(Category lhs, Category rhs) {
                        String name1 = lhs.getName();
                        String name2 = rhs.getName();

                        // ascending order
                        return name1.compareToIgnoreCase(name2);
                    }
                });
            }
        }
    }
}
