/*
 * Shows an incoming-call screen with the caller's name and a round default avatar, and passes the
 * user's choice to a background service as intent actions. Accept, decline and back each start
 * that service with their own action string; decline also finishes the screen, and back leaves
 * through the default handler. The activity registers itself as GlobalConfig.sessionHelperListener
 * so the call session can close it through callDisconnectd. In onDestroy it unregisters only if it
 * is still the registered listener. Window flags turn the screen on and show it over the lock
 * screen, and a receiveCall extra makes it accept at once.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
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
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.service.ZoomSDKService;
import com.torvovel.esharapp.utils.GlobalConfig;

public class IncomingCallActivity extends Activity implements SessionHelperListener{

	private String callFrom;
	private String callTo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate====>IncomingCallActivity");

		setContentView(R.layout.incoming_call_screen);
		if(getActionBar()!= null)
			getActionBar().hide();

        Intent i = getIntent();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.app_theme_color));
		if(getActionBar() !=null) {
			getActionBar().setBackgroundDrawable(colorDrawable);
		}

		Bundle extras   =  i.getExtras();
		// The name shown is the callFrom extra, and the intent is expected to carry extras.
		callFrom = extras.getString("callFrom");

		TextView callToText = (TextView)findViewById(R.id.dialCallingWindowText1);
		callToText.setText(callFrom);

		ImageView profilePicIMG = (ImageView)findViewById(R.id.img_profile_pic);
		Bitmap iBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.person);

        // The stock person image is cropped to a circle before it is shown.
        profilePicIMG.setImageDrawable(new BitmapDrawable(getResources(), createCircleBitmap(iBitmap)));

		RelativeLayout lLayout = (RelativeLayout)findViewById(R.id.doctorToDoctorCallLayout);

		ImageView dialCancel = (ImageView)findViewById(R.id.dialCancel1);
		ImageView pickTheCall = (ImageView)findViewById(R.id.accepttheCall);

		dialCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("Declined the call==>");
				dropCallFunction();
			}
		});
		pickTheCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("Accept the call==>");
				acceptCallFunction();
			}
		});

		// While registered, this screen receives callbacks such as callDisconnectd from the call
		// session.
		GlobalConfig.sessionHelperListener= this;
		if(getWindow() != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
        GlobalConfig.sessionHelperListener= this;

		// With receiveCall true the call is accepted without a tap, but the screen stays open
		// until callDisconnectd or a button closes it.
		if(extras.containsKey("receiveCall") && extras.getBoolean("receiveCall")) {
			acceptCallFunction();
		}

		NotificationManager nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// Removes the app's notification with id 555 when this screen opens.
		nMgr.cancel(555);
	}


	private void dropCallFunction() {
		// The service is told about the drop first, and then the screen closes.
		sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.openTokbUserCallDropAction");
		finish();
	}
	/**
	 * Crops the centered square of side min(width, height) and masks it to a circle; for example,
	 * a 200x300 bitmap gives size 200, left 0 and top 50, so source rows 50 to 250 are used.
	 */
	public Bitmap createCircleBitmap(Bitmap bitmap)
    {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final int left = (bitmap.getWidth() - size) / 2;
        final int top = (bitmap.getHeight() - size) / 2;
        final Rect src = new Rect(left, top, left + size, top + size);
        final Rect rect = new Rect(0, 0, size, size);

        paint.setAntiAlias(true);
        // The canvas is cleared to transparent so the corners outside the circle stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps bitmap pixels only where the circle was painted, so the circle must be
        // drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, rect, paint);
        return output;
    }
	
	/**
	 * Each call starts the service class afresh with startService, and the action string tells it
	 * which step to take.
	 */
	private void sendRequestToOpenTokService(String action){
		Intent intent = new Intent(getApplicationContext(), ZoomSDKService.class);
		intent.setAction(action);
		startService(intent);
	}

	private void acceptCallFunction(){
		System.out.println("acceptCallFunction==>");

		sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.opentokcallAcceptAction");
	}
	@Override
	public void onBackPressed() {
			// Default back handling finishes the screen, and only after that is the service sent
			// the notification action.
			super.onBackPressed();
		sendRequestToOpenTokService("evcom.torvovel.esharapp.torvovel.com.opentokNotificationAction");
	}

	@Override
	public void addSubscriberView() {

	}

	/**
	 * The session calls this when the call ends, and the screen closes in response.
	 */
	@Override
	public void callDisconnectd() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The shared listener is cleared only if it still points here, so a newer screen's
		// registration is kept.
		if(GlobalConfig.sessionHelperListener == this) {
			GlobalConfig.sessionHelperListener = null;
		}
		super.onDestroy();
	}
}
