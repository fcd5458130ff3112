package com.torvovel.esharapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * This service is used to map selected Doctor from Doctor List with Patient
 *
 */
public class MapDoctorWithPatientService extends IntentService {
    SessionManager session;

    /**
     * Constructor
     */
    public MapDoctorWithPatientService() {
        super("Map Doctor Service");
    }

    /* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
    @Override
    protected void onHandleIntent(Intent intent) {
        session = new SessionManager(MapDoctorWithPatientService.this);
        // "selectedDoc" is expected to hold a JSON string of a PtMobAppointmentVO.
        String selectedDoc = (String) intent.getSerializableExtra("selectedDoc");
        Bundle extras = intent.getExtras();
        int PatientID = 0, CreatedById = 0;
        String TorvovelId = "", Patient_Name = "", Created_By_Name = "";
        // Without "family_patient", the radar entry is sent with patient id 0 and an empty name
        // and user name.
        if (extras != null && intent.getExtras().containsKey("family_patient")) {

            PatientEntity pe = (PatientEntity) intent.getExtras().getSerializable("family_patient");
            PatientID = pe.getPatientID();
            Patient_Name = pe.getFirstName();
            TorvovelId = pe.getTorvovelID() + "";
            CreatedById = pe.getCreatedById();
            Created_By_Name = pe.getCreatedByName();
        }
        PtMobAppointmentVO vo = new Gson().fromJson(selectedDoc, PtMobAppointmentVO.class);
        PatientOnRadarVO vp = new PatientOnRadarVO();
        vp.setDoctorId(vo.getApptDocId());
        vp.setClinicId(vo.getApptClinicId());
        vp.setPatientId(PatientID);
        vp.setPatientName(Patient_Name);
        vp.setDoctorName(vo.getApptPhysio());
        vp.setRequestedByUserName(TorvovelId);
        vp.setRequestedDateTimeUtc(new Date().getTime());
        vp.setRadarActivationFlag(0);
        vp.setEb_service_tariff_id(0);
        vp.setEvm_service_id(0);
        // The radar entry itself always records the patient as its creator. Only the request-level
        // created_by fields below can come from the appointment.
        vp.setCreatedById(PatientID);
        vp.setCreatedByName(Patient_Name);
           /* Here, while mapping, just to make sure that we have provided correct created by Id and name, we've to check if the family member's data is available in the patientEntity or not.
             *  If the data is available, then we'll not get anything from the appointment vo else we'll have to get it from the vo.*/
        if (Created_By_Name.isEmpty() && CreatedById == 0) {
            CreatedById = vo.getCreated_by_id();
            Created_By_Name = vo.getCreated_by_name();
        }

        Gson gson = new Gson();
        JsonArray jsonArray = new JsonArray();
        JsonObject doctorRequestFromPatientApp = new JsonObject();
        jsonArray.add(gson.toJsonTree(vp));
        doctorRequestFromPatientApp.add("mapOfflineRadarPatients", jsonArray);
        doctorRequestFromPatientApp.addProperty("callFromPatientApp", 1);// 1 :- from Patient app
        doctorRequestFromPatientApp.addProperty("syncDoctorID", 0);
        doctorRequestFromPatientApp.addProperty("registrationID", "");
        doctorRequestFromPatientApp.addProperty("requestFrom", "ESHARApp");
        doctorRequestFromPatientApp.addProperty("requestSource", "ESHARApp");
        doctorRequestFromPatientApp.addProperty("activationCode", "");
        doctorRequestFromPatientApp.addProperty("prepiadCardPresent", "No");
        doctorRequestFromPatientApp.addProperty("radar_flag", 0);
        doctorRequestFromPatientApp.addProperty("created_by_id", CreatedById);
        doctorRequestFromPatientApp.addProperty("created_by_name", Created_By_Name);
        System.out.println("request :" + doctorRequestFromPatientApp.toString());
        // The response is ignored. FetchRadarDoctors is started whether or not the mapping
        // succeeded.
        Helper.createHTTPConnection("https://portal.service.example/RestEasy/PatientRadarWebService/mapDoctorPatientInChatBuddyList", doctorRequestFromPatientApp.toString());
        //when we are done with mapping. we'll require to get the doctor data from the server.. So here we are syncing the doctor data from the server.
        Intent intentService = new Intent(this, FetchRadarDoctors.class);
        intentService.putExtra("patientId", PatientID);
        startService(intentService);

    }

}
