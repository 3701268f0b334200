/*
 * Shows a static map image in a WebView sized to the view, centred on a stored coordinate with a
 * marker and an optional shaded accuracy path. setLocation and setLocationAccuracyPoints only
 * store values. The HTML page is built and loaded in onSizeChanged, which uses the new width and
 * height as the requested image size. Both setters must therefore run before the view gets its
 * size for their values to appear. Touches are consumed so the page never scrolls, and a tap only
 * logs its offset from the centre.
 */
package com.norverex.android.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.norverex.core.Logger;
import com.norverex.core.model.location.GeoPoint;
import com.norverex.android.util.PolylineEncoder;

import java.util.Locale;
import java.util.Vector;

public class MapWebView extends WebView {

    private static final String TAG = MapWebView.class.getSimpleName();

    /**
     * -90000 marks that no location has been set; onSizeChanged loads nothing while either
     * coordinate still holds it.
     */
    private double latitude = -90000;
    private double longitude = -90000;

    /**
     * Raw Vector whose elements are cast to GeoPoint when encoded; null means no accuracy path.
     */
    private Vector accuracyPoints = null;

    public MapWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    public MapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public MapWebView(Context context) {
        super(context);
        initWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MapWebView(Context context, AttributeSet attrs, int defStyle, boolean b) {
        super(context, attrs, defStyle, b);
        initWebView();
    }

    private void initWebView() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Consuming down and move events keeps the WebView from scrolling or
                        // panning the page.
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Log the tap position relative to the view's center.
                        int xPos = getMeasuredWidth() / 2 - Math.round(event.getX());
                        int yPos = getMeasuredHeight() / 2 - Math.round(event.getY());
                        // Example: width 200 and a tap at x 150 give 100 - 150 = -50, so positive
                        // values lie left of or above the centre.
                        Logger.verbose(TAG, "user clicked location [" + xPos + ", " + yPos + "]");

                        return true;
                }

                // Any other action is left to the WebView.
                return false;
            }
        });
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (latitude != -90000 && longitude != -90000) {

            // Encode the accuracy points as a delta-encoded polyline path
            final StringBuffer pointsBuffer = new StringBuffer();
            if (accuracyPoints != null) {
                // The first point is encoded against 0,0 and each later point as its difference
                // from the one before. For example, points (10.0, 20.0) then (10.5, 20.25) give
                // deltas (10.0, 20.0) and (0.5, 0.25), each passed through toE5 and encode.
                double previousLatitude = 0;
                double previousLongitude = 0;
                for (int i = 0; i < accuracyPoints.size(); i++) {

                    if (i > 0) {
                        previousLatitude = ((GeoPoint) accuracyPoints.get(i - 1)).getLatitude();
                        previousLongitude = ((GeoPoint) accuracyPoints.get(i - 1)).getLongitude();
                    }

                    final int latEncoded = PolylineEncoder.toE5(((GeoPoint) accuracyPoints.get(i)).getLatitude() - previousLatitude);
                    final int lngEncoded = PolylineEncoder.toE5(((GeoPoint) accuracyPoints.get(i)).getLongitude() - previousLongitude);

                    pointsBuffer.append(PolylineEncoder.encode(latEncoded));
                    pointsBuffer.append(PolylineEncoder.encode(lngEncoded));
                }
            }

            // Locale.US keeps a dot as the decimal separator. %1$f and %2$f serve both the centre
            // and the marker, %3$dx%4$d is the pixel size, and %5$s is the encoded path, which is
            // empty when no accuracy points are set.
            final String location = String.format(Locale.US, "<!DOCTYPE HTML><HTML><HEAD><TITLE>Stats</TITLE><style type='text/css'>body {text-align:center;margin:0;background-color:transparent;} div {text-align:center;}</style><meta http-equiv='Content-Type' name='viewport' content='text/html; charset=UTF-8; target-densitydpi=device-dpi, width=device-width'></HEAD><div><img src='http://maps.googleapis.com/maps/api/staticmap?center=%1$f,%2$f&zoom=13&size=%3$dx%4$d&sensor=false&markers=%1$f,%2$f&path=fillcolor:0x5555EE33|color:0xFFFFFF00|enc:%5$s' alt='Map'/></div></BODY></HTML>", latitude, longitude, w, h, pointsBuffer.toString());

            // The base URL gives the page the map service's origin; the null MIME type and
            // encoding fall back to the WebView defaults.
            loadDataWithBaseURL("http://maps.googleapis.com/", location, null, null, null);
        } else {
            Logger.warn(TAG, "No coordinates to load into MapWebView!");
        }
    }

    public void setLocationAccuracyPoints(Vector points) {
        accuracyPoints = points;
    }
}
