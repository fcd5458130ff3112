package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the server side of the home screens, settings, help and support:
 * <ul>
 * <li>PatientRadarWebService/saveHelpFeedback (contact us): the message and who sent it, kept in
 * table "feedback" (key: a running number); answers success true, or false without a message.</li>
 * <li>PatientWebService/toGetSupportDetails: the support e-mail and phone the operator published
 * ({@link #publishSupportContacts}); nothing published → an empty answer.</li>
 * <li>PatientRadarWebService/getPatientMonitoringData (family home): the stored readings
 * (ptMonitoringResponse) of every patient listed in ptIDs, as getPtMonitoringBaselineDetail
 * gives them for one patient.</li>
 * </ul>
 */
public final class HomeEndpoints {

    private HomeEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/saveHelpFeedback", HomeEndpoints::saveHelpFeedback);
        r.add("PatientWebService/toGetSupportDetails", req -> {
            JsonObject support = Store.get("support", "contacts");
            return support == null ? new JsonObject() : support;
        });
        r.add("PatientRadarWebService/getPatientMonitoringData", req -> {
            JsonObject in = req.json();
            JsonArray readings = new JsonArray();
            for (String id : in.has("ptIDs") ? in.get("ptIDs").getAsString().split(",") : new String[0]) {
                JsonObject one = in.deepCopy();
                one.addProperty("patientID", id.trim());
                Object answer = r.find("/RestEasy/PatientRadarWebService/getPtMonitoringBaselineDetail").handle(
                        new StubServer.Request("POST", req.path, null, req.host, one.toString().getBytes(StandardCharsets.UTF_8)));
                if (answer instanceof JsonObject && ((JsonObject) answer).has("ptMonitoringResponse")) {
                    readings.addAll(((JsonObject) answer).getAsJsonArray("ptMonitoringResponse"));
                }
            }
            JsonObject out = new JsonObject();
            out.add("ptMonitoringResponse", readings);
            return out;
        });
    }

    // ---- calls a test makes as the server's operator would ----

    /** The support contacts the operator publishes for the app's users. */
    public static void publishSupportContacts(String email, String phone) {
        JsonObject s = new JsonObject();
        s.addProperty("torvovelSupportEmail", email);
        s.addProperty("torvovelSupportPhoneNumber", phone);
        Store.put("support", "contacts", s);
    }

    private static Object saveHelpFeedback(StubServer.Request req) {
        JsonObject body = req.json();
        JsonObject out = new JsonObject();
        boolean ok = body.has("feedback") && !body.get("feedback").getAsString().trim().isEmpty();
        if (ok) {
            Store.put("feedback", String.valueOf(Store.next("feedback", 1)), body);
        }
        out.addProperty("success", ok);
        return out;
    }
}
