/*
 * Shows the contact's location on a map when it has geographic coordinates, and otherwise a
 * message that no location is available. onCreate resolves the contact from the "CONTACT_ID"
 * argument, and onCreateView chooses between the inflated map layout and a plain TextView. The map
 * receives a ring of points built from longitude, latitude and accuracy, plus the centre
 * coordinates. MapUtils takes longitude before latitude, while setLocationCoords takes latitude
 * first.
 */
package com.norverex.android.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.android.widget.MapWebView;
import com.norverex.android.util.MapUtils;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.contact.Location;
import com.norverex.core.model.location.GeoLocation;

import java.security.InvalidParameterException;
import java.util.Vector;

/**
 * Shows tab with location of a Norverex contact, if available.
 * 
 */
public class FragmentContactProfileLocation extends SherlockFragment {

	private ContactData		mContactData;

	/**
	 * Assigned only in the map branch of onCreateView; it stays null when the message is shown
	 * instead.
	 */
	private MapWebView		mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getArguments();

		long contactId = extras.getLong("CONTACT_ID", -1);
		if (contactId == -1) {
			throw new InvalidParameterException("Must supply contact and bridge ID's in intent extras!!!");
		}

		mContactData = ContactListController.getInstance().getContact(contactId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// only show a map if the contact's location has coordinates
		Location loc = mContactData.getLocation();
		View view;
		if (loc != null && loc.hasGeographicCoordinates()) {
			view = inflater.inflate(R.layout.fragment_contactable_location, null);

			// Set up the web view
			mWebView = (MapWebView) view.findViewById(R.id.webView_map);
			mWebView.setBackgroundColor(0); // Make background transparent
			Vector<GeoLocation> points = MapUtils.newCircularPointsFromLonLat(loc.getLon(), loc.getLat(), loc.getAccuracy());
			mWebView.setLocationAccuracyPoints(points);
			mWebView.setLocationCoords(loc.getLat(), loc.getLon());

			TextView nameView = (TextView) view.findViewById(R.id.textView_location_name);
			// Name, area and country are joined with commas exactly as stored.
			nameView.setText(loc.getName() + ", " + loc.getArea() + ", " + loc.getCountry());
		} else {
			// The fallback message fills the whole parent.
			TextView tv = new TextView(getActivity());
			tv.setTextAppearance(getActivity(), R.style.SubText_Large);
			tv.setText(R.string.no_location);
			tv.setGravity(17);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			view = tv;
		}
		return view;
	}

}
