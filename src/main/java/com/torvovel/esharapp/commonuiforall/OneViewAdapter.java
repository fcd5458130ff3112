/*
 * Binds a list of PatientEntity records into timeline cards in a RecyclerView. getItemViewType
 * picks a full card or a loading row from each record's registered_by value. For a full card,
 * onBindViewHolder first hides every optional part of the recycled view, then picks one look from
 * the record's remark string and status, filling nested RecyclerViews with sub-adapters and media
 * thumbnails through setImageOnView and setEcgView. Zooming, PDF handling, the card menu,
 * immunization, HealthRADAR and scrolling are abstract, so the hosting subclass acts on the
 * positions and records passed out. The adapter keeps a reference to the caller's list and a
 * thumbnail size taken from the screen width.
 */
package com.torvovel.esharapp.commonuiforall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.BlankPDFViewActivity;
import com.torvovel.esharapp.activity.LabReportGraphTabLayout;
import com.torvovel.esharapp.adapter.InvestigationAdapter;
import com.torvovel.esharapp.adapter.LabDataViewAdapter;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ScalingUtilities;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must supply the six abstract callbacks; the adapter only detects taps and passes the
 * card position, child position or record to them.
 */
public abstract class OneViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for registration and creation timestamps; the registration text is lowercased
     * afterwards, so "03:30 PM" is shown as "03:30 pm".
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
    /**
     * Date-only format kept for HealthRADAR rows, whose creation time is shown without a clock
     * time.
     */
    SimpleDateFormat simpleDateFormatRADAR = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_TYPE_ITEM inflates the loading row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Appointment formats for "Due" rows: a day name plus day-month-year, and a 12-hour clock time
     * with an AM/PM marker.
     */
    SimpleDateFormat appointmentDateFormat = new SimpleDateFormat("EEEE dd-MMM-yyyy");
    SimpleDateFormat appointmentTimeFormat = new SimpleDateFormat("hh:mm a");
    private Context context;
    /**
     * The caller's list, held by reference and not copied; positions passed to the abstract
     * callbacks index into it.
     */
    private List<PatientEntity> patientEntities;
    /**
     * Square thumbnail edge in pixels, derived once in the constructor from the screen width.
     */
    private int itemWidth, itemHeight;
    ScalingUtilities scalingUtilities;
    private String doctorName;
    String defaultDocId = "";


    /**
     * The list and doctor name are stored for binding; the screen size is read here once so every
     * thumbnail uses the same edge length.
     */
    public OneViewAdapter(Context ctx, List<PatientEntity> patientEntities, String docName, String defaultDocId) {
        this.context = ctx;
        this.patientEntities = patientEntities;
        Point size = new Point();
        // Display.getSize fills the Point with the usable screen size in pixels; only its x
        // (width) is read below.
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(size);
        // Both sizes subtract the _22sdp dimension from the screen width, so they are equal; for
        // example, a 1080 px wide screen with a 60 px dimension gives 1020 for each.
        itemHeight = size.x - (int) ctx.getResources().getDimension(R.dimen._22sdp);
        itemWidth = size.x - (int) ctx.getResources().getDimension(R.dimen._22sdp);
        scalingUtilities = new ScalingUtilities();
        this.doctorName = docName;
        this.defaultDocId = defaultDocId;
    }

    /**
     * Inflates the full card layout for VIEW_TYPE_ITEM and the loading layout for every other
     * type, wrapping each in the holder that caches its child views.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_view_adapter, parent, false);
            RecyclerView.ViewHolder viewHolderMain = new MyViewHolder(listItem);
            return viewHolderMain;
        } else {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            RecyclerView.ViewHolder viewHolderLoading = new LoadingViewHolder(listItem);
            return viewHolderLoading;
        }
    }

    /**
     * Called when a media thumbnail or ECG card is tapped, with the thumbnail path, the media
     * record, whether the local file was missing at bind time, and the card position.
     */
    public abstract void navigateZoomImage(String imageURL, MultiMediaVO multiMediaVO, boolean isDownload, int index);

    /**
     * Called when a lab PDF with a non-zero video id is tapped; parentIndex is the card position,
     * position is the PDF's index within that card, and the progress bar belongs to the tapped
     * child view.
     */
    public abstract void downloadOrViewPdf(int parentIndex, int position, MultiMediaVO multiMediaVO, ProgressBar progressBar);

    /**
     * Loading rows are left exactly as inflated; only MyViewHolder rows are filled, using the
     * record at the same position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            PatientEntity pe = patientEntities.get(position);
            String date = "";
            // Rows whose remark equals "profile" in any case show the registration tile and hide
            // the message card; every other row takes the message-card path.
            if ((pe != null && pe.getDoctorID() != 1 && !TextUtils.isEmpty(pe.getRemark()) && pe.getRemark().equalsIgnoreCase("profile")) || (!TextUtils.isEmpty(pe.getRemark()) && pe.getRemark().equalsIgnoreCase("profile"))) {
                myViewHolder.ll_msg_view.setVisibility(View.GONE);
                myViewHolder.ll_register_tile.setVisibility(View.VISIBLE);
                myViewHolder.tv_name.setText(pe.getFirstName());
                // A date of birth containing "-" is passed to Helper.getFormattedDate as
                // yyyy-MM-dd, any other non-empty value as dd/MM/yyyy; both are asked for
                // dd.MMM.yyyy output, and an empty value leaves the text blank.
                if (pe.getDateofBirth() != null && pe.getDateofBirth().contains("-")) {
                    date = Helper.getFormattedDate(pe.getDateofBirth(), "yyyy-MM-dd", "dd.MMM.yyyy");
                } else if (!TextUtils.isEmpty(pe.getDateofBirth())) {
                    date = Helper.getFormattedDate(pe.getDateofBirth(), "dd/MM/yyyy", "dd.MMM.yyyy");
                }
                myViewHolder.tv_dob.setText(date);
                String gender = pe.getGender();
                // Single-letter codes "F" and "M" (any case) become words; any other non-empty
                // value is shown unchanged, and an empty value leaves the previous text in place.
                if (!TextUtils.isEmpty(gender)) {
                    if (gender.equalsIgnoreCase("F")) {
                        myViewHolder.tv_gender.setText("Female");
                    } else if (gender.equalsIgnoreCase("M")) {
                        myViewHolder.tv_gender.setText("Male");
                    } else {
                        myViewHolder.tv_gender.setText(gender);
                    }
                }
                // registeredOn is read as epoch milliseconds, and the formatted text is lowercased
                // so the AM/PM marker shows in lower case.
                long dateInlong = pe.getRegisteredOn();
                Date oldDate = new Date(dateInlong);
                date = simpleDateFormat.format(oldDate);
                myViewHolder.tv_registered_date.setText(date.toLowerCase());
            } else {
                // Holders are recycled across rows of different kinds, so every optional part is
                // hidden and the container's click listener is cleared here before the
                // remark-specific branch below turns on only what it needs.
                myViewHolder.ll_msg_view.setVisibility(View.VISIBLE);
                myViewHolder.ll_register_tile.setVisibility(View.GONE);
                myViewHolder.tv_title.setVisibility(View.GONE);
                myViewHolder.tv_sub_title.setVisibility(View.GONE);
                myViewHolder.reason_text.setVisibility(View.GONE);
                myViewHolder.tv_download.setVisibility(View.GONE);
                myViewHolder.rv_data_containor.setVisibility(View.GONE);
                myViewHolder.rv_lab_pdf_containor.setVisibility(View.GONE);
                myViewHolder.due_table_layout.setVisibility(View.GONE);
                myViewHolder.fees_row.setVisibility(View.GONE);
                myViewHolder.rv_image_containor.setVisibility(View.GONE);
                myViewHolder.unsync.setVisibility(View.GONE);
                myViewHolder.imageDownloadrogressBar.setVisibility(View.GONE);
                myViewHolder.tv_footer.setVisibility(View.GONE);
                myViewHolder.iv_drop_down.setVisibility(View.GONE);
                myViewHolder.tv_alert.setVisibility(View.GONE);
                myViewHolder.remote_cam.setVisibility(View.GONE);
                myViewHolder.radarUpdatedIv.setVisibility(View.GONE);
                myViewHolder.tv_doctor_signature.setVisibility(View.GONE);
                myViewHolder.iv_signature.setVisibility(View.GONE);
                myViewHolder.ll_ecg_view.setVisibility(View.GONE);
                // Cleared because the HealthRADAR branch sets a listener on this same container;
                // without this, a recycled card would still open HealthRADAR.
                myViewHolder.lv_parent_container.setOnClickListener(null);
                myViewHolder.lv_parent_container.setClickable(false);
                // Any attached media list is shown as a four-column grid in the PDF container; the
                // LAB branch may later replace this adapter with a horizontal list of the same
                // items.
                if (pe.getMultiMediaVOArrayList() != null && pe.getMultiMediaVOArrayList().size() > 0) {
                    myViewHolder.rv_lab_pdf_containor.setVisibility(View.VISIBLE);
                    myViewHolder.rv_lab_pdf_containor.setLayoutManager(new GridLayoutManager(context, 4));
                    ChatGridAdapter adapter = new ChatGridAdapter(context, pe.getMultiMediaVOArrayList());
                    myViewHolder.rv_lab_pdf_containor.setAdapter(adapter);
                }
                // created_on is epoch milliseconds; HealthRADAR rows drop the clock time and all
                // others show the full date and time.
                long datelong = pe.getCreated_on();
                Date olDate = new Date(datelong);
                if ("HealthRADAR".equalsIgnoreCase(pe.getRemark())) {
                    date = simpleDateFormatRADAR.format(olDate);
                } else {
                    date = simpleDateFormat.format(olDate);
                }
                myViewHolder.tv_date.setText(date);
                // Case summary lines are shown only while status is not 4; status 4 instead gets
                // the "This record is deleted" footer with no list.
                if (pe.getCaseSummaryAdapterStatics() != null && pe.getCaseSummaryAdapterStatics().size() > 0) {
                    if (pe.getStatus() != 4) {
                        myViewHolder.rv_data_containor.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        String strTmpDocName = "";
                        // Records whose remark is empty or does not contain "patient"
                        // (case-insensitive) are footed as doctor updates and pass the doctor name
                        // to the sub-adapter; patient-made records pass an empty name.
                        if (TextUtils.isEmpty(pe.getRemark()) || (!TextUtils.isEmpty(pe.getRemark()) && !pe.getRemark().toLowerCase().contains("patient"))) {
                            myViewHolder.tv_footer.setText("Updated by Doctor");
                            strTmpDocName = doctorName;
                        }
                        if (!TextUtils.isEmpty(pe.getRemark())) {
                            // Remarks containing the REGISTRY constant are titled with " Report"
                            // appended to the remark.
                            if (pe.getRemark().contains(ConstantDef.REGISTRY)) {
                                String remark = pe.getRemark() + " Report";
                                myViewHolder.tv_title.setText(remark);
                                myViewHolder.tv_title.setVisibility(View.VISIBLE);
                                myViewHolder.tv_title.setTextColor(context.getColor(R.color.new_filter_icon_color));
                            }
                        }
                        PatientRecordsSubItemAdapter patientRecordsSubItemAdapter = new PatientRecordsSubItemAdapter(context, pe.getCaseSummaryAdapterStatics(), pe.getRemark(), strTmpDocName);
                        myViewHolder.rv_data_containor.setAdapter(patientRecordsSubItemAdapter);
                        // setHasFixedSize tells the nested list that its own size does not depend
                        // on adapter contents, letting it skip relayout when items change.
                        myViewHolder.rv_data_containor.setHasFixedSize(true);
                        myViewHolder.rv_data_containor.setLayoutManager(linearLayoutManager);
                        myViewHolder.tv_footer.setVisibility(View.VISIBLE);
                        myViewHolder.iv_drop_down.setVisibility(View.VISIBLE);
                        // mutate gives this drawable its own state, so the color filter tints only
                        // this card's menu icon and not other users of the same resource.
                        Drawable drawable = context.getResources().getDrawable(R.drawable.card_menu).mutate();
                        drawable.setColorFilter(context.getResources().getColor(R.color.new_filter_icon_color), PorterDuff.Mode.SRC_ATOP);
                        myViewHolder.iv_drop_down.setImageDrawable(drawable);
                    } else {
                        myViewHolder.tv_footer.setText("This record is deleted");
                        myViewHolder.tv_footer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Hidden again explicitly here; the else branch of the status check above does
                    // not show it either.
                    myViewHolder.rv_data_containor.setVisibility(View.GONE);
                }
                // Patient-originated records match the four named remarks or any remark containing
                // "patient" ignoring case; "Web Check-In" and "COVID Vaccination" match only by
                // name, since neither contains that word.
                if (!TextUtils.isEmpty(pe.getRemark()) && ("Patient Remote Consult".equalsIgnoreCase(pe.getRemark())
                        || "Web Check-In".equalsIgnoreCase(pe.getRemark())
                        || "HealthRADAR Patient".equalsIgnoreCase(pe.getRemark())
                        || "COVID Vaccination".equalsIgnoreCase(pe.getRemark())
                        || pe.getRemark().toLowerCase().contains("patient"))) {
                    // These cards use the RADAR background with a white title and white menu icon.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.radar_menu_bg));
                    myViewHolder.tv_title.setTextColor(context.getColor(R.color.white));
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.darkest_gray));
                    myViewHolder.iv_drop_down.setVisibility(View.VISIBLE);
                    // New params replace the title's previous ones, so any layout rules it had
                    // from the XML are dropped; the margins are raw pixels (4 left, 6 right).
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(4, 0, 6, 0);
                    myViewHolder.tv_title.setLayoutParams(param);
                    // Only the check-in and remote-consult remarks set a title here; other patient
                    // records keep the title hidden from the reset above.
                    if ("Web Check-In".equalsIgnoreCase(pe.getRemark())) {
                        myViewHolder.tv_title.setText("Patient Triaged (" + context.getResources().getString(R.string.inhospitalconsult) + ")");
                        myViewHolder.tv_title.setVisibility(View.VISIBLE);
                    } else if ("Patient Remote Consult".equalsIgnoreCase(pe.getRemark())) {
                        myViewHolder.tv_title.setText("Patient Triaged (Remote Consultation)");
                        myViewHolder.tv_title.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.card_menu).mutate();
                    drawable1.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    myViewHolder.iv_drop_down.setImageDrawable(drawable1);
                    // Hides the "Updated by Doctor" footer that the case-summary block may have
                    // shown for the same record.
                    myViewHolder.tv_footer.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(pe.getRemark()) && "ANC".equalsIgnoreCase(pe.getRemark())) {
                    // ANC records get their own background and show the menu icon; their case
                    // summaries, if any, were already bound above.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.anc_menu_bg));
                    myViewHolder.iv_drop_down.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(pe.getRemark()) && "Due".equalsIgnoreCase(pe.getRemark())) {
                    // "Due" rows need a non-null AppointmentVO with non-null notes; the notes pick
                    // the title, and any notes other than "Web Check-In" are treated as remote and
                    // show the camera icon.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.dashboard_block_bg));
                    if (pe.getAppointmentVO().getNotes().equalsIgnoreCase("Web Check-In")) {
                        myViewHolder.tv_title.setText(R.string.inhospitalconsult);
                    } else {
                        myViewHolder.tv_title.setText("Remote Consultation");
                        myViewHolder.remote_cam.setVisibility(View.VISIBLE);
                    }
                    myViewHolder.tv_title.setTextColor(context.getColor(R.color.new_filter_icon_color));
                    myViewHolder.tv_title.setVisibility(View.VISIBLE);
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.txt_disable_color));
                    myViewHolder.due_table_layout.setVisibility(View.VISIBLE);
                    // The fee row is shown only for remote-consult appointments.
                    if (pe.getAppointmentVO().getNotes().equalsIgnoreCase("Patient Remote Consult")) {
                        float amount = 0;
                        // An empty amount shows as 0; a non-empty amount must be numeric, since
                        // Float.parseFloat throws NumberFormatException otherwise.
                        if (!TextUtils.isEmpty(pe.getAppointmentVO().getAmount())) {
                            amount = Float.parseFloat(pe.getAppointmentVO().getAmount());
                        }
                        // The amount is rounded to a whole number before display, so "499.6" shows
                        // as "₹ 500 (Paid)".
                        myViewHolder.fees_text.setText("\u20B9 " + String.valueOf(Math.round(amount)));
                        myViewHolder.fees_text.append(" (Paid)");
                        myViewHolder.fees_row.setVisibility(View.VISIBLE);
                    }
                    // The appointment date is epoch milliseconds, and the day text and time text
                    // are both formatted from that one value.
                    Date date1 = new Date(pe.getAppointmentVO().getDate());
                    String strDate = appointmentDateFormat.format(date1);
                    String strTime = appointmentTimeFormat.format(date1);
                    myViewHolder.date_text.setText(strDate);
                    // A time of exactly midnight is treated as no set time and shown as "Anytime".
                    if (strTime.trim().equalsIgnoreCase("12:00 AM") || strTime.trim().equalsIgnoreCase("00:00")) {
                        strTime = "Anytime";
                    }
                    myViewHolder.time_text.setText(strTime);
                    myViewHolder.reason_text.setText(pe.getAppointmentVO().getComplaintName());
                    myViewHolder.reason_text.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(pe.getRemark()) && "Imaging".equalsIgnoreCase(pe.getRemark())) {
                    // Imaging rows show either an ECG card, a deleted-media footer or a thumbnail,
                    // depending on the media tag and the status.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.dashboard_block_bg));
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.dark_grey));
                    myViewHolder.rv_image_containor.setVisibility(View.VISIBLE);

                    // Media tagged "ECG" (any case) swap the image container for the ECG view and
                    // are bound by setEcgView.
                    if (pe != null && pe.getMultiMediaVO() != null && pe.getMultiMediaVO().getTagName() != null && pe.getMultiMediaVO().getTagName().equalsIgnoreCase("ECG")) {
                        myViewHolder.rv_image_containor.setVisibility(View.GONE);
                        myViewHolder.ll_ecg_view.setVisibility(View.VISIBLE);
                        setEcgView(myViewHolder.iv_ecg_unsync, myViewHolder.tv_ecg_download, pe.getMultiMediaVO(), position, myViewHolder.ll_ecg_view);
                    } else {
                        System.out.println("22222 patientEntity.getStatus() image status========" + pe.getStatus());
                        // Status 9 marks deleted media; the footer text is chosen from the
                        // investigation ID: null or 86 reads as image, 85 as video and 1000 as
                        // pdf.
                        if (pe.getStatus() == 9) {
                            myViewHolder.rv_image_containor.setVisibility(View.GONE);
                            MultiMediaVO vo = pe.getMultiMediaVO();
                            if (vo.getInvestigationID() != null && vo.getInvestigationID() != 86) {
                                if (vo.getInvestigationID() == 85) {
                                    myViewHolder.tv_footer.setText("This video is deleted");
                                } else if (vo.getInvestigationID() == 1000) {
                                    myViewHolder.tv_footer.setText("This pdf is deleted");
                                }
                            } else {
                                myViewHolder.tv_footer.setText("This image is deleted");
                            }
                            myViewHolder.tv_footer.setVisibility(View.VISIBLE);
                            myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.dashboard_block_bg));
                            myViewHolder.tv_date.setTextColor(context.getColor(R.color.dark_grey));
                            myViewHolder.tv_footer.setTextColor(context.getColor(R.color.dark_grey));

                        } else {
                            // Live media get a grey menu icon, and the thumbnail is bound by
                            // setImageOnView.
                            myViewHolder.iv_drop_down.setVisibility(View.VISIBLE);
                            Drawable drawable2 = context.getResources().getDrawable(R.drawable.card_menu).mutate();
                            drawable2.setColorFilter(context.getResources().getColor(R.color.dark_grey), PorterDuff.Mode.SRC_ATOP);
                            myViewHolder.iv_drop_down.setImageDrawable(drawable2);
                            setImageOnView(myViewHolder.iv_thumbnail, myViewHolder.imageDownloadrogressBar, myViewHolder.tv_download, pe.getMultiMediaVO(), position);
                        }
                    }
                } else if ("LAB".equals(pe.getRemark())) {
                    // Matches only the exact upper-case "LAB", unlike the case-insensitive checks
                    // used for the other remarks; the card is titled with the clinic name.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.dashboard_block_bg));
                    myViewHolder.tv_title.setText(pe.getClinicName());
                    myViewHolder.tv_title.setVisibility(View.VISIBLE);
                    myViewHolder.rv_data_containor.setVisibility(View.VISIBLE);
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.dark_grey));
                    // Per-test rows come from InvestigationAdapter; tapping a row's chart area
                    // opens LabReportGraphTabLayout, passing the test name under the "testName"
                    // extra.
                    InvestigationAdapter adapter = new InvestigationAdapter(context, pe.getIndependent_investigation()) {
                        @Override
                        public void openChartListner(View view, IndependentInvestigationVO investigationVO) {
                            int id = view.getId();
                            switch (id) {
                                case R.id.iv_info:
                                    float x = view.getX();
                                    float y = view.getY();
                                    break;
                                case R.id.rl_chart:
                                    Intent intent = new Intent(context, LabReportGraphTabLayout.class);
                                    intent.putExtra("testName", investigationVO.getTest_name());
                                    context.startActivity(intent);
                                    break;
                            }
                        }
                    };
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // The adapter is attached only when there are investigation rows; otherwise
                    // the list is hidden. The layout manager is set in both cases.
                    if (pe.getIndependent_investigation() != null && pe.getIndependent_investigation().size() > 0) {
                        myViewHolder.rv_data_containor.setAdapter(adapter);
                        myViewHolder.rv_data_containor.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.rv_data_containor.setVisibility(View.GONE);
                    }
                    myViewHolder.rv_data_containor.setLayoutManager(layoutManager);
                    // Lab PDFs are shown in a horizontal list, which replaces the four-column grid
                    // set above for the same media list.
                    if (pe.getMultiMediaVOArrayList() != null && pe.getMultiMediaVOArrayList().size() > 0) {
                        showPDFIntoList(myViewHolder.rv_lab_pdf_containor, pe.getMultiMediaVOArrayList(), position);
                    } else {
                        myViewHolder.rv_lab_pdf_containor.setVisibility(View.GONE);
                    }
                } else if ("HealthRADAR".equalsIgnoreCase(pe.getRemark())) {
                    // HealthRADAR cards make the whole container tappable; the position captured
                    // at bind time is passed to healthRADAR.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.radar_menu_bg));
                    myViewHolder.tv_title.setText("HealthRADAR Updated.");
                    myViewHolder.tv_title.setTextColor(context.getColor(R.color.white));
                    myViewHolder.tv_title.setVisibility(View.VISIBLE);
                    myViewHolder.radarUpdatedIv.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_right).mutate();
                    drawable.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    myViewHolder.radarUpdatedIv.setImageDrawable(drawable);
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.black));
                    myViewHolder.lv_parent_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            healthRADAR(position);
                        }
                    });
                } else if ("CHAT_ALERT".equalsIgnoreCase(pe.getRemark())) {
                    // Chat alerts show the record's message in white; tapping the text passes the
                    // position and record to goToImmunizationScreen.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.dashboard_block_bg));
                    myViewHolder.tv_alert.setText(pe.getMessage());
                    myViewHolder.tv_alert.setTextColor(context.getColor(R.color.white));
                    myViewHolder.tv_alert.setVisibility(View.VISIBLE);
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.dark_grey));
                    myViewHolder.tv_alert.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToImmunizationScreen(position, pe);
                        }
                    });
                } else if (!TextUtils.isEmpty(pe.getRemark()) && ("TMO Triage".equalsIgnoreCase(pe.getRemark()) || "Robotic Triage".equalsIgnoreCase(pe.getRemark()))) {
                    // Both triage kinds share the TMO background and a white menu icon; TMO rows
                    // keep the title hidden, while robotic rows show a fixed white title.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.tmo_menu_bg));
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.datetime));
                    if ("TMO Triage".equalsIgnoreCase(pe.getRemark())) {
                        myViewHolder.tv_title.setVisibility(View.GONE);
                        myViewHolder.tv_footer.setText("TMO : ");
                        myViewHolder.tv_footer.append(doctorName);
                        myViewHolder.tv_footer.setVisibility(View.GONE);
                        myViewHolder.tv_footer.setTypeface(Typeface.DEFAULT_BOLD);
                        myViewHolder.tv_footer.setTextColor(context.getColor(R.color.white));
                    } else {
                        myViewHolder.tv_title.setVisibility(View.VISIBLE);
                        myViewHolder.tv_title.setText("Robotic Traiged");
                        myViewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.white));
                        myViewHolder.tv_footer.setVisibility(View.GONE);
                    }
                    Drawable drawable2 = context.getResources().getDrawable(R.drawable.card_menu).mutate();
                    drawable2.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    myViewHolder.iv_drop_down.setImageDrawable(drawable2);
                } else if (!TextUtils.isEmpty(pe.getRemark()) && "Discharge Summary".equalsIgnoreCase(pe.getRemark()) && pe.getStatus() != 4) {
                    // Discharge summaries that are not status 4 get their own background and
                    // title; the signature parts are shown only when ConnectionDetector reports an
                    // internet connection.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.discharge_summary_bg));
                    myViewHolder.tv_title.setText("Discharge Summary");
                    myViewHolder.tv_title.setTextColor(context.getColor(R.color.by_patient_record));
                    myViewHolder.tv_title.setVisibility(View.VISIBLE);
                    ConnectionDetector cd = new ConnectionDetector(context);
                    if (cd.isConnectingToInternet()) {
                        myViewHolder.tv_doctor_signature.setVisibility(View.VISIBLE);
                        myViewHolder.iv_signature.setVisibility(View.VISIBLE);
                        // The signature image address is built from the doctor ID, and Glide loads
                        // it into the signature view as a 100 by 100 center-cropped image.
                        String signatureURL = "http://images.example:8080/flex/images/signatures/" + pe.getDoctorID() + ".jpg";
                        Glide.with(context).load(signatureURL).override(100, 100).centerCrop().into(myViewHolder.iv_signature);
                    }
                } else if (pe.getStatus() != 4) {
                    // Fallback for any other remark: live records use the prescription background,
                    // and status 4 records use the grey block background.
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.rx_menu_bg));
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.new_filter_icon_color));
                } else {
                    myViewHolder.lv_parent_container.setBackground(context.getDrawable(R.drawable.dashboard_block_bg));
                    myViewHolder.tv_date.setTextColor(context.getColor(R.color.dark_grey));
                    myViewHolder.tv_footer.setTextColor(context.getColor(R.color.dark_grey));
                }
                // Every message card, whatever its branch, forwards menu taps to showPrintOption
                // with its position, record and the icon as anchor view.
                myViewHolder.iv_drop_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrintOption(position, pe, myViewHolder.iv_drop_down);
                    }
                });
                // Runs on each bind of the final row, so the host is told about it again whenever
                // that row is rebound.
                if (position == patientEntities.size() - 1) {
                    scrollToLastPosition(position);
                }
            }
        }
    }

    /**
     * Called when a card's menu icon is tapped; the view is the icon that was tapped.
     */
    public abstract void showPrintOption(int postion, PatientEntity patientEntity, View view);

    /**
     * Called when a CHAT_ALERT card's text is tapped.
     */
    public abstract void goToImmunizationScreen(int position, PatientEntity patientEntity);

    /**
     * Called whenever the final row is bound.
     */
    public abstract void scrollToLastPosition(int position);

    /**
     * Called when a HealthRADAR card is tapped.
     */
    public abstract void healthRADAR(int position);

    /**
     * A null list is treated as empty, so no rows are requested.
     */
    @Override
    public int getItemCount() {
        return patientEntities == null ? 0 : patientEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Records with registered_by equal to -1 or 1 are shown as loading rows; all others get
        // the full card.
        return patientEntities != null && patientEntities.get(position).getRegistered_by() != -1 && patientEntities.get(position).getRegistered_by() != 1 ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }


    /**
     * Looks up every child view once per inflated card so binding does not repeat findViewById;
     * the fields stay null for any id that the layout lacks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_title, tv_sub_title, date_text, time_text, fees_text, reason_text, tv_download, tv_footer, tv_alert, tv_doctor_signature;
        RecyclerView rv_data_containor;
        RecyclerView rv_lab_pdf_containor;

        LinearLayout lv_parent_container;
        TableLayout due_table_layout;
        TableRow fees_row;
        ImageView iv_thumbnail, unsync, iv_drop_down, iv_signature;
        ImageView remote_cam, radarUpdatedIv;
        ProgressBar imageDownloadrogressBar;
        RelativeLayout rv_image_containor;
        LinearLayout ll_msg_view, ll_register_tile;
        TextView tv_name, tv_gender, tv_dob, tv_registered_date;

        LinearLayout ll_ecg_view;
        TextView tv_ecg_download;
        ImageView iv_ecg_unsync;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_sub_title = itemView.findViewById(R.id.tv_sub_title);
            date_text = itemView.findViewById(R.id.date_text);
            time_text = itemView.findViewById(R.id.time_text);
            fees_text = itemView.findViewById(R.id.fees_text);
            reason_text = itemView.findViewById(R.id.reason_text);
            tv_download = itemView.findViewById(R.id.tv_download);
            tv_footer = itemView.findViewById(R.id.tv_footer);
            tv_alert = itemView.findViewById(R.id.tv_alert);
            tv_doctor_signature = itemView.findViewById(R.id.tv_doctor_signature);
            rv_data_containor = itemView.findViewById(R.id.rv_data_containor);
            rv_lab_pdf_containor = itemView.findViewById(R.id.rv_lab_pdf_containor);
            lv_parent_container = itemView.findViewById(R.id.lv_parent_container);
            due_table_layout = itemView.findViewById(R.id.due_table_layout);
            fees_row = itemView.findViewById(R.id.fees_row);
            rv_image_containor = itemView.findViewById(R.id.rv_image_containor);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            unsync = itemView.findViewById(R.id.unsync);
            imageDownloadrogressBar = itemView.findViewById(R.id.imageDownloadrogressBar);
            iv_drop_down = itemView.findViewById(R.id.iv_drop_down);
            iv_signature = itemView.findViewById(R.id.iv_signature);
            remote_cam = itemView.findViewById(R.id.remote_cam);
            radarUpdatedIv = itemView.findViewById(R.id.radarUpdatedIv);
            ll_msg_view = itemView.findViewById(R.id.ll_msg_view);
            ll_register_tile = itemView.findViewById(R.id.ll_register_tile);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_gender = itemView.findViewById(R.id.tv_gender);
            tv_dob = itemView.findViewById(R.id.tv_dob);
            tv_registered_date = itemView.findViewById(R.id.tv_registered_date);

            ll_ecg_view = itemView.findViewById(R.id.ll_ecg_view);
            tv_ecg_download = itemView.findViewById(R.id.tv_ecg_download);
            iv_ecg_unsync = itemView.findViewById(R.id.iv_ecg_unsync);

        }
    }

    /**
     * Holds only the spinner of the loading row; nothing is bound into it.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    //this method is called when the view bind
    private void setImageOnView(ImageView iv_thumbnail, ProgressBar imageDownloadrogressBar, TextView tv_download, MultiMediaVO multiMediaVO, int index) {
        // Chooses a local file for the media by investigation ID, shows a download hint when that
        // file is missing, decodes a square thumbnail, and routes taps to navigateZoomImage.
        if (multiMediaVO == null)
            return;

        // Starts as true (file still to be fetched) and becomes false only when the local file is
        // found.
        Boolean isDownlaod = true;

        File imageForDownload = null;
        try {
            if (index == patientEntities.size() - 1) {
                System.out.println("last");
            }

            // A null ID is written back into the record as 86, so later reads of the same record,
            // including the status-9 footer, treat it as an image.
            if (multiMediaVO.getInvestigationID() == null) {
                multiMediaVO.setInvestigationID(86);
            }
            // Helper.getPath gets mode 1 for ID 85, mode 2 for ID 1000 and mode 0 for every other
            // ID, matching the video, pdf and image labels used in the footers.
            if (multiMediaVO.getInvestigationID() == 85) {
                imageForDownload = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
            } else if (multiMediaVO.getInvestigationID() == 1000) {
                imageForDownload = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
            } else
                imageForDownload = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String thumbImageURl = null;
        // When the local file is missing, the download hint is shown and the small thumbnail path
        // is used instead of the full file.
        if (!imageForDownload.exists()) {
            tv_download.setVisibility(View.VISIBLE);
            thumbImageURl = multiMediaVO.getThumbNailImagePath();
            iv_thumbnail.setClickable(false);
            if (!TextUtils.isEmpty(thumbImageURl)) {
                File imageFile = new File(thumbImageURl);
                if (!imageFile.exists()) {
                    // If the thumbnail file is not on disk yet, the thumbnail bytes held in the
                    // record are written to it, so the decode below can read it; write errors are
                    // only printed.
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // With the file present, the full local file is decoded for the thumbnail, and the
            // hint is hidden.
            tv_download.setVisibility(View.GONE);
            thumbImageURl = imageForDownload.getAbsolutePath();
            iv_thumbnail.setClickable(true);
            isDownlaod = false;

        }
        // The progress bar stays visible while the record has no thumbnail data id, and is hidden
        // once one is set.
        if (multiMediaVO.getThumbnailDataId() == null || multiMediaVO.getThumbnailDataId().length() == 0) {
            imageDownloadrogressBar.setVisibility(View.VISIBLE);
        } else {
            imageDownloadrogressBar.setVisibility(View.GONE);
        }
        // Width matches the parent and height is itemWidth, giving a square-height tile centered
        // in its container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_thumbnail.setLayoutParams(layoutParams);
        iv_thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // PDFs show a fixed icon; ID 85 always decodes the thumbnail path, and other IDs decode
        // whichever path was chosen above.
        if (multiMediaVO.getInvestigationID() == 1000) {
            iv_thumbnail.setImageResource(R.drawable.pdf_icon);
        } else if (multiMediaVO.getInvestigationID() == 85) {
            Size size = new Size(itemWidth, itemHeight);

            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
            // ThumbnailUtils.extractThumbnail then returns null, leaving the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(multiMediaVO.getThumbNailImagePath());
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, itemWidth, itemWidth);
            iv_thumbnail.setImageBitmap(thumb);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(thumbImageURl);
            // extractThumbnail scales and center-crops to an itemWidth square; for example, a 2000
            // by 1000 bitmap becomes a 1020 by 1020 crop of its middle.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, itemWidth, itemWidth);
            iv_thumbnail.setImageBitmap(thumb);


        }

        // A final copy is needed because isDownlaod is reassigned and the anonymous listener can
        // only capture an effectively final value.
        boolean finalIsDownlaod = isDownlaod;
        // setOnClickListener also makes the view clickable, so the tap reaches navigateZoomImage
        // whether or not the file was found.
        iv_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                navigateZoomImage(multiMediaVO.getThumbNailImagePath(), multiMediaVO, finalIsDownlaod, index);
            }
        });
        // The download hint forwards to the thumbnail's click, so both share one handler.
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                iv_thumbnail.performClick();
            }
        });
    }

    private void setPic(String path, MultiMediaVO multiMediaVO, boolean isDownlaod, int index) {
    }

    /**
     * Binds the ECG card: it checks for a local PDF, refills a missing thumbnail file from stored
     * bytes, and sends taps on the card to navigateZoomImage.
     */
    private void setEcgView(ImageView iv_thumbnail, TextView tv_download, MultiMediaVO multiMediaVO, int index, LinearLayout ll_ecg_view) {
        if (multiMediaVO == null)
            return;

        Boolean isDownlaod = true;

        File imageForDownload = null;
        try {
            if (index == patientEntities.size() - 1) {
                System.out.println("last");
            }

            // Only ID 1000 resolves a local path here, with Helper.getPath mode 2; for any other
            // ID the file stays null and counts as not downloaded.
            if (multiMediaVO.getInvestigationID() == 1000) {
                imageForDownload = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The download hint is hidden in both branches; only isDownlaod differs.
        if (imageForDownload == null || !imageForDownload.exists()) {
            tv_download.setVisibility(View.GONE);
            String thumbImageURl = multiMediaVO.getThumbNailImagePath();
            // As in setImageOnView, a missing thumbnail file is written from the record's stored
            // bytes, and failures are only printed.
            if (!TextUtils.isEmpty(thumbImageURl)) {
                File imageFile = new File(thumbImageURl);
                if (!imageFile.exists()) {
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            tv_download.setVisibility(View.GONE);
            String thumbImageURl = imageForDownload.getAbsolutePath();
            isDownlaod = false;

        }
        // The passed image view (the ECG unsync icon) is shown while the thumbnail data id is
        // empty, and hidden once it is set.
        if (multiMediaVO.getThumbnailDataId() != null && multiMediaVO.getThumbnailDataId().length() != 0) {
            iv_thumbnail.setVisibility(View.GONE);
        } else {
            iv_thumbnail.setVisibility(View.VISIBLE);
        }


        // Final copy for capture by the listener, as in setImageOnView.
        boolean finalIsDownlaod = isDownlaod;
        // The whole ECG card is the tap target, and the download hint forwards to the same
        // handler.
        ll_ecg_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                navigateZoomImage(multiMediaVO.getThumbNailImagePath(), multiMediaVO, finalIsDownlaod, index);
            }
        });
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                ll_ecg_view.performClick();
            }
        });
    }

    /**
     * Shows lab PDFs in a horizontal list; parentIndex is the card position and is passed back out
     * with the tapped child position.
     */
    private void showPDFIntoList(RecyclerView rView, List<MultiMediaVO> pdf_report_list, int parentIndex) {


        LabDataViewAdapter adapter = new LabDataViewAdapter(context, R.layout.image_adapter_for_lab_report, pdf_report_list, true, true) {
            @Override
            public void onItemClick(ImageView imgView, ProgressBar imageLoading, int position) {
                MultiMediaVO multiMediaVO = pdf_report_list.get(position);
                // The original video id must be a numeric string, since Integer.parseInt throws
                // otherwise; 0 opens BlankPDFViewActivity, and any other value goes to
                // downloadOrViewPdf with the tapped item's progress bar.
                if (Integer.parseInt(multiMediaVO.getOrignalVideoId()) == 0) {
                    Intent intent = new Intent(context, BlankPDFViewActivity.class);
                    context.startActivity(intent);
                } else {
                    downloadOrViewPdf(parentIndex, position, multiMediaVO, imageLoading);
                }

            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // With an empty list the container is hidden and no adapter is attached; the layout
        // manager is set either way.
        if (rView != null & pdf_report_list.size() > 0) {
            rView.setAdapter(adapter);
            rView.setVisibility(View.VISIBLE);
        } else {
            rView.setVisibility(View.GONE);
        }
        rView.setLayoutManager(layoutManager);
    }


    /**
     * Shows media in a horizontal grid whose span is the number of rows: one row for a single
     * item, two rows otherwise, so three items fill two rows.
     */
    private void showMultimediaIntoList(RecyclerView rView, List<MultiMediaVO> multiMediaVOs, int parentIndex) {


        ImageRecyclerViewAdapter adapter = new ImageRecyclerViewAdapter(context, multiMediaVOs);
        int span = 1;
        if (multiMediaVOs.size() > 1) {
            span = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(context, span);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // As in showPDFIntoList, the adapter is attached only for a non-empty list and the
        // container is hidden otherwise.
        if (rView != null & multiMediaVOs.size() > 0) {
            rView.setAdapter(adapter);
            rView.setVisibility(View.VISIBLE);
        } else {
            rView.setVisibility(View.GONE);
        }
        rView.setLayoutManager(layoutManager);
    }

}
