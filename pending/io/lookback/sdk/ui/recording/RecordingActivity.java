/*
 * Hosts the recording controls and starts a recording once the system grants screen capture.
 * onCreate looks up the views, shared settings and endpoint and resolves the team token; onStart
 * binds the service API and onStop unbinds it, while onResume and onPause register and unregister
 * the activity for the two event handlers. onResume and both handlers redraw the camera toggle,
 * record button and hint from current state. The capture grant arrives in onActivityResult, which
 * checks the token, may open the front camera, builds a recording configuration and hands it to
 * the service before finishing.
 */
package io.lookback.sdk.ui.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import io.lookback.sdk.R;
import io.lookback.sdk.app.AppGraph;
import io.lookback.sdk.record.RecordingConfig;
import io.lookback.sdk.record.camera.CameraSource;
import io.lookback.sdk.record.camera.FrontCamera;
import io.lookback.sdk.record.screen.ScreenParams;
import io.lookback.sdk.service.ServiceApi;
import io.lookback.sdk.ui.Alerts;
import io.lookback.sdk.ui.StoredSettings;
import io.lookback.sdk.ui.bus.RecordingStateEvent;
import io.lookback.sdk.ui.bus.UserDataEvent;

public class RecordingActivity extends Activity {

    public static final String TOKEN_PARAM = "token";

    /**
     * Supplies the server URL, access token and fallback team token; set in onCreate.
     */
    Endpoint endpoint;

    private StoredSettings storedSettings;
    private ImageButton recordButton;
    private CameraToggleButton cameraButton;
    private HintText hintText;
    private LinearLayout tip;

    /**
     * Remembers whether the tip panel and the one-time recording notice should still appear;
     * backed by this activity's private preferences.
     */
    TipPreferences preferences;
    /**
     * The intent extra if present, otherwise the endpoint's team token; it can still be null or
     * empty, which onActivityResult rejects.
     */
    private String token;

    /**
     * Valid only between onStart and onStop, where it is bound and unbound.
     */
    ServiceApi serviceApi;

    private View.OnClickListener createUserTeamButtonListener() {
        return new UserTeamButtonListener(this);
    }

    private View.OnClickListener createRecordButtonListener() {
        return new RecordButtonListener(this);
    }

    private View.OnClickListener createMoreButtonListener() {
        return new MoreButtonListener(this);
    }

    private View.OnClickListener createLogOutListener() {
        return new LogOutListener(this);
    }

    /**
     * Medium quality applies downscaled once and low quality twice; any other stored name keeps
     * the device's full parameters. A name equal to lowQuality(), for example, yields
     * fromContext(this).downscaled().downscaled().
     */
    private ScreenParams getScreenParams() {
        ScreenParams params = ScreenParams.fromContext(this);
        String qualityName = storedSettings.quality();
        if (qualityName.equals(storedSettings.mediumQuality())) {
            params = params.downscaled();
        } else if (qualityName.equals(storedSettings.lowQuality())) {
            params = params.downscaled().downscaled();
        }
        return params;
    }

    final MediaProjectionManager projectionManager() {
        return (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    final void setRecordButtonState(boolean recording) {
        recordButton.setImageResource(recording ? R.drawable.lookback_stop : R.drawable.lookback_record);
    }

    /**
     * The notice appears only for the first recording: the preference is cleared right after
     * launching it, so later recordings skip it.
     */
    private void showWeAreRecordingTip() {
        if (preferences.shouldShowRecordingTip()) {
            Intent i = new Intent(this, WeAreRecordingActivity.class);
            startActivity(i);
            preferences.setShowRecordingTip(false);
        }
    }

    final void updateTipVisibility() {
        boolean showTip = preferences.shouldShowTip();
        tip.setVisibility(showTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Relies on serviceApi, which onStart binds before onResume or any event handler can run.
     */
    private void updateUi() {
        cameraButton.refreshChecked();
        setRecordButtonState(serviceApi.isRecording());
        hintText.updateHint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null projection, as when the user declines the capture prompt, skips everything and
        // leaves this screen open.
        MediaProjectionManager projectionManager = projectionManager();
        MediaProjection mediaProjection =
                projectionManager.getMediaProjection(resultCode, data);
        if (mediaProjection != null) {
            // The camera is used only when the toggle is both checked and enabled, and the toggle
            // is enabled only when a front camera exists.
            boolean isFaceOpted = cameraButton.isChecked() && cameraButton.isEnabled();
            // Each failure path stops the projection it was just granted before returning, so no
            // capture is left running without a recording.
            if (token == null) {
                Alerts.show(this, this.getString(R.string.lookback_you_need_to_choose_team_first));
                mediaProjection.stop();
                return;
            }
            if (token.isEmpty()) {
                Alerts.show(this, this.getString(R.string.lookback_chosen_team_is_missing_team_token));
                mediaProjection.stop();
                return;
            }
            boolean isVoiceOpted = storedSettings.isVoiceEnabled();
            ScreenParams screenParams = getScreenParams();

            // Stays null when face recording is off, and the configuration receives it as null.
            CameraSource camera = null;
            try {
                if (isFaceOpted) {
                    camera = FrontCamera.open(this);
                }
            } catch (CameraAccessException e) {
                Alerts.show(this, "Cannot open front facing camera: " + e.getMessage());
                mediaProjection.stop();
                return;
            }
            RecordingConfig params = new RecordingConfig(screenParams, camera, isVoiceOpted, token,
                    endpoint.serverUrl(), endpoint.accessToken(), null);
            serviceApi.startRecording(mediaProjection, params);
            showWeAreRecordingTip();
            // Finishing after the hand-off closes this screen while the service keeps the
            // recording going.
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookback_activity_recording);
        storedSettings = AppGraph.instance().storedSettings();
        endpoint = AppGraph.instance().endpoint();

        recordButton = (ImageButton) findViewById(R.id.lookback_recordButton);
        recordButton.setOnClickListener(createRecordButtonListener());

        cameraButton = (CameraToggleButton) findViewById(R.id.lookback_cameraButton);

        ImageButton moreButton = (ImageButton) findViewById(R.id.lookback_moreButton);
        moreButton.setOnClickListener(createMoreButtonListener());

        hintText = (HintText) findViewById(R.id.lookback_hintText);
        tip = (LinearLayout) findViewById(R.id.lookback_tip);

        preferences = new TipPreferences(getPreferences(MODE_PRIVATE));
        updateTipVisibility();

        // The intent extra wins; the endpoint's stored team token is only a fallback.
        token = getIntent().getStringExtra(TOKEN_PARAM);
        if (token == null) {
            token = endpoint.teamToken();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume so events reach the activity only while it is in the
        // foreground.
        AppGraph.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppGraph.register(this);
        updateUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        serviceApi = ServiceApi.bind(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        serviceApi.unbind(this);
    }

    /**
     * Both handlers ignore the event payload and redraw from current state.
     */
    @Subscribe
    public void updateRecordButton(RecordingStateEvent event) {
        updateUi();
    }

    @Subscribe
    public void updateUserData(UserDataEvent event) {
        updateUi();
    }

}
