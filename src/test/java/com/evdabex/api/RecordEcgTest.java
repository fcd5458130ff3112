/*
 * Drives a full recording through the public kit. It builds the record intent for one device, runs
 * RecordingActivity on it and advances the main looper past the recording. It then decodes the
 * activity's result through the same kit and checks the evaluation, the device and the enhanced
 * file.
 */
package com.evdabex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdabex.ecg.record.RecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.EnumSet;

/** Behind the licence check: record intent, recording screen with the device stand-in, result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordEcgTest {

    @Test
    public void recordingTheSampleFileGivesAnAnalysedEcg() {
        Application app = RuntimeEnvironment.getApplication();
        EvdaBexKitLite kit = new EvdaBexKitLite(app, EnumSet.of(EvdaBexDevice.TRIANGLE));
        Intent record = kit.getRecordIntent(EvdaBexDevice.TRIANGLE);

        Activity screen = Robolectric.buildActivity(RecordingActivity.class, record).setup().get();
        // 31 s of looper time lets a 30-second recording finish and the screen post its result
        // before it is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        EvdaBexEcg ecg = kit.getRecordActivityResult(shadow.getResultIntent()).getSuccessfulResult();
        assertEquals(EvdaBexDetermination.NORMAL, ecg.getEcgEvaluation().getDetermination());
        assertEquals(72, ecg.getEcgEvaluation().getAverageHeartRate(), 3);
        assertEquals(EvdaBexDevice.TRIANGLE, ecg.getRecordingConfiguration().getDevice());
        // 30 × 500 × 2 = 30000 bytes is the lower bound that the enhanced file must exceed.
        assertTrue(new File(ecg.getFilesDirectory(), EvdaBexEcg.ENHANCED_FILE).length() > 30 * 500 * 2);
    }
}
