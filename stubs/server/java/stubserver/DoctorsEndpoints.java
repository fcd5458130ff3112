package stubserver;

import static stubserver.OnboardingEndpoints.id;
import static stubserver.OnboardingEndpoints.num;
import static stubserver.OnboardingEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's doctor side: the doctor directory (a small data file,
 * stubs/server/data/doctors.json, as the clinics entered it; override with -Dstubserver.doctors)
 * and the doctors a patient is linked with.
 *
 * Tables: doctorsOfPatient (key patient id: {"doctors": [doctor records as getDoctorListForPatient
 * answers them]}), healthCamps (key eCampId: a camp as eCampList answers it).
 */
public final class DoctorsEndpoints {

    private DoctorsEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/mapDoctorPatientInChatBuddyList", DoctorsEndpoints::mapDoctorPatient);
        r.add("PatientRadarWebService/getEarlierChatMsgs", DoctorsEndpoints::earlierChatMessages);
        r.add("PatientRadarWebService/insertDoctorsHiddenByPatient", DoctorsEndpoints::doctorsHiddenByPatient);
        for (String search : new String[]{"searchAppointmentDoctorFromES", "searchRadarDoctorsFromES",
                "searchReferralDoctorfromES", "doctorRadarActivationSearch"}) {
            r.add("elasticSearchWebService/" + search, DoctorsEndpoints::searchDoctors);
        }
        r.add("PatientWebService/getspecialityList", DoctorsEndpoints::specialities);
        r.add("PatientRadarWebService/getCityLocationLangaugeFee", DoctorsEndpoints::searchFilters);
        r.add("PatientRadarWebService/sendHelpRequestToETMO", DoctorsEndpoints::helpRequest);
    }

    // ---- the directory ----

    /** Every doctor of the directory file, in file order. */
    public static List<JsonObject> directory() {
        String file = System.getProperty("stubserver.doctors", "stubs/server/data/doctors.json");
        List<JsonObject> out = new ArrayList<>();
        try {
            String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            System.out.println("stubserver: no doctor directory at " + file);
        }
        return out;
    }

    /** The directory's doctor with this id, or null. */
    public static JsonObject doctor(String doctorId) {
        for (JsonObject d : directory()) {
            if (id(d, "doctorId").equals(doctorId)) {
                return d;
            }
        }
        return null;
    }

    // ---- calls a test makes as a doctor's clinic would ----

    /** The doctor's clinic puts the patient on the doctor's list (as its front office would). */
    public static void clinicAddsPatient(int patientId, int doctorId) {
        link(String.valueOf(patientId), String.valueOf(doctorId));
    }

    /**
     * The doctor writes to a patient from the doctor's app (chat user names: the doctor's id, the
     * patient's torvovel id); the text is kept in the layout the apps send ("name:#@#:id:#@#:id:#@#:text")
     * and pushed to the patient's registered device.
     */
    public static void doctorWrites(int doctorId, String patientChatUser, String text) {
        JsonObject d = doctor(String.valueOf(doctorId));
        JsonObject m = new JsonObject();
        long seq = Store.next("chatMessage", 0);
        m.addProperty("seq", seq);
        m.addProperty("stanzaId", "srv" + seq);
        m.addProperty("from", String.valueOf(doctorId));
        m.addProperty("to", patientChatUser);
        m.addProperty("messageSenderReceiverUserId", String.valueOf(doctorId));
        m.addProperty("messgageText", str(d, "doctorName") + ":#@#:" + doctorId + ":#@#:" + doctorId + ":#@#:" + text);
        m.addProperty("receivedDateTime", new java.sql.Timestamp(System.currentTimeMillis()).toString());
        Store.put("chatMessages", m.get("stanzaId").getAsString(), m);
        // the server pushes it to the patient's registered device as a chat alert ("fcm")
        for (JsonObject p : Store.all("patients")) {
            JsonObject device = id(p, "torvovelID").equals(patientChatUser) ? Store.get("device_registrations", id(p, "patientID")) : null;
            if (device != null) {
                JsonObject fcm = new JsonObject();
                fcm.add("selfGeneratedStanzaId", m.get("stanzaId"));
                fcm.add("stanzaId", m.get("stanzaId"));
                fcm.addProperty("patientId", Long.parseLong(id(p, "patientID")));
                fcm.addProperty("referred_to_doctor_id", 0);
                fcm.addProperty("doctorId", doctorId);
                fcm.addProperty("torvovelIdForChat", patientChatUser);
                fcm.addProperty("senderName", str(d, "doctorName"));
                fcm.addProperty("chattext", text);
                com.google.firebase.messaging.FirebaseMessagingService.send(str(device, "registrationID"),
                        java.util.Map.of("fcm", fcm.toString()));
            }
        }
    }

    /**
     * A clinic holds a health camp where these directory doctors see patients at their fee: kept
     * in the table healthCamps (key eCampId) as getspecialityList answers it (eCampName,
     * eCampShortName, minFee/maxFee, waitTime, specialityList[] with each doctor's speciality).
     */
    public static void clinicHoldsCamp(int campId, String name, String shortName, int... doctorIds) {
        JsonObject camp = new JsonObject();
        JsonArray list = new JsonArray();
        long min = Long.MAX_VALUE, max = 0;
        for (int doctorId : doctorIds) {
            JsonObject d = doctor(String.valueOf(doctorId));
            JsonObject sp = new JsonObject();
            sp.addProperty("specialtyId", d.get("specialityId").getAsInt());
            sp.addProperty("specialtyName", str(d, "specialityName"));
            sp.addProperty("drSpecialist", str(d, "specialityNameToDisplay"));
            sp.addProperty("doctorId", doctorId);
            sp.addProperty("clinicId", d.get("clinicId").getAsInt());
            sp.addProperty("clinicName", str(d, "clinicName"));
            sp.addProperty("orgId", d.get("clinicOrgId").getAsInt());
            sp.addProperty("fee", str(d, "fee"));
            sp.addProperty("campDoctorsName", str(d, "doctorName"));
            list.add(sp);
            min = Math.min(min, num(d, "fee"));
            max = Math.max(max, num(d, "fee"));
        }
        camp.addProperty("eCampId", String.valueOf(campId));
        camp.addProperty("eCampName", name);
        camp.addProperty("eCampShortName", shortName);
        camp.addProperty("minFee", String.valueOf(min));
        camp.addProperty("maxFee", String.valueOf(max));
        camp.addProperty("waitTime", "15 min");
        camp.add("specialityList", list);
        Store.put("healthCamps", String.valueOf(campId), camp);
    }

    /** The doctors linked with a patient (the stored records), oldest link first. */
    public static List<JsonObject> doctorsOf(String patientId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject links = Store.get("doctorsOfPatient", patientId);
        if (links != null) {
            for (JsonElement e : links.getAsJsonArray("doctors")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /**
     * Links a directory doctor with a patient; returns the link record (the server's id of the
     * link is patientOnRadarId), or null when the directory has no such doctor.
     */
    static JsonObject link(String patientId, String doctorId) {
        JsonObject links = Store.get("doctorsOfPatient", patientId);
        if (links == null) {
            links = new JsonObject();
            links.add("doctors", new JsonArray());
        }
        JsonArray doctors = links.getAsJsonArray("doctors");
        for (JsonElement e : doctors) {
            if (id(e.getAsJsonObject(), "doctorId").equals(doctorId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject d = doctor(doctorId);
        if (d == null) {
            return null;
        }
        JsonObject rec = d.deepCopy();
        rec.addProperty("patientId", Long.parseLong(patientId));
        rec.addProperty("patientOnRadarId", Store.next("patientOnRadarId", 5000));
        rec.addProperty("radarStatus", 1);
        rec.addProperty("paymentDone", 0);
        rec.addProperty("hideDoctorStatus", "0");
        rec.addProperty("radarRequestedDateTime", System.currentTimeMillis());
        doctors.add(rec);
        Store.put("doctorsOfPatient", patientId, links);
        return rec;
    }

    /** Keeps the radar service a patient asked for on the link (service name, price, tariff); paymentDone stays 0. */
    private static void serviceRequest(String patientId, String doctorId, JsonObject m) {
        JsonObject links = Store.get("doctorsOfPatient", patientId);
        for (JsonElement e : links.getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (id(d, "doctorId").equals(doctorId)) {
                d.addProperty("requestedService", str(m, "service_name"));
                d.addProperty("requestedServicePrice", str(m, "service_price"));
                d.addProperty("requestedServiceTariffId", id(m, "eb_service_tariff_id"));
            }
        }
        Store.put("doctorsOfPatient", patientId, links);
    }

    // ---- the app's calls ----

    /**
     * The directory search (the app's elasticSearchWebService calls): the doctors whose name,
     * clinic, organisation, speciality or place contain the search text (physioSearchString, or
     * serahcDoctorByClinicName; no text: the patient's city, ptCityName), narrowed by the filters
     * sent (orgID, speciality, city, gender, language, startFee/endFee), as hits.hits[]._source.
     */
    private static Object searchDoctors(StubServer.Request req) {
        JsonObject in = req.json();
        String text = str(in, "physioSearchString").trim().toLowerCase();
        if (text.isEmpty()) {
            text = str(in, "serahcDoctorByClinicName").trim().toLowerCase();
        }
        String city = str(in, "ptCityName").trim().toLowerCase();
        JsonArray hits = new JsonArray();
        for (JsonObject d : directory()) {
            String all = (str(d, "doctorName") + " " + str(d, "clinicName") + " " + str(d, "clinicOrgName") + " "
                    + str(d, "specialityName") + " " + str(d, "specialityNameToDisplay") + " " + str(d, "doctorCity")
                    + " " + str(d, "clinicLocation")).toLowerCase();
            boolean match = !text.isEmpty() ? all.contains(text) : !city.isEmpty() && str(d, "doctorCity").toLowerCase().equals(city);
            match &= OnboardingEndpoints.num(in, "orgID") <= 0 || id(in, "orgID").equals(id(d, "clinicOrgId"));
            match &= filter(in, "speciality", str(d, "specialityName")) && filter(in, "city", str(d, "doctorCity"))
                    && filter(in, "gender", str(d, "gender")) && filter(in, "location", str(d, "clinicLocation"));
            match &= str(in, "language").trim().isEmpty() || str(d, "languages").toLowerCase().contains(str(in, "language").trim().toLowerCase());
            long fee = OnboardingEndpoints.num(d, "fee");
            match &= OnboardingEndpoints.num(in, "endFee") <= 0
                    || (fee >= OnboardingEndpoints.num(in, "startFee") && fee <= OnboardingEndpoints.num(in, "endFee"));
            if (match) {
                JsonObject hit = new JsonObject();
                hit.addProperty("_id", id(d, "doctorId"));
                hit.add("_source", source(d));
                hits.add(hit);
            }
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("total", hits.size());
        inner.add("hits", hits);
        JsonObject out = new JsonObject();
        out.add("hits", inner);
        return out;
    }

    /**
     * A patient's help request to the tele-medical officers (helpType, message, patient_id, ...):
     * kept in the table helpRequests (key: its number); the answer names the request's number.
     */
    private static Object helpRequest(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        if (str(in, "helpType").trim().isEmpty() && str(in, "message").trim().isEmpty()) {
            return out;
        }
        long number = Store.next("helpRequest", 100);
        in.addProperty("requestNumber", number);
        Store.put("helpRequests", String.valueOf(number), in);
        out.addProperty("message", "Your help request no. " + number + " has been sent to the tele-medical officer.");
        return out;
    }

    /** An empty or "All"/"Select" filter lets every doctor through; otherwise the value must match. */
    private static boolean filter(JsonObject in, String key, String value) {
        String f = str(in, key).trim();
        return f.isEmpty() || f.equalsIgnoreCase("all") || f.toLowerCase().startsWith("select") || f.equalsIgnoreCase(value);
    }

    /** A directory doctor in the search index's field names. */
    static JsonObject source(JsonObject d) {
        JsonObject s = new JsonObject();
        s.addProperty("did", d.get("doctorId").getAsInt());
        s.addProperty("cid", d.get("clinicId").getAsInt());
        s.addProperty("orgId", d.get("clinicOrgId").getAsInt());
        s.addProperty("Dr", str(d, "doctorName"));
        s.addProperty("specialty_name", str(d, "specialityName"));
        s.addProperty("dr_specialist", str(d, "specialityNameToDisplay"));
        s.addProperty("doctorSpeciality", d.get("specialityId").getAsInt());
        s.addProperty("Degree", str(d, "doctorDegree"));
        s.addProperty("Clinic", str(d, "clinicName"));
        s.addProperty("name", str(d, "clinicOrgName"));
        s.addProperty("orgDisplayName", str(d, "clinicOrgName"));
        s.addProperty("clinicDisplayName", str(d, "clinicName"));
        s.addProperty("address", str(d, "doctorAddress"));
        s.addProperty("clinicLocation", str(d, "clinicLocation"));
        s.addProperty("city_name", str(d, "doctorCity"));
        s.addProperty("state_name", str(d, "doctorState"));
        s.addProperty("country_name", str(d, "doctorCountry"));
        s.addProperty("cell_phone", str(d, "mobileNo"));
        s.addProperty("email", str(d, "emailID"));
        s.addProperty("gender", str(d, "gender"));
        s.addProperty("language", str(d, "languages"));
        s.addProperty("doctorfees", d.get("fee").getAsInt());
        s.addProperty("fees", str(d, "fee"));
        s.addProperty("remoteConsultationFlag", d.get("remoteConsultationFlag").getAsInt());
        s.addProperty("inPersonAppointment", d.get("inPersonAppointment").getAsInt());
        s.addProperty("remoteConsultationPayment", d.get("remoteConsultationPayment").getAsInt());
        s.addProperty("askForTriaging", d.get("askForTriaging").getAsInt());
        s.addProperty("allowRadarActivation", 1);
        s.addProperty("allowToAcceptReferral", 1);
        s.addProperty("aboutNotes", "");
        s.addProperty("area_of_special_interest", "");
        s.addProperty("medicalRegistrationNumber", "");
        s.addProperty("latitude", d.get("latitude").getAsDouble());
        s.addProperty("longitude", d.get("longitude").getAsDouble());
        // the doctor's HealthRADAR service (ids as the fee answer gives them), read by the radar doctor search
        s.addProperty("service_id", 2);
        s.addProperty("eb_service_tarrif_id", d.get("doctorId").getAsInt() * 10 + 2);
        s.addProperty("service_name", "HealthRADAR");
        s.addProperty("price", d.get("radarFee").getAsDouble());
        s.addProperty("currency", "INR");
        s.addProperty("duration", d.get("radarDuration").getAsDouble());
        s.addProperty("duration_mode", str(d, "radarDurationMode"));
        return s;
    }

    /**
     * The specialities of the directory's doctors (specialityList[]: specialtyId, specialtyName,
     * drSpecialist) and the health camps clinics hold (eCampList[], see clinicHoldsCamp).
     */
    private static Object specialities(StubServer.Request req) {
        JsonArray list = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject d : directory()) {
            if (seen.add(str(d, "specialityName"))) {
                JsonObject sp = new JsonObject();
                sp.addProperty("specialtyId", d.get("specialityId").getAsInt());
                sp.addProperty("specialtyName", str(d, "specialityName"));
                sp.addProperty("drSpecialist", str(d, "specialityNameToDisplay"));
                list.add(sp);
            }
        }
        JsonObject out = new JsonObject();
        out.add("specialityList", list);
        JsonArray camps = new JsonArray();
        for (JsonObject c : Store.all("healthCamps")) {
            camps.add(c);
        }
        out.add("eCampList", camps);
        return out;
    }

    /** The search filters the directory offers: its cities with their locations, fee ranges of 500, languages. */
    private static Object searchFilters(StubServer.Request req) {
        java.util.Map<String, JsonArray> cities = new java.util.LinkedHashMap<>();
        java.util.Set<String> languages = new java.util.LinkedHashSet<>();
        long maxFee = 0;
        int locationId = 0;
        for (JsonObject d : directory()) {
            JsonArray locations = cities.computeIfAbsent(str(d, "doctorCity"), c -> new JsonArray());
            JsonObject loc = new JsonObject();
            loc.addProperty("id", ++locationId);
            loc.addProperty("locationName", str(d, "clinicLocation"));
            locations.add(loc);
            for (String l : str(d, "languages").split(",")) {
                languages.add(l.trim());
            }
            maxFee = Math.max(maxFee, OnboardingEndpoints.num(d, "fee"));
        }
        JsonArray cityList = new JsonArray();
        int cityId = 0;
        for (java.util.Map.Entry<String, JsonArray> c : cities.entrySet()) {
            JsonObject city = new JsonObject();
            city.addProperty("id", ++cityId);
            city.addProperty("cityName", c.getKey());
            city.add("locationList", c.getValue());
            cityList.add(city);
        }
        JsonArray fees = new JsonArray();
        for (long start = 0; start < maxFee; start += 500) {
            JsonObject f = new JsonObject();
            f.addProperty("startFee", start == 0 ? 0 : start + 1);
            f.addProperty("endFee", start + 500);
            fees.add(f);
        }
        JsonArray langs = new JsonArray();
        for (String l : languages) {
            JsonObject o = new JsonObject();
            o.addProperty("languageName", l);
            langs.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("city_list", cityList);
        out.add("fee_range_list", fees);
        out.add("language_list", langs);
        return out;
    }

    /** Doctors the patient hid or restored: drPtArray[] {patientId, doctorId, hidestatus}; answers true. */
    private static Object doctorsHiddenByPatient(StubServer.Request req) {
        JsonObject in = req.json();
        if (!in.has("drPtArray") || !in.get("drPtArray").isJsonArray()) {
            return "false";
        }
        for (JsonElement e : in.getAsJsonArray("drPtArray")) {
            JsonObject h = e.getAsJsonObject();
            String patientId = id(h, "patientId");
            JsonObject links = Store.get("doctorsOfPatient", patientId);
            if (links == null) {
                continue;
            }
            for (JsonElement d : links.getAsJsonArray("doctors")) {
                if (id(d.getAsJsonObject(), "doctorId").equals(id(h, "doctorId"))) {
                    d.getAsJsonObject().addProperty("hideDoctorStatus", id(h, "hidestatus"));
                }
            }
            Store.put("doctorsOfPatient", patientId, links);
        }
        return "true";
    }

    /**
     * Older messages between two chat users ("to", "from", either direction): the msgCount newest
     * before the message stanzaId (all when stanzaId is empty or unknown), oldest first, as chatList[].
     */
    private static Object earlierChatMessages(StubServer.Request req) {
        JsonObject in = req.json();
        String a = str(in, "to");
        String b = str(in, "from");
        JsonObject anchor = Store.get("chatMessages", str(in, "stanzaId"));
        long before = anchor == null ? Long.MAX_VALUE : anchor.get("seq").getAsLong();
        List<JsonObject> between = new ArrayList<>();
        for (JsonObject m : Store.all("chatMessages")) {
            boolean pair = (str(m, "to").equals(a) && str(m, "from").equals(b)) || (str(m, "to").equals(b) && str(m, "from").equals(a));
            if (pair && m.get("seq").getAsLong() < before) {
                between.add(m);
            }
        }
        between.sort((x, y) -> Long.compare(x.get("seq").getAsLong(), y.get("seq").getAsLong()));
        long count = OnboardingEndpoints.num(in, "msgCount");
        int from = count > 0 ? (int) Math.max(0, between.size() - count) : 0;
        JsonArray list = new JsonArray();
        for (JsonObject m : between.subList(from, between.size())) {
            list.add(m);
        }
        JsonObject out = new JsonObject();
        out.add("chatList", list);
        return out;
    }

    /**
     * The app adds doctors to the patient's list: mapOfflineRadarPatients[] {patientId, doctorId,
     * clinicId, ...}. Answers success 1 and the server id of the (last) link; success 0 when a
     * doctor is not in the directory or already on the patient's list. A radar service request
     * (evm_service_id set) is kept on the link, unpaid, and answers success 0 with the link's id.
     */
    private static Object mapDoctorPatient(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        int success = 0;
        long linkId = 0;
        if (in.has("mapOfflineRadarPatients") && in.get("mapOfflineRadarPatients").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("mapOfflineRadarPatients")) {
                JsonObject m = e.getAsJsonObject();
                boolean linked = false;
                for (JsonObject d : doctorsOf(id(m, "patientId"))) {
                    linked |= id(d, "doctorId").equals(id(m, "doctorId"));
                }
                JsonObject rec = link(id(m, "patientId"), id(m, "doctorId"));
                if (rec != null && num(m, "evm_service_id") > 0) {
                    // a radar service asked for (radar payment screen): kept on the link, unpaid;
                    // such a request answers success 0 with the link's id
                    serviceRequest(id(m, "patientId"), id(m, "doctorId"), m);
                    success = 0;
                    linkId = rec.get("patientOnRadarId").getAsLong();
                    continue;
                }
                if (rec == null || linked) {
                    success = 0;
                    break;
                }
                success = 1;
                linkId = rec.get("patientOnRadarId").getAsLong();
            }
        }
        out.addProperty("success", success);
        out.addProperty("id", linkId);
        return out;
    }
}
