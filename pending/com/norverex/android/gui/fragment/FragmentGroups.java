/*
 * Shows the user's subscribed groups in a list sorted by name and hands a tapped group to the host
 * activity, which must implement IOnContactableSelectedListener. Each onResume builds a fresh
 * ActivityAvatarUpdater and GroupAdapter, attaches the adapter to the list and registers it with
 * the GroupController singleton. Controller callbacks for received, updated and removed groups are
 * posted to the UI thread to refresh rows, and onDestroy unregisters the adapter. Long-pressing a
 * row opens a MenuUtil context menu for that group, and the chosen action is dispatched through
 * the same utility. Options menu items start the group discovery or search activities.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.activity.ActivityGroupDiscovery;
import com.norverex.android.gui.activity.ActivityGroupDiscoverySearch;
import com.norverex.android.gui.util.ActivityAvatarUpdater;
import com.norverex.android.gui.util.MenuUtil;
import com.norverex.core.Log;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.group.GroupListener;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.group.GroupData;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class FragmentGroups extends SherlockFragment {
    /**
     * Tag used for the warning logged when a row has no group.
     */
    protected final static String TAG = FragmentGroups.class.getSimpleName();

    /**
     * Recreated in each onResume and released in onDestroy; getView binds avatars only while this
     * is non-null.
     */
    private ActivityAvatarUpdater mAvatarUpdater;

    /**
     * Host activity, set in onAttach; it receives the group tapped in the list.
     */
    private IOnContactableSelectedListener mActivityCallbackListener;

    private ListView mList;
    /**
     * Replaced in each onResume; it is both the list's adapter and the GroupListener registered
     * with the controller.
     */
    private GroupAdapter mListAdapter;

    /**
     * Group captured while the context menu is built, then acted on in onContextItemSelected.
     */
    private GroupData mContextMenuGroupData;

    /**
     * Text highlighted in row names. getView searches the lowercased name for it, so a match is
     * found only for lowercase text, and an empty value turns highlighting off.
     */
    private String mCurrentFilter = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casting here makes a host without the interface fail at attach time instead of at
            // the first item click.
            mActivityCallbackListener = (IOnContactableSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // Only list context menus carry AdapterContextMenuInfo; other menus skip the group action
        // but still reach super.
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            MenuUtil.handleContextMenuAction(getActivity(), item.getItemId(), mContextMenuGroupData, null, ((ActivityFragmentBase) getActivity()).getUiHandler());
            // After a mute toggle the adapter reports a data change so the rows are redrawn with
            // the new state.
            if (item.getItemId() == R.id.menu_toggle_mute) {
                mListAdapter.notifyDataSetChanged();
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
            mContextMenuGroupData = (GroupData) mListAdapter.getItem(pos);

            // The menu is built only when a group was resolved for the pressed position.
            if (mContextMenuGroupData != null) {
                MenuInflater mf = getActivity().getMenuInflater();
                MenuUtil.buildContextMenu(mf, menu, mContextMenuGroupData, null, null);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, com.actionbarsherlock.view.MenuInflater inflater) {

        inflater.inflate(R.menu.menu_groups_fragment, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result = true;
        int menuId = item.getItemId();

        // Create and join open the same discovery activity; only create adds SKIP_TO_CREATE set to
        // true.
        if (menuId == R.id.menu_create_group) {
            Intent intent = new Intent(getActivity(), ActivityGroupDiscovery.class);
            intent.putExtra("SKIP_TO_CREATE", true);
            startActivity(intent);
        } else if (menuId == R.id.menu_join_group) {
            Intent intent = new Intent(getActivity(), ActivityGroupDiscovery.class);
            startActivity(intent);
        } else {
            // Search starts its activity but still falls through to super, so the returned result
            // comes from super rather than being true.
            if (menuId == R.id.menu_search) {
                Intent i = new Intent(getActivity(), ActivityGroupDiscoverySearch.class);
                startActivity(i);
            }
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is built in code. Both children fill the parent, and setEmptyView makes the
        // ListView show the text instead of itself while the adapter count is zero.
        LinearLayout mainView = new LinearLayout(getActivity());

        mList = new ListView(getActivity());

        mList.setTextFilterEnabled(true);
        // A cache colour hint of 0 means transparent.
        mList.setCacheColorHint(0);
        mList.setDivider(getResources().getDrawable(ThemeManager.getThemeAttr(R.attr.listDivider, getActivity())));
        mList.setDividerHeight(1);
        // Long-presses on list rows now call onCreateContextMenu.
        registerForContextMenu(mList);

        mList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mainView.addView(mList);

        TextView tv = new TextView(getActivity());
        tv.setTextAppearance(getActivity(), R.style.SubText_Large);
        tv.setText(R.string.no_groups);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mainView.addView(tv);

        mList.setEmptyView(tv);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter holds GroupData, which is cast to Contactable and passed to the
                // host.
                Contactable c = (Contactable) mListAdapter.getItem(position);

                mActivityCallbackListener.onContactableSelected(c);
            }
        });

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops controller callbacks to the adapter once the fragment is gone.
        GroupController.getInstance().removeGroupListener(mListAdapter);

        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityDestory();
            mAvatarUpdater = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The previous updater is released before a new one is made, so only one is active at a
        // time.
        if (mAvatarUpdater != null) {
            mAvatarUpdater.onActivityDestory();
        }
        mAvatarUpdater = new ActivityAvatarUpdater(getActivity());

        // The old adapter is unregistered before it is replaced, so the controller never notifies
        // two adapters from this fragment.
        if (mListAdapter != null) {
            GroupController.getInstance().removeGroupListener(mListAdapter);
        }
        // A new adapter reloads groups from the controller, so changes made while the fragment was
        // paused are picked up.
        mListAdapter = new GroupAdapter();
        mList.setAdapter(mListAdapter);

        GroupController.getInstance().addGroupListener(mListAdapter);
    }

    private class GroupAdapter extends BaseAdapter implements Filterable, GroupListener {
        /**
         * Captured once when the adapter is constructed and used to inflate row views.
         */
        private Activity mActivity = getActivity();

        /**
         * Rows currently shown; the filter replaces this vector wholesale, and callbacks edit it
         * on the UI thread.
         */
        private Vector<GroupData> mGroups;

        private int mAvatarSize;

        public GroupAdapter() {
            // Get list of all Groups
            GroupController groupControl = GroupController.getInstance();
            // The vector is sized for every group, but only subscribed ones are added.
            GroupData[] allGroups = groupControl.getAllGroups();
            mGroups = new Vector<GroupData>(allGroups.length);

            // Only add Groups we have subscribed to
            for (GroupData g : allGroups) {
                if (g.isSubscribed()) {
                    mGroups.addElement(g);
                }
            }

            sort();

            // Avatar size in pixels, resolved once per adapter and passed to the updater for each
            // row.
            mAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_list_size);
        }

        public int getCount() {
            return mGroups.size();
        }

        @Override
        public Filter getFilter() {
            Filter f = new Filter() {
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Filter runs performFiltering on a worker thread and publishResults on the UI
                    // thread, so the list is swapped only on the UI thread.
                    mGroups = (Vector<GroupData>) results.values;

                    // The new vector follows the controller's order, so it is sorted again before
                    // redrawing.
                    sort();

                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(
                        CharSequence constraint) {
                    // Rebuilds from the controller's full set rather than the current rows. It
                    // keeps subscribed groups whose lowercased name contains the lowercased
                    // constraint, and an empty constraint keeps all of them. For example, "Ski"
                    // keeps "Alpine Skiing".
                    Vector<GroupData> groupData = new Vector<GroupData>();
                    FilterResults retrival = new FilterResults();
                    retrival.values = groupData;

                    GroupController groupControl = GroupController.getInstance();
                    GroupData groups[] = groupControl.getAllGroups();

                    for (GroupData g : groups) {
                        if (g.isSubscribed()) {
                            String groupName = g.getGroupName().toLowerCase();
                            String match = constraint.toString().toLowerCase();
                            if (match.length() == 0 || groupName.contains(match)) {
                                groupData.add(g);
                            }
                        }
                    }

                    return retrival;
                }

            };

            return f;
        }

        public Object getItem(int location) {
            return mGroups.get(location);
        }

        public long getItemId(int location) {
            // The id is the row position, so ids change whenever rows are added, removed or
            // re-sorted.
            return location;
        }

        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row layout is inflated only when there is no recycled view to reuse.
                convertView = mActivity.getLayoutInflater().inflate(R.layout.info_item_3lines_info_boxes, null);
            }

            ThreeLineInfoBox infobox = (ThreeLineInfoBox) convertView.findViewById(R.id.threeLineInfoBox);
            // Blanking first keeps a recycled row from showing the previous group's data.
            infobox.blankInfoBoxes();

            GroupData g = mGroups.get(groupPosition);
            if (g != null) {
                infobox.setInfoBoxGroupContactable(g);

                TextView t = (TextView) convertView.findViewById(R.id.TextFirstLine);
                // The displayed first-line text is searched, so the highlight follows what is on
                // screen.
                String groupName = t.getText().toString();

                if (mCurrentFilter.length() != 0) {
                    int startPos = groupName.toLowerCase().indexOf(mCurrentFilter, 0);
                    if (startPos != -1) {
                        // The span is set on the TextView's own text, cast to Spannable. For
                        // "alpine skiing" and filter "ski", startPos is 7 and the span covers 7 to
                        // 10.
                        Spannable spannable = (Spannable) t.getText();
                        Resources r = getResources();
                        // Highlight the matched text
                        spannable.setSpan(new BackgroundColorSpan(r.getColor(R.color.text_match_highlight)), startPos,
                                (startPos + mCurrentFilter.length()),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }

                // Get the list image
                ListImage listImage = (ListImage) convertView.findViewById(R.id.list_image);
                // FIT_CENTER scales the avatar to fit the image view without cropping.
                listImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // Load the avatar into the list image
                if (mAvatarUpdater != null) {
                    // Avatar loading is delegated to the updater at the list avatar size, and it
                    // is skipped while the fragment has no updater.
                    mAvatarUpdater.bindView(listImage, mAvatarSize, g, 14);
                }
            } else {
                Log.w(TAG, "Missing group information.");
            }

            return convertView;
        }

        /**
         * Sort groups alphabetically.
         */
        private void sort() {
            // Sort groups alphabetically
            Collections.sort(mGroups, new Comparator<GroupData>() {
                @Override
                public int compare(GroupData group1, GroupData group2) {
                    String name1 = group1.getGroupName();
                    String name2 = group2.getGroupName();

                    // Null names sort first and two nulls compare equal. Otherwise
                    // String.compareTo compares by character code, so "Zeta" sorts before "alpha".
                    return (name1 != null && name2 != null) ? name1.compareTo(name2)
                            : ((name1 == null && name2 == null) ? 0
                            : ((name1 == null) ? -1
                            : 1));
                }
            });
        }

        /**
         * Controller callbacks are posted to the UI thread so the vector changes there. If the
         * fragment is detached, getActivity is null and the event is dropped.
         */
        public void groupRemoved(final GroupData group) {

            Activity a = getActivity();

            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // remove group
                        mGroups.remove(group);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * These controller events leave the list unchanged.
         */
        public void allGroupsRemoved() {
        }

        @Override
        public void groupSubscribeFailed(String groupName, int statusCode) {
        }

        public void protectedGroupJoined(String groupName) {
        }

        /**
         * Only redraws existing rows; the list's membership and order are not recomputed.
         */
        public void groupUpdated(final GroupData aGroup) {

            Activity a = getActivity();

            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

        }

        public void groupReceived(final GroupData group) {
            // add group

            Activity a = getActivity();

            if (a != null) {
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A group is added only if it is not already listed and is subscribed. The
                        // sort and redraw run even when nothing was added.
                        if (!mGroups.contains(group) && group.isSubscribed()) {
                            mGroups.add(group);
                        }
                        sort();
                        notifyDataSetChanged();
                    }
                });
            }

        }
    }
}
