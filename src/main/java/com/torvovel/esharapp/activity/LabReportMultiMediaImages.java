/*
 * Shows the images attached to one lab order in a grid and opens a pager screen when one is
 * tapped. onCreate reads the patient and lab order ids from the launching intent, binds the views,
 * then loads that order's multimedia rows from the local database into a LabReportImageAdapter. A
 * tap sends the tapped position together with both ids to ViewPagerForLabReport.
 */
package com.torvovel.esharapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.LabReportImageAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class LabReportMultiMediaImages extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private GridView gv_images;
    private int labOrderId;
    private Toolbar toolbar;
    private int patientId;
    private DbHelper dbHandler;
    private List<MultiMediaVO> multiMediaList;
    private LabReportImageAdapter labReportImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Set the layout named lab_report_multimedia_images */
        setContentView(R.layout.lab_report_multimedia_images);
        // The ids must be parsed before initVar, which queries with them; with no extras both stay
        // 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            parseBundleData(bundle);
        }
        // initView must run before the toolbar helper, since it looks up the toolbar that the
        // helper receives.
        initView();
        Helper.setActionBarUsingToolBar(LabReportMultiMediaImages.this, toolbar, getResources().getString(R.string.lab_report), true);
        initVar();
    }

    /**
     * initialize the view componant for inflating in the view
     */
    private void initView() {
        gv_images = findViewById(R.id.gv_images);
        toolbar = findViewById(R.id.app_bar);
        gv_images.setOnItemClickListener(this);
    }

    /**
     * initialize variables
     */
    private void initVar() {
        dbHandler = DbHelper.getInstance(this);
        multiMediaList = new ArrayList<MultiMediaVO>();
        // The empty list made above is replaced by the list the query returns for this lab order
        // and patient.
        multiMediaList = dbHandler.getMultimediaDataOfLabReport(labOrderId, true, patientId);
        labReportImageAdapter = new LabReportImageAdapter(this, R.layout.image_adapter_for_lab_report, multiMediaList, true, false) {
            @Override
            public void onItemClick(ImageView imageView, ProgressBar progressBar, int position) {

            }
        };
        gv_images.setAdapter(labReportImageAdapter);

    }

    /**
     * it's the method to parse the data received in the bundle
     *
     * @param bundle bundle data
     */
    private void parseBundleData(Bundle bundle) {
        // Only the patient and lab order ids are taken from the serialized MultiMediaVO stored
        // under the key image_list.
        MultiMediaVO multiMediaVO = (MultiMediaVO) bundle.getSerializable("image_list");
        patientId = multiMediaVO.getPatientID();
        labOrderId = multiMediaVO.getLabOrderId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        moveToNextScreen(position);
    }

    /**
     * The position is the grid index, so it follows the order of the list loaded in initVar; the
     * next screen gets it under image_position along with patientId and lab_order_id.
     */
    private void moveToNextScreen(int position) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("image_position", position);
        mBundle.putInt("patientId", patientId);
        mBundle.putInt("lab_order_id", labOrderId);
        Intent intent = new Intent(this, ViewPagerForLabReport.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }
}
