package com.norverex.android.util;

import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.norverex.core.model.location.GeoLocation;

import java.util.Vector;

public class MapUtils {
	private static final int EQUALATORIAL_CIRCUM = 111320;
	private static final int POLAR_CIRCUM = 110540;

	public static int distanceBetween(GeoPoint p1, GeoPoint p2) {
		float dist[] = { 0 };
		// E6 values are microdegrees, and dividing by 1E6 gives degrees. The metre distance is
		// truncated to an int.
		Location.distanceBetween(p1.getLatitudeE6() / 1E6, p1.getLongitudeE6() / 1E6, p2.getLatitudeE6() / 1E6, p2.getLongitudeE6() / 1E6, dist);
		return (int)dist[0];
	}

	public static float meterToDegree(float meter) {
		// Uses a fixed number of metres per degree. For example, 1000 m gives about 0.00898
		// degrees.
		return meter / 111325.0F;
	}

	public static double distanceBetween(Point p1, Point p2) {
		double a = p1.x - p2.x;
		double b = p1.y - p2.y;

		return Math.sqrt(a * a + b * b);
	}

	public static double distanceBetween(float x1, float y1, float x2, float y2) {
		double a = x1 - x2;
		double b = y1 - y2;

		return Math.sqrt(a * a + b * b);
	}

	public static GeoPoint getGeoPoint(com.norverex.core.model.contact.Location location) {
		// Casting to int truncates below one microdegree. The result is null when there is no
		// location or it has no coordinates.
		return location != null && location.hasGeographicCoordinates() ? new GeoPoint((int)(location.getLat() * 1E6),
		        (int)(location.getLon() * 1E6)) : null;
	}

	public static com.norverex.core.model.contact.Location getContactLocation(GeoPoint pt) {
		return new com.norverex.core.model.contact.Location(null, pt.getLatitudeE6() / 1.0E6, pt.getLongitudeE6() / 1.0E6, null, -1.0, null,
		        null, null, System.currentTimeMillis());
	}

	public static GeoLocation getGeoLocation(GeoPoint geoPoint) {

		return new GeoLocation((double)geoPoint.getLatitudeE6() / 1.0E6, (double)geoPoint.getLongitudeE6() / 1.0E6);
	}

	public static int floor1e5(double coordinate) {
		// Rounds to the nearest whole unit of 1e-5 degree. For example, 51.123456 gives 5112346.
		return (int)Math.round(coordinate * 1e5);
	}

	public static String encodeSignedNumber(int num) {
		// Shifting left and inverting negatives makes the low bit carry the sign. For example, -1
		// becomes -2 and then 1, and 3 becomes 6.
		int sgn_num = num << 1;
		if (num < 0) {
			sgn_num = ~(sgn_num);
		}
		return (encodeNumber(sgn_num));
	}

	private static String encodeNumber(int num) {

		StringBuffer encodeString = new StringBuffer();

		// Emits 5-bit groups, lowest first. Every group except the last has 0x20 set, and each has
		// 63 added. For example, 40 gives (0x20 | 8) + 63 = 103 and then 1 + 63 = 64.
		while (num >= 0x20) {
			int nextValue = (0x20 | (num & 0x1f)) + 63;
			// A value of 92 is appended twice.
			if (nextValue == 92) {
				encodeString.append((char)(nextValue));
			}
			encodeString.append((char)(nextValue));
			num >>= 5;
		}

		num += 63;
		if (num == 92) {
			encodeString.append((char)(num));
		}
		encodeString.append((char)(num));

		return encodeString.toString();

	}

	/**
	 * Returns a list of {@link GeoLocation} denoting points for a circle hulling the enclosed region.
	 * 
	 * @param lon
	 *            Longitude of the centre of the circle.
	 * @param lat
	 *            Latitude of the centre of the circle.
	 * @param accuracy
	 *            Radius of the circle.
	 * @return A list of locations with point 0 at 0 degrees from the centre.
	 */
	public static Vector<GeoLocation> newCircularPointsFromLonLat(final double lon, final double lat, final double accuracy) {
		Vector<GeoLocation> points = new Vector<GeoLocation>();
		// Makes 30 points 12 degrees apart. steps is a double, so 360 / steps is not truncated.
		final double steps = 30;

		for (int i = 0; i < steps; i++) {
			points.add(pointFromCenter(lon, lat, i * (360 / steps), accuracy));
		}

		return points;
	}

	/**
	 * Returns a geopoint for a given circle of accuracy at a specific angle.
	 * 
	 * @param lon
	 *            Circle centre longitude.
	 * @param lat
	 *            Circle centre latitude.
	 * @param degrees
	 *            Angle to find the point. Zero for right, increases anti-clockwise.
	 * @param accuracy
	 *            Radius of the circle.
	 * @return Returns a point on the circles affected area @ degrees.
	 */
	public static GeoLocation pointFromCenter(final double lon, final double lat, final double degrees, final double accuracy) {

		double distanceX = accuracy * Math.cos(Math.toRadians(degrees));
		double distanceY = accuracy * Math.sin(Math.toRadians(degrees));

		// A degree of longitude shrinks with cos(lat). At 60 degrees it spans 111320 * 0.5 =
		// 55,660 m, and at the poles the divisor is 0.
		double deltaLon = distanceX / (EQUALATORIAL_CIRCUM * Math.cos(Math.toRadians(lat)));
		double deltaLat = distanceY / (POLAR_CIRCUM);

		double finalLon = lon + deltaLon;
		double finalLat = lat + deltaLat;

		// GeoLocation takes latitude first, the reverse of this method's lon, lat parameters.
		return new GeoLocation(finalLat, finalLon);
	}
}
