package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the server calls of the app's background work (part P10: the sync adapter's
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
 * <li>HealthRADAR subscription of a doctor the patient is linked with (the link records of
 * {@link DoctorsEndpoints}, which carry paymentDone / paymentDate): PatientWebService/getRadarFeeForDoctor
 * {doctorID, patient_id} answers paymentdoneFlag, payment_date and, while unpaid, the doctor's fee
 * option from the directory (radarFee, radarDuration, radarDurationMode) as radrafeeresult[];
 * PatientWebService/saveRadarPayment keeps the patient's subscription request (table
 * "radarPayments", unpaid) and answers dataSaved; PatientWebService/getPaymentStatusforPatient
 * {patient_id, doctor_id} answers paymentdoneFlag / payment_date. Nothing is paid until the test,
 * as the payment gateway, calls {@link #gatewayConfirmsRadarPayment}.</li>
 * <li>PatientWebService/getspecialityList: the specialities of the doctor directory
 * ({@link DoctorsEndpoints#directory()}), each once, as specialityList[].</li>
 * </ul>
 */
public final class SyncEndpoints {

    private SyncEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/fetchUpdatedPatientProfileDetails", SyncEndpoints::updatedProfile);
        r.add("PatientWebService/getPatientVitalsThroughWebService", SyncEndpoints::vitals);
        r.add("openTokWebService/zoomPatientNotificationStatus", SyncEndpoints::callNotified);
        // doctors' and payments' calls (part P5's): served here only while no other part serves them
        addIfAbsent(r, "PatientWebService/getRadarFeeForDoctor", SyncEndpoints::radarFee);
        addIfAbsent(r, "PatientWebService/getspecialityList", SyncEndpoints::specialities);
        addIfAbsent(r, "PatientWebService/saveRadarPayment", SyncEndpoints::saveRadarPayment);
        addIfAbsent(r, "PatientWebService/getPaymentStatusforPatient", SyncEndpoints::paymentStatus);
    }

    private static void addIfAbsent(StubServer.Routes r, String path, StubServer.Endpoint endpoint) {
        if (r.find("/RestEasy/" + path) == null) {
            r.add(path, endpoint);
        }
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

    /** The payment gateway confirms the patient's HealthRADAR payment to the doctor. */
    public static void gatewayConfirmsRadarPayment(int patientId, int doctorId) {
        JsonObject links = Store.get("doctorsOfPatient", String.valueOf(patientId));
        for (JsonElement e : links.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (OnboardingEndpoints.id(d, "doctorId").equals(String.valueOf(doctorId))) {
                d.addProperty("paymentDone", 1);
                d.addProperty("paymentDate", System.currentTimeMillis());
            }
        }
        Store.put("doctorsOfPatient", String.valueOf(patientId), links);
    }

    // ---- endpoints ----

    /** The link record of the patient and the doctor, or null. */
    private static JsonObject link(String patientId, String doctorId) {
        for (JsonObject d : DoctorsEndpoints.doctorsOf(patientId)) {
            if (OnboardingEndpoints.id(d, "doctorId").equals(doctorId)) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject paymentOf(JsonObject link) {
        JsonObject out = new JsonObject();
        out.addProperty("paymentdoneFlag", link == null ? 0 : OnboardingEndpoints.num(link, "paymentDone"));
        out.addProperty("payment_date", link == null ? 0 : OnboardingEndpoints.num(link, "paymentDate"));
        return out;
    }

    private static Object specialities(StubServer.Request req) {
        JsonArray list = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject d : DoctorsEndpoints.directory()) {
            String id = OnboardingEndpoints.id(d, "specialityId");
            if (!id.isEmpty() && seen.add(id)) {
                JsonObject sp = new JsonObject();
                sp.addProperty("specialtyId", Integer.parseInt(id));
                sp.addProperty("specialtyName", OnboardingEndpoints.str(d, "specialityName"));
                sp.addProperty("drSpecialist", OnboardingEndpoints.str(d, "specialityNameToDisplay"));
                list.add(sp);
            }
        }
        JsonObject out = new JsonObject();
        out.add("specialityList", list);
        return out;
    }

    private static Object radarFee(StubServer.Request req) {
        JsonObject in = req.json();
        String doctorId = OnboardingEndpoints.id(in, "doctorID");
        JsonObject out = paymentOf(link(OnboardingEndpoints.id(in, "patient_id"), doctorId));
        JsonArray fees = new JsonArray();
        JsonObject doctor = DoctorsEndpoints.doctor(doctorId);
        if (out.get("paymentdoneFlag").getAsInt() == 0 && doctor != null && doctor.has("radarFee")) {
            JsonObject fee = new JsonObject();
            fee.addProperty("service_name", "HealthRADAR");
            fee.addProperty("evm_service_id", 1);
            fee.addProperty("eb_service_tariff_id", doctor.get("doctorId").getAsInt());
            fee.addProperty("currency", "India".equals(OnboardingEndpoints.str(doctor, "doctorCountry")) ? "INR" : "USD");
            fee.addProperty("radarServicePriceToDisplay", OnboardingEndpoints.str(doctor, "radarFee"));
            fee.addProperty("radarServiceDurationToDisplay", OnboardingEndpoints.str(doctor, "radarDuration"));
            fee.addProperty("durationMode", OnboardingEndpoints.str(doctor, "radarDurationMode"));
            fees.add(fee);
        }
        out.add("radrafeeresult", fees);
        return out;
    }

    private static Object saveRadarPayment(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        boolean known = link(OnboardingEndpoints.id(in, "patient_id"), OnboardingEndpoints.id(in, "doctor_id")) != null;
        if (known) {
            in.addProperty("status", "unpaid");
            in.addProperty("requestedAt", System.currentTimeMillis());
            Store.put("radarPayments", String.valueOf(Store.next("radarPaymentId", 0)), in);
        }
        out.addProperty("dataSaved", String.valueOf(known));
        return out;
    }

    private static Object paymentStatus(StubServer.Request req) {
        JsonObject in = req.json();
        return paymentOf(link(OnboardingEndpoints.id(in, "patient_id"), OnboardingEndpoints.id(in, "doctor_id")));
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
