package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the self-monitoring / HealthRADAR services:
 * <ul>
 * <li>fetchDrPtSelfMonitoring: the monitoring items a doctor assigned to a patient (put here by a
 * test's own call, {@link #assignMonitoringItem}), those changed since the sync time sent.</li>
 * <li>savePtMonitoringResponse: the readings the app uploads, kept in table "monitoring_responses";
 * the answer gives the posted readings back (their local ids), which the app marks as synced, and
 * the stored response under the local row id it was sent with.</li>
 * <li>getPtMonitoringParameterDetail / getPtMonitoringBaselineDetail: the patient's stored
 * readings, both as readings (ptMonitoringResponse) and as one self-monitoring record per upload
 * (patientMonitoringResponseList).</li>
 * <li>getConditionsToMonitor / fetchHealthRADARConditionParameter: the HealthRADAR condition list
 * and each condition's parameters, from the data file stubs/server/data/monitoring-catalogue.json.</li>
 * </ul>
 */
public final class MonitoringEndpoints {

    private MonitoringEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/fetchDrPtSelfMonitoring", MonitoringEndpoints::fetchDrPtSelfMonitoring);
        r.add("PatientRadarWebService/savePtMonitoringResponse", MonitoringEndpoints::savePtMonitoringResponse);
        r.add("PatientRadarWebService/getPtMonitoringParameterDetail", MonitoringEndpoints::monitoringDetail);
        r.add("PatientRadarWebService/getPtMonitoringBaselineDetail", MonitoringEndpoints::monitoringDetail);
        r.add("PatientWebService/getConditionsToMonitor", req -> catalogue().get("conditions"));
        r.add("PatientWebService/fetchHealthRADARConditionParameter", MonitoringEndpoints::conditionParameters);
    }

    /** What a doctor's monitoring plan puts on the server: one item (itemName, categoryName, questionId, ...) for a patient. */
    public static void assignMonitoringItem(int patientId, JsonObject item) {
        JsonObject stored = item.deepCopy();
        long id = Store.next("dr_pt_self_monitor", 100);
        stored.addProperty("patientId", patientId);
        stored.addProperty("updatedOn", System.currentTimeMillis());
        Store.put("monitoring_plans", String.valueOf(id), stored);
    }

    /** The catalogue the server keeps (conditions to monitor, their parameters, cuisines, foods). */
    static JsonObject catalogue() {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/data/monitoring-catalogue.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("monitoring-catalogue.json", e);
        }
    }

    private static Object fetchDrPtSelfMonitoring(StubServer.Request req) {
        JsonObject in = req.json();
        long patientId = number(in, "patient_id");
        long since = number(in, "last_synchronized_time_from_server");
        JsonArray items = new JsonArray();
        for (JsonObject item : Store.all("monitoring_plans")) {
            // the clinic's health-baseline questions (kept under patient 100) and its default items
            // (patient 0), where the app's baseline and default queries look for them, go to every patient
            boolean forPatient = number(item, "patientId") == patientId || number(item, "patientId") == 100
                    || number(item, "patientId") == 0;
            if (forPatient && number(item, "updatedOn") > since) {
                items.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("fetchDrPtSelfMonitoring", items);
        out.addProperty("last_synchronized_time_from_server", System.currentTimeMillis());
        return out;
    }

    /** A reading the patient uploaded from another device, kept as its upload leaves it here (a test's own call). */
    public static void uploadedElsewhere(int patientId, long serverId, long savedOn, JsonObject reading) {
        JsonArray readings = new JsonArray();
        readings.add(reading);
        JsonObject response = new JsonObject();
        response.addProperty("patientId", patientId);
        response.add("patientMonitoringParameter", readings);
        JsonObject upload = new JsonObject();
        upload.add("ptMonitoringResponse", response);
        upload.addProperty("serverId", serverId);
        upload.addProperty("patientId", patientId);
        upload.addProperty("savedOn", savedOn);
        Store.put("monitoring_responses", String.valueOf(serverId), upload);
    }

    private static Object savePtMonitoringResponse(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject response = in.has("ptMonitoringResponse") && in.get("ptMonitoringResponse").isJsonObject()
                ? in.getAsJsonObject("ptMonitoringResponse") : in;
        JsonArray readings = response.has("patientMonitoringParameter") ? response.getAsJsonArray("patientMonitoringParameter") : new JsonArray();
        long id = Store.next("monitoring_responses", 9000);
        JsonObject stored = in.deepCopy();
        stored.addProperty("serverId", id);
        stored.addProperty("patientId", response.has("patientId") ? number(response, "patientId") : firstNumber(readings, "patientId", "patient_id"));
        stored.addProperty("savedOn", System.currentTimeMillis());
        Store.put("monitoring_responses", String.valueOf(id), stored);
        // the stored response by the local row id it was sent with (ptMonitoringResponseSqliteId)
        // and its id here, which the app writes into that row as it marks it sent
        JsonObject saved = new JsonObject();
        saved.addProperty("Id", number(response, "ptMonitoringResponseSqliteId"));
        saved.addProperty("ptMonitoringResponseIndex", id);
        JsonArray savedList = new JsonArray();
        savedList.add(saved);
        JsonObject out = new JsonObject();
        out.add("ptMonitoringResponse", readings);
        out.addProperty("ptMonitoringResponseId", id);
        out.add("patientMonitoringResponseList", savedList);
        return out;
    }

    private static Object monitoringDetail(StubServer.Request req) {
        JsonObject in = req.json();
        long patientId = number(in, "patientID");
        JsonArray readings = new JsonArray();
        JsonArray records = new JsonArray();
        List<JsonObject> saved = Store.all("monitoring_responses");
        saved.sort(Comparator.comparingLong(r -> number(r, "serverId")));
        for (JsonObject upload : saved) {
            if (number(upload, "patientId") != patientId) {
                continue;
            }
            JsonObject response = upload.has("ptMonitoringResponse") ? upload.getAsJsonObject("ptMonitoringResponse") : upload;
            JsonArray params = response.has("patientMonitoringParameter") ? response.getAsJsonArray("patientMonitoringParameter") : new JsonArray();
            JsonArray asRecord = new JsonArray();
            int child = 0;
            for (JsonElement e : params) {
                JsonObject reading = e.getAsJsonObject().deepCopy();
                reading.addProperty("ptMonitorResponseId", number(upload, "serverId"));
                reading.addProperty("ptMonitorResponseChildId", number(upload, "serverId") * 100 + (++child));
                readings.add(reading);
                JsonObject item = new JsonObject();
                item.add("ptMonitoringParameter", reading.has("itemName") ? reading.get("itemName") : reading.get("ptMonitoringParameter"));
                item.add("ptMonitoringResponse", reading.has("value") ? reading.get("value") : reading.get("ptMonitoringResponse"));
                item.add("categoryName", reading.get("categoryName"));
                item.add("unit", reading.get("unit"));
                item.addProperty("dataDisplayed", true);
                asRecord.add(item);
            }
            JsonElement remark = params.size() > 0 ? params.get(0).getAsJsonObject().get("remark") : null;
            String kind = remark != null && !remark.isJsonNull() ? remark.getAsString() : "self_monitor";
            JsonObject wrapped = new JsonObject();
            wrapped.add("patientMonitoringParameter", asRecord);
            if ("diet".equals(kind)) {
                // a diet record carries its meals also as the day's meal list
                wrapped.add("patientMonitoringMealParameter", asRecord);
            }
            JsonObject record = new JsonObject();
            record.addProperty("Id", number(upload, "serverId")); // PtMonitorVO.Id, the key the app matches stored records by
            record.addProperty("patientId", patientId);
            record.addProperty("doctorId", in.has("selfMonitorDocId") ? number(in, "selfMonitorDocId") : 1);
            record.addProperty("clinicId", in.has("selfMonitorClinicId") ? number(in, "selfMonitorClinicId") : 2010);

            record.addProperty("remark", kind);
            record.addProperty("createdOn", Instant.ofEpochMilli(number(upload, "savedOn")).toString());
            record.addProperty("ptMonitoringResponse", wrapped.toString());
            records.add(record);
        }
        JsonObject out = new JsonObject();
        out.add("ptMonitoringResponse", readings);
        out.add("patientMonitoringResponseList", records);
        return out;
    }

    private static Object conditionParameters(StubServer.Request req) {
        JsonObject in = req.json();
        String complaint = in.has("Complaint") ? in.get("Complaint").getAsString() : "";
        JsonObject params = catalogue().getAsJsonObject("conditionParameters");
        JsonObject out = new JsonObject();
        out.add("MonitoringPatient", params.has(complaint) ? params.get(complaint) : new JsonArray());
        return out;
    }

    static long number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    private static long firstNumber(JsonArray items, String... keys) {
        for (JsonElement e : items) {
            for (String key : keys) {
                long n = number(e.getAsJsonObject(), key);
                if (n != 0) {
                    return n;
                }
            }
        }
        return 0;
    }
}
