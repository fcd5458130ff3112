/*
 * Declares hospital data storage: inserting consultation hospitals singly or as a list,
 * specialities and payment requests, each returning a long, and reading hospitals from a Cursor
 * and speciality names back.
 */
package com.torvovel.esharapp.hospital;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public interface HospitalDataInterface {
    long insertSingleDataForHospital(ConsultationHospital consultationHospital);

    long insertSpecialityData(SpecialityListModel specialityListModel);

    List<ConsultationHospital> getDataFromCursorForHospital(Cursor cursor);

    ArrayList<SpecialityListModel> fetchSpecialityNamesData();

    long insertDataUsingUri(List<ConsultationHospital> hospitalDoctorList);

    long insertDataForConsultaionPayment(PaymentRequestModel paymentRequestModel);
}
