/*
 * Edits a doctor's profile in a form and sends the changes to a server. onViewCreated loads the
 * country list (defaulting the country field to India), wires the click handlers, then fills the
 * form from the EsharEntity passed in the arguments. That entity stays as the baseline:
 * checkUpdate compares against it, and the request reuses its non-editable values. A new photo can
 * come from the custom camera screen or the gallery; it ends up as JPEG bytes in newImageByteArray
 * and sets isImageUpdated. A successful update hands the edited fields to PassProfileDataInterface
 * and pops the fragment; discarding hands over an empty JSONObject instead.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.zipow.videobox.confapp.ConfMgr;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles its own view clicks and receives the server reply through onRetrofitCallBack, which
 * ConnectToServer calls with the action string given in etmoProfileUpdate.
 */
public class EsharProfileUpdateFragment extends Fragment implements View.OnClickListener,
        ConnectToServer.retrofitcallbackListner {
    ImageView imgBackIcon;
    RoundedImageView img_profile;
    CircleImageView img_edit_camera;
    TextView tvUpdate;
    TextView tvCancel;
    TextView tvNameInitial;
    TextView tvName;
    TextView tvSpeciality;
    EditText etTag;
    EditText etDegree;
    EditText etMedicalRegNo;
    EditText etEmail;
    TextView tvMobileNumber;
    EditText etAddress;
    EditText etClinicName;
    EditText etClinicAddress;
    EditText etCity;
    EditText etState;
    TextView et_country;
    EditText etAbout;
    Activity mActivity;
    private ImageLoader imageLoader;
    ArrayList<CountryList> countryLists;
    /**
     * Starts as an empty entity and is replaced in getDoctorDetail when arguments exist. It keeps
     * the values the form was loaded with, both for change detection and for the fields the
     * request copies unchanged (name, cellphone, sex, clinic and speciality ids).
     */
    EsharEntity esharEntity = new EsharEntity();
    private PassProfileDataInterface passProfileDataInterface;
    private DbHelper dbHelper;
    /**
     * Permission request codes 3, 4 and 5; onRequestPermissionsResult matches them with the
     * literals 3, 4 and 5, so renumbering these also means editing that switch.
     */
    static final Integer WRITE_EXST = 3;
    static final Integer READ_EXST = 4;
    static final Integer CAMERA = 5;
    /**
     * Only the gallery path uses this pair, through Helper.chkAndReqPermissions with
     * REQUEST_PERMISSIONS; the camera path asks for each permission separately in callPermission.
     */
    private String[] requestPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Activity request codes in use are 1 (camera), the literal 2 (gallery chooser) and 1000
     * (country search); onActivityResult tells the replies apart by these values.
     */
    private static final int TAKE_PICTURE = 1;
    private final int REQUEST_PERMISSIONS = 1001;
    /**
     * Holds the most recently decoded camera or gallery image shown in img_profile.
     */
    private Bitmap bitmap;
    private Bitmap updatedBitmap = null;
    /**
     * JPEG bytes of the new photo, written by bmpToByteArray; it stays null until a photo is
     * picked, and getProfileInput sends whatever it holds.
     */
    byte[] newImageByteArray;
    private boolean imageClicked = false;
    private final int SEARCH_COUNTRY_REQUEST = 1000;
    private final String ESHARPROFILEUPDATEACTION = "esharProfileUpdateAction";
    /**
     * JSON copy of esharEntity built through Gson in getDoctorDetail; it stays an empty object if
     * that conversion fails.
     */
    JSONObject doctorJSON = new JSONObject();
    /**
     * Set once a camera or gallery image decodes; it makes checkUpdate report a change even when
     * every text field matches the entity.
     */
    boolean isImageUpdated = false;

    /**
     * Receives the edited fields as JSON after a successful update, or an empty JSONObject when
     * the user discards changes.
     */
    public interface PassProfileDataInterface {
        void setProfileData(JSONObject jsonObject);
    }

    /**
     * The callback is held for the fragment's lifetime and is called by sendUserData and by the
     * discard button in showSharingAlert.
     */
    public EsharProfileUpdateFragment(PassProfileDataInterface _passProfileDataInterface) {
        this.passProfileDataInterface = _passProfileDataInterface;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eshar_profile_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        dbHelper = DbHelper.getInstance(mActivity);
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        initViews(view);
        clickListeners();
        getDoctorDetail();
    }

    private void initViews(View view) {
        imgBackIcon = view.findViewById(R.id.imgBackIcon);
        img_profile = view.findViewById(R.id.img_profile);
        img_edit_camera = view.findViewById(R.id.img_edit_camera);
        tvUpdate = view.findViewById(R.id.tvUpdate);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvNameInitial = view.findViewById(R.id.tvNameInitial);
        tvName = view.findViewById(R.id.tvName);
        tvSpeciality = view.findViewById(R.id.tvSpeciality);
        etTag = view.findViewById(R.id.etTag);
        etDegree = view.findViewById(R.id.etDegree);
        etMedicalRegNo = view.findViewById(R.id.etMedicalRegNo);
        etEmail = view.findViewById(R.id.etEmail);
        tvMobileNumber = view.findViewById(R.id.tvMobileNumber);
        etAddress = view.findViewById(R.id.etAddress);
        etClinicName = view.findViewById(R.id.etClinicName);
        etClinicAddress = view.findViewById(R.id.etClinicAddress);
        etCity = view.findViewById(R.id.etCity);
        etState = view.findViewById(R.id.etState);
        et_country = view.findViewById(R.id.et_country);
        etAbout = view.findViewById(R.id.etAbout);

        // The same emoji-blocking filters are applied to the editable fields and the country
        // field; email and medical registration number get none.
        etTag.setFilters(EmojiFilter.getFilter());
        etDegree.setFilters(EmojiFilter.getFilter());
        etAddress.setFilters(EmojiFilter.getFilter());
        etClinicName.setFilters(EmojiFilter.getFilter());
        etClinicAddress.setFilters(EmojiFilter.getFilter());
        etCity.setFilters(EmojiFilter.getFilter());
        etState.setFilters(EmojiFilter.getFilter());
        et_country.setFilters(EmojiFilter.getFilter());
        etAbout.setFilters(EmojiFilter.getFilter());

        // clearCache runs on every view creation, just before setData asks this loader for the
        // avatar.
        imageLoader = new ImageLoader(mActivity, R.drawable.blank_avatar_family_member, "doctor");
        imageLoader.clearCache();

        // The list is always empty right after creation, so the country file is parsed on every
        // call.
        countryLists = new ArrayList<>();
        if (countryLists != null && countryLists.size() == 0) {
            String json = Helper.ReadFromfile("countrycodesjson.txt", mActivity);
            parseJson(json);
        }
    }

    private void clickListeners() {
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        img_edit_camera.setOnClickListener(this);
        et_country.setOnClickListener(this);
        imgBackIcon.setOnClickListener(this);
    }

    private void getDoctorDetail() {
        if (getArguments() != null) {
            // Without arguments the empty entity from the field initializer stays, and the form is
            // filled from its values.
            esharEntity = (EsharEntity) getArguments().getSerializable("doctorDetail");
        }
        // A JSONException here is only printed; setData still runs from the entity itself.
        String doctorData = new Gson().toJson(esharEntity);
        try {
            doctorJSON = new JSONObject(doctorData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setData();
    }

    private void setData() {
        tvName.setText(esharEntity.getName());
        tvSpeciality.setText(esharEntity.getSpeciality_name());
        etTag.setText(esharEntity.getTag());
        etDegree.setText(esharEntity.getDegree());
        etMedicalRegNo.setText(esharEntity.getMedicalRegistrationNumber());
        etEmail.setText(esharEntity.getEmail());
        tvMobileNumber.setText(esharEntity.getCellphone());
        etAddress.setText(esharEntity.getAddress());
        etClinicName.setText(esharEntity.getClinicName());
        etClinicAddress.setText(esharEntity.getClinicAddress());
        etCity.setText(esharEntity.getCity_name());
        etState.setText(esharEntity.getState_name());
        et_country.setText(esharEntity.getCountry_name());
        etAbout.setText(esharEntity.getAbout());
        // The avatar URL is built from the doctor id, so an entity without an id asks for the
        // image of whatever id its default value gives.
        imageLoader.DisplayImage(Helper.getDocImgUrl(String.valueOf(esharEntity.getDoctor_id())), img_profile);
    }

    /**
     * Builds countryLists from a JSON array of objects, reading name, alpha2Code, alpha3Code,
     * callingCodes, currencies and flag as strings.
     */
    private void parseJson(String countryData) {
        countryLists = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(countryData);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A missing key makes getString throw, which ends the loop; countries added
                    // before that stay in the list.
                    jsonObject = new JSONObject(jsonArray.get(i).toString());
                    CountryList countryList = new CountryList(jsonObject.getString("name"), jsonObject.getString("alpha2Code"), jsonObject.getString("alpha3Code"), jsonObject.getString("callingCodes"), jsonObject.getString("currencies"), jsonObject.getString("flag"));
                    countryLists.add(countryList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing fails, so the country field is set from whatever list exists at
        // that point.
        setCountryListData("India");
    }

    /**
     * Returns true only when city, state and country are all non-empty, and shows a toast naming
     * the first empty one in that order.
     */
    private boolean isFieldEmpty() {
        if (TextUtils.isEmpty(etCity.getText().toString())) {
            Helper.showToast(mActivity, "Please enter city.");
            return false;
        } else if (TextUtils.isEmpty(etState.getText().toString())) {
            Helper.showToast(mActivity, "Please enter state.");
            return false;
        } else if (TextUtils.isEmpty(et_country.getText().toString())) {
            Helper.showToast(mActivity, "Please enter country.");
            return false;
        }
        return true;
    }

    /**
     * An empty email passes. Otherwise the trimmed text must match the platform email pattern, or
     * a toast is shown and false returned.
     */
    private boolean isValid() {
        if (!TextUtils.isEmpty(etEmail.getText().toString().trim()) &&
                !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_email_string));
            return false;
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with its own toast.
     * Optional fields are checked only when non-empty.
     */
    private boolean checkValidEntryInEditText() {
        if (!TextUtils.isEmpty(etDegree.getText().toString()) && !Helper.isValidInputInEditText(etDegree.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_degree));
            return false;
        } else if (!TextUtils.isEmpty(etEmail.getText().toString()) && !isValid()) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_email_alert));
            return false;
        } else if (!TextUtils.isEmpty(etAddress.getText().toString()) && !Helper.isValidInputInEditText(etAddress.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_address));
            return false;
        } else if (!TextUtils.isEmpty(etClinicName.getText().toString()) && !Helper.isValidInputInEditText(etClinicName.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_clinic_name));
            return false;
        } else if (!TextUtils.isEmpty(etClinicAddress.getText().toString()) && !Helper.isValidInputInEditText(etClinicAddress.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_clinic_address));
            return false;
        } else if (!Helper.isValidInputInEditText(etCity.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_city));
            return false;
        } else if (!Helper.isValidInputInEditText(etState.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_state));
            return false;
        } else if (!TextUtils.isEmpty(etAbout.getText().toString()) && !Helper.isValidInputInEditText(etAbout.getText().toString())) {
            Helper.showToast(mActivity, getResources().getString(R.string.valid_about));
            return false;
        }
        return true;
    }

    /**
     * Returns true when any compared field differs from the loaded entity or a new image was
     * picked. Tag and medical registration number are not part of the comparison.
     */
    boolean checkUpdate() {

        // String.equals against a null getter is false. So if the entity's email is null, the
        // field shows an empty string and this reports a change.
        if (etDegree.getText().toString().equals(esharEntity.getDegree()) && etEmail.getText().toString().equals(esharEntity.getEmail()) && etAddress.getText().toString().equals(esharEntity.getAddress()) && etClinicName.getText().toString().equals(esharEntity.getClinicName()) && etClinicAddress.getText().toString().equals(esharEntity.getClinicAddress()) && etCity.getText().toString().equals(esharEntity.getCity_name()) && etState.getText().toString().equals(esharEntity.getState_name()) && et_country.getText().toString().equals(esharEntity.getCountry_name()) && etAbout.getText().toString().equals(esharEntity.getAbout()) && !isImageUpdated) {
            Helper.println("EQUALS");
            return false;
        } else {
            Helper.println("EQUALS NOT");
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Back and cancel share one branch. Update requires a detected change, then filled city,
        // state and country, then valid formats, before anything is sent.
        switch (v.getId()) {
            case R.id.imgBackIcon:
            case R.id.tvCancel:
                // With changes pending, the discard dialog decides. With none, the fragment is
                // popped at once without calling the callback.
                if (checkUpdate()) {
                    showSharingAlert();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.img_edit_camera:
                bottomSheetForImageUpload();
                break;
            case R.id.et_country:
                Helper.hideSoftKeyBoard(mActivity);
                Intent searchIntent = new Intent(mActivity, SearchCountryActivity.class);
                startActivityForResult(searchIntent, SEARCH_COUNTRY_REQUEST);
                break;
            case R.id.tvUpdate:
                // Both checks short-circuit, so the format checks and their toasts run only after
                // the required-field check passes.
                if (checkUpdate()) {
                    if (isFieldEmpty() && checkValidEntryInEditText()) {
                        etmoProfileUpdate();
                    }
                } else
                    Helper.showToast(mActivity, "Nothing updated");
                break;
        }
    }

    /**
     * Builds a bottom sheet with gallery, camera and cancel rows; each row dismisses the sheet
     * before acting.
     */
    private void bottomSheetForImageUpload() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mActivity);
        View bottomSheet = getLayoutInflater().inflate(R.layout.bottom_view_image_upload, null);
        mBottomSheetDialog.setContentView(bottomSheet);
        FrameLayout bottomSheetInternal = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        // Clears the sheet container's background, so only the inflated layout's own background
        // shows.
        bottomSheetInternal.setBackground(null);
        mBottomSheetDialog.show();
        LinearLayout lv_gallery = mBottomSheetDialog.findViewById(R.id.lv_gallery);
        LinearLayout lv_camera = mBottomSheetDialog.findViewById(R.id.lv_camera);
        LinearLayout lv_cancel = mBottomSheetDialog.findViewById(R.id.lv_cancel);
        lv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // The gallery opens only if the storage permissions are already granted. Otherwise
                // a request goes out with code 1001, which onRequestPermissionsResult passes to
                // its default branch, so the user taps gallery again after granting.
                if (Helper.chkAndReqPermissions(mActivity, requestPermission, REQUEST_PERMISSIONS))
                    selectImageFromGallery();
            }
        });

        lv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                takePhoto();
            }
        });

        lv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Opens a chooser for picking from the external images store; the reply comes back to
     * onActivityResult under request code 2.
     */
    public void selectImageFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, "Complete action using");
        startActivityForResult(chooser, 2);
    }

    public void takePhoto() {
        callPermission();
    }

    /**
     * Asks for write storage, read storage and camera one at a time. Each missing permission is
     * requested and this returns, and onRequestPermissionsResult calls back in after a grant.
     * Example: with nothing granted, the first call asks for write (3); a grant re-enters and asks
     * for read (4), then camera (5), and the fourth pass opens the camera.
     */
    private void callPermission() {
        boolean permission = askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        if (!permission)
            return;
        permission = askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
        if (!permission)
            return;
        permission = askForPermission(Manifest.permission.CAMERA, CAMERA);
        if (!permission)
            return;

        // Reached only after all three checks return true, so the camera screen never starts with
        // a permission missing.
        if (permission) {
            imageClicked = false;
            Intent intentT = new Intent(mActivity,
                    CustomCameraActivity.class);
            intentT.putExtra("back", "");
            // The transition override runs after the camera activity starts, so the slide
            // animation applies to that launch.
            startActivityForResult(intentT, TAKE_PICTURE);
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it requests it from the
     * fragment with the given code and returns false; the answer arrives later in
     * onRequestPermissionsResult. Both rationale branches make the same request.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                requestPermissions(new String[]{permission}, requestCode);
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the reply is checked, and it is checked against the current
        // grant state rather than grantResults.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // Re-entering callPermission moves the camera chain on to the next missing
                // permission, or to the camera once all are granted.
                case 3:
                    callPermission();
                    break;
                case 4:
                    callPermission();
                    break;
                case 5:
                    callPermission();
                    break;
                default:
                    break;
            }
            // The granted toast also shows for codes outside 3 to 5, such as the gallery's 1001.
            Toast.makeText(getActivity(), "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored, so the picture and country stay
        // as they were.
        if (data != null && resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case TAKE_PICTURE: {
                    try {
                        // The custom camera returns a serialized list of MultiMediaVO under
                        // "imageTag"; only the first item's original image path is used.
                        List<MultiMediaVO> cameraObj = (List<MultiMediaVO>) data.getExtras().getSerializable("imageTag");
                        if (cameraObj != null && cameraObj.size() > 0) {
                            Bitmap bitmap = BitmapFactory.decodeFile(cameraObj.get(0).getOriginalImagePath());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The photo is compressed to JPEG at quality 50 and decoded again, so
                            // the shown bitmap is the recompressed image. bmpToByteArray then
                            // compresses it once more at quality 40 for upload.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                            byte[] byteArray = stream.toByteArray();


                            this.bitmap = null;
                            this.bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));

                            if (this.bitmap != null) {
                                img_profile.setImageBitmap(null);
                                img_profile.setImageBitmap(this.bitmap);
                                isImageUpdated = true;
                                bmpToByteArray(this.bitmap);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here, such as a file that decodes to null, is caught; it
                        // shows a toast and leaves the previous picture in place.
                        Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT)
                                .show();
                        Log.e("Camera", e.toString());
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri selectedImage = data.getData();
                        // Resolves the picked content URI to a file path through the media store
                        // DATA column. moveToFirst assumes the query returned a row.
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getActivity().getContentResolver().query(selectedImage, filePath,
                                null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        String picturePath = c.getString(columnIndex);
                        c.close();
                        bitmap = null;
                        bitmap = BitmapFactory.decodeFile(picturePath);
                        if (bitmap != null) {
                            // Rotation happens before encoding, so the uploaded bytes and the
                            // shown image share the same orientation.
                            bitmap = rotateImageIfRequired(getActivity(), bitmap,
                                    selectedImage);
                            isImageUpdated = true;
                            bmpToByteArray(bitmap);
                        }
                        try {
                            if (bitmap != null) {
                                img_profile.setImageBitmap(null);
                                img_profile.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(),
                                    "Failed to load", Toast.LENGTH_SHORT)
                                    .show();
                            Log.e("Gallery", e.toString());
                            new ExceptionHandler(mActivity).caughtException(e);
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case SEARCH_COUNTRY_REQUEST: {
                    if (data.getExtras() != null) {
                        // The search screen returns the chosen country serialized under
                        // "COUNTRY_DATA"; only its name is used to look it up again in
                        // countryLists.
                        CountryList countryList = (CountryList) data.getExtras().getSerializable("COUNTRY_DATA");
                        if (countryList != null) {
                            setCountryListData(countryList.getName());
                        }
                    }
                    break;
                }
            }

        }
    }

    /**
     * Writes the matched country's name into the country field. A name that is not in the list
     * falls back to the first country, through getIndex returning 0.
     */
    private void setCountryListData(String countryName) {
        int countryIndex = getIndex(countryName);
        CountryList countryList = countryLists.get(countryIndex);
        countryList.getCallingCodes().replaceAll("\\D+", "");
        et_country.setText(countryList.getName());

    }


    /**
     * Matches names case-insensitively, so "india" finds "India". It returns the position of the
     * first match, or 0 when the list is empty or nothing matches.
     */
    private int getIndex(String countryName) {
        if (countryLists.size() > 0) {
            for (CountryList countryList : countryLists) {
                if (countryList.getName().equalsIgnoreCase(countryName)) {
                    return countryLists.indexOf(countryList);
                }
            }
        }
        return 0;
    }

    private static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap,
                                                Uri selectedImage) {

        // The rotation is in degrees as stored in the media store, and 0 leaves the bitmap
        // untouched.
        int rotation = getRotation(context, selectedImage);

        if (rotation != 0) {
            Matrix matrix = new Matrix();
            // Example: 90 degrees turns a 4000 by 3000 bitmap into 3000 by 4000. The source is
            // recycled, so callers must use only the returned bitmap.
            matrix.postRotate(rotation);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotatedBitmap;
        }
        return bitmap;
    }

    // Reads the orientation of the selected image from the media store.
    private static int getRotation(Context context, Uri selectedImage) {
        int rotation = 0;

        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED};

        ContentResolver content = context.getContentResolver();
        Cursor cursor = content.query(selectedImage,
                orientationColumn, null, null, null);

        // When the query gives no cursor or no rows, rotation stays 0 and the image is used as
        // decoded.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToNext()) {
                rotation = cursor.getInt(0);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return rotation;
    }

    /**
     * Builds the update call with the JSON from getProfileInput. ConnectToServer runs it and
     * replies through onRetrofitCallBack with ESHARPROFILEUPDATEACTION as the action.
     */
    private void etmoProfileUpdate() {
        Call<String> call = ConnectToServer.getRetrofitAPI("https://app.example/RestEasy/PatientWebService/")
                .esharProfileUpdate(getProfileInput());
        new ConnectToServer().getDataFromServer(mActivity, call, ESHARPROFILEUPDATEACTION,
                (ConnectToServer.retrofitcallbackListner) this, "", true);
    }

    private String getProfileInput() {
        JSONObject dataToSend = new JSONObject();
        try {
            // The base object is a fresh entity holding only the new image bytes, so Gson writes
            // default values for every other field. The puts below then overwrite the keys the
            // server uses.
            EsharEntity esharEntityUpdate = new EsharEntity();
            esharEntityUpdate.setImageBmpFormat(newImageByteArray);
            JSONArray jsonArray = new JSONArray();
            Gson gson = new Gson();
            String json = gson.toJson(esharEntityUpdate);
            JSONObject jsonObject = new JSONObject(json);

            jsonObject.put("address", etAddress.getText().toString());
            // Cellphone, clinic id, name, sex and speciality come from the loaded entity, because
            // the form does not edit them.
            jsonObject.put("cellno", esharEntity.getCellphone());
            jsonObject.put("cityName", etCity.getText().toString());
            jsonObject.put("clinicAddress", etClinicAddress.getText().toString());
            jsonObject.put("clinicId", esharEntity.getClinicId());
            jsonObject.put("clinicName", etClinicName.getText().toString());
            jsonObject.put("countryName", et_country.getText().toString());
            jsonObject.put("degree", etDegree.getText().toString());
            jsonObject.put("docId", esharEntity.getDoctor_id());

            // These keys are sent with fixed values: an empty doctorDetail and zero for the flags,
            // location and notification fields.
            jsonObject.put("doctorDetail", "");
            jsonObject.put("email", etEmail.getText().toString());
            jsonObject.put("flagComboTextC", 0);
            jsonObject.put("flagComboTextCN", 0);
            jsonObject.put("flagComboTextS", 0);
            jsonObject.put("id", esharEntity.getDoctor_id());
            jsonObject.put("locationID", 0);
            jsonObject.put("loggedInFlag", 0);

            jsonObject.put("medicalRegistrationNumber", etMedicalRegNo.getText().toString());
            jsonObject.put("name", esharEntity.getName());
            jsonObject.put("notifyAppointmentByEmail", 0);
            jsonObject.put("sex", esharEntity.getSex());
            jsonObject.put("specility", esharEntity.getSpeciality_name());
            jsonObject.put("specilityID", esharEntity.getSpecializationId());
            jsonObject.put("stateName", etState.getText().toString());
            jsonObject.put("tag", etTag.getText().toString());
            jsonObject.put("about", etAbout.getText().toString());
            jsonArray.put(jsonObject);
            // The single doctor object is wrapped in a one-element array under "doctorDetails".
            dataToSend.put("doctorDetails", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("dataToSend.toString()-----------" + dataToSend.toString());
        return dataToSend.toString();
    }

    @Override
    public void onRetrofitCallBack(String response, String action, boolean status) throws JSONException {
        // Replies for other actions, failed calls and empty bodies are ignored without a message.
        if (status && action.equalsIgnoreCase(ESHARPROFILEUPDATEACTION)) {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                // The reply's "doctorDetails" must be a JSON boolean. True passes the edits back
                // and closes the screen; false keeps the form open with a toast.
                if ((Boolean) jsonObject.get("doctorDetails")) {
                    Helper.showToast(mActivity, "Successfully Updated");
                    sendUserData();
                } else {
                    Helper.showToast(mActivity, "Nothing updated");
                }
            }
        }

    }

    /**
     * Encodes the bitmap as JPEG at quality 40 into newImageByteArray, replacing any earlier
     * photo.
     */
    private void bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        newImageByteArray = stream.toByteArray();
        System.out.println("newImageByteArray=====" + newImageByteArray.toString());
    }

    /**
     * The background method only posts to the UI thread, so saving updatedBitmap under the doctor
     * id runs on the main thread.
     */
    private class SaveImageData extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {

            getActivity().runOnUiThread(() -> {
                Helper.saveToInternalStorage(ConfMgr.getApplicationContext(), updatedBitmap,
                        esharEntity.getDoctor_id());
            });
            return null;
        }
    }

    /**
     * Sends the edited text fields back to the host. Keys such as city_name and state_name use
     * underscores, unlike cityName and stateName in the request.
     */
    private void sendUserData(){
        JSONObject passData = new JSONObject();
        try {
            passData.put("address", etAddress.getText().toString());
            passData.put("city_name", etCity.getText().toString());
            passData.put("clinicAddress", etClinicAddress.getText().toString());
            passData.put("degree", etDegree.getText().toString());
            passData.put("about", etAbout.getText().toString());
            passData.put("medicalRegistrationNumber", etMedicalRegNo.getText().toString());
            passData.put("email", etEmail.getText().toString());
            passData.put("tag", etTag.getText().toString());
            passData.put("state_name", etState.getText().toString());
            passData.put("country_name", et_country.getText().toString());
            passData.put("clinicName", etClinicName.getText().toString());

            passProfileDataInterface.setProfileData(passData);
            // The pop happens inside the try, so a JSONException while building passData leaves
            // the fragment open.
            getFragmentManager().popBackStack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving with unsaved changes. Discard hides the keyboard, passes an empty
     * JSONObject and pops the fragment; cancel only closes the dialog.
     */
    void showSharingAlert() {
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(mActivity);
        alertDialog.setMessage("Are you sure you want to discard changes");
        alertDialog.setPositiveButton("Discard",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Helper.hideKeyBoard(mActivity);
                        dialog.dismiss();
                        passProfileDataInterface.setProfileData(new JSONObject());
                        getFragmentManager().popBackStack();
                    }
                });
        alertDialog.setNegativeButton("Cancel",
                (dialog1, which) -> dialog1.dismiss());

        alertDialog.show();
    }
}
