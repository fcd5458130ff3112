/*
 * Hosts one recording session across configuration changes. The session's controller lives in the
 * view model, is injected into this activity, and reports back through the RecordEkgListener
 * methods. A finished recording returns RESULT_OK with the EvdaBexEcg. An error without its own
 * screen returns RESULT_CANCELED with the error name. A user cancel returns RESULT_CANCELED with
 * no extras, which RecordActivityResult.fromIntent reads as null.
 */
package com.evdabex.ecg.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.LeadConfiguration;

/**
 * The recording screen started by EvdaBexKitLite.getRecordIntent. Shows the intro HUD while the
 * session records, an error screen when the recorder reports one, and returns the recording
 * (RESULT_OK) or the error (RESULT_CANCELED) to the caller.
 */
public class RecordingActivity extends FragmentActivity implements RecordEkgListener {
    /**
     * Key of the RecordingConfig parcelable the caller supplies; onCreate needs it for the device
     * name and to start the session.
     */
    public static final String EXTRA_CONFIG = "evdabex.recording_config";

    /**
     * Injected from viewModel.controller, so after recreation it is the same running session.
     */
    RecordingController session;
    private RecordingViewModel viewModel;
    private RecordingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evdabex_recording);
        viewModel = ViewModelProviders.of(this).get(RecordingViewModel.class);
        // The controller is built only on first creation; a recreated activity reuses the one held
        // by the surviving view model.
        if (viewModel.controller == null) {
            ControllerMembersInjector.create(RecordingControllerFactory.create(this::getApplicationContext))
                    .injectMembers(viewModel);
        }
        RecordingActivityMembersInjector.create(() -> viewModel.controller).injectMembers(this);
        config = getIntent().getParcelableExtra(EXTRA_CONFIG);

        // Every capture state change brings back the intro HUD unless it is already showing, so an
        // error screen is replaced once a retry reconnects.
        viewModel.getCaptureState().observe(this, state -> {
            if (!(currentScreen() instanceof IntroHudFragment)) {
                show(IntroHudFragment.newInstance(config.selectedDevice.getDisplayName()));
            }
        });
        // On recreation the fragment manager restores the shown screen, so the HUD is added only
        // on first creation.
        if (savedInstanceState == null) {
            show(IntroHudFragment.newInstance(config.selectedDevice.getDisplayName()));
        }
        // A running session only has its listener switched to this instance; starting it again
        // would open a second connection.
        if (session.isStarted()) {
            session.setListener(this);
        } else {
            session.start(config, viewModel, this);
        }
    }

    private Fragment currentScreen() {
        return getSupportFragmentManager().findFragmentById(R.id.recording_fragment_container);
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets screens change when recorder callbacks arrive after the
        // activity has saved its state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.recording_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back acts as a user cancel, stopping the link and returning no result data.
        onUserCancel();
    }

    @Override
    public void onRecordCompleted(EvdaBexEcg ecgData) {
        // Read back by RecordActivityResult.fromIntent under the same key.
        setResult(Activity.RESULT_OK, new Intent().putExtra(RecordActivityResult.EXTRA_ECG, ecgData));
        finish();
    }

    /** Errors without a screen of their own end the recording with the error as result. */
    @Override
    public void onRecordError(RecordingError error) {
        Fragment screen;
        switch (error) {
            case NFC_ON:
                NfcErrorFragment nfcError = new NfcErrorFragment();
                Bundle args = new Bundle();
                // The NFC screen gets the device name as an argument and the session injected
                // directly.
                args.putString("override_device_name", config.selectedDevice.getDisplayName());
                nfcError.setArguments(args);
                NfcErrorFragmentMembersInjector.create(() -> session).injectMembers(nfcError);
                screen = nfcError;
                break;
            case LOCATION_PERMISSION:
                screen = new LocationPermissionErrorFragment();
                break;
            case TRIANGLE_BATTERY:
                screen = new BatteryCriticalFragment();
                break;
            case MAINS_NOISE_EARLY:
                screen = new ElectricalInterferenceErrorFragment();
                break;
            default:
                // The name is stored so that RecordActivityResult can map it back through
                // RecordingError.fromValue.
                setResult(Activity.RESULT_CANCELED, new Intent().putExtra(RecordActivityResult.EXTRA_ERROR, error.name()));
                finish();
                return;
        }
        show(screen);
    }

    @Override
    public void onUserCancel() {
        // Disconnects before finishing so the recorder stops streaming into a finished activity.
        session.stop();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Lead, settings and device changes are ignored on this screen.
     */
    @Override
    public void onLeadConfigUpdated(LeadConfiguration config) {
    }

    @Override
    public void onRecordSettings() {
    }

    @Override
    public void onChangeDevice() {
    }
}
