package com.norverex.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.norverex.core.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for the public pictures folder, per-app temporary files and whole-file byte reads
 * and writes.
 */
public class FileUtil {
    
    private static final String TAG =FileUtil.class.getName();
    private final static String NORVEREX_PICTURES_FOLDER ="Norverex";
    private final static String TMP_FOLDER = "tmp";
    public static String ANDROID_DATA_FOLDER = "/Android/data/";

    /**
     * The location of the Norverex Pictures folder, creates it if necessary.
     * @return a File with the location of the Pictures Folders, null if there was a problem...
     */
    public static File getPicturesFolder() {
        // This is Pictures/Norverex on external storage. The result is null only when the folder
        // was missing and mkdirs failed.
        File picturesFolder = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NORVEREX_PICTURES_FOLDER);

        if (picturesFolder.exists() == false) {
            boolean result = picturesFolder.mkdirs();
            if (result) {
                Log.d(TAG, "Created pictures folder: " + picturesFolder.getAbsolutePath());
            } else {
                Log.e(TAG, "Couldn't create pictures folder");
                picturesFolder = null;
            }
        }

        return picturesFolder;
    }

    /**
     * This will add a captured image to the Gallery.
     * @param imageFileUri Uri to a image file
     */
    public static void addImageToGallery(Context context, Uri imageFileUri) {
        // The broadcast asks the media scanner to index the file so gallery apps can show it. The
        // method returns without waiting for the scan.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageFileUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Reads the content of a file into a byte array
     * @param file
     * @return: the content of the file, null if the file couldn't be opened
     */
    public static byte[] readFromFile(File file) {
        
        byte[] bytes = null;
        FileInputStream fis = null;
        
        try {
            fis = new FileInputStream(file);
            // The array is allocated before reading. A FileNotFoundException from the constructor
            // or an IOException during read returns null.
            bytes = new byte[(int)file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int count = fis.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    throw new IOException("Unexpected end of file");
                }
                offset += count;
            }
        }catch(FileNotFoundException e){
            final String filePath = file != null ? file.getAbsolutePath() : null;
            Log.e(TAG, "File not found: " + filePath);
        } catch (IOException e) {
            final String filePath = file != null ? file.getAbsolutePath() : null;
            Log.e(TAG, "Failed to read from file: " + filePath);
            bytes = null;
        }finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        
        return bytes;
    }
    
    /**
     * Writes the content of a byte array into a file
     * @param file: The file to write to
     * @param bytes: the content to be written
     * @return true if the bytes were written successfully, false if there was a problem
     */
    public static boolean writeToFile(File file, byte[] bytes) {
        
        boolean writeResult = false;
        
        FileOutputStream fos = null;
        
        try {
            // Opening the stream truncates an existing file, so a failed write can leave it empty
            // or partial. The method returns true only after write returned.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            writeResult = true;
        }catch(IOException e){
            final String filePath = file != null ? file.getAbsolutePath() : null;
            Log.e(TAG, "Failed to write to file: " + filePath, e);
        }finally{
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        
        return writeResult;
    }

    /**
     * Creates and returns a temporary file in the external storage. If that fails with an I/O error,
     * it will be created in the application's cache directory.
     * @param context: The application context
     * @return : the temporary file, or null if there was a problem
     */
    public static File createTempFile(Context context) {
        
        File imageFile = null;
        // This is only a prefix. File.createTempFile appends generated digits and ".tmp" for the
        // null suffix, so two calls in the same millisecond still get distinct files.
        final String imageFileName = "PAL_" + String.valueOf(System.currentTimeMillis());
        
        try{
            final File tmpFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + ANDROID_DATA_FOLDER
                    + context.getPackageName()
                    + File.separator
                    + TMP_FOLDER);

            // A failed mkdirs returns null at once without trying the cache directory. Only an
            // IOException falls back to it.
            if(tmpFolder.exists() == false){
                boolean result =  tmpFolder.mkdirs();
                if(result){
                    Log.d(TAG, "Created temporary files folder: " + tmpFolder.getAbsolutePath());
                }else{
                    Log.e(TAG, "Couldn't create temporary files folder");
                    return imageFile;
                }
            }
            
            imageFile = File.createTempFile(imageFileName, null, tmpFolder);
        } catch (IOException e) {
            Log.e(TAG, "createTempFile()", e);
            
            // Revert to the internal local storage
            try {
                File cacheDir = context.getCacheDir();
                imageFile = File.createTempFile(imageFileName, null, cacheDir);
                
            }catch(IOException ex){
                Log.e(TAG, "createTempFile() - Failed to create temporary file");
            }
        }
        return imageFile;
    }

    /**
     * Deletes all the temporary files stored on sdcard.
     * */
    public static void deleteTempFiles(Context context) {
        // This path must match the temporary folder built in createTempFile.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + ANDROID_DATA_FOLDER +
                context.getPackageName() + File.separator + TMP_FOLDER;
        File file = new File (filePath);
        if (file.exists()) {
            // The folder's contents are removed recursively, but the tmp folder itself is kept.
            FileUtil.deleteDirectory(file);
        }
    }

    private static void deleteDirectory(File fileOrDirectory) {
        File[] list = fileOrDirectory.listFiles();
        if ( list != null ) {
            for ( int i = 0; i < list.length; i++ ) {
                File child = list[i];
                // Children are emptied first because File.delete() fails on a non-empty directory.
                if ( child.isDirectory() ) {
                    deleteDirectory(child);
                }
                child.delete();
            }
        }
    }
}
