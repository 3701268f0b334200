/*
 * Serves local files through a ContentProvider and copies content URIs into the app cache.
 * getPathFromUri turns an incoming URI into a file path, and query, getType and openFile all
 * depend on it. query lists a directory, or a single file, into a MatrixCursor with id, display
 * name, size and data path columns. openFile goes through the platform's openFileHelper, which
 * queries this provider and opens the path found in the _data column. The static copyUriToTempFile
 * streams a content URI into a temp file under cache/sharedfiles. delete and update throw, and
 * insert returns null.
 */
package com.norverex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.norverex.common.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileProvider extends ContentProvider {

    /**
     * Returns the uri it was given when that uri is null, has no authority, or an IOException
     * stops the copy before the new URI is assigned; otherwise it returns a file URI for the copy.
     */
    public static Uri copyUriToTempFile(Context context, Uri uri) {
        if ((uri != null) && (uri.getAuthority() != null)) {
            InputStream oInputStream = null;
            OutputStream oOutputStream = null;
            try {
                oInputStream = context.getContentResolver().openInputStream(uri);
                File tempFile = File.createTempFile("palshfil", ".tmp", getDirectory(context, "sharedfiles"));
                oOutputStream = new FileOutputStream(tempFile);
                byte[] data = new byte[1024];
                int count;
                // read returns -1 at end of stream, and the > 0 test also ends the loop on a
                // zero-length read.
                while ((count = oInputStream.read(data)) > 0) {
                    oOutputStream.write(data, 0, count);
                }
                uri = Uri.fromFile(tempFile);
                Logger.debug("FileProvider", uri.toString());
            } catch (IOException e) {
                Logger.error("FileProvider", "Cannot copy file", e);
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output close.
                if (oInputStream != null) {
                    try {
                        oInputStream.close();
                    } catch (IOException e) {
                        Logger.error("FileProvider", "Cannot close InputStream", e);
                    }

                }
                if (oOutputStream != null) {
                    try {
                        oOutputStream.close();
                    } catch (IOException e) {
                        Logger.error("FileProvider", "Cannot close OutputStream", e);
                    }

                }
            }
        }
        return uri;
    }

    /**
     * Resolves cacheDir/directoryName and creates it if it is absent; the mkdirs result is not
     * checked, and a directory that still does not exist makes createTempFile throw IOException.
     */
    private static File getDirectory(Context context, String directoryName) {
        final File directory = new File(context.getCacheDir() + "/" + directoryName);
        if (!directory.exists()) {
            Logger.debug("FileProvider", "mkdirs:" + directory.getAbsolutePath());
            directory.mkdirs();
        }
        return directory;
    }

    private Cursor getCursorForFiles(String path) {
        Logger.debug("FileProvider", "getCursorForFiles: " + path);
        String columns[] = new String[]{BaseColumns._ID, OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Files.FileColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        File directory = new File(path);
        // Ids count up from 0 in the order listFiles returns entries; listFiles gives null on an
        // I/O error, and that yields an empty cursor.
        int id = 0;
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File f : files != null ? files : new File[0]) {
                addFileRow(cursor, f, id, f.getAbsolutePath());
                id++;
            }
        } else if (directory.isFile()) {
            addFileRow(cursor, directory, 0, directory.getAbsolutePath());
        }
        return cursor;
    }

    private void addFileRow(MatrixCursor cursor, File f, int id, String path) {
        String name = f.getName();
        long size = f.length();
        cursor.addRow(new Object[]{id, name, size, path});
    }

    /**
     * The first path segment picks the mode, so the URI needs at least one segment. For segments
     * media, sdcard, a.jpg (MediaStore.AUTHORITY is "media"), the result is /sdcard/a.jpg. For
     * webimages, the remaining segments are joined with no separator, sanitized and placed under
     * cacheDir/webimages.
     */
    private String getPathFromUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        StringBuilder pathBuilder = new StringBuilder();
        String mode = segments.get(0);
        if (MediaStore.AUTHORITY.equals(mode)) {
            for (int i = 1; i < segments.size(); i++) {
                pathBuilder.append("/" + segments.get(i));
            }
        } else if ("webimages".equals(mode)) {
            pathBuilder.append(getContext().getCacheDir() + "/" + mode);
            StringBuffer path = new StringBuffer();
            for (int i = 1; i < segments.size(); i++) {
                path.append(segments.get(i));
            }
            pathBuilder.append("/" + sanitizeName(path.toString()));
        }

        // Any other first segment leaves the builder empty and resolves to the root path, so the
        // path is never an empty string.
        if (pathBuilder.length() == 0) {
            pathBuilder.append("/");
        }

        String path = pathBuilder.toString();
        Logger.warn("FileProvider", "getPath - Uri:" + uri + ", Path: " + path);

        return path;
    }

    public static String sanitizeName(String webUrlOrPath) {
        return webUrlOrPath.replaceAll("://|[^\\d\\w]", ".");
    }

    /**
     ****************************************************************************************************************************
     * ContentProvider Contract
     ****************************************************************************************************************************
     */

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // Directories get the dir MIME type and non-empty regular files get the item type; missing
        // or zero-length files fall through to a fatal log and null.
        String path = getPathFromUri(uri);
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                return "vnd.android.cursor.dir/vnd.norverex.file";
            } else if (file.isFile() && file.length() > 0) {
                return "vnd.android.cursor.item/vnd.norverex.file";
            }
        }
        Logger.fatal("FileProvider", "getType() returned null: " + uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // openFileHelper calls query on this URI and needs exactly one row, so a URI that maps to
        // a directory with several entries does not yield a descriptor.
        return openFileHelper(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort arguments are ignored, and the cursor always has the
        // four columns built in getCursorForFiles.
        return getCursorForFiles(getPathFromUri(uri));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
