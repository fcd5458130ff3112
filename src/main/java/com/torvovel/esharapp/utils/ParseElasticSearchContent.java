package com.torvovel.esharapp.utils;

import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads doctor search answers of the search service ({"hits":{"hits":[{"_source":{...}}]}}).
 */
public class ParseElasticSearchContent {

    /**
     * One PtMobAppointmentVO per hit (doctor "Dr", clinic "Clinic", ids "cid", "did", "orgId",
     * "city_name", optional "state_name"/"country_name", "specialty_name"), labelled
     * "Dr- Clinic" with ", City" when the clinic name does not hold the city. A malformed hit ends
     * the list with the hits read so far; a blank answer gives an empty list.
     */
    public static List<PtMobAppointmentVO> parseContentFromElasticSearchReferralDoctor(String response) {
        List<PtMobAppointmentVO> doctors = new ArrayList<PtMobAppointmentVO>();
        if (StringUtils.isBlank(response)) {
            return doctors;
        }
        try {
            JSONArray hits = new JSONObject(response).getJSONObject("hits").getJSONArray("hits");
            for (int i = 0; i < hits.length(); i++) {
                JSONObject source = hits.getJSONObject(i).getJSONObject("_source");
                String doctorName = source.getString("Dr");
                String clinicName = source.getString("Clinic");
                String cityName = source.optString("city_name", "");
                StringBuilder label = new StringBuilder(doctorName).append("- ").append(clinicName);
                if (!StringUtils.lowerCase(clinicName).contains(StringUtils.lowerCase(cityName).trim())) {
                    label.append(", ").append(cityName);
                }
                PtMobAppointmentVO doctor = new PtMobAppointmentVO(doctorName, clinicName,
                        source.getInt("cid"), source.getInt("did"), source.getInt("orgId"), label.toString(),
                        cityName, source.optString("state_name", ""), source.optString("country_name", ""));
                doctor.setDrSpecialty(source.optString("specialty_name", ""));
                doctors.add(doctor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doctors;
    }
}
