/*
 * Holds self-triage questionnaire entries and the SQLite logic that stores them and walks a
 * complaint's questions in sequence order. Each row is one question of a complaint, keyed by
 * complaint_id and sequence_id, and is active when status is 1. Incoming entries replace any
 * active row with the same complaint and sequence and are stored only when active. The walk starts
 * at the lowest sequence_id when asked for question 0 and returns a three-item list: options XML,
 * current id and next id. When the requested id has no active row, the walk moves once to the next
 * higher sequence_id.
 */
package com.torvovel.esharapp.entity.selfTriaging;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.utils.ConstantDef;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class KnQuestionnaire implements Serializable {

    public static final String TABLE_KN_QUESTIONNAIRE = "kn_questionnaire";

    public static final String KEY_STATUS = "status";
    //ContentValues
    public static final String ID = "id";
    public static final String COMPLAINT_NAME = "complaint_name";
    public static final String SEQUENCE_ID = "sequence_id";
    public static final String QUESTION = "question";
    public static final String QUESTION_OPTIONS_XML = "question_options_xml";
    public static final String NEXT_ACTION_XML = "next_action_xml";
    public static final String EMERGENCY = "emergency";
    public static final String ASK_NEXT_QUESTION = "ask_next_question";
    public static final String DATE_UPDATED = "date_created";
    public static final String COMPLAINT_ID = "complaint_id";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";

    /**
     * DATE_UPDATED maps to the date_created column. getLastDateUpdated parses it as epoch
     * milliseconds, so writers should store it in that form even though the column is TEXT.
     */
    public static final String TABLE_KN_QUESTIONNAIRE_STRING = "CREATE TABLE "
            + TABLE_KN_QUESTIONNAIRE + "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + COMPLAINT_NAME + " TEXT,"
            + SEQUENCE_ID + " INTEGER,"
            + QUESTION + " TEXT,"
            + QUESTION_OPTIONS_XML + " TEXT,"
            + NEXT_ACTION_XML + " TEXT,"
            + ASK_NEXT_QUESTION + " INTEGER,"
            + EMERGENCY + " TEXT,"
            + DATE_UPDATED + " TEXT,"
            + KEY_STATUS + " INTEGER,"
            + COMPLAINT_ID + " INTEGER,"
            + CREATED_BY_ID + " INTEGER,"
            + CREATED_BY_NAME + " TEXT" + ")";

    /**
     * Rows read back by the walk are returned as plain lists rather than instances, so these
     * fields mainly carry data from parsing into insertIntoKnQuestionnaire.
     */
    private Integer id;
    private String complaintName;
    private Integer sequenceId;
    private String question;
    private String responseXml;
    private String responseActionXml;
    private String emergency;
    private Integer status;

    private String dateUpdated;
    private Integer askNextQuestion;

    private Integer responseId;
    private String questionInDiffLanguage;

    private Integer complaintId;
    private Integer createdById;
    private String createdByName;


    public KnQuestionnaire() {
    }


    /**
     * Builds an entry for display. Status, ask-next flag and options XML stay null, so this form
     * cannot be passed to insertIntoKnQuestionnaire, which unboxes status.
     */
    public KnQuestionnaire(String complaintName, Integer sequenceId, String question, String responseActionXml, String emergency, Integer responseId, String questionInDiffLanguage) {
        this.complaintName = complaintName;
        this.sequenceId = sequenceId;
        this.question = question;
        this.responseActionXml = responseActionXml;
        this.emergency = emergency;
        this.responseId = responseId;
        this.questionInDiffLanguage = questionInDiffLanguage;
    }


    /**
     * Builds an entry from incoming data. The Short status is widened to Integer so that the
     * status == 1 check in insertIntoKnQuestionnaire can compare it, and statusValue must not be
     * null.
     */
    public KnQuestionnaire(String complaintName, Integer sequenceId, String question, String responseActionXml, String emergency, Integer askNextQuestion, String responseXml, Short statusValue, String dateUpdated) {
        this.complaintName = complaintName;
        this.sequenceId = sequenceId;
        this.question = question;
        this.emergency = emergency;
        this.askNextQuestion = askNextQuestion;
        this.responseXml = responseXml;
        this.responseActionXml = responseActionXml;
        this.status = Integer.valueOf(statusValue.intValue());
        this.dateUpdated = dateUpdated;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Integer getAskNextQuestion() {
        return askNextQuestion;
    }

    public void setAskNextQuestion(Integer askNextQuestion) {
        this.askNextQuestion = askNextQuestion;
    }

    public Integer getResponseId() {
        return responseId;
    }

    public void setResponseId(Integer responseId) {
        this.responseId = responseId;
    }

    public String getQuestionInDiffLanguage() {
        return questionInDiffLanguage;
    }

    public void setQuestionInDiffLanguage(String questionInDiffLanguage) {
        this.questionInDiffLanguage = questionInDiffLanguage;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public Integer getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(Integer sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getResponseXml() {
        return responseXml;
    }

    public void setResponseXml(String responseXml) {
        this.responseXml = responseXml;
    }

    public String getResponseActionXml() {
        return responseActionXml;
    }

    public void setResponseActionXml(String responseActionXml) {
        this.responseActionXml = responseActionXml;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }


    public Integer getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(Integer complaintId) {
        this.complaintId = complaintId;
    }

    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }


    /**
     * Always deletes the active row with the same complaint and sequence first. An entry whose
     * status is not 1 therefore acts as a removal: the old active row goes and nothing replaces
     * it.
     */
    public static void insertIntoKnQuestionnaire(ContentResolver contentResolver, KnQuestionnaire knMedQuestionnaire, SQLiteDatabase database) {
        deleteComplaintIfExist(knMedQuestionnaire, database);
        // Only active entries are written, which keeps the table's rows at status 1 for every
        // query that filters on it.
        if (knMedQuestionnaire.getStatus() == 1) {
            ContentValues dietImageValues = new ContentValues();
            dietImageValues.put(COMPLAINT_NAME, knMedQuestionnaire.getComplaintName());
            dietImageValues.put(SEQUENCE_ID, knMedQuestionnaire.getSequenceId());
            dietImageValues.put(QUESTION, knMedQuestionnaire.getQuestion());
            dietImageValues.put(QUESTION_OPTIONS_XML, knMedQuestionnaire.getResponseXml());
            dietImageValues.put(NEXT_ACTION_XML, knMedQuestionnaire.getResponseActionXml());
            dietImageValues.put(ASK_NEXT_QUESTION, knMedQuestionnaire.getAskNextQuestion());
            dietImageValues.put(EMERGENCY, knMedQuestionnaire.getEmergency());
            dietImageValues.put(KEY_STATUS, knMedQuestionnaire.getStatus());
            dietImageValues.put(DATE_UPDATED, knMedQuestionnaire.getDateUpdated());
            dietImageValues.put(COMPLAINT_ID, knMedQuestionnaire.getComplaintId());
            // Without a resolver the row goes straight into the given database. With one, it goes
            // through the content provider URI, and the new id is parsed from the returned URI.
            // Both paths write the same values, and the created-by columns are not set by either.
            if (contentResolver == null) {
                long id = database.insert(TABLE_KN_QUESTIONNAIRE, null, dietImageValues);
                Log.e("Kn_Questionnaire ", " inserted--" + id);
            } else {
                long id = ContentUris.parseId(contentResolver.insert(PatientEntityContentProvider.KN_QUESTIONNAIRE_CONTENT_URI, dietImageValues));
                Log.e("Kn_Questionnaire ", "updated sop inserted--from server" + id);
            }
        }
    }


    /**
     * Removes active rows matching both complaint_id and sequence_id. Both getters must be
     * non-null, because toString is called on them to build the arguments.
     */
    public static void deleteComplaintIfExist(KnQuestionnaire knMedQuestionnaire, SQLiteDatabase database) {
        String column[] = new String[]{"id"};
        boolean distinct = true;

        String selectionArgs[] = new String[]{knMedQuestionnaire.getComplaintId().toString(), knMedQuestionnaire.getSequenceId().toString()};
        Cursor cursor = database.query(distinct, TABLE_KN_QUESTIONNAIRE,
                column,
                COMPLAINT_ID + " = ? AND " + SEQUENCE_ID + " = ? AND " + KEY_STATUS + " ='1' ",
                selectionArgs,
                null,
                null,
                null,
                null);
        // If Complaint Exist then delete those records
        if (cursor != null && cursor.getCount() > 0) {
            database.delete(TABLE_KN_QUESTIONNAIRE,
                    COMPLAINT_ID + " = ? AND " + SEQUENCE_ID + " = ? AND " + KEY_STATUS + " ='1' ",
                    selectionArgs);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void deleteAllQuestionnaire(SQLiteDatabase database) {
        int delete = database.delete(TABLE_KN_QUESTIONNAIRE, null, null);
        Log.e("tmo complaint quest::", "deleted::" + delete);
    }

    /**
     * A questionId of 0 means "start of the complaint". MIN(sequence_id) always yields one row,
     * which is NULL when the complaint has no rows. That NULL fails the isNotBlank check, leaves
     * questionId null and returns an empty list. For example, with sequence ids 1, 3 and 5 the
     * walk starts at 1 and returns [xml of 1, 1, 3].
     */
    public static List getComplaintResponseWiseQuestionnaire(String complaintId, Integer questionId, SQLiteDatabase database) {
        List finalList = new ArrayList();
        if (questionId == 0) {
            Integer sequenceIdMin = null;
            Cursor cursor = database.rawQuery("SELECT MIN(" + SEQUENCE_ID + ") FROM " + KnQuestionnaire.TABLE_KN_QUESTIONNAIRE + " WHERE COMPLAINT_ID=?",
                    new String[]{String.valueOf(complaintId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (StringUtils.isNotBlank(cursor.getString(0))) {
                    String string = cursor.getString(0);
                    sequenceIdMin = Integer.parseInt(string);
                }
                questionId = sequenceIdMin;
            }

            cursor.close();
            if (questionId == null || questionId == 0) {
                return finalList;
            }
        }
        return fetchQuestionnaire(complaintId, questionId, database, true);
    }

    /////check next Questionnaire
    private static List fetchQuestionnaire(String complaintId, Integer currentQid, SQLiteDatabase database, boolean flag) {

        List question = new ArrayList();
        JsonArray jsonArray = new JsonArray();
        // result order: options xml, current question id, next question id

        boolean distinct = true;
        String selectionValues[] = new String[]{complaintId, currentQid.toString()};
        Cursor cursor = database.query(distinct, TABLE_KN_QUESTIONNAIRE,
                new String[]{
                        SEQUENCE_ID, QUESTION, QUESTION_OPTIONS_XML, EMERGENCY},
                COMPLAINT_ID + " = ? AND " + SEQUENCE_ID + " = ? AND " + KEY_STATUS + " ='1' ",
                selectionValues,
                null,
                null,
                null,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    int qId = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(SEQUENCE_ID)));
                    String question1 = cursor.getString(cursor.getColumnIndex(QUESTION));
                    String question_options_xml = cursor.getString(cursor.getColumnIndex(QUESTION_OPTIONS_XML));
                    String emergency = cursor.getString(cursor.getColumnIndex(EMERGENCY));
                    // Clearing flag on a hit stops the fallback below, so a found question is
                    // returned as is.
                    flag = false;
                    question.add(0, question_options_xml);
                    question.add(1, currentQid);
                    // The next id comes from the row's own sequence_id. On the last question (5 in
                    // the 1, 3, 5 example) fetchNextQuestionId finds nothing and the third item is
                    // null.
                    Integer valueInt = fetchNextQuestionId(complaintId, qId, database);
                    question.add(2, valueInt);
                    System.out.println("current qid " + question.get(1) + " next_question_id=" + question.get(2));
                } while (cursor.moveToNext());
            } else {
                flag = false;
            }
        }
        if (flag) {
            cursor.close();
            question = fetchNextQuestionnaire(complaintId, currentQid, database);
        } else {
            cursor.close();
            return question;
        }

        return question;
    }

    /////fetch next Questionnaire from questionnaire table
    public static List fetchNextQuestionnaire(String complaintId, Integer currentQuestionId, SQLiteDatabase database) {
        List finalList = new ArrayList();
        Integer nextQid = null;
        if (currentQuestionId != null || currentQuestionId > 0) {
            nextQid = fetchNextQuestionId(complaintId, currentQuestionId, database);
        }
        //get the next Questionnaire
        if (nextQid != null && nextQid != 0) {
            finalList = fetchQuestionnaire(complaintId, nextQid, database, false);
            return finalList;
        }
        return finalList;
    }

    //fetch Next Question Id
    private static Integer fetchNextQuestionId(String complaintId, Integer currentQuestionId, SQLiteDatabase database) {
        Integer qId = null;
        if (currentQuestionId != null || currentQuestionId > 0) {
            Cursor cursor = database.rawQuery("SELECT " + SEQUENCE_ID + " FROM " + KnQuestionnaire.TABLE_KN_QUESTIONNAIRE +
                    " WHERE COMPLAINT_ID=? AND " + SEQUENCE_ID + ">" + currentQuestionId + " ORDER BY " + SEQUENCE_ID + " LIMIT 1",
                    new String[]{String.valueOf(complaintId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (StringUtils.isNotBlank(cursor.getString(0))) {
                    String string = cursor.getString(0);
                    Integer nextId = Integer.parseInt(string);
                    // ORDER BY with the > filter already yields a larger id. This check keeps null
                    // as the result unless the parsed value really exceeds the current one.
                    if (nextId > currentQuestionId) {
                        qId = nextId;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return qId;
    }


    /**
     * Returns the newest date_created for the complaint, formatted with
     * ConstantDef.dateFormatYearMonthDay, or null when the complaint has no rows. MAX yields a
     * single NULL row in that case, and the isNotBlank check filters it out. The stored text must
     * parse as a long.
     */
    public static String getLastDateUpdated(String complaintId, SQLiteDatabase database) {
        String dateUpdated = null;
        Cursor cursor = database.rawQuery("SELECT MAX(" + DATE_UPDATED + ") FROM " + KnQuestionnaire.TABLE_KN_QUESTIONNAIRE + " WHERE COMPLAINT_ID=?",
                new String[]{String.valueOf(complaintId)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (StringUtils.isNotBlank(cursor.getString(0))) {
                String string = cursor.getString(0);
                long target = Long.parseLong(string);
                cursor.close();
                return ConstantDef.dateFormatYearMonthDay.format(target);
            }
        }
        cursor.close();
        return dateUpdated;
    }


/**
 * Same as getLastDateUpdated, but the complaint id and name are fixed in the SQL text instead of
 * being passed as arguments, so it reads one specific complaint only.
 */
public static String getCovidLastDateUpdated(SQLiteDatabase database) {
        String dateUpdated = null;

        Cursor cursor = database.rawQuery("SELECT MAX(" + DATE_UPDATED + ") FROM " + KnQuestionnaire.TABLE_KN_QUESTIONNAIRE + " WHERE COMPLAINT_ID= "+10515+" AND "+COMPLAINT_NAME+" ='"+"COVID Vaccination"+"' ", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (StringUtils.isNotBlank(cursor.getString(0))) {
                String string = cursor.getString(0);
                long target = Long.parseLong(string);
                cursor.close();
                return ConstantDef.dateFormatYearMonthDay.format(target);
            }
        }
        cursor.close();
        return dateUpdated;
    }

    /**
     * Clears the whole table, as deleteAllQuestionnaire does, but without logging the deleted
     * count.
     */
    public static void deleteAllQuestionaireData(SQLiteDatabase db) {
        db.delete(KnQuestionnaire.TABLE_KN_QUESTIONNAIRE, null, null);
    }
}
