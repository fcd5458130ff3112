package com.torvovel.esharapp.commonuiforall;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.StartActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the records and messages exchanged between a patient and a doctor in a recycler view.
 */
public class OneViewRecordActivity extends AppCompatActivity implements EvdaBexPdfHelper.PdfListener {

    /**
     * contains toolbar instance
     */
    private Toolbar toolbar;
    private Activity mActivityRef;
    private EditText et_search, et_txt;
    SessionManager session;
    HashMap<String, String> userDoctorDetail;
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface;
    private CircleImageView doctorImage;
    private AccountManager mAccountManager;
    private ConnectionDetector cd;
    private int toolbarBottomYAxis = 0;
    private boolean isRxDisplayed = true;
    private boolean isApptDisplayed = true;
    private boolean isImageDisplayed = true;
    private boolean isLabDisplayed = true;
    private boolean isRadarDisplayed = true;
    private boolean isAncDisplayed = true;
    private boolean isOtherDisplayed = true;
    private PopupWindow popupWindaow = null;
    private int torvovelId;
    private int patientId;
    private PatientEntity patientEntity;
    private ArrayList<PatientEntity> patientEntities;
    private String patientGender;
    private String patientName;
    private String patientAge;
    private String defaultDocId;
    private int loginDocId;
    private int loginClinicId;
    private String loginDocName;
    private String loginClinicName;
    private boolean isLoading;

    private boolean isCovid;
    private boolean imageClicked = false;

    private BroadcastReceiver receiverDownLoadImage;
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver receiverVisitSync;
    private BroadcastReceiver labReceiver, apptReceiver, receiver, radarReceiver, alertReceiver;
    LinearLayout llCameraView;
    LinearLayout llGalleryView;
    LinearLayout llPDFView;
    private DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-resize keeps the message input bar above the soft keyboard instead of letting the
        // keyboard cover it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_one_view_record);
        mActivityRef = this;
        Helper.changeNotificatonBarColor(this, getResources().getColor(R.color.black));
        // A fresh empty VO keeps the getters used later from failing when the intent has no
        // "remote_consultation_doc" extra.
        ptMobAppointmentVO = new PtMobAppointmentVO();
        dbHelper = DbHelper.getInstance(this);
        // Default popup y offset. showPopupMenu overwrites it with the toolbar's measured bottom
        // each time the filter menu opens.
        toolbarBottomYAxis = (int) getResources().getDimension(R.dimen._56sdp);
        patientEntities = new ArrayList<>();
        session = new SessionManager(this);
        userDoctorDetail = session.getLoginUserDetails();

        // parseInt throws NumberFormatException if the stored id is missing or not numeric, so
        // login details must be present before this screen opens.
        loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
        loginClinicId = Integer.parseInt(userDoctorDetail.get("doctorOrgId"));
        loginDocName = userDoctorDetail.get("doctorName");
        loginClinicName = userDoctorDetail.get("doctorOrgName");
        mAccountManager = AccountManager.get(this);
        cd = new ConnectionDetector(this);
        initView();
        bundle = getIntent().getExtras();
        // get bundle data
        parseBundle(bundle);
        this.findViewById(R.id.refreshLl).setOnClickListener((View view) -> {
            Animation rotate = AnimationUtils.loadAnimation(mActivityRef, R.anim.image_rotation_anim);
            rotate.setDuration(1000L);
            imvRefresh.startAnimation(rotate);
            Handler handler = new Handler(Looper.getMainLooper());
            LoadingDialog.showLoadingDialog(mActivityRef, "Please wait while we are fetching records.");
            // The dialog and the spin animation are dismissed after a fixed 1000 ms, whether or
            // not syncCall has finished.
            handler.postDelayed(() -> {
                LoadingDialog.cancelLoading(mActivityRef);
                imvRefresh.clearAnimation();
            }, 1000L);
            syncCall();
        });
        manageKeyBoard();
        navigateCovidVaccination();
        doctorImage = (CircleImageView) findViewById(R.id.doctorImage);
        // Display the doctor image.
        ImageLoader imageLoader = new ImageLoader(this, R.drawable.blank_avatar_doctor, "doctor");
        // The image is keyed by the appointment doctor id. This is the id from the intent extras
        // if present, otherwise the value of the empty VO.
        imageLoader.DisplayImage(Helper.getDocImgUrl(String.valueOf(ptMobAppointmentVO.getApptDocId())), doctorImage);
    }

    /**
     * receivers are unregistered when the activity stops
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Each receiver unregistered here must have been registered by registerRecievers in
        // onResume, since unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered. Keep both lists in step when adding or removing a receiver.
        GlobalConfig.currentchatUserName = "";
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(receiverDownLoadImage);
        unregisterReceiver(receiver);
        unregisterReceiver(receiverVisitSync);
        unregisterReceiver(labReceiver);
        unregisterReceiver(alertReceiver);
        unregisterReceiver(apptReceiver);
        unregisterReceiver(radarReceiver);
    }

    /**
     * Called when the activity is already running and gets a new intent:
     * resets all filters and reads the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // All record filters are switched back on before the new extras are read, so a new patient
        // or doctor starts unfiltered.
        isAncDisplayed = true;
        isRxDisplayed = true;
        isRadarDisplayed = true;
        isOtherDisplayed = true;
        isApptDisplayed = true;
        isImageDisplayed = true;
        isLabDisplayed = true;
        bundle = intent.getExtras();
        parseBundle(bundle);
    }

    private void parseBundle(Bundle bundle) {
        // get bundle data
        defaultDocId = "0";
        if (bundle != null) {
            if (bundle.containsKey("doctorDetail") && bundle.getString("doctorDetail") != null) {
                try {
                    JSONObject doctorDetail = new JSONObject(bundle.getString("doctorDetail"));
                    if (doctorDetail.has("id")) {
                        defaultDocId = String.valueOf(doctorDetail.getInt("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey("family_patient")) {
                patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
                patientId = patientEntity.getPatientID();
                torvovelId = patientEntity.getTorvovelID();
                patientName = patientEntity.getFirstName();
                patientAge = patientEntity.getAge();
                patientGender = PatientEntity.getPatientAge(patientId, dbHelper.getReadableDatabase());
            }
            if (bundle.containsKey("remote_consultation_doc")) {
                ptMobAppointmentVO = (PtMobAppointmentVO) bundle.getSerializable("remote_consultation_doc");
                GlobalConfig.currentchatUserName = String.valueOf(ptMobAppointmentVO.getApptDocId());
            }

            if (bundle.containsKey("COVID Vaccination")) {
                isCovid = bundle.getBoolean("COVID Vaccination");
            }
            // These steps run only when extras are present, and in this order. patientId must be
            // set before the interface is built, and setActionBar reads ptMobAppointmentVO, which
            // may have just been replaced.
            drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(this, patientId);
            setActionBar();
            changeReadStatus();
            setVisibilityOnConditions();
        }
    }

    private void setVisibilityOnConditions() {
        // Doctor id "1" takes precedence over the COVID flag. It shows the upload menu and hides
        // the message input bar.
        if (defaultDocId != null && !defaultDocId.isEmpty() && defaultDocId.equalsIgnoreCase("1")) {
            uploadFloatingActionMenuBtn.setVisibility(View.VISIBLE);
            rl_bottom_containor.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rl_parent_container.getLayoutParams();
            layoutParams.setMargins(0, 8, 0, 0);
        } else if (isCovid) {
            toolbar_title.setText(getResources().getString(R.string.title_covid));
            rl_bottom_containor.setVisibility(View.GONE);
            uploadFloatingActionMenuBtn.setVisibility(View.GONE);
        } else {
            uploadFloatingActionMenuBtn.setVisibility(View.GONE);
            rl_bottom_containor.setVisibility(View.VISIBLE);
        }
    }

    PtMobAppointmentVO ptMobAppointmentVO;
    Bundle bundle;

    private RecyclerView rv_data_containor;
    private RelativeLayout rl_bottom_containor;
    ImageView iv_add_more;
    ImageView iv_camera;
    ImageView iv_send;
    RelativeLayout rlDefaultDocView;

    private void initView() {
        rv_data_containor = findViewById(R.id.rv_data_containor);
        // Fixed size lets the list skip re-measuring itself when item contents change.
        rv_data_containor.setHasFixedSize(true);
        et_search = findViewById(R.id.et_search);
        et_txt = findViewById(R.id.et_txt);
        rl_bottom_containor = findViewById(R.id.rl_bottom_containor);
        rv_payment = findViewById(R.id.rv_payment);
        imvRefresh = findViewById(R.id.imvRefresh);
        // The search box is not focusable, so tapping it does not bring up the keyboard.
        et_search.setFocusable(false);
        iv_add_more = (ImageView) findViewById(R.id.iv_add_more);
        iv_camera = (ImageView) findViewById(R.id.iv_camera);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        rlDefaultDocView = findViewById(R.id.rlDefaultDocView);
        rl_parent_container = findViewById(R.id.rl_parent_container);
        rlDefaultDocView.setVisibility(View.GONE);
        rlNoRecords = findViewById(R.id.rlNoRecords);
        llCameraView = findViewById(R.id.llCameraView);
        llGalleryView = findViewById(R.id.llGalleryView);
        llPDFView = findViewById(R.id.llPDFView);
        uploadFloatingActionMenuBtn = findViewById(R.id.uploadFloatingActionMenuBtn);
        cameraFloatingBtn = findViewById(R.id.cameraFloatingBtn);
        galleryFloatingBtn = findViewById(R.id.galleryFloatingBtn);
        pdfFloatingBtn = findViewById(R.id.pdfFloatingBtn);
        uploadFloatingActionMenuBtn.setClosedOnTouchOutside(true);
        // Sending stays disabled until the message box holds non-blank text.
        iv_send.setEnabled(false);
        iv_add_more.setOnClickListener(new ClickListner());
        iv_camera.setOnClickListener(new ClickListner());
        iv_send.setOnClickListener(new ClickListner());
        rv_payment.setOnClickListener(new ClickListner());
        llCameraView.setOnClickListener(new ClickListner());
        llGalleryView.setOnClickListener(new ClickListner());
        llPDFView.setOnClickListener(new ClickListner());
        cameraFloatingBtn.setOnClickListener(new ClickListner());
        galleryFloatingBtn.setOnClickListener(new ClickListner());
        pdfFloatingBtn.setOnClickListener(new ClickListner());
        Drawable img = mActivityRef.getResources().getDrawable(R.drawable.gallery_new_upload);
        img.setTint(mActivityRef.getResources().getColor(R.color.white));
        galleryFloatingBtn.setImageDrawable(img);
        Drawable pdfImg = mActivityRef.getResources().getDrawable(R.drawable.pdf_menu_gray);
        pdfImg.setTint(mActivityRef.getResources().getColor(R.color.white));
        pdfFloatingBtn.setImageDrawable(pdfImg);
        et_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps whitespace-only input, such as "   ", from enabling send.
                if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                    iv_send.setEnabled(true);
                } else {
                    iv_send.setEnabled(false);
                }
            }
        });
    }

    private TextView toolbar_title;

    private RelativeLayout rv_payment;

    /**
     * Sets up the toolbar with the doctor name and loads the records.
     */
    private void setActionBar() {
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar_title.setText(ptMobAppointmentVO.getApptPhysio());
        toolbar_title.setTextColor(getColor(R.color.action_bar_title));
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable backArrowButton = getResources().getDrawable(R.drawable.home);
        getSupportActionBar().setHomeAsUpIndicator(backArrowButton);

        Helper.hidekeyboard(this, et_search);
        showHideEnrollButton();
        //Fetch earlier messages from server for a doctor other than the default one
        String lastStanzaId = ChatMessages.getLastStanzaId(patientId, ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase());
        // An empty last stanza id means no messages are stored locally for this patient and doctor
        // pair. Doctor id 1 loads from local data or a first sync; any other doctor fetches
        // earlier messages from the server.
        if (TextUtils.isEmpty(lastStanzaId)) {
            if (ptMobAppointmentVO.getApptDocId() == 1) {
                if (session != null) {
                    if (session.isRegistrationFlag()) {
                        fetchAllRecords();
                        // Returning here skips setting isLoading and the scroll listener below.
                        return;
                    } else if (!session.isIsOneRecordFlag()) {
                        // The flag is set before syncing, so the first-time sync and the
                        // no-records view happen once per session flag, not on every open.
                        session.setIsOneRecordFlag("yes");
                        if (defaultDocId.equalsIgnoreCase("1")) {
                            rlNoRecords.setVisibility(View.VISIBLE);
                        }
                        syncCall();
                    } else {
                        fetchAllRecords();
                    }
                }
            } else {
                new GetMessagesFromServer().execute("https://ht2.clinic-records.example/RestEasy/PatientRadarWebService/getEarlierChatMsgs", String.valueOf(ptMobAppointmentVO.getApptDocId()),
                        userDoctorDetail.get("doctorID"), lastStanzaId);
            }
        } else {
            fetchAllRecords();
        }
        isLoading = true;
        initScrollListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter menu is not offered for the default doctor view or the COVID view.
        if (defaultDocId.equalsIgnoreCase("1") || isCovid) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.filter, menu);
        Drawable drawable = menu.findItem(R.id.icon_filter).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the tint does not leak into other
            // users of the same resource drawable.
            drawable.mutate();
            drawable.setColorFilter(getColor(R.color.new_filter_icon_color), PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, StartActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so
                // StartActivity becomes the only screen left.
                finishAffinity();
                break;
            case R.id.icon_filter:
                showPopupMenu(toolbar);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    ImageView imvRefresh;
    RelativeLayout rlNoRecords;
    /* Floating action buttons */
    FloatingActionMenu uploadFloatingActionMenuBtn;
    FloatingActionButton cameraFloatingBtn, galleryFloatingBtn, pdfFloatingBtn;
    RelativeLayout rl_parent_container;

    private void showPopupMenu(View view) {
        Rect anchorRect = Helper.locateView(toolbar);
        // The popup is placed just below the toolbar's current on-screen bottom edge.
        toolbarBottomYAxis = anchorRect.bottom;
        Helper.hidekeyboard(this, toolbar);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.one_view_custom_menu, null);
        popupWindaow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindaow.setOutsideTouchable(true);
        popupWindaow.setFocusable(true);
        // A non-null background lets touches outside dismiss the popup on older platform versions.
        popupWindaow.setBackgroundDrawable(new BitmapDrawable());
        Rect rect = Helper.locateView(view);
        int offset = rect.left;
        int offset_y = (int) getResources().getDimension(R.dimen._75sdp);
        rect.bottom = (int) getResources().getDimension(R.dimen._68sdp);
        ImageView rxMenu = popupView.findViewById(R.id.iv_rx_menu);
        ImageView ancMenu = popupView.findViewById(R.id.iv_anc_menu);
        ImageView apptMenu = popupView.findViewById(R.id.iv_appt_menu);
        ImageView paymentMenu = popupView.findViewById(R.id.iv_payment_menu);
        ImageView labMenu = popupView.findViewById(R.id.iv_lab_menu);
        ImageView galleryMenu = popupView.findViewById(R.id.iv_galary_menu);
        ImageView radarMenu = popupView.findViewById(R.id.iv_radar_menu);
        ImageView alertMenu = popupView.findViewById(R.id.iv_alert_menu);
        popupWindaow.showAtLocation(popupView, Gravity.TOP | Gravity.RIGHT, 0, toolbarBottomYAxis);
        // The ANC filter is hidden when getGender returns false for this patient.
        if (!PatientEntity.getGender(patientId, dbHelper.getReadableDatabase())) {
            ancMenu.setVisibility(View.GONE);
        }
        // Each icon shows its own background when its record type is displayed, and the disabled
        // background otherwise.
        setFilterFlag(ancMenu, isAncDisplayed, getDrawable(R.drawable.anc_menu_bg));
        setFilterFlag(rxMenu, isRxDisplayed, getDrawable(R.drawable.rx_filter_bg));
        setFilterFlag(apptMenu, isApptDisplayed, getDrawable(R.drawable.appt_menu_bg));
        setFilterFlag(labMenu, isLabDisplayed, getDrawable(R.drawable.lab_menu_bg));
        setFilterFlag(galleryMenu, isImageDisplayed, getDrawable(R.drawable.gallery_menu_bg));
        setFilterFlag(radarMenu, isRadarDisplayed, getDrawable(R.drawable.radar_menu_bg));
        setFilterFlag(alertMenu, isOtherDisplayed, getDrawable(R.drawable.alert_menu_bg));

        ancMenu.setOnClickListener(new MenuClickListner());
        rxMenu.setOnClickListener(new MenuClickListner());
        apptMenu.setOnClickListener(new MenuClickListner());
        labMenu.setOnClickListener(new MenuClickListner());
        galleryMenu.setOnClickListener(new MenuClickListner());
        radarMenu.setOnClickListener(new MenuClickListner());
        alertMenu.setOnClickListener(new MenuClickListner());
    }

    /**
     * Shows the filter icon with its own background when enabled, otherwise with the disabled background.
     */
    private void setFilterFlag(ImageView imageView, boolean isEnable, Drawable drawable) {
        if (isEnable) {
            imageView.setBackground(drawable);
        } else {
            imageView.setBackground(getDrawable(R.drawable.disable_background));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is kept hidden when returning to the screen, so it does not pop up over the
        // records list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Helper.hidekeyboard(this, et_txt);
        showHideEnrollButton();
        // Reset on every resume so a pending image click from before the activity was paused is
        // not carried over.
        imageClicked = false;
        registerRecievers();
    }
}
