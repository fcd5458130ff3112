/*
 * Starts RecordingActivity directly with a single-lead RecordingConfig and steers
 * MonitorConnection through two system properties: one names a fault to raise, the other a sample
 * file to play. recorded advances the looper past the recording and unwraps the result, and
 * screenShown idles and returns the fragment in the recording container. Properties are JVM-wide,
 * so clearSettings runs after each test to keep one test's fault or file from reaching the next.
 */
package com.evdabex.ecg.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdabex.api.EvdaBexDetermination;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.atc.ATCReader;
import com.evdabex.ecg.core.model.DeviceModel;
import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecgcore.ECGLead;
import com.evdabex.universal_monitor.MonitorConnection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The recording screen with the recorder stand-in: file reader, inverted lead, error screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingScreenTest {

    @After
    public void clearSettings() {
        System.clearProperty(MonitorConnection.FAULT_PROPERTY);
        System.clearProperty(MonitorConnection.SAMPLE_FILE_PROPERTY);
    }

    private static FragmentActivity startRecording() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra(RecordingActivity.EXTRA_CONFIG, new RecordingConfig(DeviceModel.TRIANGLE, LeadCount.SINGLE, true));
        return Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
    }

    private static EvdaBexEcg recorded(Activity screen) {
        // Advances 31 s of looper time, enough for a 30-second recording to complete. The result
        // code is checked before the intent is decoded, so a cancelled run fails on a clear
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return RecordActivityResult.fromIntent(shadowOf(screen).getResultIntent()).getSuccessfulResult();
    }

    private static Fragment screenShown(FragmentActivity activity) {
        // Idles first, because fragment changes are committed through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.recording_fragment_container);
    }

    @Test
    public void recordingFilesReadBackThroughTheReader() {
        EvdaBexEcg ecg = recorded(startRecording());

        ATCReader original = new ATCReader(ecg.getRecordingFile(com.evdabex.api.FilterType.ORIGINAL).getPath());
        assertTrue(original.readSucceeded());
        assertEquals(ecg.getUuid(), original.recordingUUID());
        assertEquals(300, original.sampleRate().hz);
        assertEquals(30 * 300, original.getECGSampleCount(ECGLead.LEAD_I));
        assertFalse(original.enhancedFiltered());
        ATCReader enhanced = new ATCReader(ecg.getRecordingFile(com.evdabex.api.FilterType.ENHANCED).getPath());
        // The enhanced file is stored at 500 Hz and flagged as enhanced-filtered, unlike the
        // original.
        assertEquals(500, enhanced.sampleRate().hz);
        assertTrue(enhanced.enhancedFiltered());
    }

    @Test
    public void invertedLeadIsFound() throws Exception {
        List<String> inverted = new ArrayList<>();
        for (String line : Files.readAllLines(new File(MonitorConnection.DEFAULT_SAMPLE_FILE).toPath())) {
            // Negates every sample line and keeps lines starting with # as they are, so the played
            // signal is the default sample upside down.
            inverted.add(line.startsWith("#") ? line : String.valueOf(-Integer.parseInt(line)));
        }
        // A temp file leaves the default sample untouched; its path goes into the property that
        // the connection reads.
        File sample = File.createTempFile("inverted", ".txt");
        Files.write(sample.toPath(), inverted);
        System.setProperty(MonitorConnection.SAMPLE_FILE_PROPERTY, sample.getPath());

        EvdaBexEcg ecg = recorded(startRecording());
        assertTrue(ecg.getEcgEvaluation().isInverted());
        assertEquals(EvdaBexDetermination.NORMAL, ecg.getEcgEvaluation().getDetermination());
    }

    @Test
    public void nfcFaultShowsItsScreenWhichOpensNfcSettings() {
        // Set before startRecording, which runs the activity from create through resume in one
        // call.
        System.setProperty(MonitorConnection.FAULT_PROPERTY, "NFC_ON");
        FragmentActivity screen = startRecording();

        Fragment error = screenShown(screen);
        assertTrue(error instanceof NfcErrorFragment);
        TextView message = error.requireView().findViewById(R.id.recording_error_1_btn_message);
        // The message names the recorder configured through DeviceModel in startRecording.
        assertTrue(message.getText().toString().contains("Triangle"));
        error.requireView().findViewById(R.id.recording_error_1_btn_button).performClick();
        // The click should start the system NFC settings screen, which Robolectric records instead
        // of opening.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void retryAfterInterferenceRecords() {
        System.setProperty(MonitorConnection.FAULT_PROPERTY, "MAINS_NOISE_EARLY");
        FragmentActivity screen = startRecording();
        Fragment error = screenShown(screen);
        assertTrue(error instanceof ElectricalInterferenceErrorFragment);

        // Cleared before the retry click so that the second attempt records without the fault.
        System.clearProperty(MonitorConnection.FAULT_PROPERTY);
        error.requireView().findViewById(R.id.recording_error_1_btn_button).performClick();
        // Retry returns to the intro fragment, and the run then records normally.
        assertTrue(screenShown(screen) instanceof IntroHudFragment);
        assertEquals(EvdaBexDetermination.NORMAL, recorded(screen).getEcgEvaluation().getDetermination());
    }
}
