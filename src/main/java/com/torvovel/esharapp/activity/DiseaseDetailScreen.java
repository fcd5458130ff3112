/*
 * Shows one doctor's details as a tab screen: it reads the doctor id, clinic id and name from the
 * launching intent, loads the doctor's image from DbHelper and builds one tab per section, each
 * hosting another activity. The tab intents share newBundle, into which createView writes the ids
 * and name before setTab uses it. init must run before bundleExtractor, because createView and
 * setTab need the views and tabHost it looks up. On a new intent the tabs are cleared and rebuilt
 * the same way. Tab changes update the header controls, repaint tab icons and send local
 * "Tab_changed_status" broadcasts.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.RoundedImageView;
import com.torvovel.esharapp.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DiseaseDetailScreen extends TabActivity implements
		OnTabChangeListener, OnClickListener {
	/**
	 * Used as both key and value when put into newBundle, so tab activities can test for its
	 * presence.
	 */
	public static String SELF_MONITOR = "SELF_MONITOR";
	/**
	 * Indexed by position in the four-tab order Chat, Records, Due, Payments; tabSelectedIcons
	 * follows the same order.
	 */
	private int[] tabIcons = { R.drawable.icon_message, R.drawable.icon_rx,
			R.drawable.icon_calendar, R.drawable.ic_payment };
	private int[] tabSelectedIcons = { R.drawable.icon_message_selected,
			R.drawable.icon_rx_selected, R.drawable.icon_calendar_selected,
			R.drawable.ic_payment_selected };
	private ImageView imgBack;
	private RelativeLayout mRelativeLayout;
	/**
	 * Static, so it keeps the last value set by any instance; both ids default to 0 when the extra
	 * is absent.
	 */
	public static int mDocId;
    public static int mClinicId;
	private String mDocName;
	private DbHelper dbHelper;
	Intent intent;
    private ImageView book_appointment;
    private TextView txtShare;
	byte[] profileImage;
	private RoundedImageView icon;
	private TabHost tabHost;
	private TextView ptName;
	Bundle newBundle;
	SessionManager session;
	HashMap<String, String> user;
	private GlobalClass globalVariable;
	/**
	 * Stays 0 until the first delayed tab-change task runs; that first run sends no chat-list
	 * broadcast.
	 */
	int firstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_details);
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.hide();
		// Must come before bundleExtractor, since createView dereferences the views found here.
		init();
		intent = getIntent();
		newBundle = getIntent().getExtras();
		bundleExtractor(newBundle);
	}

	/**
	 * extract doctor and tab values from the intent extras
	 **/

	private void bundleExtractor(Bundle bundle) {
		dbHelper = DbHelper.getInstance(this);
		// The name is taken from the extras only while none is set. onNewIntent clears it so a
		// later intent sets its own name.
		if (mDocName == null || mDocName.equals("")) {
			if (bundle.getSerializable("SelectedDoctorsName") != null)
				mDocName = (String) bundle
						.getSerializable("SelectedDoctorsName");
		}
		// Read from the intent field, which onNewIntent replaces before calling this method.
		mDocId = intent.getIntExtra("doctor_id", 0);
		mClinicId = intent.getIntExtra("clinic_id", 0);
		profileImage = dbHelper.getDoctorImage(mDocId,mClinicId);
		int position = 0;
		// The tab index is used only when the key is present, otherwise tab 0. Example:
		// set_inner_tab 2 selects the third tab added, which is Payments for clinic 2010 and Due
		// otherwise.
		if(bundle.getSerializable("set_inner_tab")!=null) {
			position = bundle.getInt("set_inner_tab", 0);
		}
		Log.e("tab position","----"+position);
		createView(position);
	}

	private void init() {
		imgBack = (ImageView) findViewById(R.id.back);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.layout_back);
		icon = (RoundedImageView) findViewById(R.id.person);
		ptName = (TextView) findViewById(R.id.tv_pt_name);
		book_appointment = (ImageView) findViewById(R.id.book_appointment);
        txtShare = findViewById(R.id.txt_sharing);
		tabHost = getTabHost();
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Clearing first keeps the rebuilt tab set from being appended to the old one.
		tabHost.clearAllTabs();
		mDocName = null;
		this.intent = intent;
		newBundle = intent.getExtras();
		bundleExtractor(newBundle);
	}

	private void createView(int position) {
		tabHost.setOnTabChangedListener(this);
		imgBack.setOnClickListener(this);
        // Resolves the theme's homeAsUpIndicator drawable and tints it white with SRC_ATOP so the
        // back button matches the header.
        TypedArray attrs = getTheme().obtainStyledAttributes(R.style.AppTheme, new int[] { R.attr.homeAsUpIndicator });
        int homeIndicator = attrs.getResourceId(0, 0);
        attrs.recycle();
        Drawable upArrow = getResources().getDrawable(homeIndicator);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        imgBack.setImageDrawable(upArrow);
		mRelativeLayout.setOnClickListener(this);
        book_appointment.setOnClickListener(this);
        txtShare.setOnClickListener(this);

		// A stored image is shown as decoded; only the bundled fallback images are cropped to a
		// circle here. Doctor id 1 falls back to dummy_logo, every other id to no_images.
		if (profileImage != null && profileImage.length > 0) {
			Bitmap image = BitmapFactory.decodeByteArray(profileImage, 0,
					profileImage.length);
			BitmapDrawable mResImage = new BitmapDrawable(getResources(), image);
			icon.setImageDrawable(mResImage);
		} else {
			Bitmap image;
			if (mDocId == 1) {
				image = BitmapFactory.decodeResource(getResources(),
						R.drawable.dummy_logo);
			} else {
				image = BitmapFactory.decodeResource(getResources(),
						R.drawable.no_images);
			}
			Bitmap bitmapCircle = createCircleBitmap(image);

			BitmapDrawable mResImage = new BitmapDrawable(getResources(),
					bitmapCircle);

			icon.setImageDrawable(mResImage);
		}

		ptName.setText(mDocName);
			// These puts must precede setTab, because each tab intent copies newBundle's extras
			// when it is built.
			newBundle.putInt("doctor_id", mDocId);
			newBundle.putInt("clinic_id", mClinicId);
			newBundle.putString("doctor_name", mDocName);
			newBundle.putString(SELF_MONITOR, SELF_MONITOR);
		setTab(position);
	}

	private void setTab(int position) {
		Intent chatIntent = new Intent();
		chatIntent.putExtras(newBundle);
		chatIntent.setClass(this, ChatScreenActivity.class);

		Intent recordsIntent = new Intent();
		recordsIntent.putExtras(newBundle);
		recordsIntent.setClass(this, RecordsTabLayoutActivity.class);
		
		Intent dueIntent = new Intent();
		dueIntent.putExtras(newBundle);
		dueIntent.setClass(this, AppointmentActivity.class);

		// Unlike the other tabs, this intent gets no extras from newBundle.
		Intent paymentsIntent = new Intent();
		paymentsIntent.setClass(this, PaymentScreenActivity.class);

		// Clinic 2010 gets three tabs with no Chat, so tab indices there are one lower than the
		// icon array positions; resetTabsIcon and set_inner_tab depend on this order.
		if (mClinicId == 2010) {
			addTab("Records", "Visit", R.drawable.icon_rx, recordsIntent);
			addTab("Due", "Due", R.drawable.icon_calendar, dueIntent);
			addTab("Payments", "Payment", R.drawable.ic_payment, paymentsIntent);
		} else {
			addTab("Chat", "Chat", R.drawable.icon_message, chatIntent);
			addTab("Records", "Visit", R.drawable.icon_rx, recordsIntent);
			addTab("Due", "Due", R.drawable.icon_calendar, dueIntent);
			addTab("Payments", "Payment", R.drawable.ic_payment, paymentsIntent);	
		}
		tabHost.setCurrentTab(position);
	}

	public Bitmap createCircleBitmap(Bitmap bitmap) {

		// Crops the centred square. Example: a 200x120 bitmap gives size 120, left 40, top 0, so
		// source rect (40,0,160,120) maps onto (0,0,120,120).
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap mCircleBitmap = Bitmap.createBitmap(size, size, Config.ARGB_8888);

		Canvas mCanvas = new Canvas(mCircleBitmap);

		Paint mPaint = new Paint();

		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Rect mSrc = new Rect(left, top, left + size, top + size);
		Rect mRect = new Rect(0, 0, size, size);

		mPaint.setAntiAlias(true);

		// Starts fully transparent; the opaque circle then acts as a mask.
		mCanvas.drawARGB(0, 0, 0, 0);

		mPaint.setColor(0xff424242);

		mCanvas.drawCircle(size / 2f, size / 2f, size / 2f, mPaint);

		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the corners stay
		// transparent and the paint colour never shows.
		mPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

		mCanvas.drawBitmap(bitmap, mSrc, mRect, mPaint);

		return mCircleBitmap;
	}

	public void hideSoftKeyboard() {
		// Without a focused view there is no window token to pass, so nothing is done.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.null_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onTabChanged(String arg0) {
		hideSoftKeyboard();
		// Compares tab tags, not titles; the Records tab's tag is "Visit". Only the Visit branch
		// shows the share control, with the menu_share icon on its right; every branch hides
		// book_appointment.
		if (TextUtils.equals(arg0, "Due")) {
			book_appointment.setVisibility(View.GONE);
            txtShare.setVisibility(View.GONE);
		} else if (TextUtils.equals(arg0, "Visit")) {
			book_appointment.setVisibility(View.GONE);
            txtShare.setText("");
            Drawable img = getResources().getDrawable(R.drawable.menu_share);
            txtShare.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            txtShare.setVisibility(View.VISIBLE);
		}
		else if (TextUtils.equals(arg0, "Self Monitor")) {
            book_appointment.setVisibility(View.GONE);
            txtShare.setText("");
            txtShare.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            txtShare.setVisibility(View.GONE);
		} else {
            book_appointment.setVisibility(View.GONE);
            txtShare.setVisibility(View.GONE);
		}
		// The task reads getCurrentTab when it runs, 10 ms later, rather than the tag passed in.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				resetTabsIcon(tabHost.getCurrentTab());

				if (firstTime != 0) {
					// Index 0 is Chat except for clinic 2010, where it is Records, so the
					// chat-list broadcast goes out for that tab too.
					if (tabHost.getCurrentTab() == 0) {
						sendBroadcastToUpdateChatList(DiseaseDetailScreen.this.tabHost.getCurrentTab());
					}	
				} else {
					firstTime = 1;
				}
				sendBroadcastVisitScreen();
			}
		}, 10);
		System.out.println(arg0);
	}

	/**
	 * Icon arrays follow the four-tab order Chat, Records, Due, Payments. For clinic 2010, which
	 * has no Chat tab, positions are shifted by one. Index 2 is the Due tab, whose indicator hides
	 * image_view_tab_icon and shows image_view_tab_icon_1 instead.
	 */
	private void resetTabsIcon(int position) {
		TabWidget tabWidget = (TabWidget) tabHost.findViewById(android.R.id.tabs);
		int childCount = tabWidget.getChildCount();
		// Example: for clinic 2010 child 1 is the Due tab, and 1 + 1 = 2 picks the Due icons.
		int offset = (mClinicId == 2010) ? 1 : 0;
		// Every tab is first set to its unselected icon, so only the current tab keeps a selected
		// one afterwards.
		for (int i = 0; i < childCount; i++) {
			View view = tabWidget.getChildTabViewAt(i);
			ImageView imageView = (ImageView) view.findViewById(R.id.image_view_tab_icon);
			imageView.setImageResource(tabIcons[i + offset]);
			if (i + offset == 2) {
				ImageView imgView = (ImageView) view.findViewById(R.id.image_view_tab_icon_1);
				imgView.setImageResource(tabIcons[i + offset]);
			}
		}

		View selectedView = tabWidget.getChildTabViewAt(position);
		// On the Due tab the visible icon is image_view_tab_icon_1, so the selected icon goes
		// there instead.
		if (position + offset == 2) {
			ImageView imgView = (ImageView) selectedView
					.findViewById(R.id.image_view_tab_icon_1);
			imgView.setImageResource(tabSelectedIcons[position + offset]);
		} else {
			ImageView imageView = (ImageView) selectedView
					.findViewById(R.id.image_view_tab_icon);
			imageView.setImageResource(tabSelectedIcons[position + offset]);
		}
	}

	/**
	 * The tag is what onTabChanged receives; name is only the visible title.
	 */
	private void addTab(String name, String tag, int resId, Intent intent) {
		TabSpec spec = tabHost.newTabSpec(tag);
		View view = createTabIndicator(name, resId);
		spec.setIndicator(view);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	private View createTabIndicator(String name, int resId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View tabIndicator = inflater.inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		RelativeLayout relativeLayout = (RelativeLayout) tabIndicator.findViewById(R.id.rl_base);
		TextView textViewTitle1 = (TextView) tabIndicator.findViewById(R.id.text_view_tab_title_2);
		TextView textViewTitle = (TextView) tabIndicator.findViewById(R.id.text_view_tab_title);
		textViewTitle.setText(name);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) textViewTitle.getLayoutParams();
		textViewTitle.setLayoutParams(param);
		textViewTitle.setVisibility(View.VISIBLE);

		ImageView imageView = (ImageView) tabIndicator.findViewById(R.id.image_view_tab_icon);
		ImageView imgView = (ImageView) tabIndicator.findViewById(R.id.image_view_tab_icon_1);
		// The Due indicator hides the plain icon and shows its icon and today's day of month in
		// the rl_base group. Example: on the 7th it shows "07".
		if(name.equalsIgnoreCase("Due")){
		    Date date = new Date();
		    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
		    SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.ENGLISH);
		    monthFormat.format(date);
			textViewTitle1.setText(dayFormat.format(date));
			imageView.setVisibility(View.GONE);
			imgView.setImageResource(resId);
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			imageView.setImageResource(resId);	
		}
		
		return tabIndicator;
	}

	/**
	 * Decodes both images as ARGB_4444 and builds a state list. The selected state is added first,
	 * so the enabled image applies only while the tab is not selected.
	 */
	private Drawable createTabDrawable(int selectedId, int unSelectedId) {
		Resources res = getResources();
		StateListDrawable stateListDrawable = new StateListDrawable();
		int[] myTabStateEnabled = { android.R.attr.state_enabled };
		int[] myTabStateSelected = { android.R.attr.state_selected };
		Options myOption = new Options();
		myOption.inPreferredConfig = Bitmap.Config.ARGB_4444;
		Bitmap selectedBM = BitmapFactory.decodeResource(res, selectedId,
				myOption);
		Bitmap unSelectedBM = BitmapFactory.decodeResource(res, unSelectedId,
				myOption);
		Bitmap selectedBMFinal = BitmapFactory.decodeResource(res, selectedId,
				myOption);

		selectedBM.recycle();

		BitmapDrawable selected = new BitmapDrawable(res, selectedBMFinal);
		BitmapDrawable unSelected = new BitmapDrawable(res, unSelectedBM);

		stateListDrawable.addState(myTabStateSelected, selected);
		stateListDrawable.addState(myTabStateEnabled, unSelected);
		return stateListDrawable;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
		// The back arrow and its surrounding layout both close the screen.
		case R.id.layout_back:
			finish();
			break;
			
		case R.id.book_appointment:
		    // Disabling for 500 ms after launching absorbs repeated taps that would start the
		    // activity more than once.
		    book_appointment.setEnabled(false);
            Intent intent = new Intent(DiseaseDetailScreen.this,RequestAppointmentActivity.class);
			// The receiving activity reads the id under the key "mDocID", not "doctor_id".
			intent.putExtra("mDocID", mDocId);
            startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    book_appointment.setEnabled(true);
                }
            }, 500);
			break;

        case R.id.txt_sharing:
            txtShare.setEnabled(false);
            startActivity(new Intent(DiseaseDetailScreen.this, SharingActivity.class));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtShare.setEnabled(true);
                }
            }, 500);
            break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go on to the static fragment reference held by
		// RecordsTabImagingActivity, only while it is set.
		if (RecordsTabImagingActivity.mRecordsPatientSelfUploadImageFragment != null) {
			RecordsTabImagingActivity.mRecordsPatientSelfUploadImageFragment.onRequestPermissionsResults(requestCode,permissions,grantResults);
		}
	}
	
	/* broadcast the selected tab index so the chat list can update */

	public void sendBroadcastToUpdateChatList(int tabSelectedIndex) {
		// Same action as sendBroadcastVisitScreen, but it carries only the tab index under
		// set_inner_tab.
		Intent localIntent = new Intent("Tab_changed_status");
		localIntent.putExtra("set_inner_tab", tabSelectedIndex);
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}

	public void sendBroadcastVisitScreen() {
		Intent localIntent = new Intent("Tab_changed_status");
		// Carries all of newBundle, including doctor_id, clinic_id, doctor_name and SELF_MONITOR.
		localIntent.putExtras(newBundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}
}
