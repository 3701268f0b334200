/*
 * Shows a group's location on a map, or a centred message when no coordinates are known. onCreate
 * requires a GROUP_ID argument and resolves the GroupData through GroupController, falling back to
 * DiscoveryController's cache. onCreateView inflates the shared contactable location layout,
 * passes the coordinates to MapWebView and hides the location name label and its separator.
 */
package com.norverex.android.gui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.android.widget.MapWebView;
import com.norverex.core.controller.DiscoveryController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.group.GroupData;

import java.security.InvalidParameterException;

public class FragmentGroupProfileLocation extends SherlockFragment {

    private GroupData mGroupData = null;

    private MapWebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        long groupId = args.getLong("GROUP_ID", -1);

        // -1 is the default when GROUP_ID is absent, and without an id there is nothing to look
        // up.
        if (groupId == -1) {
            throw new InvalidParameterException("Must supply group and bridge ID's in intent extras!!!");
        }

        this.mGroupData = GroupController.getInstance().getGroup(groupId);
        if (this.mGroupData ==
                null) {
            this.mGroupData = DiscoveryController.getInstance().getCachedGroup(groupId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
        // Group data not found in onCreate is treated as having no location.
        Location loc = this.mGroupData != null ? this.mGroupData.getLocation() : null;

        // The map is shown only when a location exists and it has geographic coordinates; a
        // location with no coordinates gets the message instead.
        if (loc != null && loc.hasGeographicCoordinates()) {
            view = inflater.inflate(R.layout.fragment_contactable_location, null);

            // initialise map view
            this.mWebView = (MapWebView) view.findViewById(R.id.webView_map);
            // 0x00000000 is a colour with zero alpha, so the map view's background is fully
            // transparent.
            this.mWebView.setBackgroundColor(0x00000000);
            this.mWebView.setLocationCoords(loc.getLat(), loc.getLon());

            // remove unused location label
            view.findViewById(R.id.Separator).setVisibility(View.GONE);
            view.findViewById(R.id.textView_location_name).setVisibility(View.GONE);

        } else {
            // inform no location info
            TextView tv = new TextView(getActivity());
            tv.setTextAppearance(getActivity(), R.style.SubText_Large);
            tv.setText(R.string.no_location);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
            view = tv;
        }

        return view;
    }

}
