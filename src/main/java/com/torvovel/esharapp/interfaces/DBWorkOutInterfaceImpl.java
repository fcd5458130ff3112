/*
 * Stores and reads a workout catalogue in the "pt_workout" SQLite table, using the DbHelper
 * singleton obtained in the constructor. Each public interface method hands off to a private
 * helper. Each database helper opens the database, runs one query or insert, copies the rows into
 * WorkOutEntities objects or strings, and closes the cursor. addData only builds an in-memory list
 * of 65 default entries and writes nothing. Seeding the table means checking isDataExist and then
 * passing each entry to addDefultData, which inserts one row per call. reduceCalorie is plain
 * arithmetic on its arguments and touches no table.
 */
package com.torvovel.esharapp.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.activities.WorkOutEntities;
import com.torvovel.esharapp.data.provider.DbHelper;

import java.util.ArrayList;

public class DBWorkOutInterfaceImpl implements DBWorkOutInterface {
    /**
     * Shared helper from DbHelper.getInstance; every query and insert in this class gets its
     * database from it.
     */
    private DbHelper dbHelper;
    private Context mContext;


    /**
     * Only fetches the helper; no database is opened here, because each method calls
     * getReadableDatabase when it runs.
     */
    public DBWorkOutInterfaceImpl(Context context) {
        mContext = context;
        dbHelper = DbHelper.getInstance(mContext);
    }

    @Override
    public boolean isDataExist() {
        return isWorkoutDataExist();
    }


    /**
     * method for checking whether workout data exist in local db or not
     */
    private boolean isWorkoutDataExist() {
        boolean isWorkoutDataExist = false;
        // Only "id" is requested because the answer depends on the row count alone, not on any
        // column value.
        String[] projection = new String[]{
                "id"
        };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("pt_workout", projection, null, null, null, null, null);
        // True as soon as the table holds at least one row; an empty table or a null cursor leaves
        // the result false.
        if (null != cursor && cursor.getCount() > 0) {
            isWorkoutDataExist = true;
        }
        // The cursor is closed whether or not rows were found, but only after the count has been
        // read.
        if (null != cursor) {
            cursor.close();
        }
        return isWorkoutDataExist;
    }

    /**
     * method for inserting data into workout table in sql lite db
     */
    private void insertWorkoutData(WorkOutEntities entity) {
        // The keys must match the pt_workout column names exactly. The entity's id is not put, so
        // the stored row's id is whatever the table assigns, not the number given to the
        // WorkOutEntities constructor.
        ContentValues values = new ContentValues();
        values.put("excercise_name", entity.getExcercise_name());
        values.put("workout_category", entity.getWorkout_category());
        values.put("display_status", entity.getDisplay_status());
        values.put("workout_category_condition", entity.getWorkout_category_condition());
        values.put("mets", entity.getMets());

        // The row id that insert returns (-1 when the insert fails) is not handed back, since the
        // method returns void.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.insert("pt_workout", null, values);
    }

    @Override
    public void addDefultData(WorkOutEntities defultData) {
        // One call inserts exactly one row, so seeding the defaults takes one call per entry of
        // addData's list.
        insertWorkoutData(defultData);
    }

    @Override
    public ArrayList<WorkOutEntities> fetchWorkoutData() {
        return fetchWorkoutDataImpl();
    }

    /**
     * method for fetching data from local table and return the list of item of
     * type WorkOutEntity..
     */
    private ArrayList<WorkOutEntities> fetchWorkoutDataImpl() {
        // An empty table gives back an empty list rather than null, so callers can iterate without
        // a null check.
        ArrayList<WorkOutEntities> list = new ArrayList<>();
        // These six columns are what the cursor constructor of WorkOutEntities receives for each
        // row.
        String[] projection = new String[]{
                "id",
                "excercise_name",
                "workout_category",
                "display_status",
                "workout_category_condition",
                "mets",
        };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("pt_workout", projection, null, null, null, null, null);
        // The getCount guard means moveToFirst always lands on a real row, so the do-while can
        // read that first row before calling moveToNext. moveToNext returns false after the last
        // row, which ends the loop.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                WorkOutEntities workoutEntities = new WorkOutEntities(cursor);
                list.add(workoutEntities);

            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return list;
    }


    /**
     * method for building the default workout list.
     */
    public ArrayList<WorkOutEntities> addData() {
        // Builds 65 entries with ids 1 to 65, grouped by category: General 1–10, Gym 11–18, Yoga
        // 19–24, Sports 25–38, Ortho 39–51 and Posture 52–65. Every entry has an empty category
        // condition, and its mets value is a decimal string such as "4.3".
        ArrayList<WorkOutEntities> list = new ArrayList<>();
        WorkOutEntities walking = new WorkOutEntities(1, "Walking", "General", 1, "", "3");
        WorkOutEntities walkingBrisk = new WorkOutEntities(2, "Walking - Brisk", "General", 1, "", "4.3");
        WorkOutEntities running = new WorkOutEntities(3, "Running", "General", 1, "", "23");
        WorkOutEntities cycling = new WorkOutEntities(4, "Cycling", "General", 1, "", "8");
        WorkOutEntities jogging = new WorkOutEntities(5, "Jogging", "General", 1, "", "9.8");
        WorkOutEntities standing = new WorkOutEntities(6, "Standing", "General", 1, "", "1.8");

        WorkOutEntities pushups = new WorkOutEntities(7, "Pushups", "General", 1, "", "3.5");
        WorkOutEntities chrunches = new WorkOutEntities(8, "Crunches", "General", 1, "", "2.8");
        WorkOutEntities swimming = new WorkOutEntities(9, "Swimming", "General", 1, "", "4");
        WorkOutEntities dancing = new WorkOutEntities(10, "Dancing", "General", 1, "", "8");

        WorkOutEntities treadmill = new WorkOutEntities(11, "Treadmill", "Gym", 1, "", "2.3");
        WorkOutEntities eleptical = new WorkOutEntities(12, "Elleptical", "Gym", 1, "", "3.5");
        WorkOutEntities rowing = new WorkOutEntities(13, "Rowing", "Gym", 1, "", "6");
        WorkOutEntities weight = new WorkOutEntities(14, "Weights", "Gym", 1, "", "10");
        WorkOutEntities sauna = new WorkOutEntities(15, "Sauna", "Gym", 1, "", "3.5");
        WorkOutEntities steam = new WorkOutEntities(16, "Steam", "Gym", 1, "", "3.5");
        WorkOutEntities jacuzzi = new WorkOutEntities(17, "Jacuzzi", "Gym", 1, "", "3.5");
        WorkOutEntities aerobics = new WorkOutEntities(18, "Aerobics", "Gym", 1, "", "5.5");

        WorkOutEntities stretching = new WorkOutEntities(19, "Stretching", "Yoga", 1, "", "2.3");
        WorkOutEntities yoga = new WorkOutEntities(20, "Yoga", "Yoga", 1, "", "3");
        WorkOutEntities breathingEx = new WorkOutEntities(21, "Breathing Exercise", "Yoga", 1, "", "3.5");
        WorkOutEntities pranayam = new WorkOutEntities(22, "Pranayam", "Yoga", 1, "", "3.7");
        WorkOutEntities pilates = new WorkOutEntities(23, "Pilates", "Yoga", 1, "", "3.5");
        WorkOutEntities gargle = new WorkOutEntities(24, "Gargle", "Yoga", 1, "", "3.5");

        WorkOutEntities tennis = new WorkOutEntities(25, "Tennis", "Sports", 1, "", "7.3");
        WorkOutEntities badminton = new WorkOutEntities(26, "Badminton", "Sports", 1, "", "7.0");
        WorkOutEntities squash = new WorkOutEntities(27, "Squash", "Sports", 1, "", "7.3");
        WorkOutEntities cricket = new WorkOutEntities(28, "Cricket", "Sports", 1, "", "4.0");
        WorkOutEntities soccer = new WorkOutEntities(29, "Soccer", "Sports", 1, "", "4.0");
        WorkOutEntities basketball = new WorkOutEntities(30, "Basketball", "Sports", 1, "", "4.0");
        WorkOutEntities rugby = new WorkOutEntities(31, "Rugby", "Sports", 1, "", "8.3");
        WorkOutEntities hockey = new WorkOutEntities(32, "Hockey", "Sports", 1, "", "7.8");
        WorkOutEntities skiing = new WorkOutEntities(33, "Skiing", "Sports", 1, "", "6.0");
        WorkOutEntities otherSport = new WorkOutEntities(34, "Other Sport", "Sports", 1, "", "5.0");
        WorkOutEntities scuba = new WorkOutEntities(35, "Scuba", "Sports", 1, "", "7.0");
        WorkOutEntities diving = new WorkOutEntities(36, "Diving", "Sports", 1, "", "7.0");
        WorkOutEntities lacrosse = new WorkOutEntities(37, "Lacrosse", "Sports", 1, "", "8.0");
        WorkOutEntities golf = new WorkOutEntities(38, "Golf", "Sports", 1, "", "4.3");

        WorkOutEntities nonWeightBearing = new WorkOutEntities(39, "Non Weight Bearing", "Ortho", 1, "", "5.0");
        WorkOutEntities partialWeightBearing = new WorkOutEntities(40, "Partial Weight Bearing", "Ortho", 1, "", "5.0");
        WorkOutEntities fullWeightBearing = new WorkOutEntities(41, "Full Weight Bearing", "Ortho", 1, "", "6.0");
        WorkOutEntities neckIsometrics = new WorkOutEntities(42, "Neck Isometrics", "Ortho", 1, "", "4.0");
        WorkOutEntities shoulderIsometrics = new WorkOutEntities(43, "Shoulder Isometrics", "Ortho", 1, "", "4.0");
        WorkOutEntities back = new WorkOutEntities(44, "Back", "Ortho", 1, "", "3.0");
        WorkOutEntities knee = new WorkOutEntities(45, "Knee", "Ortho", 1, "", "2.5");
        WorkOutEntities ankleFoot = new WorkOutEntities(46, "Ankle/Foot", "Ortho", 1, "", "2.5");
        WorkOutEntities wristHand = new WorkOutEntities(47, "Wrist/Hand", "Ortho", 1, "", "2.5");
        WorkOutEntities elbow = new WorkOutEntities(48, "Elbow", "Ortho", 1, "", "3.0");
        WorkOutEntities fingers = new WorkOutEntities(49, "Fingers", "Ortho", 1, "", "3.0");
        WorkOutEntities toes = new WorkOutEntities(50, "Toes", "Ortho", 1, "", "3.0");
        WorkOutEntities hip = new WorkOutEntities(51, "Hip", "Ortho", 1, "", "3.0");

        // From this entry on, display_status is 0. All 51 entries before it carry 1, so the
        // Posture group is the only one stored with 0.
        WorkOutEntities sleepingBack = new WorkOutEntities(52, "Sleeping on Back", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingSides = new WorkOutEntities(53, "Sleeping on Sides", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingStomach = new WorkOutEntities(54, "Sleeping on Stomach", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingHardBed = new WorkOutEntities(55, "Sleeping on Hardbed", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingSoftBed = new WorkOutEntities(56, "Sleeping on softbed", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingNoPillow = new WorkOutEntities(57, "Sleeping without Pillow", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingPillow = new WorkOutEntities(58, "Sleeping with pillow", "Posture", 0, "", "3.0");
        WorkOutEntities sleepingUpright = new WorkOutEntities(59, "Sleeping Head upright", "Posture", 0, "", "3.0");
        WorkOutEntities strenuousExcercise = new WorkOutEntities(60, "Strenuous Exercise", "Posture", 0, "", "3.0");
        WorkOutEntities bending = new WorkOutEntities(61, "Bending", "Posture", 0, "", "3.0");
        WorkOutEntities squatting = new WorkOutEntities(62, "Squatting", "Posture", 0, "", "3.0");
        WorkOutEntities jerkyMovement = new WorkOutEntities(63, "Jerky Movements", "Posture", 0, "", "3.0");
        WorkOutEntities sitingGround = new WorkOutEntities(64, "Sitting on Ground", "Posture", 0, "", "1.5");
        WorkOutEntities computers = new WorkOutEntities(65, "Computers / Phones  > 2 hrs", "Posture", 0, "", "1.5");

        // Entries are added in id order, so list index i holds the entry with id i + 1; for
        // example, index 0 is Walking with id 1.
        list.add(walking);
        list.add(walkingBrisk);
        list.add(running);
        list.add(cycling);
        list.add(jogging);
        list.add(standing);

        list.add(pushups);
        list.add(chrunches);
        list.add(swimming);
        list.add(dancing);

        list.add(treadmill);
        list.add(eleptical);
        list.add(rowing);
        list.add(weight);
        list.add(sauna);
        list.add(steam);
        list.add(jacuzzi);
        list.add(aerobics);

        list.add(stretching);
        list.add(yoga);
        list.add(breathingEx);
        list.add(pranayam);
        list.add(pilates);
        list.add(gargle);

        list.add(tennis);
        list.add(badminton);
        list.add(squash);
        list.add(cricket);
        list.add(soccer);
        list.add(basketball);
        list.add(rugby);
        list.add(hockey);
        list.add(skiing);
        list.add(otherSport);
        list.add(scuba);
        list.add(diving);
        list.add(lacrosse);
        list.add(golf);

        list.add(nonWeightBearing);
        list.add(partialWeightBearing);
        list.add(fullWeightBearing);
        list.add(neckIsometrics);
        list.add(shoulderIsometrics);
        list.add(back);
        list.add(knee);
        list.add(ankleFoot);
        list.add(wristHand);
        list.add(elbow);
        list.add(fingers);
        list.add(toes);
        list.add(hip);

        list.add(sleepingBack);
        list.add(sleepingSides);
        list.add(sleepingStomach);
        list.add(sleepingHardBed);
        list.add(sleepingSoftBed);
        list.add(sleepingNoPillow);
        list.add(sleepingPillow);
        list.add(sleepingUpright);
        list.add(strenuousExcercise);
        list.add(bending);
        list.add(squatting);
        list.add(jerkyMovement);
        list.add(sitingGround);
        list.add(computers);

        // The new list is returned; nothing here touches the database.
        return list;
    }


    @Override
    public ArrayList<String> getWorkoutCategoryName() {
        return getCategoryName();
    }

    /**
     * method for getting distinct list for  excercise category.
     */
    private ArrayList<String> getCategoryName() {
        // Stays empty when the table has no rows.
        ArrayList<String> list = new ArrayList<>();
        String[] projection = new String[]{
                "workout_category"
        };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Grouping by workout_category turns the rows into one row per distinct category. With the
        // defaults inserted this gives six names. No orderBy is passed, so SQLite decides the
        // order of the names.
        Cursor cursor = db.query("pt_workout", projection, null, null, "workout_category", null, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // The column index is looked up by name. The projection holds only this column, so
                // the lookup always finds it.
                list.add(cursor.getString(cursor.getColumnIndex("workout_category")));
            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return list;
    }

    @Override
    public ArrayList<WorkOutEntities> fetchWorkoutDataOnCategory(String category) {
        return fetchDataonCategory(category);
    }


    /**
     * method for fetching workout data based on workout category.
     */
    private ArrayList<WorkOutEntities> fetchDataonCategory(String category) {
        // An unknown or unmatched category yields an empty list.
        ArrayList<WorkOutEntities> list = new ArrayList<>();
        String[] projection = new String[]{
                "id",
                "excercise_name",
                "workout_category",
                "display_status",
                "workout_category_condition",
                "mets",
        };
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The category is bound through the ? placeholder rather than joined into the SQL text, so
        // quotes in the value cannot change the query.
        String selection = "workout_category =?";
        String[] selectionArgs = new String[]{category};
        Cursor cursor = db.query("pt_workout", projection, selection, selectionArgs, null, null, null);
        // Same first-row guard and do-while walk as fetchWorkoutDataImpl, limited here to the
        // matching rows.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                WorkOutEntities workoutEntities = new WorkOutEntities(cursor);
                list.add(workoutEntities);

            } while (cursor.moveToNext());
        }
        if (null != cursor) {
            cursor.close();
        }
        return list;

    }

    @Override
    public float reduceCalorie(float met, int weight, int durtion) {
        // Pure arithmetic; see reduceCalorieOfUsers for the formula and a worked case.
        return reduceCalorieOfUsers(met, weight, durtion);

    }

    @Override
    public String getMetsOnId(int workoutId) {
        return getWorkoutMets(workoutId);
    }


    /**
     * methods for fetching mets on workout id.
     */
    private String getWorkoutMets(int workoutId) {
        // The empty string is the result when no row has this id, so callers must handle "" before
        // parsing it as a number.
        String mets = "";
        String selection = "id=?";
        String[] projection = new String[]{
                "mets"
        };
        // The int id is bound as its string form, which SQLite compares against the id column.
        String[] selectionArgs = new String[]{String.valueOf(workoutId)};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("pt_workout", projection, selection, selectionArgs, null, null, null);
        // Only the first matching row is read; any further rows with the same id would be ignored.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mets = cursor.getString(cursor.getColumnIndex("mets"));

        }
        if (null != cursor) {
            cursor.close();
        }
        return mets;
    }

    /**
     * method for calculating reduced calorie.
     * Formula : (((MET * 3.5) * body weight in kg )/200 ) * Duration of exercise
     */

    private float reduceCalorieOfUsers(float met, int weight, int duration) {
        // Computes calories as met × 3.5 × weight / 200 × duration. The literal 3.5 makes the
        // whole expression double, and it is cast to float at the end. For example, met 3, weight
        // 70 and duration 30 give 3 × 3.5 = 10.5, × 70 = 735, / 200 = 3.675, × 30 = 110.25. A zero
        // weight or duration gives 0.
        float calorie;
        calorie = (float) (((met * 3.5 * weight) / 200) * duration);
        return calorie;
    }
}
