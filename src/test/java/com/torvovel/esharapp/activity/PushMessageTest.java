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

import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.firebase.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.SyncEndpoints;

/** Push messages handed to the app's messaging service (J5.24): alerts, sync requests (J5.4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSyncManager.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    static void push(String... keyValues) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alertIsStoredNotifiedAndListedOnce() {
        String alert = "{\"selfGeneratedStanzaId\":\"st-1\",\"patientId\":5401,\"referred_to_doctor_id\":0,"
                + "\"doctorId\":77,\"chattext\":\"Your lab report is ready\",\"senderName\":\"Dr. Mehta\"}";
        push("fcm", alert);
        Notification n = waitFor(() -> notifications().isEmpty() ? null : notifications().get(0));
        assertEquals("Dr. Mehta", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lab report is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        ListView rows = list.findViewById(R.id.notification_list);
        waitFor(() -> rows.getCount() > 0 ? true : null);
        Cursor row = (Cursor) rows.getItemAtPosition(0);
        assertEquals("Your lab report is ready", row.getString(row.getColumnIndex("messgage_text")));
        Toolbar bar = list.findViewById(R.id.toolbar);
        TextView title = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                title = (TextView) bar.getChildAt(i);
            }
        }
        assertEquals("Notifications", title.getText().toString());
        assertTrue("title readable on the black toolbar", Color.luminance(title.getCurrentTextColor()) > 0.5f);

        // the same alert delivered again is neither stored nor notified twice (the next one is)
        push("fcm", alert);
        push("fcm", alert.replace("st-1", "st-2").replace("lab report", "prescription"));
        waitFor(() -> notifications().size() > 1 && rows.getCount() > 1 ? true : null);
        assertEquals(2, notifications().size());
        assertEquals(2, rows.getCount());
    }

    @Test
    public void profileEditPushSyncsTheEditedProfileIntoThePatientRow() {
        int patient = SignedInPatient.register("9822101001", "Kavya Iyer");
        SyncEndpoints.editPatientProfile(patient, "city", "Nagpur");
        int before = HostSyncManager.finished();
        push("moduleName", "patientProfileEditModule", "patientId", String.valueOf(patient), "message", "patientProfileEditModule");
        waitFor(() -> HostSyncManager.finished() > before ? true : null);
        Cursor c = DbHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select city from patient where torvovel_id = ?", new String[]{Store.get("patients", String.valueOf(patient)).get("torvovelID").getAsString()});
        assertTrue(c.moveToFirst());
        assertEquals("Nagpur", c.getString(0));
        c.close();
    }
}
