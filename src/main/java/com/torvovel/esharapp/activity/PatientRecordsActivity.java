/*
 * Shows one patient's visits with a single doctor as a list and, for the selected visit, either a
 * case-summary list or a prescription snapshot image. A CursorLoader queries the local visit table
 * through the content provider, filtered by patient, doctor and visit type. Each load rebuilds
 * patientList, marks the first row checked and clicks it in code. A click sets torvovel_visit_id
 * and patientSqlLiteVisitID; showVisitDetailForSpecificVisitId then reuses the JSON cached for
 * that visit, or parses the offline visit XML into CaseSummaryAdapterStatic entries and caches
 * them. Pull-to-refresh requests an account sync, and scrolling to the end of the list posts to
 * the server for more visits, which displayCaseSummary stores locally.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.DownloadRecordPDF;
import com.torvovel.esharapp.adapter.VisitTileCursorAdapter;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapter;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.receiver.ReceiverAction;
import com.torvovel.esharapp.service.DownLoadOriginalImageFromServerService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.torvovel.esharapp.utils.ScalingUtilities;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ShowVisitSummaryHelper;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the loader callbacks itself, so the loader started with id 2 in onCreate delivers its
 * cursor to onLoadFinished and onLoaderReset here.
 */
public class PatientRecordsActivity extends Activity implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Progress dialog shown while the original-image service runs; receiverDownLoadImage cancels
     * it when the service's broadcast arrives.
     */
    private ProgressDialog dialog;
    private ListView dataList;
    private SwipeRefreshLayout mPullToRefreshLayout;
    /**
     * swipeRefreshLayout and mPullToRefreshLayout are both found by the id
     * ptr_layout_for_patient_visit, so they refer to the same view; swipeRefreshForVisitsData is a
     * second refresh layout with the same refresh behaviour.
     */
    SwipeRefreshLayout swipeRefreshLayout, swipeRefreshForVisitsData;
    FloatingActionMenu materialDesignFAM;
    private RelativeLayout rl_rx_snapshot;
    private TextView tv_rx_snapshot_download;
    /**
     * Image record shown in the snapshot area. The click handlers and the download receiver read
     * it, and each visit click clears it before any snapshot is set.
     */
    private MultiMediaVO mSnapShotMultiMediaVO;
    /**
     * Images stored locally for the selected visit, replaced as a whole by
     * fetchPatientCaseSheetImages; the item click uses its size to decide whether thumbnails must
     * be fetched from the server.
     */
    private ArrayList<MultiMediaVO> imagesAgainstEMRVisit;
    private ProgressBar mProgressBar;
    private LinearLayout progressLayout;
    private TextView download_status;
    private RelativeLayout widgetvisitDetails;
    private TextView visitByTxt;

    private ImageView iv_rx_snapshot;
    private ImageView iv_rx_snapshot_zoom;

    private ListView gridforVisits;
    private LoaderManager loadermanager;
    /**
     * One PatientEntity per loaded cursor row, in cursor order, so a list position indexes both
     * the cursor and this list; each entry carries the remark and checked state read by the click
     * handler and the adapter.
     */
    private ArrayList<PatientEntity> patientList;

    private AccountManager mAccountManager;
    /**
     * Static, so an account found by one refresh stays set across instances; it is null until an
     * account of the sync type has been found.
     */
    private static Account TorvovelHospital;

    /**
     * Columns read from the visit table; PatientEntity(cursor) and the loop in onLoadFinished read
     * rows through these names.
     */
    private String[] projection = {
            "_id",
            "visit_json_format",
            "patient_id",
            "torvovel_id",
            "pt_case_id",
            "torvovel_visit_id",
            "torvovel_visited_on",
            "patient_sqlLite_id",
            "visit_type",
            "doctor_name",
            "clinic_name",
            "remark"
    };

    private String sortedBy = "date_created DESC";
    /**
     * Five placeholders, filled by onCreateLoader in this order: patient id, three substrings that
     * visit_type may contain, and doctor id. Each LIKE wraps its argument in % so the substring
     * matches anywhere in visit_type.
     */
    private String whereClause = "patient_id = ? AND (visit_type like '%' ||?||'%' OR visit_type like '%' ||?||'%' OR visit_type like '%' ||?||'%') AND doctor_id = ?";
    private DbHelper dbConnector = null;

    SessionManager session;
    HashMap<String, String> user;

    private int mDocId;
    private int mClinicId = 0;
    private String docName;
    /**
     * Local row id of the selected visit; it keys both the cached display JSON and the offline
     * visit detail, so it must be set before showVisitDetailForSpecificVisitId runs.
     */
    private Integer patientSqlLiteVisitID = 0;
    private Integer torvovel_visit_id;
    /**
     * Lowest server visit id stored locally, sent with each page request; it is reread from the
     * database before every request.
     */
    private Long minPatientVisitID = 0L;
    /**
     * Keeps the scroll listener from starting a second page request while one is running;
     * HttpAsyncTask sets it in onPreExecute and clears it in onPostExecute.
     */
    private boolean loadingMore = false;
    private VisitTileCursorAdapter dataAdapter = null;
    /**
     * Sections shown in the case-summary list for the selected visit; each selection replaces it
     * with a new list so entries from the previous visit never carry over.
     */
    private ArrayList<CaseSummaryAdapterStatic> imageArry = new ArrayList<>();

    /**
     * Position clicked in code after each load. Nothing in this class assigns it, so the first and
     * newest visit is selected; the loop variable of the same name in showVisitSummary is a
     * separate local.
     */
    int index = 0;

    ScalingUtilities scalingUtilities = new ScalingUtilities();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_records_activity);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr_layout_for_patient_visit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                @SuppressWarnings({"unchecked", "JavaReflectionMemberAccess"})
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must run before the adapter and listeners below, because it finds gridforVisits and the
        // refresh layouts they use; it hides swipeRefreshLayout, which therefore has to be found
        // first.
        initView();
        loadermanager = getLoaderManager();

        mAccountManager = AccountManager.get(PatientRecordsActivity.this);

        session = new SessionManager(PatientRecordsActivity.this);
        user = session.getUserDetails();
        dbConnector = DbHelper.getInstance(this);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.loader);
        download_status = (TextView) findViewById(R.id.download_status);
        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);

        widgetvisitDetails = (RelativeLayout) findViewById(R.id.widgetvisitDetails);
        visitByTxt = (TextView) findViewById(R.id.visitByTxt);

        // getExtras() must be non-null here. clinic_id is optional and leaves mClinicId at 0 when
        // absent; a missing doctor_id gives 0 through getInt.
        if (getIntent().getExtras().containsKey("clinic_id")) {
            mClinicId = getIntent().getExtras().getInt("clinic_id");
        }
        mDocId = getIntent().getExtras().getInt("doctor_id");
        docName = getIntent().getExtras().getString("doctor_name");
        // Session values PtID and PtTorvovelID must be numeric or parseInt throws. These statics are
        // set here before the loader, sync request and server requests read them.
        GlobalConfig.currentPatientID = Integer.parseInt(user.get("PtID"));
        GlobalConfig.torvovelID = Integer.parseInt(user.get("PtTorvovelID"));
        GlobalConfig.patientName = user.get("PtName");
        // Only a positive patient id looks up the lowest stored server visit id; otherwise
        // minPatientVisitID stays 0.
        if (GlobalConfig.currentPatientID > 0)
            minPatientVisitID = Helper.patientMinimumServerVisitID(dbConnector, minPatientVisitID);
        patientList = new ArrayList<PatientEntity>();
        imagesAgainstEMRVisit = new ArrayList<MultiMediaVO>();

        // The adapter starts with no cursor; onLoadFinished swaps in the loader's cursor when the
        // query completes.
        dataAdapter = new VisitTileCursorAdapter(PatientRecordsActivity.this, null, 0, patientList, false);
        gridforVisits.setAdapter(dataAdapter);
        // onCreateLoader ignores the id and the null bundle, so the id only names this query for
        // the LoaderManager.
        loadermanager.initLoader(2, null, PatientRecordsActivity.this);

        mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        // Each pull starts a manual sync; the spinner is turned off after five seconds whether or
        // not the sync has finished.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshLayout.setRefreshing(true);
                onRefreshStarted1();
                // Delay Visual finish of the Refresh Layout
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        swipeRefreshForVisitsData
                .setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light,
                        android.R.color.holo_red_light);
        // Same refresh behaviour as the visit list, attached to the second refresh layout.
        swipeRefreshForVisitsData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefreshForVisitsData.setRefreshing(true);
                onRefreshStarted1();
                // Delay Visual finish of the Refresh Layout
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshForVisitsData.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        // Opening the floating menu starts the PDF download right away and the menu closes itself
        // 500 ms later, so it behaves like a single button.
        materialDesignFAM.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    generateAndDownloadPdf();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (materialDesignFAM.isOpened()) {
                                materialDesignFAM.close(true);
                            }
                        }
                    }, 500);
                }
            }
        });

        materialDesignFAM.setClosedOnTouchOutside(true);

        gridforVisits.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the list is empty or its first row sits
                // exactly at the top, so pulling down inside a scrolled list scrolls instead of
                // refreshing.
                boolean enable = false;
                if (totalItemCount > 0) {
                    // check if we reached the top of the list
                    int visibleTreshold = 0;
                    if (firstVisibleItem == visibleTreshold && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
                        enable = true;
                    }
                }
                if (view.getCount() == 0) {
                    enable = true;
                }
                if (enable)
                    mPullToRefreshLayout.setEnabled(true);
                else
                    mPullToRefreshLayout.setEnabled(false);
                // When the last visible row is the last row, another page is requested. For
                // example, with 10 rows, firstVisibleItem 4 and 6 visible rows, lastItem is 10 and
                // the request starts unless loadingMore is set. An empty list, where both counts
                // are 0, never requests.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount
                        && (lastItem > 0 || totalItemCount > 0) && !loadingMore) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // Needs a network connection and a positive patient id; minPatientVisitID is
                    // reread so the request carries the oldest visit now stored.
                    if (Helper.isConnected(cm) && GlobalConfig.currentPatientID > 0) {

                        minPatientVisitID = Helper.patientMinimumServerVisitID(dbConnector, minPatientVisitID);
                        new HttpAsyncTask()
                                .execute("https://ht2.records-host.example/RestEasy/PatientWebService/GetPatientVisitsFromPatientRadar");
                    }
                }
            }
        });

        gridforVisits.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A CursorAdapter moves its cursor to the position when returning the item, so
                // PatientEntity(cursor) below reads the clicked row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                // Only the clicked entry stays checked; patientList uses the same positions as the
                // cursor.
                for (PatientEntity patientEntity : patientList) {
                    patientEntity.setCheckedState(false);
                }

                PatientEntity patientEntity = patientList.get(position);
                patientEntity.setCheckedState(true);
                mSnapShotMultiMediaVO = null;

                // All visible rows are cleared before the clicked row is highlighted; view is null
                // when onLoadFinished clicks a row that has not been laid out yet, so the
                // highlight is skipped then.
                for (int j = 0; j < parent.getChildCount(); j++)
                    parent.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
                if (view != null)
                    view.setBackgroundColor(getResources().getColor(R.color.primaryColor));

                // Selection state is reset and the summary list emptied before the new visit is
                // read, so nothing from the previous visit stays shown if the later steps find
                // nothing.
                torvovel_visit_id = 0;
                imageArry = new ArrayList<>();
                refreshCaseSummaryAdapter();
                PatientEntity pvs = new PatientEntity(cursor);
                torvovel_visit_id = pvs.getTorvovelVisitId();
                patientSqlLiteVisitID = Helper.patientSqlLiteVisitID(pvs, PatientRecordsActivity.this, patientSqlLiteVisitID);

                // Local images are loaded first, because the remark checks below depend on whether
                // any exist for this visit.
                fetchPatientCaseSheetImages(torvovel_visit_id);

                // Three cases by remark: an rx_snapshot visit with no local images fetches
                // thumbnails from the server, a remote consult or web check-in shows the
                // visit-type banner, and anything else hides it. An rx_snapshot visit that already
                // has images takes the last case, as does any visit with id 0.
                if ((torvovel_visit_id > 0) && (imagesAgainstEMRVisit.size() == 0)
                        && patientEntity.getRemark() != null && patientEntity.getRemark().equalsIgnoreCase("rx_snapshot")) {
                    new DownLoadPatientEMRImagesAgainstVisit().execute(torvovel_visit_id);
                } else if (torvovel_visit_id > 0 && patientEntity.getRemark() != null && (patientEntity.getRemark().equalsIgnoreCase("Patient Remote Consult") || patientEntity.getRemark().equalsIgnoreCase("Web Check-In"))) {
                    widgetvisitDetails.setVisibility(View.VISIBLE);
                    if (patientEntity.getRemark().equalsIgnoreCase("Patient Remote Consult")) {
                        visitByTxt.setText("Remote Consultation");
                    } else if (patientEntity.getRemark().equalsIgnoreCase("Web Check-In")) {
                        visitByTxt.setText("At Clinic");
                    }
                } else {
                    widgetvisitDetails.setVisibility(View.GONE);
                    visitByTxt.setText("");
                }


                showVisitDetailForSpecificVisitId(pvs);

                // Snapshot visits hide the summary list and menu. The snapshot area stays hidden
                // until setSnapShotImage shows it, either here for the first local image or when
                // the thumbnail task finishes.
                if (patientEntity.getRemark() != null && patientEntity.getRemark().equalsIgnoreCase("rx_snapshot")) {
                    dataList.setVisibility(View.GONE);
                    materialDesignFAM.setVisibility(View.GONE);
                    rl_rx_snapshot.setVisibility(View.GONE);
                    if (iv_rx_snapshot != null)
                        iv_rx_snapshot.setImageBitmap(null);

                    if (imagesAgainstEMRVisit.size() > 0)
                        setSnapShotImage(imagesAgainstEMRVisit.get(0));
                } else {
                    dataList.setVisibility(View.VISIBLE);
                    materialDesignFAM.setVisibility(View.VISIBLE);
                    rl_rx_snapshot.setVisibility(View.GONE);
                }
            }
        });

        // Both views share one listener class, which picks the action by view id.
        tv_rx_snapshot_download.setOnClickListener(new OnCustomClickListener());
        iv_rx_snapshot_zoom.setOnClickListener(new OnCustomClickListener());

        // A sync is requested once on open, besides the one on each pull.
        onRefreshStarted1();

        // The overlay is hidden by onLoadFinished when rows arrive, or after five seconds if the
        // progress bar is still shown.
        download_status.setText("Fetching your visits for " + docName);
        progressLayout.bringToFront();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mProgressBar.isShown()) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);

        // Runs last, once user and mDocId are set, since it reads both.
        changeReadStatus();
    }

    /**
     * Finds the views used across the activity; swipeRefreshLayout must already be found because
     * it is hidden here.
     */
    private void initView() {
        gridforVisits = (ListView) findViewById(R.id.gridforVisits);
        // A transparent cache colour hint keeps rows from being drawn over a solid background
        // while the list scrolls.
        gridforVisits.setCacheColorHint(0x00000000);

        swipeRefreshLayout.setVisibility(View.GONE);
        dataList = (ListView) findViewById(R.id.gridforcasesummary);
        mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.ptr_layout_for_patient_visit);
        swipeRefreshForVisitsData = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_for_patient_visit);
        rl_rx_snapshot = (RelativeLayout) findViewById(R.id.rv_rx_snapshot);
        tv_rx_snapshot_download = (TextView) findViewById(R.id.tv_rx_snapshot_download);
        iv_rx_snapshot = (ImageView) findViewById(R.id.iv_rx_snapshot);
        iv_rx_snapshot_zoom = (ImageView) findViewById(R.id.iv_rx_snapshot_zoom);
    }

    /**
     * Replaces imagesAgainstEMRVisit with a new list of the images the database holds for the
     * given server visit id, so callers see only that visit's images.
     */
    private void fetchPatientCaseSheetImages(int torvovel_visit_id) {
        imagesAgainstEMRVisit = new ArrayList<MultiMediaVO>();
        List<MultiMediaVO> arrayList = dbConnector.getPatientAllImagesAgainstVisit(torvovel_visit_id);
        for (MultiMediaVO multiMediaVO : arrayList) {
            imagesAgainstEMRVisit.add(multiMediaVO);
        }
    }

    /**
     * Shows a snapshot in one of two layouts. If the original file exists, it is decoded at screen
     * size and the zoom icon shown; otherwise the thumbnail is shown in a box a third of the
     * screen with a download link, decoded from disk when present or handed to ScalingUtilities
     * when only its bytes exist. With no thumbnail path or bytes, or on an exception, the area is
     * hidden. An empty thumbnail path returns before the record is stored in
     * mSnapShotMultiMediaVO.
     */
    private void setSnapShotImage(MultiMediaVO mSnapShotMultiMediaVO) {
        Display display = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        File imgFile = null;
        try {

            imgFile = Helper.getPath(mSnapShotMultiMediaVO.getOriginalPathFileName(), 0);

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        rl_rx_snapshot.setVisibility(View.VISIBLE);
        iv_rx_snapshot.setVisibility(View.VISIBLE);
        iv_rx_snapshot.setImageBitmap(null);
        if (!imgFile.exists()) {
            try {
                // For example, a 1080 x 1920 screen gives a thumbnail box 360 wide and 640 high.
                Integer rX_Icon_Height = height / 3;
                Integer rX_Icon_Width = width / 3;

                File imgFileThumb = null;
                if (TextUtils.isEmpty(mSnapShotMultiMediaVO.getThumbNailImagePath())) {
                    rl_rx_snapshot.setVisibility(View.GONE);
                    return;
                } else {
                    imgFileThumb = new File(mSnapShotMultiMediaVO.getThumbNailImagePath());
                    tv_rx_snapshot_download.setVisibility(View.VISIBLE);
                    iv_rx_snapshot_zoom.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rX_Icon_Width, rX_Icon_Height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_rx_snapshot.setLayoutParams(params);
                    iv_rx_snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_rx_snapshot.setPadding(ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING,
                            ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING);

                    if (!imgFileThumb.exists()) {
                        if (mSnapShotMultiMediaVO.getThumbNailImageInByteFormat() != null &&
                                mSnapShotMultiMediaVO.getThumbNailImageInByteFormat().length > 0) {

                            // The thumbnail file is missing but the record's bytes were just
                            // checked as non-empty, so ScalingUtilities is given the target path,
                            // the box size and the record.
                            scalingUtilities.loadBitmap(imgFileThumb.getAbsolutePath(), iv_rx_snapshot, rX_Icon_Height, rX_Icon_Width, mSnapShotMultiMediaVO, this);
                        } else
                            rl_rx_snapshot.setVisibility(View.GONE);
                    } else {
                        // Both decode calls pass the height before the width.
                        Bitmap bitmap = ScalingUtilities.decodeResource(imgFileThumb.getAbsolutePath(), rX_Icon_Height, rX_Icon_Width);
                        iv_rx_snapshot.setImageBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                rl_rx_snapshot.setVisibility(View.GONE);
                if (iv_rx_snapshot != null)
                    iv_rx_snapshot.setImageBitmap(null);
            }
        } else {
            try {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                iv_rx_snapshot.setLayoutParams(params);
                iv_rx_snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_rx_snapshot.setPadding(ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING,
                        ConstantDef.IMAGE_ADAPTER_PADDING, ConstantDef.IMAGE_ADAPTER_PADDING);

                Bitmap bitmap = ScalingUtilities.decodeResource(imgFile.getAbsolutePath(), height, width);
                iv_rx_snapshot.setImageBitmap(bitmap);
                tv_rx_snapshot_download.setVisibility(View.GONE);
                iv_rx_snapshot_zoom.setVisibility(View.VISIBLE);
                // The path of the file found on disk is stored when the record has none, so the
                // zoom click can open it.
                if (TextUtils.isEmpty(mSnapShotMultiMediaVO.getOriginalImagePath()))
                    mSnapShotMultiMediaVO.setOriginalImagePath(imgFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                rl_rx_snapshot.setVisibility(View.GONE);
                if (iv_rx_snapshot != null)
                    iv_rx_snapshot.setImageBitmap(null);
            }
        }
        this.mSnapShotMultiMediaVO = null;
        this.mSnapShotMultiMediaVO = mSnapShotMultiMediaVO;
    }

    /**
     * Starts the service that fetches the original image, passing file name, video id and local id
     * as extras, then shows a dialog that cannot be cancelled by the user; receiverDownLoadImage
     * cancels it when the service broadcasts. The dialog uses the parent activity as its context.
     */
    private void startDownLoadImageService(String sqlLiteID, String videoId,
                                           String originalImagePath) {
        Intent intent = new Intent(getBaseContext(), DownLoadOriginalImageFromServerService.class);

        Bundle extras = new Bundle();
        extras.putString("originalPathFileName", originalImagePath);
        extras.putString("originalVideoID", videoId);
        extras.putString("sqlLiteID", sqlLiteID);
        extras.putString("patientVisitModule", "patientVisitModule");

        intent.putExtras(extras);

        startService(intent);

        dialog = new ProgressDialog(this.getParent());
        dialog = new ProgressDialog(getParent(), 4);
        dialog.setMessage(this.getString(R.string.image_loading_msg));
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Handles the download service's broadcast. The dialog is cancelled in every case; a
     * file_type_flag of 1001 is answered with the no-internet toast, and any other value redraws
     * the current snapshot record.
     */
    private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (dialog != null)
                dialog.cancel();

            Bundle extras = intent.getExtras();
            String file_type_flag = extras.getString("file_type_flag");

            if (TextUtils.equals(file_type_flag, "1001")) {
                Toast.makeText(PatientRecordsActivity.this, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
            } else {
                if (mSnapShotMultiMediaVO != null) setSnapShotImage(mSnapShotMultiMediaVO);
            }
        }
    };

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so each resume and pause keep the two calls
        // paired and the receiver only runs while the activity is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
        registerReceiver(receiverDownLoadImage, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiverDownLoadImage);
        super.onPause();
    }

    /**
     * Builds the visit query for the current patient and doctor. The arguments fill whereClause in
     * order, so a visit is listed when its visit_type contains nolegacy, draft or Discharge
     * Summary, newest date_created first. GlobalConfig.currentPatientID must be set before this
     * runs, which onCreate does before initLoader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        String[] selectionArgs = new String[]{GlobalConfig.currentPatientID
                .toString(), "nolegacy", "draft",
                "Discharge Summary", String.valueOf(mDocId)};

        return new CursorLoader(this, PatientEntityContentProvider.PT_VISIT_CONTENT_URI, projection, whereClause,
                selectionArgs, sortedBy);
    }

    /**
     * Swaps the new cursor into the visit adapter and, when rows exist, rebuilds patientList,
     * checks the newest visit and clicks it. The first row sets torvovel_visit_id and
     * patientSqlLiteVisitID before its summary is shown, and the click at position index then runs
     * the full selection path.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        dataAdapter.swapCursor(cursor);

        if (cursor != null && cursor.getCount() > 0) {
            progressLayout.setVisibility(View.GONE);
            patientList = new ArrayList<PatientEntity>();
            cursor.moveToFirst();
            PatientEntity patientFormatDownlodedfromServer = new PatientEntity(cursor);
            torvovel_visit_id = patientFormatDownlodedfromServer.getTorvovelVisitId();
            patientSqlLiteVisitID = Helper.patientSqlLiteVisitID(patientFormatDownlodedfromServer, this, patientSqlLiteVisitID);

            if (cursor.moveToFirst()) {
                do {
                    String patientID = cursor.getString(cursor.getColumnIndex("_id"));
                    // The row _id feeds both constructor ids, so it has to fit in an int.
                    PatientEntity patientEntity = new PatientEntity(Long.parseLong(patientID), Integer.parseInt(patientID), false);
                    patientEntity.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    System.out.println("setRemark:-----" + cursor.getString(cursor.getColumnIndex("remark")));
                    patientList.add(patientEntity);

                } while (cursor.moveToNext());
            }

            if (patientList.size() > 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                patientList.get(0).setCheckedState(true);
            }
            // The adapter gets the rebuilt list so its checked states match the new cursor.
            dataAdapter.resetSelectedViewList(patientList);


            imageArry = new ArrayList<CaseSummaryAdapterStatic>();
            refreshCaseSummaryAdapter();

            showVisitDetailForSpecificVisitId(patientFormatDownlodedfromServer);
            // performItemClick runs the onItemClick listener set in onCreate, with the same
            // position and id a touch would give.
            gridforVisits.performItemClick(gridforVisits.getChildAt(index), index, gridforVisits.getAdapter().getItemId(index));
        }
    }

    /**
     * Takes the cursor out of the adapter when the loader is reset, so the adapter no longer reads
     * it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        dataAdapter.swapCursor(null);
    }

    /**
     * Binds a new adapter over imageArry to the summary list; a null list leaves the current
     * adapter in place, and exceptions are only logged.
     */
    private void refreshCaseSummaryAdapter() {

        try {
            if (imageArry != null) {
                CaseSummaryAdapter alertAdapter = new CaseSummaryAdapter(this, R.layout.list_item, imageArry);
                dataList.setAdapter(alertAdapter);
                alertAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the visit up by patientSqlLiteVisitID rather than through ptEntity, so that field must
     * already point at the wanted visit. A non-empty cached JSON string is turned back into
     * imageArry and shown.
     */
    private void showVisitDetailForSpecificVisitId(PatientEntity ptEntity) {

        // Get existing record json to display
        String displayRecordJson = dbConnector.fetchDisplayRecordsJson(patientSqlLiteVisitID);
        boolean updateFromCache = false;

        if (displayRecordJson.length() > 0) {
            updateFromCache = true;

            Gson gson = new Gson();
            imageArry = gson.fromJson(displayRecordJson, new TypeToken<List<CaseSummaryAdapterStatic>>() {
            }.getType());
        }

        // With no cache, the first offline visit-detail row is parsed; with no such row the
        // summary list stays as the caller left it.
        if (!updateFromCache) {

            ArrayList<PatientEntity> dataToRecreate = new ArrayList<PatientEntity>();

            dataToRecreate = dbConnector.fetchOfflineVisitDetail(patientSqlLiteVisitID);

            if (dataToRecreate != null && dataToRecreate.size() > 0) {

                PatientEntity patientEntity = dataToRecreate.get(0);

                showOfflineVisitDetailForSpecificVisitId(patientEntity);
            }
        } else {
            setAdapterData(imageArry);
        }
    }

    /**
     * Copies the visit's Rx pad, doctor impression and vital XML and its visit date into
     * GlobalConfig statics, then builds the visit-detail XML with ShowVisitSummaryHelper and
     * renders it. Tabular mode is decided from the Rx pad XML, and any exception is logged and
     * leaves the list unchanged.
     */
    private void showOfflineVisitDetailForSpecificVisitId(PatientEntity pvs) {

        GlobalConfig.Offline_Rx_Pad_Xml = pvs.getRxPadXml();
        GlobalConfig.Offline_Doc_Imp_Xml = pvs.getDocImpXml();
        GlobalConfig.Offline_Vital_Xml = pvs.getVITAL_PAD_XML();
        GlobalConfig.VISITED_ON_TO_FETCH_VISIT_SUMMARY = pvs.getDateOfVisit();

        try {
            SaxXMLParser xmlParser = new SaxXMLParser();
            boolean strXML = xmlParser
                    .isTabularDataForma(pvs.getRxPadXml());

            String detailOfPatient = ShowVisitSummaryHelper
                    .codeForGenerationOfVisitDetail(pvs, strXML);
            showVisitSummary(detailOfPatient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each SectionLists element of the visit XML into case-summary entries appended to
     * imageArry, adds a disclaimer entry, stores the whole list as JSON under
     * patientSqlLiteVisitID and binds it. Later selections of the same visit read that JSON
     * instead of parsing again.
     */
    private void showVisitSummary(String visitDetails) {
        SaxXMLParser xmlParser = new SaxXMLParser();
        String xml = visitDetails.toString();
        xmlParser.getDomElement(xml);

        Document doc = xmlParser.getDomElement(xml);

        // A null document returns before anything is added, cached or bound.
        if (doc == null) return;

        NodeList sectionList = null;

        if (doc.getElementsByTagName("SectionLists") != null)
            sectionList = doc.getElementsByTagName("SectionLists");

        for (int i = 0; i < sectionList.getLength(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();

            Element e = null;
            e = (Element) sectionList.item(i);

            String strLbl;
            strLbl = xmlParser.getValue1(e, "Lbl");


            // A section whose label equals that of the last entry added is skipped, so two
            // Diagnosis sections in a row give one entry; the first section is never skipped.
            boolean skipSection = false;
            if (i > 0 && imageArry.size() > 0
                    && imageArry.get(imageArry.size() - 1).getName()
                    .equals(strLbl)) {
                skipSection = true;
            }
            String isCategoryListString = xmlParser.getValue1(e,
                    "IsCategoryList");
            boolean isCategoryList = false;


            // A blank or missing IsCategoryList gives false, and Boolean.parseBoolean turns any
            // text but true, in any case, into false.
            if (StringUtils.isNotBlank(isCategoryListString)) {
                isCategoryList = Boolean.parseBoolean(isCategoryListString);
            }

            if (!skipSection) {
                String description = "";
                // Only these labels produce a text description. Any other label leaves the
                // description empty and so adds no text entry, though it can still add a grouped
                // entry below.
                if (strLbl.equals("Complaint") || strLbl.equals("Diagnosis")
                        || strLbl.equals("Investigation")
                        || strLbl.equals("Physiotherapy")
                        || strLbl.equals("Instruction") || strLbl.equals("Diet")
                        || strLbl.equals("Orthotics") || strLbl.equals("Plan")
                        || strLbl.equals("Procedure") || strLbl.equals("Surgery")
                        || strLbl.equals("Medicines") || strLbl.equals("Vitals")
                        || strLbl.equals("Chemotherapy")
                        || strLbl.equals("Radiation")
                        || strLbl.equals("Referred To")
                        || strLbl.equals("Clinical History")
                        || strLbl.equals("Clinical Exam")
                        || strLbl.equals("Follow Up")
                        || strLbl.equals("Progress Notes")
                        || strLbl.equals("Staging") || strLbl.equals("Case Of")
                        || strLbl.equals("Team") || strLbl.equals("MRN")
                        || strLbl.equals("Immunization")
                        || strLbl.equals("Result") || strLbl.equals("IPD")
                        || strLbl.equals("Room")
                        || strLbl.equals("Date of Admission")
                        || strLbl.equals("Date of Discharge")
                        || strLbl.equals("MLC")
                        || strLbl.equals("Treatment Notes")
                        || strLbl.equals("Admission Notes")
                        || strLbl.equals("Reception Notes")
                        || strLbl.equals("Post Procedure Notes")
                        || strLbl.equals("Post Surgery Notes")
                        || strLbl.equals("Test Result")
                        || strLbl.equals("Management")
                        || strLbl.equals("Self Monitoring")) {

                    String exist = xmlParser.getSectionListIfAny(e,
                            "SectionList");
                    // Text is taken from the nested SectionList only when one exists and the
                    // section is not a category list.
                    if (exist.equals("exist") && !isCategoryList) {

                        description = xmlParser.getSectionsList(e,
                                "SectionList");

                    }

                }
                // Blank text and the literal null are dropped. The prefixes are removed wherever
                // they occur, and Additional Notes: goes before Notes:, which would otherwise
                // leave Additional behind; for example Notes: fever becomes fever after the trim.
                if (!isCategoryList && StringUtils.isNotBlank(description) && !description.equalsIgnoreCase("null")) {
                    description = description.replace("Additional Notes:",
                            "");
                    description = description.replace("Examination :", "");
                    description = description.replace("Notes:", "");

                    CaseSummaryAdapterStatic csa = new CaseSummaryAdapterStatic(
                            strLbl, description.trim());
                    imageArry.add(csa);
                }

                // The first SectionList holding a Section adds one grouped entry, built from the
                // whole section, with the label as both name and description. Tabular mode is
                // taken from the first grouped detail.
                if (isCategoryList) {
                    String exist = xmlParser.getSectionListIfAny(e,
                            "SectionList");

                    if (exist.equals("exist")) {

                        NodeList sectionListNodes = e
                                .getElementsByTagName("SectionList");


                        for (int index = 0; index < sectionListNodes
                                .getLength(); index++) {
                            String sectionExist = xmlParser
                                    .getSectionListIfAny(
                                            (Element) sectionListNodes
                                                    .item(index),
                                            "Section");
                            if (sectionExist.equals("exist")) {
                                // The grouped details are read from the outer element e; the loop
                                // over the children only finds whether one of them holds a
                                // Section, and the break ends it after the first non-empty result.
                                ArrayList<CaseSummaryAdapterStatic> groupedDetailsList = xmlParser
                                        .getSectionListForVital(e,
                                                "SectionList");
                                if (groupedDetailsList.size() > 0) {
                                    CaseSummaryAdapterStatic csa = new CaseSummaryAdapterStatic();
                                    // Value1 is read from e and gives true only when its text is
                                    // true.
                                    csa.setDescription1Exist(Boolean.parseBoolean(xmlParser.getValue1(e,
                                            "Value1")));
                                    csa.setName(strLbl);
                                    csa.set_description(strLbl);
                                    csa.setTabularForm(groupedDetailsList.get(0).isTabularForm());
                                    csa.setGroupedDetails(groupedDetailsList);
                                    imageArry.add(csa);
                                    break;
                                }
                            }
                        }

                    }
                }

            }
        }


        // The disclaimer is appended after all sections, so every list built here ends with it,
        // and it is part of the cached JSON.
        CaseSummaryAdapterStatic csa = new CaseSummaryAdapterStatic(
                "Disclaimer", getResources().getString(R.string.pw_disclaimer));

        imageArry.add(csa);

        // Caching the finished list lets showVisitDetailForSpecificVisitId skip the XML parse next
        // time this visit is selected.
        Gson gson = new Gson();
        String listString = gson.toJson(imageArry);
        dbConnector.updateDisplayRecordJson(patientSqlLiteVisitID, listString);

        setAdapterData(imageArry);
    }

    /**
     * Binds a new CaseSummaryAdapter over the given list, finding the list view again by id;
     * without that view the adapter is built but not attached.
     */
    public void setAdapterData(ArrayList<CaseSummaryAdapterStatic> imageArry) {

        CaseSummaryAdapter alertAdapter = new CaseSummaryAdapter(this, R.layout.list_item, imageArry);

        ListView datalist = (ListView) findViewById(R.id.gridforcasesummary);

        if (datalist != null)
            datalist.setAdapter(alertAdapter);

        alertAdapter.notifyDataSetChanged();
    }

    /**
     * Requests an expedited manual sync for the first account of the sync type, with the patient
     * id, a SyncRequested type and the PtVisitManual module in the extras. With no such account
     * TorvovelHospital keeps its earlier value, which is null if none was ever found.
     */
    public void onRefreshStarted1() {
        Account[] currentSetOfAccounts = mAccountManager
                .getAccountsByType("com.torvovel.esharapp.services.sync");
        if (currentSetOfAccounts.length > 0)
            TorvovelHospital = currentSetOfAccounts[0];

        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        settingsBundle.putInt("patientID", GlobalConfig.currentPatientID);
        settingsBundle.putString("syncType", "SyncRequested");
        settingsBundle.putString("module", "PtVisitManual");
        ContentResolver.requestSync(TorvovelHospital,
                "com.torvovel.esharapp.data.provider", settingsBundle);
    }

    /**
     * Posts the patient id, case-sheet id and minPatientVisitID as JSON to the given URL off the
     * main thread and hands the reply to displayCaseSummary with flag 1. loadingMore stays true
     * for the whole request, so the scroll listener starts no other.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            loadingMore = true;
        }

        protected String doInBackground(String... urls) {
            JsonObject locJsonObjectLocationDetails = new JsonObject();
            locJsonObjectLocationDetails.addProperty("ptid",
                    GlobalConfig.currentPatientID);
            locJsonObjectLocationDetails.addProperty("casesheetid",
                    GlobalConfig.ptCaseID);
            locJsonObjectLocationDetails.addProperty("minPatientVisitID",
                    minPatientVisitID);

            return Helper.createHTTPConnection(urls[0], locJsonObjectLocationDetails.toString());
        }

        // onPostExecute displays the results of the AsyncTask.
        protected void onPostExecute(String result) {
            loadingMore = false;
            if (error) {
                @SuppressWarnings("static-access")
                Toast toast = Toast.makeText(PatientRecordsActivity.this, content, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();
            } else {
                try {
                    displayCaseSummary(result, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        private boolean error = false;
        private String content = null;
    }

    /**
     * Reads the patientList array of a server reply. Each visit gets the current patient and
     * torvovel ids, is added to patientList when flag is 1, and is stored as a local visit with a
     * PtVisitSummary built from its clinic, doctor and case ids. A reply that is not JSON or lacks
     * patientList is logged and adds nothing, and visits stored before a failing entry stay
     * stored.
     */
    private void displayCaseSummary(String result, int flag)
            throws JSONException {
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray list = jsonObject.getJSONArray("patientList");

            if (list.length() > 0) {
                for (int k = 0; k < list.length(); k++) {
                    PatientEntity patientEntity = gson.fromJson(list.getJSONObject(k).toString(), PatientEntity.class);
                    patientEntity.setPatientID(GlobalConfig.currentPatientID);
                    patientEntity.setTorvovelID(GlobalConfig.torvovelID);

                    if (flag == 1) {
                        patientList.add(patientEntity);
                    }

                    // Both time fields hold the current time in milliseconds since the epoch, as
                    // strings.
                    PtVisitSummary ptVisitSummary = new PtVisitSummary(String.valueOf(new Date().getTime()),
                            String.valueOf(new Date().getTime()),
                            GlobalConfig.currentPatientID,
                            patientEntity.getClinicID(),
                            patientEntity.getDoctorID(),
                            patientEntity.getPtCaseID(),
                            GlobalConfig.torvovelID,
                            0,
                            "",
                            "");

                    ptVisitSummary.setPatientName(GlobalConfig.patientName);

                    // A visit is inserted only if no stored row has the same torvovel visit id and
                    // doctor id, so re-fetched pages add no duplicates.
                    boolean ifPtVisitExist = dbConnector
                            .ifPtVisitExist(patientEntity.getTorvovelVisitId(), patientEntity.getDoctorID()); // check if there is any record already exists

                    if (!ifPtVisitExist) {
                        Helper.insertIntoPtVisit(getContentResolver(), ptVisitSummary, patientEntity, 0L, 0);
                    }
                }
                // Also cleared here, after a non-empty page has been stored.
                loadingMore = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Keeps the record, then shows the original if its file is already on disk; otherwise it
     * starts the download service when online or shows the no-internet toast. After a download the
     * broadcast receiver calls setSnapShotImage with the kept record.
     */
    private void openOrigionalImageForRxSnapshot(MultiMediaVO mSnapShotMultiMediaVO) {

        this.mSnapShotMultiMediaVO = mSnapShotMultiMediaVO;

        //Check whether file is present on sdcard or not

        try {
            File imgFile = Helper.getPath(mSnapShotMultiMediaVO.getOriginalPathFileName(), 0);

            if (!imgFile.exists()) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                if (Helper.isConnected(cm)) {
                    startDownLoadImageService(mSnapShotMultiMediaVO.getSqlLiteID().toString(),
                            mSnapShotMultiMediaVO.getOrignalVideoId(),
                            mSnapShotMultiMediaVO.getOriginalPathFileName());
                } else
                    Toast.makeText(this, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
            } else {
                setSnapShotImage(mSnapShotMultiMediaVO);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the image at imagePath full screen in ShowFullImageActivity.
     */
    private void setPic(String imagePath) {

        Intent intent = new Intent(PatientRecordsActivity.this, ShowFullImageActivity.class);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
    }

    /**
     * Drops the snapshot bitmap from the view before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {

        if (iv_rx_snapshot != null)
            iv_rx_snapshot.setImageBitmap(null);

        super.onDestroy();

    }

    /**
     * Fetches thumbnails for one server visit id. doInBackground posts the patient id and visit id
     * and returns the reply text, or an empty string on any failure; onPostExecute writes each
     * thumbnail file that is missing, stores the record, reloads the visit's images and shows the
     * snapshot only if that visit is still selected.
     */
    class DownLoadPatientEMRImagesAgainstVisit extends
            AsyncTask<Integer, Void, String> {

        /**
         * Visit id the task was started for, compared on completion with torvovel_visit_id so a
         * slow reply for an earlier selection does not replace the current snapshot.
         */
        Integer patientTorvovelVisitIDTemp = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Integer... params) {
            String webMessage = "";
            Integer patient_thumb_sql_lite_id = 0;
            patientTorvovelVisitIDTemp = params[0];
            try {

                SessionManager session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserDetails();
                int mPatientID = Integer.parseInt(user.get("PtID"));
                final String url = "https://ht2.records-host.example/RestEasy/multimediaServices/patientVisitThumbnails";

                JsonObject visitJsonObject = new JsonObject();
                visitJsonObject.addProperty("ptid", mPatientID);
                visitJsonObject.addProperty("visitID", params[0]);
                // Both local id fields are sent as 0.
                visitJsonObject.addProperty("upload_feature_flag", true);
                visitJsonObject.addProperty("patient_sql_lite_id", patient_thumb_sql_lite_id);
                visitJsonObject.addProperty("patient_sql_lite_visit_id", patient_thumb_sql_lite_id);

                webMessage = HttpConnectionClass.serverResponseInByteArray(visitJsonObject.toString(),
                        url,
                        null,
                        null,
                        null).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return webMessage;
        }

        @Override
        protected void onPostExecute(String result) {

            // The empty string returned after a failure is skipped here.
            if (result != null && !result.trim().equalsIgnoreCase("")) {

                try {
                    DbHelper dbConnector = DbHelper.getInstance(PatientRecordsActivity.this);

                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray list = jsonObject.getJSONArray("patientList");

                    for (int i = 0; i < list.length(); i++) {
                        MultiMediaVO multiMediaVO = gson.fromJson(list.getJSONObject(i).toString(), MultiMediaVO.class);

                        if (multiMediaVO.getThumbNailImageInByteFormat() != null) {
                            File dir = Helper.getPath(multiMediaVO.getThumbNailPathFileName(), 0);

                            // An existing thumbnail file is reused as it is; the bytes are written
                            // only when the file is missing, and the stream is closed even if the
                            // write fails.
                            if (!dir.exists()) {
                                File createDir = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 0);
                                FileOutputStream fos = new FileOutputStream(createDir);
                                try {
                                    fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                } finally {
                                    fos.close();
                                }
                                multiMediaVO.setThumbNailImagePath(createDir.getAbsolutePath());
                            } else {
                                multiMediaVO.setThumbNailImagePath(dir.getAbsolutePath());
                            }
                        }

                        dbConnector.persisitEMRImageAgainstPatientVisit(multiMediaVO);

                        // Reloading after each record keeps imagesAgainstEMRVisit in step with the
                        // database, so a later click on this visit finds images and skips the
                        // server fetch.
                        fetchPatientCaseSheetImages(multiMediaVO.getTorvovelVisitID());

                        // equals compares the Integer values; == on two boxed ids compares
                        // references and can fail for values outside the small Integer cache.
                        if (patientTorvovelVisitIDTemp.equals(torvovel_visit_id))
                            setSnapShotImage(multiMediaVO);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the zoom icon and the download text. Each click removes the listener from the view
     * and installs a new one 500 ms later, so a quick double tap runs the action once.
     */
    public class OnCustomClickListener implements View.OnClickListener {

        public void onClick(View v) {

            if (v instanceof ImageView) {
                ImageView imgView = (ImageView) v;
                imgView.setOnClickListener(null);
                switch (imgView.getId()) {
                    case R.id.iv_rx_snapshot_zoom:
                        // Opens the original path that setSnapShotImage stored for the record.
                        setPic(mSnapShotMultiMediaVO.getOriginalImagePath());
                        break;
                }
                setDelayedOnViewClick(imgView);
            } else if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setOnClickListener(null);
                switch (textView.getId()) {
                    case R.id.tv_rx_snapshot_download:
                        openOrigionalImageForRxSnapshot(mSnapShotMultiMediaVO);
                        break;
                }
                setDelayedOnViewClick(textView);
            }
        }

        /**
         * The Handler is created during onClick on the UI thread, so the listener is put back on
         * that thread.
         */
        public void setDelayedOnViewClick(final View v) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    v.setOnClickListener(new OnCustomClickListener());
                }
            }, 500);
        }
    }

    /**
     * When online, starts a DownloadRecordPDF for the selected visit, clinic and doctor and opens
     * the result through Helper.viewPdf; offline it shows a toast. The instance is not stored, and
     * its overrides receive the outcome.
     */
    private void generateAndDownloadPdf() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (Helper.isConnected(cm)) {
            // For example, torvovelID 1234 and visit 56 give RX_1234_56.pdf. The callback looks for
            // exactly this name under RX_PDF_LOCATION on external storage.
            final String pdfName = "RX_" + GlobalConfig.torvovelID + "_" + torvovel_visit_id + ".pdf";
            new DownloadRecordPDF(PatientRecordsActivity.this, null, pdfName, torvovel_visit_id, mClinicId, mDocId) {
                @Override
                public void onPdfDownload(String fileName) {
                    // DownloadRecordPDF calls this form only, with the full path of the file it wrote.
                    Helper.viewPdf(PatientRecordsActivity.this, fileName);
                }

                @Override
                public void onPdfDownload(BroadcastReceiver receiver) {
                    // This form looks in RX_PDF_LOCATION on external storage, creating the folder
                    // if needed, and opens the PDF only if that file exists; otherwise it shows an
                    // error toast.
                    File outputFile = new File(Environment.getExternalStorageDirectory(), ConstantDef.RX_PDF_LOCATION);
                    if (!outputFile.exists()) {
                        outputFile.mkdirs();
                    }
                    File pdfFile = new File(outputFile, pdfName);

                    if (pdfFile.exists()) {
                        Helper.viewPdf(PatientRecordsActivity.this, pdfFile.getAbsolutePath());
                    } else {
                        Toast.makeText(PatientRecordsActivity.this.getApplicationContext(), "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } else {
            Toast.makeText(PatientRecordsActivity.this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the patient's Prescription chat messages with this doctor as read and, when at least
     * one row changed, sends a broadcast so the prescription count is refreshed.
     */
    private void changeReadStatus() {

        int numberOfChatUpdated = 0;
        numberOfChatUpdated = ChatMessages.setReadFlag(
                Integer.parseInt(user.get("PtID")), mDocId, "Prescription", dbConnector);

        if (numberOfChatUpdated > 0) {
            new ReceiverAction(PatientRecordsActivity.this).sendBroadCastReceiverToRefreshThePrescriptionCount();
        }
    }
}
