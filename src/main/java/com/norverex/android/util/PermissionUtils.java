/*
 * Handles runtime permissions keyed by request code. getPermissionsFor maps each code to the
 * permissions it needs, getMissingPermissions drops the granted ones, and requestPermissions2 asks
 * the system only for those missing. When a denial comes back to onRequestPermissionsResult,
 * showPermissionDialog explains why and offers a retry or the app settings screen. Each dialog
 * sets a per-code flag in the activity's private preferences, and once it is set, later
 * requestPermissions2 calls show the dialog instead of the system prompt. Notification permission
 * state is worked out separately from a flag of the same kind.
 */
package com.norverex.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norverex.android.StringResources;
import com.norverex.common.Logger;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
	private static final String TAG = "s0";
	/**
	 * Prefix of the per-code preference keys, for example DENIED_PERMISSION_PREFERENCE105 for
	 * audio messages.
	 */
	public static final String DENIED_PERMISSION_PREFERENCE = "DENIED_PERMISSION_PREFERENCE";
	/**
	 * Codes passed to ActivityCompat.requestPermissions and handed back to
	 * onRequestPermissionsResult.
	 */
	public static final int CAMERA_REQUEST_CODE = 100;
	public static final int VIDEO_CAMERA_REQUEST_CODE = 101;
	public static final int CAMERA_AND_VIDEO_REQUEST_CODE = 102;
	public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
	public static final int AUTO_UPDATE_REQUEST_CODE = 104;
	public static final int AUDIO_MESSAGE_REQUEST_CODE = 105;
	public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 106;
	public static final int AUDIO_CALL_REQUEST_CODE = 107;
	public static final int NOTIFICATIONS_POST_REQUEST_CODE = 109;
	public static final int QUEUED_MEDIA_REQUEST_CODE = 110;

	/**
	 * UNKNOWN means no denial has been recorded, REQUESTABLE means the system can still show the
	 * prompt, and DENIED means only system settings can enable the permission.
	 */
	public enum PermissionState {
		UNKNOWN,
		GRANTED,
		REQUESTABLE,
		DENIED
	}

	private PermissionUtils() {
	}

	/**
	 * Shows one toast when some permission of the code is missing and the system offers no
	 * rationale, which covers both a permanent denial and a permission never asked; the break
	 * keeps it to one toast.
	 */
	public static void showMissingPermissionToast(Activity activity, int requestCode) {
		final String[] permissions = getPermissionsFor(requestCode);

		if (permissions.length == 0) {
			return;
		}
		for (String permission : permissions) {
			if (!hasPermission2(activity, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				Toast.makeText(activity, StringResources.permissionDeniedMessage, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@NonNull
	static List getMissingPermissions(Activity activity, int requestCode) {
		final List missingPermissions = new ArrayList();
		final String[] permissions = getPermissionsFor(requestCode);

		if (permissions.length == 0) {
			return missingPermissions;
		}

		for (String permission : permissions) {
			if (!hasPermission2(activity, permission)) {
				Logger.debug(TAG, "requestPermissions() missing " + permission);
				missingPermissions.add(permission);
			}
		}

		return missingPermissions;
	}

	private static String getPermissionRationale(Resources resources, int requestCode) {
		// Codes not listed below, such as NOTIFICATIONS_POST_REQUEST_CODE, give an empty message.
		String permissionRationale = "";

		switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleGeneral);
				break;
			case VIDEO_CAMERA_REQUEST_CODE:
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			case CAMERA_AND_VIDEO_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleGeneral);
				break;
			case READ_EXTERNAL_STORAGE_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleGeneral);
				break;
			case AUTO_UPDATE_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleAutoUpdate);
				break;
			case AUDIO_MESSAGE_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleAudioMessage);
				break;
			case QUEUED_MEDIA_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleMedia);
				break;
			case AUDIO_CALL_REQUEST_CODE:
				permissionRationale = resources.getString(StringResources.permissionRationaleAudioCall);
				break;
		}

		return permissionRationale;
	}

	@NonNull
	static String[] getPermissionsFor(int requestCode) {
		String[] permissions;

		switch (requestCode) {
			case READ_EXTERNAL_STORAGE_REQUEST_CODE:
			case VIDEO_CAMERA_REQUEST_CODE:
			case CAMERA_AND_VIDEO_REQUEST_CODE:
			case CAMERA_REQUEST_CODE:
			case AUTO_UPDATE_REQUEST_CODE:
				permissions = new String[0];
				break;
			case QUEUED_MEDIA_REQUEST_CODE:
				// From API 33 (TIRAMISU) the storage permissions are replaced by the granular
				// media permissions, and this code asks only for audio.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					permissions = new String[] {
							Manifest.permission.READ_MEDIA_AUDIO
					};

				} else {
					permissions = new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					};
				}
				break;
			case AUDIO_MESSAGE_REQUEST_CODE:
				permissions = new String[] {
						Manifest.permission.RECORD_AUDIO
				};
				break;
			case AUDIO_CALL_REQUEST_CODE:
				permissions = new String[] {
						Manifest.permission.RECORD_AUDIO
				};
				break;
			default:
				permissions = new String[0];
				break;
		}
		return permissions;
	}

	/** Whether every permission of the request code is granted (nothing is asked). */
	public static boolean hasPermission(Activity activity, int requestCode) {
		return getMissingPermissions(activity, requestCode).isEmpty();
	}

	public static boolean hasPermission2(Context context, String permission) {
		// A null context counts as not granted.
		boolean has = context != null  && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

		Logger.debug(TAG, "hasPermission() " + permission + "? " + has);
		return has;
	}

	/**
	 * Every request code except NOTIFICATIONS_POST_REQUEST_CODE, so onRequestPermissionsResult
	 * ignores results for that code.
	 */
	private static boolean isKnownRequestCode(int requestCode) {
		switch (requestCode) {
			case CAMERA_REQUEST_CODE:
			case VIDEO_CAMERA_REQUEST_CODE:
			case CAMERA_AND_VIDEO_REQUEST_CODE:
			case READ_EXTERNAL_STORAGE_REQUEST_CODE:
			case AUTO_UPDATE_REQUEST_CODE:
			case AUDIO_MESSAGE_REQUEST_CODE:
			case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			case AUDIO_CALL_REQUEST_CODE:
			case QUEUED_MEDIA_REQUEST_CODE:
				return true;
		}
		return false;
	}

	private static void requestPermissionsFromDialog(Activity activity, int requestCode, DialogInterface dialog, int which) {
		// Skips the dialog-history check: the dialog has just set this code's flag, so with the
		// check the retry would only reopen the dialog.
		requestPermissionsInternal(activity, requestCode, false);
	}

	/**
	 * Opens this app's details page in system settings, where the user can grant permissions the
	 * system will no longer prompt for.
	 */
	private static void openAppSettings(Activity activity, DialogInterface dialog, int which) {
		final Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}

	/**
	 * For example, with notifications off on API 33 and a rationale available, the flag is set and
	 * REQUESTABLE is returned; after a further denial the rationale is no longer offered and the
	 * flag is still set, so the result is DENIED. The enabled case clears the flag, so a later
	 * revoke starts fresh.
	 */
	public static PermissionState getNotificationPermissionState(Activity activity) {
		NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
		if (notificationManager.areNotificationsEnabled()) {
			activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putBoolean(PermissionUtils.DENIED_PERMISSION_PREFERENCE + NOTIFICATIONS_POST_REQUEST_CODE, false).apply();
			return PermissionState.GRANTED;
		}

		// For Android < 13, have to disable in system settings
		if (Build.VERSION.SDK_INT < 33) {
			return PermissionState.DENIED;
		}

		// A rationale can be shown, so the permission can still be requested
		if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
			PermissionUtils.markNotificationPermissionDenied(activity);
			return PermissionState.REQUESTABLE;
		}

		// User has denied in the past
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean(PermissionUtils.DENIED_PERMISSION_PREFERENCE + NOTIFICATIONS_POST_REQUEST_CODE, false)) {
			return PermissionState.DENIED;
		}

		return PermissionState.UNKNOWN;
	}

	public static void markNotificationPermissionDenied(Activity activity) {
		activity.getPreferences(Context.MODE_PRIVATE).edit()
			.putBoolean(DENIED_PERMISSION_PREFERENCE + NOTIFICATIONS_POST_REQUEST_CODE, true).apply();
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (isKnownRequestCode(requestCode)) {
			boolean isGranted = true;
			// An empty grantResults, which the system delivers when the request is cancelled,
			// counts as granted, so no dialog appears; any single denial opens the dialog.
			for(int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					isGranted = false;
					break;
				}
			}

			if (!isGranted) {
				showPermissionDialog(activity, requestCode);
			}
		}
	}

	/**
	 * @return true if request permissions don't need to be requested, false otherwise.
	 */
	public static boolean requestPermissions2(Activity activity, int requestCode) {
		// A false result only means a request is pending or the dialog was shown; the outcome
		// arrives later in onRequestPermissionsResult.
		return requestPermissionsInternal(activity, requestCode, true);
	}

	private static boolean requestPermissionsInternal(Activity activity, int requestCode,
													  boolean checkDialogHistory) {
		if (activity == null) {
			Logger.fatal(TAG, "requestPermissions() null activity");
			return false;
		}

		List missingPermissions = getMissingPermissions(activity, requestCode);
		boolean hasRequestPermissions = missingPermissions.isEmpty();

		if (checkDialogHistory
				&& !hasRequestPermissions
				&& activity.getPreferences(Context.MODE_PRIVATE).getBoolean(DENIED_PERMISSION_PREFERENCE + requestCode, false)) {
			// A code whose dialog was already shown skips the system prompt; the dialog's retry
			// button is the way back to it.
			showPermissionDialog(activity, requestCode);
			return hasRequestPermissions;
		}

		if (!hasRequestPermissions) {
			Logger.debug(TAG, "requestPermissions() request missing permissions, id: " + requestCode);
			// Only the missing permissions are requested, in getMissingPermissions order.
			ActivityCompat.requestPermissions(
				activity,
				(String[]) missingPermissions.toArray(new String[missingPermissions.size()]),
				requestCode);
		}
		return hasRequestPermissions;
	}

	static void showPermissionDialog(Activity activity, int requestCode) {
		if (activity == null) {
			Logger.fatal(TAG, "requestPermissions() null activity");
			return;
		}

		// The title and the rationale for the code are fixed; only the dialog's one button depends
		// on the missing permissions.
		List missingPermissions = getMissingPermissions(activity, requestCode);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		alertDialogBuilder
			.setTitle(activity.getString(StringResources.permissionDialogTitle))
			.setMessage(getPermissionRationale(activity.getResources(), requestCode));

		// Stays true only when every missing permission still has a rationale, meaning the system
		// would prompt again, which enables Retry. One permission without a rationale switches the
		// button to settings, as does having no missing permission.
		boolean allPermissionsDenied = true;
		if (missingPermissions.size() > 0) {
			for (Object permission : missingPermissions) {
				if (!activity.shouldShowRequestPermissionRationale((String) permission)) {
					allPermissionsDenied = false;
				}
			}
			if (allPermissionsDenied) {
				// only enable button to re-request permissions if no denied permissions found
				alertDialogBuilder.setPositiveButton(StringResources.permissionRetryButton,
					(dialog, which) -> requestPermissionsFromDialog(activity, requestCode, dialog, which));
			} else {
				// otherwise prompt the user to enable them manually in the app settings
				alertDialogBuilder.setPositiveButton(StringResources.permissionSettingsButton,
					(dialog, which) -> openAppSettings(activity, dialog, which));
			}
		} else {
			//No Missing permissions, prompt to enable manually;
			alertDialogBuilder.setPositiveButton(StringResources.permissionSettingsButton,
				(dialog, which) -> openAppSettings(activity, dialog, which));
		}
		alertDialogBuilder.show();

		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		// Written after every dialog, so from then on requestPermissions2 for this code shows the
		// dialog rather than the system prompt.
		sharedPreferences.edit().putBoolean(DENIED_PERMISSION_PREFERENCE + requestCode, true).apply();
	}
}
