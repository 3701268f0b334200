/*
 * Reacts to a campaign-data broadcast. It asks the fragment for the campaign group id, logs it,
 * and hands control to handleCampaignGroup unless the id is -1.
 */
package com.norverex.android.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norverex.core.Log;

class FragmentDiscovery$1 extends BroadcastReceiver {
    final FragmentDiscovery fragment;
    
    FragmentDiscovery$1(final FragmentDiscovery fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final long groupId = this.fragment.getCampaignGroupId(context);
        Log.d("fDiscoveryLogin", "Facebook campaign data broadcast received. Group id: " + groupId);
        if (groupId != -1L) {
            this.fragment.handleCampaignGroup(context);
        }
    }
}
