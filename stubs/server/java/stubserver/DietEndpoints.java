package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Stand-in for the diet services. The cuisines, the food items with their sizes and
 * the combos to avoid are the server's catalogue (stubs/server/data/monitoring-catalogue.json);
 * everything else is what the app posted:
 * <ul>
 * <li>saveDietPreferenceAndTarget: a patient's meal preference or diet target (remarks
 * "preference" / "target"), kept in table "diet_preferences"; fetchDietOrMealPreference answers it
 * as Diet[0].</li>
 * <li>saveDietTaken: the meals the patient took (table "diet_taken", under a new id; the answer
 * gives each its id with the app's localSqliteId); fetchDietTaken lists the patient's meals.</li>
 * <li>saveCustomMeal: a meal the patient made up (table "custom_meals"; the answer gives its new
 * id, comboId and serverId).</li>
 * <li>getCuisines, searchMealsfromES (items whose name contains the text), getDietItemSizes,
 * fecthDietCombo (the combos to avoid of the condition's cuisine, 38 diabetes / 39 pregnancy).</li>
 * </ul>
 */
public final class DietEndpoints {

    private DietEndpoints() {
    }

    public static void register(StubServer.Routes r) {
        r.add("PatientRadarWebService/getCuisines", req -> MonitoringEndpoints.catalogue().get("cuisines"));
        r.add("PatientRadarWebService/saveDietPreferenceAndTarget", DietEndpoints::savePreference);
        r.add("PatientRadarWebService/fetchDietOrMealPreference", DietEndpoints::fetchPreference);
        r.add("PatientRadarWebService/saveDietTaken", DietEndpoints::saveDietTaken);
        r.add("PatientRadarWebService/fetchDietTaken", DietEndpoints::fetchDietTaken);
        r.add("PatientRadarWebService/saveCustomMeal", DietEndpoints::saveCustomMeal);
        r.add("elasticSearchWebService/searchMealsfromES", DietEndpoints::searchMeals);
        r.add("PatientRadarWebService/getDietItemSizes", DietEndpoints::itemSizes);
        r.add("PatientRadarWebService/fecthDietCombo", DietEndpoints::combosToAvoid);
    }

    private static Object savePreference(StubServer.Request req) {
        JsonObject in = req.json();
        String remarks = in.has("remarks") ? in.get("remarks").getAsString() : "";
        Store.put("diet_preferences", MonitoringEndpoints.number(in, "patientId") + "/" + remarks, in);
        JsonObject out = new JsonObject();
        out.addProperty("status", "saved");
        return out;
    }

    private static Object fetchPreference(StubServer.Request req) {
        JsonObject in = req.json();
        String remarks = in.has("remarks") ? in.get("remarks").getAsString() : "";
        JsonObject stored = Store.get("diet_preferences", MonitoringEndpoints.number(in, "patientId") + "/" + remarks);
        JsonArray diet = new JsonArray();
        if (stored != null) {
            diet.add(stored);
        }
        JsonObject out = new JsonObject();
        out.add("Diet", diet);
        return out;
    }

    private static Object saveDietTaken(StubServer.Request req) {
        JsonArray saved = new JsonArray();
        for (JsonElement e : req.json().getAsJsonArray("Diet")) {
            JsonObject meal = e.getAsJsonObject().deepCopy();
            JsonObject known = Store.get("diet_taken_by_local", MonitoringEndpoints.number(meal, "patient_id") + "/" + MonitoringEndpoints.number(meal, "localSqliteId"));
            long id = known != null ? MonitoringEndpoints.number(known, "id") : Store.next("diet_taken", 7000);
            meal.addProperty("id", id);
            Store.put("diet_taken", String.valueOf(id), meal);
            Store.put("diet_taken_by_local", MonitoringEndpoints.number(meal, "patient_id") + "/" + MonitoringEndpoints.number(meal, "localSqliteId"), meal);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.add("localSqliteId", meal.get("localSqliteId"));
            saved.add(answer);
        }
        JsonObject out = new JsonObject();
        out.add("Diet", saved);
        return out;
    }

    private static Object fetchDietTaken(StubServer.Request req) {
        long patientId = MonitoringEndpoints.number(req.json(), "patient_id");
        JsonArray diet = new JsonArray();
        for (JsonObject meal : Store.all("diet_taken")) {
            if (MonitoringEndpoints.number(meal, "patient_id") == patientId) {
                diet.add(meal);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Diet", diet);
        return out;
    }

    private static Object saveCustomMeal(StubServer.Request req) {
        JsonObject in = req.json();
        JsonArray answers = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("custom_meal")) {
            JsonObject meal = e.getAsJsonObject();
            long serverId = Store.next("custom_meals", 3000);
            Store.put("custom_meals", String.valueOf(serverId), meal);
            JsonObject answer = new JsonObject();
            answer.add("id", meal.get("id"));
            answer.addProperty("comboId", serverId);
            answer.addProperty("serverId", serverId);
            answer.addProperty("latestSyncDateTimeUTC", System.currentTimeMillis());
            answers.add(answer);
        }
        JsonObject out = new JsonObject();
        out.add("custom_meal_response", answers);
        return out;
    }

    private static Object searchMeals(StubServer.Request req) {
        JsonObject in = req.json();
        String text = in.has("searchText") ? in.get("searchText").getAsString().toLowerCase(Locale.ROOT).trim() : "";
        JsonArray hits = new JsonArray();
        for (JsonElement e : MonitoringEndpoints.catalogue().getAsJsonArray("foods")) {
            JsonObject food = e.getAsJsonObject();
            if (!text.isEmpty() && food.get("meal_name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                JsonObject hit = new JsonObject();
                hit.add("_source", food);
                hits.add(hit);
            }
        }
        JsonObject inner = new JsonObject();
        inner.add("hits", hits);
        JsonObject out = new JsonObject();
        out.add("hits", inner);
        return out;
    }

    private static Object itemSizes(StubServer.Request req) {
        long itemId = MonitoringEndpoints.number(req.json(), "itemId");
        JsonArray sizes = new JsonArray();
        for (JsonElement e : MonitoringEndpoints.catalogue().getAsJsonArray("itemSizes")) {
            if (MonitoringEndpoints.number(e.getAsJsonObject(), "dietComboItemId") == itemId) {
                sizes.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("itemSizes", sizes);
        return out;
    }

    private static Object combosToAvoid(StubServer.Request req) {
        JsonObject in = req.json();
        JsonObject combo = in.has("ComboRequest") ? in.getAsJsonObject("ComboRequest") : new JsonObject();
        long cuisine = MonitoringEndpoints.number(combo, "cuisine_id");
        JsonArray diet = new JsonArray();
        for (JsonElement e : MonitoringEndpoints.catalogue().getAsJsonArray("combosToAvoid")) {
            if (MonitoringEndpoints.number(e.getAsJsonObject(), "cuisine_id") == cuisine) {
                diet.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Diet", diet);
        return out;
    }
}
