/*
 * Posts the app's one status-bar notification and decides on each call whether it may play sound
 * or vibrate, allowing each at most once per burst of notifications that arrive within a short
 * interval of the last audible one. The sound URI comes from a shared preference. When that
 * preference is empty, the bundled beep resource is used at once; then, as soon as external
 * storage is writable, the beep is copied to the public notifications folder and scanned into the
 * media store, and its content URI is saved back to the preference. A preference listener keeps
 * the URI in step with later edits, and getInstance hands out one shared instance.
 */
package com.norverex.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.norverex.android.R;
import com.norverex.android.common.Constants;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.util.ExternalStorageWatcher;
import com.norverex.android.util.MediaScannerNotifier;
import com.norverex.core.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationHandler implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Milliseconds that must pass after the last audible notification before a new session begins
     * and sound and vibration are allowed again.
     */
    private static final long SOUND_VIBRATION_INTERVAL = 2000;

    public static class NotificationData
    {
        /**
         * Taken when the data object is built, not when it is posted; addNotification compares it
         * with the time of the last audible notification.
         */
        private final long when = System.currentTimeMillis();

        public int icon;
        public CharSequence ticker;
        public CharSequence title;
        public CharSequence body;

        public boolean displayTicker;
        public boolean vibrate;
        public boolean sound;
        public boolean light;
        public boolean autoCancel;

        public boolean autoplayVoice;

        public NotificationData()
        {}

        public NotificationData(int iconResId, CharSequence ticker, CharSequence title, CharSequence body)
        {
            this.icon = iconResId;
            this.ticker = ticker;
            this.title = title;
            this.body = body;
        }

        @Override
        public String toString()
        {
            return "NotificationData" + " - icon:" + icon + ", title:" + title + ", ticker:" + ticker + ", body:"
                    + body + ", displayTicker:" + displayTicker + ", vibrate:" + vibrate + ", sound:" + sound
                    + ", light:" + light + ", autoPlayVoice:" + autoplayVoice + ", autoCancel:" + autoCancel + ", when:"
                    + when;
        }
    }

    private static final String TAG = NotificationHandler.class.getSimpleName();

    /**
     * Every post uses this id, so each new notification replaces the one before it, and
     * clearNotification can cancel it.
     */
    private final static int NOTIFICATION_ID = 83032;
    private final static String BEEP_FILENAME = "norverex_beep.ogg";

    private final Context mContext;
    private final NotificationManager mNM;

    /**
     * mSounded and mVibrated record whether the current session has already played sound or
     * vibrated; mSoundNow is set only for the call that is allowed to play sound, and
     * notifyMessage reads it.
     */
    private boolean mSounded;
    private boolean mVibrated;
    private boolean mSoundNow;
    /**
     * Creation time of the last notification that was not muted, or 0 after initSession, which
     * turns off the interval check until the next audible one.
     */
    private long mLastNotificationWhen;

    private Uri mRingtoneUri;

    private static NotificationHandler sInstance;

    /**
     * The instance is built on the first call and kept; later calls return it and ignore their
     * argument.
     */
    public static NotificationHandler getInstance(Context appContext)
    {
        if (sInstance == null)
        {
            sInstance = new NotificationHandler(appContext);
        }
        return sInstance;
    }

    private static String getDefaultRingtoneUri(Context context)
    {
        // Points at the raw beep resource bundled in this package, so a sound is available before
        // any copy exists on storage.
        return "android.resource://" + context.getPackageName() + "/raw/norverex_beep";
    }

    private NotificationHandler(Context context)
    {
        mContext = context;
        mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Registering here lets onSharedPreferenceChanged pick up later edits to the sound
        // preference.
        prefs.registerOnSharedPreferenceChangeListener(this);

        String strRingtone = prefs.getString("notificationSoundUriPref", "");
        if (TextUtils.isEmpty(strRingtone))
        {
            // With no saved sound, the bundled beep is used at once, and copying it to storage
            // waits until storage can be written.
            setRingtoneUri(getDefaultRingtoneUri(context));

            // write a beep sound file to external storage so that a user can
            // select the beep sound as notification.
            ExternalStorageWatcher watcher = new ExternalStorageWatcher(context);
            ExternalStorageWatcher.StateListener listener = new ExternalStorageWatcher.StateListener()
            {
                @Override
                public void onStateChanged(ExternalStorageWatcher watcher, boolean available, boolean writable)
                {
                    Log.d(TAG, "onStateChanged" + " - storage:" + available + ", writable:" + writable);
                    // The copy needs storage that is both available and writable; watching stops
                    // first, so the copy is attempted once.
                    if (available && writable)
                    {
                        watcher.stopWatching();
                        registerNotificationSound(mContext, prefs);
                    }
                }
            };
            watcher.addListener(listener);
            watcher.startWatching();
        }
        else
        {
            setRingtoneUri(strRingtone);
        }
    }

    private void setRingtoneUri(String strRingtoneUri)
    {
        Log.d(TAG, "setRingtoneUri:" + strRingtoneUri);
        mRingtoneUri = Uri.parse(strRingtoneUri);
    }

    private void registerNotificationSound(Context context, final SharedPreferences prefs)
    {
        // Reads the file
        InputStream fin = context.getResources().openRawResource(R.raw.norverex_beep);
        byte[] buffer;
        try
        {
            // The whole resource is read into one buffer whose size is taken from available().
            buffer = new byte[fin.available()];
            fin.read(buffer);
            fin.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, e.toString());
            return;
        }

        // Fallback folder; it stays in use when the Froyo check is false or any of the reflective
        // calls below throws.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/notifications/";
        if (Constants.SUPPORTS_FROYO)
        {
            try
            {
                // The public-directory method and the DIRECTORY_NOTIFICATIONS field are looked up
                // by reflection rather than called directly, so this code links even where they
                // are absent.
                Method methodGetExternalStoragePublicDirectory = Environment.class
                        .getMethod("getExternalStoragePublicDirectory", String.class);
                Field fieldDirectoryNotifications = Environment.class.getField("DIRECTORY_NOTIFICATIONS");
                String dirNameNotifications = (String)fieldDirectoryNotifications.get(null);
                File dirNotifications = (File)methodGetExternalStoragePublicDirectory.invoke(null,
                        dirNameNotifications);
                path = dirNotifications.getAbsolutePath();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "Notification directory path:" + path);

        final String filename = BEEP_FILENAME;
        File dir = new File(path);
        // If the folder still cannot be made, opening the file below throws FileNotFoundException
        // and the method returns before any scan.
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        File file = new File(dir, filename);

        FileOutputStream fout = null;
        try
        {
            fout = new FileOutputStream(file);
            fout.write(buffer);
            fout.flush();
            fout.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return;
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, e.toString());
                }
            }
        }

        // The media scanner reports a content URI for the written file, and that URI becomes the
        // saved notification sound.
        new MediaScannerNotifier(mContext, file, new MediaScannerNotifier.OnScanCompleted()
        {
            @Override
            public void onScanCompleted(Context context, String path, Uri uri)
            {
                if (uri != null)
                {
                    // The listener is detached around the write, so saving this value does not
                    // call back into onSharedPreferenceChanged; the URI is then set directly
                    // below.
                    prefs.unregisterOnSharedPreferenceChangeListener(NotificationHandler.this);
                    prefs.edit().putString("notificationSoundUriPref", uri.toString()).commit();
                    prefs.registerOnSharedPreferenceChangeListener(NotificationHandler.this);

                    setRingtoneUri(uri.toString());
                }
            }
        });
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * Starts a new session: sound and vibration are allowed again, and the interval check stays
     * off until the next audible notification.
     */
    private void initSession()
    {
        Log.d(TAG, "initCycle");
        mSounded = false;
        mVibrated = false;
        mLastNotificationWhen = 0;
    }

    public void addNotification(NotificationData notiData)
    {
        // Example: an audible post at 1000 ms sets the last time to 1000. A post at 2500 ms is
        // 1500 ms later, so there is no reset; sound was already played, so that post stays
        // silent. A post at 4000 ms is 3000 ms later, which is over 2000, so the session resets
        // and the post can sound again.
        if (mLastNotificationWhen > 0 && (notiData.when - mLastNotificationWhen) > SOUND_VIBRATION_INTERVAL)
        {
            initSession();
        }

        // mute stays true only when this call neither plays sound nor vibrates for the first time
        // in the session.
        boolean mute = true;
        mSoundNow = false;
        if (!mSounded && notiData.sound)
        {
            mute = !(mSounded = mSoundNow = true);
        }
        if (!mVibrated && notiData.vibrate)
        {
            mute = !(mVibrated = true);
        }

        // Only audible posts move the reference time, so muted posts within a burst do not stretch
        // it.
        if (!mute)
        {
            mLastNotificationWhen = notiData.when;
        }
        notifyMessage(notiData, mute);
    }

    public void clearNotification()
    {
        // Clearing also resets the session, so the next notification may sound and vibrate at
        // once.
        initSession();

        mNM.cancel(NOTIFICATION_ID);
    }

    private void notifyMessage(NotificationData notiInfo, boolean mute)
    {
        Log.d(TAG, "notifyMessage" + " - mute:" + mute + ", notiInfo:" + notiInfo);

        Notification notification = new Notification(notiInfo.icon, notiInfo.ticker, System.currentTimeMillis());
        if (!mute)
        {
            if (notiInfo.vibrate)
            {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            // mSoundNow keeps sound to the call that first claimed it in this session, even when a
            // later vibrating call is not muted.
            if (notiInfo.sound && mSoundNow)
            {
                notification.sound = mRingtoneUri;
            }
        }
        else
        {
            // A muted notification gets no default sound, vibration or lights from the platform,
            // apart from any lights added below.
            notification.defaults = 0;
        }
        // Lights are applied whether or not the notification is muted.
        if (notiInfo.light)
        {
            notification.defaults |= Notification.DEFAULT_LIGHTS;

            notification.ledARGB = 0xFF33B5E5;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        if (notiInfo.autoCancel)
        {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        Intent msgIntent = ActivityMain.getStartIntent(mContext, 1);
        // Request code 0, and the start intent's own flags are passed as the PendingIntent flags.
        PendingIntent contentIntent = PendingIntent
                .getActivity(mContext, 0, msgIntent, msgIntent.getFlags());

        notification.setLatestEventInfo(mContext, notiInfo.title, notiInfo.body, contentIntent);
        mNM.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if ("notificationSoundUriPref".equals(key))
        {
            // If the key was removed, the system default notification sound is used.
            setRingtoneUri(sharedPreferences.getString(key, Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
        }
    }
}
