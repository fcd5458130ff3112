/*
 * Shows a call screen in one of three layouts chosen by an extra: the video container, an incoming
 * calling layout, or a doctor-to-doctor layout. Call actions such as accepting, dropping and
 * clearing the notification are sent as intent actions to ZoomSDKService rather than handled here.
 * While visible, the screen registers itself in GlobalConfig as the session listener, and it
 * finishes when told the call disconnected. Both profile image views show a circular crop of a
 * bundled placeholder picture.
 */
package com.torvovel.esharapp.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.receiver.VideoNotificationActionReceiver;
import com.torvovel.esharapp.service.ZoomSDKService;
import com.torvovel.esharapp.utils.GlobalConfig;

public class VideoChatActivity extends  AppCompatActivity implements SessionHelperListener {

    private FrameLayout mSubscriberViewContainer;
    private FrameLayout mPublisherViewContainer;
    private ImageView accepttheCall;
    private RelativeLayout callingLayout, doctorToDoctorCallLayout;
    private Button dialCancel;
    private ImageView dialCancel1;
    private ImageView disConnectCall;
    private ImageView imgProfile,imgProfilePic;
    RelativeLayout parentContainer;
    private ImageView dropCall;
    /**
     * Names shown on the calling screen, read from the "patientName" and "callFrom" extras.
     */
    private String callTo,callFrom;
    /**
     * Where the screen was started from; acceptCallFunction finishes the screen unless this equals
     * this class's simple name.
     */
    String className;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting the action bar feature has to happen before setContentView; the bar is then
        // hidden.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_chat_video);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Intent intent = getIntent();
        Bundle data  = intent.getExtras();

        callTo = data.getString("patientName");
        callFrom = data.getString("callFrom");

        className = intent.getStringExtra("startFrom");
        mPublisherViewContainer = (FrameLayout) findViewById(R.id.publisher_container);
        mSubscriberViewContainer = (FrameLayout) findViewById(R.id.subscriber_container);
        parentContainer = (RelativeLayout) findViewById(R.id.parentContainer);
        callingLayout = findViewById(R.id.callingLayout);
        imgProfile=  findViewById(R.id.img_profile);
        imgProfilePic=findViewById(R.id.img_profile_pic);

        //circlealgo
        Bitmap bmp  = BitmapFactory.decodeResource(getResources(), R.drawable.person);
        // One rounded drawable is shared by both profile image views.
        BitmapDrawable roundedDrawable = new BitmapDrawable(getResources(),createCircleBitmap(bmp));
        imgProfile.setImageDrawable(roundedDrawable);
        imgProfilePic.setImageDrawable(roundedDrawable);

        TextView  callToTextView = findViewById(R.id.dialCallingWindowText);
        TextView  callFromTextView1 = findViewById(R.id.dialCallingWindowText1);
        callToTextView.setText(callTo);
        callFromTextView1.setText(callFrom);

        dropCall = findViewById(R.id.dropCall);
        dialCancel = (Button) findViewById(R.id.dialCancel);
        disConnectCall = findViewById(R.id.dial_cancel);
        doctorToDoctorCallLayout = findViewById(R.id.doctorToDoctorCallLayout);
        dialCancel1 = findViewById(R.id.dialCancel1);

        accepttheCall = findViewById(R.id.accepttheCall);
        // 1 shows video and schedules the subscriber view, 0 the calling layout, 2 the
        // doctor-to-doctor layout. A missing key reads as 0, and any other value leaves the
        // layout's own visibility.
        int flagSelect = data.getInt("displayLayout");
        if (flagSelect == 1){
            changeViewState(View.VISIBLE, View.GONE, View.GONE, null);
            addView();
        } else if (flagSelect == 0){
            changeViewState(View.GONE, View.VISIBLE, View.GONE, null);
        }else if (flagSelect == 2){
            changeViewState(View.GONE, View.GONE, View.VISIBLE, null);
        }

        // Asks the service to clear the call notification as soon as the screen opens.
        removeNotification();

        // All three end buttons send the same drop action.
        dropCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropCallFunction();
            }
        });
        disConnectCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropCallFunction();
            }
        });
        dialCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropCallFunction();
            }
        });


        accepttheCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the start source as the receiver makes acceptCallFunction finish this
                // screen after accepting.
                className = VideoNotificationActionReceiver.class.getSimpleName();
                acceptCallFunction();
            }
        });

        // Registers this screen for session callbacks such as callDisconnectd. onPause clears the
        // registration and onResume sets it again.
        GlobalConfig.sessionHelperListener = this;

        // When opened to answer directly, the call is accepted at once, with className still taken
        // from the startFrom extra.
        if (data.containsKey("receiveCall") && data.getBoolean("receiveCall")){
            // Dismiss call from Background when press accept from activity
            // Identifier for notification created on incomming call
            //to remove notification of call once activity screen is visible
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(555);
            acceptCallFunction();
        }

    }

    private void dropCallFunction() {
        // Only sends the drop action to the service; this method does not close the screen itself.
        sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.openTokbUserCallDropAction");
    }



    /**
     * Session callback that closes the screen once the call ends.
     */
    @Override
    public void callDisconnectd() {
        finish();
    }

    public Bitmap createCircleBitmap(Bitmap resource) {
        // Builds a square bitmap of the shorter side, then draws a circle filling it and the
        // centred square of the picture into it. SRC_IN keeps only source pixels inside the circle.
        // For a 200×200 image, the circle is centred at (100,100) with radius 100.
        int size = Math.min(resource.getWidth(), resource.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The offsets centre the crop: a 300×200 image gives size 200, left 50 and top 0, so the
        // source rect is (50,0,250,200).
        int left = (resource.getWidth() - size) / 2;
        int top = (resource.getHeight() - size) / 2;
        Rect rectSrc = new Rect(left, top, left + size, top + size);
        Rect rectDst = new Rect(0, 0, size, size);
        paint.setAntiAlias(true);
        // Clears to fully transparent, so pixels outside the circle stay see-through.
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        paint.setColor(0xff424242);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);  // DRAW CIRCLE TO DETERMINE IMAGE DISPLAY
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resource, rectSrc, rectDst, paint);
        return bitmap;
    }

    @Override
    protected void onPause() {
        // Views are cleared and the listener unregistered before super.onPause, so callbacks
        // through GlobalConfig stop reaching this screen while it is paused.
        removeView();
        GlobalConfig.sessionHelperListener=null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalConfig.sessionHelperListener = this;
    }

    private void sendRequestToOpenTokService(String action) {
        // All call control passes through here: an explicit intent to ZoomSDKService that carries
        // only the action string and no extras.
        Intent intent = new Intent(getApplicationContext(), ZoomSDKService.class);
        intent.setAction(action);
        startService(intent);
    }


    //Notification Code
    private void removeNotification() {
        sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.opentokRemoveNotificationAction");
    }

    /**
     * Manage the screen based on the activity flow
     */

    public void resetLayout() {
        // Switches from the calling layout to the video container and rebuilds its contents.
        callingLayout.setVisibility(View.GONE);
        parentContainer.setVisibility(View.VISIBLE);
        removeView();
        // Adding view with some delay
        addView();
    }

    private void removeView() {
        if (mPublisherViewContainer != null) {
            mPublisherViewContainer.removeAllViews();
        }
        if (mSubscriberViewContainer != null) {
            mSubscriberViewContainer.removeAllViews();
        }
    }

    /**
     * Adds the subscriber view after a short delay.
     **/
    private void addView() {
        // Handler() binds to the calling thread's looper, which is the main thread here, so
        // addSubscriberView runs there 500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                addSubscriberView();
            }
        }, 500);
    }

    @Override
    public void addSubscriberView() {

    }

    private void acceptCallFunction() {
        // Shows the video container and the drop button and hides the other layouts before telling
        // the service to accept.
        changeViewState(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.opentokcallAcceptAction");
        if (!className.equalsIgnoreCase(VideoChatActivity.class.getSimpleName()))
            finish();

    }

    /**
     * Each argument is a View visibility constant; a null dropCallFlag leaves the drop button
     * unchanged.
     */
    private void changeViewState(int videoContainer, int callingLayoutContainer, int doctorToDoctorCallLayoutContainer, Integer dropCallFlag){
        parentContainer.setVisibility(videoContainer);
        callingLayout.setVisibility(callingLayoutContainer);
        doctorToDoctorCallLayout.setVisibility(doctorToDoctorCallLayoutContainer);
        if (dropCallFlag != null)
            dropCall.setVisibility(dropCallFlag);
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the service is sent the notification
        // action.
        super.onBackPressed();
        sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.opentokNotificationAction");
    }

}
