/*
 * Shows a title and the received, sent and lifetime charm counts for one contact. setSubscriber
 * registers the section with the shared CharmCache, and each onCharmSummaryChanged callback is
 * posted to the main looper, where the three counts are written as text. setForegroundColor
 * applies one color to the title and all three count widgets.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.base.model.charm.CharmSummary;
import com.norverex.android.controller.cache.CharmCache;
import com.norverex.core.controller.SingletonProvider;

public class ProfileCharmSummarySection extends LinearLayout implements CharmCache.CharmSummaryListener {

    private TextView titleView;
    private ProfileCharmSummaryWidget receivedWidget;
    private ProfileCharmSummaryWidget sentWidget;
    private ProfileCharmSummaryWidget lifetimeWidget;

    /**
     * Obtained from SingletonProvider when the field initializer runs, which is before initViews
     * in every constructor.
     */
    final CharmCache charmManager = SingletonProvider.get(CharmCache.class);

    public ProfileCharmSummarySection(Context context) {
        super(context);
        initViews();
    }

    public ProfileCharmSummarySection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProfileCharmSummarySection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.profile_charm_summary_section, this);
        titleView = (TextView) findViewById(R.id.charm_summary_section_title);
        receivedWidget = (ProfileCharmSummaryWidget) findViewById(R.id.charm_summary_received);
        sentWidget = (ProfileCharmSummaryWidget) findViewById(R.id.charm_summary_sent);
        lifetimeWidget = (ProfileCharmSummaryWidget) findViewById(R.id.charm_summary_lifetime);
    }

    public void setForegroundColor(int foregroundColor) {
        titleView.setTextColor(foregroundColor);
        receivedWidget.setForegroundColor(foregroundColor);
        sentWidget.setForegroundColor(foregroundColor);
        lifetimeWidget.setForegroundColor(foregroundColor);
    }

    /**
     * Registers this section as the listener for that contact's summary; the counts stay as the
     * layout set them until the cache calls back.
     */
    public void setSubscriber(long contactId) {
        charmManager.subscribe(contactId, this);
    }

    @Override
    public void onCharmSummaryChanged(final CharmSummary charmSummary) {
        // Posting to the main looper lets the callback arrive on any thread, since views may only
        // be changed on the UI thread; a new Handler is created for each callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receivedWidget.setValueText(String.valueOf(charmSummary.receivedCount));
                sentWidget.setValueText(String.valueOf(charmSummary.sentCount));
                lifetimeWidget.setValueText(String.valueOf(charmSummary.lifetimeCount));
            }
        });
    }
}
