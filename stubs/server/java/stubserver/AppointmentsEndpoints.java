package stubserver;

import static stubserver.OnboardingEndpoints.id;
import static stubserver.OnboardingEndpoints.num;
import static stubserver.OnboardingEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the server's appointments: the doctors' OPD schedules (from the doctor
 * directory's opdDays / opdSlots) and the appointments the app books, kept as the app sent them.
 *
 * Tables: appointments (key apptId: the appointment as the app sent it, with patientID).
 */
public final class AppointmentsEndpoints {

    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private AppointmentsEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/getOPDSchedule", AppointmentsEndpoints::opdSchedule);
        r.add("PatientRadarWebService/syncAppointmentList", AppointmentsEndpoints::syncAppointmentList);
        r.add("PatientRadarWebService/getAppointmentListForDoctor", AppointmentsEndpoints::appointmentsOfDoctor);
    }

    /** The appointments the server holds for a patient, in booking order. */
    public static List<JsonObject> appointmentsOf(String patientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Store.all("appointments")) {
            if (id(a, "patientID").equals(patientId)) {
                out.add(a);
            }
        }
        out.sort((x, y) -> Long.compare(num(x, "bookedAt"), num(y, "bookedAt")));
        return out;
    }

    /** The clinic's desk moves a patient's appointment to another day (a test's own call). */
    public static void clinicMoves(String apptId, LocalDate day) {
        JsonObject a = Store.get("appointments", apptId);
        a.addProperty("apptDate", day.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH)));
        a.addProperty("day", day.getDayOfMonth());
        a.addProperty("month", day.getMonthValue());
        a.addProperty("year", day.getYear());
        a.addProperty("dayOfWeek", day.getDayOfWeek().getValue() % 7);
        a.addProperty("date", day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        Store.put("appointments", apptId, a);
    }

    /**
     * The doctor's OPD slots on the requested day (schedule keyed by day name, parseWithDate 0):
     * each slot start_time/end_time ("hh:mm a"), allowed_appt; none on a day the doctor sees no
     * patients. With the doctor's in-person and remote-consultation flags.
     */
    private static Object opdSchedule(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject d = DoctorsEndpoints.doctor(id(in, "doctor_id"));
        JsonObject out = new JsonObject();
        JsonObject schedule = new JsonObject();
        out.addProperty("parseWithDate", 0);
        if (d != null) {
            String day = str(in, "day");
            boolean opdDay = false;
            for (JsonElement e : d.getAsJsonArray("opdDays")) {
                opdDay |= e.getAsString().equalsIgnoreCase(day);
            }
            JsonArray slots = new JsonArray();
            if (opdDay) {
                for (JsonElement e : d.getAsJsonArray("opdSlots")) {
                    LocalTime start = LocalTime.parse(e.getAsString(), SLOT);
                    JsonObject slot = new JsonObject();
                    slot.addProperty("start_time", start.format(SLOT));
                    slot.addProperty("end_time", start.plusMinutes(d.get("slotMinutes").getAsInt()).format(SLOT));
                    slot.addProperty("available", "Yes");
                    slot.addProperty("allowed_appt", d.get("patientsPerSlot").getAsInt());
                    slots.add(slot);
                }
                schedule.add(day, slots);
            }
            out.addProperty("inPersonAppointment", d.get("inPersonAppointment").getAsInt());
            out.addProperty("remoteConsultationFlag", d.get("remoteConsultationFlag").getAsInt());
        }
        out.add("schedule", schedule);
        return out;
    }

    /**
     * The app sends the appointments booked or changed on the phone (bookNewAppointment[]) and
     * gets back the patient's appointments the server holds (defaultApptList.defaultApptList[]),
     * with the range asked for.
     */
    private static Object syncAppointmentList(StubServer.Request req) {
        JsonObject in = req.json();
        String patientId = id(in, "patientID");
        if (in.has("bookNewAppointment") && in.get("bookNewAppointment").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("bookNewAppointment")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                String apptId = str(a, "apptId");
                if (apptId.isEmpty()) {
                    continue;
                }
                JsonObject before = Store.get("appointments", apptId);
                // the appointment names its patient (ptId); the request's patientID may be 0
                a.addProperty("patientID", num(a, "ptId") > 0 ? id(a, "ptId") : patientId);
                a.addProperty("bookedAt", before != null ? num(before, "bookedAt") : System.currentTimeMillis());
                Store.put("appointments", apptId, a);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : appointmentsOf(patientId)) {
            JsonObject copy = a.deepCopy();
            // the patient the server holds it for (the app reads ptId of each appointment it stores)
            copy.addProperty("ptId", num(a, "patientID"));
            copy.remove("patientID");
            copy.remove("bookedAt");
            list.add(copy);
        }
        JsonObject inner = new JsonObject();
        inner.add("defaultApptList", list);
        // the app reads this as the text of an object holding a bookNewAppointment array
        inner.addProperty("bookNewAppointment", "{\"bookNewAppointment\":[]}");
        inner.addProperty("appt_start_range", num(in, "appt_start_range"));
        inner.addProperty("appt_end_range", num(in, "appt_end_range"));
        JsonObject out = new JsonObject();
        out.add("defaultApptList", inner);
        out.addProperty("appt_start_range", num(in, "appt_start_range"));
        out.addProperty("appt_end_range", num(in, "appt_end_range"));
        return out;
    }

    /** The appointments booked with a doctor (apptDocId), as patientAppointmentList[]. */
    private static Object appointmentsOfDoctor(StubServer.Request req) {
        String doctorId = id(req.json(), "doctorID");
        JsonArray list = new JsonArray();
        for (JsonObject a : Store.all("appointments")) {
            if (id(a, "apptDocId").equals(doctorId)) {
                list.add(a);
            }
        }
        JsonObject out = new JsonObject();
        out.add("patientAppointmentList", list);
        return out;
    }
}
