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
 * </ul>
 */
public final class SyncEndpoints {

    private SyncEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/fetchUpdatedPatientProfileDetails", SyncEndpoints::updatedProfile);
    }

    // ---- calls a test makes as the clinic would ----

    /** The clinic edits a field of a registered patient's profile on the server. */
    public static void editPatientProfile(long patientId, String field, String value) {
        JsonObject p = Store.get("patients", String.valueOf(patientId));
        p.addProperty(field, value);
        Store.put("patients", String.valueOf(patientId), p);
    }

    // ---- endpoints ----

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
