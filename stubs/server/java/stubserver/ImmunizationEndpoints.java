package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the immunization service:
 * <ul>
 * <li>POST /RestEasy/PatientWebService/saveInPtImmunization: the doses the app records for a
 * patient (ptid or patientID, ImmunizationVoList). Each dose is kept in table "immunizations"
 * under patient and dose, stamped with the server time; the answer is dataSaved.</li>
 * <li>POST /RestEasy/PatientWebService/fetchPatientPtImmunizationData: the patient's stored doses
 * changed since lastSynchronizedTimeFromServer (all of them without it) as ImmunizationVoList,
 * the server time, and (on a first sync or with fetchAllData) the clinic's vaccine schedule (vaccines, doses by age, schedules) from the
 * data file stubs/server/data/immunization-schedule.json (or what a test put in table
 * "immunization_schedule" under "schedule").</li>
 * <li>The vaccination chart (multimediaServices/downLoadPrescription with patientID, answered
 * through RecordsEndpoints): a PDF listing the patient's stored doses.</li>
 * </ul>
 * A clinic records a dose for a patient with {@link #recordDose} (a test's own call).
 */
public final class ImmunizationEndpoints {

    private static final String SCHEDULE_FILE = "stubs/server/data/immunization-schedule.json";

    private ImmunizationEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/saveInPtImmunization", ImmunizationEndpoints::save);
        r.add("PatientWebService/fetchPatientPtImmunizationData", ImmunizationEndpoints::fetch);
    }

    private static long patient(JsonObject in) {
        long id = TriageEndpoints.number(in, "ptid");
        return id > 0 ? id : TriageEndpoints.number(in, "patientID");
    }

    /** The clinic records a dose for the patient (fields as the app sends a dose: dose, status, administeredDateUTC, ...). */
    public static void recordDose(long patientId, JsonObject dose) {
        JsonObject stored = dose.deepCopy();
        stored.addProperty("patientID", patientId);
        stored.addProperty("serverUpdated", System.currentTimeMillis());
        Store.put("immunizations", patientId + "/" + dose.get("dose").getAsString(), stored);
    }

    /** The patient's vaccination chart: one line per stored dose. */
    static byte[] chartPdf(JsonObject request) {
        long patient = patient(request);
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("Vaccination chart - patient " + patient);
        for (JsonObject dose : Store.all("immunizations")) {
            if (TriageEndpoints.number(dose, "patientID") == patient) {
                long given = TriageEndpoints.number(dose, "administeredDateUTC");
                lines.add(dose.get("dose").getAsString() + ": " + (dose.has("status") ? dose.get("status").getAsString() : "")
                        + (given > 0 ? " on " + new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(new java.util.Date(given)) : ""));
            }
        }
        return TriageEndpoints.pdf(lines);
    }

    private static Object save(StubServer.Request req) {
        JsonObject in = req.json();
        long patient = patient(in);
        JsonElement doses = in.get("ImmunizationVoList");
        if (patient <= 0 || doses == null || !doses.isJsonArray()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("dataSaved", false);
            return refused;
        }
        for (JsonElement e : doses.getAsJsonArray()) {
            JsonObject dose = e.getAsJsonObject().deepCopy();
            dose.addProperty("patientID", patient);
            dose.addProperty("doctorID", TriageEndpoints.number(in, "doctorID"));
            dose.addProperty("serverUpdated", System.currentTimeMillis());
            String name = dose.has("dose") ? dose.get("dose").getAsString() : String.valueOf(Store.next("dose", 0));
            Store.put("immunizations", patient + "/" + name, dose);
        }
        JsonObject out = new JsonObject();
        out.addProperty("dataSaved", true);
        return out;
    }

    private static Object fetch(StubServer.Request req) throws IOException {
        JsonObject in = req.json();
        long patient = patient(in);
        long since = TriageEndpoints.number(in, "lastSynchronizedTimeFromServer");
        JsonArray doses = new JsonArray();
        for (JsonObject dose : Store.all("immunizations")) {
            if (TriageEndpoints.number(dose, "patientID") == patient && TriageEndpoints.number(dose, "serverUpdated") > since) {
                doses.add(dose);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ImmunizationVoList", doses);
        out.addProperty("lastSynchronizedTimeFromServer", System.currentTimeMillis());
        // the schedule goes with a first sync or when the app asks for all data
        boolean all = since <= 0 || (in.has("fetchAllData") && in.get("fetchAllData").getAsBoolean());
        JsonObject schedule = all ? schedule() : new JsonObject();
        for (String list : new String[]{"ImmunizationVaccineList", "StandardScheduleList", "GovVaccinationScheduleList"}) {
            out.add(list, schedule.has(list) ? schedule.get(list) : new JsonArray());
        }
        return out;
    }

    /** The clinic's vaccine schedule: what a test stored, else the data file. */
    private static JsonObject schedule() throws IOException {
        JsonObject stored = Store.get("immunization_schedule", "schedule");
        if (stored != null) {
            return stored;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SCHEDULE_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
