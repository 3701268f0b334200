/*
 * Shows contact, group and global ranking entries, with separators between them. Views are looked
 * up once after inflation. setCounts then writes each count, or a no-contacts or no-groups text
 * for counts of zero or less. It shows the global entry only for a positive value and derives both
 * separators from the resulting visibilities.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.common.Logger;

/**
 * A view showing contact, group and global ranking values
 */
public class ContactRankingWidget extends LinearLayout
{
    private static final String TAG = ContactRankingWidget.class.getSimpleName();

    private View globalRankingView;
    private View groupRankingView;
    private View contactRankingView;

    private View globalSeparatorView;
    private View contactSeparatorView;

    private TextView globalRankingText;
    private TextView groupRankingText;
    private TextView contactRankingText;

    public ContactRankingWidget(Context context)
    {
        super(context);
    }

    public ContactRankingWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ContactRankingWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        Logger.debug(TAG, "onFinishInflate()");
        super.onFinishInflate();

        globalRankingView = findViewById(R.id.global_ranking);
        groupRankingView = findViewById(R.id.group_ranking);
        contactRankingView = findViewById(R.id.contact_ranking);

        globalSeparatorView = findViewById(R.id.global_ranking_separator_view);
        contactSeparatorView = findViewById(R.id.contact_ranking_separator_view);

        // Each text view is searched inside its own entry view, so the layout must nest them that
        // way.
        globalRankingText = (TextView)globalRankingView.findViewById(R.id.global_ranking_textview);
        groupRankingText = (TextView)groupRankingView.findViewById(R.id.group_ranking_textview);
        contactRankingText = (TextView)contactRankingView.findViewById(R.id.contact_ranking_textview);
    }

    public void setCounts(long contactCount, long groupCount, long showGlobal)
    {
        // This method never changes the visibility of the contact and group entries; only their
        // text changes.
        if(contactCount > 0)
            contactRankingText.setText(String.valueOf(contactCount));
        else
            contactRankingText.setText(R.string.no_contacts);

        if(groupCount > 0)
            groupRankingText.setText(String.valueOf(groupCount));
        else
            groupRankingText.setText(R.string.no_groups);

        // The third argument is treated as a count: a positive value is shown as its text, and
        // zero or less hides the global entry.
        if(showGlobal > 0)
        {
            globalRankingText.setText(String.valueOf(showGlobal));
            globalRankingView.setVisibility(VISIBLE);
        }
        else
        {
            globalRankingView.setVisibility(GONE);
        }

        // The global separator shows only when the global view is visible and another entry sits
        // beside it. Group and contact visibility are both checked on their views.
        if(globalRankingView.getVisibility() == View.VISIBLE &&
            (groupRankingView.getVisibility() == View.VISIBLE ||
             contactRankingView.getVisibility() == View.VISIBLE))
            globalSeparatorView.setVisibility(VISIBLE);
        else
            globalSeparatorView.setVisibility(GONE);

        // For example, counts of 5, 0 and 0 write 5 and the no-groups text and hide the global
        // entry and its separator. The contact separator then shows only if both the contact and
        // group entries are visible.
        if(contactRankingView.getVisibility() == View.VISIBLE &&
                groupRankingView.getVisibility() == View.VISIBLE)
            contactSeparatorView.setVisibility(View.VISIBLE);
        else
            contactSeparatorView.setVisibility(GONE);
    }
}
