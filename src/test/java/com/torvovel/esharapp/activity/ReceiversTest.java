/*
 * Drives the app's broadcast receivers, alarms, push handling and update download under
 * Robolectric, checking what each one schedules, relays, starts or shows. Broadcasts go only to
 * the app's own package, and the main looper is drained after each one, so every receiver has run
 * before the next assertion. Every test first starts the stub server and afterwards clears the
 * database through ScreenSteps. Results are read back from shadow records of broadcasts, started
 * services and activities, alarms and sync requests. The helpers lastBroadcast and sms read the
 * recorded broadcasts and build an incoming SMS in the radio's own PDU format.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.receiver.PopupAlarmReceiver;
import com.torvovel.esharapp.receiver.PopupBootReceiver;
import com.torvovel.esharapp.service.AppDownloadService;
import com.torvovel.esharapp.service.AutoUpdateService;
import com.torvovel.esharapp.service.PaymentRecievedService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import stubserver.DoctorsEndpoints;
import stubserver.OnboardingEndpoints;
import stubserver.StubServer;

/** The app's broadcast receivers and alarms, delivered as the system would. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * The shadow of this application keeps every broadcast, started service and started activity
     * for the whole test, and several tests read those queues in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test, so the screens and services below can reach the stub endpoints
        // from their first call.
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /**
     * setPackage limits delivery to this app's receivers and returns the same Intent, so the
     * caller's intent is changed too. Idling the main looper runs onReceive at once, so the
     * effects are visible on return.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSchedulesTheDailyNinePmAlarmWhichReachesItsReceiver() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm returns the earliest alarm without removing it. If boot scheduled
        // nothing, it returns null and the next line fails with a NullPointerException.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm must fire at 21:00 local time, and the next assertion requires it to be in the
        // future. If the test runs after nine in the evening, the receiver therefore has to
        // schedule it for the following day.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, PopupBootReceiver.class)));

        // The log is cleared so that entry 0 for the tag is the receiver's own first line, not a
        // line logged during boot.
        ShadowLog.clear();
        try {
            // Fires the PendingIntent as AlarmManager would. A cancelled intent is turned into an
            // AssertionError so the test fails instead of throwing a checked exception.
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PopupAlarmReceiver.ACTION_ALARM_RECEIVER, shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals("onReceive", ShadowLog.getLogsForTag("AlarmReceiver").get(0).msg);
    }

    @Test
    public void validationCodeSmsIsRelayedInsideTheAppOthersAreNot() {
        // Opening the verification screen asks the stub server to send a code to this number,
        // which gains the +91 prefix seen below.
        PatientVerificationActivity screen = Robolectric.buildActivity(PatientVerificationActivity.class, PatientSignUp.requestCode("9822008899")).setup().get();
        // An unrelated SMS goes first. The relayed count of exactly 1 checked below depends on it
        // not being relayed.
        broadcast(sms("+919800000000", "Hello from the bank"));
        List<String> sent = stubserver.Store.messagesTo("+919822008899");
        // The newest message the stub sent to the number holds the code, and it comes back as an
        // incoming SMS.
        broadcast(sms("+919800000000", sent.get(sent.size() - 1)));
        List<Intent> relayed = new java.util.ArrayList<>();
        // The recorded broadcasts include the two SMS_RECEIVED intents themselves. Filtering on
        // "message_action" keeps only what the receiver passed on inside the app.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("message_action".equals(i.getAction())) {
                relayed.add(i);
            }
        }
        assertEquals(1, relayed.size());
        assertEquals(app.getPackageName(), relayed.get(0).getPackage());
        assertTrue(relayed.get(0).hasExtra("pdus"));
        // the code screen takes the code from it and goes on with it
        assertEquals(PatientSignUp.lastCode("+919822008899"), ScreenSteps.text(screen, R.id.etVerificationCode));
        screen.findViewById(R.id.btnVerify).performClick();
        // Verify leads on to registration. The intent ScreenSteps.next returns for that class is
        // used to build it.
        Robolectric.buildActivity(PatientRegistrationActivity.class, ScreenSteps.next(PatientRegistrationActivity.class)).setup();
    }

    @Test
    public void leftoverReceiverToastsTheMessage() {
        // An explicit component reaches MyBroadcastReceiver whatever the action is. It toasts the
        // "message" extra after a fixed prefix.
        broadcast(new Intent().setClass(app, MyBroadcastReceiver.class).putExtra("message", "hello"));
        assertEquals("Javacodegeeks received the Intent's message: hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legacyPushRequestsTheModuleSyncAndStartsThePaymentCheck() {
        Account account = new Account("70001234", "com.torvovel.esharapp.services.sync");
        // The account must exist in AccountManager for ContentResolver to record a sync request
        // against it.
        AccountManager.get(app).addAccountExplicitly(account, "70001234", null);
        // Each push below is a copy made with new Intent(push), so extras from one case never
        // carry into the next.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // "5001,appointmentModule" is split at the comma. The id becomes the int extra "patientID"
        // and the text after it becomes "module".
        broadcast(new Intent(push).putExtra("patientID", "5001,appointmentModule"));
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.torvovel.esharapp.data.provider");
        assertEquals(1, status.syncRequests);
        assertEquals("appointmentModule", status.syncExtras.getString("module"));
        assertEquals(5001, status.syncExtras.getInt("patientID"));
        assertEquals("SyncRequested", status.syncExtras.getString("syncType"));

        // a patient id without its module is no request
        broadcast(new Intent(push).putExtra("patientID", "5001"));
        // The count is still 1, so a value with no comma requests nothing.
        assertEquals(1, status.syncRequests);

        // For "301,0" the part before the comma becomes the service's "doctorID" extra.
        broadcast(new Intent(push).putExtra("paymentReceived", "301,0"));
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(PaymentRecievedService.class.getName(), check.getComponent().getClassName());
        assertEquals("301", check.getStringExtra("doctorID"));
    }

    @Test
    public void connectivityChangesReachTheOpenChatScreen() {
        int patient = SignedInPatient.register("9822105001", "Rekha Sharma");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);
        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        // The lambda returns null until the list is visible and has rows, so waitFor keeps polling
        // until the refresh has filled it.
        ScreenSteps.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_container).performClick();
        DiseaseDetailScreen hub = Robolectric.buildActivity(DiseaseDetailScreen.class,
                ScreenSteps.next(DiseaseDetailScreen.class)).setup().get();
        ChatScreenActivity chat = (ChatScreenActivity) hub.getCurrentActivity();
        ScreenSteps.type(chat, R.id.chatTxt1, "Hello doctor");
        View send = chat.findViewById(R.id.sendBtn1);
        // Empties the started-services queue, so the check at the end sees only services started
        // by the connectivity changes.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the screens started
        }

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current connected network is kept so it can be restored after the offline step.
        NetworkInfo connected = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Sent without a package, as the system sends it, so it reaches every receiver registered
        // for the action.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isEnabled());
        Intent status = lastBroadcast("com.torvovel.esharapp.internet_status");
        assertFalse(status.getBooleanExtra("internet_status", true));
        // While offline, the doctor-progress broadcast carries progress -1, and the send button is
        // disabled.
        assertEquals(-1, lastBroadcast("com.torvovel.EvMob.LoadDoctorProgress.CUSTOM_INTENT").getIntExtra("progress", 0));

        network.setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isEnabled());
        assertTrue(lastBroadcast("com.torvovel.esharapp.internet_status").getBooleanExtra("internet_status", false));
        // the doctors were fetched minutes ago (not 24 hours): no new fetch
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("FetchRadarDoctors"));
        }
    }

    @Test
    public void updateCheckFindsThePublishedBuildAndTheHomeScreenDownloadsItIntoTheAppsOwnFolder() throws Exception {
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The release is one versionCode above the installed build, so the update check treats it
        // as newer.
        String url = "https://files.example/apk/20240601-" + (current + 1) + "/PatientApp.apk";
        OnboardingEndpoints.publishRelease(app.getString(R.string.app_name_dup), current + 1, url, "0", new byte[]{1, 2, 3});
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(AutoUpdateService.class.getName(), check.getComponent().getClassName());
        // handleIntent runs the IntentService's work on the test thread, so its result is ready
        // once the looper is idled.
        Robolectric.buildIntentService(AutoUpdateService.class, check).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        Intent update = ScreenSteps.next(AppUpdateActivity.class);
        assertEquals(url, update.getStringExtra("url"));
        Robolectric.buildActivity(AppUpdateActivity.class, update).setup();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(AppDownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("app_download_url"));

        // the download is kept in the app's own folder and opens the installer
        Robolectric.buildIntentService(AppDownloadService.class, download).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(app.getExternalFilesDir(null), apk.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(apk.toPath()));
    }

    /**
     * Returns the newest recorded broadcast with this action, or null if there is none. Callers
     * chain getBooleanExtra or getIntExtra onto the result, so a missing broadcast fails with a
     * NullPointerException.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** An SMS as the radio delivers it: one SMS-DELIVER PDU (text in UCS-2) in the "pdus" extra. */
    static Intent sms(String from, String text) {
        // The digits are encoded without the plus sign. For example, "+919800000000" gives 12
        // digits, so no padding is needed.
        String digits = from.replace("+", "");
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        pdu.write(0x91); // international number
        // An odd count is padded with F to fill the last octet.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // Each digit pair is written swapped as semi-octets. For example, "91" is read as the
            // string "19" and written as byte 0x19.
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x08); // UCS-2
        // The PDU format requires a seven-byte time stamp field here.
        pdu.write(new byte[]{0x62, 0x21, 0x51, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        // The user data length is one byte and counts UCS-2 bytes, two per character, so the text
        // must be at most 127 characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Bundle extras = new Bundle();
        // "pdus" holds an Object[] of raw PDUs, and "format" tells the platform's SMS parser to
        // read them as 3GPP.
        extras.putSerializable("pdus", new Object[]{pdu.toByteArray()});
        extras.putString("format", "3gpp");
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras);
    }
}
