/*
 * Builds a static map request centred on a contact's location, with a marker there and a filled
 * path drawn from points returned by LocationMapUtils.createCirclePoints. It then hands the
 * request to DownloadMapAsyncTask. Nothing happens when the view or the location is null.
 */
package com.norverex.android.gui.util;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norverex.core.Logger;
import com.norverex.core.model.geo.MapPoint;
import com.norverex.core.model.user.ContactLocation;
import com.norverex.android.util.LocationMapUtils;

import java.util.Locale;
import java.util.Vector;

public class MapImageUtils {

    static final String TAG = MapImageUtils.class.getSimpleName();


    public static void loadMap(ImageView imageView, ProgressBar loadingView, ContactLocation location, int width, int height, String htmlColor) {
        if ((imageView != null) && (location != null)) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            int scale = 1;
            // If either side is above 640, both sides are halved and scale 2 is requested instead.
            // For example, 1000x500 becomes size=500x250 with scale=2.
            if (width > 640 || height > 640) {
                scale = 2;
                width /= 2;
                height /= 2;
            }

            Vector<MapPoint> points = LocationMapUtils.createCirclePoints(longitude, latitude, location.getRadius());
            String polyLine = LocationMapUtils.encodePolyline(points);

            // Positional indices let latitude and longitude appear twice, once for the centre and
            // once for the marker. Locale.US keeps a dot as the decimal separator.
            String query = String.format(Locale.US, "http://maps.googleapis.com/maps/api/staticmap?center=%1$f,%2$f&zoom=13&size=%3$dx%4$d&scale=%7$d&sensor=false&markers=%1$f,%2$f&path=fillcolor:0x%6$s33|color:0xFFFFFF00|enc:%5$s", new Object[]{latitude, longitude, width, height, polyLine, htmlColor, scale});
            Logger.debug(TAG, "Map URL: " + query);
            new DownloadMapAsyncTask(imageView, loadingView).execute(new String[]{query});
        }
    }

}
