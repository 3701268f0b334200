/*
 * Shows the news stream. start logs an analytics view event through the supplied logger before
 * launching the activity. onCreate places a FragmentNewsStream in the fragment container on first
 * creation only.
 */
package com.norverex.android.gui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.FragmentNewsStream;
import com.norverex.android.util.analytics.AnalyticsEvents;
import com.norverex.android.util.analytics.AnalyticsLogger;

public class ActivityNewsStream extends BaseActivity {
    public static void start(Context context, final AnalyticsLogger analyticsLogger) {
        // The event is logged on every start call, before the intent is sent, so it runs in the
        // caller's context whether or not the activity opens.
        analyticsLogger.logEvent(new AnalyticsEvents.ViewEvent(0));
        Intent intent = new Intent(context, ActivityNewsStream.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.pal8_activity_no_toolbar);
        // On recreation the restored fragment is kept, and replacing it again would rebuild the
        // stream.
        if (savedInstanceState == null) {

            FragmentManager fMgr = getSupportFragmentManager();
            FragmentTransaction fTrans = fMgr.beginTransaction();
            fTrans.replace(ViewIds.pal8_fragment_container, FragmentNewsStream.newInstance());
            fTrans.commit();
        }
    }

    @Override
    public int getPageId() {
        return 6;
    }

    @Override
    public String getScreenName() {
        return "ActivityNewsStream";
    }
}
