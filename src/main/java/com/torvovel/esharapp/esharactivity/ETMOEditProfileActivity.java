/*
 * Lets a user edit a doctor profile passed in through the launching intent, sends the changes to a
 * remote service, and stores them locally. onCreate wires the views, loads a bundled country list,
 * and copies the incoming EsharEntity into the form. esharEntity stays as the baseline that
 * checkUpdate compares the form and isImageUpdated against. A new photo, from the custom camera
 * screen or the gallery, is shown and JPEG-encoded into newImageByteArray, which getProfileInput
 * embeds in the request body. When the server callback reports success, the image is saved in the
 * background, the edited fields are written to the local database, and the activity finishes with
 * the same fields as its result.
 */
package com.torvovel.esharapp.esharactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.CustomCameraActivity;
import com.torvovel.esharapp.activity.SearchCountryActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.EsharEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.EmojiFilter;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves as its own click listener for the toolbar and form controls, and as the retrofit callback
 * target for the profile update request.
 */
public class ETMOEditProfileActivity extends AppCompatActivity implements View.OnClickListener, ConnectToServer.retrofitcallbackListner{
    TextView tvCancel, tvUpdate, tvNameInitial, tvName, tvSpeciality, tvMobileNumber, et_country;
    ImageView imgBackIcon;
    RoundedImageView img_profile;
    CircleImageView img_edit_camera;
    EditText etTag, etDegree, etMedicalRegNo, etEmail, etAddress, etClinicName, etClinicAddress, etCity, etState, etAbout;
    Activity mActivity;
    private DbHelper dbHelper;
    /**
     * Starts as an empty entity and is replaced in getDoctorDetail when the intent has extras.
     * setData, checkUpdate, getProfileInput and sendUserData all read it, so it holds the profile
     * as it was before editing.
     */
    EsharEntity esharEntity = new EsharEntity();
    /**
     * Request codes for the one-permission-at-a-time requests in callPermission;
     * onRequestPermissionsResult switches on the same values to resume the chain.
     */
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA = 0x5;
    /**
     * Request code for CustomCameraActivity, whose result carries the captured image list under
     * imageTag.
     */
    private static final int TAKE_PICTURE = 1;
    private Bitmap bitmap;
    ArrayList<CountryList> countryLists;
    /**
     * Storage permissions checked through Helper before the gallery picker opens, requested under
     * REQUEST_PERMISSIONS.
     */
    private String[] requestPermission = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int REQUEST_PERMISSIONS = 1001;
    /**
     * Decoded from newImageByteArray after a successful update and read by SaveImageData on its
     * background thread.
     */
    private Bitmap updatedBitmap = null;
    private boolean imageClicked = false;
    /**
     * Request code for SearchCountryActivity, handled in onActivityResult by reading the
     * COUNTRY_DATA extra.
     */
    private final int SEARCH_COUNTRY_REQUEST = 1000;
    /**
     * Action tag handed to ConnectToServer and passed back to onRetrofitCallBack, so the response
     * can be matched to the update request.
     */
    private final String ESHARPROFILEUPDATEACTION = "esharProfileUpdateAction";
    JSONObject doctorJSON = new JSONObject();
    private ImageLoader imageLoader;
    /**
     * JPEG bytes of the latest picked or captured image at quality 40, filled by bmpToByteArray;
     * null until an image is chosen.
     */
    byte[] newImageByteArray;
    /**
     * Set once a new image decodes; checkUpdate then treats the form as changed even when every
     * text field still matches the baseline.
     */
    boolean isImageUpdated = false;


    /**
     * Order matters here: initViews must create the views and imageLoader before getDoctorDetail
     * calls setData, which writes into those views and starts the profile image load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etmo_edit_profile);
        mActivity = ETMOEditProfileActivity.this;
        // Kept for sendUserData, which passes its writable database to EsharEntity.updateEshar
        // after a successful update.
        dbHelper = DbHelper.getInstance(mActivity);
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        initViews();
        clickListeners();
        getDoctorDetail();
    }


    /**
     * Looks up every view, puts the emoji filter on the free-text fields, creates the profile
     * image loader and loads the country list from a bundled text file.
     */
    private void initViews() {
        imgBackIcon = findViewById(R.id.imgBackIcon);
        img_profile = findViewById(R.id.img_profile);
        img_edit_camera = findViewById(R.id.img_edit_camera);
        tvUpdate = findViewById(R.id.tvUpdate);
        tvCancel = findViewById(R.id.tvCancel);
        tvNameInitial = findViewById(R.id.tvNameInitial);
        tvName = findViewById(R.id.tvName);
        tvSpeciality = findViewById(R.id.tvSpeciality);

        etTag = findViewById(R.id.etTag);
        etDegree = findViewById(R.id.etDegree);
        etMedicalRegNo = findViewById(R.id.etMedicalRegNo);
        etEmail = findViewById(R.id.etEmail);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        etAddress = findViewById(R.id.etAddress);
        etClinicName = findViewById(R.id.etClinicName);
        etClinicAddress = findViewById(R.id.etClinicAddress);
        etCity = findViewById(R.id.etCity);
        etState = findViewById(R.id.etState);
        et_country = findViewById(R.id.et_country);
        etAbout = findViewById(R.id.etAbout);
        // EmojiFilter input filters go on the editable text fields and the country field; the
        // email and medical registration number fields get none.
        etTag.setFilters(EmojiFilter.getFilter());
        etDegree.setFilters(EmojiFilter.getFilter());
        etAddress.setFilters(EmojiFilter.getFilter());
        etClinicName.setFilters(EmojiFilter.getFilter());
        etClinicAddress.setFilters(EmojiFilter.getFilter());
        etCity.setFilters(EmojiFilter.getFilter());
        etState.setFilters(EmojiFilter.getFilter());
        et_country.setFilters(EmojiFilter.getFilter());
        etAbout.setFilters(EmojiFilter.getFilter());

        // The loader is given the blank avatar drawable and the tag doctor, and its cache is
        // cleared before setData first asks it for the profile image.
        imageLoader = new ImageLoader(mActivity, R.drawable.blank_avatar_family_member, "doctor");
        imageLoader.clearCache();

        countryLists = new ArrayList<>();
        // countryLists was just created empty, so this branch always runs and parseJson fills the
        // list.
        if(countryLists != null && countryLists.size() == 0) {
            // The file contents must be a JSON array of country objects in the shape parseJson
            // reads.
            String countriesJson = Helper.ReadFromfile("countrycodesjson.txt", this);
            parseJson(countriesJson);
        }
    }

    private void clickListeners() {
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        img_edit_camera.setOnClickListener(this);
        et_country.setOnClickListener(this);
        imgBackIcon.setOnClickListener(this);
    }

    /**
     * The entity comes from the doctorDetail serializable extra; with no extras, the blank entity
     * from the field initializer is kept and the form shows its values.
     */
    private void getDoctorDetail() {
        if (getIntent().getExtras() != null) {
            esharEntity = (EsharEntity) getIntent().getSerializableExtra("doctorDetail");
        }
        // doctorJSON is filled from this Gson conversion; a JSONException is only printed and
        // leaves it as the empty object from the field initializer.
        String doctorJsonString = new Gson().toJson(esharEntity);
        try {
            doctorJSON = new JSONObject(doctorJsonString);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        setData();

    }

    /**
     * Copies the baseline entity into the form. checkUpdate compares against the same getters, so
     * a field shown here and left untouched counts as unchanged.
     */
    private void setData() {
        tvName.setText(esharEntity.getName());
        tvSpeciality.setText(esharEntity.getSpeciality_name());
        etTag.setText(esharEntity.getTag());
        etDegree.setText(esharEntity.getDegree());
        etMedicalRegNo.setText(esharEntity.getMedicalRegistrationNumber());
        etEmail.setText(esharEntity.getEmail());
        // The mobile number sits in a plain TextView, and the request sends the entity's cellphone
        // rather than this text.
        tvMobileNumber.setText(esharEntity.getCellphone());
        etAddress.setText(esharEntity.getAddress());
        etClinicName.setText(esharEntity.getClinicName());
        etClinicAddress.setText(esharEntity.getClinicAddress());
        etCity.setText(esharEntity.getCity_name());
        etState.setText(esharEntity.getState_name());
        et_country.setText(esharEntity.getCountry_name());
        etAbout.setText(esharEntity.getAbout());
        // The image is requested by doctor id through the URL that Helper.getDocImgUrl builds.
        imageLoader.DisplayImage(Helper.getDocImgUrl(String.valueOf(esharEntity.getDoctor_id())), img_profile);
    }

    /**
     * Builds countryLists from a JSON array whose elements each carry name, alpha2Code,
     * alpha3Code, callingCodes, currencies and flag. getString turns array or object values into
     * their JSON text. A JSONException stops the loop and keeps the countries already added.
     */
    private void parseJson(String datas) {
        countryLists = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(datas);
            if(jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    // Each element is parsed again from its string form into its own JSONObject.
                    JSONObject jsonArrayJSONObject = new JSONObject(jsonArray.get(i).toString());
                    CountryList countryList = new CountryList(jsonArrayJSONObject.getString("name"),
                            jsonArrayJSONObject.getString("alpha2Code"),
                            jsonArrayJSONObject.getString("alpha3Code"),
                            jsonArrayJSONObject.getString("callingCodes"),
                            jsonArrayJSONObject.getString("currencies"),
                            jsonArrayJSONObject.getString("flag"));
                    countryLists.add(countryList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs from initViews before setData writes the entity's country into the same field,
        // so the India value shows only until setData replaces it.
        setCountryListData("India");
    }

    /**
     * Returns true only when city, state and country all hold text. At the first empty one,
     * checked in that order, it shows one toast and returns false. Whitespace-only text counts as
     * filled, because nothing is trimmed.
     */
    private boolean isFieldEmpty() {
        if(TextUtils.isEmpty(etCity.getText().toString())){
            Helper.showToast(mActivity, "Please enter city.");
            return false;
        }else if(TextUtils.isEmpty(etState.getText().toString())){
            Helper.showToast(mActivity, "Please enter state.");
            return false;
        }else if(TextUtils.isEmpty(et_country.getText().toString())){
            Helper.showToast(mActivity, "Please enter country.");
            return false;
        }
        return true;
    }

    private boolean isValid() {
        boolean validData = true;
        if (!TextUtils.isEmpty(etEmail.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher
                (etEmail.getText().toString().trim()).matches()) {
            validData = false;
            Helper.showToast(mActivity, getResources().getString(R.string
                    .valid_email_string));
        }
        return validData;
    }
    /**
     * Runs the field checks in form order and stops at the first failure with a field-specific
     * toast. Optional fields are checked only when non-empty, while city and state always go
     * through Helper.isValidInputInEditText because isFieldEmpty has already required them. Tag,
     * medical registration number and country get no content check here.
     */
    private boolean checkValidEntryInEditText() {
        if (!TextUtils.isEmpty(etDegree.getText().toString()) && !Helper.isValidInputInEditText(etDegree.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_degree));
            return false;
        }
        if (!TextUtils.isEmpty(etEmail.getText().toString()) && !isValid()) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_email_alert));
            return false;
        }
        if (!TextUtils.isEmpty(etAddress.getText().toString()) && !Helper.isValidInputInEditText(etAddress.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_address));
            return false;
        }
        if (!TextUtils.isEmpty(etClinicName.getText().toString()) && !Helper.isValidInputInEditText(etClinicName.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_clinic_name));
            return false;
        }
        if (!TextUtils.isEmpty(etClinicAddress.getText().toString()) && !Helper.isValidInputInEditText(etClinicAddress.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_clinic_address));
            return false;
        }
        if (!Helper.isValidInputInEditText(etCity.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_city));
            return false;
        }
        if (!Helper.isValidInputInEditText(etState.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_state));
            return false;
        }
        if (!TextUtils.isEmpty(etAbout.getText().toString()) && !Helper.isValidInputInEditText(etAbout.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_about));
            return false;
        }
        return true;
    }


    /**
     * Returns false only when every listed field equals the baseline exactly and no image was
     * picked. String.equals is case- and whitespace-sensitive, so a trailing space counts as a
     * change. A null getter value never equals the field's text, even empty text, so such a field
     * always reads as changed. The tag and medical registration number take no part in this
     * comparison.
     */
    private boolean checkUpdate() {
        if(etDegree.getText().toString().equals(esharEntity.getDegree())
                && etEmail.getText().toString().equals(esharEntity.getEmail())
                && etAddress.getText().toString().equals(esharEntity.getAddress())
                && etClinicName.getText().toString().equals(esharEntity.getClinicName())
                && etClinicAddress.getText().toString().equals(esharEntity.getClinicAddress())
                && etCity.getText().toString().equals(esharEntity.getCity_name())
                && etState.getText().toString().equals(esharEntity.getState_name())
                && et_country.getText().toString().equals(esharEntity.getCountry_name())
                && etAbout.getText().toString().equals(esharEntity.getAbout())
                && !isImageUpdated) {
            Helper.println("EQUALS");
            return false;
        } else {
            Helper.println("EQUALS NOT");
            return true;
        }
    }

    /**
     * Dispatches by view id. Update runs its gates in order: change detection, then required
     * fields, then content checks, and only then the network request, so an untouched form never
     * reaches the server.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.et_country:
                // The keyboard is hidden before the country search opens; the pick comes back to
                // onActivityResult under SEARCH_COUNTRY_REQUEST.
                Helper.hideSoftKeyBoard(mActivity);
                Intent intent = new Intent(mActivity, SearchCountryActivity.class);
                startActivityForResult(intent, SEARCH_COUNTRY_REQUEST);
                break;
            case R.id.tvUpdate:
                if(checkUpdate()) {
                    if(isFieldEmpty()) {
                        if (checkValidEntryInEditText()) {
                            etmoProfileUpdate();
                        }
                    }
                } else {
                    Helper.showToast(mActivity, "Nothing updated");
                }
                break;
            case R.id.tvCancel:
            // Cancel and the back icon share one path, which asks for confirmation only when
            // checkUpdate reports a change.
            case R.id.imgBackIcon:
                if(checkUpdate()) {
                    showSharingAlert();
                } else {
                    finish();
                }
                break;
            case R.id.img_edit_camera:
                bottomSheetForImageUpload();
                break;
        }
    }

    /**
     * Shows the image source picker with the sheet container's default background cleared. Each
     * option dismisses the sheet before acting. Gallery is gated by Helper.chkAndReqPermissions,
     * and camera goes through the step-by-step permission chain in callPermission.
     */
    private void bottomSheetForImageUpload() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_view_image_upload, null);
        mBottomSheetDialog.setContentView(sheetView);
        FrameLayout bottomSheet = (FrameLayout) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackground(null);
        mBottomSheetDialog.show();

        LinearLayout gallery_layout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lv_gallery);
        LinearLayout camera_layout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lv_camera);
        LinearLayout cancel_layout = (LinearLayout) mBottomSheetDialog.findViewById(R.id.lv_cancel);

        gallery_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // Only a true result opens the picker here. onRequestPermissionsResult has no case
                // for REQUEST_PERMISSIONS, so nothing resumes the gallery pick after a later
                // grant.
                if (Helper.chkAndReqPermissions(mActivity, requestPermission, REQUEST_PERMISSIONS)) {
                    selectImageFromGallery();
                }
            }
        });

        camera_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                takePhoto();

            }
        });

        cancel_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();

            }
        });
    }

    /**
     * Wraps the ACTION_PICK intent in a chooser and uses request code 2, which onActivityResult
     * handles as a gallery result.
     */
    public void selectImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Complete action using"), 2);
    }

    /**
     * All camera work starts from callPermission, which is entered again after each permission
     * grant.
     */
    public void takePhoto() {
        callPermission();
    }

    /**
     * Checks write storage, read storage and camera in that order, requesting and stopping at the
     * first one not yet granted. onRequestPermissionsResult calls this method again on each grant.
     * With none granted, it runs four times with one request on each of the first three before the
     * camera screen opens; with all granted, the camera opens at once.
     */
    private void callPermission() {
        boolean per = true;
        per = askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        if (!per) {
            return;
        }
        if (per) {
            per = askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
            if (!per) {
                return;
            }
        }
        if (per) {
            per = askForPermission(Manifest.permission.CAMERA, CAMERA);
            if (!per) {
                return;
            }
        }
        if (per) {
            imageClicked = false;
            Intent intent = new Intent(ETMOEditProfileActivity.this, CustomCameraActivity.class);
            intent.putExtra("back", "");
            startActivityForResult(intent, TAKE_PICTURE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests that single
     * permission under the given code and returns false. Both rationale branches make the same
     * request, so no rationale UI is shown.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(mActivity,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{permission},
                        requestCode);
            }
            return false;
        } else {
            return true;
        }
    }







    /**
     * Reads only the first permission in the result and rechecks it with checkSelfPermission
     * instead of reading grantResults. An empty array, as from a cancelled request, shows the
     * denied toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // The literal cases equal WRITE_EXST, READ_EXST and CAMERA, and each re-enters
            // callPermission to move to the next step. The granted toast that follows shows for
            // any request code, including the gallery's.
            switch (requestCode) {
                case 0x3:
                    callPermission();
                    break;
                case 0x4:
                    callPermission();
                    break;
                case 0x5:
                    callPermission();
                    break;
            }
            // Permission granted
            Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores cancelled results and results without a data intent, then routes by request code:
     * camera, gallery (code 2) or country search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    try {
                        // The camera screen returns a serializable list of MultiMediaVO, and only
                        // the first entry's original file path is used.
                        ArrayList<MultiMediaVO> arr = (ArrayList<MultiMediaVO>) data.getExtras().getSerializable("imageTag");
                        if (arr != null) {
                            if (arr.size() > 0) {
                                Bitmap bmp = BitmapFactory.decodeFile(arr.get(0).getOriginalImagePath());
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // The file is decoded, recompressed at JPEG quality 50 and decoded
                                // again, so the preview shows the quality-50 version.
                                // bmpToByteArray then encodes that bitmap once more at quality 40
                                // for upload.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                bitmap = null;
                                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                                if (bitmap != null) {
                                    img_profile.setImageBitmap(null);
                                    img_profile.setImageBitmap(bitmap);
                                    isImageUpdated = true;
                                    bmpToByteArray(bitmap);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in this case, including a null bitmap from an unreadable
                        // path reaching compress, ends in this toast and leaves the previous image
                        // and isImageUpdated as they were.
                        Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                                .show();
                        Log.e("Camera", e.toString());
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    if (resultCode == RESULT_OK && data != null) {

                        Uri selectedImage = data.getData();
                        // Resolves the content URI to a file path through the MediaStore DATA
                        // column, then decodes that file directly.
                        String[] filePath = { MediaStore.Images.Media.DATA };
                        Cursor c = ETMOEditProfileActivity.this.getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);
                        c.close();

                        bitmap = null;
                        bitmap = BitmapFactory.decodeFile(picturePath);
                        if (bitmap != null) {
                            // Rotation is applied before encoding, so the uploaded bytes and the
                            // preview share the same orientation.
                            bitmap = rotateImageIfRequired(this, bitmap, selectedImage);
                            isImageUpdated = true;
                            bmpToByteArray(bitmap);
                        }
                        try {
                            if(bitmap != null)
                            {
                                img_profile.setImageBitmap(null);
                                img_profile.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                                    .show();
                            Log.e("Gallery", e.toString());
                            new ExceptionHandler(mActivity).caughtException(e);
                            e.printStackTrace();
                        }

                    }
                    break;

                // The picked country's name is matched back into countryLists by
                // setCountryListData, which writes the list's spelling of the name into the field.
                case SEARCH_COUNTRY_REQUEST:
                    if(data.getExtras() != null) {
                        CountryList countryList = (CountryList) data.getExtras().getSerializable("COUNTRY_DATA");
                        if(countryList != null) {
                            setCountryListData(countryList.getName());
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Finds the country by case-insensitive name and shows that entry's name. For example, india
     * finds India and writes India, while a name not in the list falls back to index 0 and writes
     * the first country.
     */
    private void setCountryListData(String countryName) {
        int indexPosition = getIndex(countryName);
        CountryList data = countryLists.get(indexPosition);

        String callingCodes = data.getCallingCodes();
        callingCodes = callingCodes.replaceAll("\\D+","");
        et_country.setText(data.getName());
    }

    /**
     * Linear scan using equalsIgnoreCase; indexOf then gives the position of the first matching
     * element, and the method returns 0 when nothing matches or the list is empty.
     */
    private int getIndex(String countryName) {

        if (countryLists.size() > 0) {
            for (CountryList myArrayVar : countryLists) {
                if (myArrayVar.getName().equalsIgnoreCase(countryName)) {
                    return countryLists.indexOf(myArrayVar);
                }
            }
        }
        return 0;
    }

    /**
     * Builds the request body from the current form and hands the call to ConnectToServer, which
     * reports back through onRetrofitCallBack with ESHARPROFILEUPDATEACTION as the action.
     */
    private void etmoProfileUpdate() {
        Call<String> jsonObjectCall = ConnectToServer.getRetrofitAPI("https://server.example/RestEasy/PatientWebService/").esharProfileUpdate(getProfileInput());
        new ConnectToServer().getDataFromServer(mActivity, jsonObjectCall, ESHARPROFILEUPDATEACTION, this, "", true);
    }

    /**
     * Produces a body of the form {doctorDetails:[{...}]} with a one-element array. It adds the
     * edited text fields and the unchanged identity fields from the baseline entity, with docId
     * and id both set to the doctor id and the flag and location keys fixed at 0. Any exception
     * leaves parent without doctorDetails, so the body is then an empty object.
     */
    private String getProfileInput() {
        JSONObject parent = new JSONObject();
        try {
            EsharEntity entity = new EsharEntity();
            // Starts from a fresh entity holding only the image bytes. Gson writes a byte array as
            // a JSON array of numbers, so the image travels inside the same object as the text
            // fields.
            entity.setImageBmpFormat(newImageByteArray);
            JSONArray array = new JSONArray();
            String doctorDetail = new Gson().toJson(entity);
            JSONObject doctorDetailObj = new JSONObject(doctorDetail);
            doctorDetailObj.put("address", etAddress.getText().toString());
            doctorDetailObj.put("cellno", esharEntity.getCellphone());
            doctorDetailObj.put("cityName", etCity.getText().toString());
            doctorDetailObj.put("clinicAddress", etClinicAddress.getText().toString());
            doctorDetailObj.put("clinicId", esharEntity.getClinicId());
            doctorDetailObj.put("clinicName", etClinicName.getText().toString());
            doctorDetailObj.put("countryName", et_country.getText().toString());
            doctorDetailObj.put("degree", etDegree.getText().toString());
            doctorDetailObj.put("docId", esharEntity.getDoctor_id());
            doctorDetailObj.put("doctorDetail", "");
            doctorDetailObj.put("email", etEmail.getText().toString());
            doctorDetailObj.put("flagComboTextC", 0);
            doctorDetailObj.put("flagComboTextCN", 0);
            doctorDetailObj.put("flagComboTextS", 0);
            doctorDetailObj.put("id", esharEntity.getDoctor_id());
            doctorDetailObj.put("locationID", 0);
            doctorDetailObj.put("loggedInFlag", 0);
            doctorDetailObj.put("medicalRegistrationNumber", etMedicalRegNo.getText().toString());
            doctorDetailObj.put("name", esharEntity.getName());
            doctorDetailObj.put("notifyAppointmentByEmail", 0);
            doctorDetailObj.put("sex", esharEntity.getSex());
            doctorDetailObj.put("specility", esharEntity.getSpeciality_name());
            doctorDetailObj.put("specilityID", esharEntity.getSpecializationId());
            doctorDetailObj.put("stateName", etState.getText().toString());
            doctorDetailObj.put("tag", etTag.getText().toString());
            doctorDetailObj.put("about", etAbout.getText().toString());
            array.put(doctorDetailObj);
            parent.put("doctorDetails", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("dataToSend.toString()-----------"+parent.toString());
        return parent.toString();
    }

    /**
     * Acts only on a successful task for the update action with a non-empty body. The body must be
     * a JSON object whose doctorDetails value is a boolean: another type makes the cast throw, and
     * a missing key makes get throw the declared JSONException. On true it saves any new image,
     * then persists and returns the form data; on false it only shows Nothing updated.
     */
    @Override
    public void onRetrofitCallBack(String result, String action, boolean taskStatus) throws JSONException {
        System.out.println("result============" + result);
        if (taskStatus) {
            if (action.equalsIgnoreCase(ESHARPROFILEUPDATEACTION)) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject resultObj = new JSONObject(result);
                    if ((Boolean) resultObj.get("doctorDetails")) {
                        Helper.showToast(mActivity, "Successfully Updated");
                        if(newImageByteArray != null){
                            // The uploaded JPEG bytes are decoded again, so the stored copy
                            // matches what was sent.
                            updatedBitmap = BitmapFactory.decodeByteArray(newImageByteArray, 0, newImageByteArray.length);
                            if(updatedBitmap != null) {
                                // SaveImageData reads updatedBitmap and esharEntity on a
                                // background thread, while sendUserData goes on to finish the
                                // activity on this one.
                                new SaveImageData().execute();
                            }
                        }
                        sendUserData();
                    } else {
                        Helper.showToast(mActivity, "Nothing updated");
                    }
                }
            }
        }
    }

    /**
     * Writes updatedBitmap to internal storage under the doctor id, off the main thread; it takes
     * no parameters and posts no result.
     */
    private class SaveImageData extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            Helper.saveToInternalStorage(getApplicationContext(), updatedBitmap, esharEntity.getDoctor_id());
            return null;
        }
    }

    /**
     * Returns the bitmap unchanged when getRotation reports 0. Otherwise it returns a rotated copy
     * and recycles the input, so callers must use only the returned bitmap. For example, 90 turns
     * a 1200x800 image into 800x1200.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri selectedImage) {
        int rotation = getRotation(context, selectedImage);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotatedBitmap;
        } else {
            return bitmap;
        }
    }

    // Reads the orientation of the most recently added image in the media store
    private static int getRotation(Context context, Uri selectedImage) {
        int rotation = 0;
        ContentResolver content = context.getContentResolver();
        Cursor mediaCursor = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_ADDED
                }, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
        // The loop breaks after its first row, so only the newest image's ORIENTATION at column 0
        // is read; an empty result leaves rotation at 0.
        if (mediaCursor != null && mediaCursor.getCount() != 0) {
            while (mediaCursor.moveToNext()) {
                rotation = mediaCursor.getInt(0);
                break;
            }
        }
        mediaCursor.close();
        return rotation;
    }

    /**
     * Encodes at JPEG quality 40 and replaces newImageByteArray, so only the most recent pick is
     * uploaded.
     */
    private void bmpToByteArray(Bitmap mBitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        newImageByteArray = stream.toByteArray();
        System.out.println("newImageByteArray====="+newImageByteArray.toString());
    }

    /**
     * Writes the edited fields to this doctor's local record through EsharEntity.updateEshar. Keys
     * here, such as city_name and state_name, differ from the request's cityName and stateName. It
     * then returns the same JSON under data with RESULT_OK and finishes. A JSONException skips the
     * save, the result and finish, leaving the screen open.
     */
    private void sendUserData() {
        JSONObject updateJsonObject = new JSONObject();
        try {
            updateJsonObject.put("address", etAddress.getText().toString());
            updateJsonObject.put("city_name", etCity.getText().toString());
            updateJsonObject.put("clinicAddress", etClinicAddress.getText().toString());
            updateJsonObject.put("degree", etDegree.getText().toString());
            updateJsonObject.put("about", etAbout.getText().toString());
            updateJsonObject.put("medicalRegistrationNumber", etMedicalRegNo.getText().toString());
            updateJsonObject.put("email", etEmail.getText().toString());
            updateJsonObject.put("tag", etTag.getText().toString());
            updateJsonObject.put("state_name", etState.getText().toString());
            updateJsonObject.put("country_name", et_country.getText().toString());
            updateJsonObject.put("clinicName", etClinicName.getText().toString());
            EsharEntity.updateEshar(esharEntity.getDoctor_id(), updateJsonObject, dbHelper.getWritableDatabase());
            setData();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("data", updateJsonObject.toString());
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms discarding edits. Discard hides the keyboard and finishes without saving or setting
     * a result; Cancel only closes the dialog and keeps the form.
     */
    private void showSharingAlert() {
        new AlertDialog.Builder(ETMOEditProfileActivity.this)
                .setMessage("Are you sure you want to discard changes")

                .setPositiveButton("Discard", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Helper.hideKeyBoard(mActivity);
                        dialog.dismiss();
                        finish();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * Follows the same rule as the cancel and back icons: a changed form asks for confirmation,
     * and an unchanged one goes back through the default behavior.
     */
    @Override
    public void onBackPressed() {
        if(checkUpdate()) {
            showSharingAlert();
        } else {
            super.onBackPressed();
        }
    }
}
