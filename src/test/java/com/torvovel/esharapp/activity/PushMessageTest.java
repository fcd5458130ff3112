/*
 * Drives the app's push-message service the way the messaging platform would, by starting it with
 * an intent whose extras are the message's key/value pairs, then checks what the app does with
 * each kind of message. Each test uses the stub server started before it and releases the database
 * and sync adapter after it. Alerts are followed from the posted notification into the
 * notifications list, sync pushes into the local database and profile screen, and video-call
 * pushes through the call service's ringing notification, answer, busy reply and hang-up. The last
 * test checks that the registration token reaches the server with sign-up.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.firebase.MyFirebaseMessagingService;
import com.torvovel.esharapp.service.ZoomSDKService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.SyncEndpoints;

/** Push messages handed to the app's messaging service: alerts, sync requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class PushMessageTest {
    /**
     * Robolectric's application for the running test; its shadow queues each service the code
     * under test starts, and the call tests pop them one at a time with getNextStartedService.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so the stub server can answer the requests that pushes and sign-ups
     * make.
     */
    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /**
     * Runs after each test, releasing the database and sync adapter the test used before the next
     * test begins.
     */
    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    /**
     * Arguments alternate key and value, so push("fcm", json) sets the single extra fcm=json; an
     * odd count throws ArrayIndexOutOfBoundsException on the last key. The service is created and
     * given one start command (flags 0, start id 1) on the test thread; work it hands elsewhere is
     * awaited with waitFor.
     */
    static void push(String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        // Steps by two so each key is paired with the value right after it.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Every notification the app has posted so far, read from the notification manager's shadow;
     * the list grows as pushes arrive.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alertIsStoredNotifiedAndListedOnce() {
        String alert = "{\"selfGeneratedStanzaId\":\"st-1\",\"patientId\":5401,\"referred_to_doctor_id\":0,"
                + "\"doctorId\":77,\"chattext\":\"Your lab report is ready\",\"senderName\":\"Dr. Mehta\"}";
        push("fcm", alert);
        // waitFor polls until the supplier gives a non-null value and returns it, so this yields
        // the first notification once one is posted.
        Notification n = waitFor(() -> notifications().isEmpty() ? null : notifications().get(0));
        assertEquals("Dr. Mehta", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lab report is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent is a PendingIntent; its shadow gives back the Intent
        // it wraps, which must target the notifications list.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        // The list is started with that very intent, so it opens exactly as a tap on the
        // notification would.
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.notification_list);
        // Rows load after the screen is set up, so the count is polled until the first row
        // appears.
        waitFor(() -> rows.getCount() > 0 ? true : null);
        Cursor row = (Cursor) rows.getItemAtPosition(0);
        assertEquals("Your lab report is ready", row.getString(row.getColumnIndex("messgage_text")));
        Toolbar bar = list.findViewById(R.id.toolbar);
        // The toolbar title has no id of its own, so the last TextView child of the toolbar is
        // taken; if there is none the assertion below throws NullPointerException.
        TextView title = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                title = (TextView) bar.getChildAt(i);
            }
        }
        assertEquals("Notifications", title.getText().toString());
        // Luminance runs from 0.0 for black to 1.0 for white, so anything above 0.5 is a light
        // colour.
        assertTrue("title readable on the black toolbar", Color.luminance(title.getCurrentTextColor()) > 0.5f);

        // the same alert delivered again is neither stored nor notified twice (the next one is)
        push("fcm", alert);
        // Only the stanza id and text differ from the first alert, so this one must produce a
        // second notification and a second row.
        push("fcm", alert.replace("st-1", "st-2").replace("lab report", "prescription"));
        // Waits for both the second notification and the second row; the exact counts of 2 below
        // then show the repeated st-1 alert added nothing.
        waitFor(() -> notifications().size() > 1 && rows.getCount() > 1 ? true : null);
        assertEquals(2, notifications().size());
        assertEquals(2, rows.getCount());
    }

    @Test
    public void profileEditPushSyncsTheEditedProfileShownOnTheProfileScreen() {
        int patient = SignedInPatient.register("9822101001", "Kavya Iyer");
        SyncEndpoints.editPatientProfile(patient, "firstName", "Kavya Iyer Rao");
        SyncEndpoints.editPatientProfile(patient, "city", "Nagpur");
        // The edits are made on the server first; the sync push named patientProfileEditModule
        // then makes the app pull them.
        BackgroundSyncTest.pushSync(patient, "patientProfileEditModule");
        // The local patient table is checked before the screen, so a failure here points at the
        // sync rather than at the view.
        try (Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select city from patient where patient_id = ?", new String[]{String.valueOf(patient)})) {
            assertTrue(c.moveToFirst());
            assertEquals("Nagpur", c.getString(0));
        }
        PatientProfileActivity profile = Robolectric.buildActivity(PatientProfileActivity.class).setup().get();
        assertEquals("Kavya Iyer Rao", ScreenSteps.text(profile, R.id.edt_name));
    }

    @Test
    public void videoCallRingsAnswerOpensTheCallScreenRejectDropsIt() throws Exception {
        int patient = SignedInPatient.register("9822101002", "Anil Joshi");
        ServiceController<ZoomSDKService> calls = ring(patient, "uuid-1");
        // The server keeps a call-notification record under the meeting id the ring carried.
        assertTrue(Store.get("callNotifications", "uuid-1") != null);
        // The ringing call is posted as notification 555; action 0 answers it and, later, action 1
        // rejects it.
        Notification ringing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(555);
        assertEquals("Dr. Mehta", ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Answer", ringing.actions[0].title.toString());
        // Sending the Answer action's PendingIntent posts work to the main looper; idling the
        // looper lets the accept intent reach the started-service queue.
        ringing.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent accept = shadowOf(app).getNextStartedService();
        assertEquals(ConstantDef.VideoCallACTION.CALL_ACCEPT_CONDITION, accept.getAction());
        // The accept intent goes to the same service controller as its second start command (start
        // id 2), so the service handles it with the state left by the ring.
        calls.withIntent(accept).startCommand(0, 2);
        Intent screen = ScreenSteps.next(VideoChatActivity.class);
        // displayLayout 1 and the session id from the ring's third field show the call screen
        // opened for this call.
        assertEquals(1, screen.getIntExtra("displayLayout", 0));
        assertEquals("987654321", screen.getStringExtra("openTokSessionID"));

        // another call while this one runs is answered busy; the doctor hanging up ends the call
        push("VideoCall", "302," + patient + ",111222333,uuid-x,Anil,Dr. Rao,zoom-302,pw");
        assertEquals(ConstantDef.VideoCallACTION.BUSY_VIDEO_CALL_NOTIFICATION, waitFor(() -> shadowOf(app).getNextStartedService()).getAction());
        // The hang-up form of the call push carries Disconnect Call in the third field, where a
        // ring carries its session id.
        push("VideoCall", "301," + patient + ",Disconnect Call");
        Intent drop = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(ConstantDef.VideoCallACTION.USER_ACTION_CALL_DROP_CONDITION, drop.getAction());
        // Handing the drop to the running call service ends the call, after which
        // GlobalConfig.mZoomSDK must be null.
        calls.withIntent(drop).startCommand(0, 3);
        assertEquals(null, GlobalConfig.mZoomSDK);

        // A fresh ring after the drop reuses notification 555; its second action rejects, which
        // must remove the notification and start the drop.
        ring(patient, "uuid-2");
        Notification second = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(555);
        second.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(555));
        assertEquals(ConstantDef.VideoCallACTION.USER_ACTION_CALL_DROP_CONDITION, shadowOf(app).getNextStartedService().getAction());
    }

    /** The doctor calls the signed-in patient: the push reaches the app, which hands the call to its call service. */
    private ServiceController<ZoomSDKService> ring(int patient, String meeting) {
        // The meeting id in the fourth field keeps each ring's server record apart, e.g. uuid-1
        // and uuid-2 in the call test.
        push("VideoCall", "301," + patient + ",987654321," + meeting + ",Anil,Dr. Mehta,zoom-301,pw");
        // The push service passes the call on by starting the call service, whose intent action
        // must be the doctor-to-patient call.
        Intent call = waitFor(() -> shadowOf(app).getNextStartedService());
        assertEquals(ConstantDef.VideoCallACTION.DOCTOR_TO_PATIENT_CALL, call.getAction());
        return Robolectric.buildService(ZoomSDKService.class, call).create().startCommand(0, 1);
    }

    @Test
    public void pushTokenIsKeptAndUploadedWithTheUserWhoSignsUp() {
        // Only creating the messaging service, with no push, must leave a non-empty token in
        // preferences under regId.
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        String token = CommanStoredPreferences.getSentenceStringPref(app, "regId");
        assertTrue(token.length() > 0);
        int patient = SignedInPatient.register("9822101003", "Nisha Menon");
        // The upload is keyed by patient id on the server and may land after register returns, so
        // it is polled for.
        JsonObject uploaded = waitFor(() -> Store.get("device_registrations", String.valueOf(patient)));
        assertEquals(token, uploaded.get("registrationID").getAsString());
    }
}
