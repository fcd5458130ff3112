/*
 * Holds one record that the app fills in several shapes, one per constructor: a doctor-clinic
 * pairing, a doctor with contact details, a calendar appointment with derived date parts and
 * layout values, a patient card, a pending-deletion marker, or a doctor row read from a SQLite
 * cursor. Each constructor fills only its own subset of fields and often puts values into fields
 * whose names do not match, mainly custom1 to custom5, notes, subject, location, allDay and
 * supportedDoctorName. Readers must therefore know which constructor built an instance before
 * trusting a getter. Equality and hashing depend only on apptDocId and apptClinicId, sorting
 * depends on apptPhysio, and toString returns doctorClinicCombination. Everything else is plain
 * getters and setters with no checks.
 */
package com.torvovel.esharapp.vo;

import android.database.Cursor;

import com.torvovel.esharapp.entity.HealthRADARSlotEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Sorting and equality read different fields. Two records with the same doctor and clinic ids are
 * equal even when their apptPhysio names differ. Two records with the same name compare as 0 even
 * when their ids differ. A sorted collection therefore treats duplicates differently from a
 * hash-based one.
 */
public class PtMobAppointmentVO implements Serializable, Comparable<PtMobAppointmentVO> {
    private Integer rowId;
    private Integer parentId;
    /**
     * The setter stores the caller's list reference and the getter returns that same list, so
     * edits made through either side are seen by both.
     */
    private List<PtMobAppointmentVO> groupChildArr;
    private byte[] imageFormat;
    private String bitMap;

    private String subject;
    private Integer startIndex;
    /**
     * The calendar constructor derives day, month, year, dayOfWeek and date from one parsed date.
     * Every other shape leaves them null unless their setters are called.
     */
    private Integer day;
    private Integer month;
    private Integer year;
    private Integer dayOfWeek;
    private Long date;

    /**
     * Filled from the doctor_image blob by the cursor constructor when that column exists.
     * Otherwise it is filled only through setImageBmpFormat.
     */
    private byte[] imageBmpFormat;
    private String orgName;
    private int specialityId;
    private int isShowDoctor;

    private String groupId;
    private Integer allDay;
    private Integer y;
    /**
     * The calendar constructor fills height from its hrxApptSlotCount argument, not from a pixel
     * size.
     */
    private Integer height;
    private Integer updateType;
    /**
     * The meaning of custom1 to custom5 depends on the constructor. The calendar shape stores
     * doctor id, clinic id and org id as text in custom1, custom3 and custom4, and sets custom2
     * and custom5 to null. The doctor-details shape stores the qualification in custom4 and the
     * doctor address in custom5. The patient card stores companyHref, the address and the email in
     * custom1, custom2 and custom3.
     */
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    /**
     * Fields without a modifier, such as this one, are package-private, so other classes in the vo
     * package can read and write them without the accessors.
     */
    String ptEmail;
    private String ptPhone;
    private String ptAddress;
    private String ptSex;
    private Integer ptId;
    /**
     * Declared as int, but its accessors use Integer. Reads autobox the value and writes unbox it.
     */
    private int eCampId;

    private Date patientDOB;
    private String startTime;
    private String endTime;
    /**
     * Starts at -1 in every instance, since no constructor assigns it. Only setColor replaces it.
     */
    private Integer color = -1;
    private String border;
    private boolean vFlag;
    private Integer ptcaseId;

    private String appointmentId;
    /**
     * Set by the three-argument constructor and by setDeletePendingAppt. Every other shape leaves
     * it false.
     */
    boolean deletePendingAppt;

    private boolean modify;
    String ptName;
    Integer apptStatus;
    private String complaintName;
    Integer apptDocId;
    String apptPhysio;
    Integer apptClinicId;
    String apptClinic;
    String apptId;
    private Integer apptTypeId;
    String apptTime;
    Date apptDate;
    String apptStatusName;
    String statusColor;
    String apptYear;
    String ptCellPhone;

    String location;
    private String uid;
    private String age;
    private int torvovelId;
    private Integer isSupportedDoctor;
    private String supportedDoctorName;
    String ptAge;
    private String cityName;
    private String stateName;
    private String countryName;
    private Timestamp currentDate;
    private String unitOfDOB;
    private String createdBy;
    private boolean emailFlag;
    private boolean smsFlag;
    private boolean isPackage;
    private String supportingDoctorId;
    private String supportingDoctorName;
    private int isSupportingDoctor;
    private String doctorGroupId;
    private int isSupportingDoctorChanged;
    private String notes;
    private String supportingDoctorGroupApptId;
    private String supportingDoctorApptId;
    /**
     * Drives toString. The first constructor builds it as name + "- " + location and the
     * doctor-details constructor as name + " - " + location, so for "Lee" and "North" the results
     * are "Lee- North" and "Lee - North". The cursor constructor copies radarClinicName into it.
     * The nine-argument constructor stores its doctorClinicId argument as-is.
     */
    private String doctorClinicCombination;
    private Integer doctorClinicMapId;
    private String doctorClinicMapState;
    private Integer doctorClinicMapStatus;
    private String updatedBy;
    private Integer created_by_id;
    private String created_by_name;
    private boolean showApptDateHeader;
    private String apptReferenceNo;
    /**
     * The calendar constructor stores its screeningId argument here.
     */
    private int syncFlag;
    private Integer clinicOrgId;
    private String drQualification;
    private String drSpecialty;
    /**
     * A Boolean starting at false. Unlike the primitive flags, setNewDoctor can set it to null.
     */
    private Boolean newDoctor = false;
    private String apptCategoryName;
    private Integer apptCategoryId;
    private int remoteConsultationFlag;
    private String jsonString;
    private int askForTriaging;
    private int inPersonAppointment;
    /**
     * Filled only through its setter. The stored list is the caller's own instance.
     */
    private ArrayList<HealthRADARSlotEntity> healthRADARSlotEntities;
    /**
     * Written by both setFess and setFees, which do the same assignment.
     */
    private int fees;
    private int count;
    private String transactionId;
    private String paymentId;
    private String amount;
    private int remoteConsultationPayment;
    private int availableSlot;
    private String clinicLocation;
    private int referralReplyStatus;
    /**
     * Both UTC values are longs that stay 0 until their setters run. No constructor fills them.
     */
    private long referralUpdatedOnUTC;
    private long lastUpdatedOnUTC;

    private int patientId;
    private String patientName;
    private String dob;

    private Integer referralNotesId;
    private Integer frequency;
    /**
     * A raw ArrayList, so its element type is not checked at compile time and callers must cast
     * what they read.
     */
    private ArrayList referralArr;
    /**
     * Starts false in every shape and changes only through setSelected.
     */
    private boolean isSelected = false;

    private int patientOnRadarServerId;
    private Integer doctorSpecialityId;
    private int disclaimerStatus;
    private String drAddress;
    private String drEmail;


    /**
     * Leaves every field at its declared default. All Integer fields are null here, so hashCode
     * fails with a NullPointerException until apptDocId and apptClinicId are set.
     */
    public PtMobAppointmentVO() {

    }

    /**
     * Builds a doctor-clinic pairing. clinicId goes into apptDocId, clinicTypeId into
     * apptClinicId, the location name into apptClinic and clinicAddress into location. For
     * example, ("Lee", "North", 3, 7, 1, addr) gives apptDocId 7, apptClinicId 3, and toString
     * "Lee- North".
     */
    public PtMobAppointmentVO(String physicianName, String location, int clinicTypeId, int clinicId, int orgId, String clinicAddress) {
        this.apptPhysio = physicianName;
        this.apptClinic = location;
        this.apptDocId = clinicId;
        this.apptClinicId = clinicTypeId;
        this.clinicOrgId = orgId;
        this.location = clinicAddress;
        // The separator here is a hyphen then a space, with no space before it. Matching against
        // strings built by the doctor-details constructor therefore fails.
        doctorClinicCombination = physicianName + "- " + location;
        modify = false;
    }

    /**
     * The same id mapping as the constructor above, plus city, state and country. The display
     * string is the doctorClinicId argument rather than one built from the names, and location
     * stays null.
     */
    public PtMobAppointmentVO(String physicianName, String location, int clinicTypeId, int clinicId, int orgId, String doctorClinicId, String city, String state, String country) {
        this.apptPhysio = physicianName;
        this.apptClinic = location;
        this.apptDocId = clinicId;
        this.apptClinicId = clinicTypeId;
        this.clinicOrgId = orgId;
        this.doctorClinicCombination = doctorClinicId;
        this.cityName = city;
        this.stateName = state;
        this.countryName = country;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row first. The count
     * argument is not stored in any field.
     */
    public PtMobAppointmentVO(Cursor c, int count) {

        // These are the column names of the query result. The contains checks below compare them
        // exactly and case-sensitively.
        List<String> list = Arrays.asList(c.getColumnNames());

        // These four columns are read without the presence check used below, so the query must
        // supply them. getColumnIndex returns -1 for a name the result does not have.
        apptDocId = c.getInt(c.getColumnIndex("doctor_id"));
        apptClinicId = c.getInt(c.getColumnIndex("clinic_id"));
        apptPhysio = c.getString(c.getColumnIndex("doctor_name"));
        apptClinic = c.getString(c.getColumnIndex("radarClinicName"));
        // radarClinicName fills both the clinic name and the display string, so toString shows the
        // clinic name alone here.
        doctorClinicCombination = c.getString(c.getColumnIndex("radarClinicName"));

        // optional columns depend on the query that produced the cursor
        if (list.contains("doctor_image"))
            setImageBmpFormat(c.getBlob(c.getColumnIndex("doctor_image")));

        if (list.contains("json_string"))
            jsonString = c.getString(c.getColumnIndex("json_string"));

        if (list.contains("remoteConsultationFlag"))
            remoteConsultationFlag = c.getInt(c.getColumnIndex("remoteConsultationFlag"));

        if (list.contains("inPersonAppointment"))
            inPersonAppointment = c.getInt(c.getColumnIndex("inPersonAppointment"));

        if (list.contains("remoteConsultationPayment"))
            remoteConsultationPayment = c.getInt(c.getColumnIndex("remoteConsultationPayment"));

        if (list.contains("doctor_speciality"))
            drSpecialty = c.getString(c.getColumnIndex("doctor_speciality"));

        // clinicOrgId is an Integer, so it stays null when the column is absent. The int fields in
        // this block stay 0 instead.
        if (list.contains("clinicOrgId"))
            clinicOrgId = c.getInt(c.getColumnIndex("clinicOrgId"));

        if (list.contains("askForTriaging"))
            askForTriaging = c.getInt(c.getColumnIndex("askForTriaging"));

    }

    /**
     * Builds a calendar appointment. It derives the date parts from fwApptDate, lays out the slot
     * using y, startIndex and the slot count, and copies the ids into custom fields as text.
     */
    public PtMobAppointmentVO(String apptTime, String fwApptDate, String apptPhysio, Integer apptStatusId, String apptStatus, String apptId,
                              String ptName, String apptClinic, Integer apptClinicId, Integer apptDocId, Integer orgId, Integer y,
                              String endTime, Integer hrxApptSlotCount, Integer startIndex, String apptNotes, String refAppId, int screeningId) {

        // The current time is the fallback date, used when fwApptDate is null or fails to parse.
        java.util.Date date = new java.util.Date();
        Date sqlCurrentDate = new Date(date.getTime());

        if (fwApptDate != null) {
            java.util.Date apptDate = null;
            try {
                // Parsing uses the shared ConstantDef.globalDateFormat, so the input must match
                // that format's pattern. Calling toString on a String returns the same text.
                apptDate = ConstantDef.globalDateFormat.parse(fwApptDate.toString());
            } catch (ParseException e) {
                // A parse failure is printed, not rethrown, so construction still completes.
                e.printStackTrace();
            }

            // an unparseable date keeps the current date
            if (apptDate != null) {
                sqlCurrentDate = new Date(apptDate.getTime());
            }
        }

        this.apptId = apptId;
        this.ptName = ptName;
        this.apptPhysio = apptPhysio;
        this.apptClinic = apptClinic;
        this.apptStatusName = apptStatus;
        // location receives the clinic name, not an address. It is assigned the same value again
        // further down.
        this.location = apptClinic;

        // The numeric status id goes into apptStatus, while the status text went into
        // apptStatusName above.
        this.apptStatus = apptStatusId;
        this.apptDocId = apptDocId;
        this.apptClinicId = apptClinicId;
        this.apptDate = sqlCurrentDate;
        this.apptTime = apptTime;

        // Calendar.getInstance uses the device's default time zone and locale, so the derived day
        // can differ from the UTC day of the same instant.
        Calendar cal = Calendar.getInstance();
        cal.setTime(sqlCurrentDate);
        year = cal.get(Calendar.YEAR);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
        // Saturday. A Wednesday yields 4 - 1 = 3.
        this.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // date keeps the instant as epoch milliseconds, so it reflects the parsed time of day as
        // well as the day.
        this.date = sqlCurrentDate.getTime();
        // Date.getMonth counts from 0, so adding 1 gives 1 to 12. A March date gives 2 + 1 = 3.
        month = sqlCurrentDate.getMonth() + 1;

        vFlag = false;
        allDay = 0;

        this.appointmentId = apptId;
        this.location = apptClinic;
        this.startTime = apptTime;
        this.endTime = endTime;
        // Calling toString on apptDocId, apptClinicId and orgId means all three arguments must be
        // non-null. A null one throws a NullPointerException here.
        this.custom1 = apptDocId.toString();
        this.custom2 = null;
        this.custom3 = apptClinicId.toString();
        this.custom4 = orgId.toString();
        this.custom5 = null;
        this.subject = ptName;
        this.modify = false;

        // y, startIndex and height are copied without any range check.
        this.y = y;
        this.startIndex = startIndex;
        this.height = hrxApptSlotCount;
        this.notes = apptNotes;
        // Both the creator and the updater are recorded as the patient name passed in.
        this.createdBy = ptName;
        this.updatedBy = ptName;

        // refAppId becomes the reference number, and screeningId is stored in syncFlag.
        this.apptReferenceNo = refAppId;
        this.syncFlag = screeningId;
    }

    /**
     * Builds a doctor with contact details. Several values land in fields named for other things,
     * and the drAddress and drEmail fields themselves stay null.
     */
    public PtMobAppointmentVO(String location, String physicianName, String qualification, String specialty, int clinicTypeId, int clinicId, int orgId, String clinicAddress, String drAddress, String drEmail) {

        this.apptClinic = location;
        this.apptPhysio = physicianName;
        // Read the qualification through getCustom4 and the specialty through getNotes for this
        // shape.
        this.custom4 = qualification;
        this.notes = specialty;
        this.apptClinicId = clinicTypeId;
        this.apptDocId = clinicId;
        this.clinicOrgId = orgId;
        // The doctor address is in custom5 and, below, the doctor email is in subject.
        // getDrAddress and getDrEmail return null for this shape.
        this.custom5 = drAddress;
        this.location = clinicAddress;
        this.subject = drEmail;

        // The separator here is space-hyphen-space, unlike the first constructor.
        doctorClinicCombination = physicianName + " - " + location;
        modify = false;
    }

    /**
     * Patient card built from reused fields. custom2 holds the address, stored as "" when null.
     * supportedDoctorName holds the phone and custom3 the email. apptClinicId holds appzId,
     * apptDocId holds torvovelId and location holds the specialty. apptTypeId holds companyId,
     * allDay holds supportedDrId and custom1 holds companyHref. equals and hashCode then key on
     * appzId and torvovelId.
     */
    public PtMobAppointmentVO(String ptName, String ptAge, String ptSex, String ptAddress, String ptPhone, String ptEmail, int appzId, int torvovelId, String spclty, String clinic,
                              String statusApt, int companyId, int supportedDrId, String companyHref, String physician, String note) {

        // ptAge is stored directly, but ptPhone, ptEmail and ptAddress themselves stay null.
        // getPtPhone, getPtEmail and getPtAddress return null for this shape.
        this.ptName = ptName;
        this.ptAge = ptAge;
        this.ptSex = ptSex;
        // A null address becomes "", so getCustom2 never returns null for this shape.
        this.custom2 = ptAddress == null ? "" : ptAddress;
        this.supportedDoctorName = ptPhone;
        this.custom3 = ptEmail;
        // The ids come from int parameters, so apptDocId and apptClinicId are never null here and
        // hashCode works.
        this.apptClinicId = appzId;
        this.apptClinic = clinic;
        this.apptDocId = torvovelId;
        this.apptPhysio = physician;
        this.location = spclty;
        this.apptStatusName = statusApt;
        this.apptTypeId = companyId;
        this.allDay = supportedDrId;
        this.custom1 = companyHref;
        this.notes = note;
    }

    /**
     * Builds a minimal pending-deletion marker. apptDocId, apptClinicId and apptPhysio stay null,
     * so hashCode and compareTo throw a NullPointerException on it. equals treats any two such
     * markers as equal, because both ids are null.
     */
    public PtMobAppointmentVO(String apptId, boolean deletePendingAppt, int status) {
        this.appointmentId = apptId;
        this.deletePendingAppt = deletePendingAppt;
        this.apptStatus = status;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null when it was never set.
     */
    public ArrayList<HealthRADARSlotEntity> getHealthRADARSlotEntities() {
        return healthRADARSlotEntities;
    }

    public void setHealthRADARSlotEntities(ArrayList<HealthRADARSlotEntity> healthRADARSlotEntities) {
        this.healthRADARSlotEntities = healthRADARSlotEntities;
    }

    public int getFees() {
        return fees;
    }

    /**
     * Writes the same fees field as setFees, so either setter works.
     */
    public void setFess(int feesAmount) {
        this.fees = feesAmount;
    }

    public int getCount() {
        return count;
    }

    /**
     * This is separate from the cursor constructor's count argument, which is not stored.
     */
    public void setCount(int count){
        this.count=count;
    }

    public int getAskForTriaging() {
        return askForTriaging;
    }

    public void setAskForTriaging(int triaging) {
        this.askForTriaging = triaging;
    }

    public int getRemoteConsultationFlag() {
        return remoteConsultationFlag;
    }

    public void setRemoteConsultationFlag(int remoteConsultationFlag) {
        this.remoteConsultationFlag = remoteConsultationFlag;
    }

    public int getInPersonAppointment() {
        return inPersonAppointment;
    }

    public void setInPersonAppointment(int inPersonAppointment) {
        this.inPersonAppointment = inPersonAppointment;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    /**
     * Returns the live child list, so changes made by the caller change this record's children.
     */
    public List<PtMobAppointmentVO> getGroupChildArr() {
        return groupChildArr;
    }

    public void setGroupChildArr(List<PtMobAppointmentVO> groupChildArr) {
        this.groupChildArr = groupChildArr;
    }

    public byte[] getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(byte[] imageFormat) {
        this.imageFormat = imageFormat;
    }

    public String getBitMap() {
        return bitMap;
    }

    public void setBitMap(String aBitMap) {
        this.bitMap = aBitMap;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getReferralNotesId() {
        return referralNotesId;
    }

    public void setReferralNotesId(Integer referralNotesId) {
        this.referralNotesId = referralNotesId;
    }

    /**
     * The getter is named isSelected and the field isSelected, so bean tools see the property as
     * "selected".
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * @return the apptDate
     */
    public Date getApptDate() {
        // For the calendar shape this is the parsed appointment day, or the construction time when
        // parsing failed. Other shapes leave it null.
        return apptDate;
    }

    /**
     * @param apptDate the apptDate to set
     */
    public void setApptDate(Date apptDate) {
        this.apptDate = apptDate;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        // The content depends on the constructor: a clinic address for the pairing and
        // doctor-details shapes, the clinic name for the calendar shape, and the specialty for the
        // patient card.
        return location;
    }

    /**
     * @param location the location to set
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return the apptPhysio
     */
    public String getApptPhysio() {
        // compareTo sorts on this value, so setting it to null makes sorting throw.
        return apptPhysio;
    }

    /**
     * @param apptPhysio the apptPhysio to set
     */
    public void setApptPhysio(String apptPhysio) {
        this.apptPhysio = apptPhysio;
    }

    /**
     * @return the apptClinic
     */
    public String getApptClinic() {
        return apptClinic;
    }

    /**
     * @param apptClinic the apptClinic to set
     */
    public void setApptClinic(String apptClinic) {
        this.apptClinic = apptClinic;
    }

    /**
     * @return the apptStatusName
     */
    public String getApptStatusName() {
        return apptStatusName;
    }

    /**
     * @param apptStatusName the apptStatusName to set
     */
    public void setApptStatusName(String apptStatusName) {
        this.apptStatusName = apptStatusName;
    }

    /**
     * @return the apptTime
     */
    public String getApptTime() {
        return apptTime;
    }

    /**
     * @param apptTime the apptTime to set
     */
    public void setApptTime(String apptTime) {
        this.apptTime = apptTime;
    }

    /**
     * @return the apptYear
     */
    public String getApptYear() {
        return apptYear;
    }

    /**
     * @param apptYear the apptYear to set
     */
    public void setApptYear(String apptYear) {
        this.apptYear = apptYear;
    }

    /**
     * @return the apptDocId
     */
    public Integer getApptDocId() {
        // This is one of the two keys for equals and hashCode. Changing it after the object is
        // placed in a HashSet or HashMap leaves the entry in its old bucket.
        return apptDocId;
    }

    /**
     * @param apptDocId the apptDocId to set
     */
    public void setApptDocId(Integer apptDocId) {
        this.apptDocId = apptDocId;
    }

    /**
     * @return the apptClinicId
     */
    public Integer getApptClinicId() {
        return apptClinicId;
    }

    /**
     * @param apptClinicId the apptClinicId to set
     */
    public void setApptClinicId(Integer apptClinicId) {
        // This is the other equality key, and the same caution applies as for setApptDocId.
        this.apptClinicId = apptClinicId;
    }

    /**
     * @return the apptStatus
     */
    public Integer getApptStatus() {
        // Holds the numeric status id in the calendar shape and the status argument in the
        // deletion marker.
        return apptStatus;
    }

    /**
     * @param apptStatus the apptStatus to set
     */
    public void setApptStatus(Integer apptStatus) {
        this.apptStatus = apptStatus;
    }

    /**
     * @return the statusColor
     */
    public String getStatusColor() {
        return statusColor;
    }

    /**
     * @param statusColor the statusColor to set
     */
    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    /**
     * @return the ptName
     */
    public String getPtName() {
        return ptName;
    }

    /**
     * @param ptName the ptName to set
     */
    public void setPtName(String ptName) {
        this.ptName = ptName;
    }

    /**
     * @return the ptEmail
     */
    public String getPtEmail() {
        return ptEmail;
    }

    /**
     * @param ptEmail the ptEmail to set
     */
    public void setPtEmail(String ptEmail) {
        this.ptEmail = ptEmail;
    }

    /**
     * @return the ptCellPhone
     */
    public String getPtCellPhone() {
        return ptCellPhone;
    }

    /**
     * @param ptCellPhone the ptCellPhone to set
     */
    public void setPtCellPhone(String ptCellPhone) {
        this.ptCellPhone = ptCellPhone;
    }

    /**
     * @return the apptId
     */
    public String getApptId() {
        return apptId;
    }

    /**
     * @param apptId the apptId to set
     */
    public void setApptId(String apptId) {
        this.apptId = apptId;
    }


    @Override
    public String toString() {
        // Returns null for the calendar, patient-card, deletion and default shapes, since none of
        // them sets doctorClinicCombination.
        return doctorClinicCombination;
    }

    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }


    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getIsSupportedDoctor() {
        return isSupportedDoctor;
    }

    public void setIsSupportedDoctor(Integer isSupportedDoctor) {
        this.isSupportedDoctor = isSupportedDoctor;
    }

    public String getSupportedDoctorName() {
        // In the patient-card shape this returns the patient's phone number, not a doctor name.
        return supportedDoctorName;
    }

    public void setSupportedDoctorName(String supportedDoctorName) {
        this.supportedDoctorName = supportedDoctorName;
    }

    /**
     * @return the modify
     */
    public boolean isModify() {
        return modify;
    }

    /**
     * @param modify the modify to set
     */
    public void setModify(boolean modify) {
        this.modify = modify;
    }

    /**
     * @return the appointmentId
     */
    public String getAppointmentId() {
        return appointmentId;
    }

    /**
     * @param appointmentId the appointmentId to set
     */
    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    /**
     * @return the date
     */
    public Long getDate() {
        // Epoch milliseconds, filled only by the calendar constructor or this setter. Otherwise it
        // is null.
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Long date) {
        this.date = date;
    }

    /**
     * @return the month
     */
    public Integer getMonth() {
        // The calendar constructor fills this as 1 to 12. The setter accepts any value.
        return month;
    }

    /**
     * @param month the month to set
     */
    public void setMonth(Integer month) {
        this.month = month;
    }

    /**
     * @return the year
     */
    public Integer getYear() {
        return year;
    }

    /**
     * @param year the year to set
     */
    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * @return the day
     */
    public Integer getDay() {
        return day;
    }

    /**
     * @param day the day to set
     */
    public void setDay(Integer day) {
        this.day = day;
    }

    /**
     * @return the dayOfWeek
     */
    public Integer getDayOfWeek() {
        // The calendar constructor fills this as 0 for Sunday through 6 for Saturday.
        return dayOfWeek;
    }

    /**
     * @param dayOfWeek the dayOfWeek to set
     */
    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * @return the y
     */
    public Integer getY() {
        return y;
    }

    /**
     * @param y the y to set
     */
    public void setY(Integer y) {
        this.y = y;
    }

    /**
     * @return the update
     */
    public Integer getUpdateType() {
        return updateType;
    }

    /**
     * @param update the update to set
     */
    public void setUpdateType(Integer update) {
        this.updateType = update;
    }

    /**
     * @return the height
     */
    public Integer getHeight() {
        // Holds the slot count passed to the calendar constructor.
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        // Holds the patient name in the calendar shape and the doctor email in the doctor-details
        // shape.
        return subject;
    }

    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * @return the startIndex
     */
    public Integer getStartIndex() {
        return startIndex;
    }

    /**
     * @param startIndex the startIndex to set
     */
    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the color
     */
    public Integer getColor() {
        // Returns -1 until setColor is called.
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(Integer color) {
        this.color = color;
    }

    /**
     * @return the border
     */
    public String getBorder() {
        return border;
    }

    /**
     * @param border the border to set
     */
    public void setBorder(String border) {
        this.border = border;
    }

    /**
     * @return the allDay
     */
    public Integer getAllDay() {
        // Holds 0 in the calendar shape and supportedDrId in the patient card.
        return allDay;
    }

    /**
     * @param allDay the allDay to set
     */
    public void setAllDay(Integer allDay) {
        this.allDay = allDay;
    }

    /**
     * @return the custom1
     */
    public String getCustom1() {
        // The calendar shape stores the doctor id here as text, and the patient card stores
        // companyHref.
        return custom1;
    }

    /**
     * @param custom1 the custom1 to set
     */
    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    /**
     * @return the custom2
     */
    public String getCustom2() {
        // The patient card stores the address here, with null turned into "". The calendar shape
        // sets it to null.
        return custom2;
    }

    /**
     * @param custom2 the custom2 to set
     */
    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    /**
     * @return the custom3
     */
    public String getCustom3() {
        // The calendar shape stores the clinic id here as text, and the patient card stores the
        // patient email.
        return custom3;
    }

    /**
     * @param custom3 the custom3 to set
     */
    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    /**
     * @return the custom4
     */
    public String getCustom4() {
        // The calendar shape stores the org id here as text, and the doctor-details shape stores
        // the qualification.
        return custom4;
    }

    /**
     * @param custom4 the custom4 to set
     */
    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    /**
     * @return the custom5
     */
    public String getCustom5() {
        // The doctor-details shape stores the doctor address here. The calendar shape sets it to
        // null.
        return custom5;
    }

    /**
     * @param custom5 the custom5 to set
     */
    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    /**
     * @return the ptcaseId
     */
    public Integer getPtcaseId() {
        return ptcaseId;
    }

    /**
     * @param ptcaseId the ptcaseId to set
     */
    public void setPtcaseId(Integer ptcaseId) {
        this.ptcaseId = ptcaseId;
    }

    /**
     * @return the vFlag
     */
    public boolean isvFlag() {
        // The calendar constructor sets this to false, and only the setter changes it afterward.
        return vFlag;
    }

    /**
     * @param vFlag the vFlag to set
     */
    public void setvFlag(boolean vFlag) {
        this.vFlag = vFlag;
    }

    /**
     * @return the ptPhone
     */
    public String getPtPhone() {
        return ptPhone;
    }

    /**
     * @param ptPhone the ptPhone to set
     */
    public void setPtPhone(String ptPhone) {
        this.ptPhone = ptPhone;
    }

    /**
     * @return the ptAddress
     */
    public String getPtAddress() {
        return ptAddress;
    }

    /**
     * @param ptAddress the ptAddress to set
     */
    public void setPtAddress(String ptAddress) {
        this.ptAddress = ptAddress;
    }

    /**
     * @return the ptSex
     */
    public String getPtSex() {
        return ptSex;
    }

    /**
     * @param ptSex the ptSex to set
     */
    public void setPtSex(String ptSex) {
        this.ptSex = ptSex;
    }

    /**
     * @return the patientDOB
     */
    public Date getPatientDOB() {
        return patientDOB;
    }

    /**
     * @param patientDOB the patientDOB to set
     */
    public void setPatientDOB(Date patientDOB) {
        this.patientDOB = patientDOB;
    }

    /**
     * @return the unitOfDOB
     */
    public String getUnitOfDOB() {
        return unitOfDOB;
    }

    /**
     * @param unitOfDOB the unitOfDOB to set
     */
    public void setUnitOfDOB(String unitOfDOB) {
        this.unitOfDOB = unitOfDOB;
    }

    /**
     * @return groupId
     */
    public String getGroupId() {
        return groupId;
    }


    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @return the apptTypeId
     */
    public Integer getApptTypeId() {
        // In the patient card this holds companyId rather than a type id.
        return apptTypeId;
    }


    /**
     * @param apptTypeId the apptTypeId to set
     */
    public void setApptTypeId(Integer apptTypeId) {
        this.apptTypeId = apptTypeId;
    }

    public Timestamp getCurrentDate() {
        // Filled only through setCurrentDate. No constructor assigns it.
        return currentDate;
    }

    public void setCurrentDate(Timestamp date) {
        this.currentDate = date;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public boolean isEmailFlag() {
        return emailFlag;
    }

    public void setEmailFlag(boolean emailFlag) {
        this.emailFlag = emailFlag;
    }

    public boolean isSmsFlag() {
        return smsFlag;
    }

    public void setSmsFlag(boolean smsFlag) {
        this.smsFlag = smsFlag;
    }

    public boolean isPackage() {
        // Paired with setPackage, so bean-style tools see the property as "package".
        return isPackage;
    }

    public void setPackage(boolean aPackage) {
        isPackage = aPackage;
    }

    public String getSupportingDoctorId() {
        return supportingDoctorId;
    }

    public void setSupportingDoctorId(String supportingDoctorId) {
        this.supportingDoctorId = supportingDoctorId;
    }

    public String getSupportingDoctorName() {
        return supportingDoctorName;
    }

    public void setSupportingDoctorName(String supportingDoctorName) {
        this.supportingDoctorName = supportingDoctorName;
    }

    public int getIsSupportingDoctor() {
        return isSupportingDoctor;
    }

    public void setIsSupportingDoctor(int supportingDoctor) {
        isSupportingDoctor = supportingDoctor;
    }

    public String getDoctorGroupId() {
        return doctorGroupId;
    }

    public void setDoctorGroupId(String doctorGroupId) {
        this.doctorGroupId = doctorGroupId;
    }

    public int getIsSupportingDoctorChanged() {
        return isSupportingDoctorChanged;
    }

    public void setIsSupportingDoctorChanged(int supportingDoctorChanged) {
        isSupportingDoctorChanged = supportingDoctorChanged;
    }

    public String getSupportingDoctorGroupApptId() {
        return supportingDoctorGroupApptId;
    }

    public void setSupportingDoctorGroupApptId(String supportingDoctorGroupApptId) {
        this.supportingDoctorGroupApptId = supportingDoctorGroupApptId;
    }

    public String getSupportingDoctorApptId() {
        return supportingDoctorApptId;
    }

    public void setSupportingDoctorApptId(String supportingDoctorApptId) {
        this.supportingDoctorApptId = supportingDoctorApptId;
    }


    /**
     * @return the notes
     */

    public String getNotes() {
        // Holds the specialty in the doctor-details shape, the note in the patient card, and
        // apptNotes in the calendar shape.
        return notes;
    }

    /**
     * @param notes the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * @return the ptAge
     */
    public String getPtAge() {
        return ptAge;
    }

    /**
     * @param age the ptAge to set
     */
    public void setPtAge(String age) {
        this.ptAge = age;
    }

    public Integer getPtId() {
        return ptId;
    }

    public void setPtId(Integer ptId) {
        this.ptId = ptId;
    }

    public boolean isDeletePendingAppt() {
        return deletePendingAppt;
    }

    public void setDeletePendingAppt(boolean deletePendingAppt) {
        this.deletePendingAppt = deletePendingAppt;
    }

    public String getDoctorClinicCombination() {
        return doctorClinicCombination;
    }

    public void setDoctorClinicCombination(String doctorClinicCombination) {
        // Replacing this value changes what toString returns.
        this.doctorClinicCombination = doctorClinicCombination;
    }

    public Integer getDoctorClinicMapId() {
        return doctorClinicMapId;
    }

    public void setDoctorClinicMapId(Integer doctorClinicMapId) {
        this.doctorClinicMapId = doctorClinicMapId;
    }

    /**
     * @return the doctorClinicMapState
     */
    public String getDoctorClinicMapState() {
        return doctorClinicMapState;
    }

    /**
     * @param doctorClinicMapState the doctorClinicMapState to set
     */
    public void setDoctorClinicMapState(String doctorClinicMapState) {
        this.doctorClinicMapState = doctorClinicMapState;
    }

    /**
     * @return the doctorClinicMapStatus
     */
    public Integer getDoctorClinicMapStatus() {
        return doctorClinicMapStatus;
    }

    /**
     * @param doctorClinicMapStatus the doctorClinicMapStatus to set
     */
    public void setDoctorClinicMapStatus(Integer doctorClinicMapStatus) {
        this.doctorClinicMapStatus = doctorClinicMapStatus;
    }


    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Integer getCreated_by_id() {
        return created_by_id;
    }

    public void setCreated_by_id(Integer created_by_id) {
        this.created_by_id = created_by_id;
    }

    public String getCreated_by_name() {
        return created_by_name;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public boolean isShowApptDateHeader() {
        return showApptDateHeader;
    }

    public void setShowApptDateHeader(boolean showApptDateHeader) {
        this.showApptDateHeader = showApptDateHeader;
    }

    /**
     * @return the apptReferenceNo
     */
    public String getApptReferenceNo() {
        return apptReferenceNo;
    }

    /**
     * @param apptReferenceNo the apptReferenceNo to set
     */
    public void setApptReferenceNo(String apptReferenceNo) {
        this.apptReferenceNo = apptReferenceNo;
    }


    /**
     * @return the syncFlag
     */
    public int getSyncFlag() {
        // The calendar constructor fills this with its screeningId argument.
        return syncFlag;
    }

    /**
     * @param syncFlag the syncFlag to set
     */
    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public Integer getClinicOrgId() {
        // Null unless the cursor held a clinicOrgId column or a constructor or setter supplied it.
        return clinicOrgId;
    }

    public void setClinicOrgId(Integer clinicOrgId) {
        this.clinicOrgId = clinicOrgId;
    }

    public String getDrQualification() {
        return drQualification;
    }

    public void setDrQualification(String drQualification) {
        this.drQualification = drQualification;
    }

    public String getDrSpecialty() {
        return drSpecialty;
    }

    public void setDrSpecialty(String drSpecialty) {
        this.drSpecialty = drSpecialty;
    }

    public Boolean getNewDoctor() {
        // Returns a Boolean that can be null after setNewDoctor(null), so unboxing it into a
        // boolean would then throw.
        return newDoctor;
    }
    public void setNewDoctor(Boolean newDoctor) {
        this.newDoctor = newDoctor;
    }

    public String getApptCategoryName() {
        return apptCategoryName;
    }

    public void setApptCategoryName(String apptCategoryName) {
        this.apptCategoryName = apptCategoryName;
    }

    public Integer getApptCategoryId() {
        return apptCategoryId;
    }

    public void setApptCategoryId(Integer apptCategoryId) {
        this.apptCategoryId = apptCategoryId;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public ArrayList getReferralArr() {
        return referralArr;
    }

    public void setReferralArr(ArrayList referralArr) {
        // Stores the raw list reference given by the caller.
        this.referralArr = referralArr;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof PtMobAppointmentVO) {
            PtMobAppointmentVO compare = (PtMobAppointmentVO) obj;

            isEqual = Objects.equals(compare.apptDocId, this.apptDocId) && Objects.equals(compare.apptClinicId, this.apptClinicId);
            // Helper.println is called on every comparison between instances of this type,
            // including unequal ones.
            Helper.println("In equals : " + isEqual);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Both Integers are unboxed, so a null id throws a NullPointerException. The sum still
        // agrees with equals, since equal ids give equal sums. Different pairs can collide,
        // though: (7, 3), (3, 7) and (5, 5) all hash to 10. Very large ids wrap around on
        // overflow.
        int hash = this.apptDocId + this.apptClinicId;
        Helper.println("In hashcode :  " + hash);
        return hash;
    }

    @Override
    public int compareTo(PtMobAppointmentVO another) {
        // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zed" sorts
        // before "lee". A null name on either side throws a NullPointerException.
        return this.apptPhysio.compareTo(another.getApptPhysio());
    }

    public byte[] getImageBmpFormat() {
        return imageBmpFormat;
    }

    public void setImageBmpFormat(byte[] imageBmp) {
        // Stores the caller's array reference, so later edits to that array show up here.
        this.imageBmpFormat = imageBmp;
    }

    public int getAvailableSlot() {
        return availableSlot;
    }

    public void setAvailableSlot(int availableSlot) {
        this.availableSlot = availableSlot;
    }

    public void setRemoteConsultationPayment(int remoteConsultationPayment) {
        // Filled by the cursor constructor when the column exists, otherwise only here.
        this.remoteConsultationPayment = remoteConsultationPayment;
    }

    public int getRemoteConsultationPayment() {
        return remoteConsultationPayment;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getAmount() {
        // Stored as text, separate from the int fees field.
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClinicLocation() {
        return clinicLocation;
    }

    public void setClinicLocation(String clinicLocation) {
        this.clinicLocation = clinicLocation;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public int getReferralReplyStatus() {
        return referralReplyStatus;
    }

    public void setReferralReplyStatus(int replyStatus) {
        this.referralReplyStatus = replyStatus;
    }

    public long getReferralUpdatedOnUTC() {
        // Stays 0 until set.
        return referralUpdatedOnUTC;
    }

    public void setReferralUpdatedOnUTC(long updatedOnUTC) {
        this.referralUpdatedOnUTC = updatedOnUTC;
    }


    public int getPatientId() {
        return patientId;
    }
    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAge() {
        return age;
    }

    /**
     * This is separate from ptAge, so setAge and setPtAge do not affect each other.
     */
    public void setAge(String age) {       this.age = age;    }


    public int getTorvovelId() {
        return torvovelId;
    }

    public void setTorvovelId(int torvovelId) {
        this.torvovelId = torvovelId;
    }

    public String getDrAddress() {
        // Set only through setDrAddress. The doctor-details constructor keeps its address in
        // custom5.
        return drAddress;
    }

    public void setDrAddress(String drAddress) {
        this.drAddress=drAddress;

    }

    public String getDrEmail() {
        // Set only through setDrEmail. The doctor-details constructor keeps the email in subject.
        return drEmail;
    }

    public void setDrEmail(String drEmail) {
        this.drEmail=drEmail;

    }

    public int getDisclaimerStatus() {
        return disclaimerStatus;
    }

    public void setDisclaimerStatus(int disclaimerStatus) {
        this.disclaimerStatus=disclaimerStatus;
    }

    public int getPatientOnRadarServerId() {
        return patientOnRadarServerId;
    }

    public void setPatientOnRadarServerId(int patientOnRadarServerId) {
        this.patientOnRadarServerId = patientOnRadarServerId;
    }
    public int getSpecialityId() {
        // This is separate from doctorSpecialityId, which is a nullable Integer with its own
        // accessors.
        return specialityId;
    }

    public void setSpecialityId(int specialityId) {
        this.specialityId = specialityId;
    }

    public void setFees(int fees) {
        // This does the same assignment as setFess above.
        this.fees=fees;
    }
    public String getOrgName() {

        return orgName;
    }
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
    public int getIsShowDoctor() {
        return isShowDoctor;
    }

    public void setIsShowDoctor(int isShowDoctor) {
        this.isShowDoctor = isShowDoctor;
    }

    public long getLastUpdatedOnUTC() {
        // Stays 0 until set, since no constructor fills it.
        return lastUpdatedOnUTC;
    }

    public void setLastUpdatedOnUTC(long utc) {
        this.lastUpdatedOnUTC=utc;
    }

    public Integer getDoctorSpecialityId() {
        return doctorSpecialityId;
    }

    public void setDoctorSpecialityId(Integer specialityId) {
        this.doctorSpecialityId = specialityId;
    }

    public Integer getECampId() {
        // Autoboxes the int field, so this never returns null.
        return eCampId;
    }

    public void setECampId(Integer eCampId) {
        // Unboxes the argument into the int field, so passing null throws a NullPointerException.
        this.eCampId = eCampId;
    }
}
