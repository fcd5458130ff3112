/*
 * Builds a doctor radar list from an Elasticsearch response. doctorRadarListES walks hits.hits and
 * uses isDoctorExist against doctorIdList to spot doctors not yet listed. For each new doctor it
 * asks radarServiceList to rescan the whole hit array for that doctor's services. With n hits and
 * d distinct doctors, the array is therefore read d + 1 times. Errors from JSON access are printed
 * and skipped at the hit or array level, while number parsing errors propagate out of both
 * methods.
 */
package com.torvovel.esharapp.elasticSearch;

import com.torvovel.esharapp.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorRadarFromES {

	/**
	 * Produces one ChatEntity per distinct "did". Later hits for the same doctor are skipped, so
	 * the first hit wins. The remaining constructor fields take fixed "0" or empty values, and the
	 * service list holds the services of every hit for that doctor.
	 */
	public static List<ChatEntity> doctorRadarListES(String responseBody) throws Exception {
		List<ChatEntity> searchList = new ArrayList<ChatEntity>();

		try {
			JSONArray searchResultArray = parseCommonContentFromElasticSearch(responseBody);
			// Holds every did already turned into a ChatEntity, in the order the entities were
			// added to searchList.
			List<Integer> doctorIdList = new ArrayList<Integer>();
			if (searchResultArray != null) {
				for (int i = 0; i < searchResultArray.length(); i++) {
					JSONObject obj = searchResultArray.getJSONObject(i);
					JSONObject source = obj.getJSONObject("_source");
					try {
						String doctorName = source.getString("Dr");
						String clinicName = source.getString("Clinic");
						String orgName = source.getString("name");
						String cityName = source.getString("city_name");
						String sepcialtyName = source.getString("specialty_name");
						String qualification = source.getString("Degree");
						String doctorId = source.getString("did");
						String orgId = source.getString("cid");
						boolean isDoctorExist = isDoctorExist(Integer.parseInt(doctorId), doctorIdList);
						if (!isDoctorExist) {
							doctorIdList.add(Integer.parseInt(doctorId));
							// Gets the full hit array, so a hit with this did counts as a service
							// even if its doctor fields failed to parse earlier in the loop.
							List<ChatEntity> radarServiceList = radarServiceList(searchResultArray, Integer.parseInt(doctorId));
							System.out.println("radarServiceList length" + radarServiceList.size());
							ChatEntity radar = new ChatEntity(doctorName, clinicName, orgName, cityName, sepcialtyName, qualification,
									doctorId, orgId, "0", "0", "", "", "0", "", "0", "", radarServiceList);
							searchList.add(radar);
						}

					} catch (JSONException e) {
						// A hit missing a field is left out; the hits after it are still listed.
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			// Reached when the response is malformed or a hit lacks _source; the doctors listed
			// before that point are returned.
			e.printStackTrace();
		}
		return searchList;
	}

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

	/**
	 * value == did unboxes the Integer, so ids compare by number rather than by object identity.
	 */
	private static boolean isDoctorExist(int did, List<Integer> doctorIdList) {
		boolean exist = false;
		for (Integer value : doctorIdList) {
			if (value == did) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	/**
	 * Returns a service ChatEntity for each hit whose did matches, in hit order. For hits with did
	 * 12, 15, 12 and a did argument of 12, the result holds the first and third hits' services.
	 */
	private static List<ChatEntity> radarServiceList(JSONArray searchArray, int did) {
		List<ChatEntity> searchList = null;

		try {
			if (searchArray != null) {
				searchList = new ArrayList<ChatEntity>();

				for (int i = 0; i < searchArray.length(); i++) {
					JSONObject obj = searchArray.getJSONObject(i);
					JSONObject source = obj.getJSONObject("_source");
					try {
						String service_id = source.getString("service_id");
						String eb_service_tarrif_id = source.getString("eb_service_tarrif_id");
						String service_name = source.getString("service_name");
						String price = source.getString("price");
						String currency = source.getString("currency");
						String duration = source.getString("duration");
						String duration_mode = source.getString("duration_mode");
						String doctorId = source.getString("did");
						System.out.println("doctorId:::" + Integer.parseInt(doctorId) + "docId::" + did);
						if (Integer.parseInt(doctorId) == did) {
							ChatEntity chatModel = new ChatEntity();
							chatModel.setEvm_service_id(Integer.parseInt(service_id));
							chatModel.setEb_service_tariff_id(Integer.parseInt(eb_service_tarrif_id));
							chatModel.setService_name(service_name);
							// price and duration arrive as strings and are parsed to doubles, so
							// "250" becomes 250.0; a non-numeric value throws
							// NumberFormatException, which escapes both handlers.
							chatModel.setService_price(Double.parseDouble(price));
							chatModel.setCurrency(currency);
							chatModel.setDuration(Double.parseDouble(duration));
							chatModel.setDurationMode(duration_mode);
							searchList.add(chatModel);
						}
					} catch (JSONException e) {
						// A hit missing a field is left out; the doctor's other services are still listed.
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// searchList stays null when searchArray is null, so callers must pass an array;
		// doctorRadarListES calls this only inside its non-null check.
		System.out.println("serviceList:::" + searchList.size());
		return searchList;
	}

}
