/*
 * Writes a short text report about an OutOfMemoryError to a timestamped file in a logs folder, but
 * only when the app's package name contains "beta"; other builds write nothing. Each report holds
 * the sender, the object type and the error's message. Exceptions raised along the way are caught
 * and logged through Logger at info level instead of being thrown to the caller.
 */
package com.norverex.android.util;

import android.content.Context;

import com.norverex.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class OomLogWriter {
    public static final String TAG = "l0";

    private static File getLogsDirectory(Context context) {
        return MediaFileUtils.getNorverexDirectory(context, "logs");
    }

    public static void writeOomReport(Context context, String sender, String objectType, OutOfMemoryError t) {
        FileOutputStream fos = null;
        try {
            if (context.getPackageName().contains("beta")) {
                File directory = getLogsDirectory(context);
                // A null directory, or one that does not exist and cannot be created, ends the
                // call after a log line.
                if (directory == null || (!directory.exists() && !directory.mkdirs())) {
                    Logger.info(TAG, "Couldn't get the logs folder");
                    return;
                }
                Calendar now = new GregorianCalendar();
                now.setTimeInMillis(System.currentTimeMillis());
                // Calendar.MONTH is zero-based, hence the +1; zero-padded fields keep names in
                // time order, and the milliseconds part separates reports written within the same
                // second.
                File file = new File(directory, String.format("oom_%d-%02d-%02d_%02d%02d%02d_%03d.txt", new Object[]{
                        Integer.valueOf(now.get(Calendar.YEAR)),
                        Integer.valueOf(now.get(Calendar.MONTH) + 1),
                        Integer.valueOf(now.get(Calendar.DATE)),
                        Integer.valueOf(now.get(Calendar.HOUR_OF_DAY)),
                        Integer.valueOf(now.get(Calendar.MINUTE)),
                        Integer.valueOf(now.get(Calendar.SECOND)),
                        Integer.valueOf(now.get(Calendar.MILLISECOND))
                }));
                String content = "Source: " + sender + "\n";
                content = content + "Reason: " + objectType + "\n";
                content = content + "Error: " + t.getMessage() + "\n\n";

                // The finally block closes the stream even when the write fails, and the outer
                // catch then logs that failure.
                try {
                    fos = new FileOutputStream(file);
                    // getBytes() encodes with the platform's default charset.
                    fos.write(content.getBytes());
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "notify() Exception " + e.getClass().getName() + ": " + e.getMessage());
        }

    }
}
