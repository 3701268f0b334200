/*
 * Loads a game's banner bitmap off the UI thread and shows it in an ImageView, showing a progress
 * bar while the load runs. The image view and the bar are held through weak references, and each
 * callback reads its reference again and skips the step if the reference has been cleared.
 * onPreExecute shows the bar on the UI thread. doInBackground loads the image using the image
 * view's context. Afterwards either onPostExecute or onCancelled hides the bar.
 */
package com.norverex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norverex.android.imaging.GameImageLoader;
import com.norverex.core.data.games.Game;

import java.lang.ref.WeakReference;

public class GamesUtil$GetGameBannerImageTask extends AsyncTask<Game, Void, Bitmap> {

    private WeakReference<ImageView> imageViewRef;
    private WeakReference<ProgressBar> progressBarRef;
    /**
     * Passed unchanged to GameImageLoader.loadGameImage as the requested image size.
     */
    private int size;

    public GamesUtil$GetGameBannerImageTask(final ImageView imageView, final ProgressBar progressBar, final int size) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.progressBarRef = new WeakReference<ProgressBar>(progressBar);
        this.size = size;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressBarRef != null) {
            final ProgressBar progressBar = progressBarRef.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(final Game... params) {
        // Only the first Game is used. With no arguments, a cleared image view or a null context,
        // the result is null.
        if (params.length > 0) {
            final Game game = params[0];
            if (imageViewRef != null) {
                final ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    final Context context = imageView.getContext();
                    if (context != null) {
                        return GameImageLoader.loadGameImage(context, game, size);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressBarRef != null) {
            final ProgressBar progressBar = progressBarRef.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPostExecute(final Bitmap result) {
        super.onPostExecute(result);
        if (progressBarRef != null) {
            final ProgressBar progressBar = progressBarRef.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
        if (imageViewRef != null) {
            final ImageView imageView = imageViewRef.get();
            // A null result leaves the image view as it was, with its previous image and
            // visibility, but the progress bar above is still hidden.
            if (imageView != null && result != null) {
                imageView.setImageBitmap(result);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
