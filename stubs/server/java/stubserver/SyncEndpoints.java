package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the server calls of the app's background work (the sync adapter's
 * modules, the services, push and alarms). Answers come from what the app posted before or what a
 * test put on the server as the other party (clinic, doctor) would ({@link Store}).
 * <ul>
 * <li>PatientWebService/fetchUpdatedPatientProfileDetails {patientId}: the stored profile of the
 * patient (table "patients", kept by the onboarding endpoints) as patientInfoDetails[].</li>
 * <li>PatientWebService/getPatientVitalsThroughWebService {ptid, vitals_last_sync_date_time}: the
 * vitals doctors recorded for the patient (table "vitals", key id) updated after that time, as
 * vitalsList[].</li>
 * <li>openTokWebService/zoomPatientNotificationStatus {meetingUUID}: the patient's phone was
 * reached by the call's push; kept in table "callNotifications" (key meetingUUID).</li>
 * <li>HealthRADAR activation with a health card: PatientRadarWebService/getActivationCode
 * {doctorId, patientId} answers the activation code of the card the clinic issued for the patient
 * and doctor ({@link #clinicIssuesHealthCard}), or an empty code and a message when there is none;
 * PatientRadarWebService/radarSubscriptionActivationByHealthCard {doctor_id, patient_id,
 * activation_code} activates the card when the code is the card's (status 1; the card is prepaid:
 * paymentdoneFlag 1, payment_date, and the patient's link with the doctor is marked paid,
 * paymentDone 1), else status 0 and a message. Table "healthCards" (key patient:doctor).</li>
 * </ul>
 */
public final class SyncEndpoints {

    private SyncEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/fetchUpdatedPatientProfileDetails", SyncEndpoints::updatedProfile);
        r.add("PatientWebService/getPatientVitalsThroughWebService", SyncEndpoints::vitals);
        r.add("openTokWebService/zoomPatientNotificationStatus", SyncEndpoints::callNotified);
        r.add("PatientRadarWebService/getActivationCode", SyncEndpoints::activationCode);
        r.add("PatientRadarWebService/radarSubscriptionActivationByHealthCard", SyncEndpoints::activateByHealthCard);
    }

    // ---- calls a test makes as the clinic would ----

    /** The clinic edits a field of a registered patient's profile on the server. */
    public static void editPatientProfile(long patientId, String field, String value) {
        JsonObject p = Store.get("patients", String.valueOf(patientId));
        p.addProperty(field, value);
        Store.put("patients", String.valueOf(patientId), p);
    }

    /** A doctor records a vital of a patient at a visit (the doctor's own app posts it to the server). */
    public static void doctorRecordsVital(int patientId, int doctorId, String doctorName, int visitId, int vitalId,
            String vitalName, String value, String unit) {
        long now = System.currentTimeMillis();
        JsonObject v = new JsonObject();
        v.addProperty("ptId", patientId);
        v.addProperty("doctorId", doctorId);
        v.addProperty("updatedByName", doctorName);
        v.addProperty("visitId", visitId);
        v.addProperty("invId", vitalId);
        v.addProperty("invName", vitalName);
        v.addProperty("resultValue", value);
        v.addProperty("vitalsStandardUnitValue", value);
        v.addProperty("uomName", unit);
        v.addProperty("createdOnUTC", now);
        v.addProperty("updatedUtc", now);
        Store.put("vitals", String.valueOf(Store.next("vitalId", 0)), v);
    }

    /** The doctor's clinic puts the linked patient on HealthRADAR until the given date (e.g. "12/31/2030"). */
    public static void clinicPutsPatientOnHealthRadar(int patientId, int doctorId, String endDate) {
        setOnLink(String.valueOf(patientId), String.valueOf(doctorId), "radarEndDate", new JsonPrimitive(endDate));
    }

    /** Sets a field of the patient's link with the doctor (table doctorsOfPatient). */
    static void setOnLink(String patientId, String doctorId, String field, JsonPrimitive value) {
        JsonObject links = Store.get("doctorsOfPatient", patientId);
        for (JsonElement e : links.getAsJsonArray("doctors")) {
            if (OnboardingEndpoints.id(e.getAsJsonObject(), "doctorId").equals(doctorId)) {
                e.getAsJsonObject().add(field, value);
            }
        }
        Store.put("doctorsOfPatient", patientId, links);
    }

    /** The clinic issues the patient a prepaid HealthRADAR health card for the doctor; returns its activation code. */
    public static String clinicIssuesHealthCard(int patientId, int doctorId) {
        JsonObject card = new JsonObject();
        card.addProperty("activationCode", "HC" + Store.next("healthCard", 40000));
        card.addProperty("activated", false);
        Store.put("healthCards", patientId + ":" + doctorId, card);
        return card.get("activationCode").getAsString();
    }

    // ---- endpoints ----

    private static Object activationCode(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject card = Store.get("healthCards", OnboardingEndpoints.id(in, "patientId") + ":" + OnboardingEndpoints.id(in, "doctorId"));
        JsonObject out = new JsonObject();
        out.addProperty("activationCode", card == null ? "" : card.get("activationCode").getAsString());
        out.addProperty("message", card == null ? "No health card was issued to you for this doctor. Please ask the clinic." : "");
        return out;
    }

    private static Object activateByHealthCard(StubServer.Request req) {
        JsonObject in = req.json();
        String key = OnboardingEndpoints.id(in, "patient_id") + ":" + OnboardingEndpoints.id(in, "doctor_id");
        JsonObject card = Store.get("healthCards", key);
        JsonObject out = new JsonObject();
        boolean valid = card != null && card.get("activationCode").getAsString().equals(OnboardingEndpoints.str(in, "activation_code"));
        out.addProperty("status", valid ? "1" : "0");
        out.addProperty("message", valid ? "HealthRADAR activated with your health card" : "Invalid activation code");
        if (valid) {
            card.addProperty("activated", true);
            card.addProperty("activatedAt", System.currentTimeMillis());
            Store.put("healthCards", key, card);
            setOnLink(OnboardingEndpoints.id(in, "patient_id"), OnboardingEndpoints.id(in, "doctor_id"), "paymentDone", new JsonPrimitive(1));
            out.addProperty("paymentdoneFlag", 1);
            out.addProperty("payment_date", card.get("activatedAt").getAsLong());
        }
        return out;
    }

    private static Object callNotified(StubServer.Request req) {
        JsonObject in = req.json();
        String meeting = OnboardingEndpoints.str(in, "meetingUUID");
        if (meeting.isEmpty()) {
            return null;
        }
        in.addProperty("notifiedAt", System.currentTimeMillis());
        Store.put("callNotifications", meeting, in);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }

    private static Object vitals(StubServer.Request req) {
        JsonObject in = req.json();
        String patient = OnboardingEndpoints.id(in, "ptid");
        long since = OnboardingEndpoints.num(in, "vitals_last_sync_date_time");
        JsonArray list = new JsonArray();
        for (JsonObject v : Store.all("vitals")) {
            if (OnboardingEndpoints.id(v, "ptId").equals(patient) && v.get("updatedUtc").getAsLong() > since) {
                list.add(v);
            }
        }
        JsonObject out = new JsonObject();
        out.add("vitalsList", list);
        return out;
    }

    private static Object updatedProfile(StubServer.Request req) {
        JsonObject p = Store.get("patients", OnboardingEndpoints.id(req.json(), "patientId"));
        JsonArray list = new JsonArray();
        if (p != null) {
            // the server's profile row carries its other-id fields, empty when none was given
            for (String k : new String[]{"otherIDDetails", "otherIdLabel"}) {
                if (!p.has(k) || p.get(k).isJsonNull()) {
                    p.addProperty(k, "");
                }
            }
            list.add(p);
        }
        JsonObject out = new JsonObject();
        out.add("patientInfoDetails", list);
        return out;
    }

    static JsonElement orEmpty(JsonElement e) {
        return e == null || e.isJsonNull() ? new JsonArray() : e;
    }
}
