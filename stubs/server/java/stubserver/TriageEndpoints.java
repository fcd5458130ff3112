package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the visit and self-triage services:
 * <ul>
 * <li>POST /RestEasy/PatientWebService/saveVisitFromTmo: a visit the app built (growth chart
 * readings, triage answers, a remote consult booking). The request (torvovelID, registrationID,
 * patientVisitDetails as JSON text, ...) is kept in table "visits" under a new ptvisitId, with the
 * visit details parsed; the visit opens a new case unless it names one (ptCaseID). The answer gives
 * the ids back, the visit as the patient's visit list entry (patientList), the server time and the
 * visit printed as a PDF (visitPdfByte, Base64: the complaints, history and doctor of the visit).</li>
 * <li>PUT /RestEasy/PatientWebService/saveDiseaseXMLForPPSW: the diseases / needs a patient picked
 * for a doctor (patient_id, doctor_id, xml_value as text, xml as the category tree). Kept in table
 * "disease_selections" under patient and doctor (a new pick replaces the old one).</li>
 * <li>POST getComplaintForDoctorTriaging / getTriageCategory / fetchComplaintQuestionnaire
 * (PatientWebService): the complaints the clinic offers for self-triage, their categories, and the
 * questions of one complaint (complaint_id, else the Complaint text; only those created after
 * LastDateCreated when given), as {"Complaint": [...]}. They come from the data file
 * stubs/server/data/triage-complaints.json, or from what a test stored in table "triage" under
 * "complaints".</li>
 * <li>POST PatientWebService/fetchAvailableDoctorForConsultation: the tele-advice doctors of the
 * same file for the speciality asked for (specialityId; 0 = all).</li>
 * </ul>
 */
public final class TriageEndpoints {

    private static final String TRIAGE_FILE = "stubs/server/data/triage-complaints.json";

    private TriageEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/saveVisitFromTmo", TriageEndpoints::saveVisit);
        r.add("PatientWebService/saveDiseaseXMLForPPSW", TriageEndpoints::saveDiseaseSelection);
        r.add("PatientWebService/getComplaintForDoctorTriaging", req -> triage().get("complaints"));
        r.add("PatientWebService/getTriageCategory", req -> triage().get("categories"));
        r.add("PatientWebService/fetchComplaintQuestionnaire", TriageEndpoints::questionnaire);
        r.add("PatientWebService/fetchAvailableDoctorForConsultation", TriageEndpoints::teleAdviceDoctors);
    }

    private static Object saveVisit(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject details = new JsonObject();
        JsonElement text = in.get("patientVisitDetails");
        if (text != null && text.isJsonPrimitive()) {
            details = JsonParser.parseString(text.getAsString()).getAsJsonObject();
        } else if (text != null && text.isJsonObject()) {
            details = text.getAsJsonObject();
        }
        long visitId = Store.next("pt_visit", 5000);
        long caseId = number(details, "ptCaseID");
        if (caseId <= 0) {
            caseId = Store.next("pt_case", 7000);
        }
        JsonObject stored = in.deepCopy();
        stored.add("patientVisitDetails", details);
        stored.addProperty("ptvisitId", visitId);
        stored.addProperty("ptCaseID", caseId);
        Store.put("visits", String.valueOf(visitId), stored);

        JsonObject visit = new JsonObject();
        visit.addProperty("torvovelVisitId", visitId);
        visit.addProperty("ptCaseID", caseId);
        visit.add("torvovelID", in.get("torvovelID"));
        visit.addProperty("doctorID", number(details, "doctorID"));
        visit.addProperty("clinicID", number(details, "clinicID"));
        JsonArray list = new JsonArray();
        list.add(visit);
        JsonObject out = new JsonObject();
        out.addProperty("ptvisitId", visitId);
        out.addProperty("ptCaseID", caseId);
        out.addProperty("isApptSlotAvailable", true);
        out.add("patientList", list);
        out.addProperty("last_synchronized_time_from_server", System.currentTimeMillis());
        out.addProperty("visitPdfByte", java.util.Base64.getEncoder().encodeToString(visitPdf(visitId, stored)));
        return out;
    }

    /** The visit as the clinic prints it: one page of text lines. */
    private static byte[] visitPdf(long visitId, JsonObject visit) {
        JsonObject d = visit.getAsJsonObject("patientVisitDetails");
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("Visit " + visitId + " - patient " + visit.get("torvovelID"));
        if (d.has("complaintObject") && d.get("complaintObject").isJsonArray()) {
            for (JsonElement c : d.getAsJsonArray("complaintObject")) {
                JsonElement text = c.getAsJsonObject().get("text");
                if (text != null && !text.isJsonNull()) {
                    lines.add("Complaint: " + text.getAsString());
                }
            }
        }
        if (d.has("historyObject")) {
            for (String l : d.get("historyObject").getAsString().split("\n")) {
                lines.add(l);
            }
        }
        if (d.has("referToDetails") && d.get("referToDetails").isJsonArray()) {
            for (JsonElement r : d.getAsJsonArray("referToDetails")) {
                JsonElement doctor = r.getAsJsonObject().get("apptPhysio"); // none in the app's empty entry (no doctor picked)
                if (doctor != null && !doctor.isJsonNull()) {
                    lines.add("Doctor: " + doctor.getAsString());
                }
            }
        }
        return pdf(lines);
    }

    /** A one-page PDF of text lines (Helvetica). */
    static byte[] pdf(java.util.List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String l : lines) {
            text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static Object teleAdviceDoctors(StubServer.Request req) {
        long speciality = number(req.json(), "specialityId");
        JsonArray doctors = new JsonArray();
        for (JsonElement e : triage().getAsJsonArray("teleAdviceDoctors")) {
            if (speciality <= 0 || number(e.getAsJsonObject(), "specialityId") == speciality) {
                doctors.add(e);
            }
        }
        return doctors;
    }

    private static Object saveDiseaseSelection(StubServer.Request req) {
        JsonObject in = req.json();
        if (!in.has("patient_id") || !in.has("doctor_id") || !in.has("xml")) {
            return null;
        }
        JsonObject stored = in.deepCopy();
        stored.addProperty("savedOn", System.currentTimeMillis());
        Store.put("disease_selections", in.get("patient_id").getAsString() + "/" + in.get("doctor_id").getAsString(), stored);
        JsonObject out = new JsonObject();
        out.addProperty("dataSaved", true);
        return out;
    }

    private static JsonObject triage() {
        JsonObject stored = Store.get("triage", "complaints");
        if (stored != null) {
            return stored;
        }
        try {
            return JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                    java.nio.file.Paths.get(TRIAGE_FILE)), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object questionnaire(StubServer.Request req) {
        JsonObject in = req.json();
        long complaint = number(in, "complaint_id");
        String text = in.has("Complaint") && !in.get("Complaint").isJsonNull() ? in.get("Complaint").getAsString() : "";
        long since = number(in, "LastDateCreated");
        JsonArray questions = new JsonArray();
        for (JsonElement e : triage().getAsJsonArray("questionnaire")) {
            JsonObject q = e.getAsJsonObject();
            boolean same = complaint > 0 ? number(q, "complaintId") == complaint
                    : q.get("complaintText").getAsString().equalsIgnoreCase(text);
            if (same && number(q, "dateCreatedUTC") > since) {
                questions.add(q);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Complaint", questions);
        return out;
    }

    /** A number the app sent as a number or as text; 0 when absent or not a number. */
    static long number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
