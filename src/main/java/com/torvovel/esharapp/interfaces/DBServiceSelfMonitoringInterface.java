/*
 * Declares the storage and parsing operations for self-monitoring records. They count and fetch
 * recent entries by doctor, patient and type, parse a JSON response into PtMonitorVO lists,
 * collect created timestamps and compute a target calorie value. drId and ptId swap places between
 * methods, so check argument order at each call.
 */
package com.torvovel.esharapp.interfaces;

import com.torvovel.esharapp.vo.PtMonitorVO;

import java.sql.Timestamp;
import java.util.ArrayList;

public interface DBServiceSelfMonitoringInterface {
    int getCountSelfMonitor(int drId, int ptId, int type, String dateTime);

    ArrayList<PtMonitorVO> parseJsonForMonitoring(String responseBody, String typeOfMonitor);

    PtMonitorVO getLatestRecordFromMeal(int ptId, int drId, int type, String currentDateTime);

    ArrayList<PtMonitorVO> getLatestRecordFromMonitoring(int drId, int ptId, int type, String currentDateTime);

    ArrayList<Timestamp> createdDate(String patientId, String itemName);

    PtMonitorVO getOneDayRecordsForMonitor(int ptId, int drId, int type, String startDate, long timeStamp, long nextTimeStamp);

    ArrayList<Timestamp> createdDateRemark(String remark);

    int getTargetCalorie(double wt, double ht, String actType, int age);
}
