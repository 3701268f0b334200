/*
 * Shows a contact's location: city, latitude, longitude, last-update time, and a map image loaded
 * through MapImageUtils. setContactLocation fills the texts from a valid location and stores it.
 * The map is requested through loadMap, which stores the location and map size each time it runs.
 * onSizeChanged supplies the width, while the height comes from a dimension resource. mapWidth
 * stays 0 until the view is first sized with a nonzero width, and setContactLocation uses that to
 * decide whether it can load the map right away. setDetailsVisible shows or hides invisible_part.
 */
package com.norverex.android.gui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norverex.android.AppPreferenceKeys;
import com.norverex.android.DimenIds;
import com.norverex.android.IdResources;
import com.norverex.android.gui.util.MapImageUtils;
import com.norverex.android.util.DeviceUtils;
import com.norverex.android.util.LocationMapUtils;
import com.norverex.core.model.contact.ContactLocation;

import java.util.Calendar;

public class UserProfileLocationWidget extends LinearLayout
        implements MessageTypesToggle {

    private TextView cityText;
    private ViewGroup invisiblePart;
    private TextView lastUpdatedText;
    private ImageView mapImage;
    private TextView latitudeText;
    private TextView longitudeText;
    /**
     * Point to the location progress bar
     */
    private ProgressBar mapProgressBar;
    /**
     * Point to the actual location object held by this object
     */
    private ContactLocation contactLocation;
    /**
     * Last size passed to loadMap. A width of 0 means no usable size is known yet.
     */
    private int mapHeight;
    private int mapWidth;

    @TargetApi(11)
    public UserProfileLocationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserProfileLocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserProfileLocationWidget(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        invisiblePart = (ViewGroup) findViewById(IdResources.invisible_part);
        cityText = (TextView) findViewById(IdResources.user_city);
        lastUpdatedText = (TextView) findViewById(IdResources.user_last_updated);
        latitudeText = (TextView) findViewById(IdResources.user_latitude);
        longitudeText = (TextView) findViewById(IdResources.user_longitude);
        mapProgressBar = (ProgressBar) findViewById(IdResources.user_map_progress_bar);
        mapImage = (ImageView) findViewById(IdResources.user_map_image);
    }

    /**
     * Null or invalid locations are ignored, leaving the previous texts and stored location in
     * place. Once the view has been sized the map is loaded here; before that, loadMap runs from
     * onSizeChanged, using whatever location is stored by then.
     */
    public void setContactLocation(ContactLocation location) {
        if (location != null && location.isValid()) {
            // updateLocation takes longitude first, then latitude and accuracy, which is the
            // reverse of the latitude-then-longitude order of the text fields below.
            LocationMapUtils.updateLocation(location.getLongitude(), location.getLatitude(), location.getAccuracy());
            cityText.setText(location.getCity());
            latitudeText.setText(String.valueOf(location.getLatitude()));
            longitudeText.setText(String.valueOf(location.getLongitude()));
            String formatedTimestamp = formatTimestamp(location.getTimestamp());
            lastUpdatedText.setText(formatedTimestamp);
            // save the data
            this.contactLocation = location;
            if (mapWidth > 0) {
                loadMap(location, mapWidth, mapHeight);
            }
        }
    }

    /**
     * The timestamp is in seconds since the epoch. longValue drops the fraction before scaling, so
     * 12.9 becomes 12000 ms. The result is formatted with the app's date format in the device's
     * default calendar.
     */
    private String formatTimestamp(double timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Double.valueOf(timestamp).longValue() * 1000);
        return com.norverex.android.gui.util.DateFormatUtils.getDateFormat(getContext(),
                false).format(calendar.getTime());
    }

    @Override
    public void setDetailsVisible(boolean visible) {
        if (visible) {
            invisiblePart.setVisibility(View.VISIBLE);
        } else {
            invisiblePart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int newWidth = w;
        // h is not used: the map height always comes from profile_location_height, while the width
        // follows the view.
        int newHeight = getContext().getResources().getDimensionPixelSize(DimenIds.profile_location_height);
        updateMapSize(newWidth, newHeight);
    }

    /**
     * Reloads with the stored location, which is still null if sizing happens before any valid
     * location was set.
     */
    private void updateMapSize(int w, int h) {
        ContactLocation c = contactLocation;
        loadMap(c, w, h);
    }

    /**
     * Stores the arguments first, so later setContactLocation calls reuse this size. The border
     * color drops the alpha byte and is written as six uppercase hex digits; for example,
     * 0xFF3366CC becomes "3366CC".
     */
    private void loadMap(ContactLocation contactWrapper, int width, int height) {
        this.contactLocation = contactWrapper;
        this.mapWidth = width;
        this.mapHeight = height;
        String borderColorStr =
                String.format(
                        "%06X",
                        (0xFFFFFF & DeviceUtils.getThemeColor(
                                AppPreferenceKeys.themeColor,
                                getContext()
                        ))
                );
        MapImageUtils.loadMap(mapImage, mapProgressBar, contactWrapper,
                width, height, borderColorStr);
    }
}
