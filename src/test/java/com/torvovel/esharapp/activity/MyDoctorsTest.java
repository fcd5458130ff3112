/*
 * Drives the patient's doctor screens against the stub server: the My doctors list filled by a
 * pull to refresh, the doctor hub and its tab activities, chat from the server and by push,
 * speed-text templates, and hiding and restoring a doctor. The hide cases check the server's
 * hideDoctorStatus as well as the UI. The patient field is shared state: the helper or the test
 * sets it, and serverHideStatus reads it, so it must be set before any hide check. Screens are
 * found by building the activity from the intent the previous screen started, and asynchronous
 * results are awaited with waitFor.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.firebase.MyFirebaseMessagingService;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DoctorsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/** My doctors, the doctor hub with its tabs, chat, restoring a hidden doctor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class MyDoctorsTest {
    /**
     * Set by myDoctorsWith or directly by a test; it stays 0 until then.
     */
    private int patient;

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    @Test
    public void doctorTheClinicLinkedArrivesOnRefreshAndOpensTheHubWithItsTabs() {
        // Returns the list only once a pull has filled it, so the hub below opens on a real row.
        ListView list = myDoctorsWith(9101, "9822100001");
        DiseaseDetailScreen hub = openHub(list);
        assertEquals("Dr. Meera Iyer", ((TextView) hub.findViewById(R.id.tv_pt_name)).getText().toString());
        TabWidget tabs = hub.getTabHost().getTabWidget();
        assertEquals(4, tabs.getTabCount());
        // The chat tab is current first, and its activity's parent is the hub, so each tab runs as
        // a child activity of the hub.
        assertSame(hub, hub.getCurrentActivity().getParent());
        assertEquals(ChatScreenActivity.class, hub.getCurrentActivity().getClass());

        // Switching by tag also swaps the child activity, and the new one keeps the hub as its
        // parent.
        hub.getTabHost().setCurrentTabByTag("Payment");
        assertEquals(PaymentScreenActivity.class, hub.getCurrentActivity().getClass());
        assertSame(hub, hub.getCurrentActivity().getParent());
    }

    @Test
    public void doctorsMessageReachesTheChatTabAndASpeedTextTemplateFillsTheBox() {
        patient = SignedInPatient.register("9822100002", "Ravi Das");
        // The doctor writes to the patient's torvovelID from the store before the clinic link, so
        // the message already waits on the server when the chat first opens.
        DoctorsEndpoints.doctorWrites(9101, Store.get("patients", String.valueOf(patient)).get("torvovelID").getAsString(),
                "Please send your BP readings");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        // The cast holds because the chat is the hub's first and current tab.
        ChatScreenActivity chat = (ChatScreenActivity) openHub(refreshedList()).getCurrentActivity();
        ListView messages = chat.findViewById(R.id.chatlist);
        // waitFor stops on a non-null result, so the lambda maps "not yet" to null.
        waitFor(() -> messages.getCount() > 0 ? true : null);
        // The last row is built through the adapter, which needs no layout pass.
        View bubble = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertEquals("Please send your BP readings", ((TextView) bubble.findViewById(R.id.chat_text)).getText().toString());

        chat.findViewById(R.id.templateBtn).performClick();
        // The template button opens a dialog, and its speed-message entry opens a second one,
        // which the following lines use.
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_speed_msg).performClick();
        Dialog templates = ShadowDialog.getLatestDialog();
        ((EditText) templates.findViewById(R.id.templateText)).setText("BP 120/80 this morning");
        templates.findViewById(R.id.okButton).performClick();
        ListView saved = templates.findViewById(R.id.templateView);
        // Clicking saved row 0 must copy its text into the chat box.
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        assertEquals("BP 120/80 this morning", ((EditText) chat.findViewById(R.id.chatTxt1)).getText().toString());
    }

    @Test
    public void messageTheDoctorWritesWhileTheChatIsOpenIsPushedAndShownInIt() {
        // the install's push token (made when the messaging service first starts) goes up with the sign-up
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        ChatScreenActivity chat = (ChatScreenActivity) openHub(myDoctorsWith(9101, "9822100004")).getCurrentActivity();
        ListView messages = chat.findViewById(R.id.chatlist);
        // The count before the push, compared with the count after it below.
        int before = messages.getCount();
        // Drains every service queued so far, so the next one taken after the doctor writes is the
        // push itself.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services the sign-up and the hub started
        }

        DoctorsEndpoints.doctorWrites(9101, Store.get("patients", String.valueOf(patient)).get("torvovelID").getAsString(),
                "Your ECG looks normal");
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), push.getComponent().getClassName());
        // The push reaches the app as a started-service intent; creating the service with it and
        // starting a command delivers the message to the open chat.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        waitFor(() -> messages.getCount() > before ? true : null);
        View bubble = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertEquals("Your ECG looks normal", ((TextView) bubble.findViewById(R.id.chat_text)).getText().toString());
    }

    @Test
    public void removedDoctorLeavesTheListAndIsRestoredFromSettings() {
        ListView list = myDoctorsWith(9102, "9822100003");
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.rl_ellipses).performClick();
        // The row's ellipsis opens a popup window, whose remove entry asks for confirmation.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_doctor_remove).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list goes GONE because its only doctor was removed.
        waitFor(() -> list.getVisibility() == View.GONE ? true : null);
        waitFor(() -> "1".equals(serverHideStatus()) ? true : null);

        ManageDoctorSettingActivity settings = Robolectric.buildActivity(ManageDoctorSettingActivity.class).setup().get();
        RecyclerView removed = settings.findViewById(R.id.restoreDoctorRv);
        // Measuring and laying out creates the view holders; without this,
        // findViewHolderForAdapterPosition finds nothing.
        removed.measure(0, 0);
        removed.layout(0, 0, 1080, 1920);
        assertEquals(1, removed.getAdapter().getItemCount());
        TextView member = removed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.famlyMemNameTv);
        assertEquals("Asha Rao", member.getText().toString());
        // The unsigned shift by 24 keeps only the ARGB alpha byte, so 0xFF000000 gives 255 rather
        // than -1, and 0xFF means the name is fully opaque.
        assertEquals("patient name opaque", 0xFF, member.getCurrentTextColor() >>> 24);
        removed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.restoreBt).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The empty-state text appears once the only removed doctor is restored, and the server
        // status then goes back to "0".
        waitFor(() -> settings.findViewById(R.id.norecordTv).getVisibility() == View.VISIBLE ? true : null);
        waitFor(() -> "0".equals(serverHideStatus()) ? true : null);
    }

    @Test
    public void doctorHiddenFromThePatientHomesTabIsHiddenOnTheServerAndStaysHiddenAfterAPull() {
        // sign-up → home → All patients → own row → My doctors tab, the clinic having linked a doctor
        LandingScreen landing = PatientSteps.signUpAndOpenOwnHome("9822100005", "Asha Rao");
        // The id the sign-up stored under the session's doctorID key is used as the patient id for
        // the link and for serverHideStatus.
        patient = Integer.parseInt(new SessionManager(RuntimeEnvironment.getApplication()).getLoginUserDetails().get("doctorID"));
        DoctorsEndpoints.clinicAddsPatient(patient, 9102);
        BottomNavigationView tabs = landing.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.navigation_my_doctors);
        // Idling commits the fragment switch, so the My doctors fragment's view exists below.
        shadowOf(Looper.getMainLooper()).idle();
        View tab = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        DoctorSteps.pullToRefresh(tab.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        RecyclerView rows = tab.findViewById(R.id.recycler_view_list_doctor);
        // shownInRows returns a shown row view or null, so this waits until the pulled doctor
        // appears.
        View doctor = waitFor(() -> RecordsSteps.shownInRows(rows, R.id.rl_doc_detail));
        assertEquals("Dr. Arjun Patil", ((TextView) doctor.findViewById(R.id.physioNameTxt)).getText().toString());

        // long press → Yes: the row goes, and the hide reaches the server
        doctor.performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the long-press hide to take the row out before checking the server.
        waitFor(() -> RecordsSteps.shownInRows(rows, R.id.rl_doc_detail) == null ? true : null);
        waitFor(() -> "1".equals(serverHideStatus()) ? true : null);

        // a pull, then the tab opened again: the doctor stays hidden
        DoctorSteps.pullToRefresh(tab.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        // Asserted right after the second pull's services ran: the doctor the server marks hidden
        // must not come back.
        assertEquals(null, RecordsSteps.shownInRows(rows, R.id.rl_doc_detail));
        tabs.setSelectedItemId(R.id.navigation_home);
        tabs.setSelectedItemId(R.id.navigation_my_doctors);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up again from whichever fragment is now in the container instead of
        // reusing the earlier rows.
        RecyclerView again = landing.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.recycler_view_list_doctor);
        assertEquals(null, RecordsSteps.shownInRows(again, R.id.rl_doc_detail));
    }

    private String serverHideStatus() {
        // Reads the patient's first doctor on the stub server; each test here links exactly one,
        // and an empty list would throw.
        return DoctorsEndpoints.doctorsOf(String.valueOf(patient)).get(0).get("hideDoctorStatus").getAsString();
    }

    /** A new patient whose doctor's clinic linked them; My doctors after a pull to refresh. */
    private ListView myDoctorsWith(int doctor, String phone) {
        patient = SignedInPatient.register(phone, "Asha Rao");
        DoctorsEndpoints.clinicAddsPatient(patient, doctor);
        return refreshedList();
    }

    private ListView refreshedList() {
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        // The list stays GONE until the first pull, which makes refreshing a precondition for a
        // row.
        assertEquals(View.GONE, list.getVisibility());
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        // Both conditions are needed: the list becomes visible and gets a row once the pulled
        // doctors load.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        return list;
    }

    private static DiseaseDetailScreen openHub(ListView list) {
        // Tapping row 0 starts the hub, and next returns that started intent to build it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_container).performClick();
        return Robolectric.buildActivity(DiseaseDetailScreen.class, next(DiseaseDetailScreen.class)).setup().get();
    }
}
