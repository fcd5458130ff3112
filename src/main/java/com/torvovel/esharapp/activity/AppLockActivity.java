/*
 * Sets a four-digit app lock code and then acts as the unlock screen that checks it. All state is
 * kept in CommanStoredPreferences under the keys appLock, isLock, lockCount, lockTimeStamp,
 * lockFeedbackCount and userEmail. Entry goes through twelve single-character fields; a shared
 * text watcher moves focus along and, on the last unlock digit, runs unlockApp. Wrong codes are
 * counted, and the fifth and the tenth or later ones start a lockout. A repeating Timer task
 * measures the lockout against the stored timestamp and ends it through a main-thread Handler. A
 * forgot button asks a web service to email the code and shows where it went.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;

import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves as the click listener for the lock, cancel and forgot buttons, and as the Retrofit
 * callback listener for the code request.
 */
public class AppLockActivity extends AppCompatActivity implements View.OnClickListener, ConnectToServer.retrofitcallbackListner {

    /**
     * Two alternative panels: the set-code panel with the lock and confirm rows, and the unlock
     * panel. onClick and onResume switch which one is visible.
     */
    LinearLayout layoutLockApp;
    LinearLayout layoutUnlockApp;

    /**
     * First row of the new code, one character per field; joining the fields in order gives the
     * code.
     */
    EditText lockPass1;
    EditText lockPass2;
    EditText lockPass3;
    EditText lockPass4;

    /**
     * Confirmation row. It stays disabled until all four lock fields hold a non-blank character,
     * and is cleared whenever one of them becomes blank.
     */
    EditText confirmPass1;
    EditText confirmPass2;
    EditText confirmPass3;
    EditText confirmPass4;

    /**
     * Unlock row. Typing the fourth character triggers unlockApp directly, with no button press.
     */
    EditText unlockPass1;
    EditText unlockPass2;
    EditText unlockPass3;
    EditText unlockPass4;
    /**
     * Shows the lockout message during a lockout; forgotBtnAlert receives the text about where the
     * code was sent.
     */
    TextView wrongLockCodeText;
    TextView forgotBtnAlert;

    Button btnCancel;
    Button btnLock;
    Button btnForgot;

    ImageView icon_back;

    ImageView icon_home;
    /**
     * Wrong unlock attempts, written to the lockCount preference on each failure and reloaded from
     * it in onCreate. It is static, so every instance of this activity in the process shares it. A
     * value of 5, or of 10 or more, means a lockout is in force.
     */
    static int countWrongPassword;
    /**
     * Lockout polling pair. The Timer runs MyTimerTask on its own thread, and the field is nulled
     * when cancelled so startCountDown knows to build a new one.
     */
    Timer myTimer;
    MyTimerTask myTask;
    /**
     * Created in onCreate on the main thread, so its messages run there. The timer task posts to
     * it to re-enable the unlock fields, because views must not be touched from the Timer thread.
     */
    Handler mHandler;
    private Toolbar toolbar;
    Activity mActivity;

    /**
     * Logged-in user map from SessionManager; only its doctorID entry is read here.
     */
    Map<String, String> loginEsharDetail;
    SessionManager session;

    /**
     * Lockout start in whole seconds since the epoch, also saved as lockTimeStamp.
     */
    Long timeStamp;
    /**
     * Sent as userID in the security code request.
     */
    int user_id;

    /**
     * Action tag passed with the Retrofit request and matched in onRetrofitCallBack to pick the
     * response handler.
     */
    private final String SENDSECURITYCODEACTION = "sendSecurityCodeAction";

    /**
     * Last confirmation dialog shown, kept so that a new tap on forgot cancels the old one first.
     */
    AlertDialog unlockCodeConfirmationAlert = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_app_activity);
        mActivity = this;
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        Helper.changeNotificatonBarColor(this, Color.BLACK);

        // Session class instance
        session = new SessionManager(getApplicationContext());
        loginEsharDetail = session.getLoginUserDetails();
        // doctorID must hold a decimal integer; Integer.parseInt throws on null or non-numeric
        // text, which would stop onCreate.
        user_id = Integer.parseInt(loginEsharDetail.get("doctorID"));

        layoutLockApp = findViewById(R.id.lock_app_layout);
        layoutUnlockApp = findViewById(R.id.unlock_app_layout);
        lockPass1 = findViewById(R.id.lock_pass1);
        lockPass2 = findViewById(R.id.lock_pass2);
        lockPass3 = findViewById(R.id.lock_pass3);
        lockPass4 = findViewById(R.id.lock_pass4);
        confirmPass1 = findViewById(R.id.confirm_pass1);
        confirmPass2 = findViewById(R.id.confirm_pass2);
        confirmPass3 = findViewById(R.id.confirm_pass3);
        confirmPass4 = findViewById(R.id.confirm_pass4);
        unlockPass1 = findViewById(R.id.unlock_pass1);
        unlockPass2 = findViewById(R.id.unlock_pass2);
        unlockPass3 = findViewById(R.id.unlock_pass3);
        unlockPass4 = findViewById(R.id.unlock_pass4);
        wrongLockCodeText = findViewById(R.id.wrong_lock_code_text);
        forgotBtnAlert = findViewById(R.id.forgotBtnAlert);
        btnCancel = findViewById(R.id.btnCancel);
        btnLock = findViewById(R.id.btnLock);
        btnForgot = findViewById(R.id.forgotBtn);
        icon_back = findViewById(R.id.icon_back);
        icon_home = findViewById(R.id.icon_home);

        btnCancel.setOnClickListener(this);
        btnLock.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
        icon_back.setOnClickListener(new DashBoardClickListener());
        icon_home.setOnClickListener(new DashBoardClickListener());

        // Tags 1 to 12 tell the single watcher class which field fired, and so which field gets
        // focus next. The numbering follows the order lock, confirm, unlock.
        lockPass1.addTextChangedListener(new MyEditTextWatcher(lockPass1, 1));
        lockPass2.addTextChangedListener(new MyEditTextWatcher(lockPass2, 2));
        lockPass3.addTextChangedListener(new MyEditTextWatcher(lockPass3, 3));
        lockPass4.addTextChangedListener(new MyEditTextWatcher(lockPass4, 4));

        confirmPass1.addTextChangedListener(new MyEditTextWatcher(confirmPass1, 5));
        confirmPass2.addTextChangedListener(new MyEditTextWatcher(confirmPass2, 6));
        confirmPass3.addTextChangedListener(new MyEditTextWatcher(confirmPass3, 7));
        confirmPass4.addTextChangedListener(new MyEditTextWatcher(confirmPass4, 8));

        unlockPass1.addTextChangedListener(new MyEditTextWatcher(unlockPass1, 9));
        unlockPass2.addTextChangedListener(new MyEditTextWatcher(unlockPass2, 10));
        unlockPass3.addTextChangedListener(new MyEditTextWatcher(unlockPass3, 11));
        unlockPass4.addTextChangedListener(new MyEditTextWatcher(unlockPass4, 12));


        // Bound to the main looper because it is created here. Any message simply re-enables the
        // unlock row, so the message code is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                enableUnlockView();
            }
        };

        // Built here in advance so that startCountDown, whether called from this method or later,
        // can schedule without creating them.
        myTask = new MyTimerTask();
        myTimer = new Timer();

        Log.e("", "ConstantDef.MAXLOCKCOUNT: " + CommanStoredPreferences.getSentenceIntPref(mActivity, "lockCount"));
        // Restores the attempt count so a new instance continues the same lockout sequence.
        if (CommanStoredPreferences.checkForPreferences(mActivity, "lockCount")) {
            countWrongPassword = CommanStoredPreferences.getSentenceIntPref(mActivity, "lockCount");
        }
        // Resumes a lockout that was running when the app was locked: it needs a count of exactly
        // 5 or at least 10, plus isLock true. Example: a stored count of 7 skips this, so no
        // countdown starts even though the app is locked.
        if (CommanStoredPreferences.checkForPreferences(mActivity, "lockCount")
                && (CommanStoredPreferences.getSentenceIntPref(mActivity, "lockCount") == 5 || CommanStoredPreferences.getSentenceIntPref(mActivity, "lockCount") >= 10)
                && CommanStoredPreferences.getSentenceBooleanPref(mActivity, "isLock")) {
            countWrongPassword = CommanStoredPreferences.getSentenceIntPref(mActivity, "lockCount");
            if (countWrongPassword == 5) {
                wrongLockCodeText.setText(R.string.wrong_lock_text);
            } else {
                wrongLockCodeText.setText(R.string.wrong_lock_text_2);
            }
            startCountDown();
        }
        // The confirmation row starts disabled; the text watcher enables it once all four lock
        // fields are filled.
        disableFields(confirmPass1, confirmPass2, confirmPass3, confirmPass4);

        lockPass1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        lockPass2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        lockPass3.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        lockPass4.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));

        confirmPass1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        confirmPass2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        confirmPass3.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        confirmPass4.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));

        unlockPass1.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        unlockPass2.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        unlockPass3.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        unlockPass4.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));

        // The back arrow is tinted white for the toolbar; the action bar set above must be
        // non-null here.
        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * Asks for confirmation only when all eight set-code fields already hold text, meaning a
     * complete code is about to be abandoned. With any field empty it closes at once and saves
     * nothing.
     */
    private void onCancelClick() {
        if (lockPass1.getText().length() > 0 && lockPass2.getText().length() > 0
                && lockPass3.getText().length() > 0 && lockPass4.getText().length() > 0
                && confirmPass1.getText().length() > 0 && confirmPass2.getText().length() > 0
                && confirmPass3.getText().length() > 0 && confirmPass4.getText().length() > 0) {

            alertOnCancel();
        } else {
            finish();
        }
    }

    /**
     * Button labels run opposite to their roles. The positive button reads No and only dismisses;
     * the negative button reads Yes and closes the activity without storing a code.
     */
    private void alertOnCancel() {
        new AlertDialog.Builder(mActivity)
                .setTitle("App lock")
                .setMessage("Are you sure you don't want to lock the app?")
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Builds both codes by joining the fields in order; the StringBuilder capacity of 5 is
            // only an initial size.
            case R.id.btnLock:
                StringBuilder lockCode = new StringBuilder(5);
                lockCode.append(lockPass1.getText()).append(lockPass2.getText())
                        .append(lockPass3.getText()).append(lockPass4.getText());

                StringBuilder confirmCode = new StringBuilder(5);
                confirmCode.append(confirmPass1.getText()).append(confirmPass2.getText())
                        .append(confirmPass3.getText()).append(confirmPass4.getText());

                // Saves only when the lock code is exactly four characters and the confirmation
                // matches. Example: lock 12 and confirm 12 give length 2, so this test fails. The
                // else branch then clears everything and shows the mismatch message, just as for a
                // real mismatch.
                if (lockCode.length() == 4 && lockCode.toString().equals(confirmCode.toString())) {

                    // Storing appLock and setting isLock puts the app into locked mode; onResume
                    // and onKeyDown read isLock to keep the unlock panel in front.
                    CommanStoredPreferences.setSentenceStringPref(mActivity, "appLock", lockCode.toString());
                    CommanStoredPreferences.setSentenceBooleanPref(mActivity, "isLock", true);

                    // Switches straight to the unlock panel and hides the home and back icons, so
                    // the locked screen cannot be left through them.
                    layoutLockApp.setVisibility(View.GONE);
                    layoutUnlockApp.setVisibility(View.VISIBLE);
                    btnForgot.setVisibility(View.VISIBLE);
                    unlockPass1.requestFocus();
                    icon_home.setVisibility(View.GONE);
                    icon_back.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                } else if (lockCode.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter Lock Code.", Toast.LENGTH_LONG).show();
                } else {
                    resetAllEditText();
                    Toast.makeText(getApplicationContext(), "Security code does not match with Confirm security code!",
                            Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnCancel:
                onCancelClick();
                break;

            // While lockFeedbackCount is at most 3, another emailed code can be requested. Each
            // successful response adds one, so after that the button only repeats the message
            // using the saved userEmail. A correct unlock sets the count back to 0.
            case R.id.forgotBtn:
                int sentenceIntPref = CommanStoredPreferences.getSentenceIntPref(mActivity, "lockFeedbackCount");
                if (sentenceIntPref <= 3) {
                    showAlertForSendingSecurityCode();
                } else {
                    String email = CommanStoredPreferences.getSentenceStringPref(mActivity, "userEmail");
                    // The admin support address selects the contact-admin wording; any other
                    // address gets the registered-email wording.
                    if (email.equalsIgnoreCase("support@medapp.example")) {
                        String message = "Security code has been sent to Medapp Admin. Please contact Medapp";
                        showAlertOfEmailNotificationResponse(message, email);
                    } else {
                        String message = "Security code sent to your registered email account";
                        showAlertOfEmailNotificationResponse(message, email);
                    }
                }

                break;
        }
    }

    // Checks the entered unlock code, locking the fields after too many wrong attempts
    private void unlockApp() {
        // Joins the four unlock fields in order and compares the result with the stored appLock
        // code.
        StringBuilder unlockCode = new StringBuilder(5);
        unlockCode.append(unlockPass1.getText()).append(unlockPass2.getText())
                .append(unlockPass3.getText()).append(unlockPass4.getText());

        if (unlockCode.toString().equals(CommanStoredPreferences.getSentenceStringPref(mActivity, "appLock"))) {
            // On success it clears the lock flag and both counters, so the next lock cycle starts
            // with no penalties and fresh code requests.
            CommanStoredPreferences.setSentenceBooleanPref(mActivity, "isLock", false);
            CommanStoredPreferences.setSentenceIntPref(mActivity, "lockCount", 0);
            CommanStoredPreferences.setSentenceIntPref(mActivity, "lockFeedbackCount", 0);
            countWrongPassword = 0;
            finish();
        } else {
            // Persisted right away, so a new instance's onCreate reloads the same count.
            countWrongPassword++;
            CommanStoredPreferences.setSentenceIntPref(mActivity, "lockCount", countWrongPassword);
            // Clearing re-enters the text watcher with empty text, but tags 9 to 12 do nothing
            // when empty, so this does not call unlockApp again.
            clearFields(unlockPass1, unlockPass2, unlockPass3, unlockPass4);
            unlockPass1.requestFocus();
            Toast.makeText(getApplicationContext(), "Unlock code incorrect!", Toast.LENGTH_LONG).show();

            // A lockout happens only at exactly 5 and at every count from 10 upward. Example:
            // attempts 1 to 4 and 6 to 9 re-enable the fields at once. Attempt 5 starts a
            // 10-minute wait, and attempt 10 and every later wrong one start a 60-minute wait.
            if (!(countWrongPassword == 5 || countWrongPassword >= 10)) {
                wrongLockCodeText.setVisibility(View.GONE);
                enableFields(unlockPass1, unlockPass2, unlockPass3, unlockPass4);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            } else {
                disableFields(unlockPass1, unlockPass2, unlockPass3, unlockPass4);
                wrongLockCodeText.setVisibility(View.VISIBLE);
                if (countWrongPassword == 5) {
                    wrongLockCodeText.setText(R.string.wrong_lock_text);
                } else {
                    wrongLockCodeText.setText(R.string.wrong_lock_text_2);
                }
                // The start time is stored in seconds because MyTimerTask compares seconds;
                // reading it from preferences lets the wait be measured after the activity is
                // recreated.
                Calendar calendar = Calendar.getInstance();
                timeStamp = calendar.getTimeInMillis() / 1000;
                long nanoTime = System.nanoTime();
                Log.e("", "timeStamp:" + timeStamp + " nanoTime:" + nanoTime);
                CommanStoredPreferences.setSentenceLongPref(mActivity, "lockTimeStamp", timeStamp);
                startCountDown();
            }
        }
    }

    /**
     * Empties the whole set-code panel. Clearing the lock fields also makes the watcher disable
     * and clear the confirm row.
     */
    private void resetAllEditText() {
        clearFields(lockPass1, lockPass2, lockPass3, lockPass4,
                confirmPass1, confirmPass2, confirmPass3, confirmPass4);
        lockPass1.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Each setText fires the field's text watcher.
     */
    private void clearFields(EditText... fields) {
        for (EditText field : fields) {
            field.setText("");
        }
    }

    private void disableFields(EditText... fields) {
        for (EditText field : fields) {
            field.setEnabled(false);
        }
    }

    private void enableFields(EditText... fields) {
        for (EditText field : fields) {
            field.setEnabled(true);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancelling stops the polling thread, which would otherwise keep ticking after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        super.onDestroy();
    }


    /**
     * Hides the soft keyboard that the focus and toggle calls elsewhere may have opened.
     */
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }


    /**
     * Rebuilds the visible panel from the stored isLock flag each time the activity comes forward,
     * so a locked app reopens on the unlock row.
     */
    protected void onResume() {
        super.onResume();
        if (CommanStoredPreferences.checkForPreferences(mActivity, "isLock")
                && CommanStoredPreferences.getSentenceBooleanPref(mActivity, "isLock")) {

            layoutLockApp.setVisibility(View.GONE);
            layoutUnlockApp.setVisibility(View.VISIBLE);

            btnForgot.setVisibility(View.VISIBLE);
            icon_home.setVisibility(View.GONE);
            icon_back.setVisibility(View.GONE);
            unlockPass1.requestFocus();

            // Outside a lockout the unlock row is enabled again. During a lockout the fields stay
            // disabled, and a countdown starts only if no timer is alive, so a second one is not
            // started.
            if (!(countWrongPassword == 5 || countWrongPassword >= 10)) {
                enableUnlockView();

            } else {
                disableFields(unlockPass1, unlockPass2, unlockPass3, unlockPass4);
                wrongLockCodeText.setVisibility(View.VISIBLE);
                if (myTimer == null) {
                    startCountDown();
                }
            }
        } else {

            // When not locked, the set-code panel stays in front and the keyboard is shown 500 ms
            // later.
            lockPass1.requestFocus();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            }, 500);
        }
    }

    /**
     * Back while locked sends the whole task to the background instead of finishing, so the lock
     * screen stays on its stack; otherwise the activity closes. The back key is always consumed,
     * and every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CommanStoredPreferences.checkForPreferences(mActivity, "isLock")) {
                if (CommanStoredPreferences.getSentenceBooleanPref(mActivity, "isLock")) {
                    moveTaskToBack(true);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return false;
    }


    /**
     * Reuses the timer and task if they exist, otherwise creates them. The first check runs after
     * 500 ms, then every 1500 ms until MyTimerTask cancels the timer. A TimerTask can be scheduled
     * only once, so this relies on enableUnlockView nulling myTask after the task ends.
     */
    private void startCountDown() {
        if (myTimer == null) {
            myTimer = new Timer();
            myTask = new MyTimerTask();
        }
        if (myTask == null) {
            myTask = new MyTimerTask();
        }
        if (myTask != null) {
            myTimer.schedule(myTask, 500, 1500);
        }
    }

    /**
     * Runs on the main thread. It shows the unlock row at once, then after 400 ms cancels and
     * drops the finished task, enables the fields again, focuses the first one and shows the
     * keyboard.
     */
    private void enableUnlockView() {

        wrongLockCodeText.setVisibility(View.GONE);
        enableFields(unlockPass1, unlockPass2, unlockPass3, unlockPass4);

        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myTask != null) {
                    try {
                        myTask.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Dropping the task lets the next startCountDown create a fresh one.
                myTask = null;
                enableFields(unlockPass1, unlockPass2, unlockPass3, unlockPass4);
                unlockPass1.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        }, 400);
    }




    /**
     * Runs on the Timer thread. Elapsed seconds are the absolute gap between now and
     * lockTimeStamp. The wait is 600 s for a count of 5, 3600 s for 10 or more, and 0 otherwise,
     * which ends the countdown on the first tick. Example: count 5, locked at t, tick at t+601
     * gives 601 >= 600, so the timer stops and the handler re-enables input.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            long secondstoMatch;

            Calendar calendar = Calendar.getInstance();
            long currentTimestamp = calendar.getTimeInMillis() / 1000;
            long secodes = Math.abs(currentTimestamp - CommanStoredPreferences.getSentenceLongPref(mActivity, "lockTimeStamp"));

            if (countWrongPassword == 5) {
                secondstoMatch = 60 * 10;
            } else if (countWrongPassword >= 10) {
                secondstoMatch = 60 * 60;
            } else {
                secondstoMatch = 0;
            }

            Log.e("", "secodes:" + (secondstoMatch - secodes));
            if (secodes >= secondstoMatch) {
                // Cancels and nulls the timer before posting, so onResume sees no live timer and
                // can start a new one on a later lockout.
                myTimer.cancel();
                myTimer = null;
                mHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * One instance per field, told apart by tag; it drives focus movement and enables or disables
     * the confirm row.
     */
    public class MyEditTextWatcher implements TextWatcher {
        EditText myEditText;
        int tag;

        public MyEditTextWatcher(EditText editText, int tag) {
            myEditText = editText;
            this.tag = tag;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only when the field holds exactly one character; longer text falls into neither
            // branch.
            if (myEditText.getText().length() == 1) {

                switch (tag) {

                    case 1:
                        lockPass2.requestFocus();
                        break;

                    case 2:
                        lockPass3.requestFocus();
                        break;

                    case 3:
                        lockPass4.requestFocus();
                        break;

                    case 4:
                        confirmPass1.requestFocus();
                        break;

                    case 5:
                        confirmPass2.requestFocus();
                        break;

                    case 6:
                        confirmPass3.requestFocus();
                        break;

                    case 7:
                        confirmPass4.requestFocus();
                        break;

                    // Last confirm digit: hides the keyboard and leaves saving to the lock button.
                    case 8:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(confirmPass4.getWindowToken(), 0);
                        break;

                    case 9:
                        unlockPass2.requestFocus();
                        break;

                    case 10:
                        unlockPass3.requestFocus();
                        break;

                    case 11:
                        unlockPass4.requestFocus();
                        break;

                    // Last unlock digit: hides the keyboard and checks the code at once. unlockApp
                    // may finish the activity or start a lockout.
                    case 12:
                        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(unlockPass4.getWindowToken(), 0);
                        unlockApp();
                        break;

                    default:
                        break;
                }

                // Recomputed after every one-character entry in any field. The confirm row is
                // enabled only when all four lock fields hold non-blank text; the fourth statement
                // writes the same test in De Morgan form.
                confirmPass1.setEnabled(!lockPass1.getText().toString().trim().isEmpty() && !lockPass2.getText().toString().trim().isEmpty()
                        && !lockPass3.getText().toString().trim().isEmpty() && !lockPass4.getText().toString().trim().isEmpty());

                confirmPass2.setEnabled(!lockPass1.getText().toString().trim().isEmpty() && !lockPass2.getText().toString().trim().isEmpty()
                        && !lockPass3.getText().toString().trim().isEmpty() && !lockPass4.getText().toString().trim().isEmpty());

                confirmPass3.setEnabled(!lockPass1.getText().toString().trim().isEmpty() && !lockPass2.getText().toString().trim().isEmpty()
                        && !lockPass3.getText().toString().trim().isEmpty() && !lockPass4.getText().toString().trim().isEmpty());

                confirmPass4.setEnabled(!(lockPass1.getText().toString().trim().isEmpty() || lockPass2.getText().toString().trim().isEmpty()
                        || lockPass3.getText().toString().trim().isEmpty() || lockPass4.getText().toString().trim().isEmpty()));
            } else if (myEditText.getText().toString().trim().isEmpty()) {
                switch (tag) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        confirmPass1.setEnabled(false);
                        confirmPass2.setEnabled(false);
                        confirmPass3.setEnabled(false);
                        confirmPass4.setEnabled(false);

                        clearFields(confirmPass1, confirmPass2, confirmPass3, confirmPass4);
                        break;
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles only successful responses tagged with the security code action; all others are
     * ignored.
     */
    @Override
    public void onRetrofitCallBack(String result, String action, boolean status) throws JSONException {
        if (status && action.equalsIgnoreCase(SENDSECURITYCODEACTION)) {
            onSendSecurityCodeResponse(result);
        }
    }

    /**
     * Handles the response the same way as sendSecurityCode.onPostExecute, but an empty result
     * gets a try-again toast. A response lacking userEmail throws JSONException, which is caught
     * and leaves the counter unchanged.
     */
    private void onSendSecurityCodeResponse(String result)
    {
        if (!TextUtils.isEmpty(result)) {
            try {
                btnForgot.setBackgroundColor(Color.TRANSPARENT);
                JSONObject oObj = new JSONObject(result);
                String email = oObj.getString("userEmail");
                // Counts one more delivered code; the forgot button compares this count with 3.
                int sentenceIntPref = CommanStoredPreferences.getSentenceIntPref(mActivity, "lockFeedbackCount");
                CommanStoredPreferences.setSentenceIntPref(mActivity, "lockFeedbackCount", sentenceIntPref + 1);
                CommanStoredPreferences.setSentenceStringPref(mActivity, "userEmail", email);
                // Reads the address back from preferences, the same value the forgot button shows
                // later.
                email = CommanStoredPreferences.getSentenceStringPref(mActivity, "userEmail");

                if (email.equalsIgnoreCase("support@medapp.example")) {
                    String message = "Security code has been sent to Medapp Admin. Please contact Medapp";
                    showAlertOfEmailNotificationResponse(message, email);

                } else {
                    String message = "Security code sent to your registered email account";
                    showAlertOfEmailNotificationResponse(message, email);
                }

            } catch (JSONException e) {
                btnForgot.setBackgroundColor(Color.TRANSPARENT);
                e.printStackTrace();
            }
        } else {
            Helper.showToast(mActivity,getResources().getString(R.string.try_again));
        }
    }
    /**
     * Replaces each standalone word at in the message with the address; the regex word boundaries
     * leave words such as that unchanged. The result goes into a text view under the button, not a
     * dialog.
     */
    private void showAlertOfEmailNotificationResponse(String message, String email) {
        forgotBtnAlert.setText("");
        message = message.replaceAll("\\bat\\b", email);
        forgotBtnAlert.setVisibility(View.VISIBLE);
        forgotBtnAlert.setText(message);
    }

    /**
     * Cancels any earlier dialog from this method so only one is on screen; Ok starts the
     * background request.
     */
    private void showAlertForSendingSecurityCode() {
        if (unlockCodeConfirmationAlert != null) {
            unlockCodeConfirmationAlert.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Security code will be sent to you registered email account. If no email account is registered, code will be sent to Medapp Admin");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendSecurityCode securityCode = new sendSecurityCode();
                        securityCode.execute("https://api.medapp.example/RestEasy/PatientRadarWebService/sendSecurityCodeToUnlockApp");
                    }
                });
        unlockCodeConfirmationAlert = builder.create();
        unlockCodeConfirmationAlert.show();
    }

    private void sendSecurityCodeApi() {

        String code = CommanStoredPreferences.getSentenceStringPref(mActivity, "appLock");
        JSONObject abc = new JSONObject();
        try {
            abc.put("userID", user_id);
            abc.put("securityCode", code);
            abc.put("userRoleID", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Call<String> callAttachment = ConnectToServer.getRetrofitAPI("https://api.medapp.example/RestEasy/PatientRadarWebService/").sendSecurityCode(abc.toString());
        new ConnectToServer().getDataFromServer(mActivity, callAttachment, SENDSECURITYCODEACTION, this, "", true);
    }

    /**
     * Background request for an emailed code. A loading dialog shows first, the POST runs off the
     * main thread, and the response is parsed back on the main thread.
     */
    private class sendSecurityCode extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(mActivity, "Please Wait...");
        }

        @Override
        protected String doInBackground(String... params) {
            // The body holds userID from the session, the stored lock code as securityCode, and
            // userRoleID 1.
            String code = CommanStoredPreferences.getSentenceStringPref(mActivity, "appLock");
            JSONObject abc = new JSONObject();
            try {
                abc.put("userID", user_id);
                abc.put("securityCode", code);
                abc.put("userRoleID", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Helper.createHTTPConnection("https://api.medapp.example/RestEasy/PatientRadarWebService/sendSecurityCodeToUnlockApp", abc.toString());
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                btnForgot.setBackgroundColor(Color.TRANSPARENT);
                // A missing userEmail field throws JSONException, caught below, so the counter and
                // stored address change only on a well-formed response.
                JSONObject oObj = new JSONObject(result);
                String email = oObj.getString("userEmail");
                int sentenceIntPref = CommanStoredPreferences.getSentenceIntPref(mActivity, "lockFeedbackCount");
                CommanStoredPreferences.setSentenceIntPref(mActivity, "lockFeedbackCount", sentenceIntPref + 1);
                CommanStoredPreferences.setSentenceStringPref(mActivity, "userEmail", email);
                email = CommanStoredPreferences.getSentenceStringPref(mActivity, "userEmail");

                if (email.equalsIgnoreCase("support@medapp.example")) {
                    String message = "Security code has been sent to Medapp Admin. Please contact Medapp";
                    showAlertOfEmailNotificationResponse(message, email);
                } else {
                    String message = "Security code sent to your registered email account";
                    showAlertOfEmailNotificationResponse(message, email);
                }

            } catch (JSONException e) {
                btnForgot.setBackgroundColor(Color.TRANSPARENT);
                e.printStackTrace();
            }
            // Reached after both the success path and the JSONException path, closing the loading
            // dialog in either case.
            LoadingDialog.cancelLoading(mActivity);
        }
    }

    /**
     * Handles taps on the toolbar home and back icons.
     */
    class DashBoardClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Detaches itself from the tapped view so repeated taps are ignored; a fresh listener
            // is attached 3 s later below.
            v.setOnClickListener(null);

            switch (v.getId()) {

                // Opens the landing screen and closes this one.
                case R.id.icon_home:
                    Intent i = new Intent(mActivity, PatientLandingTabActivity.class);
                    startActivity(i);
                    finish();
                    break;
                // Every path in this case ends in finish(), whatever the extras hold.
                case R.id.icon_back:
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        if (extras.containsKey("redirect_classname")) {
                            String classname = extras.getString("redirect_classname");
                            if (classname.equalsIgnoreCase(classname)) {
                                finish();
                                break;
                            }
                        } else {
                            finish();
                            break;
                        }
                    } else {
                        finish();
                    }
                    break;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setOnClickListener(new DashBoardClickListener());
                }
            }, 3000);

        }

    }

}
