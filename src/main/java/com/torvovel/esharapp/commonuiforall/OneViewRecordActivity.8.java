package com.torvovel.esharapp.commonuiforall;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.Appointment;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.selfTriaging.EmrVisitSavingUtils;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneViewRecordActivity extends AppCompatActivity implements EvdaBexPdfHelper.PdfListener {

    private int patientId, torvovelId;
    private String patientName, patientGender;
    private String patientAge;
    private int loginClinicId, loginDocId;
    private String loginDocName;
    private String loginClinicName;
    PtMobAppointmentVO ptMobAppointmentVO;
    private ArrayList<PatientEntity> patientEntities;
    private OneViewAdapter oneViewAdapter;
    private RecyclerView rv_data_containor;
    private DbHelper dbHelper;
    private PatientEntity patientEntity;

    double latitude;
    double longitude;
    private boolean isRxDisplayed = true;
    private boolean isAncDisplayed = true;
    private int touchFlag = 0;
    long sqlLiteVisitID;
    SessionManager session;


    /**
     * Saves a note as a "Plan" visit record in the local database, shows it in the list, then
     * posts it to the server. params[0] is the URL, params[1] the registration id and params[2]
     * the note text.
     */
    private class HttpAsyncTaskForSaveVisitRecord extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";


            try {

                /*setting note*/
                ArrayList<CaseSummaryAdapterStatic> al = new ArrayList<>();
                CaseSummaryAdapterStatic report_adapter = new CaseSummaryAdapterStatic();
                report_adapter.setName("Plan");
                // The note becomes the description of a single "Plan" entry, serialized as a
                // one-element JSON array.
                report_adapter.set_description(params[2]);
                al.add(report_adapter);




                Gson son = new Gson();
                String record = son.toJson(al);
                EmrVisitSavingUtils savingUtils;
                String note = params[2];

                JsonObject var_PatientVisitDetails = new JsonObject();
                savingUtils = new EmrVisitSavingUtils(OneViewRecordActivity.this, latitude, longitude,
                        var_PatientVisitDetails, false, false, ptMobAppointmentVO.getApptClinicId(), ptMobAppointmentVO.getApptDocId(),
                        ptMobAppointmentVO.getApptClinic(), ptMobAppointmentVO.getApptPhysio(),session);
                savingUtils.patientDetailVo = null;
                savingUtils.setPatientId(patientId);
                savingUtils.setPatientName(patientName);
                savingUtils.setTorvovelId(torvovelId);
                savingUtils.setPatientAge(patientAge);
                savingUtils.setPatientGender(patientGender);
                savingUtils.setType("Patient Notes");
                savingUtils.set_description(record);
                savingUtils.recordDisplay = record;
                savingUtils.setSyncDateTimeForVisit(dbHelper.getLastSyncDateTimeForPatient(patientId));
                savingUtils.planMonitoringStrBuilder = note;

                ArrayList<CategoryItemName> recordSharedWith = new ArrayList<>();
                ArrayList<KnComplaintContract> triageNotesRecords = new ArrayList<>();
                savingUtils.setCardDataInVariables(recordSharedWith, triageNotesRecords, false);
                savingUtils.formTriagingSavingData("", 0, loginDocName);
                savingUtils.saveIntoPtVisit(null, false, sqlLiteVisitID, var_PatientVisitDetails, null, 0, 0, null, 0);
                // This local id shadows the field of the same name, so the field passed to
                // saveIntoPtVisit on the line above keeps its earlier value; everything below uses
                // the id of the visit just saved.
                long sqlLiteVisitID = savingUtils.getSqlLiteVisitID();
                touchFlag = 0;

                // The local visit id is narrowed to int for the lookup.
                Cursor cursor = PtVisit.getVisitDataUsingSqliteId((int) sqlLiteVisitID, dbHelper.getReadableDatabase(), isRxDisplayed, isAncDisplayed);
                ArrayList<PatientEntity> patientEntities = PtVisit.parseCursor(cursor, patientId, OneViewRecordActivity.this);
                if (patientEntities != null && patientEntities.size() > 0) {
                    PatientEntity patientEntity1 = patientEntities.get(0);
                    // If the last row is one with registered_by equal to 1, it is replaced by the
                    // new visit rather than kept, so at most one such row stays at the end of the
                    // list.
                    if (OneViewRecordActivity.this.patientEntities != null && OneViewRecordActivity.this.patientEntities.size() > 0 && OneViewRecordActivity.this.patientEntities.get(OneViewRecordActivity.this.patientEntities.size() - 1).getRegistered_by() == 1) {
                        OneViewRecordActivity.this.patientEntities.remove(OneViewRecordActivity.this.patientEntities.size() - 1);
                        // the removed item was the last one, whose position is now the list size
                        oneViewAdapter.notifyItemRemoved(OneViewRecordActivity.this.patientEntities.size());
                    }
                    OneViewRecordActivity.this.patientEntities.add(patientEntity1);
                    if (oneViewAdapter != null) {
                        // After an add the list is never empty, so the new item is always at size
                        // - 1.
                        if (OneViewRecordActivity.this.patientEntities.size() > 0) {
                            oneViewAdapter.notifyItemInserted(OneViewRecordActivity.this.patientEntities.size() - 1);
                            rv_data_containor.smoothScrollToPosition(OneViewRecordActivity.this.patientEntities.size() - 1);
                        }

                    } else {
                        setRecyclerViewAdapter(OneViewRecordActivity.this.patientEntities);
                    }

                }

                // The keys savingUtils filled from the appointment's doctor and clinic are removed
                // and re-added with the logged-in doctor and clinic, so the server sees the login
                // identity and not the appointment values passed to the constructor.
                var_PatientVisitDetails.remove("doctorID");
                var_PatientVisitDetails.remove("updatedById");
                var_PatientVisitDetails.remove("clinicID");
                var_PatientVisitDetails.remove("updatedByName");
                var_PatientVisitDetails.remove("doctorName");
                var_PatientVisitDetails.remove("clinicName");
                var_PatientVisitDetails.remove("patientApp");


                // doctorID and clinicID are sent as strings, while updatedById and created_by_id
                // are sent as numbers.
                var_PatientVisitDetails.addProperty("doctorID", String.valueOf(loginDocId));
                var_PatientVisitDetails.addProperty("clinicID", String.valueOf(loginClinicId));
                var_PatientVisitDetails.addProperty("updatedByName", String.valueOf(loginDocName));
                var_PatientVisitDetails.addProperty("updatedById", loginDocId);
                var_PatientVisitDetails.addProperty("doctorName", String.valueOf(loginDocName));
                var_PatientVisitDetails.addProperty("clinicName", String.valueOf(loginClinicName));
                var_PatientVisitDetails.addProperty("created_by_name", loginDocName);
                var_PatientVisitDetails.addProperty("created_by_id", loginDocId);
                var_PatientVisitDetails.addProperty("patientApp", 0);
                var_PatientVisitDetails.addProperty("ptCaseID", patientEntity.getPtCaseID());

                JsonObject requestObject = new JsonObject();
                requestObject.addProperty("torvovelID", torvovelId);
                requestObject.addProperty("registrationID", params[1]);
                requestObject.addProperty("requestSource", "ESHARApp");
                requestObject.addProperty("created_by_name", loginDocName);
                requestObject.addProperty("created_by_id", loginDocId);
                // The visit details go out as one JSON string nested inside the request, not as a
                // nested object.
                requestObject.addProperty("patientVisitDetails", var_PatientVisitDetails.toString());
                str = Helper.createHTTPConnection(params[0], requestObject.toString());

                // An empty reply leaves the local visit without a server id. A reply must carry
                // ptvisitId to be applied, and ptCaseID is optional and defaults to 0.
                if (!str.equalsIgnoreCase("") && str.length() > 0) {
                    JSONObject object = new JSONObject(str);
                    if (object.has("ptvisitId")) {
                        int ptCaseId = 0;
                        if (object.has("ptCaseID")) {
                            ptCaseId = object.getInt("ptCaseID");
                        }
                        int torvovelVisitId = object.getInt("ptvisitId");
                        PtVisit.updateVisitId((int) sqlLiteVisitID, torvovelVisitId, ptCaseId, dbHelper.getWritableDatabase());

                        // The server ids are written onto the last list item, which is taken to be
                        // the visit appended above.
                        OneViewRecordActivity.this.patientEntities.get(OneViewRecordActivity.this.patientEntities.size() - 1).setTorvovelVisitId(torvovelVisitId);
                        OneViewRecordActivity.this.patientEntities.get(OneViewRecordActivity.this.patientEntities.size() - 1).setSqlLiteID(sqlLiteVisitID);
                        oneViewAdapter.notifyItemChanged(OneViewRecordActivity.this.patientEntities.size() - 1);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, local or remote, ends with an empty result, and onPostExecute still
                // runs.
                new ExceptionHandler(OneViewRecordActivity.this).caughtException(e);
                str = "";
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only one hidden section is turned back on per save: Rx first, then ANC on the next
            // save, each with a full reload.
            setRegistration();
            if (!isRxDisplayed) {
                isRxDisplayed = true;
                fetchAllRecords();
            } else if (!isAncDisplayed) {
                isAncDisplayed = true;
                fetchAllRecords();
            }

            enableScrollFlag();
        }
    }


    /**
     * Fetches chat messages for the patient and stores new ones locally, then triggers the other
     * syncs. params[0] is the URL, params[1] "to", params[2] "from" and params[3] the stanza id to
     * load from.
     */
    private class GetMessagesFromServer extends AsyncTask<String, Void, String> {

        String result = "";
        ProgressDialog pd;
        String receiver = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(OneViewRecordActivity.this, R.style.AppCompatAlertDialogStyle);
            pd.setMessage(getString(R.string.fetch_messages_label));
            pd.getWindow().setGravity(Gravity.CENTER);
            // The dialog cannot be dismissed by the user. It closes only at the end of
            // onPostExecute.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Gson gson = new Gson();
            JSONObject requestBody = new JSONObject();
            try {
                receiver = params[2];
                requestBody.accumulate("requestSource", "ESHARApp");
                requestBody.accumulate("torvovelId", torvovelId);
                requestBody.accumulate("patientId", patientId);
                requestBody.accumulate("to", params[1]);
                requestBody.accumulate("from", params[2]);
                requestBody.accumulate("stanzaId", params[3]);
                requestBody.accumulate("msgCount", ConstantDef.limitToLoadChatMessagesFromServer);
                requestBody.accumulate("domain", GlobalConfig.CHAT_SERVER_SHORT);
                // On a JSON error the result stays empty and no messages are stored, but the
                // follow-up syncs still run.
                result = Helper.createHTTPConnection(params[0], requestBody.toString());

                Helper.println("GetMessagesFromServer data===" + requestBody.toString());
                Helper.println("GetMessagesFromServer URL===" + params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            setRegistration();
            try {
                if (result != null && result.length() > 0) {
                    Helper.println("GetMessagesFromServer===" + result);
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray chatList = jsonObject.getJSONArray("chatList");
                    if (chatList.length() > 0) {
                        for (int i = 0; i < chatList.length(); i++) {
                            final JSONObject message = chatList.getJSONObject(i);
                            ChatMessages messages = gson.fromJson(message.toString(), ChatMessages.class);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The UTC millis give the default time. When the text date is present
                            // it replaces them, and if it fails to parse the UTC-based value is
                            // kept.
                            Date parsedDate = new Date(messages.getReceivedDateTimeUTC());
                            try {
                                if (TextUtils.isEmpty(messages.getReceivedDateTime())) {
                                    messages.setReceivedDateTime(sdf.format(parsedDate));
                                } else {
                                    parsedDate = sdf.parse(messages.getReceivedDateTime());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String thumbnailImage = "";
                            String imageId = "";
                            String stanza_id = "";
                            if (!TextUtils.isEmpty(messages.getStanzaId())) {
                                stanza_id = messages.getStanzaId();
                            }
                            String textMsg = messages.getMessgageText();
                            String chattext = "";
                            String selfGenerated_stanza_id = "";
                            String messageType = "Text";
                            // A text containing ":#@#:" is read in the delimited format, where
                            // part 2 is the sender and part 3 the text. Such a message needs at
                            // least four parts. With fewer, the outer catch stops handling the
                            // remaining messages.
                            String[] array = textMsg.split(":#@#:");
                            if (array.length > 1) {
                                messageType = "";
                                String senderName = array[2];
                                chattext = Html.fromHtml(array[3]).toString();
                            } else {
                                JsonObject msgJson = messages.getMessgageJson();
                                JSONObject newValue = new JSONObject(gson.toJson(msgJson));
                                String torvovelIdForChat = newValue.getString("torvovelIdForChat");
                                selfGenerated_stanza_id = newValue.getString("selfGeneratedStanzaId");
                                int index = Integer.parseInt(newValue.getString("isFromServer"));
                                // Messages whose isFromServer index is listed in noShowAlertIndex
                                // are skipped entirely.
                                if (Arrays.asList(ConstantDef.noShowAlertIndex).contains(index)) {
                                    continue;
                                }
                                String senderName = Helper.setMessageType(newValue.getString("isFromServer"));
                                chattext = Html.fromHtml(newValue.getString("chattext")).toString();
                                // Without a server stanza id, the self-generated one is used for
                                // the duplicate check and storage.
                                if (stanza_id.equals("")) {
                                    stanza_id = newValue.getString("selfGeneratedStanzaId");
                                }

                                if (newValue.has("message_type")) {
                                    messageType = newValue.getString("message_type");
                                } else {
                                    messageType = "Text";
                                }
                                // Image and pdf messages become thumbnail entries carrying their
                                // image id. Any other type is replaced by the sender label from
                                // setMessageType.
                                if (messageType.equals("Image")) {
                                    messageType = "thumbnailImage";
                                    thumbnailImage = "thumbnailImage";
                                    imageId = newValue.getString("message_type_image_id");
                                } else if (messageType.equals("pdf")) {
                                    messageType = "thumbnailPDF";
                                    thumbnailImage = "thumbnailPDF";
                                    imageId = newValue.getString("message_type_image_id");
                                } else {
                                    messageType = senderName;
                                }
                            }

                            // A message is stored only if neither its self-generated stanza id nor
                            // its stanza id is already in the database, so reloading the same chat
                            // adds no duplicates.
                            if (ChatMessages.isSelfGeneratedStanzaIdExist(selfGenerated_stanza_id, dbHelper.getReadableDatabase()) <= 0 && !dbHelper.checkForStanzaId(stanza_id)) {
                                // Messages whose sender id equals the logged-in username are
                                // stored as sent by this user, with a display-formatted time. All
                                // others are stored as received, with status notDownloadedStatus.
                                if (GlobalConfig.loggedInPersonUsername != null && messages.getMessageSenderReceiverUserId() != null &&
                                        GlobalConfig.loggedInPersonUsername.equals(messages.getMessageSenderReceiverUserId())) {

                                    String receivedDateTime = getDispalyTime(messages.getReceivedDateTime());
                                    ChatMessages chatMessages = new ChatMessages(messageType, chattext, "", String.valueOf(torvovelId),
                                            ptMobAppointmentVO.getApptDocId(), 0, 1, 0,
                                            receivedDateTime, null, 2,
                                            stanza_id, thumbnailImage, "", imageId);
                                    chatMessages.setDateCreated(Helper.convertStringToTimestamp(messages.getReceivedDateTime()));
                                    chatMessages.setServerReceivedDateTime(receivedDateTime);
                                    chatMessages.setReceiverReceivedDateTime(receivedDateTime);
                                    chatMessages.setMessage_date_time_utc(parsedDate.getTime());
                                    chatMessages.setSelfGeneratedStanzaId(selfGenerated_stanza_id);
                                    ChatMessages.addChatsinDBViaURI(chatMessages, patientId, getContentResolver());
                                } else {

                                    // "hh" is a 12-hour field with no AM/PM marker, so 14:05:00 is
                                    // stored as 02:05:00.
                                    String pdate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(parsedDate);

                                    ChatMessages chatMessages = new ChatMessages(messageType, chattext, "",
                                            messages.getMessageSenderReceiverUserId(), ptMobAppointmentVO.getApptDocId(), 1, 1,
                                            0, null, pdate,
                                            ChatMessages.notDownloadedStatus, stanza_id, thumbnailImage, "", imageId);
                                    Helper.println("GetMessagesFromServer DATE SENT===" + messages.getReceivedDateTime().substring(0, messages.getReceivedDateTime().length() - 2));
                                    Helper.println("GetMessagesFromServer ORIGINAL DATE SENT===" + messages.getReceivedDateTime());
                                    chatMessages.setDateCreated(Helper.convertStringToTimestamp(messages.getReceivedDateTime()));
                                    chatMessages.setMessage_date_time_utc(parsedDate.getTime());
                                    chatMessages.setSelfGeneratedStanzaId(selfGenerated_stanza_id);

                                    ChatMessages.addChatsinDBViaURI(chatMessages, patientId, getContentResolver());
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Visits, appointments and multimedia are synced only when the local table holds no
            // rows for this patient. Lab refresh and the record reload run every time.
            if (!PtVisit.isVisitExist(patientId, dbHelper.getReadableDatabase())) {
                onRefreshStarted1();
            }
            if (Appointment.isApptTableEmpty(patientId, dbHelper.getReadableDatabase()) == 0) {
                syncAppointmentData();
            }

            if (!MultiMediaVO.isDataExist(patientId, dbHelper.getReadableDatabase())) {
                syncMultimediaImage();
            }

            onLabRefresh();
            fetchAllRecords();
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }

        /**
         * Turns "yyyy-MM-dd HH:mm:ss" text into "dd.MMM.yy HH:mm". Unparseable input returns an
         * empty string.
         */
        private String getDispalyTime(String spTime) {
            SimpleDateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat desiredDisplay = new SimpleDateFormat("dd.MMM.yy HH:mm");
            String readableDisplay = "";
            try {
                Date nowTime = desiredFormat.parse(spTime);
                readableDisplay = desiredDisplay.format(nowTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return readableDisplay;
        }
    }
}
