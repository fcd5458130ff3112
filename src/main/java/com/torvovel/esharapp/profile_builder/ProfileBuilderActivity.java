/*
 * Walks the patient through monitoring categories one card at a time. onCreate reads the session
 * patient and, when the intent names one, swaps in a family member. It then builds the data source
 * for that patient and loads the category list. displayCard draws the item at position into
 * lv_containor through UIControllerForCards, and the Prev and Next buttons move position within
 * the list's bounds. extractDataFromBundle has to run before the data source is built and before
 * initView, because both use the patientId and patientEntity it may replace.
 */
package com.torvovel.esharapp.profile_builder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileBuilderActivity extends AppCompatActivity {

    private TextView tv_end,tv_prev,tv_next,tv_item_name;
    private LinearLayout lv_containor;
    private ImageView  addNotesIcon;
    private LinearLayout lv_language_selection;

    private ArrayList<PatientEntity> patientEntities;
    private SessionManager session;
    private HashMap<String, String> user;
    private DbHelper dbHelper;
    /**
     * Stays null unless the intent carries a family_patient extra, and is passed as is to
     * UIControllerForCards.
     */
    private PatientEntity patientEntity;

    private String patientGender,patientAge,patientName,patientDob;
    private Integer patientId, torvovelId;
    private PtMobAppointmentVO selectedDoctorObj;

    boolean showBmiCard = false,forTriaging=false,isLastCard = false, forRemoteConsult = false;


    private List<CategoryItemName> categoryItemName;
    private UIControllerForCards uiControllerForCards;
    private DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterfaceImpl;
    /**
     * Index of the card being shown. The Prev and Next handlers keep it between 0 and size - 1 for
     * a non-empty list.
     */
    private int position = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_builder);
        Helper.changeNotificatonBarColor(this,Color.BLACK);
        patientEntities = new ArrayList<>();

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();

        dbHelper = DbHelper.getInstance(this);

        // The session must hold numeric PtID and PtTorvovelID values. A missing or non-numeric
        // entry makes Integer.parseInt throw a NumberFormatException.
        patientId = Integer.parseInt(user.get("PtID"));
        torvovelId = Integer.parseInt(user.get("PtTorvovelID"));
        patientName = user.get("PtName");

        // Age and gender come from the session patient. extractDataFromBundle later replaces only
        // the ID, Torvovel ID, name and date of birth.
        patientAge = PatientEntity.getPatientAge(patientId,dbHelper.getReadableDatabase());
        patientGender = user.get("PtSex");
        patientDob = user.get("PtDob");

        // Created empty before any loading, so displayCard can check isEmpty whatever the loader
        // returns.
        categoryItemName=new ArrayList<>();

        extractDataFromBundle(getIntent().getExtras());

        // Built after extractDataFromBundle, so it receives the family member's ID when one was
        // passed.
        drPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(this,patientId);

        initView();
    }




    /**
     * The intent must carry an extras bundle, because containsKey is called on
     * getIntent().getExtras() directly.
     */
    private void extractDataFromBundle(Bundle bundle) {

        if(getIntent().getExtras().containsKey("remote_consultation_doc")) {
            selectedDoctorObj = (PtMobAppointmentVO) bundle.getSerializable("remote_consultation_doc");
        }else{
            selectedDoctorObj = getDefaultDoctor();
        }

        if(getIntent().getExtras().containsKey("family_patient")){
            patientEntity = (PatientEntity) getIntent().getExtras().getSerializable("family_patient");
            //Add for family members
            this.patientId = patientEntity.getPatientID();
            this.torvovelId= patientEntity.getTorvovelID();
            this.patientName= patientEntity.getFirstName();
            this.patientDob= patientEntity.getDateofBirth();
        }

    }
    /**
     * Builds an appointment object from fixed values, used when the intent gives no
     * remote_consultation_doc.
     */
    private PtMobAppointmentVO getDefaultDoctor(){
        PtMobAppointmentVO apptDetails = new PtMobAppointmentVO();
        apptDetails.setApptPhysio("Self Monitoring");
        apptDetails.setApptClinic("Demo Clinic");
        apptDetails.setApptClinicId(2010);
        apptDetails.setApptDocId(1);
        apptDetails.setClinicOrgId(2010);
        apptDetails.setFess(100);
        apptDetails.setCityName("Lucknow");
        apptDetails.setStateName("UP");
        apptDetails.setCountryName("Lucknow");
        apptDetails.setDrSpecialty("ALL");
        apptDetails.setSpecialityId(1);
        apptDetails.setRemoteConsultationFlag(1);
        apptDetails.setInPersonAppointment(1);
        apptDetails.setRemoteConsultationPayment(1);
        apptDetails.setClinicLocation("Lucknow");
        apptDetails.setAskForTriaging(1);
        return apptDetails;
    }


    private void initView() {

        lv_language_selection = findViewById(R.id.lv_language_selection);
        lv_containor=findViewById(R.id.lv_containor);
        tv_end = findViewById(R.id.tv_end);
        tv_prev=findViewById(R.id.tv_prev);
        tv_next=findViewById(R.id.tv_next);
        tv_item_name=findViewById(R.id.tv_item_name);
        addNotesIcon=findViewById(R.id.addNotesIcon);

        // All three buttons share one listener class that dispatches on view ID. tv_end falls into
        // the default case, so tapping it does nothing.
        tv_end.setOnClickListener(new OnClickListnerHealthRADAR());
        tv_prev.setOnClickListener(new OnClickListnerHealthRADAR());
        tv_next.setOnClickListener(new OnClickListnerHealthRADAR());


        uiControllerForCards=new UIControllerForCards(ProfileBuilderActivity.this,patientEntity);
        getAndSetData();
    }

    private void getAndSetData() {
        // Cleared first so that reloading does not append a second copy of the categories.
        categoryItemName.clear();

        categoryItemName.addAll(drPtSelfMonitoringInterfaceImpl.getCategoryDataMonitoring(patientId,"",false));

        displayCard();

    }

    private void displayCard() {

        // On the last card the Next button reads "Done", which the click handler uses to stop
        // advancing. With an empty list neither branch matches, and no card is shown.
        if(position == categoryItemName.size() - 1){
            tv_next.setText("Done");
        }else if (position < categoryItemName.size()  - 1){
            tv_next.setText("Next");
        }

        if (categoryItemName.isEmpty()) {
            return;
        }

        // Example with three cards: Next moves position from 0 to 1 to 2. At 2 the label reads
        // "Done", and further Next taps return early.
        final CategoryItemName catItemObj = categoryItemName.get(position);
        // The title shows the raw item name, not a localized one.
        tv_item_name.setText( catItemObj.getItemName() );

        uiControllerForCards.generateView(catItemObj,lv_containor);

    }

    private class OnClickListnerHealthRADAR implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.tv_prev:
                    // Prev is ignored on the first card, so position never goes negative.
                    if (position == 0)
                        return;
                    position = position - 1;
                    displayCard();
                    break;

                case R.id.tv_next:

                    // Next stops on the button's "Done" label, not on a size check. With an empty
                    // list the label is never set, so Next keeps raising position while
                    // displayCard returns without drawing a card.
                    if (tv_next.getText().toString().equalsIgnoreCase("Done")) {
                        return;
                    }


                       position = position + 1;
                       displayCard();
                    break;

                default:
                    //do nothing
            }
        }
    }
}
