/*
 * Builds one ViewPager page per question in a list of CategoryItemName objects and writes each
 * answer back into the object for that page. instantiateItem inflates the shared card_item layout
 * and hides its sections. It then classifies the item by uiControl and item name, and shows and
 * wires only the matching section: free text, numeric with units, height in feet and inches, blood
 * pressure, radio options, dates, image grid, ECG, group sliders or multi-selection lists. Unit
 * changes for height and weight are stored in preferences and followed by notifyDataSetChanged.
 * Because getItemPosition always answers POSITION_NONE, every page is then rebuilt from the model.
 * Concrete subclasses supply saving, image picking, ECG launch and the callbacks forwarded from
 * CreateViewClass.
 */
package com.torvovel.esharapp.GalleryWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.ShowFullImageActivity;
import com.torvovel.esharapp.adapter.GalleryImageAdapter;
import com.torvovel.esharapp.cards.ECGCards;
import com.torvovel.esharapp.cards.ImageSelectionCard;
import com.torvovel.esharapp.cards.NewDateCard;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.landingpage.RoundedImageView;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.validator.Validation;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.widget.CreateDateCard;
import com.torvovel.esharapp.widget.CreateViewClass;
import com.torvovel.esharapp.widget.TextDrawable;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import me.biubiubiu.justifytext.library.JustifyTextView;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public abstract class CustomPagerAdapter extends PagerAdapter {

    /**
     * Context used for inflation, resources, preferences, toasts and starting activities. The
     * date-selector listeners cast it to Activity, so pages with those controls need an Activity
     * context.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Question list held by reference: page N shows entry N, and every listener mutates these
     * objects in place. The date card callback can also replace an entry outright.
     */
    private ArrayList<CategoryItemName> categoryItem;
    /**
     * Read only when a "Button" page is built with forTriaging set, so it must be assigned before
     * such a page is instantiated.
     */
    public PtMobAppointmentVO selectedDoctorObj;
    /**
     * When true, a page whose item has a non-empty input type asks its numeric field for focus
     * while being built.
     */
    public boolean showSoftKey = false;
    /**
     * Chooses the "Button" page variant: doctor summary layout when true, a done button that calls
     * saveRecord when false.
     */
    public boolean forTriaging = false;
    /**
     * Starts as the constructor argument. Each instantiateItem call overwrites it with the stored
     * monitoring-language preference when one exists.
     */
    String monitoring_language;
    private int doctorId;
    private int clinicId;
    /**
     * Holds the ECG card from the most recently built ECG page so that notifyEcgAdapter can reach
     * it.
     */
    private ECGCards ecgCards;
    /**
     * Reassigned on every instantiateItem call, so both fields always refer to the views of the
     * page built most recently, not necessarily the visible one.
     */
    Spinner spinner;
    FrameLayout frameView;
    /**
     * Height spinner guard, reset to false each time a height page is built. The listener ignores
     * the first callback, which Spinner sends for the initial selection, and converts units only
     * on later ones.
     */
    boolean firstTime;
    /**
     * Same guard as firstTime, used by the weight spinner listener.
     */
    boolean firstTimeWeight;
    /**
     * Index of the last tapped image in the grid; setPic passes it as the "position" extra.
     */
    private int clickPosition = 0;
    /**
     * Adapter of the most recently built image page; showPatientImagesIntoList pushes new data
     * into it.
     */
    private GalleryImageAdapter galleryImageAdapter;
    /**
     * multiMediaVOResultList holds freshly uploaded images: it is reset to an empty list on each
     * page build and replaced by refreshUploadImageList. multiMediaVOList is the list sent to the
     * full-image screen.
     */
    ArrayList<MultiMediaVO> multiMediaVOResultList, multiMediaVOList;
    TextView txtImageData;
    CreateViewClass createViewClass;
    CreateDateCard createDateCard;
    NewDateCard newDateCard;
    GridView mGridView;
    /**
     * True while height is entered in feet and inches, false while in centimetres, as set by the
     * height setup and its spinner listener.
     */
    private boolean isCreateHeightView = false;
    /**
     * Position last reported by setPrimaryItem; createHeightCardView gives the feet box focus only
     * when it builds this page.
     */
    private int currentPosition = 0;
    /**
     * Counters for the rows built by addView. For example, the first row gets id 1 and tag
     * "Tag_0", with its count field id 1000 and name view id 2000; the second row gets 2, "Tag_1",
     * 1001 and 2001.
     */
    String tag = "Tag_";
    int postion = 0;
    int id2 = 1000;

    /**
     * Date-of-birth text, parsed in the constructor into GlobalConfig.patientDOB, which later sets
     * the earliest date the date popups allow.
     */
    String patientDob;

    /**
     * Stores the inputs and creates a CreateViewClass whose three callbacks are routed back into
     * this adapter. Responses go to the abstract setCurrentQuestionResponse, other-option requests
     * go to addOtherOption, and refresh requests become notifyDataSetChanged, so helper-built
     * lists can trigger a full page rebuild.
     */
    public CustomPagerAdapter(Context context, ArrayList<CategoryItemName> categoryItem, String monitoringLanguage, String patientDob) {
        mContext = context;
        this.categoryItem = categoryItem;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        monitoring_language = monitoringLanguage;
        this.patientDob = patientDob;
        createViewClass = new CreateViewClass(context, monitoring_language,patientDob)   {
            @Override
            public void setCurrentQuestionResponseFromView(String resp) {
                setCurrentQuestionResponse(resp);
            }

            @Override
            public void addOtherOptionFromView(int index, Object object, ListView lv_listview, Integer currentCardPosition) {
                addOtherOption(index, object, lv_listview, currentCardPosition);
            }

            @Override
            public void refreshParentAdapter() {
                notifyDataSetChanged();
            }


        };
        // If parsing fails, only the stack trace is printed and GlobalConfig.patientDOB keeps
        // whatever value it held before.
        try {
            GlobalConfig.patientDOB= ConstantDef.dateFormatyyyyMMdd.parse(patientDob);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // This anonymous subclass only delegates getDateView to its superclass.
        createDateCard=new CreateDateCard(mContext,monitoringLanguage){
            @Override
            public View getDateView(CategoryItemName categoryItemName, String intakeKey) {
                return super.getDateView(categoryItemName, intakeKey);
            }
        };

    }

    /**
     * One page per question; the list must not be null.
     */
    @Override
    public int getCount() {
        return categoryItem.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so a view matches a key only by
     * identity.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    /**
     * Removes the page view that instantiateItem added, since the key and the view are the same
     * object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and re-instantiate every live page on each
     * notifyDataSetChanged. Unit switches and refreshParentAdapter rely on this to redraw cards
     * from the updated model.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Called by ViewPager for the page being shown; only the position is kept.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPosition = position;
        Helper.println("currentPosition=======" + currentPosition);
    }

    /**
     * Builds one page. It inflates card_item, hides the optional sections, classifies the item,
     * shows and fills the matching section, and attaches watchers that copy user input into the
     * CategoryItemName. It then tags the view with the item, adds it to the container and returns
     * the view as the page key.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final View itemView = layoutInflater.inflate(R.layout.card_item, container, false);

        TextView tv_item_name = itemView.findViewById(R.id.tv_item_name);
        TextView tv_listview_data = itemView.findViewById(R.id.tv_listview_data);
        TextView txt_card_d_label = itemView.findViewById(R.id.txt_card_d_label);
        ListView lst_group_card_d = itemView.findViewById(R.id.lst_group_card_d);
        RelativeLayout rel_listview_parent = itemView.findViewById(R.id.rel_listview_parent);
        RelativeLayout rel_image_card_parent = itemView.findViewById(R.id.rel_image_card_parent);
        LinearLayout layout_card_d_item = itemView.findViewById(R.id.layout_card_d_item);
        RelativeLayout rl_edittext = itemView.findViewById(R.id.rl_edittext);
        LinearLayout ll_custom_layout = itemView.findViewById(R.id.ll_custom_layout);
        LinearLayout ll_view_container = itemView.findViewById(R.id.ll_view_container);
        TextView tv_displayValue = itemView.findViewById(R.id.tv_displayValue);
        TextView tv_helpText = itemView.findViewById(R.id.tv_helpText);
        EditText et_editText = itemView.findViewById(R.id.et_editText);
        EditText edtInput = itemView.findViewById(R.id.edtInput);
        ImageView iv_close = itemView.findViewById(R.id.iv_close);
        TextView tv_diet_some = itemView.findViewById(R.id.tv_diet_some);
        TextView tv_diet_total = itemView.findViewById(R.id.tv_diet_total);
        ScrollView sv_vertical = itemView.findViewById(R.id.sv_vertical);
        ListView lv_group_slider = itemView.findViewById(R.id.lv_group_slider);
        ListView lv_listview = itemView.findViewById(R.id.lv_listview);
        RelativeLayout rl_header = itemView.findViewById(R.id.rl_header);
        RelativeLayout rl_group_parent = itemView.findViewById(R.id.rl_group_parent);
        Switch sw_symptom_exist = itemView.findViewById(R.id.sw_symptom_exist);
        LinearLayout cardAItemLayout = itemView.findViewById(R.id.layout_card_a_item);
        ListView cardAItemList = itemView.findViewById(R.id.lst_card_a_item);
        TextView txtCardALabel = itemView.findViewById(R.id.txt_card_a_label);
        LinearLayout multiEditCardLayout = itemView.findViewById(R.id.layout_multiedit_card_item);
        TextView txtMultiEditCardLabel = itemView.findViewById(R.id.txt_multiedit_card_label);
        LinearLayout multiEditTextLayout = itemView.findViewById(R.id.multiEditTextLayout);
        RelativeLayout remoteConsultEndLayout = itemView.findViewById(R.id.remoteConsultEndLayout);
        RelativeLayout lastPage = itemView.findViewById(R.id.lastPage);
        spinner = itemView.findViewById(R.id.spinner);
        frameView = itemView.findViewById(R.id.frameView);
        // Each page build starts the upload-result list empty again.
        multiMediaVOResultList = new ArrayList<>();
        RecyclerView imageGridView = itemView.findViewById(R.id.image_grid_view);
        // The image grid shows three thumbnails per row.
        imageGridView.setLayoutManager(new GridLayoutManager(imageGridView.getContext(), 3));
        ImageView imageAddClick = itemView.findViewById(R.id.img_photo);
        txtImageData = itemView.findViewById(R.id.txt_image_data);
        // Every optional section starts hidden so each branch below only has to reveal its own
        // views.
        edtInput.setVisibility(View.GONE);
        et_editText.setVisibility(View.GONE);
        sv_vertical.setVisibility(View.GONE);
        tv_diet_some.setVisibility(View.GONE);
        tv_diet_total.setVisibility(View.GONE);
        lv_group_slider.setVisibility(View.GONE);
        rl_group_parent.setVisibility(View.GONE);
        rl_edittext.setVisibility(View.GONE);
        cardAItemLayout.setVisibility(View.GONE);
        multiEditCardLayout.setVisibility(View.GONE);
        rel_image_card_parent.setVisibility(View.GONE);
        lastPage.setVisibility(View.GONE);
        remoteConsultEndLayout.setVisibility(View.GONE);
        final CategoryItemName categoryItemName = categoryItem.get(position);

        // Re-reading the preference on every build means a language change shows up after the next
        // rebuild.
        if (CommanStoredPreferences.checkForPreferences(mContext, mContext.getResources().getString(R.string.monitoring_language_key)))
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(mContext, mContext.getResources().getString(R.string.monitoring_language_key));

        // The regional name, when present, is resolved for the current language with the plain
        // item name as fallback.
        if (categoryItemName.getItemRegionalName() != null)
            tv_item_name.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
        else
            tv_item_name.setText(categoryItemName.getItemName());

        // "int" and "decimal" use the numeric box et_editText; any other input type, or none, uses
        // the free-text box edtInput.
        if (!TextUtils.isEmpty(categoryItemName.getInputType())) {
            if (categoryItemName.getInputType().equalsIgnoreCase("int")) {
                et_editText.setVisibility(View.VISIBLE);
                edtInput.setVisibility(View.GONE);
            } else if (categoryItemName.getInputType().equalsIgnoreCase("decimal")) {
                et_editText.setVisibility(View.VISIBLE);
                edtInput.setVisibility(View.GONE);
            } else {
                et_editText.setVisibility(View.GONE);
                edtInput.setVisibility(View.VISIBLE);
            }
        } else {
            et_editText.setVisibility(View.GONE);
            edtInput.setVisibility(View.VISIBLE);
        }

        // Height and weight match by substring of the item name, case-sensitive. Blood pressure
        // matches any of three exact names, ignoring case. From this point getUiControl() is used
        // without an emptiness check.
        boolean isHeight = categoryItemName.getItemName().contains("Height");
        boolean isWeight = categoryItemName.getItemName().contains("Weight");
        boolean isBloodPressure = categoryItemName.getItemName().equalsIgnoreCase("रक्त चाप") || categoryItemName.getItemName().equalsIgnoreCase("BP") || categoryItemName.getItemName().equalsIgnoreCase("Blood Pressure");
        boolean isImageView = TextUtils.isEmpty(categoryItemName.getUiControl()) ? false : categoryItemName.getUiControl().equalsIgnoreCase("imageview");
        boolean isActivityLevel = categoryItemName.getItemName().contains("Activity Level");
        boolean isDiet = categoryItemName.getItemName().equalsIgnoreCase("Diet");
        boolean isOptionControl = false;
        // Case-sensitive substring test: "groupRadioOpt" does not contain "option", so it falls
        // through to its own branch below.
        if (categoryItemName.getUiControl().contains("option")) {
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            isOptionControl = true;
        }

        boolean isDate = categoryItemName.getUiControl().equalsIgnoreCase("date");
        boolean isEcg = categoryItemName.getUiControl().equalsIgnoreCase("ECG");
        boolean isListView = false;
        boolean isGroups = false;
        boolean isGroupSelection = false;
        boolean isGroupRadioOpt = false;
        boolean isGroupPopupSelection = false;
        boolean isRatingBar = categoryItemName.getUiControl().equalsIgnoreCase("RatingBar");
        boolean isCardI = categoryItemName.getUiControl().equalsIgnoreCase("Card_I");
        // This chain sets the group-kind flags, and it fully builds the multiEditText, card_k and
        // rating pages on the spot. The later chain at the layout step reads the flags.
        if (categoryItemName.getUiControl().equalsIgnoreCase("Groups")) {
            isGroups = true;
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            // The switch reflects the stored selection before its listener is attached further
            // down, so this call does not fire that listener.
            if (categoryItemName.isSelected()) {
                sw_symptom_exist.setChecked(true);
            }
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("listview")) {
            isListView = true;
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("groupSelection")) {
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            isGroupSelection = true;
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("groupRadioOpt")) {
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            isGroupRadioOpt = true;
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("groupPopupSelection")) {
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            isGroupPopupSelection = true;
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("multiEditText")) {
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            ScrollView cardGScrollView = (ScrollView) itemView.findViewById(R.id.cardGScrollView);
            cardGScrollView.setVisibility(View.VISIBLE);
            final TextView date_selector = (TextView) itemView.findViewById(R.id.date_selector);
            date_selector.setVisibility(View.VISIBLE);
            final SessionManager sessionManager = new SessionManager(mContext);
            // A blank stored date shows today's date, formatted with
            // ConstantDef.dateFormatddMMMyyyy.
            if (StringUtils.isBlank(categoryItemName.getDateStr())) {
                date_selector.setText("Dated: " + ConstantDef.dateFormatddMMMyyyy.format(new Date().getTime()));
            } else {
                date_selector.setText("Dated: " + categoryItemName.getDateStr());
            }
            date_selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.hideKeyBoard((Activity) mContext);
                    // The popup limits choices to the range from the patient's date of birth up to
                    // the current moment.
                    Helper.openDateSelectionPopup(mContext, date_selector, categoryItemName, null, null, GlobalConfig.patientDOB.getTime(), new Date().getTime(), true, null);
                }
            });

            txtMultiEditCardLabel.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
            txtMultiEditCardLabel.setTypeface(Typeface.DEFAULT_BOLD);
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.GONE);
            multiEditCardLayout.setVisibility(View.VISIBLE);
            createViewClass.getListViewMultiEditText(multiEditTextLayout, categoryItemName, monitoring_language);

        } else if (categoryItemName.getUiControl().equalsIgnoreCase("card_k")) {
            tv_item_name.setTypeface(Typeface.DEFAULT_BOLD);
            final ScrollView cardGScrollView = (ScrollView) itemView.findViewById(R.id.cardGScrollView);
            cardGScrollView.setVisibility(View.VISIBLE);
            final TextView txt_multiedit_card_label = (TextView) itemView.findViewById(R.id.txt_multiedit_card_label);

            final TextView date_selector = (TextView) itemView.findViewById(R.id.date_selector);
            date_selector.setVisibility(View.GONE);
            final LinearLayout popupLayout = (LinearLayout) itemView.findViewById(R.id.layout_popup);
            popupLayout.setVisibility(View.VISIBLE);

            if (StringUtils.isBlank(categoryItemName.getDateStr())) {
                date_selector.setText("Dated: " + ConstantDef.dateFormatddMMMyyyy.format(new Date().getTime()));
            } else {
                date_selector.setText("Dated: " + categoryItemName.getDateStr());
            }

            date_selector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.hideKeyBoard((Activity) mContext);
                    Helper.openDateSelectionPopup(mContext, date_selector, categoryItemName, null, null, GlobalConfig.patientDOB.getTime(), new Date().getTime(), true, null);
                }
            });

            txt_multiedit_card_label.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
            txt_multiedit_card_label.setTypeface(Typeface.DEFAULT_BOLD);
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.GONE);
            multiEditCardLayout.setVisibility(View.VISIBLE);
            createViewClass.getListViewForCardK(multiEditTextLayout, categoryItemName, monitoring_language);

        } else if (isRatingBar) {
            lastPage.setVisibility(View.VISIBLE);
            RatingBar ratingBar = itemView.findViewById(R.id.ratingBar);
            ratingBar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(categoryItemName.getValue())) {
                ratingBar.setRating(Integer.parseInt(categoryItemName.getValue()));
            }
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar simpleRatingBar, float rating, boolean fromUser) {
                    // Fractional ratings are truncated: 4.5 stars is stored as "4".
                    int stars = (int) rating;

                    // The toast appears 80 pixels below the bar's top edge, measured in root-view
                    // coordinates by getRelativeTop.
                    int yPosition = getRelativeTop(simpleRatingBar) + 80;

                    Toast toast = Toast.makeText(mContext, "Thanks for giving us " + stars + " stars", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, yPosition);
                    toast.show();
                    categoryItemName.setValue(String.valueOf(stars));
                    categoryItemName.setSelected(true);
                }
            });
        }

        // Button pages hide the title. The triage variant shows the doctor summary with its action
        // buttons hidden; otherwise a done button triggers saveRecord for this page.
        if (categoryItemName.getUiControl().equalsIgnoreCase("Button")) {
            tv_item_name.setVisibility(View.GONE);
            if (forTriaging) {
                remoteConsultEndLayout.setVisibility(View.VISIBLE);
                View remoteConsultEndView = itemView.findViewById(R.id.triage_end_after_appt_layout);
                Button btnProceed = (Button) remoteConsultEndView.findViewById(R.id.btnProceed);
                LinearLayout ll_payment_received_btn = (LinearLayout) remoteConsultEndView.findViewById(R.id.ll_payment_received);
                RelativeLayout rlToolbar = (RelativeLayout) remoteConsultEndView.findViewById(R.id.rlToolbar);
                LinearLayout ll_reason_for_appointment = (LinearLayout) remoteConsultEndView.findViewById(R.id.ll_reason_for_appointment);
                TextView tv_doctor_name = (TextView) remoteConsultEndView.findViewById(R.id.tv_doctor_name);
                RoundedImageView doctor_image = (RoundedImageView) remoteConsultEndView.findViewById(R.id.doctor_image);
                tv_doctor_name.setText(selectedDoctorObj.getApptPhysio());
                // The doctor photo comes from the database by doctor and clinic id. A null or
                // empty result falls back to the bundled avatar, cropped to a circle.
                byte[] clinicImage = DbHelper.getInstance(mContext).getDoctorImage(selectedDoctorObj.getApptDocId(), selectedDoctorObj.getApptClinicId());
                if (clinicImage != null && clinicImage.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(clinicImage, 0, clinicImage.length);
                    doctor_image.setImageDrawable(
                            new BitmapDrawable(mContext.getResources(), bitmap));
                } else {
                    Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.blank_avatar_doctor);
                    doctor_image.setImageDrawable(
                            new BitmapDrawable(mContext.getResources(), Helper.createCircleBitmap(icon)));
                }
                btnProceed.setVisibility(View.GONE);
                ll_payment_received_btn.setVisibility(View.GONE);
                rlToolbar.setVisibility(View.GONE);
                ll_reason_for_appointment.setVisibility(View.VISIBLE);
            } else {
                lastPage.setVisibility(View.VISIBLE);
                final JustifyTextView triageDoneBtn = itemView.findViewById(R.id.triageDoneBtn);
                triageDoneBtn.setVisibility(View.VISIBLE);
                triageDoneBtn.setText(categoryItemName.getItemName() + "\n");
                triageDoneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRecord(triageDoneBtn, position);
                    }
                });
            }
        }
        // Captured for the numeric watcher, which reads alert bounds from the first option.
        final ArrayList<CategoryItemName.OptionValue> optionValueList = categoryItemName.getOptionValue();

        // Height with units: the spinner offers Feet (index 0) and Cm (index 1), and the stored
        // "Height" preference picks the starting unit.
        if (categoryItemName.getUiControl().equalsIgnoreCase("EditText") && isHeight) {
            firstTime = false;
            String[] unitValues = {"Feet", "Cm"};
            ArrayList<String> unitOptArr = new ArrayList<>(Arrays.asList(unitValues));
            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_textview_align, unitOptArr);
            spinner.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.VISIBLE);
            spinner.setAdapter(null);
            spinner.setAdapter(mAdapter);
            if (categoryItemName.getItemName().equalsIgnoreCase("Height")) {
                // Preference is cm: show the single numeric box. Setting isHeight to false stops
                // the layout chain from building the feet/inch card, so this page takes the
                // generic EditText path instead.
                if (CommanStoredPreferences.getSentenceStringPref(mContext, "Height") != null &&
                        CommanStoredPreferences.getSentenceStringPref(mContext, "Height").equalsIgnoreCase(mContext.getResources().getString(R.string.cm))) {
                    spinner.setSelection(1);
                    rl_edittext.setVisibility(View.VISIBLE);
                    frameView.setVisibility(View.VISIBLE);
                    et_editText.requestFocus();
                    String newUnit = categoryItemName.getUnit();
                    // A stored value that parses to zero, such as "0.0", is blanked so the box
                    // shows empty instead of a zero.
                    if (StringUtils.isNotBlank(categoryItemName.getValue()) && Float.parseFloat(categoryItemName.getValue()) == 0) {
                        categoryItemName.setValue("");
                    }
                    if (!TextUtils.isEmpty(categoryItemName.getValue())) {
                        et_editText.setText(categoryItemName.getValue());
                    }
                    setUnit(et_editText, newUnit);
                    categoryItemName.setUnit(newUnit);
                    isHeight = false;
                    isCreateHeightView = false;
                } else {
                    spinner.setSelection(0);
                    isCreateHeightView = true;
                }
            } else {
                spinner.setSelection(0);
                isCreateHeightView = true;
            }

            // After the first callback, switching units converts the stored value and then
            // rebuilds all pages.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    if (!firstTime) {
                        firstTime = true;
                    } else {
                        String newValue = categoryItemName.getValue();
                        String oldUnit = categoryItemName.getUnit();
                        String newUnit = "";
                        // A lone "." counts as no value; the item stays selected only if it has
                        // notes.
                        if (EMRcommonCodeUtils.onlyDotEntered(newValue)) {
                            newValue = "";
                            categoryItemName.setValue(newValue);
                            if (StringUtils.isBlank(categoryItemName.getNotes())) {
                                categoryItemName.setSelected(false);
                            }
                        }
                        // Switching to feet: a non-blank cm value is split into feet and inches
                        // with Helper.getFeet and Helper.getInch.
                        if (i == 0) {
                            isCreateHeightView = true;
                            newUnit = mContext.getResources().getString(R.string.feet);
                            if (mContext.getResources().getString(R.string.cm).equalsIgnoreCase(oldUnit) && StringUtils.isNotBlank(newValue)) {
                                categoryItemName.setFeet(String.valueOf(Helper.getFeet(Float.parseFloat(newValue))));
                                categoryItemName.setInches(String.valueOf(Helper.getInch(Float.parseFloat(newValue))));
                            }
                        } else if (i == 1) {
                            isCreateHeightView = false;
                            // && binds tighter than ||, so conversion runs when feet is present,
                            // or when inches and a value are both present. Missing or non-positive
                            // parts count as 0 in Helper.setCM.
                            if (StringUtils.isNotBlank(categoryItemName.getFeet()) || StringUtils.isNotBlank(categoryItemName.getInches()) && StringUtils.isNotBlank(newValue)) {
                                double inchesCm = Helper.setCM((!TextUtils.isEmpty(categoryItemName.getFeet()) && Float.parseFloat(categoryItemName.getFeet()) > 0) ?
                                        Float.parseFloat(categoryItemName.getFeet()) : 0f, (!TextUtils.isEmpty(categoryItemName.getInches()) && Float.parseFloat(categoryItemName.getInches()) > 0) ?
                                        Float.parseFloat(categoryItemName.getInches()) : 0f);
                                newValue = String.valueOf(inchesCm);
                                categoryItemName.setValue(newValue);
                            }
                            newUnit = mContext.getResources().getString(R.string.cm);
                        }
                        // The chosen unit is stored on the item and in preferences, and the
                        // rebuild makes the next page build lay out for it.
                        categoryItemName.setUnit(newUnit);
                        CommanStoredPreferences.setSentenceStringPref(mContext, "Height", newUnit);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("EditText") && isWeight) {
            rl_edittext.setVisibility(View.VISIBLE);
            et_editText.requestFocus();
            firstTimeWeight = false;
            String[] unitValues = {"Kg", "lbs"};
            ArrayList<String> unitOptArr = new ArrayList<>(Arrays.asList(unitValues));
            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_textview_align, unitOptArr);
            spinner.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.VISIBLE);
            spinner.setAdapter(null);
            spinner.setAdapter(mAdapter);
            if (CommanStoredPreferences.checkForPreferences(mContext, "Weight") && CommanStoredPreferences.getSentenceStringPref(mContext, "Weight").equalsIgnoreCase("lbs")) {
                if (StringUtils.isNotBlank(categoryItemName.getValue()) && !categoryItemName.getUnit().equalsIgnoreCase("lbs")) {
                    categoryItemName.setValue(String.valueOf(Helper.convertWeightIntoLbs(Double.parseDouble(categoryItemName.getValue()))));
                }
                categoryItemName.setUnit(CommanStoredPreferences.getSentenceStringPref(mContext, "Weight"));
                spinner.setSelection(1);
            }
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                    // Same first-callback guard as the height spinner, using its own flag.
                    if (!firstTimeWeight) {
                        firstTimeWeight = true;
                    } else {
                        String newValue = categoryItemName.getValue();
                        String oldUnit = categoryItemName.getUnit();
                        String newUnit = "";
                        // A lone "." is treated as empty, so no conversion happens, but the item's
                        // stored value is left as it is.
                        if (EMRcommonCodeUtils.onlyDotEntered(newValue)) {
                            newValue = "";
                        }
                        // Conversion only runs when the old unit differs from the new one and a
                        // value exists; for example, lbs to kg uses Helper.convertWeightIntoKg on
                        // the stored number.
                        if (i == 0) {
                            newUnit = mContext.getResources().getString(R.string.kg);
                            if (mContext.getResources().getString(R.string.lbs).equalsIgnoreCase(oldUnit) && StringUtils.isNotBlank(newValue)) {
                                newValue = String.valueOf(Helper.convertWeightIntoKg(Double.parseDouble(newValue)));
                                categoryItemName.setValue(newValue);
                            }
                        } else if (i == 1) {
                            newUnit = mContext.getResources().getString(R.string.lbs);
                            if (mContext.getResources().getString(R.string.kg).equalsIgnoreCase(oldUnit) && StringUtils.isNotBlank(newValue)) {
                                newValue = String.valueOf(Helper.convertWeightIntoLbs(Double.parseDouble(newValue)));
                                categoryItemName.setValue(newValue);
                            }
                        }
                        // The preference is saved before the rebuild so the next build of this
                        // page reads it in its setup block.
                        CommanStoredPreferences.setSentenceStringPref(mContext, "Weight", newUnit);
                        categoryItemName.setUnit(newUnit);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            spinner.setVisibility(View.GONE);
            frameView.setVisibility(View.GONE);
        }

        // Generic numeric box for EditText items other than blood pressure, activity level, diet
        // and groups. Height and weight pages also reach it.
        if (categoryItemName.getUiControl().equalsIgnoreCase("EditText") && !isBloodPressure && !isActivityLevel && !isDiet && !isGroups) {
            rl_edittext.setVisibility(View.VISIBLE);
            et_editText.requestFocus();
            if (!TextUtils.isEmpty(categoryItemName.getUnit())) {
                String newUnit = "";

                // Temperature-type names always show °F, whatever unit is stored, but only when
                // some unit is set.
                if (categoryItemName.getItemName().equalsIgnoreCase("शारीरिक तापमान") || categoryItemName.getItemName().equalsIgnoreCase("Temperature") || categoryItemName.getItemName().equalsIgnoreCase("Fever")) {
                    newUnit = "°F";
                } else {
                    newUnit = categoryItemName.getUnit();
                }
                final String newValue = categoryItemName.getValue();
                // Numeric values are displayed rounded, so "98.6" shows as 99. The watcher is
                // attached later, so this setText does not overwrite the stored "98.6".
                if (!TextUtils.isEmpty(categoryItemName.getValue()) && Validation.isNumeric(newValue))
                    et_editText.setText(String.valueOf(Math.round(Float.parseFloat(newValue))));
                else if (!TextUtils.isEmpty(categoryItemName.getValue()))
                    et_editText.setText(categoryItemName.getValue());
                setUnit(et_editText, newUnit);
            }
        } else rl_edittext.setVisibility(View.GONE);

        // Both sections are hidden again here so that only the chain below can reveal them.
        rel_listview_parent.setVisibility(View.GONE);
        layout_card_d_item.setVisibility(View.GONE);
        // The first matching branch wins, so height and blood pressure are checked before the
        // generic flags. A cm-mode height page no longer matches because isHeight was cleared
        // above.
        if (categoryItemName.getUiControl().equalsIgnoreCase("EditText") && isHeight) {
            rl_header.setVisibility(View.VISIBLE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.GONE);
            cardAItemList.setVisibility(View.GONE);
            createHeightCardView(categoryItemName, itemView, position);
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("EditText") && isBloodPressure) {
            rl_header.setVisibility(View.VISIBLE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.GONE);
            cardAItemList.setVisibility(View.GONE);
            createView(categoryItemName, itemView);
        } else if (isGroups) {
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.VISIBLE);
            rl_group_parent.setVisibility(View.VISIBLE);
            rel_listview_parent.setVisibility(View.GONE);
            // Builds the slider list of sub-items; an unselected group first has its sub-items
            // reset to their first option.
            addAdapterForGroupSymptoms(lv_group_slider, categoryItemName, sw_symptom_exist);
        } else if (isOptionControl) {
            rl_header.setVisibility(View.VISIBLE);
            ll_custom_layout.setVisibility(View.VISIBLE);
            sv_vertical.setVisibility(View.VISIBLE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            // Radio buttons are appended to ll_custom_layout, one per option value.
            ll_custom_layout.addView(addRadioView(categoryItemName));
        } else if (isDate) {
            rl_header.setVisibility(View.VISIBLE);
            ll_custom_layout.setVisibility(View.VISIBLE);
            sv_vertical.setVisibility(View.VISIBLE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            // The date card hands back an item object, which replaces the list entry at this
            // page's position.
            newDateCard = new NewDateCard(mContext, categoryItemName) {
                @Override
                public void setCategoryItemValue(CategoryItemName catItem) {
                    categoryItem.set(position, catItem);
                }
            };
            ll_custom_layout.addView(newDateCard.createDurationCards());
        } else if (categoryItemName.getUiControl().equalsIgnoreCase("imageview") && isImageView) {
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_image_card_parent.setVisibility(View.VISIBLE);
            galleryImageAdapter = new GalleryImageAdapter(mContext, categoryItemName.getMultiMediaVOList()) {
                @Override
                public void onImageGridClick(int clickPos) {
                    clickPosition = clickPos;
                    // clickPos indexes the item's own media list, and the index is also kept for
                    // setPic.
                    MultiMediaVO mediaVO = categoryItemName.getMultiMediaVOList().get(clickPos);
                    File imageFile = null;
                    try {
                        // The investigation id selects the second argument passed to
                        // Helper.getPath: 86 passes 0, 85 passes 1 and 1000 passes 2.
                        if (mediaVO.getInvestigationID() == 86) {
                            imageFile = Helper.getPath(mediaVO.getOriginalPathFileName(), 0);
                        } else if (mediaVO.getInvestigationID() == 85) {
                            imageFile = Helper.getPath(mediaVO.getOriginalPathFileName(), 1);
                        } else if (mediaVO.getInvestigationID() == 1000) {
                            imageFile = Helper.getPath(mediaVO.getOriginalPathFileName(), 2);
                        }
                        setPic(imageFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ExceptionHandler(mContext).caughtException(e);
                    }
                }
            };
            // The count label is only updated when the media list exists.
            if (categoryItemName.getMultiMediaVOList() != null)
                txtImageData.setText("Attached photo(" + categoryItemName.getMultiMediaVOList().size() + ")");
            imageGridView.setAdapter(galleryImageAdapter);
            imageGridView.smoothScrollToPosition(0);
            imageAddClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking is allowed while the list holds 0 to 4 images, giving at most 5. A
                    // fifth image, or a null list, shows the limit toast instead.
                    if (categoryItemName.getMultiMediaVOList() != null && categoryItemName.getMultiMediaVOList().size() <= 4) {
                        pickImages();
                    } else {
                        Toast.makeText(mContext, "You cannot upload more than 5 images.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (isListView) {
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.VISIBLE);
            tv_listview_data.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
            tv_listview_data.setTypeface(Typeface.DEFAULT_BOLD);
            createViewClass.getOptionsOpt(lv_listview, categoryItemName, monitoring_language);
        } else if (isGroupSelection) {
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.VISIBLE);
            txt_card_d_label.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
            txt_card_d_label.setTypeface(Typeface.DEFAULT_BOLD);
            createViewClass.getHorizontalListView(lst_group_card_d, categoryItemName, monitoring_language);
        } else if (isGroupRadioOpt) {
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            multiEditCardLayout.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.VISIBLE);
            txtCardALabel.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
            txtCardALabel.setTypeface(Typeface.DEFAULT_BOLD);
            cardAItemList.setVisibility(View.VISIBLE);
            createViewClass.getListViewMultiSelection(cardAItemList, categoryItemName, monitoring_language, false);
        } else if (isGroupPopupSelection) {
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            multiEditCardLayout.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.VISIBLE);
            txtCardALabel.setText(Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language, categoryItemName.getItemName()));
            txtCardALabel.setTypeface(Typeface.DEFAULT_BOLD);
            cardAItemList.setVisibility(View.VISIBLE);
            createViewClass.getListViewMultiSelection(cardAItemList, categoryItemName, monitoring_language, true);
        } else if (isEcg) {
            Log.e("UI_CONTROL", categoryItemName.getUiControl());
            rl_header.setVisibility(View.GONE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            multiEditCardLayout.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.GONE);
            ecgCards = new ECGCards(mContext, categoryItemName) {
                @Override
                public void openAliveCoreCardia() {
                    openEvdabexKardia();
                }
            };
            ll_view_container.addView(ecgCards.createEcgCards());
            ll_view_container.setVisibility(View.VISIBLE);
        } else if (isCardI) {
            Log.e("UI_CONTROL", categoryItemName.getUiControl());
            rl_header.setVisibility(View.VISIBLE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            tv_diet_some.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
            rel_listview_parent.setVisibility(View.GONE);
            layout_card_d_item.setVisibility(View.GONE);
            multiEditCardLayout.setVisibility(View.GONE);
            cardAItemLayout.setVisibility(View.GONE);
            ImageSelectionCard imageSelectionCard = new ImageSelectionCard(mContext, categoryItemName);
            ll_view_container.addView(imageSelectionCard.createImageSelectionCards());
            ll_view_container.setVisibility(View.VISIBLE);
        } else {
            rl_header.setVisibility(View.VISIBLE);
            ll_custom_layout.setVisibility(View.GONE);
            sv_vertical.setVisibility(View.GONE);
            lv_group_slider.setVisibility(View.GONE);
            rl_group_parent.setVisibility(View.GONE);
        }

        // Input restrictions apply only when the item declares an input type. "int" allows 3
        // characters and "decimal" allows 5, so "98.6" fits and "100.25" does not.
        if (!TextUtils.isEmpty(categoryItemName.getInputType())) {
            if (showSoftKey) {
                et_editText.requestFocus();
            }
            if (TextUtils.equals(categoryItemName.getInputType(), "int")) {
                et_editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                Helper.setNumericInputFilter(et_editText);
                et_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            } else if (TextUtils.equals(categoryItemName.getInputType(), "decimal")) {
                et_editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                et_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            } else {
                et_editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        }
        // Copies numeric input into the item: strips a leading minus, rejects a leading dot,
        // stores the text and marks the item selected. It then parses the text by input type,
        // checks the cm maximum and sets the alert flag from the first option's range.
        et_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText inside afterTextChanged re-enters this watcher with the cleaned text
                // before this call continues.
                if (!TextUtils.isEmpty(editable) && editable.toString().startsWith("-")) {
                    et_editText.setText(et_editText.getText().toString().replace("-", ""));
                }
                ArrayList<CategoryItemName.AlertOptionValue> alertOptionValue = new ArrayList<>();
                // Alert bounds come only from the first option's alert list; with no options, no
                // alert check runs.
                if (optionValueList != null && optionValueList.size() > 0)
                    alertOptionValue = optionValueList.get(0).getAlertOptionValue();

                if (editable.length() > 0) {
                    if (editable.toString().startsWith(".")) {
                        et_editText.setText("");
                        return;
                    }
                    if (!TextUtils.isEmpty(editable.toString()) && editable.toString().trim().contains("-")) {
                        et_editText.getText().toString().trim().replace("-", "");
                        return;
                    }
                    categoryItemName.setValue(editable.toString());
                    categoryItemName.setSelected(true);
                    if (Validation.isNumeric(editable.toString())) {
                        if (TextUtils.equals(categoryItemName.getInputType(), "int")) {
                            categoryItemName.setInputValue(Integer.parseInt(editable.toString()));
                        } else if (TextUtils.equals(categoryItemName.getInputType(), "decimal")) {
                            categoryItemName.setInputValue(Float.parseFloat(editable.toString()));
                        } else {
                            categoryItemName.setInputDisplayLabel(editable.toString());
                        }
                        // In cm, a value above maxValue shows a toast and returns before the alert
                        // evaluation. The text has already been stored above.
                        if (editable.length() > 0 && categoryItemName.getUnit().equalsIgnoreCase(mContext.getResources().getString(R.string.cm))) {
                            if (Float.parseFloat(String.valueOf(editable)) > Float.parseFloat(categoryItemName.getMaxValue())) {
                                Helper.showToast(mContext, "Please enter valid value.");
                                return;
                            }
                        }
                    }
                    if (alertOptionValue != null && alertOptionValue.size() > 0) {
                        // Outside the range sets the alert: with bounds "60" and "100", an entry
                        // of 120 flags it and 80 clears it.
                        if (Float.parseFloat(alertOptionValue.get(0).getLowerValue()) > Float.parseFloat(editable.toString()) || Float.parseFloat(alertOptionValue.get(0).getHigherValue()) < Float.parseFloat(editable.toString())) {
                            categoryItemName.setAlertFlag(true);
                        } else {
                            categoryItemName.setAlertFlag(false);
                        }
                    }
                } else {
                    categoryItemName.setValue("");
                    categoryItemName.setSelected(false);
                }
            }
        });
        // Prefilled before its watcher is attached, so showing the stored text does not store it
        // again.
        if (StringUtils.isNotBlank(categoryItemName.getValue()))
            edtInput.setText(categoryItemName.getValue());
        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && editable.toString().startsWith("-")) {
                    edtInput.setText(edtInput.getText().toString().replace("-", ""));
                }
                if (editable.toString().trim().length() > 0) {
                    // normalizeSpace collapses inner whitespace runs, so "  a   b " is stored as
                    // "a b"; blank input clears the item.
                    String value = StringUtils.normalizeSpace(editable.toString().trim());
                    categoryItemName.setValue(value);
                    categoryItemName.setSelected(true);
                } else {
                    categoryItemName.setValue("");
                    categoryItemName.setSelected(false);
                }
            }
        });
        // The close icon asks the subclass to save, passing this page's position.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecord(iv_close, position);
            }
        });
        // Toggling the switch updates the group's selection and rebuilds the slider list. Turning
        // it off resets every sub-item to its first option.
        sw_symptom_exist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                categoryItemName.setSelected(isChecked);
                addAdapterForGroupSymptoms(lv_group_slider, categoryItemName, sw_symptom_exist);
            }
        });
        // The item is kept as the view's tag, and the view itself becomes the page key matched by
        // isViewFromObject.
        itemView.setTag(categoryItemName);
        container.addView(itemView);
        return itemView;
    }

    /**
     * Fills the blood-pressure card from the item's first two option values, which must both
     * exist. It shows localized labels, the unit and any stored readings, then routes edits in
     * either box to bpEditTextChange with the matching option.
     */
    private void createView(final CategoryItemName item, View itemView) {
        RelativeLayout layout_bp_card = itemView.findViewById(R.id.bpCardBox);
        View bp_card = itemView.findViewById(R.id.bp_card);
        TextView tv_field_1 = bp_card.findViewById(R.id.text1);
        TextView tv_field_2 = bp_card.findViewById(R.id.text2);
        TextView unitTxt = bp_card.findViewById(R.id.unitTxt);
        final EditText edt_field_1_value = bp_card.findViewById(R.id.editText1);
        final EditText edt_field_2_value = bp_card.findViewById(R.id.editText2);
        layout_bp_card.setVisibility(View.VISIBLE);
        final CategoryItemName.OptionValue field1 = item.getOptionValue().get(0);
        final CategoryItemName.OptionValue field2 = item.getOptionValue().get(1);

        tv_field_1.setText(Helper.getItemOfLanguage(field1.getRegionalOptionLanguage(), monitoring_language, field1.getDisplayLabel()));
        tv_field_2.setText(Helper.getItemOfLanguage(field2.getRegionalOptionLanguage(), monitoring_language, field2.getDisplayLabel()));
        if (!TextUtils.isEmpty(item.getUnit())) {
            unitTxt.setText(item.getUnit());
        }
        if (!TextUtils.isEmpty(field1.getOptionValue())) {
            edt_field_1_value.setText(field1.getOptionValue());
        }
        if (!TextUtils.isEmpty(field2.getOptionValue())) {
            edt_field_2_value.setText(field2.getOptionValue());
        }
        // Focus starts on the first field.
        edt_field_1_value.requestFocus();
        edt_field_1_value.setFocusable(true);

        edt_field_1_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading minus is stripped; the resulting setText re-enters this watcher before
                // bpEditTextChange runs.
                if (!TextUtils.isEmpty(editable) && editable.toString().startsWith("-")) {
                    edt_field_1_value.setText(edt_field_1_value.getText().toString().replace("-", ""));
                }
                bpEditTextChange(editable, item, field1);
            }
        });
        edt_field_2_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same minus stripping for the second field before the shared handler runs.
                if (!TextUtils.isEmpty(editable) && editable.toString().startsWith("-")) {
                    edt_field_2_value.setText(edt_field_2_value.getText().toString().replace("-", ""));
                }
                bpEditTextChange(editable, item, field2);
            }
        });
    }

    /**
     * Keeps one BP reading in sync. Any label other than "Diastolic" counts as systolic. The
     * combined value becomes "systolic/diastolic" once both exist, for example "120/80". The
     * item's alert flag is the OR of both fields' flags.
     */
    private void bpEditTextChange(Editable editable, CategoryItemName item, CategoryItemName.OptionValue field) {
        if (editable.length() > 0 && StringUtils.isNotBlank(editable.toString())) {
            field.setOptionValue(editable.toString());
            field.setOptionSelected(true);
            item.setSelected(true);
            if (field.getDisplayLabel().equalsIgnoreCase("Diastolic")) {
                item.setDiastolic(editable.toString());
            } else {
                item.setSystolic(editable.toString());
            }
            String value = "";
            if (StringUtils.isNotBlank(item.getSystolic()) && StringUtils.isNotBlank(item.getDiastolic())) {
                value = item.getSystolic() + "/" + item.getDiastolic();
                item.setValue(value);
            }
            // The last edited reading becomes the item's numeric input, with the field label
            // recording which one it was.
            item.setInputValue(Float.parseFloat(editable.toString()));
            item.setInputDisplayLabel(field.getDisplayLabel());
            ArrayList<CategoryItemName.AlertOptionValue> alertOptionValue = field.getAlertOptionValue();
            // With alert range 90 to 140 and limits 50 to 250: 150 sets the field alert, 120
            // clears it, and 300 or 50 leaves it unchanged, because the min and max checks are
            // strict.
            if ((Float.parseFloat(editable.toString()) < Float.parseFloat(alertOptionValue.get(0).getLowerValue()))
                    || (Float.parseFloat(editable.toString()) > Float.parseFloat(alertOptionValue.get(0).getHigherValue()))) {
                if (Float.parseFloat(editable.toString()) > Float.parseFloat(field.getMinValue())
                        && Float.parseFloat(editable.toString()) < Float.parseFloat(field.getMaxValue()))
                    field.setAlertFlag(true);
            } else if (Float.parseFloat(editable.toString()) > Float.parseFloat(alertOptionValue.get(0).getLowerValue())
                    || Float.parseFloat(editable.toString()) < Float.parseFloat(alertOptionValue.get(0).getHigherValue())) {
                if (Float.parseFloat(editable.toString()) > Float.parseFloat(field.getMinValue())
                        && Float.parseFloat(editable.toString()) < Float.parseFloat(field.getMaxValue()))
                    field.setAlertFlag(false);
            }
            CategoryItemName.OptionValue field1 = item.getOptionValue().get(0);
            CategoryItemName.OptionValue field2 = item.getOptionValue().get(1);
            if (field1.isAlertFlag() || field2.isAlertFlag()) {
                item.setAlertFlag(true);
            } else {
                item.setAlertFlag(false);
            }
        } else {
            if (field.getDisplayLabel().equalsIgnoreCase("Diastolic")) {
                item.setDiastolic(editable.toString());
            } else {
                item.setSystolic(editable.toString());
            }
            String value = "";
            field.setOptionValue("");
            field.setOptionSelected(false);
            item.setSelected(false);
            if (StringUtils.isNotBlank(item.getSystolic())) {
                item.setSelected(true);
                value = item.getSystolic() + "/";
            }
            if (StringUtils.isNotBlank(item.getDiastolic())) {
                item.setSelected(true);
                value = value + item.getDiastolic();
            }
            item.setValue(value);

        }
    }

    /**
     * Builds one diet row with three parts: a tappable name view that opens the food list, a
     * numeric count box that recalculates the calorie total into et_total_cal, and a remove icon.
     * It then advances the row counters.
     */
    private LinearLayout addView(final ArrayList<CategoryItemName.OptionValue> list, final CategoryItemName.OptionValue mainItem, final EditText et_total_cal) {
        final LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Row id and tag come from the postion counter, the count box and name view ids from id2;
        // see the counter fields.
        row.setId(postion + 1);
        row.setTag(tag + postion);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        textParam.weight = 1.4f;
        final TextView tv_name = new TextView(mContext);
        final EditText et_editText = new EditText(mContext);
        tv_name.setText("Please Select");
        tv_name.setLayoutParams(textParam);
        Drawable dropDownArrow = mContext.getResources().getDrawable(R.drawable.drop_down_arrow_blue);
        tv_name.setBackground(mContext.getResources().getDrawable(R.drawable.edittext_rounded));
        tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        tv_name.setTextSize(18);
        tv_name.setId(id2 + 1000);
        tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownArrow, null);
        tv_name.setPadding(10, 10, 10, 10);
        tv_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.toString().startsWith("-")) {
                    tv_name.setText(tv_name.getText().toString().replace("-", ""));
                }
            }
        });
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParam.weight = 0.6f;
        editParam.setMargins(10, 0, 5, 0);
        et_editText.setBackground(mContext.getResources().getDrawable(R.drawable.edittext_oval));
        et_editText.setTextSize(18);
        et_editText.setSingleLine();
        et_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_editText.setLayoutParams(editParam);
        et_editText.setGravity(Gravity.CENTER);
        et_editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        et_editText.setId(id2);
        id2++;
        et_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.toString().startsWith("-")) {
                    et_editText.setText(et_editText.getText().toString().replace("-", ""));
                }
                // First sums the calories of every option that has a count, then swaps this row's
                // old contribution for its new one. For example, with A at 2 × 100 and B at 1 ×
                // 50, the total is 250; changing A to 3 gives 250 - 200 + 300 = 350.
                int calculatedCal = 0;
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        CategoryItemName.OptionValue option = list.get(i);
                        if (!TextUtils.isEmpty(option.getOptionValue())) {
                            int oldCal = calculateCalory(Integer.parseInt(option.getOptionValue()), option);
                            calculatedCal = calculatedCal + oldCal;
                        }
                    }
                }
                if (s.length() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        CategoryItemName.OptionValue option = list.get(i);
                        if (TextUtils.equals(option.getDisplayLabel(), tv_name.getText().toString())) {
                            // The old contribution is subtracted only when the running total is
                            // positive.
                            if (!TextUtils.isEmpty(option.getOptionValue()) && calculatedCal > 0) {
                                int oldCal = calculateCalory(Integer.parseInt(option.getOptionValue()), option);
                                calculatedCal = calculatedCal - oldCal;
                            }
                            int cal = calculateCalory(Integer.parseInt(s.toString()), option);
                            calculatedCal = calculatedCal + cal;
                            option.setOptionValue(s.toString());
                            et_total_cal.setText(String.valueOf(calculatedCal));
                            option.setOptionSelected(true);
                        }
                    }
                } else {
                    // An empty count removes this row's contribution, clears its option value and
                    // deselects it.
                    for (int i = 0; i < list.size(); i++) {
                        CategoryItemName.OptionValue option = list.get(i);
                        if (TextUtils.equals(option.getDisplayLabel(), tv_name.getText().toString())) {
                            if (!TextUtils.isEmpty(option.getOptionValue()) && calculatedCal > 0) {
                                int oldCal = calculateCalory(Integer.parseInt(option.getOptionValue()), option);
                                calculatedCal = calculatedCal - oldCal;
                            }
                            option.setOptionValue("");
                            et_total_cal.setText(String.valueOf(calculatedCal));
                            option.setOptionSelected(false);
                        }
                    }
                }
            }
        });
        // The count watcher is already attached, so prefilling here also recalculates the total.
        if (mainItem != null && !TextUtils.isEmpty(mainItem.getDisplayLabel())) {
            tv_name.setText(mainItem.getDisplayLabel());
            et_editText.setText(mainItem.getOptionValue());
        }
        tv_name.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialogList(list, mainItem, tv_name);
            }
        }));
        ImageView removeImage = new ImageView(mContext);
        LinearLayout.LayoutParams removeImageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        removeImageParam.setMargins(5, 0, 5, 0);
        removeImageParam.gravity = Gravity.CENTER_VERTICAL;
        removeImage.setLayoutParams(removeImageParam);
        removeImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.remove));
        // Removal finds the row among its parent's children by id and deletes the list entry at
        // the same index. It assumes child order matches list order, then recomputes the total
        // from what remains.
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout root = (LinearLayout) row.getParent();
                int i;
                for (i = 0; i < root.getChildCount(); i++) {
                    LinearLayout child = (LinearLayout) root.getChildAt(i);
                    if (child.getId() == row.getId()) {
                        root.removeViewAt(i);
                        list.remove(i);
                        break;
                    }
                }
                int calculatedCal = 0;
                if (list.size() > 0) {
                    for (i = 0; i < list.size(); i++) {
                        CategoryItemName.OptionValue option = list.get(i);
                        if (!TextUtils.isEmpty(option.getOptionValue())) {
                            int oldCal = calculateCalory(Integer.parseInt(option.getOptionValue()), option);
                            calculatedCal = calculatedCal + oldCal;
                        }
                    }
                }
                et_total_cal.setText(String.valueOf(calculatedCal));
            }
        });
        row.addView(tv_name);
        row.addView(et_editText);
        row.addView(removeImage);
        LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainParam.setMargins(0, 10, 0, 0);
        row.setLayoutParams(mainParam);
        postion++;
        return row;
    }

    /**
     * One RadioButton per option, with ids starting at 2000, so three options get 2000, 2001 and
     * 2002. The option whose label equals the stored value is pre-checked before the listener
     * exists. A later check stores the chosen label and marks the item selected.
     */
    private RadioGroup addRadioView(final CategoryItemName CategoryItemName) {
        final RadioGroup rg = new RadioGroup(mContext);
        rg.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < CategoryItemName.getOptionValue().size(); i++) {

            android.widget.RadioGroup.LayoutParams rprms = new android.widget.RadioGroup.LayoutParams(android.widget.RadioGroup.LayoutParams.MATCH_PARENT, android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
            rprms.setMargins(30, 10, 0, 10);
            RadioButton rdbtn = new RadioButton(mContext);
            rdbtn.setLayoutParams(rprms);
            rdbtn.setId(2000 + i);
            rdbtn.setText(CategoryItemName.getOptionValue().get(i).getDisplayLabel());
            rdbtn.setTextSize(12);
            if (!TextUtils.isEmpty(CategoryItemName.getValue()) && TextUtils.equals(CategoryItemName.getValue(), CategoryItemName.getOptionValue().get(i).getDisplayLabel())) {
                rdbtn.setChecked(true);
            }
            rg.addView(rdbtn);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                String selected = ((RadioButton) radioButton).getText().toString();
                Helper.println(selected);
                for (int i = 0; i < CategoryItemName.getOptionValue().size(); i++) {
                    if (CategoryItemName.getOptionValue().get(i).getDisplayLabel().equals(selected)) {
                        CategoryItemName.setSelected(true);
                        CategoryItemName.setValue(CategoryItemName.getOptionValue().get(i).getDisplayLabel());
                        break;
                    }
                }
            }
        });
        return rg;
    }

    /**
     * Shows the unit as white 12-size text drawn at the right end of the box, through
     * TextDrawable.
     */
    private void setUnit(EditText et_editText, String unit) {
        TextDrawable drawable = new TextDrawable(); //Create Custom TextDrawable
        drawable.setRes(mContext.getResources());
        drawable.setText(unit);
        drawable.setTextSize(12);
        drawable.setTextColor(mContext.getResources().getColor(R.color.white));
        et_editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Shows the food choices read by parseJson. Choosing a label different from the current one
     * copies its calorie, unit and count into mainField and resets its value. The list entry that
     * held the previous label is replaced, or mainField is appended. The row's count box, child 1
     * of the row, is then cleared.
     */
    private void openDialogList(final ArrayList<CategoryItemName.OptionValue> list, final CategoryItemName.OptionValue mainField, final TextView tv_name) {
        String preVal = tv_name.getText().toString();
        final ArrayList<CategoryItemName.OptionValue> optionValue = parseJson();
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
        builderSingle.setAdapter(new OptionAdapter(optionValue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing changes when mainField is null or the same label is picked again; the
                // dialog just closes.
                if (mainField != null && !TextUtils.equals(preVal, optionValue.get(which).getDisplayLabel())) {
                    mainField.setDisplayLabel(optionValue.get(which).getDisplayLabel());
                    mainField.setCalaorie(optionValue.get(which).getCalaorie());
                    mainField.setUnit(optionValue.get(which).getUnit());
                    mainField.setCount(optionValue.get(which).getCount());
                    mainField.setOptionSelected(true);
                    mainField.setOptionValue("");
                    if (list.size() > 0) {
                        boolean isNonExsistingOption = true;
                        for (int i = 0; i < list.size(); i++) {
                            if (TextUtils.equals(list.get(i).getDisplayLabel(), preVal)) {
                                list.remove(i);
                                list.add(i, mainField);
                                isNonExsistingOption = false;
                                break;
                            }
                        }
                        if (isNonExsistingOption) {
                            list.add(mainField);
                        }
                    } else {
                        list.add(mainField);
                    }
                    tv_name.setText(optionValue.get(which).getDisplayLabel());
                    ((EditText) ((LinearLayout) tv_name.getParent()).getChildAt(1)).setText("");
                }
                dialog.dismiss();
            }
        });
        builderSingle.create().show();
    }

    /**
     * Integer calories for a count: count × calorie ÷ unit count, truncated. 3 × 150 ÷ 2 gives 225
     * and 1 × 75 ÷ 2 gives 37. A unit count of "0" throws ArithmeticException, and non-numeric
     * strings throw NumberFormatException.
     */
    private int calculateCalory(int count, CategoryItemName.OptionValue mainItem) {
        return ((count * Integer.parseInt(mainItem.getCalaorie())) / Integer.parseInt(mainItem.getCount()));
    }

    /**
     * Reads diet_sub_item.txt through Helper.ReadFromfile, expects a JSON array of objects and
     * maps each one to an OptionValue with Gson. On a JSONException the trace is printed and the
     * entries parsed before the failure are returned, which can be none.
     */
    private ArrayList<CategoryItemName.OptionValue> parseJson() {
        String json = Helper.ReadFromfile("diet_sub_item.txt", mContext);
        ArrayList<CategoryItemName.OptionValue> optionValues = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryItemName.OptionValue optionValue = gson.fromJson(jsonArray.getJSONObject(i).toString(), CategoryItemName.OptionValue.class);
                optionValues.add(optionValue);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return optionValues;
    }

    /**
     * Sums getTop of the view and each ancestor until the parent is the root view. A bar at 20
     * inside a layout at 300 yields 320.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * When the group is unselected, every sub-item's options are reset so index 0 is selected and
     * the rest are not. The list then gets a fresh adapter over the sub-items.
     */
    private void addAdapterForGroupSymptoms(ListView listView, CategoryItemName CategoryItemName, Switch sw_symptom_exist) {
        ArrayList<CategoryItemName> list = CategoryItemName.getSubitems();
        if (!CategoryItemName.isSelected()) {
            for (int i = 0; i < list.size(); i++) {
                final ArrayList<CategoryItemName.OptionValue> optionValue = list.get(i).getOptionValue();
                for (int j = 0; j < optionValue.size(); j++) {
                    if (j == 0)
                        optionValue.get(j).setOptionSelected(true);
                    else
                        optionValue.get(j).setOptionSelected(false);
                }
            }
        }
        GroupSymptomsAdapter adapter = new GroupSymptomsAdapter(list, sw_symptom_exist);
        listView.setAdapter(adapter);
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * Called with the page position by the close icon and by the non-triage done button.
     */
    public abstract void saveRecord(View view, int position);

    /**
     * Receives the other-option requests forwarded from CreateViewClass.
     */
    public abstract void addOtherOption(int position, Object object, ListView lv_listview, Integer currentCardPosition);

    /**
     * Called from the image page's add button while fewer than five images are attached.
     */
    public abstract void pickImages();

    /**
     * Called when the ECG card asks to start its recording flow.
     */
    public abstract void openEvdabexKardia();

    public abstract void openUploadOptions();

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    /**
     * Refills multiMediaVOList from the database images for GlobalConfig.patientSqlLiteID. It
     * keeps images whose thumbnail file exists or that already have a result data id, logs the
     * rest, and finally appends this session's uploads.
     */
    public void fetchPatientCaseSheetImages(CategoryItemName CategoryItemName) {
        multiMediaVOList.clear();
        ArrayList<MultiMediaVO> multiMedia = DbHelper.getInstance(mContext).getPatientAllImages(GlobalConfig.patientSqlLiteID, 0);
        for (MultiMediaVO mediaVO : multiMedia) {
            String thumbPath = mediaVO.getThumbNailImagePath();
            File imageFile = new File(thumbPath);
            if (imageFile.exists()) {
                multiMediaVOList.add(mediaVO);
            } else {
                if (mediaVO.getInestigationResultDataId().length() > 0) {
                    multiMediaVOList.add(mediaVO);
                } else {
                    Log.e("deleted before sync", "image deleted before sync");
                }
            }
        }
        for (MultiMediaVO res : multiMediaVOResultList) {
            multiMediaVOList.add(res);
        }
    }

    /**
     * Replaces the data of the most recently built image page's adapter, then rebuilds all pages.
     */
    public void showPatientImagesIntoList(int position, ArrayList<MultiMediaVO> multiMediaVOS) {
        galleryImageAdapter.updateData(multiMediaVOS);
        notifyDataSetChanged();
    }

    /**
     * Opens the full-image screen with the whole media list, the tapped index, the file path and
     * the module name "swipeCardLayout" as extras.
     */
    private void setPic(String imagePath) {
        Intent in = new Intent(mContext, ShowFullImageActivity.class);
        in.putExtra("ptdata", multiMediaVOList);
        in.putExtra("position", clickPosition);
        in.putExtra("imagePath", imagePath);
        in.putExtra("module", "swipeCardLayout");
        mContext.startActivity(in);
    }

    /**
     * Keeps the given list as the upload results and appends its entries to multiMediaVOList, so
     * passing the same images twice adds them twice.
     */
    public void refreshUploadImageList(ArrayList<MultiMediaVO> imageList) {
        multiMediaVOResultList = new ArrayList<>();
        multiMediaVOResultList = imageList;
        for (MultiMediaVO res : multiMediaVOResultList) {
            multiMediaVOList.add(res);
        }
    }

    /**
     * Receives responses forwarded from CreateViewClass.
     */
    public abstract void setCurrentQuestionResponse(String resp);

    /**
     * Slider rows for a group's sub-items. Each row shows the sub-item name and its selected
     * option, and the arrows move the selection one step; moving right also turns the group switch
     * on.
     */
    private class GroupSymptomsAdapter extends BaseAdapter {

        ArrayList<CategoryItemName> ctn;
        Switch sw_symptom_exist;

        public GroupSymptomsAdapter(ArrayList<CategoryItemName> ctn, Switch sw_symptom_exist) {
            this.ctn = ctn;
            this.sw_symptom_exist = sw_symptom_exist;
        }

        @Override
        public int getCount() {
            return ctn.size();
        }

        @Override
        public Object getItem(int i) {
            return ctn.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call.
            View v = layoutInflater.inflate(R.layout.group_symtoms_items, null);
            TextView tv_des_name = v.findViewById(R.id.tv_des_name);
            TextView tv_displayValue = v.findViewById(R.id.tv_displayValue);
            TextView tv_left_arrow = v.findViewById(R.id.tv_left_arrow);
            TextView tv_right_arrow = v.findViewById(R.id.tv_right_arrow);
            final CategoryItemName ctnMain = ctn.get(position);
            tv_des_name.setText(ctnMain.getItemName());
            final ArrayList<CategoryItemName.OptionValue> optionValue = ctnMain.getOptionValue();
            // If several options are marked selected, the last one wins the label.
            for (int j = 0; j < optionValue.size(); j++) {
                if (optionValue.get(j).isOptionSelected()) {
                    tv_displayValue.setText(optionValue.get(j).getDisplayLabel());
                }
            }
            tv_left_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected index defaults to 0 when none is marked. With index 1 selected,
                    // left moves to 0; at index 0 nothing happens.
                    int pos = 0;
                    for (int i = 0; i < optionValue.size(); i++) {
                        if (optionValue.get(i).isOptionSelected()) {
                            pos = i;
                        }
                    }
                    if (pos != 0) {
                        optionValue.get(pos).setOptionSelected(false);
                        optionValue.get(pos - 1).setOptionSelected(true);
                        tv_displayValue.setText(optionValue.get(pos - 1).getDisplayLabel());
                    }
                }
            });
            tv_right_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = 0;
                    for (int i = 0; i < optionValue.size(); i++) {
                        if (optionValue.get(i).isOptionSelected()) {
                            pos = i;
                        }
                    }
                    // At the last index nothing happens. Otherwise the selection moves right and
                    // the switch is checked. If the switch was off, its listener marks the group
                    // selected and rebuilds this list without resetting options.
                    if (pos != optionValue.size() - 1) {
                        optionValue.get(pos).setOptionSelected(false);
                        optionValue.get(pos + 1).setOptionSelected(true);
                        tv_displayValue.setText(optionValue.get(pos + 1).getDisplayLabel());
                        sw_symptom_exist.setChecked(true);
                    }
                }
            });

            return v;
        }
    }

    /**
     * Rows for the food dialog, showing label, calories, count and unit; with calorie 130, count 1
     * and unit "cup", a row reads "Rice(130 cal/1 cup)".
     */
    private class OptionAdapter extends BaseAdapter {

        ArrayList<CategoryItemName.OptionValue> optionValue;

        public OptionAdapter(ArrayList<CategoryItemName.OptionValue> optionValue) {
            this.optionValue = optionValue;
        }

        @Override
        public int getCount() {
            return optionValue.size();
        }

        @Override
        public Object getItem(int i) {
            return optionValue.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row id is the index.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View v = layoutInflater.inflate(R.layout.diet_sub_row_item, null);
            TextView tv_item = v.findViewById(R.id.tv_item);
            tv_item.setText(optionValue.get(position).getDisplayLabel() + "(" + optionValue.get(position).getCalaorie() + " cal/" + optionValue.get(position).getCount() + " " + optionValue.get(position).getUnit() + ")");
            return v;
        }
    }

    /**
     * Shows the feet and inch card. It switches the page's spinner to feet, fills both boxes from
     * stored parts or from a value split by Helper, and converts a stored cm unit into the feet
     * form. Its watchers keep value, unit and input value in step.
     */
    private void createHeightCardView(final CategoryItemName item, View itemView, int position) {
        Helper.println("createHeightCardView=======");
        RelativeLayout layout_height_card = itemView.findViewById(R.id.layout_height_card);
        View inflatedLayout = itemView.findViewById(R.id.height_card);
        final EditText edtFeet = inflatedLayout.findViewById(R.id.edt_feet);
        EditText edtInch = inflatedLayout.findViewById(R.id.edt_inch);
        edtInch.requestFocus();
        layout_height_card.setVisibility(View.VISIBLE);
        String unit = "";
        // The spinner field belongs to this page because instantiateItem assigned it just before
        // building this card.
        if (spinner.getVisibility() == View.VISIBLE)
            spinner.setSelection(0);
        // Stored feet win; otherwise feet are derived from the value, and the unit becomes feet
        // only when that gives a positive number.
        if (!TextUtils.isEmpty(item.getFeet()) && Float.parseFloat(item.getFeet()) > 0) {
            edtFeet.setText(Math.round(Float.parseFloat(item.getFeet())) + "");
            unit = "";
        } else if (!TextUtils.isEmpty(item.getValue()) && Float.parseFloat(item.getValue()) > 0) {
            edtFeet.setText(Helper.getFeet(Float.parseFloat(item.getValue())) + "");
            if (Integer.parseInt(edtFeet.getText().toString()) > 0) {
                item.setFeet(edtFeet.getText().toString());
                unit = mContext.getResources().getString(R.string.feet);
            }
        }

        // Stored inches win, even "0"; otherwise they are derived from the value, and the unit
        // becomes inch only if no feet unit was set.
        if (!TextUtils.isEmpty(item.getInches())) {
            edtInch.setText(Math.round(Float.parseFloat(item.getInches())) + "");
        } else if (!TextUtils.isEmpty(item.getValue()) && Float.parseFloat(item.getValue()) > 0) {
            edtInch.setText(Math.round(Helper.getInch(Float.parseFloat(item.getValue()))) + "");
            if (Integer.parseInt(edtInch.getText().toString()) > 0) {
                item.setInches(edtInch.getText().toString());
                if (StringUtils.isBlank(unit))
                    unit = mContext.getResources().getString(R.string.inch);
            }
        }
        // getUnit must not be null. A cm item takes the unit found above, and its value becomes
        // decimal feet, so 5 feet and 6 inches give "5.5".
        if (item.getUnit().equalsIgnoreCase("cm")) {

            item.setUnit(unit);
            String value = getFeetValue(item.getFeet(), item.getInches());
            item.setValue(value);
        }


        // Only the page being shown takes focus on the feet box.
        if (position == currentPosition) {
            edtFeet.requestFocus();
            edtFeet.setFocusable(true);
        }

        edtFeet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && editable.toString().startsWith("-")) {
                    edtFeet.setText(edtFeet.getText().toString().replace("-", ""));
                }
                // A positive feet entry is stored. With inches also present, the value becomes
                // decimal feet from getFeetValue; without inches, the value is the feet
                // count.
                if (StringUtils.isNotBlank(editable.toString()) && editable.length() > 0 && Integer.parseInt(editable.toString()) > 0) {
                    item.setFeet(editable.toString());
                    item.setSelected(true);
                    if (StringUtils.isNotBlank(item.getInches()) && !EMRcommonCodeUtils.onlyDotEntered(item.getInches())) {
                        item.setValue(getFeetValue(item.getFeet(), item.getInches()));
                        if (Integer.parseInt(item.getFeet()) > 0) {
                            item.setUnit(mContext.getResources().getString(R.string.feet));
                        } else {
                            item.setUnit(mContext.getResources().getString(R.string.inch));
                        }
                    } else {
                        item.setUnit(mContext.getResources().getString(R.string.feet));
                        item.setValue(item.getFeet());
                    }
                } else {
                    // Zero or empty feet: the value falls back to inches ÷ 12, so 6 inches gives
                    // "0.5". With no inches and no notes, the item is deselected and its value
                    // cleared.
                    item.setFeet("");
                    float inches = (!TextUtils.isEmpty(item.getInches()) && Float.parseFloat(item.getInches()) > 0) ?
                            Float.parseFloat(item.getInches()) : 0f;
                    item.setValue("" + inches / 12);
                    if (StringUtils.isNotBlank(item.getInches()) && !EMRcommonCodeUtils.onlyDotEntered(item.getInches()) && Float.parseFloat(item.getInches()) > 0) {
                        item.setUnit(mContext.getResources().getString(R.string.inch));
                    } else if (StringUtils.isBlank(item.getNotes())) {
                        item.setSelected(false);
                        item.setValue("");
                    }
                    // A typed "0" is wiped, which re-enters this watcher with empty text.
                    if (editable.length() > 0)
                        edtFeet.setText("");
                }
                // The numeric input always follows the current value and unit converted to
                // centimetres.
                item.setInputValue((float) EMRcommonCodeUtils.convertHeightIntoCms(item.getValue(), item.getUnit(), mContext));
            }
        });

        edtInch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable) && editable.toString().startsWith("-")) {
                    edtInch.setText(edtInch.getText().toString().replace("-", ""));
                }
                // Positive inches are stored. With positive feet, the value is decimal feet in
                // unit feet; without feet, the value is inches ÷ 12 in unit inch, so 6 gives
                // "0.5".
                if (editable.length() > 0 && Integer.parseInt(editable.toString()) > 0 && StringUtils.isNotBlank(editable.toString())) {
                    item.setInches(editable.toString());
                    item.setSelected(true);
                    if (StringUtils.isNotBlank(item.getFeet()) && Integer.parseInt(item.getFeet()) > 0) {
                        String value = getFeetValue(item.getFeet(), item.getInches());
                        item.setValue(value);
                        item.setUnit(mContext.getResources().getString(R.string.feet));
                    } else {
                        if (Integer.parseInt(item.getInches()) > 0) {
                            item.setUnit(mContext.getResources().getString(R.string.inch));
                            String value = getFeetValue(item.getFeet(), item.getInches());
                            item.setValue(value);
                        }
                    }
                } else {
                    // Clearing inches recomputes from feet alone. An inch-only height loses its
                    // unit, and with no feet and no notes the item is deselected.
                    item.setInches("");
                    String value = getFeetValue(item.getFeet(), item.getInches());
                    item.setValue(value);
                    if (StringUtils.isBlank(item.getValue()) && item.getUnit().equalsIgnoreCase(mContext.getResources().getString(R.string.inch)))
                        item.setUnit("");
                    if (StringUtils.isNotBlank(item.getFeet()) && Integer.parseInt(item.getFeet()) > 0) {
                        item.setUnit(mContext.getResources().getString(R.string.feet));
                    } else if (StringUtils.isBlank(item.getNotes())) {
                        item.setSelected(false);
                        item.setValue("");
                    }
                    // A typed "0" is wiped, which re-enters this watcher with empty text.
                    if (editable.length() > 0)
                        edtInch.setText("");
                }
                item.setInputValue((float) EMRcommonCodeUtils.convertHeightIntoCms(item.getValue(), item.getUnit(), mContext));
            }
        });

    }

    /**
     * Whole feet in a cm value, truncated: 170 ÷ 30.48 = 5.58, giving 5.
     */
    private int getFeet(float valueInCm) {
        return (int) (valueInCm / 30.48f);
    }

    /**
     * Inches left after whole feet, floored: 170 mod 30.48 = 17.6, and 17.6 ÷ 2.54 = 6.93, giving
     * 6.
     */
    private int getInch(float valueInCm) {
        return (int) Math.floor(valueInCm % 30.48f / 2.54f);
    }

    // Approximates the height in centimetres from the feet and inch fields.
    private void setCM(EditText et_feet, EditText et_inch, final CategoryItemName categoryItemName) {
        // Blank boxes count as zero, and only non-blank entries are copied into the item.
        float feet = 0.0f;
        float inch = 0.0f;
        int ans = 0;
        if (et_feet.getText().toString().trim().length() > 0 && StringUtils.isNotBlank(et_feet.getText().toString().trim())) {
            feet = Float.parseFloat(et_feet.getText().toString().trim());
            categoryItemName.setFeet(et_feet.getText().toString().trim());
        }
        // Feet are scaled by 30 and inches by 2.5, so 5 feet 6 inches gives 150 + 15 = 165.
        feet = (float) (feet * 30);

        if (et_inch.getText().toString().trim().length() > 0 && StringUtils.isNotBlank(et_inch.getText().toString().trim())) {
            inch = Float.parseFloat(et_inch.getText().toString().trim());
            categoryItemName.setInches(et_inch.getText().toString().trim());
        }
        inch = (float) (inch * 2.5);

        // The sum is rounded up, so 163.5 becomes 164. A zero result stores "0" and deselects the
        // item.
        ans = (int) Math.ceil(feet + inch);
        if (ans > 0) {
            categoryItemName.setValue(String.valueOf(ans));
            categoryItemName.setSelected(true);
        } else {
            categoryItemName.setValue("0");
            categoryItemName.setSelected(false);
        }
    }

    // Returns the height in decimal feet, or an empty string when it is zero.
    private String getFeetValue(String feet, String inch) {
        // Missing or non-positive parts are skipped: ("5", "6") gives "5.5", ("", "6") gives
        // "0.5", and ("0", "0") gives "".
        float ans = 0f;
        if (StringUtils.isNotBlank(feet) && Float.parseFloat(feet) > 0)
            ans = (ans + Float.parseFloat(feet));
        if (StringUtils.isNotBlank(inch) && Float.parseFloat(inch) > 0)
            ans = ans + (Float.parseFloat(inch) / 12);
        if (ans == 0)
            return "";
        else
            return String.valueOf(ans);
    }


    /**
     * Refreshes the ECG card of the most recently built ECG page; nothing happens before one
     * exists.
     */
    public void notifyEcgAdapter() {
        if (ecgCards != null)
            ecgCards.notifyingAdapter();
    }
}
