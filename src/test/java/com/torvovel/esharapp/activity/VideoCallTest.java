/*
 * Exercises the video call screens without ever connecting a call. A doctor-to-patient ring sent
 * to ZoomSDKService posts a notification whose content intent opens VideoChatActivity, while
 * IncomingCallActivity is built from a plain intent. Each user action on these screens is checked
 * through the action of the next intent started for ZoomSDKService, which nextCallServiceAction
 * reads from Robolectric's record of started services. A separate test sends the service's
 * call-drop action and checks that a paused and resumed call screen finishes.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.ZoomSDKService;
import com.torvovel.esharapp.utils.ConstantDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The call screen a doctor's video call opens and the incoming-call screen; the call never connects. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void ringingCallScreenShowsTheDoctorAndAcceptDeclineAndBackReachTheCallService() {
        // The extras a doctor's ring carries: doctor id, patient name, caller name, and session
        // and token values given as plain test strings.
        Intent ring = new Intent(app, ZoomSDKService.class).setAction(ConstantDef.VideoCallACTION.DOCTOR_TO_PATIENT_CALL)
                .putExtra("doctorID", "9101").putExtra("patientName", "Asha Rao").putExtra("callFrom", "Dr. Meera Iyer")
                .putExtra("openTokSessionID", "111222333").putExtra("OpenTokToken", "uuid-7");
        // Starts the service with no flags and start id 1.
        Robolectric.buildService(ZoomSDKService.class, ring).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(NotificationManager.class);
        // The pending intent of notification 555 is unwrapped to the intent that tapping the
        // notification would start.
        Intent screen = shadowOf(shadowOf(notifications).getNotification(555).contentIntent).getSavedIntent();

        VideoChatActivity call = Robolectric.buildActivity(VideoChatActivity.class, screen).setup().get();
        View ringing = call.findViewById(R.id.doctorToDoctorCallLayout);
        assertTrue(ringing.isShown());
        assertEquals("Dr. Meera Iyer", ((TextView) call.findViewById(R.id.dialCallingWindowText1)).getText().toString());
        // Opening the ringing screen first asks the service to remove the notification.
        assertEquals(ConstantDef.VideoCallACTION.REMOVE_NOTIFICATION_CONDITION, nextCallServiceAction());
        call.findViewById(R.id.accepttheCall).performClick();
        assertEquals(ConstantDef.VideoCallACTION.CALL_ACCEPT_CONDITION, nextCallServiceAction());
        assertTrue(call.isFinishing());

        // The same screen intent is reused for each new screen. Each screen's first
        // remove-notification request is drained before the action under test.
        VideoChatActivity declined = Robolectric.buildActivity(VideoChatActivity.class, screen).setup().get();
        nextCallServiceAction();
        declined.findViewById(R.id.dialCancel1).performClick();
        assertEquals(ConstantDef.VideoCallACTION.USER_ACTION_CALL_DROP_CONDITION, nextCallServiceAction());

        VideoChatActivity left = Robolectric.buildActivity(VideoChatActivity.class, screen).setup().get();
        nextCallServiceAction();
        // Back sends NOTIFICATION_CONDITION to the service instead of a call drop.
        left.onBackPressed();
        assertEquals(ConstantDef.VideoCallACTION.NOTIFICATION_CONDITION, nextCallServiceAction());
    }

    @Test
    public void callScreenBackFromAPauseClosesWhenTheDoctorHangsUp() {
        Intent video = new Intent(app, VideoChatActivity.class).putExtra("displayLayout", 1).putExtra("startFrom", "VideoChatActivity");
        ActivityController<VideoChatActivity> call = Robolectric.buildActivity(VideoChatActivity.class, video).setup();
        // The screen goes through a pause and resume before the hang-up arrives.
        call.pause().resume();
        Intent hangUp = new Intent(app, ZoomSDKService.class).setAction(ConstantDef.VideoCallACTION.USER_ACTION_CALL_DROP_CONDITION);
        // A fresh service instance receives the drop action, and the call screen built earlier
        // must be finishing afterwards.
        Robolectric.buildService(ZoomSDKService.class, hangUp).create().startCommand(0, 1);
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void incomingCallScreenShowsTheCallerAndAnswersOrDeclines() {
        Intent incoming = new Intent(app, IncomingCallActivity.class).putExtra("callFrom", "Dr. Arjun Patil");
        IncomingCallActivity call = Robolectric.buildActivity(IncomingCallActivity.class, incoming).setup().get();
        assertTrue(call.findViewById(R.id.dialCallingWindowText1).isShown());
        assertEquals("Dr. Arjun Patil", ((TextView) call.findViewById(R.id.dialCallingWindowText1)).getText().toString());
        call.findViewById(R.id.dialCancel1).performClick();
        assertEquals(ConstantDef.VideoCallACTION.USER_ACTION_CALL_DROP_CONDITION, nextCallServiceAction());
        assertTrue(call.isFinishing());

        // With receiveCall true, the screen answers during setup, without a tap.
        Robolectric.buildActivity(IncomingCallActivity.class, new Intent(incoming).putExtra("receiveCall", true)).setup();
        assertEquals(ConstantDef.VideoCallACTION.CALL_ACCEPT_CONDITION, nextCallServiceAction());
    }

    private String nextCallServiceAction() {
        // Pops started services in order and skips any not addressed to ZoomSDKService. It returns
        // the action of the first match, or null once none remain. Everything it pops, including
        // the skipped services, is used up for later calls.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (ZoomSDKService.class.getName().equals(service.getComponent().getClassName())) {
                return service.getAction();
            }
        }
        return null;
    }
}
