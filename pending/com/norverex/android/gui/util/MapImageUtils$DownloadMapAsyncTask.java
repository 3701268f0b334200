/*
 * Downloads an image from the URL passed as the first argument, decodes it into a Bitmap and puts
 * it into an ImageView, showing a ProgressBar while it loads. Both views are held weakly, so a
 * view that has been garbage collected is simply skipped.
 */
package com.norverex.android.gui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norverex.core.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

class DownloadMapAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private WeakReference<ImageView> imageRef;
    private WeakReference<ProgressBar> progressRef;


    protected DownloadMapAsyncTask(ImageView view, ProgressBar progress) {
        this.imageRef = new WeakReference<ImageView>(view);
        this.progressRef = new WeakReference<ProgressBar>(progress);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressRef != null) {
            ProgressBar progressBar = progressRef.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected Bitmap doInBackground(String... stringArray) {
        Bitmap bitmap = null;
        String imageUrl = stringArray[0];
        InputStream in = null;
        OutputStream out = null;

        try {

            in = new BufferedInputStream(new URL(imageUrl).openStream(), 1024);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);

            org.apache.a.a.c.a(in, out);

            // Flushing pushes any bytes still held in the buffered stream into dataStream before
            // its contents are read.
            out.flush();

            byte[] data = dataStream.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // decodeByteArray returns null when the data cannot be decoded, and bitmap also stays
            // null on an IOException. In either case onPostExecute sets a null bitmap, which
            // clears the view.
            bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        }
        catch (IOException e) {
            Logger.error(MapImageUtils.TAG, "Could not load Bitmap from: " + imageUrl);
        }
        finally {
            // Each close is wrapped separately, so a failure, or a stream still null after an
            // early exception, does not stop the other close.
            try {
                in.close();
            }
            catch (Exception e) {
            }
            try {
                out.close();
            }
            catch (Exception e) {
            }
        }
        return bitmap;

    }


    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The progress bar is hidden whether or not loading succeeded.
        if (progressRef != null) {
            ProgressBar progressBar = progressRef.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        if (imageRef != null) {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
