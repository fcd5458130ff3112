/*
 * Declares workout storage operations: seeding defaults, checking for data, fetching entries
 * overall or by category, looking up METs values and category names, and computing a calorie
 * reduction.
 */
package com.torvovel.esharapp.interfaces;

import com.torvovel.esharapp.activities.WorkOutEntities;

import java.util.ArrayList;

public interface DBWorkOutInterface {

    void addDefultData(WorkOutEntities workOutEntities);

    boolean isDataExist();

    ArrayList<WorkOutEntities> fetchWorkoutData();

    ArrayList<WorkOutEntities> fetchWorkoutDataOnCategory(String categoryId);

    String getMetsOnId(int id);

    float reduceCalorie(float metsValue, int weight, int time);

    ArrayList<String> getWorkoutCategoryName();
}
