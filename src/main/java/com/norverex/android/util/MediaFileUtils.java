/*
 * Creates, finds and deletes the app's media files, and turns content URIs into local files or
 * file paths. Audio files live in the cache directory under a name built from a message id and a
 * contact or group identifier, so findAudioFile and getPwvFile can find them later from the same
 * two values. Images go into a preview folder under the cache directory. Content from another app
 * is copied into a new temporary JPEG by writeUriToFile and then handed out as a path or as a
 * FileProvider URI. Most failures are logged and surface as a null return rather than an
 * exception.
 */
package com.norverex.android.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Response;

public class MediaFileUtils {

    private static final String TAG = "com.norverex.android.util.o";

    /**
     * Builds for example "PAL_42g7-" for message 42 of group 7, or "PAL_42c7-" for contact 7. The
     * letter separates the message id from the identifier id, and the closing dash keeps id 7 from
     * matching a name that goes on with id 75.
     */
    private static String buildFileNamePrefix(long messageId, ContactableIdentifier identifier) {
        String idPrefix = (identifier.isGroup() ? "g" : "c") + identifier.getId();
        return "PAL_" + messageId + idPrefix + "-";
    }

    /**
     * The timestamp has one-second resolution, so two names made in the same second share it;
     * callers that go through File.createTempFile get a random part appended that keeps the files
     * distinct.
     */
    private static String createTimestampPrefix() {
        return "PAL_" + new SimpleDateFormat("yyyyMMdd_HHmmss_").format(new Date());
    }

    /**
     * Creates an empty .m4a in the cache directory, named from the message prefix plus the random
     * digits File.createTempFile adds. Returns null when there is no cache directory or creation
     * throws.
     */
    public static File createTempAudioFile(Context context, long messageId, ContactableIdentifier identifier) {
        File audioFile = null;
        String prefix = buildFileNamePrefix(messageId, identifier);
        File cacheDir = context.getCacheDir();

        if (cacheDir == null) {
            return null;
        }

        try {
            audioFile = File.createTempFile(prefix, ".m4a", cacheDir);
        } catch (IOException e) {
            Logger.error(TAG, "createTempImageFile unable to create File", e);
        }

        return audioFile;
    }

    /**
     * Creates an empty file named from the current millis in the "tmp" folder from
     * getNorverexDirectory; a null suffix makes File.createTempFile use ".tmp".
     */
    public static File createTempFile2(Context context) {
        File file = null;
        String filePrefix = "PAL_" + String.valueOf(System.currentTimeMillis());

        try {
            File dir = getNorverexDirectory(context, "tmp");

            // getNorverexDirectory does not create its internal fallback folder, so it is made
            // here; if that fails the method returns null without trying the cache directory.
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Logger.debug(TAG, "Created temporary files folder: " + dir.getAbsolutePath());
                } else {
                    Logger.info(TAG, "Couldn't create temporary files folder");
                    return null;
                }
            }
            file = File.createTempFile(filePrefix, null, dir);
        } catch (IOException ex) {
            Logger.error(TAG, "createTempFile()", ex);
            // Only an IOException from the first attempt leads here; the file then goes into the
            // cache directory, and null is returned if that fails too.
            try {
                file = File.createTempFile(filePrefix, null, context.getCacheDir());
            } catch (IOException eIn) {
                Logger.info(TAG, "createTempFile() - Failed to create temporary file");
            }
        }
        return file;
    }

    /**
     * Creates an empty, uniquely named .jpg in the preview folder; returns null if the folder
     * can't be made or the file can't be created.
     */
    public static File createTempImageFile(Context context) {
        File image;
        String imageFileName = createTimestampPrefix();
        File storageDir = getOrCreatePreviewDirectory(context);

        if (storageDir == null) {
            return null;
        }

        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            image = null;
            Logger.error(TAG, "createTempImageFile unable to create File", e);
        }
        return image;
    }

    public static void deleteFileOrDirectory(File file) {
        if (file.exists()) {
            // The order matters because File.delete removes a directory only when it is empty. The
            // helper first deletes every regular file in the tree, the loop then removes the
            // emptied subdirectories, and the last delete removes the target itself. For a plain
            // file the helper only logs and listFiles returns null, so only the last delete acts.
            deleteDirectoryRecursively2(file);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
            file.delete();
        }
    }

    /**
     * Deletes only regular files, depth first; every directory in the tree, dir included, is left
     * in place. A failed delete is logged, not thrown.
     */
    public static void deleteDirectoryRecursively2(File dir) {
        Logger.debug(TAG, "Deleting File Directory: " + dir.getPath());

        // A plain file or a missing path ends here with a log entry and nothing deleted.
        if (!dir.exists() || !dir.isDirectory() || dir.list() == null) {
            Logger.fatal(TAG, "deleteDirectoryRecursively() Directory doesn't exist or is not a directory");
            return;
        }

        for (String file : dir.list()) {
            File f = new File(dir, file);

            if (f.isDirectory()) {
                deleteDirectoryRecursively2(f);
            } else {
                String path = f.getPath();
                boolean deleted = f.delete();

                if (deleted) {
                    Logger.debug(TAG, "deleteDirectoryRecursively() Successfully Deleted: " + path);
                } else {
                    Logger.debug(TAG, "deleteDirectoryRecursively() Unable to Delete: " + path);
                }
            }
        }
    }

    public static void deleteFile2(Uri fileUri) {
        try {
            // File(URI) accepts only an absolute, hierarchical file: URI and throws
            // IllegalArgumentException for others such as content: URIs; only URISyntaxException
            // is caught below.
            File fileToDelete = new File(new URI(fileUri.toString()));
            boolean deleted = fileToDelete.delete();


            if (!deleted) {
                Logger.fatal(TAG, "Couldn't delete file: " + fileToDelete.getAbsolutePath());
            } else {
                Logger.debug(TAG, "Deleted file: " + fileToDelete.getAbsolutePath());
            }

            Logger.debug(TAG, "deleteFile() " + fileUri + ", deleted? " + deleted);
        } catch (URISyntaxException e) {
            Logger.info(
                TAG,
                "deleteFile() Error trying to delete "
                    + fileUri
                    + ", "
                    + e.getClass().getSimpleName()
                    + ": "
                    + e.getMessage()
            );
        }
    }

    /**
     * Reads the "_data" column of the first matching row, which some content providers fill with a
     * file path. Returns null when the query gives no cursor, no row or no such column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndex(column);

                if (index < 0) {
                    return null;
                }
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Only computes a timestamped .jpg path in the preview folder. No file is created, and two
     * calls within one second return the same path.
     */
    public static File createPreviewImageFile(Context context) {
        String imageFileName = createTimestampPrefix();
        File storageDir = getOrCreatePreviewDirectory(context);

        if (storageDir == null) {
            return null;
        }

        return new File(storageDir.getAbsolutePath(), imageFileName + ".jpg");
    }

    private static File copyUriToTempImageFile(Context context, Uri uri) {
        File tempFile = MediaFileUtils.createTempImageFile(context);
        // The copy runs even when the temp file is null; writeUriToFile then fails and logs, and
        // callers check the returned file for null.
        MediaFileUtils.writeUriToFile(context, uri, tempFile);
        return tempFile;
    }


    /**
     * Buffers the whole body in memory with bytes() and writes it to a new preview .jpg. Returns
     * null if no file could be created and an empty file if the response has no body; after an
     * IOException it returns the file that was created, which may be partly written.
     */
    public static File saveResponseToImageFile(Response response, Context applicationContext) {
        File file = null;
        try {
            file = MediaFileUtils.createTempImageFile(applicationContext);
            if (file != null && response.body() != null) {
                try (FileOutputStream fs = new FileOutputStream(file)) {
                    fs.write(response.body().bytes());
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "getImageFile()", e);
        }
        return file;
    }

    public static File getPreviewDirectory(Context context) {
        // Only builds the path; getOrCreatePreviewDirectory creates the folder.
        return new File(context.getCacheDir(), "Norverex/image preview");
    }

    @Nullable
    public static String copyUriToFilePath(Context context, Uri uri) {
        File file = copyUriToTempImageFile(context, uri);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static Uri getIntentFileUri(Context context, Intent intent) {
        final Uri intentData = intent.getData();
        return getContentUri(context, intentData);
    }

    /**
     * Copies the content into a temporary preview JPEG and returns a content URI for it from the
     * FileProvider whose authority is the package name plus ".provider". FileProvider throws
     * IllegalArgumentException if that provider's configured paths don't cover the preview folder.
     * Returns null for a null uri or when the temp file can't be created.
     */
    public static Uri getContentUri(Context context, Uri uri) {
        Uri contentUri = null;
        final Uri intentData = uri;
        if (intentData != null) {
            File destinationFile = copyUriToTempImageFile(context, intentData);
            if (destinationFile != null) {
                contentUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    destinationFile
                );
            }
        }
        return contentUri;
    }

    /**
     * Returns name under the app's external files directory, creating it there, when external
     * storage is mounted. Otherwise, or if creating it fails, returns name under internal files
     * storage without creating it; for example "tmp" gives files/tmp.
     */
    public static File getNorverexDirectory(Context context, String name) {
        final File primaryFilesDir = context.getExternalFilesDir(null);

        String state = Environment.getExternalStorageState();
        Logger.debug(TAG, "getNorverexPrimaryDirectory() external files dir: " + (primaryFilesDir == null ? "null" : primaryFilesDir.getAbsolutePath()) + ", state: " + state);
        if (primaryFilesDir != null && Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(primaryFilesDir, name);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    file = null;
                }
            }
            if (file != null) {
                return file;
            }
        }

        File filesDir = context.getFilesDir();
        File file = new File(filesDir, name);
        Logger.debug(TAG, "getNorverexPrimaryDirectory() fallback: " + file.getAbsolutePath());
        return file;
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        // DocumentProvider:
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // An external storage document id looks like "primary:DCIM/a.jpg", which gives the
                // external storage root plus "/DCIM/a.jpg"; ids for other volumes fall through to
                // null.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                // A media document id such as "image:123" names the MediaStore table by its type
                // and the row by its number, which is then looked up by _id.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // Other content or file URIs:
        else {
            final String scheme = uri.getScheme();
            // Content URIs that are not documents are asked for their _data column; file URIs
            // already carry the path.
            if ("content".equalsIgnoreCase(scheme)) {
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(scheme)) {
                return uri.getPath();
            }
        }

        // Document URIs from any other provider, and other schemes, end here.
        return null;
    }


    /**
     * Returns the preview folder, creating it when absent, or null when it can't be created.
     */
    private static File getOrCreatePreviewDirectory(Context context) {
        File dir = getPreviewDirectory(context);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                Logger.debug(TAG, "Created temporary files folder: " + dir.getAbsolutePath());
            } else {
                Logger.info(TAG, "Couldn't create temporary files folder");
                dir = null;
            }
        }
        return dir;
    }

    /**
     * Returns the first cache file, in listing order, whose path starts with the message prefix
     * and ends in m4a, which matches names from createTempAudioFile; returns null if none matches.
     */
    public static File findAudioFile(Context context, long messageId, ContactableIdentifier identifier) {
        String prefix = buildFileNamePrefix(messageId, identifier);
        File cacheDir = context.getCacheDir();
        String path = cacheDir + "/" + prefix;

        for (File file : cacheDir.listFiles()) {
            if (file.getPath().startsWith(path) && file.getPath().endsWith("m4a")) {
                return file;
            }
        }
        return null;
    }

    /**
     * Builds a fixed name with no random part, for example PAL_42g7-.pwv, so the same message and
     * identifier always map to the same path; the file is not created.
     */
    public static File getPwvFile(Context context, long messageId, ContactableIdentifier identifier) {
        String prefix = buildFileNamePrefix(messageId, identifier);
        File cacheDir = context.getCacheDir();
        return new File(cacheDir + "/" + prefix + ".pwv");
    }

    /**
     * The authorities of the platform's external storage and media document providers, as tested
     * by getFilePathFromUri.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the file into an array sized from its length. Returns null when the file can't be
     * opened; errors on close are ignored.
     */
    public static byte[] readFileBytes(File source) {
        FileInputStream in = null;
        byte[] data = null;

        try {
            in = new FileInputStream(source);
            data = new byte[(int) source.length()];
            //noinspection ResultOfMethodCallIgnored
            in.read(data);
        } catch (FileNotFoundException fEx) {
            Logger.info(TAG, "File not found: " + (source != null ? source.getAbsolutePath() : null));
        } catch (IOException ex) {
            Logger.info(TAG, "Failed to read from file: " + (source != null ? source.getAbsolutePath() : null));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException eIn) {
                    // Close failures are ignored.
                }
            }
        }

        return data;
    }

    /**
     * Streams src into destination in 1 KB chunks until read returns -1. Any exception is logged
     * and swallowed, so callers can't tell a failed copy from a good one, and destination may be
     * left empty or partial.
     */
    public static void writeUriToFile(Context context, Uri src, File destination) {
        try (InputStream is = context.getContentResolver().openInputStream(src);
             OutputStream os = new FileOutputStream(destination)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            Logger.error(TAG, "writeToFile() unable to write to file", e);
        }
    }
}
