/*
 * Maps the app's onboarding request paths to handlers that read and write Store tables, so each
 * answer depends only on what earlier calls or a test's setup methods put there. Verifying a
 * number runs in order: mobileVerification or resendVerificationCode stores a fresh six-digit code
 * under the number and queues it as an SMS, doVerificationOfCode marks that entry verified when
 * the code matches, and checkCellPhoneRegistration then gives errorStatus 0 only for a verified
 * number that no stored patient has. savePatient merges the non-null fields into an existing
 * patient with the same patientID; otherwise it assigns new running ids, a random password and a
 * passcode, and texts them to mobileNo1, and patient logins then match on that torvovelID and
 * password. A test reads what was sent through GET /stubserver/outbox, and seeds operator accounts
 * and app releases with the public static setup methods before the app calls login or
 * checkAppVersion.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the server side of the app's onboarding: mobile number verification with
 * a code sent by SMS (recorded in the outbox instead of sent), patient registration, login,
 * licence acceptance, family members and their passcodes, the app-lock security code and the
 * app-update check. Everything is answered from what was posted before (see {@link Store}).
 *
 * Tables: patients (key patientID), passcodes (key patientID), verification (key mobile number),
 * accounts (operator logins, key username), releases (key appName), files (key URL path).
 */
public final class OnboardingEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The text the app's SMS receiver looks for. */
    public static final String CODE_SMS = "Your Torvovel validation code is: ";
    /** Where the unlock code goes when the user has no e-mail address (the app checks this one). */
    public static final String ADMIN_EMAIL = "support@medapp.example";
    private static final long CLOCK_TOLERANCE_MS = 5 * 60 * 1000L;

    private OnboardingEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/mobileVerification", OnboardingEndpoints::mobileVerification);
        r.add("PatientRadarWebService/resendVerificationCode", OnboardingEndpoints::resendVerificationCode);
        r.add("PatientRadarWebService/doVerificationOfCode", OnboardingEndpoints::verifyCode);
        r.add("PatientRadarWebService/checkCellPhoneRegistration", OnboardingEndpoints::checkCellPhone);
        r.add("PatientRadarWebService/doPatientRegistration", OnboardingEndpoints::doPatientRegistration);
        r.add("PatientWebService/registerPatientDirectlyFromTmoRoboticLogin", OnboardingEndpoints::operatorRegistersPatient);
        r.add("PatientRadarWebService/doPatientLogin", OnboardingEndpoints::doPatientLogin);
        r.add("PatientWebService/doctorlogin", OnboardingEndpoints::login);
        r.add("PatientRadarWebService/updateLicenseAgreementStatus", OnboardingEndpoints::updateLicenseAgreementStatus);
        r.add("PatientRadarWebService/sendSecurityCodeToUnlockApp", OnboardingEndpoints::sendSecurityCodeToUnlockApp);
        r.add("PatientWebService/getPatientRecord", OnboardingEndpoints::getPatientRecord);
        r.add("PatientWebService/validatePatientPassCode", OnboardingEndpoints::validatePassCode);
        r.add("PatientWebService/resendPassCode", OnboardingEndpoints::resendPassCode);
        r.add("PatientWebService/updateFamilyMemberStatus", OnboardingEndpoints::updateFamilyMemberStatus);
        r.add("PatientRadarWebService/getDoctorListForPatient", OnboardingEndpoints::doctorListForPatient);
        r.add("PatientWebService/fetchPatientAtDoctorLogin", OnboardingEndpoints::patientsOfOperator);
        r.add("PatientWebService/checkAppVersion", OnboardingEndpoints::checkAppVersion);
        r.addPrefix("/apk/", OnboardingEndpoints::file);
        // what the SMS gateway / mail server would have delivered: GET /stubserver/outbox?to=<number or address>
        r.add("/stubserver/outbox", req -> {
            JsonArray out = new JsonArray();
            String to = req.query == null ? "" : java.net.URLDecoder.decode(req.query.replaceFirst("^to=", ""), "UTF-8");
            for (String m : Store.messagesTo(to)) {
                out.add(m);
            }
            return out;
        });
    }

    // ---- calls a test makes as the server's administrator would ----

    /**
     * Creates an operator login of a clinic (orgId, orgName): the "TMO" app's users are made on the
     * server, not in the app.
     */
    public static int addOperatorAccount(String username, String password, String name, String email, int orgId, String orgName) {
        JsonObject a = new JsonObject();
        a.addProperty("orgId", orgId);
        a.addProperty("orgName", orgName);
        a.addProperty("doctorId", (int) Store.next("doctorId", 700000));
        a.addProperty("username", username);
        a.addProperty("password", password);
        a.addProperty("name", name);
        a.addProperty("email", email);
        Store.put("accounts", username, a);
        return a.get("doctorId").getAsInt();
    }

    /** Publishes a new app build: the update check then offers it; url's path must start with /apk/. */
    public static void publishRelease(String appName, int version, String url, String playStoreUpgrade, byte[] apk) {
        JsonObject rel = new JsonObject();
        rel.addProperty("version", version);
        rel.addProperty("url", url);
        rel.addProperty("playStoreUpgrade", playStoreUpgrade);
        Store.put("releases", appName, rel);
        JsonObject f = new JsonObject();
        f.addProperty("data", Base64.getEncoder().encodeToString(apk));
        Store.put("files", java.net.URI.create(url).getPath(), f);
    }

    // ---- mobile number verification ----

    private static Object mobileVerification(StubServer.Request req) {
        String mobile = str(req.json(), "mobileNumber");
        JsonObject out = new JsonObject();
        if (mobile.isEmpty()) {
            out.addProperty("success", false);
            out.addProperty("mobileNumber", mobile);
            return out;
        }
        sendVerificationCode(mobile);
        // success tells the app whether the number already belongs to a registered patient
        out.addProperty("success", !patientsWithPhone(mobile).isEmpty());
        out.addProperty("mobileNumber", mobile);
        return out;
    }

    private static Object resendVerificationCode(StubServer.Request req) {
        String mobile = str(req.json(), "mobileNumber");
        JsonObject out = new JsonObject();
        out.addProperty("success", !mobile.isEmpty());
        if (!mobile.isEmpty()) {
            sendVerificationCode(mobile);
        }
        out.addProperty("mobileNumber", mobile);
        return out;
    }

    private static void sendVerificationCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject v = new JsonObject();
        v.addProperty("mobileNumber", mobile);
        v.addProperty("code", code);
        v.addProperty("verified", false);
        Store.put("verification", mobile, v);
        Store.send("sms", mobile, CODE_SMS + code);
    }

    private static Object verifyCode(StubServer.Request req) {
        JsonObject in = req.json();
        String mobile = str(in, "mobileNumber");
        JsonObject v = Store.get("verification", mobile);
        boolean ok = v != null && !str(in, "verificationCode").isEmpty()
                && str(v, "code").equals(str(in, "verificationCode").trim());
        JsonObject out = new JsonObject();
        out.addProperty("success", ok);
        out.addProperty("mobileNumber", mobile);
        JsonArray list = new JsonArray();
        if (ok) {
            v.addProperty("verified", true);
            Store.put("verification", mobile, v);
            for (JsonObject p : patientsWithPhone(mobile)) {
                list.add(p);
            }
        }
        out.add("patientList", list);
        return out;
    }

    private static Object checkCellPhone(StubServer.Request req) {
        String mobile = str(req.json(), "userPhoneNumber");
        JsonObject v = Store.get("verification", mobile);
        JsonObject out = new JsonObject();
        if (!patientsWithPhone(mobile).isEmpty()) {
            out.addProperty("errorStatus", 1);
            out.addProperty("errorString", "The mobile number " + mobile + " is already registered. Do you want to verify another number?");
        } else if (v == null || !v.get("verified").getAsBoolean()) {
            out.addProperty("errorStatus", 2);
            out.addProperty("errorString", "The mobile number " + mobile + " is not verified.");
        } else {
            out.addProperty("errorStatus", 0);
            out.addProperty("errorString", "");
        }
        return out;
    }

    // ---- registration ----

    /** Stores each patient of patientList (new ones get ids, a password and a passcode by SMS). */
    private static List<JsonObject> registerAll(JsonObject in) {
        List<JsonObject> saved = new ArrayList<>();
        JsonArray list = in.has("patientList") && in.get("patientList").isJsonArray() ? in.getAsJsonArray("patientList") : new JsonArray();
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                saved.add(savePatient(e.getAsJsonObject()));
            }
        }
        return saved;
    }

    static JsonObject savePatient(JsonObject p) {
        long id = num(p, "patientID");
        JsonObject old = id > 0 ? Store.get("patients", String.valueOf(id)) : null;
        if (old != null) {
            for (String k : p.keySet()) {
                if (!p.get(k).isJsonNull()) {
                    old.add(k, p.get(k));
                }
            }
            Store.put("patients", String.valueOf(id), old);
            return old;
        }
        id = Store.next("patientID", 5000);
        p.addProperty("patientID", id);
        p.addProperty("torvovelID", Store.next("torvovelID", 70000000));
        p.addProperty("password", randomText(8));
        p.addProperty("ptCaseID", Store.next("ptCaseID", 90000));
        p.addProperty("registrationDateUTC", String.valueOf(System.currentTimeMillis()));
        p.addProperty("licenseAgreementStatus", "");
        if (num(p, "registered_by") == 0 && str(p, "relation").isEmpty()) {
            // registered on its own (by no operator or family member): the primary user of its number
            p.addProperty("relation", "Primary User");
        }
        if (!p.has("removeFlag") || p.get("removeFlag").isJsonNull()) {
            p.addProperty("removeFlag", 0);
        }
        p.addProperty("remove_flag", p.get("removeFlag").getAsInt());
        Store.put("patients", String.valueOf(id), p);
        String passcode = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject pc = new JsonObject();
        pc.addProperty("passCode", passcode);
        Store.put("passcodes", String.valueOf(id), pc);
        String phone = str(p, "mobileNo1");
        if (!phone.isEmpty()) {
            Store.send("sms", phone, "Welcome to Torvovel, " + str(p, "firstName") + ". User name: " + id(p, "torvovelID")
                    + ", password: " + str(p, "password") + ", security code: " + passcode);
        }
        return p;
    }

    private static Object doPatientRegistration(StubServer.Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject p : registerAll(req.json())) {
            out.add(OperatorEndpoints.withVisitTime(p));
        }
        JsonObject res = new JsonObject();
        res.add("patientList", out);
        return res;
    }

    private static Object operatorRegistersPatient(StubServer.Request req) {
        List<JsonObject> saved = registerAll(req.json());
        if (saved.isEmpty()) {
            return null;
        }
        JsonObject p = saved.get(0);
        JsonObject res = new JsonObject();
        res.addProperty("patientID", p.get("patientID").getAsLong());
        res.addProperty("torvovelID", p.get("torvovelID").getAsLong());
        res.addProperty("ptCaseID", p.get("ptCaseID").getAsLong());
        return res;
    }

    // ---- login ----

    private static Object doPatientLogin(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject p = patientByLogin(str(in, "userName"), str(in, "passWord"));
        JsonObject out = new JsonObject();
        out.addProperty("success", p != null);
        if (p == null) {
            return out;
        }
        out.addProperty("patientId", id(p, "patientID"));
        out.addProperty("torvovelId", id(p, "torvovelID"));
        out.addProperty("patientName", str(p, "firstName"));
        out.addProperty("appTcStatus", str(p, "licenseAgreementStatus"));
        out.addProperty("patientSex", str(p, "gender"));
        out.addProperty("patientDob", str(p, "dateofBirth"));
        out.addProperty("patientPhone", str(p, "mobileNo1"));
        out.addProperty("patientEmail", str(p, "emailID"));
        JsonObject img = new JsonObject();
        img.addProperty("ptId", p.get("patientID").getAsLong());
        img.addProperty("ptName", str(p, "firstName"));
        img.addProperty("ptSex", str(p, "gender"));
        img.addProperty("ptAddress", str(p, "addressLine1"));
        img.addProperty("ptPhone", str(p, "mobileNo1"));
        img.addProperty("ptEmail", str(p, "emailID"));
        img.addProperty("ptTorvovelId", id(p, "torvovelID"));
        if (p.has("imageFormat") && p.get("imageFormat").isJsonArray()) {
            img.add("ptImage", p.get("imageFormat"));
        }
        JsonArray imgs = new JsonArray();
        imgs.add(img);
        out.add("patientImage", imgs);
        return out;
    }

    /** The username/password login: operator accounts, and patients by their user name and password. */
    private static Object login(StubServer.Request req) {
        JsonObject in = req.json();
        String user = str(in, "userName");
        String pass = str(in, "authenticatorPassword");
        JsonObject entry = null;
        JsonObject a = Store.get("accounts", user);
        if (a != null && str(a, "password").equals(pass)) {
            entry = new JsonObject();
            entry.addProperty("doctorId", a.get("doctorId").getAsInt());
            entry.addProperty("name", str(a, "name"));
            entry.addProperty("username", user);
            entry.addProperty("password", pass);
            entry.addProperty("email", str(a, "email"));
            entry.addProperty("orgId", a.get("orgId").getAsInt());
            entry.addProperty("orgName", str(a, "orgName"));
            OperatorEndpoints.addProfile(a, entry);
        } else {
            JsonObject p = patientByLogin(user, pass);
            if (p != null) {
                // the patient's record (what the app keeps of its user), with the login's fields
                entry = p.deepCopy();
                entry.addProperty("doctorId", p.get("patientID").getAsLong());
                entry.addProperty("name", str(p, "firstName"));
                entry.addProperty("username", user);
                entry.addProperty("password", pass);
                entry.addProperty("email", str(p, "emailID"));
                entry.addProperty("orgId", num(p, "clinicID"));
            }
        }
        JsonArray list = new JsonArray();
        if (entry != null) {
            long clientTime = num(in, "clientTimeZone");
            entry.addProperty("isdeviceTimeSynServerTime", Math.abs(System.currentTimeMillis() - clientTime) <= CLOCK_TOLERANCE_MS);
            list.add(entry);
        }
        JsonObject out = new JsonObject();
        out.add("patientList", list);
        return out;
    }

    private static JsonObject patientByLogin(String user, String pass) {
        for (JsonObject p : Store.all("patients")) {
            if (id(p, "torvovelID").equals(user) && str(p, "password").equals(pass) && !pass.isEmpty()) {
                return p;
            }
        }
        return null;
    }

    /**
     * Body {patientID} records the acceptance; the flat profile body of an already registered
     * patient (patientName, ptSex, ptDob, ptCityName, pinCode, state, ptEmail, ptAddress, country)
     * also updates the stored profile.
     */
    private static Object updateLicenseAgreementStatus(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject p = Store.get("patients", String.valueOf(num(in, "patientID")));
        JsonObject out = new JsonObject();
        if (p == null) {
            out.addProperty("licenseAgreementStatus", "false");
            return out;
        }
        String[][] profile = {{"patientName", "firstName"}, {"ptSex", "gender"}, {"ptDob", "dateofBirth"},
                {"ptCityName", "city"}, {"pinCode", "pinCode"}, {"state", "state"}, {"ptEmail", "emailID"},
                {"ptAddress", "addressLine1"}, {"country", "country"}};
        for (String[] f : profile) {
            if (in.has(f[0]) && !in.get(f[0]).isJsonNull()) {
                p.addProperty(f[1], in.get(f[0]).getAsString());
            }
        }
        p.addProperty("licenseAgreementStatus", String.valueOf(System.currentTimeMillis()));
        Store.put("patients", id(p, "patientID"), p);
        out.addProperty("licenseAgreementStatus", "true");
        return out;
    }

    // ---- app lock ----

    /** Mails the user's app-lock code to the user's e-mail address, or to the admin when there is none. */
    private static Object sendSecurityCodeToUnlockApp(StubServer.Request req) {
        JsonObject in = req.json();
        String userId = id(in, "userID");
        String email = "";
        JsonObject p = Store.get("patients", userId);
        if (p != null) {
            email = str(p, "emailID");
        } else {
            for (JsonObject a : Store.all("accounts")) {
                if (id(a, "doctorId").equals(userId)) {
                    email = str(a, "email");
                }
            }
        }
        if (email.isEmpty()) {
            email = ADMIN_EMAIL;
        }
        Store.send("email", email, "Security code to unlock the app of user " + userId + ": " + str(in, "securityCode"));
        JsonObject out = new JsonObject();
        out.addProperty("userEmail", email);
        return out;
    }

    // ---- family members ----

    private static Object getPatientRecord(StubServer.Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject p : patientsWithPhone(str(req.json(), "cellPhone"))) {
            // registered by the clinic (by no patient) and not linked by its PIN yet: not linked (1)
            if (num(p, "registered_by") != 0 && Store.get("patients", id(p, "registered_by")) == null && !p.has("parentId")) {
                p.addProperty("removeFlag", 1);
            }
            list.add(OperatorEndpoints.withVisitTime(p));
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("PatientList", list);
        return out;
    }

    private static Object validatePassCode(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject pc = Store.get("passcodes", id(in, "patientId"));
        boolean ok = pc != null && str(pc, "passCode").equals(str(in, "passCode").trim());
        JsonObject out = new JsonObject();
        out.addProperty("validationResult", ok ? "1" : "0");
        return out;
    }

    private static Object resendPassCode(StubServer.Request req) {
        String pid = id(req.json(), "patientId");
        JsonObject p = Store.get("patients", pid);
        JsonObject pc = Store.get("passcodes", pid);
        boolean ok = p != null && pc != null && !str(p, "mobileNo1").isEmpty();
        if (ok) {
            Store.send("sms", str(p, "mobileNo1"), "Security code of " + str(p, "firstName") + ": " + str(pc, "passCode"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", ok);
        return out;
    }

    private static Object updateFamilyMemberStatus(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject p = Store.get("patients", id(in, "patientId"));
        JsonObject out = new JsonObject();
        out.addProperty("success", p != null);
        out.addProperty("status", p != null ? 1 : 0);
        if (p != null) {
            p.addProperty("parentId", num(in, "parentId"));
            p.addProperty("removeFlag", num(in, "removeFlag"));
            p.addProperty("remove_flag", num(in, "removeFlag"));
            Store.put("patients", id(p, "patientID"), p);
        }
        return out;
    }

    /** The doctors a patient is linked with (table doctorsOfPatient, filled by the doctor endpoints). */
    private static Object doctorListForPatient(StubServer.Request req) {
        String patient = id(req.json(), "patient_id");
        JsonObject links = Store.get("doctorsOfPatient", patient);
        JsonArray doctors = links != null && links.has("doctors") ? links.getAsJsonArray("doctors").deepCopy() : new JsonArray();
        // with the doctors of the family members the patient added, each carrying its member's id
        for (JsonObject member : Store.all("patients")) {
            JsonObject memberLinks = id(member, "registered_by").equals(patient) ? Store.get("doctorsOfPatient", id(member, "patientID")) : null;
            for (JsonElement d : memberLinks != null && memberLinks.has("doctors") ? memberLinks.getAsJsonArray("doctors") : new JsonArray()) {
                JsonObject doctor = d.getAsJsonObject().deepCopy();
                doctor.addProperty("patientId", num(member, "patientID"));
                doctors.add(doctor);
            }
        }
        JsonObject out = new JsonObject();
        out.add("getDoctorList", doctors);
        // the server's time of this answer; FetchRadarDoctors reads it for every doctor it stores
        out.addProperty("last_synchronized_time_from_server", System.currentTimeMillis());
        return out;
    }

    /** Patients an operator registered (registered_by / doctorID) or linked to it (parentId) since the last sync time. */
    static Object patientsOfOperator(StubServer.Request req) {
        JsonObject in = req.json();
        String doctor = id(in, "doctorID");
        long since = num(in, "last_synchronized_time_from_server");
        JsonArray list = new JsonArray();
        for (JsonObject p : Store.all("patients")) {
            boolean mine = id(p, "registered_by").equals(doctor) || id(p, "doctorID").equals(doctor) || id(p, "parentId").equals(doctor);
            if (mine && Long.parseLong(str(p, "registrationDateUTC")) > since) {
                JsonObject c = p;
                c.addProperty("doctorID", Long.parseLong(doctor));
                if (!c.has("clinicID") || c.get("clinicID").isJsonNull()) {
                    c.addProperty("clinicID", 0);
                }
                if (str(c, "visitedonDateUTC").isEmpty()) {
                    // not seen at a visit yet: last seen at the registration
                    c.addProperty("visitedonDateUTC", str(c, "registrationDateUTC"));
                }
                list.add(c);
            }
        }
        JsonObject out = new JsonObject();
        out.add("patientList", list);
        return out;
    }

    // ---- app update ----

    private static Object checkAppVersion(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject rel = Store.get("releases", str(in, "appName"));
        JsonObject out = new JsonObject();
        if (rel != null && rel.get("version").getAsLong() > num(in, "currentAppVersion")) {
            out.addProperty("isNewVersionAvailable", "yes");
            out.addProperty("availableAppVersion", String.valueOf(rel.get("version").getAsLong()));
            out.addProperty("availableAppVersionUrl", str(rel, "url"));
            out.addProperty("playStoreUpgrade", str(rel, "playStoreUpgrade"));
        } else {
            out.addProperty("isNewVersionAvailable", "no");
        }
        return out;
    }

    private static Object file(StubServer.Request req) {
        JsonObject f = Store.get("files", req.path);
        return f == null ? null : Base64.getDecoder().decode(str(f, "data"));
    }

    // ---- helpers ----

    private static List<JsonObject> patientsWithPhone(String mobile) {
        List<JsonObject> out = new ArrayList<>();
        String want = mobile.replace(" ", "");
        if (want.isEmpty()) {
            return out;
        }
        for (JsonObject p : Store.all("patients")) {
            if (str(p, "mobileNo1").replace(" ", "").equals(want)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("patientID").getAsLong(), b.get("patientID").getAsLong()));
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A numeric id as text ("12" for 12 or 12.0), "" when absent. */
    static String id(JsonObject o, String key) {
        String s = str(o, key).trim();
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    private static String randomText(int n) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }
}
