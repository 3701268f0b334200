/*
 * Fills a spinner with the user's subscribed groups, sorted by display name, for a purchase flow;
 * it is built only through the two static factories because the constructor is private. The
 * factories fill an internal list through the overridden add. getCount, getItem, getItemId and
 * getPosition read that list instead of ArrayAdapter's own storage. Both view methods take the row
 * from the superclass and overwrite its text with the group's display name.
 */
package com.norverex.android.gui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.store.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MyGroupsSpinnerAdapter extends ArrayAdapter<GroupData> {
    private static final String TAG = MyGroupsSpinnerAdapter.class.getSimpleName();

    /**
     * Sorts by display name with String.compareTo, which is case-sensitive, so 'Zeta' sorts before
     * 'alpha'.
     */
    private static final class GroupComparator implements Comparator<GroupData> {

        @Override
        public int compare(GroupData lhs, GroupData rhs) {
            final String leftObject = lhs.getDisplayName();
            final String rightObject = rhs.getDisplayName();
            return leftObject.compareTo(rightObject);
        }
    }

    /**
     * Holds every item of the spinner; ArrayAdapter's own list is never filled because add is
     * overridden.
     */
    private ArrayList<GroupData> mGroups = new ArrayList<GroupData>();

    private MyGroupsSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * If the bot's contact id is -1, only an error is logged and the list stays empty, with no
     * placeholder. Otherwise a free bot (credit cost 0) is offered only premium groups, while a
     * paid bot is offered every subscribed group. For example, a free bot with groups A (premium)
     * and B yields only A.
     */
    private void setGroupDataForBotPurchase(Context context, Product bot) {
        final GroupController groupController = GroupController.getInstance();
        final GroupData[] groups = groupController.getAllSubscribedGroups();

        if (bot.getContactId() == -1) {
            Log.e(TAG, "Failed to retrieve bot id");
        } else {
            if (groups != null) {
                Arrays.sort(groups, new GroupComparator());
                for (final GroupData group : groups) {
                    // Free bots can only be added to premium groups
                    boolean freeBot = (bot.getCreditCost() == 0);
                    if (!freeBot || group.isPremium()) {
                        add(group);
                    }
                }
            }

            // When no group qualifies, a placeholder group with id -1 and the no-groups text keeps
            // the spinner from being empty.
            if (getCount() == 0) {
                add(new GroupData(-1, context.getString(R.string.no_groups)));
            }
        }
    }

    private void setGroupDataForPremiumGroupPuchase(Context context) {
        final GroupController groupController = GroupController.getInstance();
        final GroupData[] groups = groupController.getAllSubscribedGroups();

        if (groups != null) {
            Arrays.sort(groups, new GroupComparator());
            for (final GroupData group : groups) {
                add(group);
            }
        }

        // The same placeholder is added when the user has no subscribed groups.
        if (getCount() == 0) {
            add(new GroupData(-1, context.getString(R.string.no_groups)));
        }
    }

    public static MyGroupsSpinnerAdapter getGroupsAdapterForPremiumGroupPurchase(Context context) {
        MyGroupsSpinnerAdapter adapter = new MyGroupsSpinnerAdapter(context);
        adapter.setGroupDataForPremiumGroupPuchase(context);
        return adapter;
    }

    public static MyGroupsSpinnerAdapter getGroupsAdapterForBotPurchase(Context context, Product bot) {
        MyGroupsSpinnerAdapter adapter = new MyGroupsSpinnerAdapter(context);
        adapter.setGroupDataForBotPurchase(context, bot);
        return adapter;
    }

    @Override
    public void add(GroupData object) {
        mGroups.add(object);
    }

    @Override
    public int getCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    /**
     * An out-of-range position returns null instead of throwing.
     */
    @Override
    public GroupData getItem(int position) {
        GroupData result = null;
        try {
            result = mGroups.get(position);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns the group's id, or -1 for an out-of-range position.
     */
    @Override
    public long getItemId(int position) {
        long result = -1;
        try {
            result = mGroups.get(position).getId();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Linear search using GroupData.equals, returning -1 when the item is absent.
     */
    @Override
    public int getPosition(GroupData item) {
        if (mGroups != null) {
            for (int i = 0; i < mGroups.size(); i++) {
                if (mGroups.get(i).equals(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * ArrayAdapter would show the item's toString(), so the text is replaced with the display
     * name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);

        ((TextView)result.findViewById(android.R.id.text1)).setText(getItem(position).getDisplayName());
        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View result = super.getDropDownView(position, convertView, parent);

        ((TextView)result.findViewById(android.R.id.text1)).setText(getItem(position).getDisplayName());
        return result;
    }
}
