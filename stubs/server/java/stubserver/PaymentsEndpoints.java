/*
 * Serves the payment routes registered in register. Handlers read the request JSON and create
 * orders through newOrder, which stores each one in "paymentOrders" with status "pending", an
 * empty payment_id and a creation time. Later replies read the orders back through ordersOf (the
 * patient's orders, oldest first by creation time) and paidOrder (the last paid order for one
 * doctor). An order turns "successful" only when a test calls gatewayConfirms, which also gives it
 * a payment id and a payment date. The fee, status, history, detail and billing replies build on
 * those paid orders, and the detail and billing replies format their dates through iso.
 */
package stubserver;

import static stubserver.OnboardingEndpoints.id;
import static stubserver.OnboardingEndpoints.num;
import static stubserver.OnboardingEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the server's payments: a doctor's fees (from the doctor directory),
 * payment orders the app asks for, and the card gateway's verdict on them. Every order is unpaid
 * (status "pending") until a test's own call, as the gateway would, marks it paid
 * ({@link #gatewayConfirms}); nothing the app sends can mark one paid.
 *
 * Tables: paymentOrders (key transcationID = order id).
 */
public final class PaymentsEndpoints {

    private PaymentsEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/getRadarFeeForDoctor", PaymentsEndpoints::doctorFee);
        r.add("PatientWebService/saveRadarPayment", PaymentsEndpoints::saveRadarPayment);
        r.add("PatientWebService/isCouponValid", PaymentsEndpoints::couponValidity);
        r.add("PatientWebService/getPaymentStatusforPatient", PaymentsEndpoints::paymentStatusOfDoctor);
        r.add("v1/paymentGateway/getPatientDetails", PaymentsEndpoints::patientDetails);
        r.add("v1/paymentGateway/generatePaymentRequest", PaymentsEndpoints::generatePaymentRequest);
        r.add("v1/paymentGateway/getCCavenuePaymentStatus", PaymentsEndpoints::gatewayStatus);
        r.add("v1/paymentGateway/getPatientPaymentDetail", PaymentsEndpoints::paymentHistory);
        r.add("PaymentGateWayWebService/getPaymentStatuOrderIdForPatientPayment", PaymentsEndpoints::orderStatus);
        r.add("PatientRadarWebService/getPatientPaymentDetailsList", PaymentsEndpoints::paymentDetailsList);
        r.add("PatientRadarWebService/getBillingList", PaymentsEndpoints::billingList);
    }

    // ---- calls a test makes as the card gateway would ----

    /**
     * The gateway confirms the order paid (the only way an order becomes paid); a HealthRADAR order
     * also marks the patient's link with the doctor paid, as a health card does.
     */
    public static void gatewayConfirms(String orderId) {
        JsonObject o = Store.get("paymentOrders", orderId);
        o.addProperty("status", "successful");
        o.addProperty("payment_id", "pay" + Store.next("paymentId", 80000));
        o.addProperty("paymentDate", System.currentTimeMillis());
        Store.put("paymentOrders", orderId, o);
        if ("HealthRADAR".equals(str(o, "serviceName")) && Store.get("doctorsOfPatient", id(o, "patientId")) != null) {
            SyncEndpoints.setOnLink(id(o, "patientId"), id(o, "doctorID"), "paymentDone", new JsonPrimitive(1));
        }
    }

    /** The orders of a patient (any status), oldest first. */
    public static List<JsonObject> ordersOf(String patientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Store.all("paymentOrders")) {
            if (id(o, "patientId").equals(patientId)) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("created").getAsLong(), b.get("created").getAsLong()));
        return out;
    }

    private static JsonObject newOrder(String patientId, String doctorId, String serviceName, String amount,
            String duration, String durationMode) {
        JsonObject o = new JsonObject();
        String orderId = "ORD" + Store.next("paymentOrder", 700000);
        o.addProperty("transcationID", orderId);
        o.addProperty("order_id", orderId);
        o.addProperty("patientId", patientId);
        o.addProperty("doctorID", doctorId);
        o.addProperty("serviceName", serviceName);
        o.addProperty("amount", amount);
        o.addProperty("subscriptionDuration", duration);
        o.addProperty("subscriptionDurationMode", durationMode);
        o.addProperty("status", "pending");
        o.addProperty("payment_id", "");
        o.addProperty("created", System.currentTimeMillis());
        Store.put("paymentOrders", orderId, o);
        return o;
    }

    /** A time as ISO 8601 (UTC), the form the app's JSON mapping reads into a date. */
    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static boolean paid(JsonObject o) {
        return "successful".equals(str(o, "status"));
    }

    /** The patient's last paid order for the doctor, or null. */
    private static JsonObject paidOrder(String patientId, String doctorId) {
        JsonObject last = null;
        for (JsonObject o : ordersOf(patientId)) {
            if (paid(o) && id(o, "doctorID").equals(doctorId)) {
                last = o;
            }
        }
        return last;
    }

    // ---- the app's calls ----

    /**
     * The doctor's fee options (radrafeeresult[]): the radar subscription from the directory, or,
     * with get_radar_fee 0, the consultation fee; paymentdoneFlag 1 with payment_date when the
     * patient has a paid order for the doctor. No coupons are held.
     */
    private static Object doctorFee(StubServer.Request req) {
        JsonObject in = req.json();
        String doctorId = id(in, "doctorID");
        JsonObject d = DoctorsEndpoints.doctor(doctorId);
        JsonObject out = new JsonObject();
        JsonObject paidOrder = paidOrder(id(in, "patient_id"), doctorId);
        out.addProperty("paymentdoneFlag", paidOrder == null ? 0 : 1);
        out.addProperty("payment_date", paidOrder == null ? 0 : paidOrder.get("paymentDate").getAsLong());
        JsonArray fees = new JsonArray();
        if (d != null) {
            boolean consultation = in.has("get_radar_fee") && num(in, "get_radar_fee") == 0;
            JsonObject f = new JsonObject();
            f.addProperty("service_name", consultation ? "Consultation" : "HealthRADAR");
            f.addProperty("radarServicePriceToDisplay", consultation ? str(d, "fee") : str(d, "radarFee"));
            f.addProperty("radarServiceDurationToDisplay", consultation ? "0.0" : str(d, "radarDuration"));
            f.addProperty("durationMode", consultation ? "Consultation" : str(d, "radarDurationMode"));
            f.addProperty("service_price", consultation ? d.get("fee").getAsDouble() : d.get("radarFee").getAsDouble());
            f.addProperty("currency", "INR");
            f.addProperty("evm_service_id", consultation ? 1 : 2);
            f.addProperty("eb_service_tariff_id", d.get("doctorId").getAsInt() * 10 + (consultation ? 1 : 2));
            fees.add(f);
        }
        out.add("radrafeeresult", fees);
        out.addProperty("couponAvailable", 0);
        out.add("coupons", new JsonArray());
        return out;
    }

    /** The patient asks for the doctor's radar subscription: an unpaid order is kept. */
    private static Object saveRadarPayment(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        if (DoctorsEndpoints.doctor(id(in, "doctor_id")) == null || id(in, "patient_id").isEmpty()) {
            out.addProperty("dataSaved", "false");
            return out;
        }
        JsonObject o = newOrder(id(in, "patient_id"), id(in, "doctor_id"), str(in, "service_name"),
                str(in, "subscription_amount"), str(in, "subscription_duration"), str(in, "subscription_duration_mode"));
        out.addProperty("dataSaved", "true");
        out.addProperty("transcationID", str(o, "transcationID"));
        return out;
    }

    /** No coupons are held: every code is refused. */
    private static Object couponValidity(StubServer.Request req) {
        JsonObject out = new JsonObject();
        out.addProperty("errorMessage", "Invalid coupon code");
        out.add("couponDetails", new JsonArray());
        return out;
    }

    /** Whether the patient has paid the doctor: paymentdoneFlag, payment_date. */
    private static Object paymentStatusOfDoctor(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject o = paidOrder(id(in, "patient_id"), id(in, "doctor_id"));
        JsonObject out = new JsonObject();
        out.addProperty("paymentdoneFlag", o == null ? 0 : 1);
        out.addProperty("payment_date", o == null ? 0 : o.get("paymentDate").getAsLong());
        return out;
    }

    /** The patient's e-mail and mobile number as registered. */
    private static Object patientDetails(StubServer.Request req) {
        JsonObject in = req.json();
        String patientId = id(in, "patient_id").isEmpty() ? id(in, "patientId") : id(in, "patient_id");
        JsonObject p = Store.get("patients", patientId);
        JsonObject out = new JsonObject();
        if (p == null) {
            out.addProperty("error", "Patient not found");
            return out;
        }
        out.addProperty("ptEmail", str(p, "emailID"));
        out.addProperty("mobileNumber", str(p, "mobileNo1"));
        return out;
    }

    /**
     * A payment order for the gateway: the order (unpaid, keeping the payer's ptEmail) and the
     * form the app posts to the gateway's page (postData, redirectURL).
     */
    private static Object generatePaymentRequest(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        String amount = str(in, "subscription_amount");
        if (DoctorsEndpoints.doctor(id(in, "doctor_id")) == null || amount.isEmpty()) {
            out.addProperty("error", "Invalid payment request");
            return out;
        }
        JsonObject o = newOrder(id(in, "patient_id"), id(in, "doctor_id"), str(in, "service_name"), amount,
                str(in, "subscription_duration"), str(in, "subscription_duration_mode"));
        String orderId = str(o, "transcationID");
        String token = "tok" + Store.next("paymentToken", 1000);
        o.addProperty("access_token", token);
        o.addProperty("ptEmail", str(in, "ptEmail"));
        Store.put("paymentOrders", orderId, o);
        out.addProperty("access_token", token);
        out.addProperty("transcationID", orderId);
        out.addProperty("ptRadarPaymentId", o.get("created").getAsLong() % 100000);
        out.addProperty("postData", "order_id=" + orderId + "&amount=" + amount + "&currency=INR");
        out.addProperty("redirectURL", "https://api.example/RestEasy/v1/paymentGateway/ccavResponseHandler.jsp");
        return out;
    }

    /** The gateway's verdict on an order: status "successful" only once the gateway confirmed it. */
    private static Object gatewayStatus(StubServer.Request req) {
        JsonObject in = req.json();
        String orderId = str(in, "order_id").isEmpty() ? str(in, "transcationID") : str(in, "order_id");
        JsonObject o = Store.get("paymentOrders", orderId);
        JsonObject out = new JsonObject();
        if (o == null || !str(o, "access_token").equals(str(in, "access_token"))) {
            out.addProperty("error", "Unknown order");
            return out;
        }
        out.addProperty("payment_id", str(o, "payment_id"));
        out.addProperty("amount", str(o, "amount"));
        out.addProperty("status", str(o, "status"));
        out.addProperty("doctorID", str(o, "doctorID"));
        return out;
    }

    /** An order's status by its id: "success" once paid. */
    private static Object orderStatus(StubServer.Request req) {
        JsonObject in = req.json();
        String orderId = str(in, "order_id").isEmpty() ? str(in, "orderId") : str(in, "order_id");
        JsonObject o = Store.get("paymentOrders", orderId);
        JsonObject out = new JsonObject();
        out.addProperty("status", o != null && paid(o) ? "success" : "pending");
        return out;
    }

    /** The paid orders of the patients asked for (patientIdList), as patientPayment[]. */
    private static Object paymentHistory(StubServer.Request req) {
        JsonObject in = req.json();
        List<String> patients = new ArrayList<>();
        if (in.has("patientIdList") && in.get("patientIdList").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("patientIdList")) {
                patients.add(e.getAsString().replaceAll("\\.0$", ""));
            }
        } else if (in.has("patientIdList")) {
            for (String s : str(in, "patientIdList").replaceAll("[\\[\\]\" ]", "").split(",")) {
                patients.add(s);
            }
        }
        JsonArray list = new JsonArray();
        for (String patientId : patients) {
            JsonObject p = Store.get("patients", patientId);
            for (JsonObject o : ordersOf(patientId)) {
                if (!paid(o)) {
                    continue;
                }
                JsonObject d = DoctorsEndpoints.doctor(str(o, "doctorID"));
                JsonObject row = new JsonObject();
                row.addProperty("id", o.get("created").getAsLong() % 1000000);
                row.addProperty("transcationID", str(o, "transcationID"));
                row.addProperty("patientId", Long.parseLong(patientId));
                row.addProperty("doctorID", Long.parseLong(str(o, "doctorID")));
                row.addProperty("subscriptionAmount", Double.parseDouble(str(o, "amount")));
                row.addProperty("subscriptionDuration", (int) num(o, "subscriptionDuration"));
                row.addProperty("subscriptionDurationMode", str(o, "subscriptionDurationMode"));
                row.addProperty("remark", str(o, "status"));
                row.addProperty("serviceName", str(o, "serviceName"));
                row.addProperty("paymentDate", o.get("paymentDate").getAsLong());
                row.addProperty("doctorName", str(d, "doctorName"));
                row.addProperty("firstName", str(p, "firstName"));
                list.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("patientPayment", list);
        return out;
    }

    /** The patient's paid orders as patientPaymentDetails[] (invoice, amount, date, mode, doctor). */
    private static Object paymentDetailsList(StubServer.Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject o : ordersOf(id(req.json(), "patientID"))) {
            if (paid(o)) {
                JsonObject row = new JsonObject();
                row.addProperty("invoiceNumber", str(o, "transcationID"));
                row.addProperty("amount", str(o, "amount"));
                row.addProperty("updatedOn", iso(o.get("paymentDate").getAsLong()));
                row.addProperty("paymentMode", "Card");
                row.addProperty("doctorName", str(DoctorsEndpoints.doctor(str(o, "doctorID")), "doctorName"));
                list.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("patientPaymentDetails", list);
        return out;
    }

    /** The patient's bills: one a paid order (billNo, clinicName, amount, paymentMode, paymentDate). */
    private static Object billingList(StubServer.Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject o : ordersOf(id(req.json(), "patientID"))) {
            if (paid(o)) {
                JsonObject row = new JsonObject();
                row.addProperty("billNo", str(o, "transcationID"));
                row.addProperty("clinicName", str(DoctorsEndpoints.doctor(str(o, "doctorID")), "clinicName"));
                row.addProperty("amount", Double.parseDouble(str(o, "amount")));
                row.addProperty("paymentMode", "Card");
                row.addProperty("paymentDate", iso(o.get("paymentDate").getAsLong()));
                list.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("patientBillingList", list);
        return out;
    }
}
