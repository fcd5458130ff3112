package com.torvovel.esharapp.commonuiforall;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.Appointment;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Screen that lists a patient's records in one RecyclerView backed by patientEntities. Several
 * broadcast receivers append or replace single rows as new data lands in the local database. A row
 * with registered_by equal to 1 at the end of the list acts as the loader item, and it is removed
 * before anything is appended after it.
 */
public class OneViewRecordActivity extends AppCompatActivity implements
        EvdaBexPdfHelper.PdfListener {

    private ArrayList<PatientEntity> patientEntities;

    private OneViewAdapter oneViewAdapter;

    private int patientId;

    private RecyclerView rv_data_containor;

    private DbHelper dbHelper;

    PtMobAppointmentVO ptMobAppointmentVO;
    private boolean isLoading;

    ProgressBar progressBar1;

    RelativeLayout rlNoRecords;

    /**
     * Adapter position that is refreshed when the tracked download completes.
     */
    int labPdfParentPos = 0;

    private boolean isRxDisplayed = true;
    private boolean isApptDisplayed = true;
    private boolean isLabDisplayed = true;
    private boolean isAncDisplayed = true;
    private boolean isOtherDisplayed = true;

    /**
     * Last-visible position, saved when a visit sync arrives while the list is near its bottom. -1
     * means nothing has been saved.
     */
    private int parentPosition = -1;

    /**
     * The runnable sets this to 1 just before it calls syncCall().
     */
    private int touchFlag = 0;

    private final int REQUEST_PERMISSIONS = 1001;

    private boolean isGallery = true;

    /**
     * Compared as a string. Only "1" turns on the empty-state handling in the visit and image
     * receivers.
     */
    private String defaultDocId = "0";

    private boolean isEcgSelected = false;

    private boolean isCovid = false;

    /**
     * File whose download is tracked by downloadReference. It is read when the matching completion
     * broadcast arrives, so it must be set before that download is enqueued.
     */
    private MultiMediaVO selectedPDFitem;

    /**
     * Id of the DownloadManager request this screen waits for. Completions with any other id are
     * ignored.
     */
    private long downloadReference;

    long sqlLiteVisitID = 0L;

    Handler handler = new Handler();

    // Removes the trailing loader item (registered_by == 1) and triggers a sync
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Acts only when the last row is the loader. notifyItemRemoved gets the size after
            // removal, which equals the removed index. With 5 rows, the loader at 4 is removed,
            // the size becomes 4, and position 4 is reported. isLoading is cleared in every case
            // so paging can run again.
            if(oneViewAdapter != null) {
                if (patientEntities != null && patientEntities.size() > 0 &&
                        patientEntities.get(patientEntities.size()-1).getRegistered_by() == 1) {
                    patientEntities.remove(patientEntities.size() - 1);
                    int scrollPosition = patientEntities.size();
                    oneViewAdapter.notifyItemRemoved(scrollPosition);
                    touchFlag = 1;
                    syncCall();
                }
            }
            isLoading = false;
        }
    };


    private BroadcastReceiver radarReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            showHideEnrollButton();
        }
    };

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // -1 is the fallback when the broadcast carries no id, and it matches only if
            // downloadReference is also -1.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadReference == referenceId) {
                oneViewAdapter.notifyItemChanged(labPdfParentPos);
                // The file is looked up by its file name in the public Downloads folder, so the
                // download must have been saved there under that same name.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + selectedPDFitem.getFileName());
                // The extension is the text after the last dot. With no dot, lastIndexOf gives -1
                // and the whole name is compared. Items with no investigation id, an id of 1000 or
                // 0, or a .pdf name take the PDF branch. Other items are shown as an image only
                // when the id is 86 or the name ends in jpg or jpeg. Any other type only gets its
                // row refreshed.
                if (selectedPDFitem.getInvestigationID() != null &&
                        selectedPDFitem.getInvestigationID() != 1000 &&
                        selectedPDFitem.getInvestigationID() != 0 &&
                        !selectedPDFitem.getFileName().substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
                    if (selectedPDFitem.getInvestigationID() == 86 ||
                            selectedPDFitem.getFileName().substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1).equalsIgnoreCase("jpg") ||
                            selectedPDFitem.getFileName().substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1).equalsIgnoreCase("jpeg")) {
                        Toast.makeText(OneViewRecordActivity.this, OneViewRecordActivity.this.getResources().getString(R.string.image_downloaded), Toast.LENGTH_SHORT).show();
                        setPic1(file.getAbsolutePath());
                        if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
                            progressBar1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(OneViewRecordActivity.this, "PDF Downloaded", Toast.LENGTH_SHORT).show();
                    Helper.viewPdf(OneViewRecordActivity.this, file.getAbsolutePath());
                }
            }
        }
    };

    private BroadcastReceiver receiverDownLoadImage = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();

            final String originalImagePath = extras.getString("originalImagePath");
            Log.e("BroadcastReceiver", "BroadcastReceiver PatientCaseSeet Image");

            // Only a message that names a row refreshes it. Without parentPosition the broadcast
            // changes nothing visible.
            if (extras.containsKey("parentPosition")) {
                if(oneViewAdapter != null) {
                    int parentPos = extras.getInt("parentPosition");
                    oneViewAdapter.notifyItemChanged(parentPos);
                }
            }

        }
    };

    private BroadcastReceiver receiverVisitSync = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("visit_update_status")) {
                    int updateStatus = extras.getInt("visit_update_status", -1);
                    // A positive status means visits changed. If the user is at, or within one row
                    // of, the end, that position is kept in parentPosition before the full reload.
                    if (updateStatus > 0) {
                        if(rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                            LinearLayoutManager l = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                            int lastVisibleItemPosition = l.findLastCompletelyVisibleItemPosition();

                            // Example: with 10 rows and a last fully visible index of 8, the gap
                            // is 9 - 8 = 1, so this counts as near the bottom.
                            if (lastVisibleItemPosition == patientEntities.size() - 1 ||
                                    (patientEntities.size() - 1) - lastVisibleItemPosition <= 1) {
                                parentPosition = lastVisibleItemPosition;
                            }
                        }
                        fetchAllRecords();

                    }
                }
            }

            // Runs on every broadcast, even after the reload above, to pick up the newest visit.
            ArrayList<PatientEntity> arrayList = PtVisit.parseCursor(PtVisit.getLastVisitData(patientId, ptMobAppointmentVO.getApptDocId(),
                    dbHelper.getReadableDatabase(), isRxDisplayed, isAncDisplayed), patientId, OneViewRecordActivity.this);

            // && binds tighter than ||. This reads as (defaultDocId is "1" and there is no result)
            // or (the result is empty). The empty state is shown, then hidden again if the list
            // already has rows.
            if (defaultDocId != null && !defaultDocId.isEmpty() && defaultDocId.equalsIgnoreCase("1") && arrayList == null ||
                    arrayList != null && arrayList.size() == 0) {
                rlNoRecords.setVisibility(View.VISIBLE);
                if (patientEntities.size() > 0) {
                    rlNoRecords.setVisibility(View.GONE);
                }
            } else {
                // A null result reaches this branch when defaultDocId is not "1", and it is
                // dropped.
                if (arrayList != null && (arrayList == null || arrayList.size() != 0)) {
                    PatientEntity patientEntity = arrayList.get(0);
                    int torvovelVisitIdFetched = patientEntity.getTorvovelVisitId();
                    List<Integer> torvovelVisitIds = patientEntities.stream().map(PatientEntity::getTorvovelVisitId).collect(Collectors.toList());
                    // The newest visit is appended only when no row has its torvovelVisitId and that
                    // id is positive.
                    int ind = torvovelVisitIds.indexOf(torvovelVisitIdFetched);

                    if (ind == -1 && torvovelVisitIdFetched > 0) {
                        if (oneViewAdapter != null) {
                            // An ANC visit arriving while its section is hidden turns the flag on
                            // and reloads everything instead of appending.
                            if (!TextUtils.isEmpty(patientEntity.getRemark()) && "ANC".equalsIgnoreCase(patientEntity.getRemark()) && !isAncDisplayed) {
                                isAncDisplayed = true;
                                fetchAllRecords();
                            } else if (!TextUtils.isEmpty(patientEntity.getRemark()) && "ANC".equalsIgnoreCase(patientEntity.getRemark()) && !isRxDisplayed) {
                                isRxDisplayed = true;
                                fetchAllRecords();
                            } else {
                                // The loader row is removed first so the new visit becomes the
                                // last row.
                                if (patientEntities != null && patientEntities.size() > 0 &&
                                        patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                                    patientEntities.remove(patientEntities.size() - 1);
                                    oneViewAdapter.notifyItemRemoved(patientEntities.size());
                                }
                                if (arrayList != null && arrayList.size() > 0) {

                                    boolean isScrollBottom = false;

                                    // Measured before the insert, so it reflects where the user
                                    // was. The list follows the new row only in that case.
                                    if (rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                                        LinearLayoutManager l = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                                        int lastVisibleItemPosition = l.findLastCompletelyVisibleItemPosition();
                                        if (lastVisibleItemPosition == patientEntities.size() - 1 ||
                                                (patientEntities.size() - 1) - lastVisibleItemPosition <= 1) {
                                            isScrollBottom = true;
                                        }
                                    }

                                    patientEntities.add(patientEntity);
                                    if (oneViewAdapter != null) {
                                        if (patientEntities.size() > 0) {
                                            oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                                        }
                                    } else {
                                        setRecyclerViewAdapter(patientEntities);
                                    }
                                    // isLoading is cleared at once and again 6000 ms later on this
                                    // thread's looper.
                                    if (isScrollBottom) {
                                        rv_data_containor.smoothScrollToPosition(patientEntities.size());
                                        isLoading = false;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isLoading = false;
                                            }
                                        }, 6000);
                                    }
                                }
                            }
                        }
                    }
                    // Runs whenever a latest visit was found, whether or not a row was added.
                    showHideEnrollButton();
                }
            }
        }

    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("Within PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION");
            try {
                // With an appointment doctor id of 1, the whole list is reloaded rather than
                // patched.
                if (ptMobAppointmentVO.getApptDocId() == 1) {
                    fetchAllRecords();
                    return;
                }
                List<PatientEntity> uploadedImages = MultiMediaVO.getUploadedImagesNew1(patientId,
                        ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase(), OneViewRecordActivity.this);
                if (uploadedImages != null && uploadedImages.size() > 0) {
                    PatientEntity uploadedEntity = uploadedImages.get(0);
                    if (uploadedEntity.getTorvovelVisitId() > 0) {
                        // Ids are compared as strings on both sides, so matching is by value.
                        List<String> visitIds = patientEntities.stream()
                                .map(pt -> String.valueOf(pt.getTorvovelVisitId())).collect(Collectors.toList());
                        int ind = visitIds.indexOf(String.valueOf(uploadedEntity.getTorvovelVisitId()));

                        ArrayList<PatientEntity> arrayList = PtVisit.parseCursor(PtVisit.getLastVisitData(patientId, ptMobAppointmentVO.getApptDocId(),
                                dbHelper.getReadableDatabase(), isRxDisplayed, isAncDisplayed), patientId, OneViewRecordActivity.this);
                        // Without a last visit there is nothing to add or swap in.
                        if (arrayList == null || arrayList != null && arrayList.size() == 0) {
                            return;
                        }
                        PatientEntity lastVisitEntity = arrayList.get(0);

                        // The visit is not on screen yet. The last visit, not the uploaded-image
                        // entity, is appended.
                        if (ind == -1) {
                            if (patientEntities != null && patientEntities.size() > 0 &&
                                    patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                                patientEntities.remove(patientEntities.size() - 1);
                                oneViewAdapter.notifyItemRemoved(patientEntities.size());
                            }

                            boolean isScrollBottom = false;

                            if (rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                                LinearLayoutManager l = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                                int lastVisibleItemPosition = l.findLastCompletelyVisibleItemPosition();
                                if (lastVisibleItemPosition == patientEntities.size() - 1 ||
                                        (patientEntities.size() - 1) - lastVisibleItemPosition <= 1) {
                                    isScrollBottom = true;
                                }
                            }

                            patientEntities.add(lastVisitEntity);
                            if (oneViewAdapter != null) {
                                if (patientEntities.size() > 0) {
                                    oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                                }
                            } else {
                                setRecyclerViewAdapter(patientEntities);
                            }
                            if (isScrollBottom) {
                                rv_data_containor.smoothScrollToPosition(patientEntities.size());
                                isLoading = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isLoading = false;
                                    }
                                }, 6000);
                            }
                        } else {
                            // An existing row is replaced only when some, but not all, of its
                            // media have thumbnails. A row where every item has one, or none do,
                            // is left as it is.
                            List<MultiMediaVO> multiMediaVOs = patientEntities.get(ind).getMultiMediaVOArrayList();
                            if (multiMediaVOs != null && multiMediaVOs.size() > 0) {
                                // Media items that already have a thumbnail
                                List<MultiMediaVO> withThumbnail = multiMediaVOs.stream()
                                        .filter(vo -> vo.getThumbnailDataId().length() > 0
                                                || !TextUtils.isEmpty(vo.getThumbnailDataId())).collect(Collectors.toList());
                                if (withThumbnail != null && withThumbnail.size() > 0
                                        && multiMediaVOs.size() != withThumbnail.size()) {
                                    patientEntities.set(ind, lastVisitEntity);
                                    oneViewAdapter.notifyItemChanged(ind);
                                }
                            }
                        }
                    } else if (uploadedEntity.getSqlLiteID() > 0L && uploadedEntity.getRemark().equalsIgnoreCase("Imaging")) {
                        // Uploads without a visit id are matched by local SQLite id, and only for
                        // the remark "Imaging".
                        List<String> sqlLiteIds = patientEntities.stream()
                                .map(pt -> String.valueOf(pt.getSqlLiteID())).collect(Collectors.toList());
                        int ind = sqlLiteIds.indexOf(String.valueOf(uploadedEntity.getSqlLiteID()));

                        if (ind == -1) {
                            if (patientEntities != null && patientEntities.size() > 0 &&
                                    patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                                patientEntities.remove(patientEntities.size() - 1);
                                oneViewAdapter.notifyItemRemoved(patientEntities.size());
                            }

                            boolean isScrollBottom = false;

                            if (rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                                LinearLayoutManager l = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                                int lastVisibleItemPosition = l.findLastCompletelyVisibleItemPosition();
                                if (lastVisibleItemPosition == patientEntities.size() - 1 ||
                                        (patientEntities.size() - 1) - lastVisibleItemPosition <= 1) {
                                    isScrollBottom = true;
                                }
                            }

                            // Here the uploaded entity itself is appended.
                            patientEntities.add(uploadedEntity);
                            if (oneViewAdapter != null) {
                                if (patientEntities.size() > 0) {
                                    oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                                }
                            } else {
                                setRecyclerViewAdapter(patientEntities);
                            }
                            if (isScrollBottom) {
                                rv_data_containor.smoothScrollToPosition(patientEntities.size());
                                isLoading = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isLoading = false;
                                    }
                                }, 6000);
                            }
                        } else {
                            List<MultiMediaVO> multiMediaVOs = patientEntities.get(ind).getMultiMediaVOArrayList();
                            if (multiMediaVOs != null && multiMediaVOs.size() > 0) {
                                // Media items that already have a thumbnail
                                List<MultiMediaVO> withThumbnail = multiMediaVOs.stream()
                                        .filter(vo -> vo.getThumbnailDataId().length() > 0
                                                || !TextUtils.isEmpty(vo.getThumbnailDataId())).collect(Collectors.toList());
                                if (withThumbnail != null && withThumbnail.size() > 0
                                        && multiMediaVOs.size() != withThumbnail.size()) {
                                    patientEntities.set(ind, uploadedEntity);
                                    oneViewAdapter.notifyItemChanged(ind);
                                }
                            } else {
                                // A matched row with no media list is always replaced.
                                patientEntities.set(ind, uploadedEntity);
                                oneViewAdapter.notifyItemChanged(ind);
                            }
                        }
                    }
                } else if (defaultDocId != null && !defaultDocId.isEmpty() && defaultDocId.equalsIgnoreCase("1")
                        && uploadedImages.size() == 0) {
                    // Reached only when no uploaded images exist and defaultDocId is "1".
                    rlNoRecords.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure in this handler is logged and the list is left unchanged.
                Log.e("", "Exception,...................... :: " + e);
            }
        }
    };

    private BroadcastReceiver apptReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<PatientEntity> patientEntitiesAppDetails = Appointment.fetchLastAppointmentDetialsForRecordsScreen(patientId,
                    ptMobAppointmentVO.getApptDocId(), dbHelper.getReadableDatabase());
            // Nothing happens unless the appointment section is shown.
            if (patientEntitiesAppDetails != null && patientEntitiesAppDetails.size() > 0 && isApptDisplayed) {
                PatientEntity appDetials = patientEntitiesAppDetails.get(0);
                List<String> nicknames = patientEntities.stream().map(PatientEntity::getNickName).collect(Collectors.toList());
                // Appointment rows are matched by nickname. A new appointment with the same
                // nickname as an existing row is not appended.
                int ind = nicknames.indexOf(appDetials.getNickName());

                if (ind == -1) {

                    if (oneViewAdapter != null) {
                        if(!isApptDisplayed) {
                            isApptDisplayed = true;
                            fetchAllRecords();
                        } else {
                            if (patientEntities != null && patientEntities.size() > 0 &&
                                    patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                                patientEntities.remove(patientEntities.size() - 1);
                                oneViewAdapter.notifyItemRemoved(patientEntities.size());
                            }

                            boolean isScrollBottom = false;

                            // Unlike the visit handlers, this follows the new row only when the
                            // very last row was fully visible.
                            if (rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                                LinearLayoutManager l = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                                int lastVisibleItemPosition = l.findLastCompletelyVisibleItemPosition();
                                if (lastVisibleItemPosition == patientEntities.size() - 1) {
                                    isScrollBottom = true;
                                }
                            }

                            patientEntities.add(appDetials);

                            if (oneViewAdapter != null) {
                                if (patientEntities.size() > 0) {
                                    oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                                }
                            } else {
                                setRecyclerViewAdapter(patientEntities);
                            }
                            if (isScrollBottom) {
                                rv_data_containor.smoothScrollToPosition(patientEntities.size());
                                isLoading = false;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isLoading = false;
                                    }
                                }, 6000);
                            }
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver labReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Integer progress = bundle.getInt("progress");
            if (bundle != null) {

                int patientId1 = 0;
                if (bundle.containsKey("patientId")) {
                    patientId1 = bundle.getInt("patientId");
                }

                int doctorID = 0;
                if (bundle.containsKey("doctorID")) {
                    doctorID = bundle.getInt("doctorID");
                }

                // Only broadcasts for this screen's patient and appointment doctor are handled.
                // Missing ids default to 0 and are rejected.
                if (patientId1 > 0 && doctorID > 0 && isLabDisplayed &&
                        patientId1 == patientId && doctorID == ptMobAppointmentVO.getApptDocId()) {
                    PatientEntity labResultEntity = LabResultEntity.fetchLabLastDetialsForRecordsScreen(patientId1, doctorID,
                            dbHelper.getReadableDatabase());
                    List<Long> sqlLiteIds = patientEntities.stream().map(PatientEntity::getSqlLiteID).collect(Collectors.toList());
                    // Lab rows are matched by SQLite id.
                    int ind = sqlLiteIds.indexOf(labResultEntity.getSqlLiteID());
                    if (ind == -1) {

                        if (oneViewAdapter != null) {
                            if (!isLabDisplayed) {
                                isLabDisplayed = true;
                                fetchAllRecords();
                            } else {
                                // When the loader row is last, the whole list is reloaded instead
                                // of appending after it.
                                if (patientEntities != null && patientEntities.size() > 0
                                        && patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {

                                    fetchAllRecords();
                                } else {


                                    boolean isScrollBottom = false;

                                    if (rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                                        int lastVisiblePos = mLayoutManager.findLastCompletelyVisibleItemPosition();
                                        if (lastVisiblePos == patientEntities.size() - 1) {
                                            isScrollBottom = true;
                                        }
                                    }

                                    patientEntities.add(labResultEntity);


                                    if (oneViewAdapter != null) {
                                        if (patientEntities.size() > 0) {
                                            oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                                        }
                                    } else {
                                        setRecyclerViewAdapter(patientEntities);
                                    }
                                    // The delayed reset here is 3000 ms, shorter than the 6000 ms
                                    // used by the other handlers.
                                    if (isScrollBottom) {
                                        rv_data_containor.smoothScrollToPosition(patientEntities.size());
                                        isLoading = false;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isLoading = false;
                                            }
                                        }, 3000);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    };

    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                int patientId1 = 0;
                if (bundle.containsKey("patientId")) {
                    patientId1 = bundle.getInt("patientId");
                }

                int doctorID = 0;
                if (bundle.containsKey("doctorID")) {
                    doctorID = bundle.getInt("doctorID");
                }

                // Same patient and doctor filter as the lab handler. Alerts are added only while
                // the other section is shown.
                if (patientId1 > 0 && doctorID > 0 && isOtherDisplayed &&
                        patientId1 == patientId && doctorID == ptMobAppointmentVO.getApptDocId()) {
                    PatientEntity alertResultEntity = ChatMessages.getLastAlert(patientId1, doctorID,
                            dbHelper.getReadableDatabase());

                    List<String> nicks = patientEntities.stream().map(pt -> pt.getNickName()).collect(Collectors.toList());

                    // Alerts are matched by nickname, so one with a nickname already in the list
                    // is not appended.
                    int ind = nicks.indexOf(alertResultEntity.getNickName());
                    if (ind == -1) {
                        if (oneViewAdapter != null) {
                            if (!isOtherDisplayed) {
                                isOtherDisplayed = true;
                                fetchAllRecords();
                            } else {
                                // With the loader row last, a full reload takes the place of the
                                // append.
                                if (patientEntities != null && patientEntities.size() > 0 &&
                                        patientEntities.get(patientEntities.size() - 1).getRegistered_by() == 1) {
                                    fetchAllRecords();
                                } else {

                                    boolean isScrollBottom = false;

                                    if (rv_data_containor != null && patientEntities != null && patientEntities.size() > 0) {
                                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) rv_data_containor.getLayoutManager();
                                        int lastVisiblePos = mLayoutManager.findLastCompletelyVisibleItemPosition();
                                        if (lastVisiblePos == patientEntities.size() - 1 ||
                                                (patientEntities.size() - 1) - lastVisiblePos <= 1) {
                                            isScrollBottom = true;
                                        }
                                    }

                                    patientEntities.add(alertResultEntity);


                                    if (oneViewAdapter != null) {
                                        if (patientEntities.size() > 0) {
                                            oneViewAdapter.notifyItemInserted(patientEntities.size() - 1);
                                        }
                                    } else {
                                        setRecyclerViewAdapter(patientEntities);
                                    }
                                    if (isScrollBottom) {
                                        rv_data_containor.smoothScrollToPosition(patientEntities.size());
                                        isLoading = false;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isLoading = false;
                                            }
                                        }, 6000);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    };

}
