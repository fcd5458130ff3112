/*
 * Static helpers for the EMR screens. They build Intents that carry a referral list or a lab list
 * into another activity. They compose display text for cardiac history, prescriptions and vitals,
 * and work out immunization due-status text from the administered date, the status and an age
 * window. They also convert height and weight units, map the global patient age string to an
 * age-group code, and turn modified referral entries into Gson JSON or a PtVisitReferral. Several
 * methods read patient data from GlobalConfig rather than from parameters, so those fields must be
 * set first. formRxText is built from getMedicineDosage and getMedicineFrequency,
 * prepareFullVitalsStr chains formatVitalsSavingData, and the PDF helpers decode Base64 and write
 * the bytes to external storage.
 */
package com.torvovel.esharapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.EditText;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.KnTreatmentRxContract;
import com.torvovel.esharapp.entity.PtVisitReferral;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.AncRecordVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class EMRcommonCodeUtils {

    //Open ReferredTo Doctor Search Screen
    public static Intent openReferredToSearchScreen(Context mContext, Class currentActivityClass
            , List<PtMobAppointmentVO> modifiedReferRedToList , double latitude , double longitude){
        // modifiedReferRedToList is cast to Serializable, so it must be a Serializable List
        // implementation such as ArrayList, or the cast throws ClassCastException.
        Intent referredToSearchIntent = new Intent(mContext, currentActivityClass);
        Bundle b = new Bundle();
        b.putSerializable("SelectedReferToDoctor", (Serializable) modifiedReferRedToList);
        b.putDouble("latitude", latitude);
        b.putDouble("longitude", longitude);
        referredToSearchIntent.putExtras(b);
        return referredToSearchIntent;
    }

    //Cardiac History text
    public static String formCardiaHistoryDataStr(String cardiacHistoryStr,String ischemicConditions,String metabolicDisorders
            ,String vascularRiskFactors,String chronicKidneyDisease){
        // cardiacHistoryStr seeds the builder and must not be null, since StringBuilder(null)
        // throws. Each non-blank risk-factor argument is joined with ", " and the group is wrapped
        // in parentheses directly after it, with no space: "Yes", "IHD", "", "HTN", null gives
        // "Yes(IHD, HTN)". When all four are blank the text comes back unchanged.
        StringBuilder cardiacStrBuilder = new StringBuilder(cardiacHistoryStr);
        StringBuilder riskFactorsStrBuilder = new StringBuilder("");

        if (!(StringUtils.isBlank(ischemicConditions))){
            riskFactorsStrBuilder.append(ischemicConditions);
        }
        if (!(StringUtils.isBlank(metabolicDisorders))){
            // The separator is added only once something is already in the builder, so a blank
            // first argument never leaves a leading comma.
            if (!StringUtils.isBlank(riskFactorsStrBuilder.toString())){
                riskFactorsStrBuilder.append(",");
                riskFactorsStrBuilder.append(" ");
            }
            riskFactorsStrBuilder.append(metabolicDisorders);
        }
        if (!(StringUtils.isBlank(vascularRiskFactors))){
            if (!StringUtils.isBlank(riskFactorsStrBuilder.toString())){
                riskFactorsStrBuilder.append(",");
                riskFactorsStrBuilder.append(" ");
            }
            riskFactorsStrBuilder.append(vascularRiskFactors);
        }
        if (!(StringUtils.isBlank(chronicKidneyDisease))){
            if (!StringUtils.isBlank(riskFactorsStrBuilder.toString())){
                riskFactorsStrBuilder.append(",");
                riskFactorsStrBuilder.append(" ");
            }
            riskFactorsStrBuilder.append(chronicKidneyDisease);
        }

        if (!StringUtils.isBlank(riskFactorsStrBuilder.toString())){
            cardiacStrBuilder.append("(");
            cardiacStrBuilder.append(riskFactorsStrBuilder.toString());
            cardiacStrBuilder.append(")");
        }

        return cardiacStrBuilder.toString();
    }

    //check for due dose
    public static String checkForDueDose(ImmunizationVO immunizationVO,Context mContext){
        // Returns "Due", "Over Due", "Due for today", "Due for tomorrow", "Due in N days" or an
        // empty string, and a null administered date gives "" at once. getStatus() must not be
        // null, because isEmpty and equals are called on it.
        String status = "";
        if(immunizationVO.getAdministeredDate() != null){
            Calendar currDate = Calendar.getInstance();
            // HOUR_OF_DAY is set after HOUR, and Calendar takes the hour from the field set last,
            // so this is midnight today whatever the AM/PM half. The comparisons below are
            // therefore by calendar day.
            currDate.set(Calendar.HOUR, 0);
            currDate.set(Calendar.HOUR_OF_DAY, 0);
            currDate.set(Calendar.SECOND, 0);
            currDate.set(Calendar.MINUTE, 0);
            currDate.set(Calendar.MILLISECOND, 0);
            Calendar nextAdminstrateDate = Calendar.getInstance();

            try {
                // Formatting and re-parsing with appt_12hr_formatter_with_dot drops any precision
                // that pattern does not carry before the time is zeroed. If parsing fails, the
                // calendar keeps the current instant from getInstance.
                Date nextAdminstrate = ConstantDef.appt_12hr_formatter_with_dot.parse(ConstantDef.appt_12hr_formatter_with_dot.format(immunizationVO.getAdministeredDate()));
                nextAdminstrateDate.setTime(nextAdminstrate);
                nextAdminstrateDate.set(Calendar.HOUR, 0);
                nextAdminstrateDate.set(Calendar.HOUR_OF_DAY, 0);
                nextAdminstrateDate.set(Calendar.SECOND, 0);
                nextAdminstrateDate.set(Calendar.MINUTE, 0);
                nextAdminstrateDate.set(Calendar.MILLISECOND, 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // && binds tighter than ||, so this branch is taken when the status is non-empty and
            // not the not_given string, or when the date is strictly past. Only a not_given status
            // with a past date produces text here, and any other recorded status yields "". For
            // example, a not_given dose two days past, for a patient 10 weeks old against a 6 to
            // 14 week window, is "Due"; at 20 weeks it is "Over Due".
            if( !(immunizationVO.getStatus().isEmpty()) && !(immunizationVO.getStatus().equals(mContext.getResources().getString(R.string.not_given)))
                    || (!currDate.before(nextAdminstrateDate) && !currDate.equals(nextAdminstrateDate))){

                if(immunizationVO.getStatus().equals(mContext.getResources().getString(R.string.not_given))
                        && (currDate.after(nextAdminstrateDate))){
                    // Age is measured in the dose's own unit from GlobalConfig.patientDOB to now,
                    // so that field must be set; both bounds are inclusive.
                    int age = EMRcommonCodeUtils.calculatePtAgewrtAgeUnit(immunizationVO.getAgeUnit(),GlobalConfig.patientDOB,new Date());
                    if ( (age >= immunizationVO.getMinAge()) && (age <= immunizationVO.getMaxAge())){
                        status = "Due";
                    }else{
                        status = "Over Due";
                    }
                }

            }else if (currDate.equals(nextAdminstrateDate)){
                status = "Due for today";
            }else {
                // Reached for a future date with an empty or not_given status. Only doses within
                // 15 days get text: 1 day ahead gives "Due for tomorrow", 9 days gives "Due in 9
                // days" and 20 days gives "".
                int days = 0;
                try {
                    days = calculateDaysBetween(currDate.getTimeInMillis(), nextAdminstrateDate.getTimeInMillis());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if ((days <= 15)){
                    if ( days == 1){
                        status = "Due for tomorrow";
                    }else{
                        status = "Due in "+days+" days";
                    }

                }

            }


        }
        return status;
    }

    //check for due dose
    public static String checkForDueDose(Date patientDOB,ImmunizationVO immunizationVO,Context mContext){
        // Same rules as the overload above, except that the date of birth comes from patientDOB
        // instead of GlobalConfig.patientDOB; a change to one copy of the rules is not picked up
        // by the other.
        String status = "";
        if(immunizationVO.getAdministeredDate() != null){
            Calendar currDate = Calendar.getInstance();
            currDate.set(Calendar.HOUR, 0);
            currDate.set(Calendar.HOUR_OF_DAY, 0);
            currDate.set(Calendar.SECOND, 0);
            currDate.set(Calendar.MINUTE, 0);
            currDate.set(Calendar.MILLISECOND, 0);
            Calendar nextAdminstrateDate = Calendar.getInstance();

            try {
                Date nextAdminstrate = ConstantDef.appt_12hr_formatter_with_dot.parse(ConstantDef.appt_12hr_formatter_with_dot.format(immunizationVO.getAdministeredDate()));
                nextAdminstrateDate.setTime(nextAdminstrate);
                nextAdminstrateDate.set(Calendar.HOUR, 0);
                nextAdminstrateDate.set(Calendar.HOUR_OF_DAY, 0);
                nextAdminstrateDate.set(Calendar.SECOND, 0);
                nextAdminstrateDate.set(Calendar.MINUTE, 0);
                nextAdminstrateDate.set(Calendar.MILLISECOND, 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(!(immunizationVO.getStatus().isEmpty())  && !(immunizationVO.getStatus().equals(mContext.getResources().getString(R.string.not_given)))
                    || (!currDate.before(nextAdminstrateDate) && !currDate.equals(nextAdminstrateDate))){

                if(immunizationVO.getStatus().equals(mContext.getResources().getString(R.string.not_given))
                        && (currDate.after(nextAdminstrateDate))){
                    int age = EMRcommonCodeUtils.calculatePtAgewrtAgeUnit(immunizationVO.getAgeUnit(),patientDOB,new Date());
                    if ( (age >= immunizationVO.getMinAge()) && (age <= immunizationVO.getMaxAge())){
                        status = "Due";
                    }else{
                        status = "Over Due";
                    }
                }

            }else if (currDate.equals(nextAdminstrateDate)){
                status = "Due for today";
            }else {
                int days = 0;
                try {
                    days = calculateDaysBetween(currDate.getTimeInMillis(), nextAdminstrateDate.getTimeInMillis());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if ((days <= 15)){
                    if ( days == 1){
                        status = "Due for tomorrow";
                    }else{
                        status = "Due in "+days+" days";
                    }

                }

            }


        }
        return status;
    }

    /**
     * Both instants go through toCalendar, and each is then shifted by its zone and DST offsets,
     * so the subtraction works on local wall-clock time and a DST change between them does not
     * cost a day. The difference is divided by 86,400,000 ms with truncation and made absolute, so
     * argument order does not matter: midnight on the 1st and midnight on the 4th give 3 either
     * way.
     */
    public static int calculateDaysBetween(long date1 , long date2) throws ParseException{
        Calendar startDate, endDate;
        startDate = toCalendar(date1);
        endDate = toCalendar(date2);
        long endInstant = endDate.getTimeInMillis() + endDate.get(Calendar.ZONE_OFFSET) + endDate.get(Calendar.DST_OFFSET);
        long startInstant = startDate.getTimeInMillis() + startDate.get(Calendar.ZONE_OFFSET) + startDate.get(Calendar.DST_OFFSET);
        int presumedDays = (int) ((endInstant - startInstant) / (24 * 60 * 60 * 1000));
        return Math.abs(presumedDays);
    }

    /**
     * Only the 12-hour HOUR field is zeroed, not HOUR_OF_DAY, so the AM/PM half is kept: 09:30
     * becomes 00:00 but 15:30 becomes 12:00. The calendars passed from checkForDueDose are already
     * at midnight, so there the result stays midnight.
     */
    public static Calendar toCalendar(long timestamp){
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis( timestamp );
        date.set(Calendar.HOUR, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    /**
     * Joda-Time's Days.daysBetween counts whole days, and the int division truncates before
     * Math.floor sees it: 400 days is 57 in "week", 13 in "month" and 1 in "year". A month is
     * taken as 30 days and a year as 365. Any other unit string gives 0, and a null ageUnit throws
     * NullPointerException.
     */
    public static int calculatePtAgewrtAgeUnit(String ageUnit, Date dob,Date currDate ){
        DateTime start = new DateTime(dob);
        DateTime end = new DateTime(currDate);
        Days d = Days.daysBetween(start, end);
        int days = d.getDays();
        if (ageUnit.equals("week")){
            return (int) Math.floor(days/7);
        }else if (ageUnit.equals("month")){
            return (int) Math.floor(days/30);
        }else if (ageUnit.equals("year")){
            return (int) Math.floor(days/365);
        }else {
            return 0;
        }

    }

    public static String changeToddMMMyyyyFormatter(int year , int month , int day){
        String dateString = "";
        try {
            // month is zero-based, as Calendar uses it, so it is incremented before being parsed
            // with dateFormatddMMyyyy; the parsed date only feeds dateFormatMMM for the month
            // name. The day is written unpadded and the result keeps a trailing space. A parse
            // failure returns "".
            Date dt1 = ConstantDef.dateFormatddMMyyyy.parse(day + "." + (month+1 ) + "." + year + " ");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt1);
            return day + "." + ConstantDef.dateFormatMMM.format(calendar.getTime())  + "." + year + " ";
        } catch (ParseException e){
            e.printStackTrace();
            return dateString;
        }
    }

    public static Intent onButtonsClickAction(Bundle savedInstanceState, Context mContext
            , Class currentActivityClass, String labName , List labArrayList){
        // The flag saved under "section_selection_flag" is carried forward when the activity is
        // being recreated and is -1 otherwise. labArrayList goes in under the key given by labName
        // and must be Serializable for the cast.
        Intent labTestIntent = new Intent(mContext, currentActivityClass);
        int sectionFlag = -1;
        if (savedInstanceState != null){
            sectionFlag = savedInstanceState.getInt("section_selection_flag");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(labName,(Serializable) labArrayList);
        bundle.putInt("section_selection_flag",sectionFlag);
        labTestIntent.putExtras(bundle);
        return labTestIntent;

    }

    public static String formRxText(KnTreatmentRxContract knTreatmentRxContract){
        // The note starts as "- " and pieces are appended in this order: brand name, unit of
        // measure, a "-" only if dosage or frequency text exists, dosage, frequency, "-" plus
        // remarks, then notes on a new line. With brand B, unit U, no dosage and frequency text "1
        // BD for 5 days", the result is "- B U -1 BD for 5 days". Trailing spaces left by the
        // pieces are trimmed at the end.
        StringBuilder rxNoteBuilder = new StringBuilder("-");
        rxNoteBuilder.append(" ");
        StringBuilder medicineFreq = getMedicineFrequency(knTreatmentRxContract);
        StringBuilder dosage = getMedicineDosage(knTreatmentRxContract);
        if(!StringUtils.isBlank(knTreatmentRxContract.getBrandDrugName())){
            rxNoteBuilder.append(knTreatmentRxContract.getBrandDrugName());
            rxNoteBuilder.append(" ");
        }
        if(!StringUtils.isBlank(knTreatmentRxContract.getGenericQtyUOM())){
            rxNoteBuilder.append(knTreatmentRxContract.getGenericQtyUOM());
            rxNoteBuilder.append(" ");
        }


        if(!StringUtils.isEmpty(dosage.toString()) || !StringUtils.isEmpty(medicineFreq.toString()) ){
            rxNoteBuilder.append("-");
        }

        rxNoteBuilder.append(dosage.toString());
        rxNoteBuilder.append(medicineFreq.toString());

        // A remarks value equal to the placeholder "Remarks", in any case, is skipped.
        // getRxRemarks must not be null, since equalsIgnoreCase is called on it before the blank
        // check.
        if(!knTreatmentRxContract.getRxRemarks().equalsIgnoreCase("Remarks") &&
                !StringUtils.isBlank(knTreatmentRxContract.getRxRemarks())){
            rxNoteBuilder.append("-");
            rxNoteBuilder.append(knTreatmentRxContract.getRxRemarks());
        }

        // The builder always holds at least "- " here, so non-blank notes are always appended.
        if(!StringUtils.isEmpty(rxNoteBuilder.toString()) && !StringUtils.isBlank(knTreatmentRxContract.getRxNotes())){
            rxNoteBuilder.append("\n");
            rxNoteBuilder.append(knTreatmentRxContract.getRxNotes());
        }

        return rxNoteBuilder.toString().trim();
    }

    /**
     * Gives "(value type) " when a dose basis value exists, then "calculated mg " when a
     * calculated dosage exists, each with a trailing space. For example, value 10, a blank type
     * and calculated 150 give "(10 mg/Kg) 150 mg ". A blank basis type is replaced by "mg/Kg" on
     * the contract itself, so the caller's object is changed.
     */
    private static StringBuilder getMedicineDosage(KnTreatmentRxContract knTreatmentRxContract) {
        StringBuilder dosage = new StringBuilder("");
        //add dosage basis value and dosage basis type

        if(!StringUtils.isBlank(knTreatmentRxContract.getDoseBasisValue())){
            dosage.append("(");
            dosage.append(knTreatmentRxContract.getDoseBasisValue());
            dosage.append(" ");
            if (StringUtils.isBlank(knTreatmentRxContract.getDoseBasisType())){
                knTreatmentRxContract.setDoseBasisType("mg/Kg");
            }
            dosage.append(knTreatmentRxContract.getDoseBasisType());
            dosage.append(")");
            dosage.append(" ");
        }


        //add calculated dosage
        if(!StringUtils.isBlank(knTreatmentRxContract.getCalculatedDosage())){
            dosage.append(knTreatmentRxContract.getCalculatedDosage());
            dosage.append(" ");
            dosage.append("mg");
            dosage.append(" ");
        }


        return dosage;
    }

    /**
     * Builds quantity, package code, frequency and duration text in that order. The literal
     * strings "quantity" and "frequency", in any case, count as unfilled placeholders and are
     * skipped.
     */
    public static StringBuilder getMedicineFrequency(KnTreatmentRxContract knTreatmentRxContract) {

        StringBuilder rxFreqStringBuilder = new StringBuilder("");

        //quantity
        if(!StringUtils.isBlank(knTreatmentRxContract.getQuaninty()) && !knTreatmentRxContract.getQuaninty().equalsIgnoreCase("quantity")){
            rxFreqStringBuilder.append(knTreatmentRxContract.getQuaninty());
            if (!StringUtils.isBlank(knTreatmentRxContract.getPkgCode())){
                // Package codes are upper-cased and compared against ConstantDef.suspensionStr and
                // syrupStr. A match puts "ml" between the quantity and the code, so quantity 5
                // gives "5 ml " followed by the code.
                if (Arrays.asList(ConstantDef.suspensionStr).contains(knTreatmentRxContract.getPkgCode().toUpperCase())
                        ||  Arrays.asList(ConstantDef.syrupStr).contains(knTreatmentRxContract.getPkgCode().toUpperCase())   ){
                    rxFreqStringBuilder.append(" ");
                    rxFreqStringBuilder.append("ml");
                }

                rxFreqStringBuilder.append(" ");
                rxFreqStringBuilder.append(knTreatmentRxContract.getPkgCode());
            }

        }


        //frequency

        if(!StringUtils.isBlank(knTreatmentRxContract.getFrequency()) && !knTreatmentRxContract.getFrequency().equalsIgnoreCase("frequency")){
            // A frequency code is translated through RxDoseageMap when the map holds a non-blank
            // value for it; otherwise the raw code is shown.
            String frequencyStr = ConstantDef.RxDoseageMap.get(knTreatmentRxContract.getFrequency());
            if(StringUtils.isBlank(frequencyStr)){
                frequencyStr = knTreatmentRxContract.getFrequency();
            }

            if (!StringUtils.isBlank(frequencyStr)){
                rxFreqStringBuilder.append(" ");
                rxFreqStringBuilder.append(frequencyStr);
            }
        }

        //for duration
        if(!StringUtils.isBlank(knTreatmentRxContract.getDuration()) && !knTreatmentRxContract.getDuration().equalsIgnoreCase("0") &&
                !StringUtils.isBlank(knTreatmentRxContract.getDurationLabel()) && !knTreatmentRxContract.getDurationLabel().trim().equalsIgnoreCase("duration")){
            // Duration text is added only when both the count and its label are real: duration "5"
            // with label "days" appends " for 5 days", while a "0" count or a "duration" label
            // adds nothing.
            rxFreqStringBuilder.append(" ");
            rxFreqStringBuilder.append("for");
            rxFreqStringBuilder.append(" ");
            rxFreqStringBuilder.append(knTreatmentRxContract.getDuration());
            rxFreqStringBuilder.append(" ");
            rxFreqStringBuilder.append(knTreatmentRxContract.getDurationLabel());
        }

        return rxFreqStringBuilder;
    }

    /**
     * A value counts as an "other" option when its lower-cased form is in ConstantDef.OTHER_ARRAY,
     * or when it contains a space and one of its space-separated words is exactly "other" or
     * "others". So "Any other" is true, while "Mother" (no space) and "Brother in law" (no
     * matching word) are false unless listed in OTHER_ARRAY. value must not be null.
     */
    public static boolean checkForOtherOption(String value){
        if (Arrays.asList(ConstantDef.OTHER_ARRAY).contains(value.toLowerCase())){
            return true;
        }else if (value.trim().toLowerCase().contains("other") && value.trim().contains(" ")) {
            String[] strArray = value.toLowerCase().split(" ");
            if (Arrays.asList(strArray).contains("other") || Arrays.asList(strArray).contains("others") ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps GlobalConfig.pateintAge to an age-group code and returns null only when that field is
     * null. A "Y" anywhere wins over "M", and the number read is the text before the first "Y":
     * "25Y" gives "7", "1Y 6M" gives "3", "8M" gives "2" and "14M" stays "1". Text with neither
     * letter also gives "1", and a non-numeric prefix makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static String getPatientAgeType(){
        String ageType = "1";// 1. Adults
        if (GlobalConfig.pateintAge == null){
            return null;
        }
        if (GlobalConfig.pateintAge.contains("Y")){
            String[] ageArray = GlobalConfig.pateintAge.split("Y");
            String str = "";
            if (ageArray.length > 0){
                str = ageArray[0];
            }

            // Bounds are whole years with inclusive lower ends: 0 to 2 is "3", 3 to 12 is "4", 13
            // to 18 is "5", 19 to 20 is "6", 21 to 39 is "7", 40 to 64 is "8", and 65 and over is
            // "9".
            if (Integer.parseInt(str.trim()) < 3  ){//3. Infants
                ageType = "3"; //  3. Infants 0-2.99 years
            }else if ( (Integer.parseInt(str.trim()) >= 3) && (Integer.parseInt(str.trim()) < 13)){// 4. Children
                ageType = "4";
            } else if ((Integer.parseInt(str.trim()) >= 13) && (Integer.parseInt(str.trim()) < 19)){// 5. Adolscents
                ageType = "5";
            }else if ((Integer.parseInt(str.trim()) >= 19) && (Integer.parseInt(str.trim()) < 21)){//6. Young adults
                ageType = "6";
            }else if ((Integer.parseInt(str.trim()) >= 21) && (Integer.parseInt(str.trim()) < 40)){// 7. Adults
                ageType = "7";
            }else if ((Integer.parseInt(str.trim()) >= 40) && (Integer.parseInt(str.trim()) < 65)){//8. Middle aged
                ageType = "8";
            }else if (Integer.parseInt(str.trim()) >= 65 ){//9. Geriatric patients
                ageType = "9";
            }
        } else if (GlobalConfig.pateintAge.contains("M")){
            String[] ageArray = GlobalConfig.pateintAge.split("M");
            String str = "";
            if (ageArray.length > 0){
                str = ageArray[0];
            }
            if (Integer.parseInt(str.trim()) < 12 ){// 0-11 months
                ageType = "2";
            }
        }

        return ageType;
    }

    /**
     * Returns true when the rule's age and gender filters accept the current patient. A null
     * ageType passes everything, and a "-" or "null" filter counts as no filter.
     */
    public static boolean checkForAgeandGender( String patientAge,  String genderType,  String ageType){
        if (ageType == null){
            return true;
        }
        if (StringUtils.isNotBlank(patientAge)){
            if (patientAge.contains("-") || patientAge.equalsIgnoreCase("null")){
                patientAge = null;
            }
        }
        if (StringUtils.isNotBlank(genderType)){
            if (genderType.contains("-") || genderType.equalsIgnoreCase("null")){
              genderType = null;
            }
        }
        if (StringUtils.isBlank(patientAge) && StringUtils.isBlank(genderType)){
            return true;
        }
          // patientAge is matched against ageType by substring, so a filter "7,8" accepts ageType
          // "7". Gender is compared case-insensitively with GlobalConfig.patientSex, which must be
          // non-null whenever a gender filter is set. When both filters are present, both must
          // match.
          if (StringUtils.isNotBlank(patientAge) && StringUtils.isBlank(genderType)){
              if (patientAge.contains(ageType)){
                  return true;
              }
          }else if (StringUtils.isBlank(patientAge) && StringUtils.isNotBlank(genderType) ){
              if (GlobalConfig.patientSex.equalsIgnoreCase(genderType)){
                  return true;
              }
          }else if(StringUtils.isNotBlank(patientAge) && StringUtils.isNotBlank(genderType)){
              if (GlobalConfig.patientSex.equalsIgnoreCase(genderType) && patientAge.contains(ageType)){
                  return true;
              }
          }
        return false;
    }

    public static double convertHeightIntoCms(String height ,  String heightMeassureType,Context mContext){
        // Feet are multiplied by 30.48 and inches by 2.54, then rounded to a whole centimetre
        // before going through oneDecimalPlaceFormater: "5.5" feet gives 167.64 and then 168, and
        // "65" inches gives 165.1 and then 165. Any other unit is taken as centimetres and parsed
        // as is. A blank height gives 0.0, and a non-numeric one throws NumberFormatException.
        double finalConvertedHeight = 0.0d;
        if(StringUtils.isNotBlank(height)){
            if (heightMeassureType.equalsIgnoreCase(mContext.getResources().getString(R.string.feet))){
                finalConvertedHeight = Double.parseDouble(height) * 30.48;
                finalConvertedHeight = Math.round(finalConvertedHeight);
                return Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(finalConvertedHeight));
            }else if(heightMeassureType.equalsIgnoreCase(mContext.getResources().getString(R.string.inch))){
                finalConvertedHeight = Double.parseDouble(height) * 2.54;
                finalConvertedHeight = Math.round(finalConvertedHeight);
                return Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(finalConvertedHeight));
            }else {
                return Double.parseDouble(height);
            }
        }
        return 0.0d;
    }

    public static double convertWeightIntoKg(double weight,String weightMeasureType,Context mContext){
          // Only pounds are converted, at 0.45359237 kg per pound, and the result is passed
          // through oneDecimalPlaceFormater and parsed back; 150 lbs is 68.0388555 before that
          // step. Any other unit returns weight untouched.
          if (weightMeasureType.equalsIgnoreCase(mContext.getResources().getString(R.string.lbs))){
              double weightInKgs = weight * 0.45359237;
              weightInKgs = Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(weightInKgs));
              return weightInKgs;
          }else{
              return weight;
          }
    }

    public static String prepareFullVitalsStr(List<AncRecordVO> ancRecordVOList)throws Exception{
        // Only the first record is read, so an empty list throws IndexOutOfBoundsException. BP is
        // added as "sys/dia" only when both values are non-empty. Each later call appends its
        // entry after ",   " or skips it when blank, so BP 120/80 and pulse 72 with the rest blank
        // give "BP 120/80 mmHg,   Pulse 72 pm".
        String vitalsStr = formatVitalsSavingData("BP",
                (ancRecordVOList.get(0).getBPsys().length() > 0 && ancRecordVOList.get(0).getBPdia().length() > 0 ?
                        ancRecordVOList.get(0).getBPsys()+"/"+ancRecordVOList.get(0).getBPdia():"")
                ,"","mmHg");

        vitalsStr = formatVitalsSavingData("Pulse",ancRecordVOList.get(0).getPulse(),vitalsStr,"pm");

        vitalsStr = formatVitalsSavingData("Height",ancRecordVOList.get(0).getHeight(),vitalsStr,"cm");

        vitalsStr = formatVitalsSavingData("Weight",ancRecordVOList.get(0).getWeight(),vitalsStr,"Kg");

        vitalsStr = formatVitalsSavingData("BMI",ancRecordVOList.get(0).getBMI(),vitalsStr,"Kg/m2");

        vitalsStr = formatVitalsSavingData("BSA",ancRecordVOList.get(0).getBSA(),vitalsStr,"m2");

        // The "deg F" and "m2" units and the "SpO2" label are among the strings that
        // addSymbolsForVitals rewrites into symbols and markup.
        vitalsStr = formatVitalsSavingData("Temperature",ancRecordVOList.get(0).getTemperature(),vitalsStr,"deg F");

        vitalsStr = formatVitalsSavingData("SpO2",ancRecordVOList.get(0).getSpo2(),vitalsStr,"%");

        vitalsStr = formatVitalsSavingData("RR",ancRecordVOList.get(0).getRespiratoryRate(),vitalsStr,"pm");

        return vitalsStr;
    }

    /**
     * vitalsStr is the text built so far. A blank value returns it unchanged, and a blank
     * vitalsStr is replaced by the new entry.
     */
    public static String formatVitalsSavingData(String label,String value,String vitalsStr, String suffix)throws Exception{
        String tempStr = "";
        if (StringUtils.isNotBlank(value)){
            tempStr = label+" "+value+" "+suffix;
        }else{
            tempStr = "";
        }
        if (StringUtils.isNotBlank(vitalsStr)){
            if (StringUtils.isNotBlank(tempStr)){
                vitalsStr = vitalsStr + ",   " + tempStr;
            }
        }else {
            vitalsStr = tempStr;
        }


        return vitalsStr;
    }

    public static JsonArray formReferToDoctorJSONobject(List<PtMobAppointmentVO> modifiedReferRedToList
            , EditText mItemsDetails, String patientID, String appointmentId, String supportedDoctorId){
        // referredDoc also works as a flag: it stays null only when no entry is marked modified,
        // which triggers the placeholder below.
        PtMobAppointmentVO referredDoc = null;
        JsonArray referralDocArray = new JsonArray();// array of modified referred to doctors
        Gson gsonObject = new Gson();

        // A null EditText gives empty referral notes, and the same notes are copied into every
        // referral built in the loop.
        String referralNotes = (!(mItemsDetails == null)) ? mItemsDetails.getText().toString() : "";

        if (modifiedReferRedToList !=null && modifiedReferRedToList.size() > 0){
            for (PtMobAppointmentVO tempReferredToDoc : modifiedReferRedToList){
                if (tempReferredToDoc.isModify()){
                     // Each modified entry becomes a new VO that combines the patient fields from
                     // GlobalConfig with the entry's clinic, doctor, location, status and type.
                     // The supported doctor id is written to both custom2 and supportedDoctorName,
                     // and an empty referral list is attached before Gson turns the VO into a
                     // tree.
                     referredDoc = new PtMobAppointmentVO(GlobalConfig.patientName, GlobalConfig.pateintAge,
                            GlobalConfig.patientSex, patientID, appointmentId, referralNotes,
                            tempReferredToDoc.getApptClinicId(),tempReferredToDoc.getApptDocId(),tempReferredToDoc.getLocation(),tempReferredToDoc.getApptClinic(),tempReferredToDoc.getApptStatusName(),
                            tempReferredToDoc.getApptTypeId(),
                            0, "", tempReferredToDoc.getApptPhysio(),"");

                    referredDoc.setCustom4(tempReferredToDoc.getCustom4());
                    referredDoc.setCustom2(supportedDoctorId);
                    referredDoc.setSupportedDoctorName(supportedDoctorId);

                    ArrayList<PtMobAppointmentVO> referrelList = new ArrayList<PtMobAppointmentVO>();
                    referredDoc.setReferralArr(referrelList);
                    referralDocArray.add(gsonObject.toJsonTree(referredDoc));

                }

            }
        }

        // When nothing was modified, or the list is null or empty, one default VO with a null
        // referral list is added, so the array is never empty. Gson leaves null fields out by
        // default, so this placeholder has no referralArr key, while real entries carry an empty
        // array.
        if (referredDoc == null){
         referredDoc = new PtMobAppointmentVO();
         referredDoc.setReferralArr(null);
         referralDocArray.add(gsonObject.toJsonTree(referredDoc));
        }



        return referralDocArray;
    }

    public static PtVisitReferral getReferToDoctor(List<PtMobAppointmentVO> modifiedReferRedToList
                         ,int visitId, String referralNotes, String referralVisitCode,
                         Integer encounterId, Integer mPatientId){
        // Only the first entry marked modified becomes a PtVisitReferral, with the fixed type
        // "referral" and a true flag; later modified entries are ignored. Null comes back when
        // none is modified or the list is null or empty.
        if (modifiedReferRedToList !=null && modifiedReferRedToList.size() > 0){
            for (PtMobAppointmentVO tempReferredToDoc : modifiedReferRedToList){
                if (tempReferredToDoc.isModify()){
                    PtVisitReferral ptVisitReferral = new PtVisitReferral(Integer.valueOf(visitId),
                            tempReferredToDoc.getApptDocId(),
                            tempReferredToDoc.getApptPhysio(),
                            tempReferredToDoc.getApptClinicId(),
                            tempReferredToDoc.getApptClinic(),
                            mPatientId,
                            referralVisitCode,
                            encounterId,
                            referralNotes, "referral" , tempReferredToDoc.getApptStatusName() , true);
                    return ptVisitReferral;
                }
            }
        }
       return null;
    }

    public static boolean onlyDotEntered(String actualStr){
            // True only when the trimmed text is exactly ".", as in " . "; "1.", ".5", blank and
            // null all give false.
            if (StringUtils.isNotBlank(actualStr) && actualStr.trim().length() == 1 && actualStr.trim().equals(".")){
                return true;
            }
            return false;
    }

    public static File generateAndDownloadTriagePdf( String key,
                                                         int id,
                                                          String pdfString) {
        try {
            // The file name is built from key and id, so the same pair overwrites the same file
            // under RX_PDF_LOCATION in the external storage root. Malformed Base64 makes decode
            // throw IllegalArgumentException, which is caught like any IO failure and turns into a
            // null return. An empty decode also returns null.
            String fileName = "RX_"+key+"_"+id+".pdf";


            byte[] pdfAsBytes = Base64.decode(pdfString, Base64.DEFAULT);
            if( pdfAsBytes != null && pdfAsBytes.length > 0) {
                String filePath =  ConstantDef.RX_PDF_LOCATION;
                File docsFolder = new File(Environment.getExternalStorageDirectory(), filePath);
                if (!docsFolder.exists()) {
                    docsFolder.mkdirs();
                }
                File file = new File(docsFolder, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(pdfAsBytes);
                }

                return file;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static File generateAndDownloadTriagePdf( String key,
                                                     int id,
                                                     String pdfString , Context mContext) {
        try {
            // Same as the overload above, except that the folder lives under the app's own
            // external files directory from getExternalFilesDir(null), not the external storage
            // root.
            String fileName = "RX_"+key+"_"+id+".pdf";


            byte[] pdfAsBytes = Base64.decode(pdfString, Base64.DEFAULT);
            if( pdfAsBytes != null && pdfAsBytes.length > 0) {
                String filePath =  ConstantDef.RX_PDF_LOCATION;
                File docsFolder = new File(mContext.getExternalFilesDir(null), filePath);
                if (!docsFolder.exists()) {
                    docsFolder.mkdirs();
                }
                File file = new File(docsFolder, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(pdfAsBytes);
                }

                return file;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static  String addSymbolsForVitals(String str){
              // "O2" gets a small subscript 2, "deg F" and "oF" become the Fahrenheit sign, and
              // "m2" gets a superscript 2, so "SpO2" and "Kg/m2" both come out with markup. The
              // patterns are regexes, but they hold no special characters, so they match
              // literally.
              return str.replaceAll("O2","<small>O<sub><small>2</small></sub></small>").
            replaceAll("deg F","\u2109").replaceAll("oF","\u2109").
            replaceAll("m2","m<sup><small>2</small></sup>");
    }

    public static Calendar getDateByUTC(long mTimeStampValue) {

        // Calendar.getInstance uses the default time zone and locale, so fields read from the
        // result are local time for the given epoch milliseconds.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mTimeStampValue);
        return cal;
    }


}
