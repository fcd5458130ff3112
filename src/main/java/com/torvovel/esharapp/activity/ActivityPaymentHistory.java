/*
 * Shows the payment history for one patient and doctor pair. Patient and doctor ids and names come
 * from an optional "data" JSON extra. The locally stored patient ids are then posted to a
 * payment-detail endpoint, and each returned record is saved to the local database. The list is
 * always read back from the database rather than from the response, and setAdapter runs after
 * success, failure or a parse error, so stored records still show when the call fails. Without a
 * "data" extra, the ids and names are taken from the response records instead.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.PaymentHistoryAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PaymentDetailsContract;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPaymentHistory  extends AppCompatActivity implements View.OnClickListener{
    /*
    * Declaration
    * */
    String patientID = "";
    /**
     * Together with patientID, these stay empty until the "data" extra or the API response fills
     * them, and setAdapter shows the no-records text while either id is empty.
     */
    String doctorID = "";
    String patientName = "";
    String doctorName = "";
    ProgressBar progressBar;
    TextView textHeader, textNoRecords;
    RecyclerView rvTransactionList;
    DbHelper dbHelper;
    ImageView ivBack;
    PaymentHistoryAdapter paymentHistoryAdapter;
    Activity mActivity;
    /**
     * Replaced with a fresh list on every setAdapter call, then refilled from the database.
     */
    ArrayList<PaymentDetailsContract> paymentDetailsContractList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        mActivity = ActivityPaymentHistory.this;
        // The same helper is used later from the OkHttp callback thread to store records and from
        // the UI thread to read them.
        dbHelper = DbHelper.getInstance(mActivity);

        // Set the notification bar color to black
        Helper.changeNotificatonBarColor(ActivityPaymentHistory.this, Color.BLACK);

        // Initialize component
        initViews();

        // Click listener
        clickListeners();

        // Patient and doctor of the record sheet that opened this screen
        if (getIntent().hasExtra("data")) {
            // Read before the request starts, so that the response loop can tell from the extra's
            // presence whether it may overwrite these fields.
            getIntentData();
        }

        // Fetch payment detials api calling
        fetchPaymentDetailApi();

    }

    /**
     * Initialize all the component used in this activity
     */
    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        textHeader = findViewById(R.id.textHeader);
        textNoRecords = findViewById(R.id.textNoRecords);
        progressBar = findViewById(R.id.progressBar);
        rvTransactionList = findViewById(R.id.rvTransactionList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityPaymentHistory.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTransactionList.setLayoutManager(layoutManager);
        // The up indicator is the left arrow tinted white; SRC_ATOP keeps the arrow's shape and
        // replaces only its colour.
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    private void clickListeners() {
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and it just closes the screen.
        switch (v.getId()){
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void getIntentData() {
        try {
            // getString throws on the first missing key, so the fields set before it keep their
            // new values and the rest stay empty.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("data"));
            patientID = jsonObject.getString("patient_id");
            doctorID =  jsonObject.getString("doctor_id");
            patientName = jsonObject.getString("patient_name");
            doctorName = jsonObject.getString("doctor_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     *Fetching the patient payment details from database through api
     * and passing the recordto adapter
     * */
    private void fetchPaymentDetailApi() {
        progressBar.setVisibility(View.VISIBLE);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject postData = new JSONObject();
        /*
         * sending all the patient id to the api and resieving th patient payment detail */
        try {
            // The single-id fields are sent as "0"; the real selection is the patientIdList array
            // built from the local database.
            postData.accumulate("order_id", "0");
            postData.accumulate("transcationID", "0");
            postData.accumulate("patientId", "0");
            postData.accumulate("doctorID", "0");
            postData.accumulate("patientIdList", PatientEntity.getAllPatientIds(dbHelper.getReadableDatabase()));
            postData.accumulate("appName", "PatientApp");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // In OkHttp a zero timeout means no limit, so connecting and reading can wait
        // indefinitely.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS).build();
        RequestBody body = RequestBody.create(JSON, postData.toString());
        Request request = new Request.Builder()
                .url("https://api.example/RestEasy/v1/paymentGateway/getPatientPaymentDetail")
                .post(body)
                .build();
        /*
        * Callbacks for the success and failure msg of the api call
        * */
        Call call = client.newCall(request);
        // enqueue runs the callbacks on a background thread, which is why setAdapter switches to
        // the UI thread before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String mMessage = String.valueOf(e.getMessage());
                // On failure, whatever is already in the local database is still displayed.
                setAdapter();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is held as a string and parsed from there.
                String jsonData = response.body().string();
                try {
                    JSONObject responseObject = new JSONObject(jsonData);
                    /*
                     * JSON Array is the patient payment detial which we get from sending all the patient ids*/
                    JSONArray jsonArray = responseObject.getJSONArray("patientPayment");
                    for (int i =0; i< jsonArray.length(); i++){
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        PaymentDetailsContract paymentDetailsContract = new Gson().fromJson(jObject.toString(), PaymentDetailsContract.class);
                        // Every record is stored before the list is built, because the screen
                        // reads its rows only from the database.
                        dbHelper.insertInPaymentDetailsContract(paymentDetailsContract);
                        // Without a "data" extra, each pass overwrites the four fields, so the
                        // last record wins; for records with patientId 5 and then 7, the list
                        // shows patient 7.
                        if (!getIntent().hasExtra("data")) {
                            patientID = String.valueOf(jObject.get("patientId"));
                            doctorID = String.valueOf(jObject.get("doctorID"));
                            patientName = String.valueOf(jObject.get("firstName"));
                            doctorName = String.valueOf(jObject.get("doctorName"));
                        }
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed or incomplete response still ends in a redraw, showing whatever
                    // was stored before the failing record.
                    setAdapter();
                }
            }
        });
    }

    private void setAdapter() {
        paymentDetailsContractList = new ArrayList<>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);

                /*
                * check for the patientId and doctor id if its null or empty show no records*/
                if (!TextUtils.isEmpty(patientID) && !TextUtils.isEmpty(doctorID)){
                    // Fetch payment details from database
                    paymentDetailsContractList = dbHelper.fetchPaymentDetials_fromdb(Integer.valueOf(patientID), Integer.valueOf(doctorID));
                    // The adapter is built once; later calls pass the new list and names through
                    // notifyDataSetChange instead of creating another adapter.
                    if (paymentHistoryAdapter == null ){
                        paymentHistoryAdapter = new PaymentHistoryAdapter(mActivity, paymentDetailsContractList, patientName, doctorName);
                        if (paymentDetailsContractList.size() > 0) {
                            textNoRecords.setVisibility(View.GONE);
                            rvTransactionList.setVisibility(View.VISIBLE);
                            rvTransactionList.setAdapter(paymentHistoryAdapter);
                        } else {
                            textNoRecords.setVisibility(View.VISIBLE);
                            rvTransactionList.setVisibility(View.GONE);
                        }
                    } else {
                        if (paymentDetailsContractList.size() > 0){
                            textNoRecords.setVisibility(View.GONE);
                            rvTransactionList.setVisibility(View.VISIBLE);
                            paymentHistoryAdapter.notifyDataSetChange(mActivity, paymentDetailsContractList, patientName, doctorName);
                        } else {
                            textNoRecords.setVisibility(View.VISIBLE);
                            rvTransactionList.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no patient or doctor id there is nothing to query, so the no-records
                    // text is shown.
                    textNoRecords.setVisibility(View.VISIBLE);
                    rvTransactionList.setVisibility(View.GONE);
                }
            }
        });
    }
}
