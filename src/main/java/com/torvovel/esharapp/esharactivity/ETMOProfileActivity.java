/*
 * Shows the signed-in doctor's profile, loaded once from the local database into an EsharEntity,
 * and lets the doctor edit it in an overlay fragment. onCreate finds the views, wires the back and
 * edit icons, then reads the profile and fills the views. The edit icon hands the current entity
 * to EsharProfileUpdateFragment. Edited values come back as a JSONObject, either through
 * setProfileData from the fragment or through onActivityResult. Both paths copy them into the same
 * esharEntity and redraw every view. onBackPressed lets the fragment's checkUpdate decide whether
 * leaving needs a confirmation alert.
 */
package com.torvovel.esharapp.esharactivity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.EsharEntity;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ETMOProfileActivity extends AppCompatActivity implements View.OnClickListener, EsharProfileUpdateFragment.PassProfileDataInterface
{
    ImageView imgBackIcon,imgEditIcon;
    RoundedImageView img_profile;
    Activity mActivity;
    private ImageLoader imageLoader;
    TextView tvNameInitial,tvName,tvTag,tvSpeciality, tvDegree, tvMedicalRegNo, tvEmail, tvMobileNumber,
            tvAddress, tvClinicName, tvClinicAddress, tvCity,tvState,tvCountry,tvAbout;
    private LoaderManager loaderManager;
    /**
     * Replaced in getDoctorData by the row read from the database; after that, edits change this
     * same object in place, and it is what the edit fragment receives.
     */
    EsharEntity esharEntity = new EsharEntity();
    private DbHelper dbHelper;
    private EsharProfileUpdateFragment esharProfileUpdateFragment;
    /**
     * Request code that onActivityResult requires before it reads an edit result.
     */
    int REQUEST_EDIT=101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etmo_profile);
        mActivity = ETMOProfileActivity.this;
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        // The loader uses the family-member blank avatar as its placeholder. Its cache is cleared
        // straight away, so the first display fetches the photo again.
        imageLoader = new ImageLoader(mActivity, R.drawable.blank_avatar_family_member, "doctor");
        imageLoader.clearCache();
        initViews();
        clickListeners();
        // Must run after initViews, because setDataOnViews writes into the views found there.
        getDoctorData();
    }
    private void initViews()
    {
        dbHelper = DbHelper.getInstance(ETMOProfileActivity.this);
        imgBackIcon = findViewById(R.id.imgBackIcon);
        imgEditIcon = findViewById(R.id.imgEditIcon);
        img_profile = findViewById(R.id.img_profile);
        tvNameInitial = findViewById(R.id.tvNameInitial);
        tvName = findViewById(R.id.tvName);
        tvSpeciality = findViewById(R.id.tvSpeciality);
        tvTag = findViewById(R.id.tvTag);
        tvDegree = findViewById(R.id.tvDegree);
        tvMedicalRegNo = findViewById(R.id.tvMedicalRegNo);
        tvEmail = findViewById(R.id.tvEmail);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvAddress = findViewById(R.id.tvAddress);
        tvClinicName = findViewById(R.id.tvClinicName);
        tvClinicAddress = findViewById(R.id.tvClinicAddress);
        tvCity = findViewById(R.id.tvCity);
        tvState = findViewById(R.id.tvState);
        tvCountry = findViewById(R.id.tvCountry);
        tvAbout = findViewById(R.id.tvAbout);
    }

    private void clickListeners()
    {
        imgBackIcon.setOnClickListener(this);
        imgEditIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgBackIcon:
                finish();
                break;
            case R.id.imgEditIcon:
                Bundle args = new Bundle();
                // The edit fragment reads the current profile from this argument key; esharEntity
                // has to be Serializable for putSerializable.
                args.putSerializable("doctorDetail", esharEntity);
                // The activity is passed in as the PassProfileDataInterface, and the fragment
                // later calls setProfileData on it.
                esharProfileUpdateFragment = new EsharProfileUpdateFragment(ETMOProfileActivity.this);
                esharProfileUpdateFragment.setArguments(args);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The fragment is added over the profile inside profileContFl instead of replacing
                // it, so the profile stays underneath.
                transaction.add(R.id.profileContFl, esharProfileUpdateFragment);
                transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                // The back-stack entry is what makes getBackStackEntryCount greater than zero,
                // which onBackPressed checks while the fragment is open.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
        }

    }
    /**
     * Reads synchronously on the calling thread, here the main thread during onCreate.
     */
    private void getDoctorData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        esharEntity = EsharEntity.getEsharProfileData(db);
        setDataOnViews();
    }

    private void setDataOnViews()
    {
        tvName.setText(esharEntity.getName());
        tvSpeciality.setText(esharEntity.getSpeciality_name());
        tvTag.setText(esharEntity.getTag());
        tvDegree.setText(esharEntity.getDegree());
        tvMedicalRegNo.setText(esharEntity.getMedicalRegistrationNumber());
        tvEmail.setText(esharEntity.getEmail());
        tvMobileNumber.setText(esharEntity.getCellphone());
        tvAddress.setText(esharEntity.getAddress());
        tvClinicName.setText(esharEntity.getClinicName());
        tvClinicAddress.setText(esharEntity.getClinicAddress());
        tvCity.setText(esharEntity.getCity_name());
        tvState.setText(esharEntity.getState_name());
        tvCountry.setText(esharEntity.getCountry_name());
        tvAbout.setText(esharEntity.getAbout());
        // The photo URL is built from the numeric doctor id turned into a string; the loader puts
        // the image into img_profile.
        imageLoader.DisplayImage(Helper.getDocImgUrl(String.valueOf(esharEntity.getDoctor_id())),img_profile);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled or carry no Intent are ignored.
        if (resultCode == RESULT_OK && data != null)
        {
            if (requestCode == REQUEST_EDIT)
            {
                try {
                    // The "data" extra must hold a JSON object string with every key read below.
                    JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
                    // getString throws JSONException on the first missing key. Setters that
                    // already ran keep their new values, but setDataOnViews is skipped, so the
                    // views show the old values.
                    esharEntity.setAddress(jsonObject.getString("address"));
                    esharEntity.setCity_name(jsonObject.getString("city_name"));
                    esharEntity.setClinicAddress(jsonObject.getString("clinicAddress"));
                    esharEntity.setDegree(jsonObject.getString("degree"));
                    esharEntity.setAbout(jsonObject.getString("about"));
                    esharEntity.setMedicalRegistrationNumber(jsonObject.getString("medicalRegistrationNumber"));
                    esharEntity.setEmail(jsonObject.getString("email"));
                    esharEntity.setTag(jsonObject.getString("tag"));
                    esharEntity.setState_name(jsonObject.getString("state_name"));
                    esharEntity.setCountry_name(jsonObject.getString("country_name"));
                    esharEntity.setClinicName(jsonObject.getString("clinicName"));
                    // A new loader with a cleared cache makes the redraw fetch the profile photo
                    // again instead of reusing a cached copy. Name and speciality are not in the
                    // JSON, so they keep their loaded values.
                    imageLoader = new ImageLoader(mActivity, R.drawable.blank_avatar_family_member, "doctor");
                    imageLoader.clearCache();
                    setDataOnViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setProfileData(JSONObject jsonObject)
    {
        try {
            // A JSONObject without "address" is treated as carrying no profile, and nothing
            // changes.
            if (!jsonObject.has("address")) return;
            esharEntity.setAddress(jsonObject.getString("address"));
            esharEntity.setCity_name(jsonObject.getString("city_name"));
            esharEntity.setClinicAddress(jsonObject.getString("clinicAddress"));
            esharEntity.setDegree(jsonObject.getString("degree"));
            esharEntity.setAbout(jsonObject.getString("about"));
            esharEntity.setMedicalRegistrationNumber(jsonObject.getString("medicalRegistrationNumber"));
            esharEntity.setEmail(jsonObject.getString("email"));
            esharEntity.setTag(jsonObject.getString("tag"));
            esharEntity.setState_name(jsonObject.getString("state_name"));
            esharEntity.setCountry_name(jsonObject.getString("country_name"));
            esharEntity.setClinicName(jsonObject.getString("clinicName"));
            imageLoader = new ImageLoader(mActivity, R.drawable.blank_avatar_family_member, "doctor");
            imageLoader.clearCache();
            setDataOnViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // While the edit fragment is open, checkUpdate decides the outcome: true shows the
                // fragment's alert and keeps it open; false pops it.
                if(esharProfileUpdateFragment != null && esharProfileUpdateFragment.checkUpdate())
                {
                    esharProfileUpdateFragment.showSharingAlert();
                }else {
                    getSupportFragmentManager().popBackStack();
                }
        } else {
            // With no fragment on the back stack, back leaves the activity as usual.
            super.onBackPressed();
        }
    }
}
