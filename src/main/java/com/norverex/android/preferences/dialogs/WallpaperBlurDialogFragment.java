/*
 * Lets the user pick a wallpaper blur radius with a seek bar and passes it to a weakly held
 * WallpaperCallback on a positive close. onBindDialogView reads the stored radius from
 * WallpaperBlur, positions the bar and label, and keeps selectedRadius in step with bar moves.
 * onDialogClosed only reads selectedRadius. Nothing here writes the radius to storage, and no
 * result is delivered unless setListener was called.
 */
package com.norverex.android.preferences.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.util.WallpaperBlur;

import java.lang.ref.WeakReference;

import callback.WallpaperCallback;

public class WallpaperBlurDialogFragment extends PreferenceDialogFragmentCompat {

    private SeekBar seekBar;
    private TextView progressLabel;
    /**
     * Starts as the stored radius and, after any bar change, equals the position times ten, so it
     * is then a multiple of ten.
     */
    private int selectedRadius;
    private WeakReference<WallpaperCallback> listener;

    /**
     * The ARG_KEY entry lets the base class find the preference this dialog edits.
     */
    public static WallpaperBlurDialogFragment newInstance(String key) {
        final WallpaperBlurDialogFragment fragment = new WallpaperBlurDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(StringResources.wallpaperBlurTitle);
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Held weakly, so the callback must stay referenced elsewhere until the dialog closes, or the
     * result is dropped.
     */
    public void setListener(WallpaperCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onBindDialogView(View view) {

        seekBar = (SeekBar) view.findViewById(ViewIds.wallpaperBlurSeekBar);
        progressLabel = (TextView) view.findViewById(ViewIds.wallpaperBlurLabel);

        // The cast to int drops any fraction, so a stored 17.8 becomes 17.
        int progress = (int) WallpaperBlur.getBlurRadius(getContext());
        selectedRadius = progress;

        // The seek bar works in steps of ten
        seekBar.setProgress(progress / 10);

        // The label shows the exact stored radius. A radius of 25 puts the bar at 2, but a positive
        // close without moving the bar still reports 25.
        String formatString = getContext().getResources().getString(StringResources.wallpaperBlurValueFormat);

        String progressText = String.format(formatString, String.valueOf(progress));
        progressLabel.setText(progressText);

        // The listener is attached after setProgress, so the initial positioning does not replace
        // selectedRadius with a rounded value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String formatString = getContext().getResources().getString(StringResources.wallpaperBlurValueFormat);
                // Position 3 sets both selectedRadius and the label to 30, replacing any unrounded
                // starting value.
                selectedRadius = progress * 10;
                String progressText = String.format(formatString, String.valueOf(progress * 10));
                progressLabel.setText(progressText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Reports only on a positive close with a live listener. The value is the bar position
        // times ten, or the stored radius if the bar was not moved.
        if (positiveResult && listener != null) {
            WallpaperCallback cb = listener.get();
            if (cb != null) {
                cb.updateBackgroundBlur(selectedRadius);
            }
        }
    }
}
