/*
 * A text view describing what will be recorded, picking one of four strings from the stored face
 * and voice flags; it registers a listener on the shared settings as soon as it is constructed.
 */
package io.lookback.sdk.ui.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import io.lookback.sdk.R;
import io.lookback.sdk.app.AppGraph;
import io.lookback.sdk.ui.StoredSettings;

public class HintText extends TextView {
    private final StoredSettings settings = AppGraph.instance().storedSettings();

    public HintText(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings.addListener(new HintUpdateListener(this));
    }

    /**
     * Face on and voice off, for example, takes the outer true branch and the inner false branch,
     * giving the screen-and-face-without-voice string.
     */
    private int selectHintResource() {
        boolean recordFace = settings.isFaceEnabled();
        boolean recordVoice = settings.isVoiceEnabled();
        if (recordFace) {
            return recordVoice
                    ? R.string.lookback_record_screen_face_and_voice
                    : R.string.lookback_record_screen_and_face_without_voice;
        } else {
            return recordVoice
                    ? R.string.lookback_record_screen_and_voice
                    : R.string.lookback_record_screen_only;
        }
    }

    public void updateHint() {
        setText(selectHintResource());
    }
}
