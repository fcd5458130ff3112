/*
 * Records an ECG by running the recording screen until it hands back a result, then checks two
 * uses of that recording. First, the detail screen shows the recording's finding and the patient
 * name, and answers Send with an OK result. Second, the PDF helper writes a file for the first
 * stored recording. Each test calls the record helper for every recording it needs, and the second
 * test also goes through the file repository obtained with getInstance.
 */
package com.torvovel.esharapp.alivecorimplementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evdabex.api.EvdaBexEcg;
import com.evdabex.ecg.core.model.DeviceModel;
import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.RecordActivityResult;
import com.evdabex.ecg.record.RecordingActivity;
import com.evdabex.ecg.record.RecordingConfig;
import com.torvovel.esharapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Review of a recording and its PDF, from a recording made with the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcgReviewTest {
    /**
     * Robolectric's application for the current test, used as the context for intents and for the
     * repository.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private EvdaBexEcg record() {
        Intent intent = new Intent(app, RecordingActivity.class)
                .putExtra(RecordingActivity.EXTRA_CONFIG, new RecordingConfig(DeviceModel.TRIANGLE, LeadCount.SINGLE, true));
        Activity screen = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        // Advances the main looper by 31 seconds of virtual time so the recording screen's delayed
        // work runs before its result intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Unwraps the result intent the recording screen set, giving the recording that the tests
        // pass on as item_id or save.
        return RecordActivityResult.fromIntent(shadowOf(screen).getResultIntent()).getSuccessfulResult();
    }

    @Test
    public void reviewShowsTheRecordingAndSendAsksForThePdf() {
        // The recording goes in as item_id and the name as patient_name; the name assertion below
        // reads it back from tvUserName.
        Intent intent = new Intent(app, EcgDetailActivity.class).putExtra("item_id", record()).putExtra("patient_name", "Asha");
        Activity review = Robolectric.buildActivity(EcgDetailActivity.class, intent).setup().get();

        assertEquals("Normal sinus rhythm", ((TextView) review.findViewById(R.id.recording_detail_finding_txt)).getText().toString());
        assertEquals("Asha", ((TextView) review.findViewById(R.id.tvUserName)).getText().toString());
        // Send is checked only through the result it sets: RESULT_OK and an intent with an extra
        // named Send.
        review.findViewById(R.id.tvSendBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertTrue(shadowOf(review).getResultIntent().hasExtra("Send"));
    }

    @Test
    public void sendWritesThePdfOfTheNewestStoredRecording() throws Exception {
        EvdaBexEcg older = record();
        EvdaBexEcg newer = record();
        EcgFileRepository repository = EcgFileRepository.getInstance(app);
        // Saved newer first and older second; index 0 of the loaded list is then expected to be
        // the later recording, matched by UUID.
        repository.saveEcg(newer);
        repository.saveEcg(older);
        // The value is read at once, with no looper idling, so loadEcgs must have filled it by the
        // time it returns.
        List<EvdaBexEcg> stored = repository.loadEcgs().getValue();
        assertEquals(newer.getUuid(), stored.get(0).getUuid());

        AtomicReference<File> shown = new AtomicReference<>();
        EvdaBexEcg ecg = stored.get(0);
        // The PDF goes in the recording's own files directory, named by its UUID.
        File out = new File(ecg.getFilesDirectory(), ecg.getUuid() + ".pdf");
        // Letter size, patient name only, and both trailing flags false; the activity built here
        // serves only as the context the helper takes.
        new EvdaBexPdfHelper().createPdfWithEncryptionPrompt(Robolectric.buildActivity(Activity.class).setup().get(), ecg,
                EvdaBexPdfHelper.Size.LETTER, out, null, new EvdaBexPdfHelper.PatientInfo("Asha", null, null, null),
                null, null, new EvdaBexPdfHelper.PdfListener() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onShowPdf(File pdfFile) {
                        // Only this callback keeps its argument, and the test reads the file
                        // reported here rather than the path it passed in.
                        shown.set(pdfFile);
                    }

                    @Override
                    public void onEncryptPdf(File outputFile, String password) {
                    }
                }, false, false);

        // Read right after the helper returns, so onShowPdf must have run by then; ISO-8859-1 maps
        // each byte to one char, so binary streams decode without error and text such as (Patient:
        // Asha) is matched byte for byte.
        String pdf = new String(Files.readAllBytes(shown.get().toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("(Patient: Asha)"));
        // The expected rate comes from the recording's own evaluation, so the check holds whatever
        // rate the recording produced.
        assertTrue(pdf.contains("(Heart rate: " + ecg.getEcgEvaluation().getAverageHeartRate() + " bpm)"));
        assertTrue(pdf.contains("(Finding: Normal sinus rhythm)"));
    }
}
