/*
 * Receives Firebase Cloud Messaging data messages and turns their fields into app actions, in a
 * fixed order. An fcm JSON payload raises an alert through generateAlertForceFully. The patientID
 * and message fields give a call id that, when a sync account exists, requests a content sync. A
 * paymentReceived field starts PaymentRecievedService, and a VideoCall field goes to
 * handleZoomVideoCallNotification, which drops, rejects as busy or starts a call through
 * ZoomSDKService. patientId, moduleName and doctorId are service fields, so values from one step
 * feed later steps, and patientId and doctorId can carry over to later messages.
 */
package com.torvovel.esharapp.firebase;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.service.PaymentRecievedService;
import com.torvovel.esharapp.service.ZoomSDKService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private AccountManager mAccountManager;
    private static Account torvovelHospital;  //Sync account registered with the Android account framework
    /**
     * Patient id used for the sync bundle and for alerts. It is set from the patientId key, from
     * the first part of patientID, or by generateAlertForceFully, and it is kept between messages.
     */
    private String patientId;
    private String moduleName;
    /**
     * Sent as doctorID in every sync bundle; it stays "0" until a message carries a doctorId key.
     */
    private String doctorId = "0";
    /**
     * Logged-in user details, reloaded at the start of each message;
     * handleZoomVideoCallNotification reads doctorID from it.
     */
    HashMap<String, String> user;
    SessionManager session;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Helper.println("fcmdata=============" + remoteMessage.getData());
        session = new SessionManager(getApplicationContext());
        user = session.getLoginUserDetails();
        // Messages with an empty data map get no handling here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "ESHARApp Message data payload: " + remoteMessage.getData());
            Log.v(TAG, "ESHARApp data : " + remoteMessage.getData().get("patientID"));
            // patientID and patientId are different keys: patientID carries "id,callId", while
            // patientId is a bare id.
            String patientDetails = remoteMessage.getData().containsKey("patientID") == true ? remoteMessage.getData().get("patientID") : "";
            String message = remoteMessage.getData().containsKey("message") == true ? remoteMessage.getData().get("message") : "";
            String fcm = remoteMessage.getData().get("fcm");
            String testFcm = remoteMessage.getData().get("testFCM");
            // patientId and doctorId are overwritten only when their key is present, so values
            // from an earlier message can carry over. moduleName is cleared when absent.
            if (remoteMessage.getData().containsKey("moduleName")) {
                moduleName = remoteMessage.getData().get("moduleName");
            } else {
                moduleName = null;
            }
            if (remoteMessage.getData().containsKey("patientId")) {
                patientId = remoteMessage.getData().get("patientId");
            }
            if (remoteMessage.getData().containsKey("doctorId")) {
                doctorId = remoteMessage.getData().get("doctorId");
            }

            Bundle bundle = new Bundle();

            JSONObject jsonObj;
            // testFCM only lets this block run; nothing is parsed when fcm is blank. The
            // JSONException catch covers an fcm value that is not a JSON object, because
            // generateAlertForceFully catches its own exceptions.
            if (StringUtils.isNotBlank(fcm) || StringUtils.isNotBlank(testFcm)) {
                try {
                    if (StringUtils.isNotBlank(fcm)) {
                        jsonObj = new JSONObject(fcm);
                        generateAlertForceFully(jsonObj);
                    }
                }catch (JSONException ex){
                    Helper.println("it is normal FCM call");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String callId = "";
            String doctorDetails = "";
            if (!TextUtils.isEmpty(patientDetails)) {
                // patientID needs at least two comma-separated parts with a numeric first part.
                // For example, "12,chat" gives messageId 12 and callId "chat". This runs after the
                // fcm step, so it overrides any patientId set there.
                int messageId = Integer.parseInt(patientDetails.split(",")[0]);
                callId = patientDetails.split(",")[1];

                // adding the patient id to bundle.
                bundle.putInt("patientID", messageId);
                this.patientId = String.valueOf(messageId);
            }
            // message overrides patientID for the call id. "sync,5" gives callId "sync" and
            // doctorDetails "5", while "sync" alone leaves doctorDetails empty.
            if (!TextUtils.isEmpty(message)) {
                if (message.contains(",")) {
                    callId = message.split(",")[0];
                    doctorDetails = message.split(",")[1];
                } else {
                    callId = message;
                }
            }

            if (!TextUtils.isEmpty(callId)) {
                // Stores true as a boolean preference whose name is the call id itself.
                CommanStoredPreferences.setSentenceBooleanPref(this, callId, true);
                mAccountManager = (AccountManager) AccountManager.get(this);
                final Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
                // With no sync account registered, no sync is requested; the payment and
                // video-call handling below still runs.
                if (accounts != null && accounts.length > 0) {
                torvovelHospital = accounts[0];
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                bundle.putString("syncType", "SyncRequested");
                // A moduleName in the message replaces the call id as the module, so it also
                // decides the removeDoctorModule check below.
                callId = !TextUtils.isEmpty(moduleName) ? moduleName : callId;
                bundle.putString("module", callId);
                // A message that names no patient, here or earlier, requests the sync without one.
                if (!TextUtils.isEmpty(this.patientId)) {
                    bundle.putInt("ptid", Integer.parseInt(this.patientId));
                }
                bundle.putString("doctorID", doctorId);

                if (callId.equalsIgnoreCase("removeDoctorModule")) {
                    bundle.putString("doctor", doctorDetails);
                }

                // The manual flag makes the sync ignore sync settings and backoff, and the
                // expedited flag puts it at the front of the sync queue.
                ContentResolver.requestSync(torvovelHospital, "com.torvovel.esharapp.data.provider", bundle);
                }
            }
            if (remoteMessage.getData().get("paymentReceived") != null) {
                String paymentReceived = remoteMessage.getData().get("paymentReceived").toString();
                // Only the first comma-separated part is used. It is parsed as an int and turned
                // back into a string, so "045,paid" reaches the service as doctorID "45".
                String[] split = paymentReceived.split(",");
                int docId = Integer.parseInt(split[0]);

                Intent intent = new Intent(getApplicationContext(), PaymentRecievedService.class);
                intent.putExtra("doctorID", String.valueOf(docId));

                getApplicationContext().startService(intent);
            }

            if (remoteMessage.getData().get("VideoCall") != null) {

                Helper.println("Within Video Call");
                // Zoom Integration HERE
                handleZoomVideoCallNotification(remoteMessage);

            }
        }

    }


    /**
     * Packs the call details into intent extras, and the action string tells ZoomSDKService which
     * operation to run. Some keys differ from the parameter names: receiverEndDoctorID goes under
     * receiverEndPatientID, and callTo goes under patientName. startWakefulService holds a wake
     * lock while the service starts.
     */
    private void startZoomSdkService(Context context, int callerEndDoctorID, int receiverEndDoctorID, String openTokSessionID, String OpenTokToken, String
            evcomTorvovelEsharappevolkoCom, String callTo, String callFrom, String zoomUserID, String passWord) {

        Helper.println("startZoomSdkService=========>");

        Intent i = new Intent(context, ZoomSDKService.class);

        Bundle bundle = new Bundle();
        bundle.putInt("doctorID", callerEndDoctorID);
        bundle.putInt("receiverEndPatientID", receiverEndDoctorID);
        bundle.putString("openTokSessionID", openTokSessionID);
        bundle.putString("OpenTokToken", OpenTokToken);
        bundle.putString("patientName", callTo);
        bundle.putString("callFrom", callFrom);
        bundle.putString("zoomUserID", zoomUserID);
        bundle.putString("passWord", passWord);

        i.putExtras(bundle);

        i.setAction(evcomTorvovelEsharappevolkoCom);

        WakefulBroadcastReceiver.startWakefulService(context, i);


    }

    /**
     * Raises an alert for an fcm JSON payload unless a message with the same selfGeneratedStanzaId
     * is already stored. The patient id comes from patientId when positive, otherwise from
     * referred_to_doctor_id when that id is in the stored patient list. The field is updated
     * before the duplicate check, so a duplicate still changes this.patientId. A missing key, or a
     * patient id that is still unset, throws, and the catch ends the method with no alert.
     */
    private void generateAlertForceFully(final JSONObject jsonObj) {
        Context context = this;

        DbHelper dbHelper = DbHelper.getInstance(context);

        try {
            String selfGeneratedStanzaId = jsonObj.getString("selfGeneratedStanzaId");
            int id = ChatMessages.isSelfGeneratedStanzaIdExist(selfGeneratedStanzaId, dbHelper.getReadableDatabase());

            int patientId = jsonObj.getInt("patientId");
            int referredToDoctorId = jsonObj.getInt("referred_to_doctor_id");
            String patientIds = PatientEntity.getAllPatientIds(dbHelper.getReadableDatabase());
            if (patientId > 0) {
                this.patientId = String.valueOf(patientId);
            } else if (referredToDoctorId > 0 && dbHelper.getPatientIDS(dbHelper.getReadableDatabase()).contains(referredToDoctorId)) {
                this.patientId = String.valueOf(referredToDoctorId);
            }
            if (id > 0) {
                return;
            }
            Helper.commonMethodForAlert(jsonObj, getBaseContext(), Integer.parseInt(this.patientId), "", selfGeneratedStanzaId);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {

        super.onNewToken(s);
        Log.d("NEW_TOKEN",s);

        // The token is kept in memory and under the regId preference, which RegisterId reads when
        // it reports the token to the server.
        GlobalConfig.TOKEN_ID=s;

        CommanStoredPreferences.setSentenceStringPref(getApplicationContext(),"regId",s);

    }

    /**
     * VideoCall holds comma-separated fields: caller id, receiver id, then either "Disconnect
     * Call" or a meeting number, then an optional meeting UUID, callee, caller, user id and
     * password. Fewer than three fields are ignored. For example, "7,12,98765,ab-cd" on a device
     * whose logged-in doctorID is 12, with GlobalConfig.mZoomSDK null, first reports ab-cd to the
     * server and then starts the meeting. "7,12,Disconnect Call" drops the call instead.
     */
    private void handleZoomVideoCallNotification(RemoteMessage remoteMessage) {
        int installedPatientInDevice = 88999091;
        String notificationText;
        notificationText = remoteMessage.getData().get("VideoCall");
        Helper.println("Within handleZoomVideoCallNotification");
        String notifcationTextArray[] = null;
        Helper.println("Within handleZoomVideoCallNotification:::" + notificationText);
        notifcationTextArray = notificationText.split(",");
        // This replaces the initial value with the logged-in doctorID, so the session must hold a
        // numeric doctorID.
        installedPatientInDevice = Integer.parseInt(user.get("doctorID"));
        int receiverEndDoctorID = 0;
        if (notifcationTextArray != null && notifcationTextArray.length > 2) {
            Helper.println("Within notifcationTextArray.length>2 CONDITIONS");
            String callStatus = notifcationTextArray[2];
            receiverEndDoctorID = Integer.parseInt(notifcationTextArray[1]);
            Helper.println("Within notifcationTextArray.length>2 callStatus::" + callStatus + " receiverEndDoctorID::" + receiverEndDoctorID);

            // Every status other than a disconnect reports the meeting UUID before the receiver
            // check, so it is sent even when this device is not the receiver.
            if (!"Disconnect Call".equalsIgnoreCase(callStatus)) {
                Helper.println("Within !Disconnect Call.equalsIgnoreCase(callStatus) CONDITONS");

                if (notifcationTextArray.length > 3) {
                    String meetingUUID = notifcationTextArray[3];
                    Helper.println("Within !Disconnect Call.equalsIgnoreCase(callStatus) notifcationTextArray.length>3" + "CONDITONS::::meetingUUID" + meetingUUID);
                    String openTokZoomPatientURl = "https://app-server.example/RestEasy/openTokWebService/zoomPatientNotificationStatus";
                    updateZoomPatientNotification(openTokZoomPatientURl, meetingUUID);
                }

            }

            DbHelper dbHelper = DbHelper.getInstance(this);
            List<Integer> patientIDS = dbHelper.getPatientIDS(dbHelper.getReadableDatabase());

            // The call is acted on only when the receiver id is the logged-in doctorID or one of
            // the patient ids stored on the device.
            if (installedPatientInDevice == receiverEndDoctorID ||
                    (patientIDS.contains(receiverEndDoctorID))) {

                Helper.println("Within IF Condition:::installedPatientInDevice == receiverEndDoctorID");
                // STEP 0: If the caller has sent the signal to Disconnect the call.
                if (StringUtils.isNotBlank(callStatus) && "Disconnect Call".equalsIgnoreCase(callStatus)) {
                    Helper.println("Within Disconnect Call.equalsIgnoreCase(callStatus)");

                    dropZoomVideoCall(notifcationTextArray);

                } // Step 1:If the app Patient is already on a Call
                else if (GlobalConfig.mZoomSDK != null && (!"Disconnect Call".equalsIgnoreCase(callStatus))) {
                    Helper.println("Within IF Condition:::BUSY CALLED:::");

                    busyZoomVideoCall(notifcationTextArray);

                } // Step 2:If the app Patient is NOT on the Call
                else {
                    Helper.println("Within EXTERNAL ELSE CONDITIONS:::");
                    if (GlobalConfig.mZoomSDK == null && !"Disconnect Call".equalsIgnoreCase(callStatus)) {
                        Helper.println("Within START ZOOM MEETING:::");
                        startZoomMeetingService(notifcationTextArray);

                    }

                }

            }


        }
    }

    /**
     * Passes {"meetingUUID": value} as the body to Helper.createHTTPConnection and ignores the
     * result; any failure is only printed.
     */
    private void updateZoomPatientNotification(String urlString, String meetingUUID) {
        Helper.println("Within updateZoomPatientNotification==============>");
        Helper.println("Within UpdatePatientZoomNotification==============>DO BIN BACKGRDOUND");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.accumulate("meetingUUID", meetingUUID);

            Helper.createHTTPConnection(urlString, jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The field array is not read; ZoomSDKService receives only the drop action, with zero ids and
     * empty strings.
     */
    private void dropZoomVideoCall(String[] notifcationTextArray) {
        Helper.println("dropZoomVideoCall=============================>");

        startZoomSdkService(getApplicationContext(), 0, 0, "", "", "evcom.torvovel.esharapp.torvovel.com.openTokbUserCallDropAction", "", "", "", "");



    }

    /**
     * Works like dropZoomVideoCall but sends the busy action.
     */
    private void busyZoomVideoCall(String[] notifcationTextArray) {
        Helper.println("busyZoomVideoCall=============================>");
        startZoomSdkService(getApplicationContext(), 0, 0, "", "", "evcom.torvovel.esharapp.torvovel.com.openTokbBusyCallAction", "", "", "", "");

    }

    /**
     * Field 2 becomes the session id argument and field 3 the token argument of
     * startZoomSdkService. Fields 3 to 7 are optional and default to empty strings, so
     * "7,12,98765" starts a call with caller 7, receiver 12, meeting 98765 and no UUID, names or
     * credentials. The screen is woken before the service starts.
     */
    private void startZoomMeetingService(String[] notifcationTextArray) {
        Helper.println("startZoomMeetingService::::::::::::::::::::");
        int callerEndDoctorID = Integer.parseInt(notifcationTextArray[0]);
        int receiverEndDoctorID = Integer.parseInt(notifcationTextArray[1]);
        String meetingNumber = notifcationTextArray[2];
        String meetingUUID = "";
        if (notifcationTextArray.length > 3) {
            meetingUUID = notifcationTextArray[3];
        }

        // Callee, passed on as the patient name
        String callTo = "";
        if (notifcationTextArray.length > 4) {
            callTo = notifcationTextArray[4];
        }
        String callFrom = "";
        if (notifcationTextArray.length > 5) {
            callFrom = notifcationTextArray[5];
        }
        String zoomUserID = ""; //   "Zoom USER ID"
        if (notifcationTextArray.length > 6) {
            zoomUserID = notifcationTextArray[6];
        }

        String passWord = "";  // "Zoom PASSWORD"
        if (notifcationTextArray.length > 7) {
            passWord = notifcationTextArray[7];
        }

        acquireScreenLock();

        Helper.println("FIREBASE::callerEndDoctorID:::" + callerEndDoctorID + " receiverEndDoctorID::: " + receiverEndDoctorID + " meetingNumber:::" + meetingNumber + "meetingUUID" + meetingUUID);
        Helper.println("callTo:" + callTo + " :::::  callFrom:::" + callFrom + "::zoomUserID" + zoomUserID);

        Helper.println("Just Before Starting the Zoom SDK Service");
        startZoomSdkService(getApplicationContext(), callerEndDoctorID, receiverEndDoctorID, meetingNumber, meetingUUID, "evcom.torvovel.esharapp.torvovel.com.doctorToPatientCall", callTo, callFrom, zoomUserID, passWord);

    }


    /**
     * Acts only when the screen is off. It tries the full, bright, dim and partial levels in that
     * order, and if none is reported as supported it still requests the full level. Exceptions are
     * printed, and the call goes on without the lock.
     */
    private void acquireScreenLock() {


        try {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);

            boolean isScreenOn = powerManager.isScreenOn();
            Helper.println("isScreenOn::::::" + isScreenOn);
            if (!isScreenOn) {

                // Use the brightest wake lock level the device supports
                int flag= PowerManager.FULL_WAKE_LOCK;

                if (!powerManager.isWakeLockLevelSupported(PowerManager.FULL_WAKE_LOCK)) {
                    if(powerManager.isWakeLockLevelSupported(PowerManager.SCREEN_BRIGHT_WAKE_LOCK)) {
                        flag = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                    }
                    else if(powerManager.isWakeLockLevelSupported(PowerManager.SCREEN_DIM_WAKE_LOCK)) {
                        flag = PowerManager.SCREEN_DIM_WAKE_LOCK;
                    }
                    else if(powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK)) {
                        flag = PowerManager.PARTIAL_WAKE_LOCK;
                    }

                }


            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The timed
            // acquire releases the lock by itself after 10 seconds, so no release call is needed.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | flag, "com.torvovel:MyLock");
            wakeLock.acquire(10 * 1000L/*10 seconds*/);


        }

    }
        catch (Exception e)
    {
        e.printStackTrace();
    }

}

}
