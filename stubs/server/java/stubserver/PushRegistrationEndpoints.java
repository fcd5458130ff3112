package stubserver;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's push registration (firebase.RegisterId, called after
 * login and registration):
 * <ul>
 * <li>POST /RestEasy/PatientWebService/SaveGCMRegistartionID: the device's push token with the
 * signed-in user's id and the device's details. Kept in table "device_registrations" under the user's
 * id (a later registration of the same user replaces it); the answer is success 1 with the token.</li>
 * </ul>
 */
public final class PushRegistrationEndpoints {

    private PushRegistrationEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/SaveGCMRegistartionID", PushRegistrationEndpoints::saveRegistration);
    }

    private static Object saveRegistration(StubServer.Request req) {
        JsonObject body = req.json();
        JsonObject out = new JsonObject();
        if (!body.has("doctorID") || !body.has("registrationID")) {
            out.addProperty("success", 0);
            return out;
        }
        Store.put("device_registrations", body.get("doctorID").getAsString(), body);
        out.addProperty("success", 1);
        out.add("registrationID", body.get("registrationID"));
        return out;
    }
}
