package com.torvovel.esharapp.activity;

/**
 * The "add a doctor by search" screen started from My Doctors and the disease selection. It is the
 * same screen as ActivityAddDoctorForWebCheckIn (same layout add_doctor_by_search and the same
 * extras: backstatus, cn, Disease_Selection_BUNDLE), so it takes that screen whole.
 */
public class AddDoctorBySearch extends ActivityAddDoctorForWebCheckIn {
}
