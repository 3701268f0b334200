/*
 * A toggle for the front-camera option that starts disabled on devices without a front camera and
 * takes its checked state from the shared stored face setting.
 */
package io.lookback.sdk.ui.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import io.lookback.sdk.app.AppGraph;
import io.lookback.sdk.record.camera.FrontCamera;
import io.lookback.sdk.ui.StoredSettings;

public class CameraToggleButton extends ToggleButton {
    final StoredSettings settings = AppGraph.instance().storedSettings();

    public CameraToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(FrontCamera.isAvailable(context));
        setOnClickListener(new CameraClickListener(this));
    }

    /**
     * Takes the state from storage rather than trusting the view's own checked state.
     */
    public void refreshChecked() {
        setChecked(settings.isFaceEnabled());
    }

}
