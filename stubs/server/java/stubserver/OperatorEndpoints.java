package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Locale;

import static stubserver.OnboardingEndpoints.id;
import static stubserver.OnboardingEndpoints.num;
import static stubserver.OnboardingEndpoints.str;

/**
 * Stand-in for the server side of the clinic operator ("TMO") app: the operator's patient
 * list and patient search, the operator's profile, and the operator's prepaid wallet.
 *
 * Tables: accounts (operator logins, made by OnboardingEndpoints; the profile is kept in them),
 * patients (OnboardingEndpoints), walletRecharges (key transcationID: tmo_id, amount, status
 * "pending" until paid, payment_id).
 *
 * The wallet's money only moves through the payment gateway, which is not here: a recharge stays
 * pending, and its payment status says so, until a test marks it paid with {@link #payRecharge}
 * (as the gateway would after the buyer paid). The balance is the sum of the paid recharges.
 */
public final class OperatorEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The server's low-balance limit of a wallet (INR): at or below it the app asks for a recharge before a consultation. */
    private static final int BALANCE_ALERT_LIMIT = 100;
    /** The profile fields an operator account keeps (named as the app's login answer and table eshar name them). */
    private static final String[] PROFILE = {"cellphone", "sex", "address", "city_name", "state_name", "country_name",
            "degree", "clinicName", "clinicAddress", "about", "medicalRegistrationNumber", "tag", "speciality_name"};
    /** esharProfileUpdate's keys, paired with the profile fields above. */
    private static final String[][] UPDATE = {{"address", "address"}, {"cityName", "city_name"}, {"stateName", "state_name"},
            {"countryName", "country_name"}, {"degree", "degree"}, {"clinicName", "clinicName"}, {"clinicAddress", "clinicAddress"},
            {"about", "about"}, {"medicalRegistrationNumber", "medicalRegistrationNumber"}, {"tag", "tag"}, {"email", "email"}};

    private OperatorEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientWebService/patientList", OperatorEndpoints::patientList);
        r.add("elasticSearchWebService/searchPatient", OperatorEndpoints::searchPatient);
        r.add("PatientWebService/esharProfileUpdate", OperatorEndpoints::profileUpdate);
        r.add("PatientRadarWebService/getEsharPrepaidBalance", OperatorEndpoints::balance);
        r.add("v1/paymentGateway/rechargeEsharAmount", OperatorEndpoints::recharge);
        r.add("v1/paymentGateway/getPaymentStatusEshar", OperatorEndpoints::paymentStatus);
    }

    // ---- calls a test makes as the server's administrator / the payment gateway would ----

    /** An operator login (see OnboardingEndpoints.addOperatorAccount) with the operator's mobile number. */
    public static int addOperatorAccount(String username, String password, String name, String email, String cellphone,
                                         int orgId, String orgName) {
        int doctorId = OnboardingEndpoints.addOperatorAccount(username, password, name, email, orgId, orgName);
        JsonObject a = Store.get("accounts", username);
        a.addProperty("cellphone", cellphone);
        Store.put("accounts", username, a);
        return doctorId;
    }

    /**
     * A patient registered at a clinic (orgId) by another of its users (registeredBy), as the
     * clinic's own system would have stored it. Returns the patient's id.
     */
    public static long addClinicPatient(int orgId, int registeredBy, String name, String gender, String age, String mobile, String city) {
        JsonObject p = new JsonObject();
        p.addProperty("firstName", name);
        p.addProperty("gender", gender);
        p.addProperty("age", age);
        p.addProperty("mobileNo1", mobile);
        p.addProperty("city", city);
        p.addProperty("clinicID", orgId);
        p.addProperty("doctorID", registeredBy);
        p.addProperty("registered_by", registeredBy);
        return OnboardingEndpoints.savePatient(p).get("patientID").getAsLong();
    }

    /** The payment gateway reports the recharge paid; returns the payment id (null for an unknown recharge). */
    public static String payRecharge(String transactionID) {
        JsonObject r = Store.get("walletRecharges", transactionID);
        if (r == null) {
            return null;
        }
        r.addProperty("status", "successful");
        r.addProperty("payment_id", "MOJO" + Store.next("paymentId", 4000000));
        Store.put("walletRecharges", transactionID, r);
        return str(r, "payment_id");
    }

    /** The operator profile fields of an account, added to its login answer. */
    static void addProfile(JsonObject account, JsonObject loginEntry) {
        for (String k : PROFILE) {
            if (account.has(k)) {
                loginEntry.add(k, account.get(k));
            }
        }
    }

    // ---- patients ----

    /** Patients the operator registered (or is the doctor of) since the last sync time. */
    private static Object patientList(StubServer.Request req) {
        JsonObject out = (JsonObject) OnboardingEndpoints.patientsOfOperator(req);
        for (JsonElement e : out.getAsJsonArray("patientList")) {
            withVisitTime(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * Patients of the operator or of the operator's clinic whose name, mobile number or
     * Torvovel id contains the search text, in the search index's shape (hits.hits[]._source).
     */
    private static Object searchPatient(StubServer.Request req) {
        JsonObject in = req.json();
        String text = str(in, "searchText").trim().toLowerCase(Locale.ROOT);
        String doctor = id(in, "doctorId");
        String clinic = id(in, "clinicID");
        JsonArray hits = new JsonArray();
        for (JsonObject p : Store.all("patients")) {
            boolean ours = id(p, "registered_by").equals(doctor) || id(p, "doctorID").equals(doctor)
                    || (!clinic.isEmpty() && id(p, "clinicID").equals(clinic));
            boolean match = !text.isEmpty() && (str(p, "firstName").toLowerCase(Locale.ROOT).contains(text)
                    || str(p, "mobileNo1").contains(text) || id(p, "torvovelID").equals(text));
            if (ours && match) {
                JsonObject src = new JsonObject();
                for (String k : new String[]{"firstName", "age", "gender", "addressLine1", "mobileNo1", "mobileNo2", "dateofBirth",
                        "fatherName", "userName", "city", "state", "country", "otherIDDetails", "otherIdLabel",
                        "financialResponsiblityContact"}) {
                    src.addProperty(k, str(p, k));
                }
                for (String k : new String[]{"patientID", "torvovelID", "registrationDateUTC", "doctorID", "clinicID", "ptCaseID"}) {
                    src.addProperty(k, num(p, k));
                }
                src.addProperty("visitedonDateUTC", str(withVisitTime(p), "visitedonDateUTC"));
                JsonObject hit = new JsonObject();
                hit.add("_source", src);
                hits.add(hit);
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("hits", hits);
        JsonObject out = new JsonObject();
        out.add("hits", inner);
        return out;
    }

    /** A patient not seen at a visit yet was last seen at the registration. */
    static JsonObject withVisitTime(JsonObject p) {
        if (str(p, "visitedonDateUTC").isEmpty()) {
            p.addProperty("visitedonDateUTC", str(p, "registrationDateUTC"));
        }
        return p;
    }

    // ---- operator profile ----

    /** Stores the edited profile of each doctorDetails entry in the operator's account; true when one was stored. */
    private static Object profileUpdate(StubServer.Request req) {
        JsonObject in = req.json();
        boolean stored = false;
        JsonArray list = in.has("doctorDetails") && in.get("doctorDetails").isJsonArray() ? in.getAsJsonArray("doctorDetails") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            JsonObject a = accountOf(id(d, "docId"));
            if (a == null) {
                continue;
            }
            for (String[] f : UPDATE) {
                if (d.has(f[0]) && !d.get(f[0]).isJsonNull()) {
                    a.addProperty(f[1], str(d, f[0]));
                }
            }
            if (d.has("imageBmpFormat") && d.get("imageBmpFormat").isJsonArray()) {
                a.add("imageBmpFormat", d.get("imageBmpFormat"));
            }
            Store.put("accounts", str(a, "username"), a);
            stored = true;
        }
        JsonObject out = new JsonObject();
        out.addProperty("doctorDetails", stored);
        return out;
    }

    // ---- prepaid wallet ----

    private static Object balance(StubServer.Request req) {
        String user = id(req.json(), "userID");
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject r : Store.all("walletRecharges")) {
            if (id(r, "tmo_id").equals(user) && "successful".equals(str(r, "status"))) {
                sum = sum.add(new BigDecimal(str(r, "amount")));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("balance_amount", sum.toPlainString());
        out.addProperty("balance_alert_limit", BALANCE_ALERT_LIMIT);
        return out;
    }

    /** Opens a pending recharge for a known operator and a positive amount: its transaction id and the gateway token. */
    private static Object recharge(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject out = new JsonObject();
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(in, "recharge_amount").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (accountOf(id(in, "tmo_id")) == null) {
            out.addProperty("error", "Unknown user");
            return out;
        }
        if (amount.signum() <= 0) {
            out.addProperty("error", "Invalid recharge amount");
            return out;
        }
        String transactionID = "TMO" + Store.next("walletTransaction", 100000);
        JsonObject r = new JsonObject();
        r.addProperty("tmo_id", id(in, "tmo_id"));
        r.addProperty("amount", amount.toPlainString());
        r.addProperty("status", "pending");
        r.addProperty("created", num(in, "todayDateInLong"));
        Store.put("walletRecharges", transactionID, r);
        out.addProperty("access_token", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong()));
        out.addProperty("transcationID", transactionID);
        return out;
    }

    private static Object paymentStatus(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject r = Store.get("walletRecharges", str(in, "transcationID"));
        JsonObject out = new JsonObject();
        if (r == null || !id(r, "tmo_id").equals(id(in, "tmo_id"))) {
            out.addProperty("error", "Unknown transaction");
            return out;
        }
        out.addProperty("status", str(r, "status"));
        out.addProperty("amount", str(r, "amount"));
        out.addProperty("payment_id", str(r, "payment_id"));
        return out;
    }

    private static JsonObject accountOf(String doctorId) {
        for (JsonObject a : Store.all("accounts")) {
            if (id(a, "doctorId").equals(doctorId) && !doctorId.isEmpty()) {
                return a;
            }
        }
        return null;
    }
}
