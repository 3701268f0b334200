/*
 * Keeps contact avatars on disk as file pairs named by the contact's id: a ".info" file with the
 * checksum and image size, and a ".ava" file with the image bytes. The constructor picks a
 * versioned directory on mounted external storage, or else the app's internal files directory, and
 * creates it. If the version saved in the app settings differs, a background thread clears the
 * directory that the saved version used. updateAvatar writes a pair, re-encoding large images as
 * JPEG, while getAvatar and getCurrentChecksum read pairs back; the first getAvatar call on an
 * instance also deletes leftover ".avatar" files.
 */
package com.norverex.android.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.norverex.android.NorverexApplication;
import com.norverex.core.Log;
import com.norverex.core.model.avatar.AvatarCollection;
import com.norverex.core.model.avatar.AvatarData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileSystemAvatarCollection implements AvatarCollection {
    private final static String TAG = FileSystemAvatarCollection.class.getSimpleName();

    /**
     * Used to resolve directories and settings, and also read on the background cleanup thread
     * started by onUpgradeVersion.
     */
    private Context mContext;
    
    /**
     * Directory to store the avatars in.
     */
    private File mStorageDir;

    /**
     * @param aAppContext Use ApplicationContext or a live service to ensure
     *            data consistency.
     * @throws IOException Internal directory creation failed.
     */
    public FileSystemAvatarCollection(Context aAppContext) throws IOException {
        mContext = aAppContext;
        initStorage();
    }
    
    /**
     * This is the directory version and also the storage version. Should be increased
     * if there is a chance that the old avatar can collide with a new one.
     * 
     * IMPORTANT: must be unique and ever increased.
     */
    public static final int VERSION = 2;
    
    /**
     * Builds the directory for a storage version, e.g. with external storage mounted, version 2
     * gives "<external>/Android/data/<package>/avatars_v2" and version 1 gives ".../avatars"; with
     * it unmounted, version 1 gives the files directory itself and version 2 gives
     * "<filesDir>/avatars_v2".
     */
    private static File getAvatarDir(Context context, int version) {
        
        // The mount state is read on every call, so the same version can resolve to a different
        // directory if external storage is mounted or unmounted between calls.
        final String state = Environment.getExternalStorageState();
        final String avatarDir;
        final boolean isOnExternalDevice;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String packageRoot = "/Android/data/"+context.getPackageName();
            avatarDir = new StringBuilder()
                .append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(packageRoot)
                .toString();
            isOnExternalDevice = true;
        } else {
            final File internalDir = context.getFilesDir();
            // A null files directory makes the method return null, which initStorage turns into an
            // IOException and the cleanup thread treats as nothing to delete.
            if (internalDir == null) {
                return null;
            }
            avatarDir = internalDir.getAbsolutePath();
            isOnExternalDevice = false;
        }
        
        String abstractPath = null;
        // Every version below VERSION maps to the unversioned layout, including 0, the default
        // initStorage reads when no version was ever stored.
        if (version < VERSION) {
            if (isOnExternalDevice) {
                abstractPath = new StringBuilder()
                    .append(avatarDir)
                    .append("/avatars")
                    .toString();
            } else {
                // The unversioned internal layout is the files directory itself, which holds other
                // app files too; this is why the cleanup thread filters by extension there.
                abstractPath = avatarDir;
            }
        } else {
            abstractPath = new StringBuilder()
                .append(avatarDir)
                .append("/avatars_v")
                .append(version)
                .toString();
        }
        
        return new File(abstractPath);
    }
    
    private void initStorage() throws IOException {
        final File path = getAvatarDir(mContext, VERSION);
        // The directory must already exist or be created here; otherwise construction fails and no
        // instance exists with a null mStorageDir.
        if (path == null || (!path.exists() && !path.mkdirs())) {
            throw new IOException("Failed to get path to a temporary storage.");
        }
        mStorageDir = path;
        
        NorverexSettings settings = NorverexApplication.getInstance(mContext).getSettings();
        int oldVersion = settings.getInt("avatar_storage_version", 0);
        // The version is saved right after the cleanup thread starts, not after it finishes, so
        // cleanup runs once per version change even if it fails; clearing the settings resets the
        // stored value to 0 and triggers it again.
        if (oldVersion != VERSION) {
            onUpgradeVersion(oldVersion, VERSION);
            settings.setInt("avatar_storage_version", VERSION);
        }
    }
    
    private void onUpgradeVersion(final int oldVersion, int newVersion) {
        Log.w(TAG, "onUpgradeVersion - old:"+oldVersion+", new:"+newVersion);
        
        // Deletion runs off the calling thread so the constructor does not wait on file I/O;
        // oldVersion is final so the anonymous Runnable can capture it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the old directory is the internal files directory, only avatar files
                // directly inside it are removed.
                final File path = getAvatarDir(mContext, oldVersion);
                if (path == null || !path.exists()) {
                    return;
                }
                // Compared as File objects, which match only when the paths are equal, as they are
                // when getAvatarDir returned the files directory unchanged.
                final boolean isFilesDir = path.equals(mContext.getFilesDir());
                
                /* Remove all the old ones. */
                String[] children = path.list();
                for (String child : children) {
                    if (isFilesDir && !child.endsWith(".info") && !child.endsWith(".ava")
                            && !child.endsWith(".avatar")) {
                        continue;
                    }
                    // Outside the files directory every entry is deleted without filtering.
                    new File(path, child).delete();
                }
            }
        }).start();
    }

    /**
     * Mark to first remove outdated entries.
     */
    private boolean mFirstRun = true;

    /**
     * Images larger than this many bytes (5 KB) are decoded and re-encoded before storing; smaller
     * ones are written unchanged.
     */
    private static final int MIN_COMPRESS_REQUIRED_SIZE = 5120;
    /**
     * JPEG quality on the 0 to 100 scale used by Bitmap.compress.
     */
    private static final int COMPRESS_QUALITY = 85;
    
    @Override
    public AvatarData getAvatar(long contactUniqueId) {
        // Checked on every call, because external storage that was usable at construction may have
        // become unmounted or read-only since.
        if (!canUseStorageDir()) {
            return null;
        }
        // removeOld runs once per instance, on the first lookup, not in the constructor.
        if (mFirstRun) {
            removeOld();
            mFirstRun = false;
        }

        // Generate avatar path
        final StringBuilder messagePrefix = new StringBuilder();
        messagePrefix.append(mStorageDir.getAbsolutePath());
        messagePrefix.append(File.separator);
        messagePrefix.append(contactUniqueId);

        // Both files are keyed by the id; updateAvatar names them by getHashCode, so a lookup
        // finds a stored pair only when the two values agree.
        File fileInfo = new File(messagePrefix.toString() + ".info");
        File fileAvatar = new File(messagePrefix.toString() + ".ava");

        if (fileInfo.exists() && fileAvatar.exists()) {
            FileInputStream fisInfo = null;
            FileInputStream fisAvatar = null;
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                fisInfo = new FileInputStream(fileInfo);
                fisAvatar = new FileInputStream(fileAvatar);
                // The info layout is one length byte, that many checksum bytes, then one size
                // byte, matching the order updateAvatar writes.
                int checkSumLength = fisInfo.read();
                byte[] checksum = new byte[checkSumLength];
                fisInfo.read(checksum, 0, checkSumLength);
                int avatarSize = fisInfo.read();

                int count;
                byte data[] = new byte[512];
                // The whole avatar file is copied into memory in 512-byte chunks until read
                // returns -1 at end of file.
                while ((count = fisAvatar.read(data)) != -1) {
                    bos.write(data, 0, count);
                }

                final byte[] avatar = bos.toByteArray();

                // The checksum bytes are decoded with the platform default charset, the same one
                // getBytes uses when updateAvatar writes them.
                return new AvatarData(contactUniqueId, new String(checksum), avatar, avatarSize);

            } catch (Exception ex) {
                // Any read failure is logged and falls through to the null return after the
                // streams are closed.
                Log.e(TAG, "getAvatar", ex);
            } finally {
                if (fisInfo != null) {
                    try {
                        fisInfo.close();
                    } catch (IOException ex) {
                        Log.e(TAG, "getAvatar", ex);
                    }
                }
                if (fisAvatar != null) {
                    try {
                        fisAvatar.close();
                    } catch (IOException ex) {
                        Log.e(TAG, "getAvatar", ex);
                    }
                }
            }
        }

        // Also reached when either file of the pair is missing.
        return null;
    }

    @Override
    public AvatarData updateAvatar(AvatarData avatar) {
        if (!canUseStorageDir()) {
            return null;
        }
        AvatarData modifiedAvatarData = null;
        // Files are named by getHashCode, the value that getAvatar and getCurrentChecksum take as
        // their key.
        final String messagePrefix = mStorageDir + File.separator + avatar.getHashCode();
        File fileInfo = new File(messagePrefix + ".info");
        File fileAvatar = new File(messagePrefix + ".ava");

        FileOutputStream fosInfo = null;
        FileOutputStream fosAvatar = null;
        Bitmap bitmap = null;
        boolean failed = false;
        try {
            final String checksum = avatar.getIconChecksum();
            // Opening both streams truncates any existing pair, so on a failure after this point
            // both files are removed.
            fosInfo = new FileOutputStream(fileInfo);
            fosAvatar = new FileOutputStream(fileAvatar);
            // Written in the order getAvatar reads: the checksum's length, its bytes, then the
            // image size.
            fosInfo.write(checksum.getBytes().length);
            fosInfo.write(checksum.getBytes());
            fosInfo.write(avatar.getAvatarImageSize());

            byte[] data = avatar.getAvatarImage();

            // E.g. a 6000-byte image is decoded and re-encoded as JPEG at quality 85, while a
            // 4000-byte image skips this block and is stored as given.
            if (data.length > MIN_COMPRESS_REQUIRED_SIZE) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                if (bitmap != null) {
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // If compress returns false, the original bytes are written and the method
                    // returns null as for an unchanged image.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, bos)) {
                        data = bos.toByteArray();
                        modifiedAvatarData = new AvatarData(avatar.getHashCode(),
                                avatar.getIconChecksum(), data, avatar.getAvatarImageSize());
                    }
                } else {
                    Log.e(TAG, "bitmap is null - " + fileAvatar);
                }
            }

            // Writes either the original bytes or the re-encoded JPEG, whichever data now refers
            // to.
            fosAvatar.write(data);

        } catch (Exception ex) {
            failed = true;
            Log.e(TAG, "updateAvatar error: ", ex);
        } catch (OutOfMemoryError ex) {
            // Bitmap decoding of large images can exhaust memory; this is caught so the
            // half-written pair is removed in the finally block below.
            failed = true;
            Log.e(TAG, "updateAvatar OOM: ", ex);
            /* Try to recover from crash */
            System.gc();
        } finally {
            // Streams are flushed and closed before the failure cleanup so the delete calls below
            // act on closed files.
            if (fosInfo != null) {
                try {
                    fosInfo.flush();
                    fosInfo.close();
                } catch (IOException ex) {
                    Log.e(TAG, "updateAvatar", ex);
                }
            }
            if (fosAvatar != null) {
                try {
                    fosAvatar.flush();
                    fosAvatar.close();
                } catch (IOException ex) {
                    Log.e(TAG, "updateAvatar", ex);
                }
            }
            if (bitmap != null) {
                // Frees the decoded pixels at once; the JPEG bytes were already copied out of the
                // bitmap.
                bitmap.recycle();
            }
            // On any failure both files are removed together, so a lone ".info" or ".ava" file is
            // not left for getAvatar to find.
            if (failed) {
                fileInfo.delete();
                fileAvatar.delete();
                modifiedAvatarData = null;
            }
        }

        // Non-null only when the image was re-encoded; callers get null both when the image was
        // stored unchanged and when storing failed.
        return modifiedAvatarData;
    }

    @Override
    public void removeAvatar(AvatarData avatar) {
    }

    @Override
    public void removeAll() {
    }

    /**
     * Removes stored avatars from local storage.
     */
    private void removeOld() {
        // Skipped entirely when the directory cannot be read and written, so old files stay until
        // a later instance finds it usable.
        if (mStorageDir.exists() && mStorageDir.canWrite() && mStorageDir.canRead()) {
            // Create the filter
            FilenameFilter fileFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The extension after the last dot is matched ignoring case, e.g. "12.AVATAR"
                    // is deleted while "12.ava" and a name "avatar" with no dot are kept.
                    int extensionPos = filename.lastIndexOf('.');

                    return ((extensionPos != -1) && filename.substring(extensionPos + 1,
                            filename.length()).equalsIgnoreCase("avatar"));
                }
            };

            // Query the directory using the filter
            File[] oldAvatars = mStorageDir.listFiles(fileFilter);

            // Remove the files
            for (int i = 0; i < oldAvatars.length; i++) {
                File f = oldAvatars[i];
                if (!f.delete()) {
                    Log.e(TAG, "Failed to delete avatar: " + f.getName());
                }
            }
        }
    }

    /**
     * @return True if the storage directory exists, can be written to and read
     *         from.
     */
    private boolean canUseStorageDir() {
        // Rechecks the live file system state each time rather than caching the result of
        // initStorage.
        return mStorageDir != null && mStorageDir.exists() && mStorageDir.canWrite()
                && mStorageDir.canRead();
    }

    @Override
    public String getCurrentChecksum(long generatedHashCode) {
        String currentChecksum = null;

        // -1 marks an id with no stored avatar and yields null without touching the disk.
        if (generatedHashCode != -1) {
            // Construct the file path
            final StringBuffer messagePrefix = new StringBuffer(mStorageDir.getAbsolutePath());
            messagePrefix.append(File.separator);
            messagePrefix.append(generatedHashCode);
            messagePrefix.append(".info");

            File fileInfo = new File(messagePrefix.toString());

            if (fileInfo.exists()) {
                FileInputStream fisInfo = null;

                try {
                    // Construct the streams that will be used to read from file
                    fisInfo = new FileInputStream(fileInfo);

                    // Reads only the length byte and checksum; the size byte and image file are
                    // not opened.
                    int checkSumLength = fisInfo.read();
                    byte[] checksum = new byte[checkSumLength];
                    fisInfo.read(checksum, 0, checkSumLength);
                    currentChecksum = new String(checksum);

                } catch (Exception ex) {
                } finally {
                    if (fisInfo != null) {
                        try {
                            fisInfo.close();
                        } catch (IOException ex) {
                            Log.e(TAG, "getAvatar", ex);
                        }
                    }
                }
            }
        }
        return currentChecksum;
    }

    @Override
    public String getStoragePath() {
        StringBuilder sb = new StringBuilder();
        // The returned path always ends with a separator, so callers can append a file name
        // directly.
        sb.append(mStorageDir.getAbsolutePath());
        sb.append(File.separator);

        return sb.toString();
    }
}
