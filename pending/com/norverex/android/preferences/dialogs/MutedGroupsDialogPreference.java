/*
 * Shows a dialog listing the groups returned by GroupManager, each row with a checkbox showing
 * whether SessionManager reports that group as muted, and toggles that state when a row is tapped.
 * The preference stores no value itself: each tap reads the current mute state, shows the inverse
 * on the checkbox and starts UpdateMutedGroupsAsyncTask with it. A new adapter is built every time
 * the dialog view is bound. The adapter passes each group into a b that is given a callback which
 * orders groups by name, compares them by id and content, and forwards position changes to the
 * adapter.
 */
package com.norverex.android.preferences.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.support.v7.g.b;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norverex.android.ResourceIds.LayoutIds;
import com.norverex.android.ResourceIds.StringIds;
import com.norverex.android.ResourceIds.ViewIds;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.model.group.Group;
import com.norverex.android.gui.task.UpdateMutedGroupsAsyncTask;
import com.norverex.android.util.DeltaDNAManager;
import com.norverex.android.util.SearchViewUtil;
import com.norverex.core.controller.account.SessionManager;
import com.norverex.core.controller.contact.ContactManager;
import com.norverex.core.controller.group.GroupManager;

public class MutedGroupsDialogPreference extends DialogPreference {

    private static final String TAG = MutedGroupsDialogPreference.class.getSimpleName();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupsAdapter adapter;

    public MutedGroupsDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not persistent: mute choices go out through UpdateMutedGroupsAsyncTask as rows are
        // tapped, not as this preference's saved value.
        setPersistent(false);
        setDialogLayoutResource(LayoutIds.dialog_recyclerview);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(getContext().getResources().getString(StringIds.set_muted_groups));
        builder.setCancelable(true);
        // Done has no listener of its own, so clicking it only closes the dialog; the changes were
        // already started as each row was tapped.
        builder.setPositiveButton(getContext().getResources().getString(StringIds.done), null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        // Fires a tracking event each time the dialog view is bound, that is, each time the dialog
        // is opened.
        DeltaDNAManager.trackEvent("preferencesNotifications", "Muted Groups", null);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.dialog_recyclerview_view);
        this.layoutManager = new LinearLayoutManager(getContext());
        this.layoutManager.b(LinearLayoutManager.VERTICAL);
        // A fresh adapter per binding means the group list and mute states are read again from
        // GroupManager and SessionManager on every opening.
        this.adapter = new GroupsAdapter();

        // Fixed size tells the RecyclerView that changes to the adapter's items never change its
        // own dimensions, so it can skip a full layout for them.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);

        super.onBindDialogView(view);
    }

    private class GroupsAdapter extends RecyclerView.a_2<RecyclerView.v> {
        private b<Group> groups;

        private GroupsAdapter() {
            // The callback sets the sort order and the identity and content tests, and its
            // int-pair methods pass positions straight on to the adapter.
            this.groups = new b<>(Group.class, new b.a_2<Group>() {
                @Override
                public int compare(Group group, Group other) {
                    // String.compareTo is case-sensitive, so "Zoo" sorts before "apple": 'Z' is 90
                    // and 'a' is 97.
                    return group.getName().compareTo(other.getName());
                }

                @Override
                public void b(int oldPosition, int newPosition) {
                    GroupsAdapter.this.d(oldPosition, newPosition);
                }

                @Override
                public void c(int position, int count) {
                    GroupsAdapter.this.a(position, count);
                }

                @Override
                public void a(int position, int count) {
                    GroupsAdapter.this.c(position, count);
                }

                @Override
                public boolean b(Group group, Group other) {
                    return group.hasSameContent((Object) other);
                }

                @Override
                public boolean a(Group group, Group other) {
                    // Two groups are the same item only when their ids match, even if names are equal.
                    return String.valueOf(group.getId()).equals(String.valueOf(other.getId()));
                }
            });

            // Add all the groups
            Group[] allGroups = GroupManager.getInstance().getGroups();
            for (Group group : allGroups) {
                this.groups.a(group);
            }
        }

        @Override
        public RecyclerView.v a(ViewGroup parent, int viewType) {
            // Passing false inflates the row with the parent's layout params without attaching it;
            // the RecyclerView attaches the row itself.
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(LayoutIds.group_list_item_checkbox, parent, false);
            return new GroupViewHolder(itemView);
        }

        @Override
        public void a(RecyclerView.v holder, int position) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // Holders are reused, so every bind hands the holder whichever group is now at this
            // position.
            groupHolder.bind(this.groups.a(position));
        }

        @Override
        public int t_() {
            return this.groups.a();
        }

        private class GroupViewHolder extends RecyclerView.v {
            private TextView nameView;
            private CheckBox checkBox;
            private Group group;

            public GroupViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(ViewIds.group_list_item_name);
                this.checkBox = (CheckBox) itemView.findViewById(ViewIds.group_list_item_checkbox);
                // Row styling runs once, when the holder is created, and not again on each bind.
                SearchViewUtil.styleListItem(getContext(), itemView, null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state comes from SessionManager, not from the checkbox. The
                        // listener reads this.group at click time, so it acts on the group most
                        // recently bound to this reused row. For example, for a muted group
                        // muteGroup is false and the row is unmuted.
                        boolean muteGroup = !SessionManager.getInstance().isGroupMuted(GroupViewHolder.this.group.getId());
                        // The checkbox changes at once, before the async task has applied
                        // anything.
                        checkBox.setChecked(muteGroup);

                        Contact contact = SessionManager.getInstance().getUserContact();

                        // The task needs the user's contact, so it is started only when the
                        // session has one.
                        if (contact != null) {
                            UpdateMutedGroupsAsyncTask.start(getContext(),
                                    GroupViewHolder.this.group.getId(),
                                    muteGroup,
                                    contact,
                                    ContactManager.getInstance());
                        }
                    }
                });
            }

            public void bind(Group group) {
                this.group = group;
                this.nameView.setText(this.group.getName());
                // The checkbox is read again from SessionManager on every bind, because a recycled
                // holder still shows the previous group's state.
                boolean muted = SessionManager.getInstance().isGroupMuted(group.getId());
                this.checkBox.setChecked(muted);
            }
        }
    }
}
