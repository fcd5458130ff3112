/*
 * Builds one input card for each prescribed item in a list and writes what the user enters back
 * into that item. getView inflates a fresh row for each position. It shows one panel, chosen from
 * the item name and its UI control: blood pressure, a single value, a yes/no switch, a star rating
 * or options. It also wires watchers that check values against Validation ranges. The watchers and
 * Save share adapter fields such as isResultTrue and msg, so Save relies on whatever the last
 * watcher decided. On a successful Save the item gets its value, id, alert flag and timestamp and
 * the subclass's onDoneClick runs, while Skip and Next call onSwipeCancel. The date label is
 * edited through a date dialog followed by a time dialog, and both work on myCalendar.
 */
package com.torvovel.esharapp.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.PriscriptionModelItem;
import com.torvovel.esharapp.validator.Validation;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses supply onSwipeCancel and onDoneClick. The adapter itself never adds, removes or
 * reorders items; it only changes the PriscriptionModelItem objects in the list it was given.
 */
public abstract class SwipeArrayAdapter extends BaseAdapter {
    /**
     * Backing list, stored by reference from the constructor; getCount, getItem and getView all
     * index straight into it.
     */
    ArrayList<PriscriptionModelItem> priscriptionModelItem;
    Context mContext;
    LayoutInflater inflater;
    /**
     * Shared calendar. getView loads an item's saved time into it, the date label's click handler
     * resets it to now, and the date listener, the time listener and
     * RangeTimePickerDialog.updateDialogTitle each overwrite fields on it.
     */
    Calendar myCalendar;
    Button bt_change;
    String mDOB = "";
    /**
     * Verdict of the most recent text watcher on any row. Save on BP and single-value rows goes
     * ahead only while it is true.
     */
    boolean isResultTrue = false;
    /**
     * Message from the last failed check, which Save shows when isResultTrue is false.
     */
    String msg = "";
    /**
     * Reset by each getView call and set to the first option's label when option buttons are
     * built. Save then replaces it with the checked option's id.
     */
    String radioOptionValue = "";
    String yesNoString = "";
    String ratingValue = "";
    private boolean isClickSave = false;
    LinearLayout ll_for_other;
    TextView tv_date_and_time;
    /**
     * Date label of the row whose picker is open. updateTimeLabel writes into it, so a picker
     * opened from one row writes only to that row's label.
     */
    TextView currentSelectedTextView;
    /**
     * Holds "dd-MMM-yyyy" text from updateDateLabel, which updateTimeLabel extends with the time.
     */
    String date;
    EditText et_other;
    /**
     * Stores the picked day into myCalendar and keeps the hour and minute it already holds.
     * updateDateLabel then opens the time step.
     */
    DatePickerDialog.OnDateSetListener calanderDate = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel();


        }

    };
    /**
     * Stores hour and minute, then updateTimeLabel appends them to the date text. The date step
     * must have run first so that date is set.
     */
    TimePickerDialog.OnTimeSetListener timepickerdialog = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            updateTimeLabel();
        }
    };

    /**
     * The list is kept by reference, so changes Save makes to items are visible to whoever owns
     * the list. The context must provide a layout inflater, and option rows also cast it to
     * Activity.
     */
    public SwipeArrayAdapter(Context c, ArrayList<PriscriptionModelItem> priscriptionModelItem) {
        this.priscriptionModelItem = priscriptionModelItem;
        mContext = c;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        myCalendar = Calendar.getInstance();
    }

    @Override
    public int getCount() {
        // The count follows the list directly, so the owner must call notifyDataSetChanged after
        // changing the list size.
        return this.priscriptionModelItem.size();
    }

    @Override
    public PriscriptionModelItem getItem(int position) {
        return this.priscriptionModelItem.get(position);
    }

    /**
     * The position doubles as the id, so ids stay stable only while the list order does.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // These answer fields are shared by every row, so they are cleared before a new row is
        // built. Each row's own switch and rating answers live in rowAnswer instead.
        yesNoString = "";
        ratingValue = "";
        radioOptionValue = "";
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // its own views and its own listeners.
        final View rowView = inflater.inflate(R.layout.swipe_items, parent, false);
        LinearLayout ll_bp_view = (LinearLayout) rowView.findViewById(R.id.ll_bp_view);
        RelativeLayout ll_common_edit_text = (RelativeLayout) rowView.findViewById(R.id.ll_common_edit_text);
        LinearLayout ll_common_yes_no = (LinearLayout) rowView.findViewById(R.id.ll_common_yes_no);
        LinearLayout ll_rating = (LinearLayout) rowView.findViewById(R.id.ll_rating);
        RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
        RadioGroup radioOption = (RadioGroup) rowView.findViewById(R.id.radioOption);
        // ll_for_other, tv_date_and_time, bt_change and et_other are adapter fields. After this
        // call they point at this row's views until the next getView call replaces them.
        ll_for_other = (LinearLayout) rowView.findViewById(R.id.ll_edit_text_for_other);
        TextView tv_name = (TextView) rowView.findViewById(R.id.tv_name);
        TextView tv_duration = (TextView) rowView.findViewById(R.id.tv_duration);
        TextView tv_skip = (TextView) rowView.findViewById(R.id.tv_skip);
        TextView tv_save = (TextView) rowView.findViewById(R.id.tv_save);
        tv_date_and_time = (TextView) rowView.findViewById(R.id.tv_date_and_time);
        bt_change = (Button) rowView.findViewById(R.id.bt_change);
        TextView tv__common_unit = (TextView) rowView.findViewById(R.id.tv__common_unit);
        et_other = (EditText) rowView.findViewById(R.id.et_other);
        EditText et_systolic_item = (EditText) rowView.findViewById(R.id.et_systolic_item);
        EditText et_distolic_item = (EditText) rowView.findViewById(R.id.et_distolic_item);
        final EditText et_item = (EditText) rowView.findViewById(R.id.et_item);
        Button bt_next = (Button) rowView.findViewById(R.id.bt_next);
        Button bt_done = (Button) rowView.findViewById(R.id.bt_done);
        ImageView iv_cancel = (ImageView) rowView.findViewById(R.id.iv_cancel);
        Switch sw_yes_no = (Switch) rowView.findViewById(R.id.sw_yes_no);
        ImageView iv_save = (ImageView) rowView.findViewById(R.id.iv_save);
        et_systolic_item.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The row's own TextView is stored as its tag. The click handler reads it through the tag,
        // and Save finds it in rowView, because the tv_date_and_time field is overwritten by every later getView.
        tv_date_and_time.setTag(tv_date_and_time);
        // The item is final because every listener below reads and updates it after getView
        // returns.
        final PriscriptionModelItem modelItem = priscriptionModelItem.get(position);


        tv_name.setText(modelItem.getItem());
        // Joins frequency and duration with " for ", so "Twice daily" and "5 days" give "Twice
        // daily for 5 days". An empty part drops the joiner. The duration label is hidden just
        // after.
        String frequencyDuration = "";
        if (!TextUtils.isEmpty(modelItem.getFrequency().toString().trim()))
            frequencyDuration += modelItem.getFrequency().toString().trim();
        if (!TextUtils.isEmpty(modelItem.getDuration().toString().trim())) {
            if (!TextUtils.isEmpty(frequencyDuration))
                frequencyDuration += " for ";
            frequencyDuration += modelItem.getDuration().toString().trim();
        }

        tv_duration.setVisibility(View.GONE);
        // Save parses this same pattern back out of the label, so the label text and this format
        // must stay in step.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
        // A zero timestamp marks an item with no saved time yet, and the label shows the current
        // moment. Otherwise the saved time is loaded through myCalendar.
        if (modelItem.getTimemilliseconds()==0){

            String s = simpleDateFormat.format(Calendar.getInstance().getTime());

            tv_date_and_time.setText(s);
        }
        else {
            // Loading the saved time also moves the shared calendar. The date label's click
            // handler resets the calendar before the dialogs open.
            myCalendar.setTimeInMillis(modelItem.getTimemilliseconds());
            String s = simpleDateFormat.format(myCalendar.getTime());
            System.out.println("date*****************"+s);
            tv_date_and_time.setText(s);
        }

        // Panel choice runs top to bottom and the first match wins. Names containing "BP" or
        // "Blood Pressure" come first, then the fixed vital-sign names with their units, and only
        // then the uiControl value. So an item named "Weight" gets the Kg field whatever its
        // uiControl says.
        if (modelItem.getItem().contains("BP") || modelItem.getItem().contains("Blood Pressure")) {
            ll_bp_view.setVisibility(View.VISIBLE);
            ll_common_edit_text.setVisibility(View.GONE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
        } else if (modelItem.getItem().equalsIgnoreCase("Temperature") || modelItem.getItem().equalsIgnoreCase("Fever")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.VISIBLE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
            tv__common_unit.setText("°F");
            et_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (modelItem.getItem().equalsIgnoreCase("Weight")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.VISIBLE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
            tv__common_unit.setText("Kg");
            et_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (modelItem.getItem().equalsIgnoreCase("Height")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.VISIBLE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
            tv__common_unit.setText("cm");
            et_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (modelItem.getItem().equalsIgnoreCase("Pulse")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.VISIBLE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
            tv__common_unit.setText("beats/min");
            et_item.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (TextUtils.equals(modelItem.getUiControl(), "")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.VISIBLE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(modelItem.getUnit())) {
                tv__common_unit.setVisibility(View.VISIBLE);
                tv__common_unit.setText(modelItem.getUnit());
            } else {
                tv__common_unit.setVisibility(View.GONE);
                tv__common_unit.setText("");
            }
            if (modelItem.getInputType().equals("int")) {
                et_item.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (modelItem.getInputType().equalsIgnoreCase("decimal")) {
                Log.e("INPUT_TYPE", modelItem.getInputType().toString());
                et_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else
                et_item.setInputType(InputType.TYPE_CLASS_TEXT);


        } else if (TextUtils.equals(modelItem.getUiControl(), "EditText")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.VISIBLE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(modelItem.getUnit())) {
                tv__common_unit.setVisibility(View.VISIBLE);
                tv__common_unit.setText(modelItem.getUnit());
            } else {
                tv__common_unit.setVisibility(View.GONE);
                tv__common_unit.setText("");
            }
            if (modelItem.getInputType().equals("int")) {
                et_item.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (modelItem.getInputType().equals("decimal")) {
                Log.e("INPUT_TYPE", modelItem.getInputType().toString());
                et_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else
                et_item.setInputType(InputType.TYPE_CLASS_TEXT);


            if (modelItem.getItem().equalsIgnoreCase("Temperature") || modelItem.getItem().equalsIgnoreCase("Fever")) {
                et_item.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

        } else if (TextUtils.equals(modelItem.getUiControl(), "switch")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.GONE);
            ll_common_yes_no.setVisibility(View.VISIBLE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.GONE);

        } else if (TextUtils.equals(modelItem.getUiControl(), "star")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.GONE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.VISIBLE);
            ll_for_other.setVisibility(View.GONE);

        } else if (TextUtils.equals(modelItem.getUiControl(), "option")) {
            ll_bp_view.setVisibility(View.GONE);
            ll_common_edit_text.setVisibility(View.GONE);
            ll_common_yes_no.setVisibility(View.GONE);
            ll_rating.setVisibility(View.GONE);
            ll_for_other.setVisibility(View.VISIBLE);
            ArrayList<PriscriptionModelItem.OptionValue> optionValues = modelItem.getOptionValues();

            // One button is created per option, so an empty option list leaves the group empty.
            RadioButton[] radioButtons = new RadioButton[optionValues.size()];

            radioOption.setOrientation(RadioGroup.VERTICAL);
            et_other.setVisibility(View.GONE);

            for (int i = 0; i < optionValues.size(); i++) {
                radioButtons[i] = new RadioButton(mContext);
                // Button text is the option id followed by its label in small grey type, so id 2
                // with label "Mild" reads as "2 Mild". The checked-change listener relies on this
                // id prefix to recover the label, and the option id also becomes the button's view
                // id.
                String string = optionValues.get(i).getId() + " <font color = \"#BEBEBE\"><small> " + optionValues.get(i).getDisplayLabel() + "</small></font>";
                radioButtons[i].setText(Html.fromHtml(string));
                radioButtons[i].setId(optionValues.get(i).getId());
                radioButtons[i].setTextColor(Color.BLACK);
                // The first option starts checked and its label becomes the default answer. This
                // happens before the listener is attached, so it does not fire onCheckedChanged.
                if (i == 0) {
                    radioButtons[i].setChecked(true);
                    radioOptionValue = optionValues.get(i).getDisplayLabel();
                }
                // The free-text field becomes visible if any label contains "Other". It is
                // disabled just below and stays disabled until such an option is checked.
                if (optionValues.get(i).getDisplayLabel().contains("Others") || optionValues.get(i).getDisplayLabel().contains("Other"))
                    et_other.setVisibility(View.VISIBLE);

                radioOption.addView(radioButtons[i]);
            }
            et_other.setEnabled(false);
            et_other.setClickable(false);
            radioOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    System.out.println("checkedId----------" + checkedId);
                    // Looks the button up across the whole activity by its option id, so mContext
                    // must be an Activity. The lookup relies on that id not being used by another
                    // view on screen.
                    RadioButton rb = (RadioButton) ((Activity) mContext).findViewById(checkedId);
                    System.out.println(rb.getText().toString());
                    // Strips the id prefix to get the label. For checked id 12 and text "12
                    // Other", dropping two characters and trimming leaves "Other".
                    String label = rb.getText().toString().substring(String.valueOf(checkedId).length()).trim();
                    if (label.equalsIgnoreCase("Others") || label.equalsIgnoreCase("Other")) {
                        Log.e("onCheckedChanged", rb.getText().toString().trim());
                        // The free-text field is taken as child 1 of the radio group's parent,
                        // which keeps the lookup within this row. If that layout's child order
                        // changes, the instanceof test simply skips the update.
                        LinearLayout ll_for_other = (LinearLayout) group.getParent();
                        if (ll_for_other.getChildAt(1) instanceof EditText) {
                            Log.e("onCheckedChanged-------------1", rb.getText().toString().trim());
                            ((EditText) ll_for_other.getChildAt(1)).setClickable(true);
                            ((EditText) ll_for_other.getChildAt(1)).setEnabled(true);
                        }
                    } else {
                        LinearLayout ll_for_other = (LinearLayout) group.getParent();

                        if (ll_for_other.getChildAt(1) instanceof EditText) {
                            ((EditText) ll_for_other.getChildAt(1)).setClickable(false);
                            ((EditText) ll_for_other.getChildAt(1)).setEnabled(false);
                        }
                    }
                    // The full text, including the id prefix, is kept here; Save replaces it with
                    // the checked option's id.
                    radioOptionValue = rb.getText().toString().trim();
                }
            });

        }
        // Final copy so that the anonymous watchers and Save can read the diastolic field.
        final EditText et_distolic_item1 = et_distolic_item;
        et_systolic_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Systolic is checked against 50 to 400. The pair counts as valid only when this
                // value passes and diastolic is either empty or within 30 to 250. An empty field
                // sets the verdict to false.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!Validation.isValueValid(Float.parseFloat(s.toString()), 50, 400)) {
                        et_systolic_item.setError("Enter b/w 50-400.");
                        et_systolic_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                        et_systolic_item.startAnimation(shake);
                        isResultTrue = false;
                        msg = "Enter systolic b/w 50-400.";
                    } else {
                        et_systolic_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (!TextUtils.isEmpty(et_distolic_item1.getText().toString().trim())) {
                            if (!Validation.isValueValid(Float.parseFloat(et_distolic_item1.getText().toString().trim()), 30, 250)) {
                                isResultTrue = false;
                            } else
                                isResultTrue = true;
                        } else
                            isResultTrue = true;
                    }
                } else {
                    et_systolic_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    isResultTrue = false;
                }

            }
        });
        et_distolic_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the systolic watcher with the checks swapped: diastolic is checked
                // against 30 to 250 and systolic is rechecked against 50 to 400.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!Validation.isValueValid(Float.parseFloat(s.toString()), 30, 250)) {
                        et_distolic_item.setError("Enter b/w 30-250.");
                        et_distolic_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                        Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                        et_distolic_item.startAnimation(shake);
                        isResultTrue = false;
                        msg = "Enter distolic b/w 30-250.";

                    } else {
                        et_distolic_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        if (!TextUtils.isEmpty(et_systolic_item.getText().toString().trim())) {
                            if (!Validation.isValueValid(Float.parseFloat(et_systolic_item.getText().toString().trim()), 50, 400)) {
                                isResultTrue = false;
                            } else
                                isResultTrue = true;
                        } else
                            isResultTrue = true;
                    }
                } else {
                    et_distolic_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    isResultTrue = false;
                }
            }

        });
        et_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." counts as empty because Float.parseFloat rejects it, so typing the
                // start of a decimal raises no error.
                Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);

                if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(".")) {

                    // A range applies only when the item carries both limits. With min "95", max
                    // "110" and input "120", the check fails with "Enter value  b/w 95-110."; an
                    // item without limits accepts any number.
                    if (!TextUtils.isEmpty(modelItem.getMinValue()) && !TextUtils.isEmpty(modelItem.getMaxValue())) {
                        if (!Validation.isValueValid(Float.parseFloat(s.toString()), Float.parseFloat(modelItem.getMinValue()), Float.parseFloat(modelItem.getMaxValue()))) {
                            et_item.setError("Enter value  b/w " + modelItem.getMinValue() + "-" + modelItem.getMaxValue() + ".");
                            et_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.error, 0);
                            et_item.startAnimation(shake);
                            isResultTrue = false;
                            msg = "Enter value  b/w " + modelItem.getMinValue() + "-" + modelItem.getMaxValue() + ".";
                        } else {
                            isResultTrue = true;
                            et_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        }
                    } else {
                        isResultTrue = true;
                        et_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    // Clearing the field prepares this message, but Save tests for an empty field
                    // itself and shows its own prompt.
                    msg = "Please enter your value.";
                    et_item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    isResultTrue = false;
                }

            }
        });
        // The switch answer starts as Yes for this row. rowAnswer keeps this row's switch answer
        // in slot 0 and its rating in slot 1, so Save reads the row's own answers rather than the
        // shared fields, which later rows overwrite.
        this.yesNoString="Yes";
        final String[] rowAnswer = {"Yes", ""};
        sw_yes_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    yesNoString = "Yes";
                } else {
                    yesNoString = "No";
                }
                rowAnswer[0] = yesNoString;
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The caption is child 1 of the rating bar's parent. The rating is cast to int for
                // the caption, so 3.5 shows "Neutral" and 0 clears it, while rowAnswer[1] keeps
                // the raw text "3.5".
                LinearLayout ll_rating = (LinearLayout) ratingBar.getParent();
                ratingValue = String.valueOf(rating);
                rowAnswer[1] = ratingValue;
                if (ll_rating.getChildAt(1) instanceof TextView)
                    switch ((int) rating) {
                        case 1:
                            ((TextView) ll_rating.getChildAt(1)).setText("Extremely Dissatisfied");
                            break;
                        case 2:
                            ((TextView) ll_rating.getChildAt(1)).setText("Dissatisfied");
                            break;
                        case 3:
                            ((TextView) ll_rating.getChildAt(1)).setText("Neutral");
                            break;
                        case 4:
                            ((TextView) ll_rating.getChildAt(1)).setText("Satisfied");
                            break;
                        case 5:
                            ((TextView) ll_rating.getChildAt(1)).setText("Extremely Satisfied");
                            break;
                        default:
                            ((TextView) ll_rating.getChildAt(1)).setText("");
                            break;
                    }
            }
        });

        // Skip hands the card back to the subclass without saving anything.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSwipeCancel();
            }
        });

        final RadioGroup finalRadioOption = radioOption;

        final EditText finalEt_distolic_item = et_distolic_item;
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Avoid double clicks
                tv_save.setClickable(false);
                // Save is disabled for one second after each click, so repeated taps in that
                // window are dropped.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        tv_save.setClickable(true);
                    }
                }, 1000);

                /*Date and time*/
                String string = ((TextView) rowView.findViewById(R.id.tv_date_and_time)).getText().toString();
                // Reads this row's own label, not the tv_date_and_time field, which points at the
                // latest row built. A label that fails to parse leaves the item's previous
                // timestamp in place.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.US);
                Date mDate = null;
                try {
                    mDate = sdf.parse(string);
                    long timeInMilliseconds = mDate.getTime();
                    // The parsed time is stored on the item even if the answer checks below fail
                    // and nothing else is saved.
                    modelItem.setTimemilliseconds(timeInMilliseconds);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // BP rows need both fields filled, and each value is rechecked against its range
                // here as well as in the watchers. "120" and "80" are stored as "120/80", with the
                // id and alert flag taken from Validation's BP helpers.
                if (modelItem.getItem().contains("BP") || modelItem.getItem().contains("Blood Pressure")) {
                    if (TextUtils.isEmpty(et_systolic_item.getText().toString().trim()))
                        makeToast("Please input the Systolic value");
                    else if (TextUtils.isEmpty(et_distolic_item1.getText().toString().trim()))
                        makeToast("Please input the Distolic value");
                    else {
                        String bpVlue = "";
                        bpVlue = et_systolic_item.getText().toString().trim() + "/" + et_distolic_item1.getText().toString().trim();

                        float systolicValue = Float.parseFloat(et_systolic_item.getText().toString().trim());
                        float distolicValue = Float.parseFloat(et_distolic_item1.getText().toString().trim());
                        if (!TextUtils.isEmpty(et_systolic_item.getText().toString().trim())) {
                            if (!Validation.isValueValid(systolicValue, 50, 400)) {
                                isResultTrue = false;
                                makeToast("Enter systolic b/w 50-400.");
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(et_distolic_item1.getText().toString().trim()))
                            if (!Validation.isValueValid(distolicValue, 30, 250)) {
                                isResultTrue = false;
                                makeToast("Enter distolic b/w 30-250.");
                                return;
                            }
                        // isResultTrue is shared across rows, so its value here is whatever the
                        // most recent watcher on any row set; when false, the last msg is shown
                        // instead.
                        if (isResultTrue) {

                            modelItem.setValue(bpVlue);
                            modelItem.setId(Validation.getBPFlactuatingAlert(systolicValue, distolicValue));
                            modelItem.setAlertFlag(Validation.getBPFlactuatingAlertFlag(systolicValue, distolicValue));
                            onDoneClick();

                        } else
                            makeToast(msg);
                    }
                } else if (TextUtils.equals(modelItem.getUiControl(), "EditText") || TextUtils.equals(modelItem.getUiControl(), ""))  {
                    // Single-value rows save only when the field is not empty and the last watcher
                    // verdict was true. The verdict is cleared after saving, so the next Save
                    // needs a new valid edit.
                    String value = et_item.getText().toString().trim();

                    if (!TextUtils.isEmpty(value)) {
                        if (isResultTrue) {
                            isResultTrue = false;
                            modelItem.setValue(value);
                            modelItem.setId(Validation.getOtherAlert(modelItem));
                            modelItem.setAlertFlag(Validation.getAlertStatus(value, modelItem));
                            onDoneClick();

                        } else
                            makeToast(msg);
                    } else
                        makeToast("Please enter value");
                } else if (TextUtils.equals(modelItem.getUiControl(), "switch")) {

                    // Switch rows always save, storing "Yes" when the switch was never toggled.
                    yesNoString = rowAnswer[0];
                    modelItem.setValue(yesNoString);
                    modelItem.setId(Validation.getOtherAlert(modelItem));
                    modelItem.setAlertFlag(Validation.getAlertStatus(yesNoString,modelItem));
                    onDoneClick();

                } else if (TextUtils.equals(modelItem.getUiControl(), "star")) {
                    // Star rows store the raw rating, such as "4.0", or "" when the bar was never
                    // touched. No id or alert flag is set for them.
                    ratingValue = rowAnswer[1];
                    modelItem.setValue(ratingValue);
                    onDoneClick();

                } else if (TextUtils.equals(modelItem.getUiControl(), "option")) {
                    // Buttons were added in option order, so child index x matches optionValues
                    // index x. The stored value is the checked option's id with any Other text
                    // appended: id 4 with the text "Dizzy" gives "4,Dizzy".
                    LinearLayout ll_for_other = (LinearLayout) finalRadioOption.getParent();
                    ArrayList<PriscriptionModelItem.OptionValue> optionValues = modelItem.getOptionValues();
                    int alertValue = -1;
                    for (int x = 0; x < finalRadioOption.getChildCount(); x++) {
                        RadioButton rb = (RadioButton) finalRadioOption.getChildAt(x);
                        if (rb.isChecked()) {
                            // alertValue stays -1 when nothing is checked and is passed to
                            // getAlertStatus as text, without the Other text.
                            radioOptionValue = String.valueOf(optionValues.get(x).getId());
                            alertValue = optionValues.get(x).getId();
                            System.out.println(radioOptionValue);
                        }
                    }
                    if (ll_for_other.getChildAt(1) instanceof EditText) {
                        if (!TextUtils.isEmpty(((EditText) ll_for_other.getChildAt(1)).getText().toString().trim()))
                            radioOptionValue += "," + ((EditText) ll_for_other.getChildAt(1)).getText().toString().trim();

                    }
                    modelItem.setValue(radioOptionValue);
                    modelItem.setId(Validation.getOtherAlert(modelItem));
                    modelItem.setAlertFlag(Validation.getAlertStatus(String.valueOf(alertValue),modelItem));

                    onDoneClick();

                }
                // Hides the keyboard after every Save, including ones that only showed a toast.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_item.getWindowToken(), 0);
            }
        });
        tv_date_and_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar is reset to now, so the dialog opens on today. The chosen day flows
                // to calanderDate, then to updateDateLabel and the time dialog.
                currentSelectedTextView = (TextView) v.getTag();
                myCalendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(mContext, calanderDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // The maximum date comes from the same freshly reset calendar, so today is the
                // latest day that can be picked.
                dialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());
                dialog.show();
            }
        });

        // Next behaves exactly like Skip.
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onSwipeCancel();
            }
        });
        et_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_item.getWindowToken(), 0);
                    handled = true;

                }

                // Attaches the Done handler to whichever EditText the et_other field holds at this
                // moment, which is the one from the latest getView call. This runs on every editor
                // action of et_item, not when the row is built.
                et_other.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                            handled = true;
                        }
                        return handled;

                    }
                });
                return handled;
            }
        });

        // Done on the diastolic field only hides the keyboard; it does not save.
        et_distolic_item.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(finalEt_distolic_item.getWindowToken(), 0);
                    handled = true;
                }

                return handled;
            }
        });

        return rowView;
    }





    /**
     * Short toast used for every validation and missing-value message from Save.
     */
    private void makeToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by Skip and Next; the subclass decides what leaving a card means.
     */
    public abstract void onSwipeCancel();

    /**
     * Called only after Save has written the answer into the item, so the subclass can read the
     * updated item from the list.
     */
    public abstract void onDoneClick();

    /**
     * Keeps the chosen date as "dd-MMM-yyyy" text for updateTimeLabel to extend. For today, the time picker's
     * upper limit is the hour and minute myCalendar still holds, which is the current clock time,
     * because the click handler reset the calendar before the date fields were set.
     */
    private void updateDateLabel() {
        String myFormat = "dd-MMM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        date = sdf.format(myCalendar.getTime());
        System.out.println("----------data---------"+date);
        // The time picker opens at myCalendar's hour and minute in 12-hour mode.
        RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(mContext,timepickerdialog, myCalendar
                .get(Calendar.HOUR_OF_DAY),myCalendar
                .get(Calendar.MINUTE),false);

        // The upper limit is set only when the chosen day is today, so any time can be picked on
        // past days.
        if (DateUtils.isToday(myCalendar.getTimeInMillis()))
            mTimePicker.setMax(myCalendar.get(Calendar.HOUR_OF_DAY),myCalendar
                    .get(Calendar.MINUTE));
        mTimePicker.show();
    }
    /**
     * Produces the full "dd-MMM-yyyy hh:mm a" text that Save parses: the date text, a space, then
     * a time such as "09:05 PM".
     */
    private void updateTimeLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        date = date + " " + sdf.format(myCalendar.getTime());
        System.out.println("---------------"+date);
        currentSelectedTextView.setText(date);
    }

    /**
     * Time dialog that snaps the wheels back to the last allowed time when the user scrolls
     * outside a min–max window. The defaults -1 and 25 lie outside 0–23, so without setMin or
     * setMax every time is allowed.
     */
    public class RangeTimePickerDialog extends TimePickerDialog {
        private int minHour = -1;
        private int minMinute = -1;


        private int maxHour = 25;
        private int maxMinute = 25;

        /**
         * Last allowed time, starting at the time the dialog opened; an out-of-range change
         * returns the picker to it.
         */
        private int currentHour = 0;
        private int currentMinute = 0;

        private DateFormat dateFormat;



        public RangeTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack,
                                     int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute, is24HourView);
            this.currentHour = hourOfDay;
            this.currentMinute = minute;

            // Short time format in the device locale, used only for the dialog title.
            dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

            try {
                // Reaches TimePickerDialog's private mTimePicker field by reflection to register
                // this dialog as its change listener. If the field is missing or not accessible,
                // the exception is swallowed and construction still completes.
                Class<?> superclass = getClass().getSuperclass();
                Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
                mTimePickerField.setAccessible(true);
                TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);

                mTimePicker.setOnTimeChangedListener(this);

            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }

        }
        public void setMin(int hour, int minute) {
            minHour = hour;
            minMinute = minute;
        }
        public void setMax(int hour, int minute) {
            maxHour = hour;
            maxMinute = minute;
        }

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

            boolean validTime = true;
            // For a dialog opened today at 14:20 with setMax(14, 20), scrolling to 14:45 fails the
            // max test because the minute passes 20 at the maximum hour. currentHour and
            // currentMinute stay at 14:20, and the picker is reset there.
            if (hourOfDay < minHour
                    || (hourOfDay == minHour && minute < minMinute)) {
                validTime = false;
            }

            if (hourOfDay > maxHour
                    || (hourOfDay == maxHour && minute > maxMinute)) {
                validTime = false;
            }

            if (validTime) {
                currentHour = hourOfDay;
                currentMinute = minute;
            }

            // Runs for valid times too, rewriting the picker with the value it already shows and
            // refreshing the title.
            updateTime(currentHour, currentMinute);
            updateDialogTitle(view, currentHour, currentMinute);
        }

        private void updateDialogTitle(TimePicker timePicker, int hourOfDay, int minute) {
            // Also writes the shown time into the adapter's shared myCalendar, so the calendar
            // follows the wheels before onTimeSet fires.
            myCalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
            myCalendar.set(Calendar.MINUTE,minute);
            Date date = myCalendar.getTime();
            String title = dateFormat.format(date);
            setTitle(title);
        }
    }


}
