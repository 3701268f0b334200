/*
 * Shows three rank values (global, groups and contacts) in child views that are looked up once
 * inflation has finished. setRankValues passes each value to its own setter. Each setter shows a
 * positive rank as "#N"; a zero or negative value hides the global row, or shows a fallback string
 * for the other two. Until onFinishInflate has run, the view fields are null and every setter
 * returns without effect. A click listener built around the board itself is attached to the whole
 * view.
 */
package com.norverex.android.android.widget.ptab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.IdRes;
import com.norverex.android.StringRes;

public class LeaderBoard extends LinearLayout {

    /**
     * Its visibility always changes together with globalRankView, so the icon and the number
     * appear or disappear as one row.
     */
    private ImageView globalRankIcon;
    private TextView globalRankView;
    private TextView groupsRankView;
    private TextView contactsRankView;
    
    public LeaderBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The order of the three calls does not matter, because each setter touches only its own
     * views. For example, (12, 0, 5) shows "#12", the no_groups text and "#5".
     */
    public void setRankValues(long global, long groups, long contacts) {
        setGlobalRankValue(global);
        setGroupContactsRankValue(groups);
        setPersonalContactsRankValue(contacts);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        // These ids are resolved against the inflated children, so the setters only work after
        // this point.
        globalRankIcon = (ImageView) findViewById(IdRes.ptab_leaderboard_global_imageview);
        globalRankView = (TextView) findViewById(IdRes.ptab_leaderboard_global_textview);
        groupsRankView = (TextView) findViewById(IdRes.ptab_leaderboard_groups_textview);
        contactsRankView = (TextView) findViewById(IdRes.ptab_leaderboard_contacts_textview);
        // The listener receives this view, which makes the entire board, not a single row, the
        // click target.
        this.setOnClickListener(new LeaderBoardClickListener(this));
        
    }
    
    public void setGlobalRankValue(long value) {
        // A call made before inflation finishes is silently dropped. It is not queued for later.
        if (globalRankView == null) {
            return;
        }

        // For example, 42 shows "#42" with its icon, while 0 or -7 sets both views to GONE, so the
        // row takes no space.
        if (value > 0) {
            // Show the rank as positive value
            globalRankView.setText(String.format("#%d", value));
            globalRankView.setVisibility(View.VISIBLE);
            globalRankIcon.setVisibility(View.VISIBLE);
        } else {
            // Hide the global rank and its icon for non-positive values
            globalRankView.setVisibility(View.GONE);
            globalRankIcon.setVisibility(View.GONE);
        }
    }
    
    public void setGroupContactsRankValue(long value) {
        if (groupsRankView == null) {
            return;
        }

        // A value of 3 shows "#3". A value of 0 or below replaces the number with the no_groups
        // string resource, so the row stays visible.
        if (value > 0) {
            // Show the rank as positive value
            groupsRankView.setText(String.format("#%d", value));
        } else {
            // Show a message for non-positive values
            groupsRankView.setText(StringRes.no_groups);
        }
    }
    
    public void setPersonalContactsRankValue(long value) {
        if (contactsRankView == null) {
            return;
        }

        // Same pattern as the groups rank, with no_contacts as the fallback text for zero or
        // negative values.
        if (value > 0) {
            // Show the rank as positive value
            contactsRankView.setText(String.format("#%d", value));
        } else {
            // Show a message for non-positive values
            contactsRankView.setText(StringRes.no_contacts);
        }
    }
}
