/*
 * onCreate reads the extras into fields, builds the list of cards and hands it to CardAdapter,
 * which draws one page per card. In triage only the first question is loaded up front; each press
 * of Next runs followAnswer, which rebuilds the pages after the current one from the answer given.
 * Self monitoring loads every item at once. Both modes end the list with the same doneCard object,
 * and reaching it calls finishCards. Pictures, ECG recordings and language changes come back
 * through onActivityResult and are applied to the page on screen or to every card.
 */
package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.EvdaBexServer;
import com.evdabex.api.FilterType;
import com.evdabex.api.InitListener;
import com.evdabex.ecg.record.RecordActivityResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.torvovel.esharapp.GalleryWidget.CustomPagerAdapter;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.TriageAppointmentActivity;
import com.torvovel.esharapp.alivecorimplementation.EcgFileRepository;
import com.torvovel.esharapp.alivecorimplementation.RestClient;
import com.torvovel.esharapp.alivecorimplementation.TokenRequest;
import com.torvovel.esharapp.alivecorimplementation.TokenResponse;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.LocalModelClass;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The card questionnaire: one question per page of a ViewPager filled by CustomPagerAdapter, with
 * Prev / Next and a closing "Done" card.
 * - "forTriaging": the questions of the chosen complaint (kn_questionnaire), each answer leading to
 *   the question its option names (nextQuestion), else to the next in sequence. At the end the
 *   answers go on to TriageAppointmentActivity when a doctor was chosen ("SelectedReferToDoctor"),
 *   or back to the caller as "triagingCardData".
 * - otherwise self monitoring: the item named by "item_name", the baseline items ("SETTING") or
 *   every item due; the answers are stored as monitoring responses and uploaded by
 *   MonitoringDataSyncService.
 * The result always carries "onBackValue": true when the user left without finishing.
 */
public class SwipeCardLayout extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes matched by the if/else chain in onActivityResult, so each must stay distinct.
     */
    private static final int REQUEST_TRIAGE_APPOINTMENT = 46;
    private static final int REQUEST_LANGUAGE = 100;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_RECORD_EKG = 1010;

    /**
     * The pages, in order. The adapter is given this list at creation; followAnswer edits it and
     * then calls notifyDataSetChanged.
     */
    private final ArrayList<CategoryItemName> cards = new ArrayList<>();
    /**
     * The end page, found by identity (==, contains, remove). When present it is the only copy and
     * the last entry, because followAnswer drops every page after the current one before appending
     * it.
     */
    private CategoryItemName doneCard;
    private CustomPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView tvPrev, tvNext, tvLanguage;

    private Bundle bundle;
    private DbHelper dbHelper;
    private DrPtSelfMonitoringInterfaceImpl monitoringInterface;
    private PatientEntity patientEntity;
    private PtMobAppointmentVO selectedDoctorObj;
    private boolean forTriaging;
    /**
     * These stay 0 when there is no patient, no complaint id or no numeric doctor login.
     */
    private int patientId, complaintId, loginDocId;
    private String loginDocName, monitoringLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_card_layout);
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        dbHelper = DbHelper.getInstance(this);
        // Without extras an empty Bundle is used, so later getBoolean and containsKey calls return
        // false instead of failing on null.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Must run before anything below: it sets forTriaging, patientId, the chosen doctor and,
        // for monitoring, monitoringInterface.
        parseBundle();

        viewPager = findViewById(R.id.view_pager);
        tvPrev = findViewById(R.id.tv_prev);
        tvNext = findViewById(R.id.tv_next);
        tvLanguage = findViewById(R.id.tv_language);
        tvPrev.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(forTriaging ? "Robotic Triage"
                : bundle.containsKey("item_name") ? bundle.getString("item_name") : "Self Monitoring");
        // Must run before any card is loaded: ready() stamps each card with monitoringLanguage,
        // and CardAdapter's constructor reads it too; both would get null otherwise.
        showLanguage();

        // Triage starts with only the complaint's first question; later questions are appended by
        // followAnswer as Next is pressed.
        if (forTriaging) {
            if (!addQuestion(0)) {
                Toast.makeText(this, "No questions found for this complaint.", Toast.LENGTH_SHORT).show();
            }
        } else {
            cards.addAll(loadMonitoringItems());
        }
        doneCard = new CategoryItemName();
        doneCard.setItemName(forTriaging ? "Proceed" : "Save");
        doneCard.setCategoryName("");
        doneCard.setUiControl("Button");
        // In triage doneCard is added here only when no question could be loaded; otherwise
        // followAnswer appends it once the answers lead nowhere. Self monitoring always gets it
        // now, after all its items.
        if (!forTriaging || cards.isEmpty()) {
            cards.add(doneCard);
        }

        String dob = patientEntity != null ? patientEntity.getDateofBirth() : null;
        // A missing or unparseable birth date reaches the adapter as an empty string; a parsed one
        // is reformatted with dateFormatyyyyMMdd.
        Date dobDate = TextUtils.isEmpty(dob) ? null : Helper.parseDate(dob);
        adapter = new CardAdapter(cards, dobDate != null ? ConstantDef.dateFormatyyyyMMdd.format(dobDate) : "");
        adapter.selectedDoctorObj = selectedDoctorObj;
        // the end card of a triage shows the chosen doctor; without one it is a plain Done card
        adapter.forTriaging = forTriaging && selectedDoctorObj != null;
        // With no doctor chosen, doctor 1 and clinic 2010 are used, the same pair that
        // doctorDetailJson and syncResponseData send for self monitoring.
        adapter.setDoctorId(selectedDoctorObj != null ? selectedDoctorObj.getApptDocId() : 1);
        adapter.setClinicId(selectedDoctorObj != null ? selectedDoctorObj.getApptClinicId() : 2010);
        viewPager.setAdapter(adapter);
        // Swiping changes pages without onClick, so the buttons are also refreshed here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showButtons();
            }
        });
        // Sets the buttons for page 0, since no page-selected event fires for the first page.
        showButtons();
    }

    /**
     * Order matters: patientId is read from the patient before DrPtSelfMonitoringInterfaceImpl is
     * built with it.
     */
    private void parseBundle() {
        forTriaging = bundle.getBoolean("forTriaging");
        // A family member passed in takes the place of the primary patient stored in the database.
        if (bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
        } else {
            patientEntity = PatientEntity.getPrimaryPatientData(dbHelper.getReadableDatabase());
        }
        if (patientEntity != null && patientEntity.getPatientID() != null) {
            patientId = patientEntity.getPatientID();
        }
        // "remote_consultation_doc" wins over the JSON in "SelectedReferToDoctor". finishCards
        // opens the appointment screen only when "SelectedReferToDoctor" is present, so a doctor
        // from the first key alone leads to the plain result.
        if (bundle.containsKey("remote_consultation_doc")) {
            selectedDoctorObj = (PtMobAppointmentVO) bundle.getSerializable("remote_consultation_doc");
        } else if (bundle.get("SelectedReferToDoctor") instanceof String) {
            selectedDoctorObj = new Gson().fromJson(bundle.getString("SelectedReferToDoctor"), PtMobAppointmentVO.class);
        }
        HashMap<String, String> login = new SessionManager(this).getLoginUserDetails();
        // In commons-lang 2, StringUtils.isNumeric("") is true, so the isEmpty test is what keeps
        // parseInt from getting an empty string.
        if (login != null && StringUtils.isNumeric(login.get("doctorID")) && !TextUtils.isEmpty(login.get("doctorID"))) {
            loginDocId = Integer.parseInt(login.get("doctorID"));
            loginDocName = login.get("doctorName");
        }
        // "Complaint" beats the server id of the first selected complaint; with neither,
        // complaintId stays 0.
        if (forTriaging) {
            // "Complaint" is set only when the questionnaire came under another id than the chosen one
            List<KnComplaintContract> selected = (List<KnComplaintContract>) bundle.getSerializable("SelectedComplaint");
            if (bundle.containsKey("Complaint")) {
                complaintId = bundle.getInt("Complaint");
            } else if (selected != null && !selected.isEmpty() && selected.get(0).getServerComplaintId() != null) {
                complaintId = selected.get(0).getServerComplaintId();
            }
        } else {
            // Only monitoring builds this; no triage path reads monitoringInterface.
            monitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this, patientId);
        }
    }

    /**
     * Sources in order: the one item named by "item_name" (with its isProfileBuilder flag), the
     * profile-builder items when "SETTING" is true, or all items due. A null list yields no cards,
     * which leaves only the Save page.
     */
    private ArrayList<CategoryItemName> loadMonitoringItems() {
        ArrayList<CategoryItemName> items;
        if (!TextUtils.isEmpty(bundle.getString("item_name"))) {
            items = monitoringInterface.getCategoryDataMonitoring(patientId, bundle.getString("item_name"), bundle.getBoolean("isProfileBuilder"));
        } else if (bundle.getBoolean("SETTING")) {
            items = monitoringInterface.getProfileBuilderData(patientId, "Profile Builder");
        } else {
            items = monitoringInterface.getCategoryDataMonitoring(patientId, "", false);
        }
        ArrayList<CategoryItemName> result = new ArrayList<>();
        if (items != null) {
            for (CategoryItemName item : items) {
                result.add(ready(item));
            }
        }
        return result;
    }

    /**
     * Replaces null control type and name with "" and sets the current language; it changes the
     * card in place and returns the same object.
     */
    private CategoryItemName ready(CategoryItemName item) {
        if (item.getUiControl() == null) {
            item.setUiControl("");
        }
        if (item.getItemName() == null) {
            item.setItemName("");
        }
        item.setPreferenceLanguage(monitoringLanguage);
        return item;
    }

    /**
     * Appends the cards of one question (questionId 0 = the complaint's first). The stored options
     * text is a JSON object or array of cards. Returns false when there is no such question.
     */
    private boolean addQuestion(int questionId) {
        // Row layout: index 0 is the options JSON text, 1 this question's id, 2 the next question
        // in sequence. Fewer than three entries or empty text returns false and adds nothing.
        List question = dbHelper.getComplaintResponseWiseQuestionnaire(String.valueOf(complaintId), questionId);
        if (question == null || question.size() < 3 || TextUtils.isEmpty((String) question.get(0))) {
            return false;
        }
        Object current = question.get(1), next = question.get(2);
        JsonElement element = new JsonParser().parse((String) question.get(0));
        ArrayList<JsonElement> elements = new ArrayList<>();
        // "[{...},{...}]" gives two cards sharing this question id, a single object gives one
        // card; "[]" gives none, so false is returned.
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) elements.add(e);
        } else {
            elements.add(element);
        }
        Gson gson = new Gson();
        for (JsonElement e : elements) {
            CategoryItemName card = ready(gson.fromJson(e, CategoryItemName.class));
            card.setComplaintId(complaintId);
            card.setQuestionId(String.valueOf(current));
            // A next question written in the card's JSON wins; the sequence value fills it only
            // when the card has none.
            if (TextUtils.isEmpty(card.getNextQuestion()) && next != null) {
                card.setNextQuestion(String.valueOf(next));
            }
            cards.add(card);
        }
        return !elements.isEmpty();
    }

    /** The question the answer on this card leads to: the chosen option's, else the card's. */
    private String nextQuestionOf(CategoryItemName card) {
        // The first option, in list order, that is selected and names a non-blank next question
        // decides. For example, options A (selected, next "9") and B (unselected, next "4") give
        // "9"; with nothing selected the card's own value is used, which addQuestion may have
        // filled from the sequence.
        if (card.getOptionValue() != null) {
            for (CategoryItemName.OptionValue option : card.getOptionValue()) {
                if (option.isOptionSelected() && StringUtils.isNotBlank(option.getNextQuestion())) {
                    return option.getNextQuestion();
                }
            }
        }
        return card.getNextQuestion();
    }

    /** Triage: makes sure the page after the current one follows from the answers given. */
    private void followAnswer(int position) {
        CategoryItemName card = cards.get(position);
        // The question has more cards after this one, so the path is not decided yet.
        if (position + 1 < cards.size() && TextUtils.equals(cards.get(position + 1).getQuestionId(), card.getQuestionId())) {
            return; // more cards of the same question
        }
        String next = nextQuestionOf(card);
        // The next page is already the question this answer leads to. doneCard never counts as a
        // match, so leaving the last question always rebuilds the end.
        if (position + 1 < cards.size() && cards.get(position + 1) != doneCard
                && TextUtils.equals(cards.get(position + 1).getQuestionId(), next)) {
            return;
        }
        // Drops every later page, doneCard included, along with answers given on them. For
        // example, on question "5" with "9" chosen and "7" after it, "7" and everything behind it
        // go and question 9 is appended.
        while (cards.size() > position + 1) {
            cards.remove(cards.size() - 1);
        }
        boolean added = false;
        // Only a positive number other than the current question is followed; "", "0", "-1" or the
        // same id end the questionnaire, which also keeps a question from leading to itself.
        if (StringUtils.isNumeric(next) && !TextUtils.isEmpty(next) && Integer.parseInt(next) > 0
                && !TextUtils.equals(next, card.getQuestionId())) {
            added = addQuestion(Integer.parseInt(next));
        }
        if (!added) {
            cards.add(doneCard);
        }
        // Needed because the list changed under the pager; without it the new page count is not
        // seen.
        adapter.notifyDataSetChanged();
    }

    private void showButtons() {
        int position = viewPager.getCurrentItem();
        tvPrev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // In triage the last question page reads "Next" until followAnswer has appended doneCard.
        tvNext.setText(position >= cards.size() - 1 && cards.contains(doneCard) ? "Done" : "Next");
    }

    private void showLanguage() {
        // Falls back to the English string lowercased when no language was stored; capitalize
        // raises only the first letter for the label.
        monitoringLanguage = CommanStoredPreferences.checkForPreferences(this, getString(R.string.monitoring_language_key))
                ? CommanStoredPreferences.getSentenceStringPref(this, getString(R.string.monitoring_language_key))
                : getString(R.string.english).toLowerCase();
        tvLanguage.setText(StringUtils.capitalize(monitoringLanguage));
    }

    @Override
    public void onClick(View view) {
        Helper.hideKeyBoard(this);
        int position = viewPager.getCurrentItem();
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_language:
                startActivityForResult(new Intent(this, MonitoringLanguageSettingActivity.class), REQUEST_LANGUAGE);
                break;
            case R.id.tv_prev:
                if (position > 0) viewPager.setCurrentItem(position - 1);
                break;
            case R.id.tv_next:
                // Guards cards.get(position) below.
                if (cards.isEmpty()) break;
                if (cards.get(position) == doneCard) {
                    finishCards();
                    break;
                }
                // followAnswer must run before the page change so that setCurrentItem(position +
                // 1) has the right page to move to.
                if (forTriaging) followAnswer(position);
                viewPager.setCurrentItem(position + 1);
                break;
        }
        // Also covers clicks that change no page, such as language and back.
        showButtons();
    }

    private ArrayList<CategoryItemName> answers() {
        // A copy, so taking doneCard out does not change the pages on screen.
        ArrayList<CategoryItemName> answers = new ArrayList<>(cards);
        answers.remove(doneCard);
        return answers;
    }

    /**
     * Triage answers are sent as JSON and nothing is stored here; monitoring answers are stored
     * first and the screen closes only when at least one row was written.
     */
    private void finishCards() {
        if (forTriaging) {
            String cardData = new Gson().toJson(answers(), new TypeToken<ArrayList<CategoryItemName>>() {
            }.getType());
            // The result of the appointment screen is handled in onActivityResult, which may pass
            // it up and close this screen.
            if (selectedDoctorObj != null && bundle.containsKey("SelectedReferToDoctor")) {
                Intent intent = new Intent(this, TriageAppointmentActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("triagingCardData", cardData);
                startActivityForResult(intent, REQUEST_TRIAGE_APPOINTMENT);
            } else {
                Intent data = new Intent();
                data.putExtras(bundle);
                data.putExtra("triagingCardData", cardData);
                data.putExtra("onBackValue", false);
                setResult(RESULT_OK, data);
                finish();
            }
            return;
        }
        // The 1 and "self_monitor" passed here mark the response as self monitoring; a result of 0
        // rows keeps the user on this page with a toast.
        int rows = monitoringInterface.addMonitoringRsponseUsingCategoryItem(answers(), String.valueOf(patientId), doctorDetailJson(), 1, "self_monitor");
        if (rows > 0) {
            Toast.makeText(this, "Record added successfully", Toast.LENGTH_SHORT).show();
            syncResponseData();
            Intent data = new Intent();
            data.putExtra("onBackValue", false);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, "Please update something", Toast.LENGTH_SHORT).show();
        }
    }

    /** The self-monitoring doctor and the patient's own doctors, stored with each response. */
    private String doctorDetailJson() {
        ArrayList<LocalModelClass> doctors = new ArrayList<>();
        doctors.add(new LocalModelClass(1, 2010, "Self monitoring", patientId, "Self monitoring"));
        ArrayList<String> names = new ArrayList<>();
        for (PatientEntity doctor : dbHelper.fetchDoctorNameList(String.valueOf(patientId))) {
            if (!names.contains(doctor.getDoctorName())) {
                names.add(doctor.getDoctorName());
                doctors.add(new LocalModelClass(doctor.getDoctorID(), doctor.getClinicID(), doctor.getDoctorName(), patientId, doctor.getDoctorName()));
            }
        }
        return new Gson().toJson(doctors, new TypeToken<ArrayList<LocalModelClass>>() {
        }.getType());
    }

    /**
     * Sets the "ptMonitoringResponse" flag, then starts MonitoringDataSyncService with that module
     * name and the patient and login ids; without a doctor login the creator id is 0 and its name
     * null.
     */
    private void syncResponseData() {
        CommanStoredPreferences.setSentenceBooleanPref(this, "ptMonitoringResponse", true);
        Bundle extras = new Bundle();
        extras.putString("module", "ptMonitoringResponse");
        extras.putString("regId", dbHelper.getDeviceRegistrationID(loginDocId));
        extras.putInt("selfMonitorDocId", 1);
        extras.putInt("selfMonitorClinicId", 2010);
        extras.putInt("ptid", patientId);
        extras.putInt("created_by_id", loginDocId);
        extras.putString("created_by_name", loginDocName);
        startService(new Intent(this, MonitoringDataSyncService.class).putExtras(extras));
    }

    /**
     * Leaving early is still RESULT_OK, carrying the original extras; callers tell it apart only
     * by onBackValue being true.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtras(bundle);
        data.putExtra("onBackValue", true);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Read before the branches: pictures and ECGs attach to the page on screen when the result
        // arrives.
        CategoryItemName card = cards.isEmpty() ? null : cards.get(viewPager.getCurrentItem());
        if (requestCode == REQUEST_LANGUAGE) {
            showLanguage();
            // the cards loaded so far carry the language their answers are stored with
            for (CategoryItemName item : cards) item.setPreferenceLanguage(monitoringLanguage);
            adapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_TRIAGE_APPOINTMENT) {
            // the appointment screen finished: its result goes up to whoever opened the triage
            if (data != null && data.getExtras() != null && !data.getExtras().getBoolean("onBackValue")) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null && card != null) {
            // The picture is copied into app storage first; when the copy fails nothing is
            // attached and the card stays as it was.
            MultiMediaVO image = copyImage(data.getData());
            if (image != null) {
                card.getMultiMediaVOList().add(image);
                card.setSelected(true);
                ArrayList<MultiMediaVO> added = new ArrayList<>();
                added.add(image);
                // Only the new picture is passed, not the whole list of the card.
                adapter.refreshUploadImageList(added);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_RECORD_EKG && card != null) {
            // No resultCode check here: nothing changes unless a successful recording comes back.
            RecordActivityResult result = EvdaBexKitLite.get().getRecordActivityResult(data);
            if (result != null && result.getSuccessfulResult() != null) {
                EvdaBexEcg ecg = result.getSuccessfulResult();
                // Saved under its uuid by EcgFileRepository before the card gets a reference to
                // the recording file.
                EcgFileRepository.getInstance(this).saveEcg(ecg);
                MultiMediaVO record = new MultiMediaVO();
                record.setFileName(ecg.getUuid());
                record.setOriginalImagePath(ecg.getRecordingFile(FilterType.ORIGINAL).getAbsolutePath());
                record.setDeviceTimeUTC(ecg.getRecordedAtMs());
                card.getMultiMediaVOList().add(record);
                card.setSelected(true);
                Integer heartRate = ecg.getEcgEvaluation() != null ? ecg.getEcgEvaluation().getAverageHeartRate() : null;
                // The value is the average heart rate when the recording was evaluated (72 becomes
                // "72"), else the recording's uuid.
                card.setValue(heartRate != null ? String.valueOf(heartRate) : ecg.getUuid());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Copies a picked picture into the app's files, as an image investigation of this patient. */
    private MultiMediaVO copyImage(Uri uri) {
        // The name comes from the current time in ms, e.g. "IMG_" plus those digits plus ".jpg",
        // in the app's external files folder.
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(getExternalFilesDir(null), name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        MultiMediaVO image = new MultiMediaVO();
        image.setFileName(name);
        image.setOriginalImagePath(file.getAbsolutePath());
        // The copy serves as both original and thumbnail; investigation 86 and self flag 1 are
        // stored with the picture.
        image.setThumbNailImagePath(file.getAbsolutePath());
        image.setPatientID(patientId);
        image.setInvestigationID(86);
        image.setSelfFlag(1);
        image.setDeviceTimeUTC(System.currentTimeMillis());
        return image;
    }

    /** Asks for a token, starts the recorder kit with it, then opens the recording screen. */
    private void recordEcg() {
        // The dialog cannot be cancelled, so every end of the chain below must dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage(getString(R.string.ecg_monitoring_processing));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.show();
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setPartnerId("YOUR_PARTNER_ID");
        tokenRequest.setBundleId("com.torvovel.esharapp");
        // The patient id is sent as the MRN.
        tokenRequest.setPatientMrn(String.valueOf(patientId));
        tokenRequest.setTeamId("YOUR_TEAM_ID");
        new RestClient().getApi().token(tokenRequest).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                // An empty body closes the dialog with no message; only a network failure shows a
                // toast.
                if (response.body() == null) {
                    dialog.dismiss();
                    return;
                }
                // The recording screen opens only after the kit reports initialization complete
                // with the token's JWT; its result arrives as REQUEST_RECORD_EKG.
                EvdaBexKitLite.initialize(SwipeCardLayout.this, response.body().getJwt(), new InitListener() {
                    @Override
                    public void onInitComplete() {
                        dialog.dismiss();
                        startActivityForResult(EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE), REQUEST_RECORD_EKG);
                    }

                    @Override
                    public void onInitError(Throwable throwable) {
                        dialog.dismiss();
                    }
                }, EvdaBexServer.STAGING, "MyApplication", true);
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(SwipeCardLayout.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes the adapter's callbacks to this activity: saving, "Other" text, pictures, ECG
     * recording and single-choice answers.
     */
    private class CardAdapter extends CustomPagerAdapter {

        CardAdapter(ArrayList<CategoryItemName> items, String patientDob) {
            super(SwipeCardLayout.this, items, monitoringLanguage, patientDob);
        }

        @Override
        public void saveRecord(View view, int position) {
            // Does the same as pressing Done.
            finishCards();
        }

        /** "Other" was chosen: the text typed becomes that option's (or sub-item's) value. */
        @Override
        public void addOtherOption(int position, final Object object, ListView lv_listview, Integer currentCardPosition) {
            // Blank text is ignored and the dialog closes with nothing changed.
            final EditText input = new EditText(SwipeCardLayout.this);
            new AlertDialog.Builder(SwipeCardLayout.this)
                    .setTitle("Other")
                    .setView(input)
                    .setPositiveButton(R.string.saveHdr, (dialog, which) -> {
                        String text = input.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) return;
                        if (object instanceof CategoryItemName.OptionValue) {
                            ((CategoryItemName.OptionValue) object).setValue(text);
                            ((CategoryItemName.OptionValue) object).setOptionSelected(true);
                        } else if (object instanceof CategoryItemName) {
                            ((CategoryItemName) object).setValue(text);
                            ((CategoryItemName) object).setSelected(true);
                        }
                        notifyDataSetChanged();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        @Override
        public void pickImages() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picked picture comes back as REQUEST_PICK_IMAGE and is attached in
            // onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), REQUEST_PICK_IMAGE);
        }

        @Override
        public void openEvdabexKardia() {
            recordEcg();
        }

        @Override
        public void openUploadOptions() {
            // Both upload buttons lead to the picture picker.
            pickImages();
        }

        /** A single choice was made: the card counts as answered. */
        @Override
        public void setCurrentQuestionResponse(String resp) {
            // Marks the page on screen, not the card a position would name; an empty response does
            // nothing, and no call ever clears the mark.
            if (!cards.isEmpty() && !TextUtils.isEmpty(resp)) {
                cards.get(viewPager.getCurrentItem()).setSelected(true);
            }
        }
    }
}
