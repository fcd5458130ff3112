/*
 * Turns an Elasticsearch response body into app objects. Both public methods take the hits.hits
 * array from parseCommonContentFromElasticSearch, read each hit's _source fields and build one
 * object per hit, in hit order. searchDoctorList fills HospitalModelClass with clinic,
 * organization, country and address data. doctorAppointmentListES fills PtMobAppointmentVO with a
 * display label, specialty, contact details and consultation values. A null or blank body yields
 * an empty list.
 */
package com.torvovel.esharapp.elasticSearch;

import com.torvovel.esharapp.model.HospitalModelClass;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorAppointmentsFromES {

	public static ArrayList<HospitalModelClass> searchDoctorList(String responseBody) {
		ArrayList<HospitalModelClass> list = new ArrayList<HospitalModelClass>();
		try {
			JSONArray searchResultArray = parseCommonContentFromElasticSearch(responseBody);
			if (searchResultArray != null) {
				for (int i = 0; i < searchResultArray.length(); i++) {
					JSONObject searchObject = searchResultArray.getJSONObject(i);
					JSONObject source = searchObject.getJSONObject("_source");
					String doctorName = source.getString("Dr");
					String clinicName = source.getString("Clinic");
					String clinicId = source.getString("cid");
					String doctorId = source.getString("did");
					String organizationId = source.getString("orgId");
					String cityName = source.getString("city_name");
					String stateName = "";
					String countryName = "";
					// state_name and country_name may be absent and default to empty strings;
					// every other field read with getString must be present, or JSONException is
					// thrown.
					if (source.has("state_name"))
						stateName = source.getString("state_name");
					if (source.has("country_name"))
						countryName = source.getString("country_name");
					StringBuilder sb = new StringBuilder(doctorName).append("-").append(" ").append(clinicName);
					if (!StringUtils.lowerCase(clinicName).trim().contains(StringUtils.lowerCase(cityName).trim())) {
						sb.append(",").append(" ").append(cityName);
					}
					HospitalModelClass hmc = new HospitalModelClass();
					// cid and orgId arrive as strings; a non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch.
					hmc.setClinic_id(Integer.parseInt(clinicId));
					hmc.setClinic_name(clinicName);
					hmc.setOrg_id(Integer.parseInt(organizationId));
					hmc.setOrg_name(clinicName);
					hmc.setClinic_country(countryName);
					hmc.setClinic_address(source.getString("address"));
					list.add(hmc);
				}
			}
		} catch (JSONException e) {
			// A failing hit ends the loop, so the returned list holds only the hits before it.
			e.printStackTrace();
		}
		return list;
	}

	public static List<PtMobAppointmentVO> doctorAppointmentListES(String responseBody) {
		List<PtMobAppointmentVO> searchList = new ArrayList<PtMobAppointmentVO>();
		try {
			JSONArray searchResultArray = parseCommonContentFromElasticSearch(responseBody);
			if (searchResultArray != null) {
				for (int i = 0; i < searchResultArray.length(); i++) {
					JSONObject searchObject = searchResultArray.getJSONObject(i);
					JSONObject source = searchObject.getJSONObject("_source");
					String doctorName = source.getString("Dr");
					String clinicName = source.getString("Clinic");
					String clinicId = source.getString("cid");
					String doctorId = source.getString("did");
					String organizationId = source.getString("orgId");
					String cityName = source.getString("city_name");
					String state_name = "";
					String country_name = "";
					if (source.has("state_name"))
						state_name = source.getString("state_name");
					if (source.has("country_name"))
						country_name = source.getString("country_name");

					// The label reads "Doctor- Clinic" and gains ", City" only when the
					// lowercased, trimmed clinic name does not already contain the city. For
					// example, Dr A at "Pune Care" in Pune gives "Dr A- Pune Care", while the same
					// doctor and clinic in Delhi give "Dr A- Pune Care, Delhi".
					StringBuilder sb = new StringBuilder(doctorName);
					sb.append("-");
					sb.append(" ");
					sb.append(clinicName);
					if (!StringUtils.lowerCase(clinicName).trim().contains(StringUtils.lowerCase(cityName).trim())) {
						sb.append(",");
						sb.append(" ");
						sb.append(cityName);
					}

					PtMobAppointmentVO result = new PtMobAppointmentVO(doctorName, clinicName, Integer.parseInt(clinicId),
							Integer.parseInt(doctorId), Integer.parseInt(organizationId), sb.toString(), cityName, state_name,
							country_name);
					result.setDrSpecialty(source.getString("specialty_name"));
					result.setDrQualification(source.getString("Degree"));
					result.setPtAddress(source.getString("address"));
					result.setPtCellPhone(source.getString("cell_phone"));
					result.setPtEmail(source.getString("email"));
					// These three values are read with getInt, so each must be present and
					// convertible to an int.
					result.setRemoteConsultationFlag(source.getInt("remoteConsultationFlag"));
					result.setInPersonAppointment(source.getInt("inPersonAppointment"));
					result.setRemoteConsultationPayment(source.getInt("remoteConsultationPayment"));
					searchList.add(result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchList;
	}

	/**
	 * Returns hits.hits, or null for a null, empty or whitespace-only body. A body that is not a
	 * JSON object, or that lacks the hits object or array, throws JSONException to the caller's
	 * handler.
	 */
	private static JSONArray parseCommonContentFromElasticSearch(String response) throws JSONException {
		JSONArray searchResultArray = null;
		if (response != null && !response.trim().equalsIgnoreCase("") && response.trim().length() > 0) {
			JSONObject jObject = new JSONObject(response);
			JSONObject results = jObject.getJSONObject("hits");
			if (results != null) {
				searchResultArray = results.getJSONArray("hits");
			}
		}
		return searchResultArray;
	}
}
