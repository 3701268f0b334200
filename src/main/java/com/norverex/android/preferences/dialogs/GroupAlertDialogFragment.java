/*
 * Shows a checklist of the groups in GroupListRepo and writes the checked group ids to
 * ChatPushUtils.setGroupIds when the dialog closes. The inner adapter is built in
 * onBindDialogView; it reads the groups once into a SortedList and seeds its selected-id set from
 * ChatPushUtils.isGroupAlertEnabled. Row taps change only that set, so it is the single selection
 * state and survives view recycling. onDialogClosed copies the set and reports its size to the
 * preference's change listener. The repo must be injected in onAttach before the adapter is built,
 * because the adapter constructor reads it.
 */
package com.norverex.android.preferences.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.norverex.android.ResourceIds3;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.base.connection.push.ChatPushUtils;
import com.norverex.android.base.profiles.ProfileIds;
import com.norverex.android.base.subscriptions.GroupListEntry;
import com.norverex.android.base.subscriptions.GroupListRepo;
import com.norverex.android.util.UiHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupAlertDialogFragment extends PreferenceDialogFragmentCompat {

    private static final String TAG = AlertEnabledGroupsDialogPreference.class.getSimpleName();


    private GroupAdapter adapter;

    /**
     * The key goes under ARG_KEY so the base class can resolve the preference, which
     * onDialogClosed later casts to AlertEnabledGroupsDialogPreference.
     */
    public static GroupAlertDialogFragment newInstance(String key) {
        final GroupAlertDialogFragment fragment = new GroupAlertDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(StringResources.alertEnabledGroupsTitle);
        builder.setNegativeButton("", null);
        builder.setPositiveButton("", null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onAttach(Context context) {
        // Injecting here sets subscriptions before onBindDialogView builds GroupAdapter, whose
        // constructor dereferences it.
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    GroupListRepo subscriptions;

    @Override
    protected void onBindDialogView(View view) {

        RecyclerView groupsList = (RecyclerView) view.findViewById(ViewIds.alertEnabledGroupsList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        adapter = new GroupAdapter();

        // The list's bounds do not depend on its content, so item changes need not resize the
        // RecyclerView.
        groupsList.setHasFixedSize(true);
        groupsList.setLayoutManager(layoutManager);
        groupsList.setAdapter(adapter);

        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {

        // This runs on positive and negative closes alike, so the current checks are saved either
        // way.
        List<Long> groupIds = adapter.copySelectedIds();

        // After the ids are stored, the preference's change listener receives the count, for
        // example 3 when three groups are checked.
        ChatPushUtils.setGroupIds(groupIds);

        ((AlertEnabledGroupsDialogPreference) getPreference()).callChangeListener(groupIds.size());
    }


    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Filled at construction from the saved alert state and changed only by row taps, so a
         * check survives its row scrolling away and being rebound.
         */
        private Set<Long> selectedIds = new HashSet<>();

        // Groups with push alerts registered come first, then by name
        private SortedList<GroupListEntry> sortedList = new SortedList<>(GroupListEntry.class, new SortedList.Callback<GroupListEntry>() {
            @Override
            public int compare(GroupListEntry o1, GroupListEntry o2) {
                // Boolean.compare orders false before true, so the result is negated. A registered
                // group against an unregistered one gives 1, negated to -1, which places the
                // registered group first.
                int alertComparison = Boolean.compare(ProfileIds.isPushRegistered(o1.getGroupId()), ProfileIds.isPushRegistered(o2.getGroupId()));
                if (alertComparison != 0) return -alertComparison;
                // String.compareTo is case-sensitive, so uppercase ASCII names sort before
                // lowercase ones.
                return o1.getGroupName().compareTo(o2.getGroupName());
            }

            @Override
            public void onInserted(int position, int count) {
                // Each callback forwards the SortedList change to the matching RecyclerView
                // notification so rows update in place.
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(GroupListEntry oldItem, GroupListEntry newItem) {
                // Compares the name only, whereas areItemsTheSame below also requires equal ids.
                return oldItem.getGroupName().equals(newItem.getGroupName());
            }

            @Override
            public boolean areItemsTheSame(GroupListEntry item1, GroupListEntry item2) {
                // When compare returns 0, SortedList uses this to decide whether an added entry
                // replaces an existing one or is inserted beside it.
                return item1.getGroupId() == item2.getGroupId() && item1.getGroupName().equals(item2.getGroupName());
            }
        });

        private GroupAdapter() {
            {
                // Entries are copied into sortedList once, so the rows do not follow later
                // additions to or removals from the repo.
                List<? extends GroupListEntry> groups = subscriptions.getGroups();
                for (GroupListEntry group : groups) {
                    sortedList.add(group);
                    long groupId = group.getGroupId();
                    // The initial selection comes from each group's stored alert state, separate
                    // from the push-registration flag used for sorting.
                    if (ChatPushUtils.isGroupAlertEnabled(groupId)) {
                        selectedIds.add(groupId);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return sortedList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GroupViewHolder) holder).bind(sortedList.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.alertEnabledGroupItem, parent, false);
            return new GroupViewHolder(view);
        }

        /**
         * Returns a new list, so later toggles do not change what the caller holds; its order
         * follows HashSet iteration, not display order.
         */
        private List<Long> copySelectedIds() {
              List<Long> ids = new ArrayList<>(selectedIds);
            return ids;
        }

        private class GroupViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private CheckBox checkBox;

            private GroupListEntry group;

            public GroupViewHolder(final View view) {
                super(view);

                nameView = (TextView) view.findViewById(ViewIds.alertGroupName);
                checkBox = (CheckBox) view.findViewById(ViewIds.alertGroupCheckBox);

                UiHelper.setRippleBackgroundWithDrawable(getContext(), view, null);
                // The listener is set once per holder, and toggleSelection acts on whichever group
                // was last bound to it.
                view.setOnClickListener(v -> toggleSelection(v));
            }

            private void toggleSelection(View v) {
                long groupId = group.getGroupId();
                // The new state is the inverse of the checkbox, which bind keeps in step with
                // selectedIds; a tap on a checked row therefore removes its id.
                boolean selected = !checkBox.isChecked();
                checkBox.setChecked(selected);
                if (selected) {
                    selectedIds.add(groupId);
                } else {
                    selectedIds.remove(groupId);
                }
            }

            public void bind(GroupListEntry group) {
                this.group = group;

                nameView.setText(group.getGroupName());

                // Holders are reused, so the check must be set on every bind; otherwise a recycled
                // row would show the previous group's state.
                boolean checked = selectedIds.contains(group.getGroupId());
                checkBox.setChecked(checked);

            }
        }
    }
}
