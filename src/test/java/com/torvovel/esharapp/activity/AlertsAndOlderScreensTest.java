/*
 * Each test builds its screens directly and works through their views. Alerts enter through the
 * Firebase messaging service as JSON in an fcm extra. They are read back through the database's
 * unread count, the inbox list and the other-notifications list. The other tests click through the
 * units choice, the old menu, the demo chat, the speed test and the health card screen.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.text;
import static com.torvovel.esharapp.activity.ScreenSteps.type;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.firebase.MyFirebaseMessagingService;
import com.torvovel.esharapp.newhealthcarddesign.HealthCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Alerts pushed to the patient in the alerts inbox and the other-notifications list; the units
 * setting with its choice list; the old settings menu, the demo chat, the speed test and the health card screens
 * (placeholders as written: fixed messages, a timer that measures nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndOlderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started before each test so that screens calling the server reach the stub.
     */
    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /**
     * Builds an alert for patient 5001 with fromDoctor as doctorId and kind as isFromServer. It
     * hands the alert to the messaging service through startCommand, the way a pushed message
     * arrives.
     */
    private void push(String stanza, int fromDoctor, int kind, String text) {
        String alert = "{\"selfGeneratedStanzaId\":\"" + stanza + "\",\"patientId\":5001,\"referred_to_doctor_id\":0,"
                + "\"doctorId\":" + fromDoctor + ",\"isFromServer\":\"" + kind + "\",\"chattext\":\"" + text + "\"}";
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent(app, MyFirebaseMessagingService.class).putExtra("fcm", alert)).create().startCommand(0, 1);
    }

    @Test
    public void pushedAlertsAreListedAndReadInTheOtherNotifications() {
        push("s-1", 700321, 5, "Dr. Mehta referred you to Dr. Iyer");
        push("s-2", 700321, 10, "A new report was uploaded");
        // The third push repeats stanza s-2; the unread count of 2 below shows that the repeat is
        // stored once.
        push("s-2", 700321, 10, "A new report was uploaded");
        DbHelper db = DbHelper.getInstance(app);
        waitFor(() -> db.getOtherUnReadMessageCount() == 2 ? true : null);

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView alerts = inbox.findViewById(R.id.notification_list);
        waitFor(() -> alerts.getAdapter().getCount() == 2 ? true : null);
        // The row at index 1 may hold either alert, so either title and text pair is accepted.
        View row = alerts.getAdapter().getView(1, null, alerts);
        String shown = ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_description)).getText();
        assertEquals(true, shown.equals("Referral Dr. Mehta referred you to Dr. Iyer") || shown.equals("File A new report was uploaded"));

        OtherNotificationActivity other = Robolectric.buildActivity(OtherNotificationActivity.class).setup().get();
        ListView list = other.findViewById(R.id.lst_notification);
        assertEquals(2, list.getAdapter().getCount());
        // Opening the other-notifications screen leaves no alert unread.
        assertEquals(0, db.getOtherUnReadMessageCount());
    }

    @Test
    public void unitChangeStoresTheChoiceFromTheList() {
        ChangeUnitActivity units = Robolectric.buildActivity(ChangeUnitActivity.class).setup().get();
        assertEquals("cm", text(units, R.id.heightUnit));
        units.findViewById(R.id.heightLayout).performClick();
        // The intent that opens the choice list is kept so the list's result can be routed back to
        // the units screen.
        Intent choose = next(SelectionScreenActivity.class);
        SelectionScreenActivity list = Robolectric.buildActivity(SelectionScreenActivity.class, choose).setup().get();
        ListView options = list.findViewById(R.id.optionList);
        String[] heights = app.getResources().getStringArray(R.array.height_array);
        assertEquals(heights.length, options.getAdapter().getCount());
        // Index 1 when the first option is cm, else 0, so the pick always differs from the cm
        // shown at the start.
        int other = heights[0].equals("cm") ? 1 : 0;
        shadowOf(options).performItemClick(other);
        shadowOf(units).receiveResult(choose, android.app.Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(heights[other], text(units, R.id.heightUnit));
        // The choice is also stored under Height in the app's preferences.
        assertEquals(heights[other], com.torvovel.esharapp.utils.CommanStoredPreferences.getSentenceStringPref(app, "Height"));
    }

    @Test
    public void oldSettingsMenuOpensHelpProfileAndAppLock() {
        help_msg_activity menu = Robolectric.buildActivity(help_msg_activity.class).setup().get();
        ListView list = menu.findViewById(R.id.listView1);
        // Items 0, 1 and 2 open help, the profile and the app lock, each checked before the next
        // click.
        shadowOf(list).performItemClick(0);
        next(HelpMessage.class);
        shadowOf(list).performItemClick(1);
        next(PatientProfileActivity.class);
        shadowOf(list).performItemClick(2);
        next(AppLockActivity.class);
        assertEquals(true, menu.isFinishing());
    }

    @Test
    public void demoChatAnswersWithItsFixedReplyAndTheSpeedTestOnlyAnimates() {
        OldChatActivity chat = Robolectric.buildActivity(OldChatActivity.class).setup().get();
        ListView messages = chat.findViewById(R.id.chatlist);
        // Counted first because the chat may open with messages already listed.
        int before = messages.getAdapter().getCount();
        type(chat, R.id.chatTxt1, "Is my report ready?");
        chat.findViewById(R.id.sendBtn1).performClick();
        // the message and the fixed "doctor is offline" reply
        assertEquals(before + 2, messages.getAdapter().getCount());
        // The input is emptied once the message is sent.
        assertEquals("", text(chat, R.id.chatTxt1));

        InternetSpeedTest speed = Robolectric.buildActivity(InternetSpeedTest.class).setup().get();
        speed.findViewById(R.id.testSpeed).performClick();
        // Nineteen seconds of main-looper time pass and the label still reads Wait..., so no
        // result is shown within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals("Wait...", text(speed, R.id.seekArcProgress));

        // the health card screen only shows its layout
        assertEquals(false, Robolectric.buildActivity(HealthCardView.class).setup().get().isFinishing());
    }
}
