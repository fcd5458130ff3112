/*
 * Opens the complaint search screens directly with doctor and payment extras and checks what their
 * complaint lists show. texts walks a view tree depth first and gathers the text of visible
 * TextViews. shown and laidOut first measure and lay out the RecyclerView at 1080 by 1920, because
 * its rows exist only after layout. The main test goes through the language screen, whose result
 * is handed back with receiveResult. It then searches, tags the single match and checks the extras
 * that Proceed gives the cards screen.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Triage complaint search after the consult fee screen: complaints by category from the
 * server, the categories in the language chosen, a text search as tags, and Proceed to the cards.
 * The screen is opened with the extras DefaultPaymentScreen.proceedAfterPayment gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built fresh before every test by open().
     */
    private ComplaintSearchActvity screen;

    @Before
    public void open() {
        StubServer.ensureStarted();
        // The doctor is passed as Gson JSON in the SelectedReferToDoctor extra.
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(5);
        doctor.setApptPhysio("Dr Mehta");
        doctor.setDrSpecialty("General Physician");
        // The payment extras are plain strings. transaction_id is expected to reach the cards
        // screen unchanged.
        Intent intent = new Intent(app, ComplaintSearchActvity.class).putExtra("remoteConsult", true)
                .putExtra("SelectedReferToDoctor", new Gson().toJson(doctor)).putExtra("DoctorFee", "250")
                .putExtra("transaction_id", "T-1").putExtra("payment_id", "P-1").putExtra("amount", "250").putExtra("follow_up", "");
        screen = Robolectric.buildActivity(ComplaintSearchActvity.class, intent).setup().get();
    }

    @After
    public void closeDatabase() {
        // Drops the database after each test so the next screen starts empty.
        ScreenSteps.forgetDatabase();
    }

    /**
     * A visible TextView adds its text and stops there, and a ViewGroup recurses into its children
     * in order; any other view adds nothing. isShown is false when any ancestor is not visible, so
     * hidden rows are skipped.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private List<String> shown() {
        RecyclerView list = screen.findViewById(R.id.complaintRv);
        // EXACTLY specs fix the list's size, so it lays out as many rows as fit in 1920 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return texts(list, new ArrayList<>());
    }

    @Test
    public void categoriesInTheChosenLanguageAndSearchLeadToTheCards() {
        RecyclerView list = screen.findViewById(R.id.complaintRv);
        // Heart appearing is taken as the sign the categories have loaded. Boolean.TRUE ends the
        // wait, and null keeps polling.
        ScreenSteps.waitFor(() -> list.getAdapter() != null && shown().contains("Heart") ? Boolean.TRUE : null);
        assertTrue(shown().toString(), shown().containsAll(List.of("General", "Fever", "Cough", "Heart", "Chest pain")));
        // Proceed stays disabled until a complaint has been tagged.
        assertFalse(screen.findViewById(R.id.triageProceedBt).isEnabled());

        screen.findViewById(R.id.langChangeLl).performClick();
        Intent languageIntent = ScreenSteps.next(MonitoringLanguageSettingActivity.class);
        Activity language = Robolectric.buildActivity(MonitoringLanguageSettingActivity.class, languageIntent).setup().get();
        ListView languages = language.findViewById(R.id.list_view);
        int hindi = 0;
        // Steps through the language list's child rows until one mentions hindi, ignoring case.
        // This relies on the Hindi row already being laid out as a child.
        while (!texts(languages.getChildAt(hindi), new ArrayList<>()).toString().toLowerCase().contains("hindi")) {
            hindi++;
        }
        shadowOf(languages).performItemClick(hindi);
        // The language screen's result is handed back to the complaint screen with receiveResult,
        // and the categories are then expected in Hindi.
        shadowOf(screen).receiveResult(languageIntent, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        assertTrue(shown().toString(), shown().containsAll(List.of("सामान्य", "हृदय")));
        assertEquals("Hindi", ((TextView) screen.findViewById(R.id.tv_language_name)).getText().toString());

        EditText search = screen.findViewById(R.id.complaintSearchSv);
        // A search with empty text is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter complaint.", ShadowToast.getTextOfLatestToast());
        search.setText("chest");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After a search, the list shows only the matches as tags: chest matches Chest pain alone.
        assertEquals(List.of("Chest pain"), shown());
        RecyclerView tags = screen.findViewById(R.id.complaintRv);
        // Tapping the tag row selects the complaint, which enables Proceed.
        tags.getChildAt(0).findViewById(R.id.complaintTagLl).performClick();
        assertTrue(screen.findViewById(R.id.triageProceedBt).isEnabled());
        screen.findViewById(R.id.triageProceedBt).performClick();

        Intent cards = ScreenSteps.next(SwipeCardLayout.class);
        assertTrue(cards.getBooleanExtra("forTriaging", false));
        // The selection arrives as a serializable list, and its first entry keeps the server id
        // 201 from the stub's data.
        List<KnComplaintContract> chosen = (List<KnComplaintContract>) cards.getSerializableExtra("SelectedComplaint");
        assertEquals("Chest pain", chosen.get(0).getComplaintText());
        assertEquals(201, chosen.get(0).getServerComplaintId().intValue());
        // Only the SelectedComplaint list is passed; no single Complaint extra is set.
        assertFalse(cards.hasExtra("Complaint"));
        assertEquals("T-1", cards.getStringExtra("transaction_id"));
    }

    /**
     * The newer complaint picker (nothing in the app opens it; the extras its code reads):
     * the server's complaints are listed and searched; its selection callbacks are empty in the
     * first commit, so a tapped complaint does not enable Proceed.
     */
    @Test
    public void newerPickerListsAndSearchesTheServersComplaints() {
        // This picker gets remoteConsult false and a doctor with only an id and a specialty. The
        // screen that open() built before this test is not used here.
        PtMobAppointmentVO doctor = new PtMobAppointmentVO();
        doctor.setApptDocId(5);
        doctor.setDrSpecialty("General Physician");
        TraigeComplaintSearchUpdated picker = Robolectric.buildActivity(TraigeComplaintSearchUpdated.class,
                new Intent(app, TraigeComplaintSearchUpdated.class).putExtra("remoteConsult", false)
                        .putExtra("SelectedReferToDoctor", new Gson().toJson(doctor))).setup().get();
        RecyclerView list = picker.findViewById(R.id.complaintRv);
        // The list is laid out again on every poll, because new rows are created only by layout.
        ScreenSteps.waitFor(() -> texts(laidOut(list), new ArrayList<>()).contains("Chest pain") ? Boolean.TRUE : null);
        assertTrue(texts(list, new ArrayList<>()).containsAll(List.of("General", "Fever", "Heart")));
        EditText search = picker.findViewById(R.id.complaintSearchSv);
        search.setText("cou");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // cou matches only Cough.
        assertEquals(List.of("Cough"), texts(laidOut(list), new ArrayList<>()));
        ((RecyclerView) picker.findViewById(R.id.complaintRv)).getChildAt(0).findViewById(R.id.complaintTagLl).performClick();
        assertFalse(picker.findViewById(R.id.triageProceedBt).isEnabled());
    }

    /**
     * Measures and lays out the list at exactly 1080 by 1920 and returns it, so the result can be
     * passed straight to texts.
     */
    private static View laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
