/*
 * Robolectric tests for the diet screens: first-run download, meal preference, diet target, food
 * diary, meal detail, custom meals, food search, plan creation, settings and the diet log. Most
 * tests build each screen from the intent the previous one started, taken with
 * getNextStartedActivity, so they follow the same chain of screens that taps would. Server data is
 * seeded into Store or through MonitoringEndpoints.uploadedElsewhere before screens open, and what
 * the app uploads is read back from Store. Background work is awaited with waitFor, which polls a
 * supplier between looper advances. Some tests move the session to another patient id so the Store
 * keys they read belong only to them.
 */
package com.torvovel.esharapp.mealdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.HostSyncManager;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MonitoringSteps;
import com.torvovel.esharapp.activity.SelfMonitoringActivity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import stubserver.Store;
import stubserver.StubServer;

/** Diet: first-run download, meal preference, diet target. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {
    /**
     * The default session patient; other tests use PATIENT + 1 and PATIENT + 2 for data of their
     * own.
     */
    private static final int PATIENT = 34;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // The target screen's lifestyle and condition spinners only recompute when setSelection
        // fires their listeners, which this property makes happen.
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // as on a device
        MonitoringSteps.signIn(app);
        // Puts patient 34 and the name into the session, which the diet screens read when no
        // patient is passed in an extra.
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, String.valueOf(PATIENT));
        new SessionManager(app).getPtNameSession(SessionManager.PT_NAME, "Kiran");
    }

    @After
    public void closeDatabase() {
        // Runs after every test, together with the adapter reset on the next line, so the next
        // test's screens start from a new database handle and sync adapter.
        MonitoringSteps.forgetDatabase();
        HostSyncManager.forgetAdapter();
    }

    @Test
    public void firstRunDownloadsTheCuisinesAndThePreferenceIsSavedAndUploaded() {
        // what the self-monitoring screen's diet button passes on the first visit
        Intent first = new Intent(app, MealDietActivity.class).putExtra("SelectedDoctorsId", 1).putExtra("clinic_id", 2010);
        MealDietActivity welcome = Robolectric.buildActivity(MealDietActivity.class, first).setup().get();
        // The supplier returns null until the cuisines are stored locally and the progress dialog
        // is gone, and waitFor keeps polling while it gets null. getLatestDialog is dereferenced,
        // so the screen must have shown a dialog.
        waitFor(() -> new FoodPreferenceInterfaceImpl(app).isCuisineExist() && !ShadowAlertDialog.getLatestDialog().isShowing() ? true : null);
        welcome.findViewById(R.id.tv_start).performClick();
        Intent prefIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MealPreference.class.getName(), prefIntent.getComponent().getClassName());

        MealPreference preference = Robolectric.buildActivity(MealPreference.class, prefIntent).setup().get();
        // Done with no cuisine chosen only shows the toast; nothing is saved or uploaded.
        preference.findViewById(R.id.tv_done).performClick();
        assertEquals("Please select Primary Cuisine.", ShadowToast.getTextOfLatestToast());

        chooseSouthIndian(preference);
        // After the second sub-cuisine is picked the row shows the cuisine and sub-cuisine
        // together.
        assertEquals("Indian(South Indian)", MonitoringSteps.text(preference.getWindow().getDecorView(), R.id.tv_regional_meal));
        assertEquals("Egg", MonitoringSteps.text(preference.getWindow().getDecorView(), R.id.chk_non_egg)); // the food types are named
        preference.findViewById(R.id.tv_done).performClick();

        JsonObject uploaded = waitFor(() -> Store.get("diet_preferences", PATIENT + "/preference"));
        // The second entry of the sub-cuisine dialog, list index 1, is uploaded as position 2.
        assertEquals(2, uploaded.get("primaryMealSelectedPosition").getAsInt());
        // The upload can land before the screen finishes, so finishing is awaited separately.
        waitFor(() -> preference.isFinishing() ? true : null);
        // The local row is keyed by patient, doctor 1 and the remark "preference".
        assertTrue(new FoodPreferenceInterfaceImpl(app).isDataExist(PATIENT, 1, "preference"));
    }

    @Test
    public void dietButtonLeadsThroughPreferenceAndTargetToTheDiaryShowingThatTarget() {
        com.torvovel.esharapp.activity.PatientSignUp.registerNewPatient("9822134001", "Kiran Rao");
        // The registered patient's id, read back from the session, is used below for Store keys
        // and for the patient carried in extras.
        int me = Integer.parseInt(new SessionManager(app).getUserDetails().get(SessionManager.PT_ID));
        // the history of the self record, as the doctor list opens it
        ActivityController<SelfMonitoringActivity> history = Robolectric.buildActivity(SelfMonitoringActivity.class,
                new Intent(app, SelfMonitoringActivity.class).putExtra(SelfMonitoringActivity.KEY_DOCTOR_ID, 1)
                        .putExtra(SelfMonitoringActivity.KEY_CLINIC_ID, 2010).putExtra(SelfMonitoringActivity.KEY_DOCTOR_NAME, "Self Record")).setup();
        // Takes the intent of the first visit's entry cards so that the next
        // getNextStartedActivity returns the diet button's intent.
        shadowOf(history.get()).getNextStartedActivity(); // the first visit's entry cards

        // The same button opens a different screen depending on what is saved: the welcome screen
        // while no preference exists, the target screen after it, and the diary once a target
        // exists.
        Intent welcomeIntent = dietButton(history);
        assertEquals(MealDietActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        MealDietActivity welcome = Robolectric.buildActivity(MealDietActivity.class, welcomeIntent).setup().get();
        waitFor(() -> new FoodPreferenceInterfaceImpl(app).isCuisineExist() && !ShadowAlertDialog.getLatestDialog().isShowing() ? true : null);
        welcome.findViewById(R.id.tv_start).performClick();
        MealPreference preference = Robolectric.buildActivity(MealPreference.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        chooseSouthIndian(preference);
        preference.findViewById(R.id.tv_done).performClick();
        waitFor(() -> preference.isFinishing() ? true : null);

        // the preference saved, the button goes on to the target
        Intent targetIntent = dietButton(history);
        assertEquals(DietYourTargetActivity.class.getName(), targetIntent.getComponent().getClassName());
        DietYourTargetActivity target = Robolectric.buildActivity(DietYourTargetActivity.class, targetIntent).setup().get();
        idle();
        ((EditText) target.findViewById(R.id.input_weight)).setText("80");
        ((EditText) target.findViewById(R.id.input_height)).setText("170");
        ((Spinner) target.findViewById(R.id.spn_lifestyle)).setSelection(1);
        ((Spinner) target.findViewById(R.id.spn_condition)).setSelection(7); // Pregnancy
        idle();
        // BMI 80 / 1.7^2; the target BMI's weight at 170 cm; sedentary, losing 0.5 kg a week, to the hundred
        assertEquals("27.7", text(target, R.id.tv_current_bmi));
        assertEquals("24.0", text(target, R.id.tv_target_bmi));
        assertEquals("69", text(target, R.id.tv_target_weight));
        assertEquals("1500", text(target, R.id.tv_target_calories));
        // fat raised to 30% of the pregnancy's 50/25/25 split: 105% in all, not saved
        assertEquals("25%", text(target, R.id.tv_fat_value));
        target.findViewById(R.id.tv_fat_value).performClick();
        // Item 5 of the fat dialog gives 30% and item 4 gives 25%, so with carbohydrate 50 and
        // protein 25 the total reaches 105 and Done is refused.
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(5);
        assertEquals("30%", text(target, R.id.tv_fat_value));
        target.findViewById(R.id.tv_done).performClick();
        assertEquals("Total of Fat, Protien and  carbohyrates should be 100%.", ShadowToast.getTextOfLatestToast());
        // After a tap Done ignores further taps for a while; three seconds of looper time makes it
        // usable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // Done takes taps again
        assertFalse(target.isFinishing());
        target.findViewById(R.id.tv_fat_value).performClick();
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(4); // back to 25%
        target.findViewById(R.id.tv_done).performClick();
        // With the split back at 100% Done saves, uploads and finishes.
        waitFor(() -> target.isFinishing() ? true : null);
        JsonObject uploaded = waitFor(() -> Store.get("diet_preferences", me + "/target"));
        JsonObject json = com.google.gson.JsonParser.parseString(uploaded.get("json").getAsString()).getAsJsonObject();
        assertEquals(1500, json.get("targetCalorie").getAsInt());
        // 300 is a fifth of the 1500 target, the share the diary's breakfast page later counts
        // against.
        assertEquals(300, json.get("breakfastCalorie").getAsInt());
        assertEquals("Sedentary", json.get("activity").getAsString());

        // the target saved, the button opens the diary, which counts against that target
        Intent diaryIntent = dietButton(history);
        assertEquals(AddMealActivity.class.getName(), diaryIntent.getComponent().getClassName());
        ActivityController<AddMealActivity> diaryScreen = Robolectric.buildActivity(AddMealActivity.class, diaryIntent).setup();
        AddMealActivity diary = diaryScreen.get();
        // The method reference returns null until the grid has an adapter, so waitFor returns as
        // soon as one is set.
        waitFor(((GridView) diary.findViewById(R.id.gv_diet_view))::getAdapter);
        assertEquals("1500", text(diary, R.id.tv_target));
        // Nothing has been eaten yet, so the remaining calories equal the target.
        assertEquals("1500", text(diary, R.id.tv_remaining));
        assertEquals("Raw papaya salad", firstFoodToAvoid(diary)); // of the pregnancy saved on the target screen
        shadowOf((GridView) diary.findViewById(R.id.gv_diet_view)).performItemClick(0); // its meals are the patient's
        Intent plansIntent = shadowOf(diary).getNextStartedActivity();
        // The diary passes the patient as a Serializable extra, and its id must be the session
        // patient's.
        assertEquals(Integer.valueOf(me), ((PatientEntity) plansIntent.getSerializableExtra("family_patient")).getPatientID());
        // a meal of one's own, with the preference saved above as the only one
        MealPlanActivity plans = Robolectric.buildActivity(MealPlanActivity.class, plansIntent).setup().get();
        plans.findViewById(R.id.txt_custom_meal).performClick();
        MyCustomMeal custom = Robolectric.buildActivity(MyCustomMeal.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        addFound(custom, "dosa");
        ListView items = custom.findViewById(R.id.lv_diet_list);
        // A fresh row view from the adapter has its plus button wired, so the click raises the
        // dosa's quantity from zero; without it Save refuses, as the custom meal test shows.
        items.getAdapter().getView(0, null, items).findViewById(R.id.iv_plus).performClick();
        custom.findViewById(R.id.tv_save).performClick();
        waitFor(() -> custom.isFinishing() ? true : null);
        // back on the diary, the breakfast's page counts against its share of the target
        diaryScreen.pause().resume();
        waitFor(() -> null, 40); // the grid's tap listener is back after three seconds
        shadowOf((GridView) diary.findViewById(R.id.gv_diet_view)).performItemClick(0);
        MultiSelectionCuisineDetail detail = Robolectric.buildActivity(MultiSelectionCuisineDetail.class, shadowOf(diary).getNextStartedActivity()).setup().get();
        assertEquals("300", text(detail, R.id.tv_target));
        // 300 − 133 = 167, where 133 kcal is the dosa the search test finds at its default size.
        assertEquals("167", text(detail, R.id.tv_remaining));
    }

    @Test
    public void foodDiaryListsTheMealCategoriesAndAnEmptyOneOpensItsMealPlans() {
        // The patient comes in the family_patient extra instead of the session.
        PatientEntity patient = new PatientEntity();
        patient.setPatientID(PATIENT);
        patient.setFirstName("Kiran");
        AddMealActivity diary = Robolectric.buildActivity(AddMealActivity.class,
                new Intent(app, AddMealActivity.class).putExtra("family_patient", patient)).setup().get();
        GridView categories = diary.findViewById(R.id.gv_diet_view);
        waitFor(categories::getAdapter); // sized to a third of the space left under the totals
        // Seven meal categories, the first of which is Breakfast.
        assertEquals(7, categories.getAdapter().getCount()); // Breakfast ... Water
        // This patient has no meals recorded, so the total taken is 0.
        assertEquals("0", text(diary, R.id.tv_taken));
        shadowOf(categories).performItemClick(0);
        Intent plans = shadowOf(diary).getNextStartedActivity();
        assertEquals(MealPlanActivity.class.getName(), plans.getComponent().getClassName());
        // An empty category opens its meal plans with the category name and the date the diary
        // shows.
        assertEquals("Breakfast", plans.getStringExtra(AddMealActivity.TYPE_OF_DEIT));
        assertEquals(text(diary, R.id.tv_date), plans.getStringExtra("SELECTED_DATE"));
    }

    @Test
    @Config(shadows = HostSyncManager.class)
    public void mealsTakenAreFetchedCountedAndADeletionUploaded() {
        // Registers a patient whose HealthRADAR plan carries the Nutrition item and returns that
        // patient's id.
        int me = MonitoringSteps.onHealthRadarWithPlan("9822134002", "Kiran Rao", nutrition());
        // The three baseline readings get server ids 9960, 9961 and 9962.
        baselineAnsweredElsewhere(me, 9960);
        // a breakfast the patient recorded on another device, as its upload left it on the server
        JsonObject meal = new JsonObject();
        meal.addProperty("id", 7700);
        meal.addProperty("patient_id", me);
        meal.addProperty("doctor_id", 1);
        meal.addProperty("combo_id", 903);
        meal.addProperty("combo_meal", "Dal Rice");
        meal.addProperty("combo_detail_json", "{\"comboPlanName\":\"Dal Rice\",\"totalCalorie\":\"250\",\"comboPlanDetail\":"
                + "[{\"itemName\":\"Dal Rice\",\"quantity\":\"1\",\"itemEntity\":\"bowl\",\"caloriePerUnit\":\"250\",\"carbPerUnit\":\"45\","
                + "\"protPerUnit\":\"9\",\"fatPerUnit\":\"4\",\"sugarPerUnit\":\"1\",\"saltPerUnit\":\"0.8\"}]}");
        meal.addProperty("portion_kcal", "250");
        meal.addProperty("meal_type", "Breakfast");
        meal.addProperty("status", "active");
        meal.addProperty("created_date_utc", System.currentTimeMillis());
        // Stored under the meal's own id, in the form the app's fetch returns it.
        Store.put("diet_taken", "7700", meal);

        // the home's first visit pulls the plan and the baseline; the Nutrition card's add opens the diary
        AddMealActivity diary = Robolectric.buildActivity(AddMealActivity.class, MonitoringSteps.addOnHealthRadarCard("Nutrition", AddMealActivity.class)).setup().get();
        GridView categories = diary.findViewById(R.id.gv_diet_view);
        // The diary shows 250 once it has fetched this breakfast, whose portion_kcal is 250.
        waitFor(() -> "250".equals(text(diary, R.id.tv_taken)) ? true : null);
        shadowOf(categories).performItemClick(0);
        Intent detailIntent = shadowOf(diary).getNextStartedActivity();
        // A category that already holds a meal opens its detail rather than the meal plans.
        assertEquals(MultiSelectionCuisineDetail.class.getName(), detailIntent.getComponent().getClassName());

        MultiSelectionCuisineDetail detail = Robolectric.buildActivity(MultiSelectionCuisineDetail.class, detailIntent).setup().get();
        assertEquals("Delete meal", text(detail, R.id.tv_edit_meal));
        // Takes every service intent queued so far, so the next one taken is the one the deletion
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the home started are not this test's concern
        }
        // Deleting finishes the detail at once; the change reaches the server only when the
        // service below runs.
        detail.findViewById(R.id.tv_edit_meal).performClick();
        assertTrue(detail.isFinishing());
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(com.torvovel.esharapp.esharactivity.esharservice.DietResponseSyncService.class.getName(), upload.getComponent().getClassName());
        // Runs the service on the test thread, so its upload is in Store before the loop below.
        Robolectric.buildIntentService(com.torvovel.esharapp.esharactivity.esharservice.DietResponseSyncService.class, upload).create().handleIntent();
        JsonObject deleted = null;
        // The loop keeps the last entry marked deleted; if none is found, deleted stays null and
        // the next line fails.
        for (JsonObject m : Store.all("diet_taken")) {
            if (m.has("remark") && "deleted".equals(m.get("remark").getAsString())) {
                deleted = m;
            }
        }
        // A deletion goes up as the same combo with status inactive and remark deleted.
        assertEquals("inactive", deleted.get("status").getAsString());
        assertEquals(903, deleted.get("combo_id").getAsInt());
    }

    @Test
    public void dietSettingsDownloadTheSavedPreferenceAndOpenItsScreens() {
        int patient = PATIENT + 1; // a patient of its own: the stand-in's store outlives each test
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, String.valueOf(patient));
        // the preference the patient saved from another device
        JsonObject saved = new JsonObject();
        saved.addProperty("patientId", patient);
        saved.addProperty("patientName", "Kiran");
        // Position 3 shows on the preference screen as Continental, and lowSaltSelected 1 turns
        // the low-salt switch on.
        saved.addProperty("primaryMealSelectedPosition", 3);
        saved.addProperty("lowSaltSelected", 1);
        saved.addProperty("status", 1);
        saved.addProperty("remarks", "preference");
        Store.put("diet_preferences", patient + "/preference", saved);

        DietMonitoringSetting settings = Robolectric.buildActivity(DietMonitoringSetting.class).setup().get();
        // The first wait ends once the download is stored locally. The second returns null while
        // the latest dialog is still showing, so it ends once that dialog is gone.
        waitFor(() -> new FoodPreferenceInterfaceImpl(app).isDataExist(patient, 1, "preference") ? true : null);
        waitFor(() -> ShadowAlertDialog.getLatestDialog().isShowing() ? null : true);
        settings.findViewById(R.id.rl_meal_preference).performClick();
        Intent prefIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MealPreference.class.getName(), prefIntent.getComponent().getClassName());
        // From the settings, the preference screen is started with RedirectedClass 0.
        assertEquals(0, prefIntent.getIntExtra("RedirectedClass", -1));
        MealPreference preference = Robolectric.buildActivity(MealPreference.class, prefIntent).setup().get();
        assertEquals("Continental", MonitoringSteps.text(preference.getWindow().getDecorView(), R.id.tv_regional_meal));
        assertTrue(((android.widget.CompoundButton) preference.findViewById(R.id.sw_low_salt)).isChecked());
        settings.findViewById(R.id.rl_target_your_meal).performClick();
        assertEquals(DietYourTargetActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mealDietLogListsTheDietRecordsFromTheServerAndAddsMeals() {
        JsonObject diet = new JsonObject();
        diet.addProperty("patientId", PATIENT);
        diet.addProperty("itemName", "Diet");
        diet.addProperty("categoryName", "Vitals");
        diet.addProperty("value", "1450");
        diet.addProperty("remark", "diet");
        // Seeds one reading for PATIENT with server id 9700 and a timestamp in milliseconds, which
        // the log fetches on opening.
        stubserver.MonitoringEndpoints.uploadedElsewhere(PATIENT, 9700, 1_700_000_000_000L, diet);

        Intent intent = new Intent(app, com.torvovel.esharapp.activity.DietDetailActivity.class)
                .putExtra("SelectedDoctorsId", 1).putExtra("clinic_id", 2010);
        com.torvovel.esharapp.activity.DietDetailActivity log = Robolectric.buildActivity(com.torvovel.esharapp.activity.DietDetailActivity.class, intent).setup().get();
        // Opening the log first starts SwipeCardLayout.
        assertEquals(com.torvovel.esharapp.activity.SwipeCardLayout.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
        ListView dates = log.findViewById(R.id.visitDateList);
        // One reading on one date gives the date list a single row.
        waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 1 ? true : null);
        ListView newest = log.findViewById(R.id.monitoringResultList);
        assertEquals(1, newest.getAdapter().getCount());
        // The newest date's list shows the reading's value, 1450.
        assertEquals("1450", MonitoringSteps.text(newest.getAdapter().getView(0, null, newest), R.id.responseTxt));
        log.findViewById(R.id.addBtn).performClick();
        assertEquals(AddMealActivity.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoStepPlanKeepsTheItemsFoundPerCategory() {
        CreatePlan1Activity plan = Robolectric.buildActivity(CreatePlan1Activity.class,
                new Intent(app, CreatePlan1Activity.class).putExtra("SelectedDoctorsId", 1)).setup().get();
        ListView categories = plan.findViewById(R.id.lst_category);
        // The two-step plan lists the same seven categories as the diary.
        assertEquals(7, categories.getAdapter().getCount());
        plan.findViewById(R.id.txt_add).performClick(); // an unnamed row is dropped on Next
        plan.findViewById(R.id.txt_next).performClick();
        // The unnamed row added before is gone after Next, so the count is back to 7.
        assertEquals(7, categories.getAdapter().getCount());
        categories.getAdapter().getView(0, null, categories).findViewById(R.id.txt_categoty).performClick();

        Intent pickIntent = shadowOf(plan).getNextStartedActivity();
        AddFavoriteFoodActivity pick = Robolectric.buildActivity(AddFavoriteFoodActivity.class, pickIntent).setup().get();
        addFound(pick, "idli");
        // The result is parcelled first, so the plan screen gets copies of the items as it would
        // on a device.
        shadowOf(plan).receiveResult(pickIntent, Activity.RESULT_OK, delivered(shadowOf(pick).getResultIntent()));
        assertEquals("Idli", MonitoringSteps.text(categories.getAdapter().getView(0, null, categories), R.id.txt_item));
        plan.findViewById(R.id.txt_next).performClick();

        // The plan is stored in shared preferences under the key "34_1_diet": patient, then doctor
        // 1, then diet.
        String saved = com.torvovel.esharapp.utils.CommanStoredPreferences.getSentenceStringPref(app, PATIENT + "_1_diet");
        // The saved string is the failure message, so a failing run shows what was stored.
        assertTrue(saved, saved.contains("\"categoryName\":\"Breakfast\",\"items\":[{") && saved.contains("Idli"));
        assertTrue(plan.isFinishing());
    }

    @Test
    public void customMealIsMadeFromFoundItemsSavedAsTakenAndUploaded() {
        int me = PATIENT + 2; // a patient of its own: the stand-in's store outlives each test
        new SessionManager(app).getPtIdSession(SessionManager.PT_ID, String.valueOf(me));
        // the patient's only meal preference: South Indian, saved from the diet settings
        DietMonitoringSetting settings = Robolectric.buildActivity(DietMonitoringSetting.class).setup().get();
        waitFor(() -> new FoodPreferenceInterfaceImpl(app).isCuisineExist() && !ShadowAlertDialog.getLatestDialog().isShowing() ? true : null);
        settings.findViewById(R.id.rl_meal_preference).performClick();
        MealPreference preference = Robolectric.buildActivity(MealPreference.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        chooseSouthIndian(preference);
        preference.findViewById(R.id.tv_done).performClick();
        waitFor(() -> preference.isFinishing() ? true : null);
        PatientEntity patient = new PatientEntity();
        patient.setPatientID(me);
        patient.setFirstName("Kiran");

        AddMealActivity diary = Robolectric.buildActivity(AddMealActivity.class,
                new Intent(app, AddMealActivity.class).putExtra("family_patient", patient)).setup().get();
        GridView categories = diary.findViewById(R.id.gv_diet_view);
        waitFor(categories::getAdapter);
        shadowOf(categories).performItemClick(0); // Breakfast, nothing taken yet
        MealPlanActivity plans = Robolectric.buildActivity(MealPlanActivity.class, shadowOf(diary).getNextStartedActivity()).setup().get();
        plans.findViewById(R.id.txt_custom_meal).performClick();
        MyCustomMeal custom = Robolectric.buildActivity(MyCustomMeal.class, shadowOf(plans).getNextStartedActivity()).setup().get();

        // Saving with no meal name only shows the toast.
        custom.findViewById(R.id.tv_save).performClick();
        assertEquals("Please enter your meal name.", ShadowToast.getTextOfLatestToast());
        // lv_middle opens the food search, which addFound then uses; the meal takes the name of
        // the first item added.
        custom.findViewById(R.id.lv_middle).performClick();
        addFound(custom, "dosa");
        assertEquals("Dosa", ((EditText) custom.findViewById(R.id.et_meal_name)).getText().toString());
        custom.findViewById(R.id.tv_save).performClick();
        // A found item is added with quantity zero, and Save refuses until the plus button raises
        // it.
        assertEquals("Please adjust the quantity of selected items.", ShadowToast.getTextOfLatestToast());
        ListView items = custom.findViewById(R.id.lv_diet_list);
        items.getAdapter().getView(0, null, items).findViewById(R.id.iv_plus).performClick();
        custom.findViewById(R.id.tv_save).performClick();
        waitFor(() -> custom.isFinishing() ? true : null);
        assertEquals(1, Store.all("custom_meals").size());
        // The custom meal carries the cuisine of the only saved preference, the South Indian
        // choice made above.
        assertEquals(2, Store.all("custom_meals").get(0).get("cuisine_id").getAsInt()); // South Indian

        Intent upload2 = shadowOf(app).getNextStartedService();
        assertEquals(com.torvovel.esharapp.esharactivity.esharservice.DietResponseSyncService.class.getName(), upload2.getComponent().getClassName());
        // Runs the upload on the test thread so the taken entries are in Store before the loop
        // reads them.
        Robolectric.buildIntentService(com.torvovel.esharapp.esharactivity.esharservice.DietResponseSyncService.class, upload2).create().handleIntent();
        int taken = 0;
        // Only this patient's Dosa entries are counted, so entries of other patients in Store do
        // not affect the count.
        for (JsonObject meal : Store.all("diet_taken")) {
            if (meal.get("patient_id").getAsInt() == me && "Dosa".equals(meal.get("combo_meal").getAsString())) {
                // One medium dosa at 133 kcal per unit gives a portion of 133.
                assertEquals("133", meal.get("portion_kcal").getAsString());
                assertEquals("Breakfast", meal.get("meal_type").getAsString());
                taken++;
            }
        }
        assertEquals(2, taken); // kept as a favourite and as taken
    }

    @Test
    @Config(shadows = HostSyncManager.class)
    public void foodsToAvoidAreFetchedForTheProfilesCondition() {
        int me = MonitoringSteps.onHealthRadarWithPlan("9822134003", "Kiran Rao", nutrition());
        baselineAnsweredElsewhere(me, 9970);
        // the target calorie of the patient's profile, for a pregnancy, answered on another device
        JsonObject target = new JsonObject();
        target.addProperty("patientId", me);
        target.addProperty("itemName", "Target Calorie");
        target.addProperty("categoryName", "Profile Builder");
        target.addProperty("value", "1500");
        target.addProperty("target_value", "1500");
        JsonArray conditions = new JsonArray();
        JsonObject pregnancy = new JsonObject();
        pregnancy.addProperty("itemName", "Pregnancy");
        JsonArray split = new JsonArray();
        // The pregnancy's macro split: fat 25%, carbohydrate 50% and protein 25%, which add up to
        // 100.
        for (String[] part : new String[][]{{"fat", "25%"}, {"carb", "50%"}, {"prot", "25%"}}) {
            JsonObject option = new JsonObject();
            option.addProperty("displayLabel", part[0]);
            option.addProperty("value", part[1]);
            split.add(option);
        }
        pregnancy.add("optionValue", split);
        conditions.add(pregnancy);
        target.add("subitems", conditions);
        // Uploaded with server id 9950 and the current time, so the home's first pull includes it.
        stubserver.MonitoringEndpoints.uploadedElsewhere(me, 9950, System.currentTimeMillis(), target);

        // the home's first visit pulls the plan and the baseline; the Nutrition card's add opens the diary
        AddMealActivity diary = Robolectric.buildActivity(AddMealActivity.class, MonitoringSteps.addOnHealthRadarCard("Nutrition", AddMealActivity.class)).setup().get();
        waitFor(((GridView) diary.findViewById(R.id.gv_diet_view))::getAdapter);
        // The avoid card appears because the profile holds a pregnancy condition, and its list
        // starts with this combo.
        assertEquals("Raw papaya salad", firstFoodToAvoid(diary));
    }

    @Test
    public void foodSearchReturnsTheFoundItemWithItsSize() {
        // what the custom meal screen passes to its "add items" search
        Intent intent = new Intent(app, AddFavoriteFoodSearchActivity.class)
                .putExtra("data", new ArrayList<DietPlanJsonEntity.DietPlanDetailJson>()).putExtra(AddMealActivity.TYPE_OF_DEIT, "Breakfast");
        AddFavoriteFoodSearchActivity search = Robolectric.buildActivity(AddFavoriteFoodSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("dosa");
        ListView found = search.findViewById(R.id.lst_items);
        waitFor(() -> found.getAdapter().getCount() == 1 ? true : null);
        shadowOf(found).performItemClick(0);
        // Tapping a found row adds the item, and the row's label changes to Remove.
        assertEquals("Remove", MonitoringSteps.text(found.getAdapter().getView(0, null, found), R.id.txt_added));
        waitFor(() -> null, 40); // the item's sizes come from the server before it is added
        search.findViewById(R.id.tv_done).performClick();

        ArrayList<DietPlanJsonEntity.DietPlanDetailJson> items = (ArrayList<DietPlanJsonEntity.DietPlanDetailJson>)
                shadowOf(search).getResultIntent().getSerializableExtra("itemObject");
        assertEquals(1, items.size());
        assertEquals("Dosa", items.get(0).getItemName());
        // The item is added at its default size, medium, and the first of its sizes gives 133 kcal
        // per unit.
        assertEquals("medium", items.get(0).getDefaultSize());
        assertEquals("133", items.get(0).getItemSizes().get(0).getCaloriePerUnit());
    }

    /** The item a doctor's monitoring plan puts on the patient's HealthRADAR dashboard for the diet. */
    private static JsonObject nutrition() {
        // The plan item that puts the Nutrition card on the dashboard, under question id 41.
        JsonObject item = new JsonObject();
        item.addProperty("itemName", "Nutrition");
        item.addProperty("categoryName", "Nutrition");
        item.addProperty("xmlLocation", "Nutrition");
        item.addProperty("questionId", 41);
        return item;
    }

    /** The health baseline the patient answered on another device: veg food, 170 cm, 80 kg (server ids from the one given). */
    private static void baselineAnsweredElsewhere(int patient, long serverId) {
        // Each triple is the item name, its question id and its answer; the food preference also
        // carries Veg as a chosen subitem.
        String[][] answers = {{"Food preference", "6000028", "Veg"}, {"Height", "6000050", "170"}, {"Weight", "6000055", "80"}};
        for (String[] answer : answers) {
            JsonObject reading = new JsonObject();
            reading.addProperty("patientId", patient);
            reading.addProperty("complaintId", 60000);
            reading.addProperty("questionId", Integer.parseInt(answer[1]));
            reading.addProperty("itemName", answer[0]);
            reading.addProperty("categoryName", "Profile Builder");
            reading.addProperty("value", answer[2]);
            reading.addProperty("first_value", answer[2]);
            if (answer[0].equals("Food preference")) {
                JsonArray chosen = new JsonArray();
                JsonObject veg = new JsonObject();
                veg.addProperty("itemName", "Veg");
                chosen.add(veg);
                reading.add("subitems", chosen);
            }
            // Post-increment gives the readings the given server id, then one and two more.
            stubserver.MonitoringEndpoints.uploadedElsewhere(patient, serverId++, System.currentTimeMillis(), reading);
        }
    }

    /** Back on the history: opens its floating menu and taps the diet button (it starts its screen 300 ms later). */
    private static Intent dietButton(ActivityController<SelfMonitoringActivity> history) {
        // Pausing and resuming refreshes the history, so the menu reflects what was saved since
        // the last visit.
        history.pause().resume();
        ViewGroup menu = history.get().findViewById(R.id.material_design_android_floating_action_menu);
        // Searches from the last child backward for the first floating button that is neither menu
        // item, that is the menu's own toggle button, and taps it once.
        for (int i = menu.getChildCount() - 1; i >= 0; i--) {
            if (menu.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton
                    && menu.getChildAt(i).getId() != R.id.material_design_floating_action_menu_item1
                    && menu.getChildAt(i).getId() != R.id.material_design_floating_action_menu_item2) {
                menu.getChildAt(i).performClick(); // the menu's own button
                break;
            }
        }
        idle();
        View diet = history.get().findViewById(R.id.material_design_floating_action_menu_item1);
        // The diet item is only visible once the menu is open.
        assertEquals(View.VISIBLE, diet.getVisibility());
        diet.performClick();
        // 400 ms of looper time covers the button's 300 ms delay before its screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return shadowOf(history.get()).getNextStartedActivity();
    }

    /** The diary's card of the condition's foods to avoid: the first combo of the list its screen fetches. */
    private static String firstFoodToAvoid(AddMealActivity diary) {
        assertEquals(View.VISIBLE, diary.findViewById(R.id.rl_avoid).getVisibility());
        diary.findViewById(R.id.rl_avoid).performClick();
        FoodToAvoidActivity avoid = Robolectric.buildActivity(FoodToAvoidActivity.class, shadowOf(diary).getNextStartedActivity()).setup().get();
        GridView combos = avoid.findViewById(R.id.gv_diet_view);
        // The list is fetched in the background, so the wait ends once it holds exactly one combo.
        waitFor(() -> combos.getAdapter() != null && combos.getAdapter().getCount() == 1 ? true : null);
        return MonitoringSteps.text(combos.getAdapter().getView(0, null, combos), R.id.tv_combo_meal);
    }

    /** The food search the screen opened finds the food, which is picked and handed back to the screen. */
    private static void addFound(Activity screen, String food) {
        // The screen must already have started its search, whose intent is taken here.
        Intent searchIntent = shadowOf(screen).getNextStartedActivity();
        AddFavoriteFoodSearchActivity search = Robolectric.buildActivity(AddFavoriteFoodSearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText(food);
        ListView found = search.findViewById(R.id.lst_items);
        waitFor(() -> found.getAdapter().getCount() == 1 ? true : null);
        shadowOf(found).performItemClick(0);
        // Forty idle rounds give the server time to return the item's sizes before Done.
        waitFor(() -> null, 40);
        search.findViewById(R.id.tv_done).performClick();
        // receiveResult runs the screen's result handler with the parcelled copy of the search's
        // result.
        shadowOf(screen).receiveResult(searchIntent, Activity.RESULT_OK, delivered(shadowOf(search).getResultIntent()));
    }

    /** A result as the system hands it over: parcelled, so its extras are copies (the host passes the objects themselves). */
    private static Intent delivered(Intent result) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            // setDataPosition(0) rewinds after writing; without it createFromParcel would read
            // from the end of the data. The finally returns the parcel to its pool even if reading
            // fails.
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static void chooseSouthIndian(MealPreference preference) {
        ListView cuisines = preference.findViewById(R.id.lv_cuisine);
        // The row view comes straight from the adapter, whose click listener on the name opens the
        // sub-cuisine dialog.
        View indian = cuisines.getAdapter().getView(0, null, cuisines);
        assertEquals("Indian", MonitoringSteps.text(indian, R.id.tv_item_name));
        indian.findViewById(R.id.tv_item_name).performClick();
        AlertDialog subCuisines = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, subCuisines.getListView().getAdapter().getCount()); // the condition cuisines 38, 39 are not offered
        // Item 1 is the second sub-cuisine, the one uploaded as position 2.
        shadowOf(subCuisines.getListView()).performItemClick(1);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T> T waitFor(Supplier<T> value) {
        // 300 tries puts waitFor in its failing mode: running out throws rather than returning
        // null.
        return waitFor(value, 300);
    }

    private static <T> T waitFor(Supplier<T> value, int tries) {
        // Each round idles 100 ms of looper time, polls, and sleeps 20 ms of real time; the first
        // non-null value is returned. For example, waitFor(() -> null, 40) spends 40 rounds, about
        // 4 s of looper time, and returns null.
        for (int i = 0; i < tries; i++) {
            idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fewer than 300 tries marks a plain delay, so running out returns null; 300 or more marks
        // a real wait, and running out fails the test.
        if (tries < 300) {
            return null;
        }
        throw new AssertionError("nothing happened");
    }

    private static void idle() {
        // Unlike the wizard test's idle, this one only advances the looper by 100 ms; waitFor adds
        // the real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
