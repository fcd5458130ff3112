/*
 * Carries four search filters: city, doctor specialist, specialty and consultation type. Each is a
 * string defaulting to "", so an untouched filter reads as empty rather than null. Serializable
 * lets the whole object pass through Java serialization.
 */
package com.torvovel.esharapp.hospital;

import java.io.Serializable;

public class FilterModelClass implements Serializable {
    private String city_name = "";
    private String dr_specialist = "";
    private String specialty_name = "";
    private String consultation_type = "";

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDr_specialist() {
        return dr_specialist;
    }

    public void setDr_specialist(String dr_specialist) {
        this.dr_specialist = dr_specialist;
    }

    public String getSpecialty_name() {
        return specialty_name;
    }

    public void setSpecialty_name(String specialty_name) {
        this.specialty_name = specialty_name;
    }

    public String getConsultation_type() {
        return consultation_type;
    }

    public void setConsultation_type(String consultation_type) {
        this.consultation_type = consultation_type;
    }
}
