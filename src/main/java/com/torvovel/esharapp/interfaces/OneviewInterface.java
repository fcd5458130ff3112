package com.torvovel.esharapp.interfaces;

import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitSummary;

/**
 * <p>
 * method for adding visit related data in locat db in pt_visit table..
 */

public interface OneviewInterface {
    /**
     * method for inserting ,updating data in pt_visit table
     */

    long inserVisitRecordForCommonUI(PtVisitSummary visitSummary, PatientEntity patientEntity, Long lastSyncTime, int syncno);


}
