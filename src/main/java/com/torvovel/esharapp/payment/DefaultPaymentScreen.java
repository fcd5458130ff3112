/*
 * Runs the payment step for a remote consultation: it reads the chosen doctor and patient from the
 * launching intent, asks the server for the doctor's fee and any coupons, lets the user check a
 * six-character coupon, and then either moves straight on to ComplaintSearchActvity or takes a
 * gateway payment. The payment path is a chain of asynchronous HTTP calls: patient details, then
 * payment request tokens. Their results are kept in activity fields, then a web view activity is
 * started for result and the payment status is checked when it returns. The fields coupon,
 * discountedAmount and mChatEntitySelectedPayment are shared across all of these steps. OkHttp
 * callbacks arrive off the main thread and pass their UI work back through runOnUiThread.
 */
package com.torvovel.esharapp.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ComplaintSearchActvity;
import com.torvovel.esharapp.activity.ccavenue.WebViewActivity;
import com.torvovel.esharapp.appointment.CouponListAdapter;
import com.torvovel.esharapp.appointment.CouponModelClass;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PaymentHistoryContract;
import com.torvovel.esharapp.family.ETMODialogFragment;
import com.torvovel.esharapp.hospital.HospitalDataInterfaceImpl;
import com.torvovel.esharapp.hospital.PaymentRequestModel;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles its own view clicks through onClick and receives the doctor fee response
 * through onRetrofitCallBack, routed by the action tag passed to ConnectToServer.
 */
public class DefaultPaymentScreen extends AppCompatActivity implements View.OnClickListener, ConnectToServer.retrofitcallbackListner {

    private TextView tv_coupon_apply_new,tv_coupon_discount,tv_fees;
    private ImageView btn_clear_coupon;
    private Button btnPay,proceddBt;
    private EditText et_coupon_code_new;
    /**
     * Set to this activity at the start of initView and used as the Context inside listeners,
     * AsyncTasks and OkHttp callbacks, where this would refer to the anonymous class.
     */
    private Activity mActivityRef;
    private ConnectionDetector connectionDetector;
    /**
     * Refreshed from ConnectionDetector on each click; the Pay handler reads it to decide between
     * starting the payment and showing the no-internet snackbar.
     */
    private boolean isInternetPresent;
    LinearLayout llParentView,failPaymContLl;
    TextView retryTv,cancelTv;

    /**
     * Filled from the family_patient extra and sent as pt_mob_no when a coupon is checked; stays
     * null when that extra is missing.
     */
    String patientMobileNumber;
    /**
     * Code of the coupon in force, or empty. Only a successful setData sets it. It is cleared when
     * the field text stops being a six-character code or when validation fails. It is sent with
     * the payment request and the status check, and passed on to the next screen.
     */
    private String coupon = "";

    /**
     * Whole-rupee amount to charge. The Pay handler fills it from the fee when no coupon is in
     * force, and setData fills it from the coupon result. A value of 0 or less skips the gateway
     * and goes straight to proceedAfterPayment.
     */
    private int discountedAmount = 0;
    /**
     * Transaction id from the payment request response. onActivityResult overwrites it with the id
     * the web view returns, or copies it into orderId when no result intent comes back.
     */
    private String tranjactionId;
    private String orderId;
    /**
     * Holds at most one entry, the first radrafeeresult element; its size is how the fee handler
     * tells whether any fee record came back.
     */
    private ArrayList<ChatEntity> feeDetailsList;
    /**
     * Fee record for the selected service. It starts empty and is replaced by the first
     * radrafeeresult element. Its price text is what every amount calculation parses, so it must
     * hold a number once fees are shown.
     */
    private ChatEntity mChatEntitySelectedPayment;
    private Integer doctorId = 0;
    private int patientId, torvovelId;
    String patientName;
    private PatientEntity patientEntity;

    /**
     * Appointment date: today at midnight, set only by setTodaysCalender. Every date and time
     * extra and the after-payment label derive from it.
     */
    private Calendar selectedCalanderDate;
    /**
     * Formats the visible appointment date as abbreviated weekday, day, abbreviated month and
     * four-digit year.
     */
    SimpleDateFormat lableFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
    private SessionManager session;
    private PtMobAppointmentVO selectedDoctorObj;
    private TextView last_monitored_time, last_monitored_date, tv_doctor_name, tv_payable;
    private static final String WAIT_TIME = "30 mins";
    private int forRemoteConsultation = 0;
    private int forClinicAppointment = 0;
    private int clinicId = 0;
    private Toolbar toolbar;

    private ProgressDialog dialog;

    LinearLayout lv_discount_container,rlCoupon_container;

    /**
     * One helper instance reused for every Retrofit request this screen makes; results come back
     * through onRetrofitCallBack.
     */
    private ConnectToServer connectToServer = new ConnectToServer();
    /**
     * Action tag passed with the fee request and matched in onRetrofitCallBack, so the shared
     * callback knows which response it is handling.
     */
    private final String DOCTORFEEACTION = "doctorFee";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_payment_screen);
        Helper.changeNotificatonBarColor(this,getColor(R.color.black));
        // All view lookup, intent parsing and the first fee request happen in initView, so the
        // layout must be set before it runs.
        initView();
    }

    private void initView() {
        mActivityRef = this;

        tv_coupon_apply_new = (TextView) findViewById(R.id.tv_coupon_apply_new);
        tv_coupon_discount = (TextView) findViewById(R.id.tv_coupon_discount);
        tv_fees = (TextView) findViewById(R.id.tv_fees);
        btnPay = (Button) findViewById(R.id.btnPay);
        proceddBt=(Button)findViewById(R.id.proceddBt);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_payable = (TextView) findViewById(R.id.tv_payable);
        et_coupon_code_new = (EditText) findViewById(R.id.et_coupon_code_new);
        btn_clear_coupon = (ImageView) findViewById(R.id.btn_clear_coupon);
        last_monitored_time = (TextView) findViewById(R.id.last_monitored_time);
        last_monitored_date = (TextView) findViewById(R.id.last_monitored_date);

        lv_discount_container = (LinearLayout) findViewById(R.id.lv_discount_container);
        rlCoupon_container=(LinearLayout)findViewById(R.id.rlCoupon_container);
        llParentView=(LinearLayout)findViewById(R.id.llParentView);
        failPaymContLl=(LinearLayout)findViewById(R.id.failPaymContLl);
        cancelTv=(TextView)findViewById(R.id.cancelTv);
        retryTv=(TextView)findViewById(R.id.retryTv);

        // The clear button stays hidden until a six-character code is typed or a coupon has been
        // applied.
        btn_clear_coupon.setVisibility(View.GONE);
        // This registration is replaced later by the listener that couponLayoutDataSet sets on the
        // same view, because a view keeps only one click listener.
        tv_coupon_apply_new.setOnClickListener(this);
        proceddBt.setOnClickListener(this);
        btn_clear_coupon.setOnClickListener(this);
        // Empty placeholders so the fee record, fee list and patient are never null before the
        // intent and the server response replace them.
        mChatEntitySelectedPayment = new ChatEntity();
        feeDetailsList = new ArrayList<ChatEntity>();
        patientEntity = new PatientEntity();
        connectionDetector = new ConnectionDetector(DefaultPaymentScreen.this);
        session = new SessionManager(getApplicationContext());

        // Sets the date label before parseBundle; the order between these two does not matter, but
        // both must run before any payment step reads the calendar.
        setTodaysCalender();
        last_monitored_time.setText(WAIT_TIME);
        // parseBundle must run before the lines below that read selectedDoctorObj, doctorId and
        // clinicId.
        parseBundle();
        initLoader();

        setHeader();
        // Wires the coupon text watcher, the Apply listener and the Pay button before any fee
        // arrives; Pay is usable at once and reads whatever fee record is current.
        couponLayoutDataSet();

        // Doctors with a fee of zero or less get the no-fee layout without a server call, so
        // mChatEntitySelectedPayment stays the empty placeholder and Pay reads Proceed.
        if(selectedDoctorObj.getFees()>0){
            doctorRadarFeeAPI();
        }else {
            noFeesUI();
        }

        setDoctorProfile();

        // Opens ETMODialogFragment with the patient parsed from the intent, passed as a
        // Serializable under the key data.
        findViewById(R.id.contactTv).setOnClickListener(v -> {
            FragmentManager fm = getSupportFragmentManager();
            ETMODialogFragment dialogFragment = new ETMODialogFragment(mActivityRef);
            Bundle bnd = new Bundle();
            bnd.putSerializable("data",patientEntity);
            dialogFragment.setArguments(bnd);
            dialogFragment.show(fm.beginTransaction(),"dialog");
        });
    }

    /**
     * Sets the appointment date to today at 00:00:00 and shows it through lableFormat.
     * Milliseconds are not reset, so apptDateUTC carries the current millisecond of the second.
     */
    private void setTodaysCalender() {
        selectedCalanderDate = Calendar.getInstance();
        selectedCalanderDate.set(Calendar.HOUR_OF_DAY,0);
        selectedCalanderDate.set(Calendar.MINUTE, 0);
        selectedCalanderDate.set(Calendar.SECOND, 0);

        Date d = selectedCalanderDate.getTime();
        String formattedLabel = lableFormat.format(d);
        last_monitored_date.setText(formattedLabel);
    }

    private void setDoctorProfile() {
        TextView tvDoctorName = (TextView) findViewById(R.id.dr_name_txt);
        // Looks up a stored image for this doctor and clinic in the local database; a null or
        // empty array means none is stored.
        byte[] doctorImage = DbHelper.getInstance(mActivityRef).getDoctorImage(doctorId, clinicId);
        tvDoctorName.setText(selectedDoctorObj.getApptPhysio());

        ImageView doctorImg = (ImageView) findViewById(R.id.doctor_image);
        if (doctorImage != null && doctorImage.length > 0) {
            // A stored image is shown as decoded, without the circular crop the fallback images
            // get.
            Bitmap bmp = BitmapFactory.decodeByteArray(doctorImage, 0, doctorImage.length);
            doctorImg.setImageDrawable(new BitmapDrawable(getResources(), bmp));
        } else {
            Bitmap bmp = null;
            // Doctor id 1 gets the dummy_logo drawable and every other doctor gets the blank
            // avatar; the chosen bitmap is cropped to a circle before display.
            if (doctorId == 1) {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.dummy_logo);
            } else {
                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.blank_avatar_doctor);
            }
            Bitmap bmpRound = Helper.createCircleBitmap(bmp);
            doctorImg.setImageDrawable(new BitmapDrawable(getResources(), bmpRound));
        }
    }

    /**
     * Precondition: the intent must carry a remote_consultation_doc extra, otherwise
     * selectedDoctorObj stays null and the setText at the end throws. The family_patient extra is
     * optional. Without it patientId and torvovelId stay 0, patientName and patientMobileNumber
     * stay null, and patientEntity stays the empty one from initView.
     */
    private void parseBundle() {
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("remote_consultation_doc")) {
                selectedDoctorObj = (PtMobAppointmentVO) getIntent().getExtras().getSerializable("remote_consultation_doc");
                doctorId = selectedDoctorObj.getApptDocId();
                forClinicAppointment = selectedDoctorObj.getInPersonAppointment();
                forRemoteConsultation = selectedDoctorObj.getRemoteConsultationFlag();
                clinicId = selectedDoctorObj.getApptClinicId();

                if (getIntent().getExtras().containsKey("family_patient")) {
                    patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");
                    patientId = patientEntity.getPatientID();
                    torvovelId = patientEntity.getTorvovelID();
                    patientName = patientEntity.getFirstName();
                    this.patientMobileNumber=patientEntity.getMobileNo1();
                }
            }
        }

        tv_doctor_name.setText(selectedDoctorObj.getApptPhysio());
    }

    /**
     * Installs the toolbar as the action bar with a white-tinted back arrow. Tapping it shows the
     * same cancel confirmation as the back button, so neither leaves the screen without asking.
     */
    private void setHeader() {
        toolbar =findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert("Alert","Going Back will Cancel your appointment.","Close","Cancel");
            }
        });
    }


    @Override
    public void onClick(View view) {
        isInternetPresent = connectionDetector.isConnectingToInternet();
        switch (view.getId()) {
            case R.id.tv_coupon_apply_new:
                Helper.hideSoftKeyBoard(mActivityRef);
                // Checks run in order: empty text gives one message, and any trimmed length other
                // than six gives another. Only an exact six-character code is sent to the server.
                if (TextUtils.isEmpty(et_coupon_code_new.getText().toString())) {
                    Toast.makeText(mActivityRef, "Please enter coupon code.", Toast.LENGTH_SHORT).show();
                } else if (et_coupon_code_new.getText().toString().trim().length() != 6) {
                    Toast.makeText(mActivityRef, "Please enter valid coupon code.", Toast.LENGTH_SHORT).show();
                } else {
                    new CheckCouponAvailibility().execute(et_coupon_code_new.getText().toString());
                }
                break;
            case R.id.btn_clear_coupon:
                // When a coupon is applied, the fee is fetched again; its success path runs
                // setCouponData, which empties and re-enables the field, and the text watcher then
                // clears coupon. Otherwise only the typed text is cleared.
                if (tv_coupon_apply_new.getText().toString().trim().equalsIgnoreCase("Applied")) {
                    doctorRadarFeeAPI();
                } else {
                    et_coupon_code_new.setText("");
                }
                break;
            case R.id.proceddBt:
                proceedAfterPayment();
                break;
        }
    }

    /**
     * Hands the booking to ComplaintSearchActvity. It is reached directly from Pay when nothing is
     * payable, or from the Proceed button after a paid transaction.
     */
    private void proceedAfterPayment() {

        // With no gateway payment, nothing has created paymentHistoryContract yet. An empty one is
        // made so the reference number lookup below does not throw, and transaction_id then
        // carries whatever that empty contract returns.
        if(paymentHistoryContract==null)
            paymentHistoryContract=new PaymentHistoryContract();
        Intent i = new Intent();
        // Copies every extra this screen was started with, so the doctor and patient extras travel
        // on with the booking data added below.
        i.putExtras(getIntent().getExtras());
        i.setClass(mActivityRef, ComplaintSearchActvity.class);
        i.putExtra("DoctorFee", mChatEntitySelectedPayment.getAmount());
        i.putExtra("transaction_id", paymentHistoryContract.getReferenceNumber());
        i.putExtra("payment_id", mChatEntitySelectedPayment.getPayment_id());
        // After a coupon payment, this price text has been overwritten by the Pay handler with the
        // discounted amount, so the next screen receives what was charged; with no price, 0 is
        // sent.
        i.putExtra("amount", mChatEntitySelectedPayment!=null &&
                !TextUtils.isEmpty(mChatEntitySelectedPayment.getRadarServicePriceToDisplay())?mChatEntitySelectedPayment.getRadarServicePriceToDisplay():"0");
        i.putExtra("follow_up", "");
        // Clears the image on the doctor object before it is turned into JSON for the
        // SelectedReferToDoctor extra.
        selectedDoctorObj.setImageBmpFormat(null);
        i.putExtra("availableSlot", 10);
        // All three time extras come from the midnight calendar, so with an English locale
        // startTime is always 12:00 AM and apptDateUTC is the start of today.
        i.putExtra("apptDate", new SimpleDateFormat("yyyy-MM-dd").format(selectedCalanderDate.getTime()));
        i.putExtra("startTime", new SimpleDateFormat("hh:mm a").format(selectedCalanderDate.getTime()));
        i.putExtra("apptDateUTC", selectedCalanderDate.getTimeInMillis());
        i.putExtra("coupon", coupon);
        i.putExtra("remoteConsult", true);
        i.putExtra("SelectedReferToDoctor", new Gson().toJson(selectedDoctorObj));
        startActivity(i);
        // Finishing removes this screen from the back stack, so Back on the next screen does not
        // return to the payment step.
        finish();
    }

    /**
     * Applies a coupon check response to the screen. A valid coupon updates the discount, payable
     * amount, button label and coupon. An invalid or unreadable response marks the Apply label
     * Invalid in red, clears coupon and shows a message. A JSONException is printed and leaves the
     * screen unchanged.
     */
    private void setData(String jsonPayload) {
        try {
            String discountAmountString = "";
            // Only text starting with a brace or bracket is parsed. The empty string that
            // CheckCouponAvailibility returns on failure falls to the invalid branch at the end.
            if (!TextUtils.isEmpty(jsonPayload) && (jsonPayload.startsWith("{") || jsonPayload.startsWith("["))) {
                JSONObject rootJsonobj = new JSONObject(jsonPayload);
                String errorMessage = "Coupon is not valid";
                // A non-empty errorMessage from the server replaces the default text, but it is
                // only shown when couponDetails is missing or empty.
                if (rootJsonobj.has("errorMessage")) {
                    if (!TextUtils.isEmpty(rootJsonobj.getString("errorMessage"))) {
                        errorMessage = rootJsonobj.getString("errorMessage");
                    }
                }

                JSONArray couponDetailsJsonArray = rootJsonobj.optJSONArray("couponDetails");
                // Only the first couponDetails element is read; further elements are ignored.
                if (couponDetailsJsonArray != null && couponDetailsJsonArray.length() > 0) {
                    JSONObject innerObj = couponDetailsJsonArray.getJSONObject(0);
                    // Only the presence of the isValid key matters here, not its value. With it
                    // present, a zero discountPercentage marks the code invalid and returns
                    // without changing coupon or the totals.
                    if (innerObj.has("isValid")) {
                        int discountPercentage = innerObj.getInt("discountPercentage");
                        if (discountPercentage == 0) {
                            tv_coupon_apply_new.setClickable(false);
                            tv_coupon_apply_new.setText("Invalid");
                            tv_coupon_apply_new.setTextColor(Color.RED);
                            Toast.makeText(mActivityRef, "Coupon is not valid", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    float discountedPrice = 0.0F;
                    int discountPercent = innerObj.getInt("discountPercentage");
                    int discountFixedPrice = innerObj.getInt("discountFixedPrice");
                    int fixedPrice = innerObj.getInt("fixedPrice");

                    // The discount kinds are tried in order: percentage, then fixed amount off,
                    // then fixed price, and the first positive one wins. Example with a fee of
                    // 500: 10 percent gives a 50 discount and 450 payable; 100 off gives 400
                    // payable; a fixed price of 300 gives a 200 discount and 300 payable.
                    if (discountPercent > 0) {
                        // Rounding example: a fee of 499.5 at 15 percent gives 74.925, rounded to
                        // 75; the fee itself rounds to 500, so 425 is payable.
                        discountedPrice = Math.round((Float.parseFloat(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()) * discountPercent) / 100.0F);
                        int amountToBePaid = (Math.round(Float.parseFloat(mChatEntitySelectedPayment.getRadarServicePriceToDisplay())) - Math.round(discountedPrice));
                        discountAmountString = "\u20B9 "+ amountToBePaid;
                        discountedAmount = Math.round(amountToBePaid);
                    } else if (discountFixedPrice > 0) {
                        discountedPrice = discountFixedPrice;
                        // A fixed discount larger than the fee gives a negative amount, which the
                        // Pay handler treats like zero because it only charges amounts above 0.
                        int amountToBePaid = Math.round(Float.parseFloat(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()) - discountedPrice);
                        discountAmountString = "\u20B9 "+ amountToBePaid;
                        discountedAmount = Math.round(amountToBePaid);
                    } else if (fixedPrice > 0) {
                        discountedPrice = Float.parseFloat(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()) - fixedPrice;
                        int amountToBePaid = fixedPrice;
                        discountAmountString = "\u20B9 "+ amountToBePaid;
                        discountedAmount = Math.round(amountToBePaid);
                    }
                    // The discount line shows the rounded discount computed above, or 0 when no
                    // discount kind was positive.
                    tv_coupon_discount.setText("\u20B9 " + Math.round(discountedPrice));
                    tv_payable.setText(discountAmountString);
                    // The field is locked while a coupon is applied; only the clear button,
                    // through a fee reload, unlocks it.
                    et_coupon_code_new.setEnabled(false);

                    tv_coupon_apply_new.setClickable(false);
                    tv_coupon_apply_new.setText("Applied");

                    tv_coupon_apply_new.setTextColor(getResources().getColor(R.color.dark_grey));

                    et_coupon_code_new.setTextColor(getResources().getColor(R.color.light_peech_green));
                    btn_clear_coupon.setVisibility(View.VISIBLE);
                    // A coupon that makes the consultation free switches the button to Proceed.
                    // The Pay handler then shows no loader and skips the gateway because
                    // discountedAmount is 0.
                    if (discountedAmount == 0) {
                        btnPay.setText("Proceed");
                    } else {
                        btnPay.setText("Pay");
                    }
                    // coupon is recorded only after the totals have been updated, so it never
                    // names a code whose discount is not on screen.
                    coupon = et_coupon_code_new.getText().toString();
                } else {
                    coupon = "";
                    tv_coupon_apply_new.setClickable(false);
                    tv_coupon_apply_new.setText("Invalid");
                    tv_coupon_apply_new.setTextColor(Color.RED);
                    Toast.makeText(mActivityRef, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                coupon = "";
                tv_coupon_apply_new.setClickable(false);
                tv_coupon_apply_new.setText("Invalid");
                tv_coupon_apply_new.setTextColor(Color.RED);
                Toast.makeText(mActivityRef, "Coupon is not valid", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Connects the coupon field, the Apply label and the Pay button. The watcher keeps the Apply
     * state in step with the typed text, and Pay starts either the gateway chain or the direct
     * hand-off depending on discountedAmount.
     */
    private void couponLayoutDataSet() {
        et_coupon_code_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the programmatic clear in setCouponData, resets the label
                // to Apply in grey and the field text to black before the length check.
                colorEditText(true);
                // The untrimmed text must be exactly six characters and not blank; six spaces fail
                // the blank check, while padded text of six characters passes here but fails the
                // trimmed check on Apply.
                if (!TextUtils.isEmpty(editable) && !TextUtils.isEmpty(editable.toString().trim()) && editable.toString().length() == 6) {
                    tv_coupon_apply_new.setTextColor(getColor(R.color.light_peech_green));
                    tv_coupon_apply_new.setVisibility(View.VISIBLE);
                    tv_coupon_apply_new.setClickable(true);
                    btn_clear_coupon.setVisibility(View.VISIBLE);
                } else {
                    tv_coupon_apply_new.setVisibility(View.VISIBLE);
                    tv_coupon_apply_new.setClickable(false);
                    btn_clear_coupon.setVisibility(View.GONE);
                    coupon = "";
                    btnPay.setText("Pay");
                }
            }
        });

        // This listener replaces the one initView assigned; it runs the same checks but does not
        // hide the soft keyboard first.
        tv_coupon_apply_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_coupon_code_new.getText().toString())) {
                    Toast.makeText(mActivityRef, "Please enter coupon code.", Toast.LENGTH_SHORT).show();
                } else if (et_coupon_code_new.getText().toString().trim().length() != 6) {
                    Toast.makeText(mActivityRef, "Please enter valid coupon code.", Toast.LENGTH_SHORT).show();
                } else {
                    new CheckCouponAvailibility().execute(et_coupon_code_new.getText().toString());
                }
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInternetPresent = connectionDetector.isConnectingToInternet();
                if (isInternetPresent) {
                    // The click already runs on the main thread, so this runnable runs at once.
                    // The loader is shown only when the label is Pay, so the Proceed path gets
                    // none.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(btnPay.getText().toString().equalsIgnoreCase("Pay"))
                                showProDialog();
                        }
                    });

                    // chatEntityObj is the same object as mChatEntitySelectedPayment, so the price
                    // change below also changes the fee record. Every later read, such as the
                    // gateway amount and the next screen's amount, sees the discounted value; for
                    // example 500 with a 10 percent coupon becomes 450.
                    ChatEntity chatEntityObj = mChatEntitySelectedPayment;
                    // Without a coupon the charge is the rounded fee, for example 499.6 becomes
                    // 500. With an empty price text, discountedAmount keeps its current value.
                    if (TextUtils.isEmpty(coupon) && !TextUtils.isEmpty(mChatEntitySelectedPayment.getRadarServicePriceToDisplay())) {
                        discountedAmount = Math.round(Float.parseFloat(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()));
                    }
                    if (!TextUtils.isEmpty(coupon)) {
                        chatEntityObj.setRadarServicePriceToDisplay(String.valueOf(discountedAmount));
                    }

                    // Only a positive amount goes to the gateway; zero or less books the
                    // consultation without payment.
                    if (discountedAmount > 0) {
                        instamojoIntegration(mChatEntitySelectedPayment);
                    } else {
                        proceedAfterPayment();
                    }

                } else {
                    Helper.showSnackBarAlert(getApplicationContext().getResources().getString(R.string.no_internet), mActivityRef);
                }
            }
        });
    }

    /**
     * Content type for every OkHttp JSON body this screen posts.
     */
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * First step of the gateway payment. It posts the doctor and patient ids to fetch the
     * patient's email and mobile number, then passes them with the fee record's service, duration
     * and price to fetchTokenAndTransactionID. The loader shown by the Pay handler stays up on
     * success and is hidden on any failure.
     */
    private void instamojoIntegration(final ChatEntity mChatEntity) {
        // A zero timeout means OkHttp never gives up on connecting or reading, so a stalled server
        // keeps the loader up.
        OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS).build();

        try {

            String json = "";
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("doctor_id", doctorId);
            jsonObject.accumulate("patient_id", String.valueOf(patientId));
            jsonObject.accumulate("patientRemoteConsult", 1);
            jsonObject.accumulate("serviceName", "Patient Remote Consult");
            json = jsonObject.toString();
            RequestBody body = RequestBody.create(JSON, json);
            Request request = new Request.Builder()
                    .url("https://server2.example/RestEasy/v1/paymentGateway/getPatientDetails")
                    .post(body)
                    .build();

            // The callback runs on an OkHttp background thread, which is why the loader is
            // dismissed through runOnUiThread.
            client1.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    Helper.println("onFailure Method");
                    Helper.showToast(mActivityRef, "Please try after some time.");
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProDialog();
                            Helper.showToast(mActivityRef, "Failed to fetch the Order Tokens");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Helper.println("onResponse Method");
                    // The body is read fully into a string before it is closed, and all parsing
                    // below works on that string.
                    final String responseString = response.body().string();
                    Helper.println("responseString::" + responseString);

                    response.body().close();

                    String errorMessage = null;
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // An error key in the response ends the chain here; only the loader is
                        // dismissed further down.
                        if (jsonObject.has("error")) {
                            errorMessage = jsonObject.getString("error");
                            Helper.println("errorMessage::" + errorMessage);
                        } else {
                            String ptEmail = jsonObject.getString("ptEmail");

                            String mobileNumber = jsonObject.getString("mobileNumber");

                            int consultation_for_patient_id = patientId;
                            int mEbServiceId = mChatEntity.getEvm_service_id();
                            String mService_name = mChatEntity.getService_name();
                            // The duration text is rounded before conversion, so a value such as
                            // 30.0 or 29.6 becomes 30.
                            int duration = Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(mChatEntity.getRadarServiceDurationToDisplay()))));
                            String mDurationMode = mChatEntity.getDurationMode();
                            int ebServiceTariffId = mChatEntity.getEb_service_tariff_id();
                            // When a coupon is in force this is the discounted amount the Pay
                            // handler wrote into the price text.
                            double amount = Double.parseDouble(mChatEntity.getRadarServicePriceToDisplay());
                            String mPatientName = patientName;

                            // The next request is started from this background thread; it needs no
                            // UI work until its own response arrives.
                            fetchTokenAndTransactionID(doctorId, consultation_for_patient_id,
                                    mEbServiceId, mService_name, duration, mDurationMode, amount, mPatientName,
                                    ptEmail, mobileNumber, ebServiceTariffId);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Helper.showToast(mActivityRef, "Please try after some time.");
                        errorMessage = "Failed to fetch Order tokens";
                    }
                    // errorMessage stays null on success, so the loader is left for
                    // fetchTokenAndTransactionID to dismiss.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProDialog();
                            }
                        });
                    }

                }
            });

        } catch (Exception e) {
            Helper.showToast(mActivityRef, "Please try after some time.");
            e.printStackTrace();
        }
    }

    /**
     * Second step of the gateway payment. It posts the service, price, patient contact and coupon
     * to get an access token, transaction id, post data and redirect URL. On success it records
     * the payment locally and starts createOrder; on failure it hides the loader and shows a
     * toast.
     */
    public void fetchTokenAndTransactionID(final int doctorID, final int patientID, final int evmServiceID,
                                           final String serviceName, final int Duration, final String mDurationMode, final double amount, final String consultation_for_patient_name,
                                           String ptEmail, String mobileNumber, int ebServiceTariffId) {

        JSONObject paramMap = new JSONObject();
        try {
            paramMap.accumulate("doctor_id", doctorID);
            paramMap.accumulate("patient_id", patientID);

            paramMap.accumulate("service_id", evmServiceID);
            paramMap.accumulate("service_name", serviceName);
            paramMap.accumulate("eb_service_tarrif_id", ebServiceTariffId);
            paramMap.accumulate("subscription_amount", amount);
            paramMap.accumulate("subscription_duration", Duration);
            paramMap.accumulate("subscription_duration_mode", mDurationMode);
            paramMap.accumulate("radarpayment", 0);

            paramMap.accumulate("patientName", consultation_for_patient_name);
            paramMap.accumulate("ptPhone", mobileNumber);
            paramMap.accumulate("ptEmail", ptEmail);
            paramMap.accumulate("coupon", coupon);

        } catch (Exception e) {
            e.printStackTrace();

        }

        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(0, TimeUnit.MILLISECONDS).readTimeout(0, TimeUnit.MILLISECONDS).build();

        RequestBody body = RequestBody.create(JSON, paramMap.toString());
        Request request = new Request.Builder()
                .url("https://server2.example/RestEasy/v1/paymentGateway/generatePaymentRequest")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Helper.println("onFailure Method");
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProDialog();
                        Helper.showToast(mActivityRef, "Failed to fetch the Order Tokens");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Helper.println("onResponse Method");
                final String responseString = response.body().string();
                Helper.println("responseString::" + responseString);

                response.body().close();

                String errorMessage = null;
                String transactionID = null;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // An error key skips the token fields; the UI runnable below then shows that
                    // error instead of continuing.
                    if (jsonObject.has("error")) {
                        errorMessage = jsonObject.getString("error");
                        Helper.println("errorMessage::" + errorMessage);
                    } else {
                        // These fields are written on the callback thread before the UI runnable
                        // is posted. checkPaymentStatus later needs accessToken1, and both
                        // ptRadarPaymentId and the gateway data outlive this call.
                        accessToken1 = jsonObject.getString("access_token");
                        transactionID = jsonObject.getString("transcationID");
                        ptRadarPaymentId = jsonObject.getString("ptRadarPaymentId");
                        ccavenueTxnReqStr = jsonObject.getString("postData");
                        ccavenueRedirectURL = jsonObject.getString("redirectURL");
                        Helper.println("ccavenueRedirectURL::" + ccavenueRedirectURL);
                        Helper.println("transactionID::" + transactionID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = "Failed to fetch Order tokens";
                }

                // Copies into final locals so the UI runnable can capture the values decided in
                // the try block.
                final String finalErrorMessage = errorMessage;
                final String finalTransactionID = transactionID;
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProDialog();
                        if (finalErrorMessage != null) {
                            Helper.showToast(mActivityRef, finalErrorMessage);
                        } else {

                            // Full local record of the pending payment, written to the database
                            // with status 2 and the transaction id as reference, before the web
                            // view opens.
                            PaymentHistoryContract paymentHistoryContract = new PaymentHistoryContract();
                            paymentHistoryContract.setPaymentIntegrationMode(0);
                            paymentHistoryContract.setSqlServerDoctorId(doctorID);
                            paymentHistoryContract.setSqlServerPatientId(patientID);
                            paymentHistoryContract.setServiceName(serviceName);
                            paymentHistoryContract.setEbServiceID(evmServiceID);
                            paymentHistoryContract.setDuration(Duration);
                            paymentHistoryContract.setDurationMode(mDurationMode);
                            paymentHistoryContract.setServicePrice(amount);
                            paymentHistoryContract.setEbServiceTarrifID(ebServiceTariffId);
                            paymentHistoryContract.setStatus(2);
                            paymentHistoryContract.setReferenceNumber(finalTransactionID);
                            paymentHistoryContract.setDateCreated(new Date().getTime());
                            paymentHistoryContract.setDateupdated(new Date().getTime());


                            // The activity's own contract keeps only service name, reference and
                            // price; proceedAfterPayment reads the reference from it as
                            // transaction_id.
                            if(DefaultPaymentScreen.this.paymentHistoryContract==null)
                                DefaultPaymentScreen.this.paymentHistoryContract=new PaymentHistoryContract();
                            DefaultPaymentScreen.this.paymentHistoryContract.setServiceName(serviceName);
                            DefaultPaymentScreen.this.paymentHistoryContract.setReferenceNumber(finalTransactionID);
                            DefaultPaymentScreen.this.paymentHistoryContract.setServicePrice(amount);

                            DbHelper.getInstance(getApplicationContext()).insertPaymentDetails(paymentHistoryContract);

                            // Stored so onActivityResult still has a transaction id when the web
                            // view returns no result intent.
                            tranjactionId = finalTransactionID;
                            createOrder(accessToken1, finalTransactionID, ccavenueTxnReqStr, ccavenueRedirectURL);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gateway values from the payment request response. They are shared between
     * fetchTokenAndTransactionID, createOrder and checkPaymentStatus, and stay null until a
     * payment request succeeds.
     */
    private String accessToken1, ptRadarPaymentId, ccavenueTxnReqStr, ccavenueRedirectURL;

    /**
     * Opens WebViewActivity with the gateway data and a reduced patient record, using request code
     * 9, which onActivityResult matches. The redirect URL is passed as both the redirect and the
     * cancel URL. An empty access token stops here with a toast.
     */
    private void createOrder(String accessToken, String transactionID, String postData, String redirectURL) {
        if (!accessToken.equals("")) {
            Helper.println("createOrder::::http://server1.example:8080/helloworld/jsp/ccavResponseHandler.jsp");

            Intent intent = new Intent(mActivityRef, WebViewActivity.class);
            intent.putExtra("access_code", accessToken);
            intent.putExtra("order_id", transactionID);
            intent.putExtra("redirect_url", redirectURL);
            intent.putExtra("cancel_url", redirectURL);
            intent.putExtra("postData", postData);

            Bundle bundle = new Bundle();
            // A reduced patient record with only doctor id and name, patient id, first name and
            // organisation is passed under the key data.
            PatientEntity patientEntityCC = new PatientEntity();
            patientEntityCC.setDoctorID(doctorId);
            patientEntityCC.setDoctorName(selectedDoctorObj.getApptPhysio());
            patientEntityCC.setPatientID(patientEntity.getPatientID());
            patientEntityCC.setFirstName(patientEntity.getFirstName());
            patientEntityCC.setOrgName(patientEntity.getOrgName());
            bundle.putSerializable("data", patientEntityCC);
            intent.putExtras(bundle);
            intent.putExtra("transactionId", transactionID);

            startActivityForResult(intent, 9);
        } else {
            Helper.showToast(mActivityRef, "All parameters are mandatory.");
        }
    }

    /**
     * Third step of the gateway payment. It posts the transaction, order and payment ids with the
     * fee record to the status endpoint. Whatever the response, it stores the request through
     * HospitalDataInterfaceImpl. On a successful status it marks the payment in the local database
     * and shows the success dialog.
     */
    private void checkPaymentStatus(final String transactionID, String orderIdObj, String paymentIdObj) {


        final String finalTransactionID = transactionID;
        String paymentID = paymentIdObj;
        final String orderId = orderIdObj;
        // Without an access token, or with neither id, the method does nothing: no loader, no
        // request and no message.
        if (accessToken1 != null && (finalTransactionID != null || orderId != null)) {

            showProDialog();
            Helper.showToast(mActivityRef, "checking transaction status");

            JSONObject paramMap = new JSONObject();

            // The price and duration passed here are the fee record's current text, so a coupon
            // discount written by the Pay handler is what gets reported.
            final PaymentRequestModel paymentRequest = new PaymentRequestModel(orderId,
                    finalTransactionID, mChatEntitySelectedPayment.getRadarServiceDurationToDisplay(),
                    mChatEntitySelectedPayment.getDurationMode(),
                    String.valueOf(patientId),
                    String.valueOf(doctorId), String.valueOf(System.currentTimeMillis()),
                    mChatEntitySelectedPayment.getRadarServicePriceToDisplay(), "ESHARApp",
                    patientName, paymentID,ptRadarPaymentId,
                    mChatEntitySelectedPayment.getEvm_service_id(), mChatEntitySelectedPayment.getService_name());

            paymentRequest.setAccess_token(this.accessToken1);
            paymentRequest.setPatientRemoteConsult(1);

            paymentRequest.setCoupon(coupon);
            // Start of today at 00:00:00 in the device time zone, sent as dayStartTimeUTC.
            Calendar dayStartCalendar = Calendar.getInstance();
            dayStartCalendar.set(Calendar.HOUR_OF_DAY,0);
            dayStartCalendar.set(Calendar.MINUTE,0);
            dayStartCalendar.set(Calendar.SECOND,0);
            paymentRequest.setDayStartTimeUTC(dayStartCalendar.getTimeInMillis());

            // The model is turned into JSON by Gson and parsed back into a JSONObject, so
            // requestSource can be added as an extra field the model does not hold.
            String json = new Gson().toJson(paymentRequest);

            try {
                paramMap = new JSONObject(json);
                paramMap.put("requestSource", "ESHARApp");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(0, TimeUnit.MILLISECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS).build();

            RequestBody body = RequestBody.create(JSON, paramMap.toString());
            Request request = new Request.Builder()
                    .url("https://server2.example/RestEasy/v1/paymentGateway/getCCavenuePaymentStatus")
                    .post(body)
                    .build();

            client1.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProDialog();
                            Helper.showToast(mActivityRef, "Failed to fetch the Transaction status");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String paymentStatusResponse = response.body().string();
                    Helper.println("responseString::" + paymentStatusResponse);

                    response.body().close();
                    String status = null;
                    String errorMessage = null;
                    String paymentID = null;
                    int doctorID = 0;
                    String amount = null;

                    try {
                        JSONObject jsonObject = new JSONObject(paymentStatusResponse);
                        // An error key leaves status null, which the UI runnable turns into a
                        // toast of this error.
                        if (jsonObject.has("error")) {
                            errorMessage = jsonObject.getString("error");
                            Helper.println("errorMessage::" + errorMessage);
                        } else {
                            paymentID = jsonObject.getString("payment_id");
                            amount = jsonObject.getString("amount");
                            status = jsonObject.getString("status");
                            doctorID = Integer.parseInt(jsonObject.getString("doctorID"));

                            Helper.println("paymentID::" + paymentID);
                            Helper.println("amount::" + amount);
                            Helper.println("status::" + status);
                            Helper.println("doctorID::" + doctorID);
                        }
                    } catch (JSONException e) {
                        // A parse failure also leaves status null, so the user sees this message
                        // through the UI runnable.
                        errorMessage = "Failed to fetch the Transaction status";
                        Helper.showToast(mActivityRef, errorMessage);
                    }

                    // Runs for every response, including errors and failed transactions, and from
                    // the callback thread.
                    new HospitalDataInterfaceImpl(mActivityRef, String.valueOf(patientId)).insertDataForConsultaionPayment(paymentRequest);
                    final String finalStatus = status;
                    final String finalErrorMessage = errorMessage;
                    final int doctor_ID = doctorID;
                    final String finalPaymentID = paymentID;
                    final String finalAmount = amount;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProDialog();
                            // Status is handled in order: null shows the error, failed shows a
                            // failure toast, and anything other than successful is treated as
                            // pending. Only successful, in any letter case, updates the database.
                            if (finalStatus == null) {
                                Helper.showToast(mActivityRef, finalErrorMessage);
                            } else if (finalStatus.equalsIgnoreCase("failed")) {
                                Helper.showToast(mActivityRef, "Transaction failed");
                            } else if (!finalStatus.equalsIgnoreCase("successful")) {
                                Helper.showToast(mActivityRef, "Transaction still pending");
                            } else if (finalStatus.equalsIgnoreCase("successful")) {
                                // Copies the ids onto the fee record; the order id is the activity
                                // field set by onActivityResult, not the local parameter.
                                mChatEntitySelectedPayment.setTransaction_id(finalTransactionID);
                                mChatEntitySelectedPayment.setOrderId(DefaultPaymentScreen.this.orderId);
                                DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
                                dbHelper.updatepaymentHistoryAfterServerVerification(finalTransactionID,1);
                                new SessionManager(getApplicationContext());
                                ContentResolver cr = getContentResolver();

                                dbHelper.updatepaymentHistoryAfterServerVerification(finalTransactionID,1);

                                long currentDateUTC = System.currentTimeMillis();
                                // Marks the doctor and patient pair as paid, using the doctor id
                                // from the status response and the current time.
                                dbHelper.updatePaymentStatus(doctor_ID, patientId,1, cr, currentDateUTC);

                                Helper.showToast(mActivityRef, "Transaction Successful for id - " + finalPaymentID);
                                showSuccessDialog(finalAmount,finalPaymentID);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Non-cancelable success dialog: only its OK button closes it. OK stores the payment id on the
     * fee record, which proceedAfterPayment later sends, and switches to the after-payment view.
     */
    private void showSuccessDialog(String amount, final String  paymentId){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityRef);
        builder.setCancelable(false);
        builder.setTitle("Success")
                .setMessage("Your payment of amount "+amount+" with payment id "+paymentId+" is successful")
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mChatEntitySelectedPayment.setPayment_id(paymentId);
                        setAfterPaymentView();
                    }
                }).show();
    }

    /**
     * Hides the payment form and shows the after-payment block with the amount received and the
     * appointment date.
     */
    private void setAfterPaymentView() {
        LinearLayout beforePayment = (LinearLayout) findViewById(R.id.paymentContainerLl);
        TextView tvPaymentReceivedLabel = (TextView) findViewById(R.id.tv_payment_received_label);
        TextView tvApptTime = (TextView) findViewById(R.id.tv_appointment_time);
        beforePayment.setVisibility(View.GONE);

        LinearLayout afterPayment = (LinearLayout) findViewById(R.id.afterPaymentLl);
        afterPayment.setVisibility(View.VISIBLE);

        tvPaymentReceivedLabel.setText("Payment received = ");
        // The amount is the fee record's price text, which holds the discounted amount when a
        // coupon was used.
        tvPaymentReceivedLabel.append(" \u20B9" + (Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()))));

        SimpleDateFormat appointmentDateFormat = new SimpleDateFormat("dd.MMM.yyyy hh:mm a");
        tvApptTime.setText("For appointment on ");
        String appointmentDate = appointmentDateFormat.format(selectedCalanderDate.getTime());
        // The calendar is always at midnight, so with an English locale the time part is replaced
        // by Anytime; the else branch formats the same value again.
        if (appointmentDate.contains("12:00 AM")) {
            String newDate = appointmentDate.replace("12:00 AM", "Anytime");
            appointmentDate = newDate;
        } else {
            appointmentDate = appointmentDateFormat.format(selectedCalanderDate.getTime());
        }
        tvApptTime.append(appointmentDate);
    }

    /**
     * Handles the return from WebViewActivity (request code 9). With a result intent, the ids come
     * from its extras and a missing transactionID counts as cancelled. Without one, the stored
     * transaction id is used as both transaction and order id, and the payment id stays empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            String paymentID = "";
            if (data != null) {
                orderId = data.getStringExtra("order_id");
                tranjactionId = data.getStringExtra("transactionID");
                paymentID =data.getStringExtra("payment_id");
                Helper.println("orderID:::::" + orderId);
                Helper.println("transactionID:::::" + tranjactionId);
                Helper.println("paymentID:::::" + paymentID);
            } else {
                orderId = tranjactionId;
            }

            // A null transaction id means the payment was cancelled, so no status request is made.
            if (tranjactionId != null) {
                checkPaymentStatus(tranjactionId, orderId, paymentID);
            } else {
                Helper.showToast(mActivityRef, "Oops!! Payment was cancelled");
            }
        }

    }

    /**
     * Shows a custom confirmation dialog. iconRestart labels the button that only closes the
     * dialog, and iconEnd labels the button that closes it and finishes this activity. Blank
     * arguments leave the layout's own text in place.
     */
    public void showAlert(String title, String message, String iconRestart, String iconEnd) {

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mActivityRef);
        alertDialogBuilder.setCancelable(true);

        View promptView = getLayoutInflater().inflate(R.layout.card_popup_layout,null);
        alertDialogBuilder.setView(promptView);

        LinearLayout lv_parent = promptView.findViewById(R.id.lv_parent);
        lv_parent.setBackground(getDrawable(R.drawable.dashboard_block_bg));
        TextView tv_title = promptView.findViewById(R.id.txt_title);
        View seperator = promptView.findViewById(R.id.seperator);
        TextView tv_txtmsg = promptView.findViewById(R.id.txt_msg);
        TextView txt_restart = promptView.findViewById(R.id.txt_restart);
        TextView txt_end = promptView.findViewById(R.id.txt_end);

        // An empty title hides both the title and its separator; a title of only spaces keeps them
        // visible but leaves the layout text, since the next check skips blank strings.
        if(title.length() == 0){
            tv_title.setVisibility(View.GONE);
            seperator.setVisibility(View.GONE);
        }

        if(StringUtils.isNotBlank(title)){
            tv_title.setText(title);
        }

        if(StringUtils.isNotBlank(message)) {
            tv_txtmsg.setText(message);
        }

        if(StringUtils.isNotBlank(iconRestart)){
            txt_restart.setText(iconRestart);
        }

        if(StringUtils.isNotBlank(iconEnd)){
            txt_end.setText(iconEnd);
        }

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // The transparent window background lets the rounded dashboard_block_bg drawn on lv_parent
        // show as the dialog's shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Listeners are attached after show(), on views that belong to the inflated layout, so
        // they are live while the dialog is open.
        txt_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        // Finishing here is what actually leaves the screen from Back or the toolbar arrow.
        txt_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                finish();
            }
        });
    }

    /**
     * Checks a coupon code with the server: the loader is shown before the request, the request
     * runs on a background thread, and the response is applied and the loader hidden on the main
     * thread.
     */
    private class CheckCouponAvailibility extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The code is sent untrimmed, exactly as typed.
            String couponCode = params[0];
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("doctor_id", selectedDoctorObj.getApptDocId());
                jsonObject.put("patient_id", patientId);
                jsonObject.put("clinic_org_id", selectedDoctorObj.getClinicOrgId());
                jsonObject.put("coupon_code", couponCode);
                jsonObject.put("currentDateUTC",System.currentTimeMillis());
                jsonObject.put("pt_mob_no",patientMobileNumber);

                // On a JSONException the result stays empty, which setData treats as an invalid
                // coupon.
                result = Helper.createHTTPConnection("https://server2.example/RestEasy/PatientWebService/isCouponValid", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String payload) {
            super.onPostExecute(payload);
            // setData runs before the loader is hidden, so the coupon state is already updated
            // when the screen becomes usable.
            setData(payload);
            dismissProDialog();
        }
    }

    /**
     * Summary of the latest payment request. fetchTokenAndTransactionID fills it, or
     * proceedAfterPayment creates an empty one, and it supplies the transaction_id extra for the
     * next screen.
     */
    private PaymentHistoryContract paymentHistoryContract;

    /**
     * Builds the fee request body. Patient and torvovel ids are sent as strings while doctorID and
     * clinic_id stay numbers, and the phone number comes from the stored profile preference.
     */
    private String getInputForDoctorFee() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctorID", doctorId);
            jsonObject.put("patient_id", String.valueOf(patientId));
            jsonObject.put("doctor_name", selectedDoctorObj.getApptPhysio());
            jsonObject.put("torvovel_id", String.valueOf(torvovelId));
            jsonObject.put("cell_phone_number", CommanStoredPreferences.getSentenceStringPref(mActivityRef, "profilePtCellPhone"));
            jsonObject.put("clinic_id", clinicId);
            jsonObject.put("clinic_name", selectedDoctorObj.getApptClinic());
            jsonObject.put("get_radar_fee", 0);
            jsonObject.put("followUpPaymentFlag", selectedDoctorObj.getRemoteConsultationPayment());
            jsonObject.put("currentDateUTC",System.currentTimeMillis());
            jsonObject.put("clinic_org_id",selectedDoctorObj.getClinicOrgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Starts the fee request through ConnectToServer with the DOCTORFEEACTION tag; the response
     * arrives in onRetrofitCallBack. It is called at start-up, from the clear button and from the
     * retry label.
     */
    private void doctorRadarFeeAPI() {
        retrofit2.Call<String> remoteConsultationF = ConnectToServer.getRetrofitAPI("https://server2.example/RestEasy/PatientWebService/")
                .getDoctorFee(getInputForDoctorFee());
        connectToServer.getDataFromServer(mActivityRef, remoteConsultationF, DOCTORFEEACTION, DefaultPaymentScreen.this, "", true);
    }

    /**
     * Routes the shared Retrofit callback by action tag; only the fee tag is handled, and any
     * other tag is ignored whether or not the call succeeded.
     */
    @Override
    public void onRetrofitCallBack(String payLoad, String action, boolean isSuccess) throws JSONException {
        if (isSuccess) {
            switch (action) {
                case DOCTORFEEACTION:
                    onDoctorFeeSuccess(payLoad);
                    break;
                default:
            }
        } else {
            switch (action) {
                case DOCTORFEEACTION:
                    onDoctorFeeFailure();
                    break;
                default:
            }
        }
    }

    /**
     * Applies a fee response. It shows the main view, takes the first radrafeeresult element as
     * the fee record, and either sets up the coupon area when the rounded fee is above zero or
     * shows the no-fee layout. A parse error shows a retry message and leaves the main view
     * visible.
     */
    private void onDoctorFeeSuccess(String payLoad) {
        llParentView.setVisibility(View.VISIBLE);
        failPaymContLl.setVisibility(View.GONE);
        // Cleared first so a reload after clearing a coupon never keeps the old record.
        feeDetailsList.clear();
        if (payLoad != null && payLoad != "") {

            try {
                if (payLoad != null && payLoad.length() > 0) {
                    JSONObject jsonObject = new JSONObject(payLoad);
                    if (jsonObject.has("paymentdoneFlag")) {
                        jsonObject.getInt("paymentdoneFlag");
                    }
                    JSONArray mJsonArray = jsonObject.getJSONArray("radrafeeresult");
                    float fee = 0;
                    Gson gson = new Gson();
                    if (mJsonArray != null && mJsonArray.length() > 0) {
                        // Replaces the fee record entirely, which also drops any discounted price
                        // the Pay handler wrote into the old one.
                        mChatEntitySelectedPayment = gson.fromJson(mJsonArray.get(0).toString(),
                                ChatEntity.class);
                        // The fee is rounded before the zero check, so a price text of 0.4 counts
                        // as no fee and 0.5 rounds up to 1.
                        fee = Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()));

                        feeDetailsList.add(mChatEntitySelectedPayment);
                    }
                    if (feeDetailsList.size() > 0 && fee > 0) {
                        String duration = Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServiceDurationToDisplay())) + " " +
                                mChatEntitySelectedPayment.getDurationMode();
                        String fees = " \u20B9" + (Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServicePriceToDisplay())));
                        // Coupons are attached to the fee record only when couponAvailable is 1
                        // and a coupons array is present; setCouponData reads them from there.
                        if (jsonObject.has("couponAvailable")) {
                            int couponAvlbl = jsonObject.getInt("couponAvailable");
                            if (couponAvlbl == 1 && jsonObject.has("coupons")) {
                                List<CouponModelClass> list = gson.fromJson(new JsonParser().parse(jsonObject.getJSONArray("coupons")
                                        .toString()).getAsJsonArray(), new TypeToken<List<CouponModelClass>>() {
                                }.getType());

                                mChatEntitySelectedPayment.setCouponModelClasses(list);
                            }
                        }
                        setCouponData();
                    } else {
                        noFeesUI();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Helper.showToast(mActivityRef, "Please try after some time.");
            } finally {
                dismissProDialog();
            }
        }
        dismissProDialog();
    }

    /**
     * Layout for a consultation with nothing to pay: the coupon and discount blocks are hidden and
     * the button reads Proceed, so Pay skips the loader.
     */
    private void noFeesUI() {
        rlCoupon_container.setVisibility(View.GONE);
        lv_discount_container.setVisibility(View.GONE);
        btnPay.setText("Proceed");
    }
    /**
     * Swaps the main view for the failure block. Cancel closes the screen and retry repeats the
     * fee request; the listeners are set again on each failure.
     */
    private void onDoctorFeeFailure() {
        llParentView.setVisibility(View.GONE);
        failPaymContLl.setVisibility(View.VISIBLE);

        cancelTv.setOnClickListener(v->finish());
        retryTv.setOnClickListener(v->doctorRadarFeeAPI());
    }


    /**
     * Resets the payment area for a fresh fee. It shows the rounded fee and payable amount, a zero
     * discount, an empty unlocked coupon field and the button label Pay. It lists any coupons from
     * the fee record or hides the list.
     */
    private void setCouponData() {
        btnPay.setText("Pay");


        String fees = "\u20B9 " + (Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServicePriceToDisplay())));
        tv_fees.setText(fees);

        // Float rounding, for example 349.5 becomes 350, matching the fee label above; amounts of
        // zero hide the coupon and discount blocks.
        int amount = Math.round(Float.parseFloat(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()));
        if (amount > 0) {
            lv_discount_container.setVisibility(View.VISIBLE);
            rlCoupon_container.setVisibility(View.VISIBLE);
        } else {
            lv_discount_container.setVisibility(View.GONE);
            rlCoupon_container.setVisibility(View.GONE);
        }
        tv_payable.setText("\u20B9 " + amount);
        tv_coupon_apply_new.setVisibility(View.VISIBLE);
        tv_coupon_apply_new.setClickable(false);
        btn_clear_coupon.setVisibility(View.GONE);

        tv_coupon_discount.setText("\u20B9 " + Math.round(0.0F));
        // Clearing the text fires the coupon watcher, which resets the Apply label and empties
        // coupon, so no earlier coupon survives a fee reload.
        et_coupon_code_new.setText("");
        et_coupon_code_new.setEnabled(true);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rv_coupon);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivityRef));
        List<CouponModelClass> mCouponModelClasses = mChatEntitySelectedPayment.getCouponModelClasses();

        // A null or empty coupon list hides the RecyclerView; the view is not shown again here
        // when a later response has coupons.
        if (mCouponModelClasses != null && mCouponModelClasses.size() > 0) {
            CouponListAdapter mRecyclerAdapter = new CouponListAdapter(this, mCouponModelClasses) {
                @Override
                public void selectedCoupon(CouponModelClass mCouponModelClass, int newPrice, int parentPos) {

                }
            };
            mRecyclerView.setAdapter(mRecyclerAdapter);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

    }


    /**
     * Sets the Apply label and coupon text colours: true gives the neutral Apply state, false
     * gives the red Invalid state and hides the soft keyboard.
     */
    private void colorEditText(boolean isValid) {
        if (isValid) {
            tv_coupon_apply_new.setTextColor(getResources().getColor(R.color.dark_grey));
            tv_coupon_apply_new.setText("Apply");
            et_coupon_code_new.setTextColor(getResources().getColor(R.color.black));
        } else {
            tv_coupon_apply_new.setTextColor(getResources().getColor(R.color.red));
            tv_coupon_apply_new.setText("Invalid");
            et_coupon_code_new.setTextColor(getResources().getColor(R.color.red));
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_coupon_code_new.getWindowToken(), 0);
        }
    }

    /**
     * Fetches the doctor fee with a plain HTTP post to the URL given as its first parameter and
     * applies the response the same way onDoctorFeeSuccess does, except that it does not switch
     * between the main and failure views.
     */
    private class DoctorRadarFee extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProDialog();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            String radarFeeString = null;
            try {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("doctorID", doctorId);
                jsonObject.addProperty("patient_id", String.valueOf(patientId));
                jsonObject.addProperty("doctor_name", selectedDoctorObj.getApptPhysio());
                jsonObject.addProperty("torvovel_id", String.valueOf(torvovelId));
                jsonObject.addProperty("cell_phone_number", CommanStoredPreferences.getSentenceStringPref(mActivityRef, "profilePtCellPhone"));
                jsonObject.addProperty("clinic_id", clinicId);
                jsonObject.addProperty("clinic_name", selectedDoctorObj.getApptClinic());
                jsonObject.addProperty("get_radar_fee", 0);
                jsonObject.addProperty("followUpPaymentFlag", selectedDoctorObj.getRemoteConsultationPayment());
                jsonObject.addProperty("currentDateUTC",System.currentTimeMillis());
                jsonObject.addProperty("clinic_org_id",selectedDoctorObj.getClinicOrgId());
                radarFeeString = Helper.createHTTPConnection(params[0], jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return radarFeeString;
        }


        @Override
        protected void onPostExecute(String payLoad) {
            feeDetailsList.clear();
            if (payLoad != null && payLoad != "") {

                try {
                    if (payLoad != null && payLoad.length() > 0) {
                        JSONObject jsonObject = new JSONObject(payLoad);
                        if (jsonObject.has("paymentdoneFlag")) {
                            jsonObject.getInt("paymentdoneFlag");
                        }
                        JSONArray mJsonArray = jsonObject.getJSONArray("radrafeeresult");
                        float fee = 0;
                        Gson gson = new Gson();
                        if (mJsonArray != null && mJsonArray.length() > 0) {
                            String jsonElement = mJsonArray.get(0).toString();
                            mChatEntitySelectedPayment = gson.fromJson(jsonElement,
                                    ChatEntity.class);
                            fee = Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServicePriceToDisplay()));

                            feeDetailsList.add(mChatEntitySelectedPayment);
                        }
                        if (feeDetailsList.size() > 0 && fee > 0) {
                            String duration = Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServiceDurationToDisplay())) + " " +
                                    mChatEntitySelectedPayment.getDurationMode();
                            String fees = " \u20B9" + (Math.round(Double.parseDouble(mChatEntitySelectedPayment.getRadarServicePriceToDisplay())));

                            if (jsonObject.has("couponAvailable")) {
                                int couponAvlbl = jsonObject.getInt("couponAvailable");
                                if (couponAvlbl == 1 && jsonObject.has("coupons")) {
                                    List<CouponModelClass> list = gson.fromJson(new JsonParser().parse(jsonObject.getJSONArray("coupons")
                                            .toString()).getAsJsonArray(), new TypeToken<List<CouponModelClass>>() {
                                    }.getType());

                                    mChatEntitySelectedPayment.setCouponModelClasses(list);
                                }
                            }
                            setCouponData();
                        } else {
                            rlCoupon_container.setVisibility(View.GONE);
                            lv_discount_container.setVisibility(View.GONE);
                            btnPay.setText("Proceed");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Helper.showToast(mActivityRef, "Please try after some time.");
                } finally {
                    dismissProDialog();
                }
            }
            dismissProDialog();
        }

    }

    /**
     * Both loader helpers go through LoadingDialog with this activity; this one hides what
     * showProDialog opened.
     */
    private void dismissProDialog() {
        LoadingDialog.cancelLoading(mActivityRef);
    }

    private void showProDialog() {
        LoadingDialog.showLoadingDialog(mActivityRef, "Please Wait...");
    }

    private void initLoader() {
    }

    /**
     * Back does not leave directly: it asks for confirmation through showAlert, and only its
     * Cancel button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showAlert("Alert","Going Back will Cancel your appointment.","Close","Cancel");
    }


}
