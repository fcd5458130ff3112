package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the records the doctor's clinic keeps on the server: visits with their
 * prescription pads, images taken at a visit, documents the clinic uploaded, lab results with
 * their files, and what the patient shares with a doctor.
 * <p>
 * The clinic's side is done by the test's own calls: {@link #addVisit}, {@link #addVisitImage},
 * {@link #addClinicDocument}, {@link #addLabResult}; the clinic's visits are kept in table
 * "clinic_visits" (the visits the app posts itself are in "visits", TriageEndpoints). The app's side (the URLs as written):
 * <ul>
 * <li>PatientWebService/GetPatientVisitsFromPatientRadar {ptid, minPatientVisitID}: the patient's
 * visits older than minPatientVisitID (all when 0), newest first, a page of 10;</li>
 * <li>PatientWebService/fetchPatientVisitAtFirstTimeFromPatientRadar {ptid, maxPatientVisitID}:
 * visits with a higher id; PatientWebService/getmaxvisitIdsFromPatientRadar {ptid,
 * maxPatientVisitID = the phone's last sync time}: visits stored or changed since;</li>
 * <li>multimediaServices/patientVisitThumbnails {ptid, visitID}: that visit's images;
 * multimediaServices/patientDocumentThumbnails {ptid, upload_feature_flag}: true = the clinic's
 * documents, false = the patient's own uploads (table "multimedia", registered by the sync);</li>
 * <li>multimediaServices/uploadOriginalImage (multipart, as saveUploadedPDF): the file of a
 * registered own upload; multimediaServices/downLoadOriginalImage {original_image_id}: a stored
 * file's bytes;</li>
 * <li>PatientRadarWebService/fetchLabResult {patient_id, last_synchronized_time_from_server}:
 * lab rows stored since; PatientRadarWebService/getLabPDFname {originalVideoID}: the file's name,
 * served under /flex/images/&lt;name&gt;;</li>
 * <li>multimediaServices/downLoadPrescription {torvovel_visit_id}: a PDF built from the stored
 * visit (doctor, clinic, date and the text of its pads);</li>
 * <li>PatientWebService/referBundle: the share is kept in table "shares";
 * PatientWebService/hidePtVisitRowId: the hidden record and its reason in "hidden_records".</li>
 * </ul>
 */
public final class RecordsEndpoints {

    private RecordsEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/GetPatientVisitsFromPatientRadar", RecordsEndpoints::olderVisits);
        r.add("PatientWebService/fetchPatientVisitAtFirstTimeFromPatientRadar", RecordsEndpoints::newerVisits);
        r.add("PatientWebService/getmaxvisitIdsFromPatientRadar", RecordsEndpoints::changedVisits);
        r.add("multimediaServices/patientVisitThumbnails", RecordsEndpoints::visitThumbnails);
        r.add("multimediaServices/patientDocumentThumbnails", RecordsEndpoints::documentThumbnails);
        r.add("multimediaServices/uploadOriginalImage", RecordsEndpoints::uploadImage);
        r.add("multimediaServices/downLoadOriginalImage", RecordsEndpoints::original);
        r.add("PatientRadarWebService/fetchLabResult", RecordsEndpoints::labResults);
        r.add("PatientRadarWebService/getLabPDFname", RecordsEndpoints::labFileName);
        r.addPrefix("/flex/images/", RecordsEndpoints::fileByName);
        r.add("multimediaServices/downLoadPrescription", RecordsEndpoints::prescriptionPdf);
        r.add("PatientWebService/referBundle", RecordsEndpoints::share);
        r.add("PatientWebService/hidePtVisitRowId", RecordsEndpoints::hide);
    }

    // ------------------------------------------------------------ the clinic's side (test calls)

    /**
     * The clinic records a visit of the patient: fields as the app reads a visit (doctorID,
     * clinicID, doctorName, clinicName, dateOfVisit, rxPad, docPad, planPad, remark, ...). Returns
     * the visit's server id (torvovelVisitId).
     */
    public static int addVisit(int patientId, JsonObject visit) {
        // the same numbering as the visits the app posts (TriageEndpoints), so ids never meet
        int id = (int) Store.next("pt_visit", 5000);
        JsonObject stored = visit.deepCopy();
        stored.addProperty("torvovelVisitId", id);
        stored.addProperty("ptid", patientId);
        if (!stored.has("registrationDateUTC")) {
            stored.addProperty("registrationDateUTC", String.valueOf(System.currentTimeMillis()));
        }
        stored.addProperty("serverUpdatedOn", System.currentTimeMillis());
        Store.put("clinic_visits", String.valueOf(id), stored);
        return id;
    }

    /** An image the clinic took at a visit (a prescription snapshot, say); returns its file id. */
    public static String addVisitImage(int patientId, int visitId, int doctorId, String fileName, byte[] content) {
        JsonObject media = media(patientId, doctorId, 0, 86, fileName, content);
        media.addProperty("torvovelVisitID", visitId);
        media.addProperty("visitID", visitId);
        Store.put("visit_media", media.get("orignalVideoId").getAsString(), media);
        return media.get("orignalVideoId").getAsString();
    }

    /**
     * A document the clinic uploaded for the patient (investigationID 86 image, 1000 PDF, 85 video);
     * returns its file id.
     */
    public static String addClinicDocument(int patientId, int doctorId, int clinicId, int investigationId, String tagName,
                                           String fileName, byte[] content) {
        JsonObject media = media(patientId, doctorId, clinicId, investigationId, fileName, content);
        media.addProperty("tagName", tagName);
        Store.put("documents", media.get("orignalVideoId").getAsString(), media);
        return media.get("orignalVideoId").getAsString();
    }

    /**
     * A lab's result for the patient: fields as the app reads them (ptLabOrderId, resultXml,
     * doctorId, clinicId, labName, resultCreationDatetime, ...); the row gets its server id,
     * ptLabReportId. With a file, the row names it as
     * pdfOriginalId / pdfThumbnailId (its name is asked for by getLabPDFname).
     */
    public static void addLabResult(int patientId, JsonObject lab, String fileName, byte[] content) {
        JsonObject stored = lab.deepCopy();
        stored.addProperty("patientId", patientId);
        if (!stored.has("resultCreationDatetimeuUTC")) {
            stored.addProperty("resultCreationDatetimeuUTC", System.currentTimeMillis());
        }
        if (fileName != null) {
            String id = storeFile(fileName, content);
            stored.addProperty("pdfOriginalId", id);
            stored.addProperty("pdfThumbnailId", id);
            stored.addProperty("imageName", fileName);
            if (!stored.has("investigationID")) {
                stored.addProperty("investigationID", fileName.toLowerCase().endsWith(".pdf") ? 1000 : 86);
            }
            if (stored.get("investigationID").getAsInt() == 86) {
                // an image comes with its thumbnail (here the picture itself)
                JsonArray bytes = new JsonArray();
                for (byte b : content) {
                    bytes.add(b);
                }
                stored.add("thumbNailInByte", bytes);
            }
        }
        stored.addProperty("serverUpdatedOn", System.currentTimeMillis());
        long row = Store.next("lab_row", 0);
        stored.addProperty("ptLabReportId", row);
        Store.put("lab_results", String.valueOf(row), stored);
    }

    // ------------------------------------------------------------ visits

    private static List<JsonObject> visitsOf(int patientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : Store.all("clinic_visits")) {
            if (v.get("ptid").getAsInt() == patientId) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject v) -> v.get("torvovelVisitId").getAsInt()).reversed());
        return out;
    }

    private static Object olderVisits(StubServer.Request req) {
        JsonObject in = req.json();
        long below = in.has("minPatientVisitID") ? in.get("minPatientVisitID").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (JsonObject v : visitsOf(intOf(in, "ptid"))) {
            if ((below <= 0 || v.get("torvovelVisitId").getAsLong() < below) && list.size() < 10) {
                list.add(v);
            }
        }
        return visitList(list);
    }

    private static Object newerVisits(StubServer.Request req) {
        JsonObject in = req.json();
        long above = in.has("maxPatientVisitID") ? in.get("maxPatientVisitID").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (JsonObject v : visitsOf(intOf(in, "ptid"))) {
            if (v.get("torvovelVisitId").getAsLong() > above) {
                list.add(v);
            }
        }
        return visitList(list);
    }

    private static Object changedVisits(StubServer.Request req) {
        JsonObject in = req.json();
        // the phone sends its last sync time under this name
        long since = in.has("maxPatientVisitID") ? in.get("maxPatientVisitID").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (JsonObject v : visitsOf(intOf(in, "ptid"))) {
            if (v.get("serverUpdatedOn").getAsLong() > since) {
                list.add(v);
            }
        }
        return visitList(list);
    }

    private static JsonObject visitList(JsonArray list) {
        JsonObject out = new JsonObject();
        out.add("patientList", list);
        out.addProperty("last_synchronized_time_from_server", System.currentTimeMillis());
        return out;
    }

    // ------------------------------------------------------------ images and documents

    private static Object visitThumbnails(StubServer.Request req) {
        JsonObject in = req.json();
        int patientId = intOf(in, "ptid");
        int visitId = intOf(in, "visitID");
        JsonArray list = new JsonArray();
        for (JsonObject m : Store.all("visit_media")) {
            if (m.get("patientID").getAsInt() == patientId && m.get("torvovelVisitID").getAsInt() == visitId) {
                JsonObject media = withThumbnail(m);
                // the device's own ids of the patient and visit, as it sent them
                media.addProperty("patientSqlLiteID", intOf(in, "patient_sql_lite_id"));
                media.addProperty("patientSqlLiteVisitID", intOf(in, "patient_sql_lite_visit_id"));
                list.add(media);
            }
        }
        return visitList(list);
    }

    private static Object documentThumbnails(StubServer.Request req) {
        JsonObject in = req.json();
        int patientId = intOf(in, "ptid");
        boolean clinic = !in.has("upload_feature_flag") || in.get("upload_feature_flag").getAsBoolean();
        JsonArray list = new JsonArray();
        if (clinic) {
            for (JsonObject m : Store.all("documents")) {
                if (m.get("patientID").getAsInt() == patientId) {
                    list.add(withThumbnail(m));
                }
            }
        } else {
            // the patient's own uploads whose file has reached the server
            for (JsonObject m : Store.all("multimedia")) {
                if (m.has("patientID") && m.get("patientID").getAsInt() == patientId && m.has("inestigationResultDataId")) {
                    if (!m.has("orignalVideoId")) {
                        m.add("orignalVideoId", m.get("inestigationResultDataId"));
                        m.add("thumbnailDataId", m.get("inestigationResultDataId"));
                    }
                    list.add(withThumbnail(m));
                }
            }
        }
        return visitList(list);
    }

    /** The file of an own upload registered by the sync (form as in MultimediaSyncEndpoints). */
    private static Object uploadImage(StubServer.Request req) {
        Map<String, byte[]> form = MultimediaSyncEndpoints.multipart(req.rawBody);
        String ptInvestigationId = text(form.get("ptInvestigationID"));
        JsonObject registered = Store.get("multimedia", ptInvestigationId);
        if (registered == null || form.get("uploaded") == null) {
            return null;
        }
        String fileName = text(form.get("imageFileName"));
        String dataId = storeFile(fileName, form.get("uploaded"));
        registered.addProperty("inestigationResultDataId", dataId);
        registered.addProperty("orignalVideoId", dataId);
        registered.addProperty("thumbnailDataId", dataId);
        registered.addProperty("originalPathFileName", "original_" + fileName);
        registered.addProperty("thumbNailPathFileName", "thumb_" + fileName);
        Store.put("multimedia", ptInvestigationId, registered);

        JsonObject back = new JsonObject();
        back.add("sqlLiteID", registered.get("sqlLiteID"));
        back.addProperty("ptInvestigationId", Long.parseLong(ptInvestigationId));
        back.addProperty("inestigationResultDataId", dataId);
        back.addProperty("orignalVideoId", dataId);
        back.addProperty("thumbnailDataId", dataId);
        back.addProperty("thumbNailPathFileName", "thumb_" + fileName);
        JsonArray list = new JsonArray();
        list.add(back);
        JsonObject out = new JsonObject();
        out.add("returnInvestigationResultParameterList", list);
        return out;
    }

    private static Object original(StubServer.Request req) {
        JsonElement id = req.json().get("original_image_id");
        return id == null || id.isJsonNull() ? null : fileContent(Store.get("files", id.getAsString()));
    }

    // ------------------------------------------------------------ lab results

    private static Object labResults(StubServer.Request req) {
        JsonObject in = req.json();
        int patientId = intOf(in, "patient_id");
        long since = in.has("last_synchronized_time_from_server") ? in.get("last_synchronized_time_from_server").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (JsonObject lab : Store.all("lab_results")) {
            if (lab.get("patientId").getAsInt() == patientId && lab.get("serverUpdatedOn").getAsLong() > since) {
                list.add(lab);
            }
        }
        JsonObject out = new JsonObject();
        out.add("labResultAndPDF", list);
        out.addProperty("last_synchronized_time_from_server", System.currentTimeMillis());
        return out;
    }

    private static Object labFileName(StubServer.Request req) {
        JsonElement id = req.json().get("originalVideoID");
        JsonObject file = id == null || id.isJsonNull() ? null : Store.get("files", id.getAsString());
        if (file == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.add("pdfFileName", file.get("fileName"));
        return out;
    }

    private static Object fileByName(StubServer.Request req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        for (JsonObject f : Store.all("files")) {
            if (f.get("fileName").getAsString().equals(name)) {
                return fileContent(f);
            }
        }
        return null;
    }

    // ------------------------------------------------------------ prescription PDF

    private static Object prescriptionPdf(StubServer.Request req) throws Exception {
        if (!req.json().has("torvovel_visit_id") && req.json().has("patientID")) {
            return ImmunizationEndpoints.chartPdf(req.json()); // the vaccination chart
        }
        JsonElement id = req.json().get("torvovel_visit_id");
        JsonObject visit = id == null ? null : Store.get("clinic_visits", id.getAsString());
        if (visit == null) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Prescription");
        lines.add(str(visit, "doctorName") + ", " + str(visit, "clinicName"));
        lines.add("Visit " + str(visit, "torvovelVisitId") + " on " + str(visit, "dateOfVisit"));
        for (String pad : new String[]{"rxPad", "docPad", "planPad", "printRxPad"}) {
            for (String line : str(visit, pad)
                    .replaceAll("<!\\[CDATA\\[(.*?)]]>", "$1").replaceAll("<[^>]+>", "\n").split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            pdf.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(pdf, page)) {
                text.beginText();
                text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                text.setLeading(16);
                text.newLineAtOffset(50, 740);
                for (String line : lines) {
                    text.showText(line.replaceAll("[^\\x20-\\x7e]", "?"));
                    text.newLine();
                }
                text.endText();
            }
            pdf.save(out);
            return out.toByteArray();
        }
    }

    // ------------------------------------------------------------ sharing, hiding

    private static Object share(StubServer.Request req) {
        JsonObject in = req.json();
        if (!in.has("patientID") || !in.has("doctorID")) {
            return null;
        }
        long id = Store.next("share", 0);
        Store.put("shares", String.valueOf(id), in);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("shareId", id);
        return out;
    }

    private static Object hide(StubServer.Request req) {
        JsonObject in = req.json();
        Store.put("hidden_records", String.valueOf(Store.next("hidden", 0)), in);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }

    // ------------------------------------------------------------ files

    private static JsonObject media(int patientId, int doctorId, int clinicId, int investigationId, String fileName, byte[] content) {
        String id = storeFile(fileName, content);
        JsonObject media = new JsonObject();
        media.addProperty("patientID", patientId);
        media.addProperty("doctorID", doctorId);
        media.addProperty("clinicID", clinicId);
        media.addProperty("investigationID", investigationId);
        int investigation = (int) Store.next("clinic_investigation", 90000);
        media.addProperty("ptInvestigationId", investigation);
        media.addProperty("ptInvestigationResultID", investigation);
        media.addProperty("inestigationResultDataId", id);
        media.addProperty("orignalVideoId", id);
        media.addProperty("thumbnailDataId", id);
        media.addProperty("fileName", fileName);
        media.addProperty("imageName", fileName);
        media.addProperty("originalPathFileName", "original_" + fileName);
        media.addProperty("thumbNailPathFileName", "thumb_" + fileName);
        media.addProperty("dateCreatedOn", System.currentTimeMillis());
        return media;
    }

    private static String storeFile(String fileName, byte[] content) {
        String id = String.valueOf(Store.next("file", 30000)); // the app reads file ids as numbers
        JsonObject f = new JsonObject();
        f.addProperty("fileName", fileName);
        f.addProperty("content", Base64.getEncoder().encodeToString(content));
        Store.put("files", id, f);
        return id;
    }

    private static byte[] fileContent(JsonObject file) {
        return file == null ? null : Base64.getDecoder().decode(file.get("content").getAsString());
    }

    /** The record as the app reads it, with its file's bytes as the thumbnail (images only). */
    private static JsonObject withThumbnail(JsonObject media) {
        JsonObject out = media.deepCopy();
        int investigationId = media.has("investigationID") ? media.get("investigationID").getAsInt() : 86;
        byte[] content = fileContent(Store.get("files", media.get("orignalVideoId").getAsString()));
        if (content != null && investigationId != 1000 && investigationId != 85) {
            JsonArray bytes = new JsonArray();
            for (byte b : content) {
                bytes.add(b);
            }
            out.add("thumbNailImageInByteFormat", bytes);
        }
        return out;
    }

    private static int intOf(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? 0 : Integer.parseInt(e.getAsString().trim());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }
}
