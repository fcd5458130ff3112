package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the media sync server the patient's own uploads go to (also used for the
 * ECG reports; https://sync.example and https://api.clinicsync.example):
 * <ul>
 * <li>POST /RestEasy/multimediaServices/saveMultiMediathroughSynFramework: the records of the
 * device's pending uploads (patientMultiMediaDetails[].ptInvestigationSubList). Each new one is
 * registered in table "multimedia" under a new ptInvestigationId; the answer gives the device
 * those ids against its own sqlLiteID.</li>
 * <li>POST /RestEasy/videoUploadServices/saveUploadedPDF (multipart): the file of a registered
 * record. It is kept, Base64, with the form's fields in table "uploaded_pdfs" and gets a data id;
 * the answer gives the device that id (a PDF has no picture of its own, so the thumbnail id is the
 * same).</li>
 * </ul>
 */
public final class MultimediaSyncEndpoints {

    private MultimediaSyncEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("multimediaServices/saveMultiMediathroughSynFramework", MultimediaSyncEndpoints::sync);
        r.add("videoUploadServices/saveUploadedPDF", MultimediaSyncEndpoints::uploadPdf);
    }

    private static Object sync(StubServer.Request req) {
        JsonArray answer = new JsonArray();
        JsonElement details = req.json().get("patientMultiMediaDetails");
        if (details != null && details.isJsonArray()) {
            for (JsonElement detail : details.getAsJsonArray()) {
                JsonElement subList = detail.getAsJsonObject().get("ptInvestigationSubList");
                if (subList == null || !subList.isJsonArray()) {
                    continue;
                }
                for (JsonElement e : subList.getAsJsonArray()) {
                    JsonObject record = e.getAsJsonObject();
                    if (record.has("ptInvestigationResultID") || !record.has("sqlLiteID")) {
                        continue; // registered before, or not a record of this device
                    }
                    long id = Store.next("pt_investigation", 0);
                    JsonObject stored = record.deepCopy();
                    stored.addProperty("ptInvestigationId", id);
                    stored.addProperty("ptInvestigationResultID", id);
                    Store.put("multimedia", String.valueOf(id), stored);
                    JsonObject back = new JsonObject();
                    back.add("sqlLiteID", record.get("sqlLiteID"));
                    back.addProperty("ptInvestigationId", id);
                    back.addProperty("ptInvestigationResultID", id);
                    answer.add(back);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("patientVisitDetails", answer);
        out.addProperty("last_synchronized_time_from_server", System.currentTimeMillis());
        out.addProperty("multiMediaPassword", "");
        return out;
    }

    private static Object uploadPdf(StubServer.Request req) {
        Map<String, byte[]> form = multipart(req.rawBody);
        String ptInvestigationId = text(form.get("ptInvestigationID"));
        JsonObject registered = Store.get("multimedia", ptInvestigationId);
        if (registered == null || form.get("uploaded") == null) {
            return null;
        }
        String dataId = "pdf_" + ptInvestigationId;
        JsonObject stored = new JsonObject();
        for (Map.Entry<String, byte[]> field : form.entrySet()) {
            if (!field.getKey().equals("uploaded")) {
                stored.addProperty(field.getKey(), text(field.getValue()));
            }
        }
        stored.addProperty("content", Base64.getEncoder().encodeToString(form.get("uploaded")));
        stored.addProperty("inestigationResultDataId", dataId);
        Store.put("uploaded_pdfs", ptInvestigationId, stored);
        registered.addProperty("inestigationResultDataId", dataId);
        Store.put("multimedia", ptInvestigationId, registered);

        JsonObject back = new JsonObject();
        back.add("sqlLiteID", registered.get("sqlLiteID"));
        back.addProperty("ptInvestigationId", Long.parseLong(ptInvestigationId));
        back.addProperty("inestigationResultDataId", dataId);
        back.addProperty("orignalVideoId", dataId);
        back.addProperty("thumbnailDataId", dataId);
        back.addProperty("thumbNailPathFileName", "thumb_" + text(form.get("imageFileName")));
        JsonArray list = new JsonArray();
        list.add(back);
        JsonObject out = new JsonObject();
        out.add("returnInvestigationResultParameterList", list);
        return out;
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name; the body's first line is the boundary. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int eol = s.indexOf("\r\n");
        if (eol < 0) {
            return parts;
        }
        String boundary = s.substring(0, eol);
        int start = eol + 2;
        while (true) {
            int next = s.indexOf("\r\n" + boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = s.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = s.substring(start, headersEnd);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    byte[] value = new byte[next - headersEnd - 4];
                    System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            start = next + 2 + boundary.length() + 2;
        }
        return parts;
    }
}
