package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the ECG recorder SDK's servers, https://api-staging.example/ and
 * https://api-production.example/:
 * <ul>
 * <li>POST /token (the partner token service) and POST /auth/sdkClient (the SDK's sign-in, whose
 * answer is its licence) always refuse: the answer carries no token and no licence, only the
 * error.</li>
 * <li>POST /sdk/events (the SDK's usage events) stores each event, with the device id it came
 * from, in table sdk_events.</li>
 * </ul>
 */
public final class EcgSdkEndpoints {

    private EcgSdkEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("/token", EcgSdkEndpoints::refuse);
        r.add("/auth/sdkClient", EcgSdkEndpoints::refuse);
        r.add("/sdk/events", EcgSdkEndpoints::events);
    }

    private static Object refuse(StubServer.Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("error", "unauthorized");
        out.addProperty("message", "This stand-in grants no token and no licence.");
        return out;
    }

    private static Object events(StubServer.Request req) {
        JsonObject body = req.json();
        JsonElement events = body.get("events");
        int stored = 0;
        if (events != null && events.isJsonArray()) {
            for (JsonElement event : (JsonArray) events) {
                if (event.isJsonObject()) {
                    JsonObject record = event.getAsJsonObject().deepCopy();
                    record.add("deviceId", body.get("deviceId"));
                    Store.put("sdk_events", String.valueOf(Store.next("sdk_events", 1)), record);
                    stored++;
                }
            }
        }
        return "stored " + stored;
    }
}
