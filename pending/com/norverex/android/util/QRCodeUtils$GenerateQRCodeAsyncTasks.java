/*
 * Generates a QR code bitmap in the background and shows it in an ImageView, displaying an
 * animated loading background in the meantime. onPreExecute sets a themed AnimationDrawable as the
 * background and starts it. doInBackground calls QRCodeUtils.generateQRCode with the first
 * request's content and size. showResult then removes the background and sets the bitmap. The
 * context and the view are held through weak references and checked before each use.
 */
package com.norverex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.norverex.android.AppPreferenceKeys;

import java.lang.ref.WeakReference;

class QRCodeUtils$GenerateQRCodeAsyncTasks extends AsyncTask<QRCodeRequest, Void, Bitmap> {

    private WeakReference<Context> contextRef;
    private WeakReference<ImageView> imageViewRef;

    public QRCodeUtils$GenerateQRCodeAsyncTasks(Context context, ImageView imageView) {
        this.contextRef = new WeakReference<>(context);
        this.imageViewRef = new WeakReference<>(imageView);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (contextRef != null && imageViewRef != null) {
            Context context = contextRef.get();
            ImageView imageView = imageViewRef.get();
            if (context != null && imageView != null) {
                // The preference value is used as a drawable resource id. The cast below throws
                // ClassCastException if that resource does not produce an AnimationDrawable.
                int background = DeviceUtils.getPreferenceValue(AppPreferenceKeys.themeLoadingPulse, context);
                imageView.setBackgroundResource(background);
                final AnimationDrawable backgroundDrawable = (AnimationDrawable) imageView.getBackground();
                // The animation is started through post, so it runs in a later pass of the view's
                // message queue rather than inside onPreExecute.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        backgroundDrawable.start();
                    }
                });
            }
        }
    }

    @Override
    protected Bitmap doInBackground(QRCodeRequest... args) {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null && args.length > 0) {
                QRCodeRequest arg = args[0];
                return QRCodeUtils.generateQRCode(context, arg.content, arg.size);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap qrCode) {
        showResult(qrCode);
    }

    protected void showResult(Bitmap qrCode) {
        super.onPostExecute(qrCode);
        if (imageViewRef != null) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                // Setting resource 0 removes the loading animation. A null qrCode still clears the
                // background and sets a null image, which leaves the view blank.
                imageView.setBackgroundResource(0);
                imageView.setImageBitmap(qrCode);
            }
        }
    }
}
