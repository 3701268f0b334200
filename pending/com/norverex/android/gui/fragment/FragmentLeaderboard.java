/*
 * Shows a ranked leaderboard of either group contacts or private contacts, ordered by ranking
 * score and centred on the account user. onStart reads the ranking type from the arguments and
 * starts one of two background tasks. Each task sorts the candidates and picks up to ten leading
 * entries plus a window of up to ten entries either side of the user. It hands a LeaderboardResult
 * to onLeaderboardLoaded on the main thread. That callback builds a LeaderboardAdapter with a
 * "top" group and a "near" group, binds the user into two pinned rank rows, and swaps the progress
 * bar for the list. The tasks hold the fragment and its views only weakly, so a result that
 * arrives after teardown is either dropped by the task or ignored by the callback.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.Attr;
import com.norverex.android.gui.fragment.base.BaseFragment;
import com.norverex.android.gui.widget.ContactItemWidget;
import com.norverex.android.ViewIds;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactController2;
import common.utils.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class FragmentLeaderboard extends BaseFragment implements LeaderboardResult.LeaderboardListener {
    ExpandableListView rankList;

    /**
     * Shown by the load tasks' onPreExecute and hidden again by onLeaderboardLoaded, in step with
     * container.
     */
    private ProgressBar bar;
    private ViewGroup container;

    /**
     * Pinned row that shows the account user's own rank. onStart hides it, and onLeaderboardLoaded
     * removes it when there are at most ten entries in total.
     */
    LinearLayout ourRankTop;
    private RankViewHolder topRankHolder;

    LinearLayout ourRankBottom;
    private RankViewHolder bottomRankHolder;

    private Toolbar toolbar;
    /**
     * 1 selects the group ranking and 2 the private ranking. It is set in onStart and read in
     * onResume, which the fragment lifecycle always runs after onStart.
     */
    private int rankType;
    LeaderboardAdapter adapter;

    int rankOffset;

    @Override
    public String getFragmentTag() {
        return "fLeaderboard";
    }

    final void navigateBack() {
        Logger.info("fLeaderboard", "onbackpressed()");
        getActivity().onBackPressed();
    }

    /**
     * The ranking code is stored in the arguments rather than a field, so it survives the fragment
     * being recreated by the system.
     */
    public static FragmentLeaderboard newInstance(int ranking) {
        FragmentLeaderboard f = new FragmentLeaderboard();
        Bundle args = new Bundle();
        args.putInt("VIEW_RANKING", ranking);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("fLeaderboard", "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("fLeaderboard", "onCreateView()");

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(Layouts.fragment_leaderboard, container, false);

        toolbar = (Toolbar) v.findViewById(ViewIds.fragment_leaderboard_toolbar);
        UiUtils.setupToolbar(getContext(), toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        bar = (ProgressBar) v.findViewById(ViewIds.progressBarMainPage);
        this.container = (ViewGroup) v.findViewById(ViewIds.leaderboardContainer);

        // Both pinned rows reuse the leaderboard_contact_item and rank ids, so each lookup is
        // scoped to its own parent row to find that row's child.
        ourRankTop = (LinearLayout) this.container.findViewById(ViewIds.our_rank_top);
        topRankHolder = new RankViewHolder();
        topRankHolder.root = ourRankTop.findViewById(ViewIds.our_rank_top_item);
        topRankHolder.contactItem = (ContactItemWidget) ourRankTop.findViewById(ViewIds.leaderboard_contact_item);
        topRankHolder.rankText = (TextView) ourRankTop.findViewById(ViewIds.rank);

        ourRankBottom = (LinearLayout) this.container.findViewById(ViewIds.our_rank_bottom);
        bottomRankHolder = new RankViewHolder();
        bottomRankHolder.root = ourRankBottom.findViewById(ViewIds.our_rank_bottom_item);
        bottomRankHolder.contactItem = (ContactItemWidget) ourRankBottom.findViewById(ViewIds.leaderboard_contact_item);
        bottomRankHolder.rankText = (TextView) ourRankBottom.findViewById(ViewIds.rank);

        rankList = (ExpandableListView) this.container.findViewById(ViewIds.rank_expandable_list_view);
        //this hides the little arrow at the left of the header
        rankList.setGroupIndicator(null);
        return v;
    }

    @Override
    public void onDestroy() {
        Logger.debug("fLeaderboard", "onDestroy()");
        super.onDestroy();

    }

    @Override
    public void onPause() {
        Logger.debug("fLeaderboard", "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug("fLeaderboard", "onResume()");
        super.onResume();

        // rankType was already set by onStart. Values other than 1 and 2 leave the toolbar title
        // unchanged.
        if (rankType == 1) {
            toolbar.setTitle(Strings.group_ranking);

        } else if (rankType == 2) {
            toolbar.setTitle(Strings.contact_ranking);
        }
    }

    @Override
    public void onStart() {
        Logger.debug("fLeaderboard", "onStart()");
        super.onStart();

        // The pinned rows are highlighted once here and never cleared. INVISIBLE hides them while
        // keeping their layout space until the data arrives.
        highlightRow(true, topRankHolder);
        ourRankTop.setVisibility(View.INVISIBLE);

        highlightRow(true, bottomRankHolder);
        ourRankBottom.setVisibility(View.INVISIBLE);

        // This is read on every start, so coming back to the fragment runs a fresh load. Any code
        // other than 1 or 2 starts no task.
        rankType = getArguments().getInt("VIEW_RANKING");

        if (rankType == 1) {
            GroupContactsLeaderboardLoadAsyncTask task = new GroupContactsLeaderboardLoadAsyncTask(this, bar, container);
            UiUtils.executeAsyncTask(task, new Void[]{null});
        } else if (rankType == 2) {
            PrivateContactsLeaderboardLoadAsyncTask task = new PrivateContactsLeaderboardLoadAsyncTask(this, bar, container);
            UiUtils.executeAsyncTask(task, new Void[]{null});
        }
    }

    @Override
    public void onStop() {
        Logger.debug("fLeaderboard", "onStop()");
        super.onStop();
    }

    /**
     * Holds the views of one rank row. It is used both for the two pinned rows and, through view
     * tags, for recycled list rows.
     */
    private class RankViewHolder {
        private View root;
        private ContactItemWidget contactItem;
        private TextView rankText;

        /**
         * Shows the contact in the item widget and the rank as plain decimal text.
         */
        private void bind(Contact contact, long rank) {
            contactItem.bind(contact);
            rankText.setText(String.valueOf(rank));
        }
    }

    /**
     * Colour 0 is fully transparent, so passing false clears a highlight that a recycled row may
     * still carry. The theme lookup needs the fragment to be attached to an activity.
     */
    private void highlightRow(boolean highlight, RankViewHolder holder) {
        //add a background color to the current user row
        FragmentActivity activity = getActivity();
        int color = highlight ? UiUtils.resolveColor(Attr.themeColor20, activity) : 0;
        holder.root.setBackgroundColor(color);
    }

    @Override
    public void onLeaderboardLoaded(LeaderboardResult result) {
        // The task can finish after the user has left the screen. This guard skips all view work
        // once there is no live activity.
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // nearStartRank becomes the adapter offset, so near rows display absolute ranks instead of
        // positions within the list.
        adapter = new LeaderboardAdapter(result.topContacts, result.nearContacts, result.nearStartRank);

        rankList.setAdapter(adapter);
        rankList.setScrollingCacheEnabled(false);

        // top20 holds the size of the top list, which the tasks cap at ten.
        int top20 = result.topContacts.size();

        // With ten entries or fewer, the whole board fits in the list, so neither pinned row is
        // kept.
        if ((top20 + result.nearContacts.size()) <= 10) {
            ourRankBottom.setVisibility(View.GONE);
            ourRankTop.setVisibility(View.GONE);
        }

        rankList.setOnGroupClickListener(new GroupClickListener(this));

        rankList.setOnGroupExpandListener(new GroupExpandListener(this, result));

        // The scroll listener gets the top-group size and the full result.
        rankList.setOnScrollListener(new GroupScrollListener(this, top20, result));

        // The pinned rows are bound only when a rank was produced. Both load tasks set userRank to
        // at least 1.
        if (result.userRank != -1) {
            Contact accountUser = AccountController.getInstance().getAccountUser();
            topRankHolder.bind(accountUser, result.userRank);
            bottomRankHolder.bind(accountUser, result.userRank);
        }

        bar.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);

        // Both groups are expanded up front, so every row shows without tapping a header.
        rankList.expandGroup(0);
        rankList.expandGroup(1);
    }

    /**
     * Exposes one or two groups. When the top list is non-empty, group 0 is the top list and group
     * 1 is the near window. Otherwise group 0 is the near window.
     */
    class LeaderboardAdapter extends BaseExpandableListAdapter {
        private List<Contact> topContacts;
        private List<Contact> nearContacts;
        private int offset;
        private RankViewHolder holder;

        private int topGroupIndex;
        private int bottomGroupIndex;

        /**
         * A topGroupIndex of -1 never equals a real group position, so every branch for the top
         * group is skipped when there is no top list.
         */
        private LeaderboardAdapter(List<Contact> topContacts, List<Contact> nearContacts, int offset) {
            this.topContacts = topContacts;
            this.nearContacts = nearContacts;
            this.offset = offset;

            if (!this.topContacts.isEmpty()) {
                topGroupIndex = 0;
                bottomGroupIndex = 1;
            } else {
                topGroupIndex = -1;
                bottomGroupIndex = 0;
            }
        }

        final int getBottomGroupIndex() {
            return bottomGroupIndex;
        }

        final int getTopGroupIndex() {
            return topGroupIndex;
        }

        /**
         * Child ids are contact ids and group ids are group positions, and both stay fixed for the
         * life of this adapter.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Returns null for a group position that matches neither index. getChildId and
         * getChildView handle that case.
         */
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition == topGroupIndex) {
                return topContacts.get(childPosition);
            } else if (groupPosition == bottomGroupIndex) {
                return nearContacts.get(childPosition);
            } else {
                return null;
            }
        }

        /**
         * Returns -1 when no child exists at that position.
         */
        public long getChildId(int groupPosition, int childPosition) {
            Object obj = getChild(groupPosition, childPosition);
            return obj != null ? ((Contact) obj).getId() : -1;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public View getChildView(int groupPosition,
                                 int childPosition,
                                 boolean isLastChild,
                                 View convertView,
                                 ViewGroup parent) {
            // New rows get a holder stored as the view tag. Recycled rows reuse theirs, so
            // findViewById runs once per row view.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(Layouts.leaderboard_item, null);

                holder = new RankViewHolder();
                holder.root = convertView;
                holder.contactItem = (ContactItemWidget) convertView.findViewById(ViewIds.leaderboard_contact_item);
                holder.rankText = (TextView) convertView.findViewById(ViewIds.rank);

                convertView.setTag(holder);
            } else {
                holder = (RankViewHolder) convertView.getTag();
            }

            //clears the listener a recycled row may still hold
            holder.root.setOnClickListener(null);

            holder = (RankViewHolder) convertView.getTag();
            Object obj = getChild(groupPosition, childPosition);

            if (obj != null) {
                Contact contact = (Contact) obj;

                // Top rows are ranked from 1. Near rows start at the offset, e.g. offset 16 gives
                // child 0 rank 16 and child 10 rank 26.
                long rank;
                if (groupPosition == topGroupIndex) {
                    rank = childPosition + 1;
                } else {
                    rank = childPosition + offset;
                }
                holder.bind(contact, rank);

                // Compares by id, so only the account user's own row is tinted. Every other row
                // gets its background cleared.
                final boolean highlight = contact.getId() == AccountController.getInstance().getUserId();

                highlightRow(highlight, holder);

                // A new click listener is attached on each bind, because the row may previously
                // have shown a different contact.
                ContactableIdentifier id = new ContactableIdentifier(contact);
                holder.root.setOnClickListener(new ContactClickListener(this, id));
            }

            return convertView;
        }

        /**
         * Unknown group positions report no children.
         */
        public int getChildrenCount(int groupPosition) {
            if (groupPosition == topGroupIndex) {
                return topContacts.size();
            } else if (groupPosition == bottomGroupIndex) {
                return nearContacts.size();
            } else {
                return 0;
            }
        }

        public Object getGroup(int groupPosition) {
            if (groupPosition == topGroupIndex) {
                return topContacts;
            } else if (groupPosition == bottomGroupIndex) {
                return nearContacts;
            } else {
                return null;
            }
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Matches the constructor's group layout: one group when the top list is empty, two
         * otherwise.
         */
        public int getGroupCount() {
            if (topContacts.isEmpty()) {
                return 1;
            } else {
                return 2;
            }
        }

        /**
         * Caches the header title view in the tag of each group view.
         */
        private class GroupViewHolder {
            TextView title;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder vh;

            if (convertView == null) {
                vh = new GroupViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).
                        inflate(Layouts.generic_expandablelistview_group, rankList, false);

                vh.title = (TextView) convertView.findViewById(ViewIds.section_name_textview);
                convertView.findViewById(ViewIds.section_count).setVisibility(View.GONE);//not needed in this view

                convertView.setTag(vh);
            } else {
                vh = (GroupViewHolder) convertView.getTag();
            }

            // Under ten entries in total, both headers are hidden, because the two sections would
            // look like one short list.
            if ((topContacts.size() + nearContacts.size() < 10)) {
                convertView.findViewById(ViewIds.section_header).setVisibility(View.GONE);
            } else {
                if (groupPosition == topGroupIndex) {
                    vh.title.setText(Strings.top_users);
                } else if (groupPosition == bottomGroupIndex) {
                    vh.title.setText(Strings.users_near_my_rank);
                }
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Ranks every rankable contact together with the account user, all by the contact's own
     * ranking score.
     */
    private static class PrivateContactsLeaderboardLoadAsyncTask extends AsyncTask<Void, Void, LeaderboardResult> {

        /**
         * Weak references keep this task from holding the fragment and its views alive. A cleared
         * reference makes the matching step do nothing.
         */
        private WeakReference<LeaderboardResult.LeaderboardListener> listenerRef;
        private WeakReference<View> progressRef;
        private WeakReference<View> containerRef;

        private PrivateContactsLeaderboardLoadAsyncTask(LeaderboardResult.LeaderboardListener listener, View progress, View container) {
            listenerRef = new WeakReference<LeaderboardResult.LeaderboardListener>(listener);
            progressRef = new WeakReference<View>(progress);
            containerRef = new WeakReference<View>(container);
        }

        /**
         * Runs on the main thread before the load starts, showing the spinner in place of the
         * list.
         */
        @Override
        protected void onPreExecute() {
            View v = progressRef.get();
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            v = containerRef.get();
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }

        /**
         * Runs on the main thread and forwards the result only if the listener is still reachable.
         */
        @Override
        protected void onPostExecute(LeaderboardResult result) {
            LeaderboardResult.LeaderboardListener l = listenerRef.get();
            if (l != null) {
                l.onLeaderboardLoaded(result);
            }
        }

        /**
         * Builds the windows from the sorted list. For example, with the user at index 25 (rank
         * 26), the near list holds ranks 16 to 25, then the user, then ranks 27 to 36. It reports
         * nearStartRank 16 and a top list of ranks 1 to 10.
         */
        @Override
        protected LeaderboardResult doInBackground(Void... params) {
            Contact accountUser = AccountController.getInstance().getAccountUser();

            Vector<Contact> contacts = ContactController.getInstance().getContacts();
            // The comparator sorts by descending score and puts the account user ahead of others
            // on equal scores.
            TreeSet<Contact> filteredContacts = new TreeSet<Contact>(new ContactRankComparator(accountUser.getId()));

            // The comparator never returns 0 for the account user's id, so the set would keep a
            // second copy of the user. This flag makes sure the user is inserted exactly once.
            boolean isAdded = false;
            for (Contact contact : contacts) {
                if (ContactController2.isRankable(contact)) {
                    filteredContacts.add(contact);

                    if (contact.equals(accountUser)) {
                        isAdded = true;
                    }
                }
            }

            if (!isAdded) {
                filteredContacts.add(accountUser);
            }

            // indexOf uses equals, and finds the user's position in score order.
            List<Contact> list = new ArrayList<Contact>(filteredContacts);
            int index = list.indexOf(accountUser);
            int rank = index + 1;

            // Walks upward from the entry just above the user, taking at most ten entries, and
            // inserts each at the front to keep rank order. offset ends at the lowest list index
            // taken, or stays 0 if the user is first.
            List<Contact> below = new ArrayList<Contact>();
            int max = index - 1;
            int min = rank - 1 - 10;
            int offset = 0;
            for (int i = max; i >= 0 && i >= min; i--) {
                offset = i;
                below.add(0, list.get(i));
            }

            // position is the rank of the first near entry. For rank 26 with 10 above, it is 16.
            // For rank 6 with 5 above, it is 1.
            int count = below.size();
            int position = rank - count;

            below.add(accountUser);

            // List index rank is the entry right after the user, so this takes up to ten
            // lower-ranked entries.
            for (int i = rank; i < rank + 10 && i < list.size(); i++) {
                below.add(list.get(i));
            }

            List<Contact> top = new ArrayList<Contact>();

            // The top list holds only ranks before the near window, capped at ten, so the two
            // groups never repeat an entry. When the window already starts at rank 1, the top list
            // stays empty.
            if (offset > 0) {
                for (int i = 0; i < offset && i < 10; i++) {
                    top.add(list.get(i));
                }
            }

            LeaderboardResult result = new LeaderboardResult();
            result.topContacts = top;
            result.nearContacts = below;
            result.nearStartRank = position;
            result.userRank = rank;
            result.aboveCount = count;
            return result;
        }
    }

    /**
     * Ranks the other contacts' ids by the score from getRankingScore, then places the account
     * user among them by its own score.
     */
    private static class GroupContactsLeaderboardLoadAsyncTask extends AsyncTask<Void, Void, LeaderboardResult> {

        private WeakReference<LeaderboardResult.LeaderboardListener> listenerRef;
        private WeakReference<View> progressRef;
        private WeakReference<View> containerRef;

        private GroupContactsLeaderboardLoadAsyncTask(LeaderboardResult.LeaderboardListener listener, View progress, View container) {
            listenerRef = new WeakReference<LeaderboardResult.LeaderboardListener>(listener);
            progressRef = new WeakReference<View>(progress);
            containerRef = new WeakReference<View>(container);
        }

        @Override
        protected void onPreExecute() {
            View v = progressRef.get();
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            v = containerRef.get();
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecute(LeaderboardResult result) {
            LeaderboardResult.LeaderboardListener l = listenerRef.get();
            if (l != null) {
                l.onLeaderboardLoaded(result);
            }
        }

        @Override
        protected LeaderboardResult doInBackground(Void... params) {
            Contact accountUser = AccountController.getInstance().getAccountUser();

            ContactController cc = ContactController.getInstance();

            // The user is removed so that arr holds only others. That is why the index maths below
            // differs by one from the private task.
            Set<Long> contactIds = cc.getContactIds();
            contactIds.remove(accountUser.getId());

            TreeSet<DistanceEntry> distances = new TreeSet<DistanceEntry>(new DistanceComparator());

            // A score of -1 leaves the contact out of the ranking.
            for (long id : contactIds) {
                float d = cc.getRankingScore(id);
                if (d != -1) {
                    distances.add(new DistanceEntry(d, id));
                }
            }

            DistanceEntry[] arr = new DistanceEntry[distances.size()];
            distances.toArray(arr);

            float call2Bars = accountUser.getRankingScore();

            // arr is in descending score order. rank becomes 1 plus the number of entries scoring
            // strictly higher. For example, scores 9, 7, 5, 3 and a user score of 5 give rank 3,
            // so ties place the user first.
            long rank = 1;
            for (int i = 0, l = arr.length; i < l; i++) {
                if (call2Bars >= arr[i].distance) { // ">=" catches duplicates
                    break;
                }
                rank++;
            }

            List<Long> ids = new ArrayList<Long>();

            List<Contact> below = new ArrayList<Contact>();
            // arr index rank-2 is the entry just above the user. The loop takes at most ten
            // entries down to index rank-11. offset ends at the lowest index taken.
            int max = (int) (rank - 2);
            int min = (int) (rank - 1 - 10);
            int offset = 0;
            for (int i = max; i >= 0 && i >= min; i--) {
                offset = i;
                ids.add(0, arr[i].userId);
            }

            int count = ids.size();
            // position is the rank of the first near entry, computed from the ids requested before
            // they are resolved to contacts.
            int position = (int) rank - count;

            appendContacts(cc, ids, below);
            ids.clear();

            below.add(accountUser); // slip ourselves in

            // arr index rank-1 is the first entry scoring at or below the user, so up to ten of
            // those follow the user.
            for (int i = (int) rank - 1; (i < rank - 1 + 10) && i < arr.length; i++) {
                ids.add(arr[i].userId);
            }

            appendContacts(cc, ids, below);
            ids.clear();

            List<Contact> top = new ArrayList<Contact>();

            // The top list takes ids before the near window, capped at ten.
            if (offset > 0) {
                for (int i = 0; i < offset && i < 10; i++) {
                    ids.add(arr[i].userId);
                }
            }

            appendContacts(cc, ids, top);

            LeaderboardResult result = new LeaderboardResult();
            result.topContacts = top;
            result.nearContacts = below;
            result.nearStartRank = position;
            result.userRank = (int) rank;
            result.aboveCount = count;
            return result;
        }

        /**
         * Fetches all ids in one getContactsByIds call and appends the results in the order of
         * ids. Ids with no contact in the map are skipped, and an empty list fetches nothing.
         */
        private void appendContacts(ContactController cc, List<Long> ids, List<Contact> to) {
            if (!ids.isEmpty()) {
                Long[] arr = new Long[ids.size()];
                int i = 0;
                for (Long l : ids) {
                    arr[i] = l;
                    i++;
                }
                Map<Long, Contact> map = cc.getContactsByIds(arr);
                for (Long id : ids) {
                    Contact c = map.get(id.longValue());
                    if (c != null) {
                        to.add(c);
                    }
                }
            }
        }
    }

    /**
     * Orders contacts by descending ranking score. At equal score the account user comes first,
     * and others follow by ascending id.
     */
    private static class ContactRankComparator implements Comparator<Contact> {
        private long userId;

        ContactRankComparator(long userId) {
            this.userId = userId;
        }

        public int compare(Contact object1, Contact object2) {
            if (object1.getRankingScore() < object2.getRankingScore()) return 1;
            if (object1.getRankingScore() > object2.getRankingScore()) return -1;
            // Checking both sides keeps the ordering consistent whichever argument is the account
            // user.
            if (object1.getId() == userId) return -1;
            if (object2.getId() == userId) return 1;
            if (object1.getId() != object2.getId()) return object1.getId() < object2.getId() ? -1 : 1;
            // This is reached only for two different contacts with the same id other than the
            // user's. Returning 0 makes a TreeSet keep just the first.
            Logger.error("fLeaderboard", "same id? " + userId);
            return 0;
        }
    }

    /**
     * Sorts by descending distance, then ascending userId. It returns 0 only for the same score
     * and the same id.
     */
    private static class DistanceComparator implements Comparator<DistanceEntry> {

        public int compare(DistanceEntry entry1, DistanceEntry entry2) {
            int c = Float.compare(entry2.distance, entry1.distance); // reverse order
            if (c != 0) return c;
            return entry1.userId < entry2.userId ? -1 : (entry1.userId == entry2.userId ? 0 : 1);
        }
    }

    /**
     * Pairs a contact id with its ranking score, so the ids can be sorted before any contact is
     * loaded.
     */
    private static class DistanceEntry {
        float distance;
        long userId;

        DistanceEntry(float distance, long userId) {
            this.distance = distance;
            this.userId = userId;
        }
    }

}
