package stubserver;

import static stubserver.OnboardingEndpoints.id;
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
 * Stand-in for the server's doctor side (part P5): the doctor directory (a small data file,
 * stubs/server/data/doctors.json, as the clinics entered it; override with -Dstubserver.doctors)
 * and the doctors a patient is linked with.
 *
 * Tables: doctorsOfPatient (key patient id: {"doctors": [doctor records as getDoctorListForPatient
 * answers them]}).
 */
public final class DoctorsEndpoints {

    private DoctorsEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/mapDoctorPatientInChatBuddyList", DoctorsEndpoints::mapDoctorPatient);
        r.add("PatientRadarWebService/getEarlierChatMsgs", DoctorsEndpoints::earlierChatMessages);
        r.add("PatientRadarWebService/insertDoctorsHiddenByPatient", DoctorsEndpoints::doctorsHiddenByPatient);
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
     * patient's torvovel id); the text is kept in the layout the apps send ("name:#@#:id:#@#:id:#@#:text").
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

    // ---- the app's calls ----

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
     * doctor is not in the directory.
     */
    private static Object mapDoctorPatient(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        int success = 0;
        long linkId = 0;
        if (in.has("mapOfflineRadarPatients") && in.get("mapOfflineRadarPatients").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("mapOfflineRadarPatients")) {
                JsonObject m = e.getAsJsonObject();
                JsonObject rec = link(id(m, "patientId"), id(m, "doctorId"));
                if (rec == null) {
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
