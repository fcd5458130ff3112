/*
 * Shows one chat conversation between the logged-in patient and a single doctor, who is identified
 * by the intent extras that extractDataFromBundle reads. Message rows are HashMaps in docsList,
 * which backs the list adapter: fetchEarlierMessages reloads them from the local database and,
 * when the database runs out and the user asks for more, GetMessagesFromServer pulls older
 * messages from a web service, stores them and reloads. Local broadcasts trigger refreshes for new
 * messages, network changes, delivery status and inner-tab changes. Picked attachments are copied
 * to a local file, images over 150 KB are shrunk, and the file is uploaded by UploadImageOnServer
 * before sendChat runs. onResume calls setData, which recomputes payment status and chooses
 * between the chat controls and the payment or radar prompts.
 */
package com.torvovel.esharapp.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MultiSelectList.SelectArralAdapter;
import com.torvovel.esharapp.activity.MultiSelectList.mItems;
import com.torvovel.esharapp.customComponent.ChatTileAdapter;
import com.torvovel.esharapp.customComponent.DoctorChatArrayAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.DoctorDetailsEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.receiver.MonitoringNetworkStateReceiver;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ScalingUtilities;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.MultiMediaVO;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the back-navigation image, which extractDataFromBundle registers
 * with this; any click routed here finishes the screen. onTouch returns false, so touches carry on
 * to normal handling.
 */
public class ChatScreenActivity extends Activity implements OnTouchListener, OnClickListener {

	String tag = "ChatScreenActivity";
	/**
	 * Keys of the per-message maps in docsList. paintChatBubblesForm fills them, and updateUI, the
	 * list listeners and the context menu read them. KEY_PHYSIO_CHAT_LEFT holds the strings "true"
	 * or "false", not a boolean.
	 */
	public static final String KEY_PHYSIO_CHAT = "physioChat";
	public static final String KEY_PHYSIO_CHAT_LEFT = "physioChatLeft";
	public static final String KEY_PHYSIO_CHAT_DATE = "physioChatDate";
	public static final String KEY_PHYSIO_CHAT_SHOW = "keyphysiochatshow";
	public static final String KEY_PHYSIO_IMAGE_LOCATION = "chatImageLocation"; 
	public static final String KEY_PT_CHAT = "ptChat";
	public static final String KEY_PT_CHAT_LEFT = "ptChatLeft";
	public static final String KEY_PT_CHAT_DATE = "ptChatDate";
	public static final String MEDIA_TYPE = "media_type";
	public static final String STATUS = "status";
	public static final String KEY_STANZA_ID = "stanzaId";
	public static final String ORIGNAL_ID = "orignal_id";
	static final String KEY_ID = "id";
    private int disclaimerStatus;
	String ptName;
	/**
	 * Set to true when the last database read returned fewer rows than requested, so no older
	 * local rows remain. fetchEarlierMessages then asks the server, and the scroll listener
	 * combines this flag with the server status to hide the load button.
	 */
	private boolean isChatSizeZeroInDB = false;
	/**
	 * Becomes true once the server returns an empty chatList. After that, fetchEarlierMessages
	 * stops starting server requests for the life of this activity.
	 */
	private boolean isChatOnServerZero = false;
	List<HashMap<String, String>> docMessagesList = new ArrayList<>();
	List<HashMap<String, String>> ptMessagesList = new ArrayList<>();
	/**
	 * Rows shown in the list. fetchEarlierMessages replaces this field with whatever
	 * fetchChatsFromDB returns, so code that holds an old reference can see stale rows. Always
	 * read the field again after a reload.
	 */
	ArrayList<HashMap<String, String>> docsList = new ArrayList<>();
	List<HashMap<String, String>> ptsList = new ArrayList<>();
	List<ChatEntity> physioList;

	HashMap<String, String> user;

	Button loadEarlierMessagesButton;

	/**
	 * Holds one of the ConstantDef server-status values. It is loaded from the database by
	 * checkChatOnServerStatus and updated after each server fetch.
	 */
	int isChatOnServerZeroStatus = 0;
	private ChatTileAdapter dataAdapter = null;

	DoctorChatArrayAdapter adapterdoc;
	LinearLayout layoutForChat;
	TextView layoutForDocProfile, nameDoctor, ptNameTxt, ptTorvovelIdTxt;
	ListView listdoc, listpt, earlierlist;
	ListView list;
	private Bitmap imgDocBitmap = null;
	byte[] doctorImageBytes, thumbNailImageInByteFormat;
	String thumbnailDataId, orignalImageId;
	private Integer docPresent, docId = 0;
	private String docName = "",
			docTitle = "", docAddress = "",
			docSpeciality = "", docEducation = "", docInterest = "",
			docClinic = "", docInstruction = "";

	LinearLayout lv_chat_title;
	SessionManager session;
	/**
	 * These are static, so they point at the views of the most recently created instance of this
	 * activity.
	 */
	static Button sendBtn;
	static EditText msgTxt;
	Button templateBtn;
	List<DoctorDetailsEntity> SelectedDoctor;
	private Handler mHandler = new Handler();
	private String chattext = "";
	private String messageType = "", messageLocation = "";
	/**
	 * Fixed flag values passed into the ChatMessages constructor when messages fetched from the
	 * server are stored.
	 */
	private int read = 1, deleted = 0, unRead = 0, direction = 0, status = 0,radarStatus = 0;

	AlertDialog.Builder alertDialog;
	List<mItems> templateList = new ArrayList<mItems>();
	ArrayAdapter<mItems> adapter;
	ListView lv;

	RelativeLayout templateLayout, addTempLayout, delAddBtnLayout;
	EditText newTemplate;
	ImageButton edtBtn, delBtn;
	private AlertDialog dialog;
	/**
	 * docId is declared earlier and is already 0 here, so this starts at 0 until
	 * extractDataFromBundle finds a SelectedDoctorsId extra.
	 */
	private Integer ChatRecieverUserid = docId;
	/**
	 * After extractDataFromBundle runs, this holds the doctor's numeric id as a string. The
	 * username that came from the extras is kept in docUserName.
	 */
	private String ChatRecieverUsername = "";
	private String docUserName = "";
	private String ChatRecieverPassword = "";
	/**
	 * Static connectivity flag. It is set in onCreate and by the send-button receiver. It decides
	 * whether a server fetch starts and whether an image passed in the bundle is uploaded.
	 */
	static boolean isNetConnected = true;
	private TextView txtWaitForConfirmation;
	RelativeLayout layoutChatOption;
	private TextView txtActivateRadar;

	DbHelper dbHelper;
	private MonitoringNetworkStateReceiver netBroadcast;
	View list_view;
	/**
	 * Each menu item id equals its index in this array, and onContextItemSelected branches on 0, 1
	 * and 2. Reordering the array changes which action each item runs.
	 */
	String[] contextMenuArray = { "Copy", "Save as Speed text", "Status" };
	/**
	 * Delivery status codes stored in each row's STATUS entry. updateUI never moves a row away
	 * from deliveredToReceiver (2).
	 */
	private int deliveredToServer = 1, deliveredToReceiver = 2,
			directionIncoming = 1;
	/**
	 * True when the long-pressed row is the non-payment notice. It suppresses the context menu and
	 * the deselect step in onContextMenuClosed.
	 */
	protected boolean viewStatus = false;
	File photoFile = null;
	String imageFileName, mCurrentPhotoPath, sendingMsg, attachmentType = "",
			attachmentTypeImage = "image", attachmentTypePDF = "pdf",
			imageString = "";
	ImageView captureImage;
	ProgressDialog pd;
	/**
	 * Request codes checked in onActivityResult. SELECT_PICTURE and SELECT_PDF set the attachment
	 * type, and FINISH_ACTIVITY closes this screen.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PDF = 2;

    /**
     * Size of the last bitmap written by compressImageFile, in pixels.
     */
    int image_height, image_width;

	private Uri mImageUri;
	private String selectedImagePath;
	private static final int FINISH_ACTIVITY = 10;
	private ImageView imgBackNavigation;
	/**
	 * Changed only by the mConnection callbacks. The send button is re-enabled only while this is
	 * true, and onDestroy unbinds only when it is true.
	 */
	private boolean mBound = false;
	/**
	 * message_type of the last long-pressed row. Only "Text" rows get the Copy and Save menu
	 * items.
	 */
	String selectionType = "";
	/**
	 * Inner tab index. Any value other than 0 makes setData return at once and skips the initial
	 * load in extractDataFromBundle.
	 */
	private int setTabPosition = 0;
	private int patientOnRadarServerId = 0;

	/**
	 * The order of steps matters. The session user must be loaded before extractDataFromBundle,
	 * because that method reads user.get("PtID"). sendBtn must also be found before sendBtnDisable
	 * touches it. Receivers are registered first, so broadcasts sent during setup reach them.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {actionBar.hide();}
		setContentView(R.layout.chat_screen);
		dbHelper = DbHelper.getInstance(ChatScreenActivity.this);
		// Resets a shared static index for chat messages. onDestroy resets it again.
		ConstantDef.indexOfListToAddedForChatMessages = 0;
		registerNetBroadCast();

		// To update UI when new message received
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("msg-to-update-chatlist"));
		// To update Send button on network change broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiverForSendBtn, new IntentFilter("msg-to-update-send-button"));

		// To update the delivery status of a sent message.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiverForSendStatus, new IntentFilter("msg-to-update-chat-status"));

		// To refresh the screen when the inner tab changes.
		LocalBroadcastManager.getInstance(this).registerReceiver(changeTabIndex, new IntentFilter("Tab_changed_status"));

		isNetConnected = Helper.checkInternetConnectivity(getBaseContext());
		lv_chat_title = (LinearLayout) findViewById(R.id.lv_chat_title);
		list = (ListView) findViewById(R.id.chatlist);

		// Single choice mode lets a long-pressed row be highlighted through setSelected.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		templateBtn = (Button) findViewById(R.id.templateBtn);
		sendBtn = (Button) findViewById(R.id.sendBtn1);
		msgTxt = (EditText) findViewById(R.id.chatTxt1);
		Button videoChat = (Button) findViewById(R.id.videoChat);
		Button sendAttachmentChat = (Button) findViewById(R.id.sendAttachmentChat);
		txtWaitForConfirmation = (TextView) findViewById(R.id.txt_waiting_for_confirmation);
		txtActivateRadar = (TextView) findViewById(R.id.txt_activate_radar);
		layoutChatOption = (RelativeLayout) findViewById(R.id.layout_chat_option);
		txtWaitForConfirmation.setOnClickListener(new CommanClickListner());

		// The send button starts disabled. It is re-enabled by checkConnectionAndUsername or by
		// the network receiver when the text box is not blank.
		sendBtnDisable();
		adapterdoc = new DoctorChatArrayAdapter(ChatScreenActivity.this, docsList);
		list.setAdapter(adapterdoc);
		// Routes long presses on the chat list to onCreateContextMenu.
		registerForContextMenu(list);
		// Session class instance
		session = new SessionManager(getApplicationContext());
		// get user data from session
		user = session.getUserDetails();

		// While the service is bound, any edit to the text disables the send button. The button
		// returns only through the enable paths.
		msgTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {if (mBound) {sendBtnDisable();}}
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});

		loadEarlierMessagesButton = (Button) findViewById(R.id.btnForLoadEarlierMessages);
		layoutForDocProfile = (TextView) findViewById(R.id.nameDoctor);
		layoutForChat = (LinearLayout) findViewById(R.id.linearLayout3Chat);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When the screen is opened from self-monitoring, the doctor title bar is hidden.
			if(extras.containsKey(DiseaseDetailScreen.SELF_MONITOR)){
				lv_chat_title.setVisibility(View.GONE);
			}
			extractDataFromBundle(extras);
		}
		ImageView chatDoctorImage = (ImageView) findViewById(R.id.imgDoctor);
		if (doctorImageBytes != null) {showPicture(doctorImageBytes, chatDoctorImage);}

		// Only a tap on the non-payment notice row does anything. The row's text must equal
		// nonPaymemntString1 + " " + ptName + " " + nonPaymemntString2. The payment screen then
		// opens only if both the stored status for this doctor and patient and the global status
		// are 0 and the device is online.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				HashMap<String, String> map = docsList.get(position);
				DbHelper dbHelper = ChatScreenActivity.this.dbHelper;
				Integer toUid = ChatRecieverUserid;
				HashMap<String, String> user = ChatScreenActivity.this.user;
				SessionManager session = ChatScreenActivity.this.session;
				// Payment status is read from the database on each tap, so it reflects changes
				// made since the screen opened.
				int payment_status = dbHelper.getPaymentStatus(toUid, Integer.parseInt(user.get("PtID")));

				if (map.get(KEY_PHYSIO_CHAT).equals(getString(R.string.nonPaymemntString1)
						+ " " + ptName + " "
						+ getString(R.string.nonPaymemntString2))) {
					if (payment_status == 0) {
						if (GlobalConfig.isPaymentDone == 0) {
							if (Helper.checkInternetConnectivity(getBaseContext())) {
								Intent intent = new Intent(getBaseContext(), DoctorPaymentActivity.class);
								Bundle bundle = getIntent().getExtras();
								// Sends the original extras plus paynow=true, so the payment
								// screen gets the same doctor data this screen received.
								bundle.putBoolean("paynow", true);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								Toast.makeText(getBaseContext(),
										"You must be connected with Internet to check Payment Details",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ChatScreenActivity.this,
									getString(R.string.payment_already_done),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// Records the row's type and whether it is the notice, then highlights the row. Returning
		// false lets the long press go on to open the context menu.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
										   int position, long id) {

				HashMap<String, String> map = docsList.get(position);
				selectionType = map.get("message_type");

				if (map.get(KEY_PHYSIO_CHAT).equals(getString(R.string.nonPaymemntString1) + " " + ptName + " " + getString(R.string.nonPaymemntString2)))
					viewStatus = true;
                else
					viewStatus = false;

				view.setSelected(true);
				list_view = view;
				return false;
			}
		});

		// The load-earlier button shows only at the top of the list, and only while the database
		// or the server may still hold older messages. For example, if the first visible row is 0
		// and the server is not yet exhausted, the button is visible. If the first visible row is
		// 5, it is hidden.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				view.setSelected(false);
				if ((firstVisibleItem != 0 && visibleItemCount >= 1)
						|| (isChatOnServerZeroStatus == ConstantDef.serverHasNoMoreMessages && isChatSizeZeroInDB))
					loadEarlierMessagesButton.setVisibility(View.GONE);
				else {
					loadEarlierMessagesButton.setVisibility(View.VISIBLE);
				}
			}
		});

		templateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showChatOptionPopup();
			}

		});


		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				sendChat();
			}
		});

		// Clicking is blocked until the fetch finishes. fetchEarlierMessages makes the button
		// clickable again when rows load, and so does GetMessagesFromServer's onPostExecute.
		loadEarlierMessagesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loadEarlierMessagesButton.setClickable(false);
				fetchEarlierMessages(true);
			}
		});

		removeNotification();
		// ptName is set only here, after extractDataFromBundle, so it is not available inside that
		// method on the first call.
		ptName = user.get("PtName");

		// Fields joined with ":#@#:": docName, then the doctor id string twice, then the notice
		// text. The text therefore sits at index 3.
		sendingMsg = docName + ":#@#:" + ChatRecieverUsername + ":#@#:"
                + ChatRecieverUsername
                + ":#@#:"
                + getString(R.string.nonPaymemntString1) + " " + ptName + " "
                + getString(R.string.nonPaymemntString2);

		videoChat.setOnClickListener(new OnClickListener()

		{

			@Override
			public void onClick(View arg0) {

			}
		});
		sendAttachmentChat.setOnClickListener(new OnClickListener()

		{
			@Override
			public void onClick(View arg0) {

			}
		});

		// Fills a PatientOnRadarVO from the doctor id, the clinic_id extra and the session's PtID,
		// PtName and username. It stamps the current time in milliseconds and sets zero
		// activation, tariff and service ids.
		txtActivateRadar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				PatientOnRadarVO vo = new PatientOnRadarVO();
				vo.setDoctorId(ChatRecieverUserid);
				vo.setClinicId(((Integer) getIntent().getSerializableExtra(
						"clinic_id")));
				HashMap<String, String> user = ChatScreenActivity.this.user;
				SessionManager session = ChatScreenActivity.this.session;
				vo.setPatientId(Integer.parseInt(user.get("PtID")));
				HashMap<String, String> user2 = ChatScreenActivity.this.user;
				SessionManager session2 = ChatScreenActivity.this.session;
				vo.setPatientName(user2.get("PtName"));
				vo.setDoctorName(docName);
				HashMap<String, String> user3 = ChatScreenActivity.this.user;
				SessionManager session3 = ChatScreenActivity.this.session;
				vo.setRequestedByUserName(user3.get("username"));
				vo.setRequestedDateTimeUtc(new Date().getTime());
				vo.setRadarActivationFlag(0);
				vo.setEb_service_tariff_id(0);
				vo.setEvm_service_id(0);
				HashMap<String, String> user4 = ChatScreenActivity.this.user;
				SessionManager session4 = ChatScreenActivity.this.session;
				vo.setCreatedById(Integer.parseInt(user4.get("PtID")));
				HashMap<String, String> user5 = ChatScreenActivity.this.user;
				SessionManager session5 = ChatScreenActivity.this.session;
				vo.setCreatedByName(user5.get("PtName"));
			}
		});

	}
	/**
	 * Bottom-anchored dialog with a transparent background. Its base layout fills the screen, so a
	 * tap outside the two options reaches base_layout and dismisses it. Choosing speed messages
	 * opens the template list first, then closes this dialog.
	 */
	private void showChatOptionPopup() {
		final Dialog dialog = new Dialog(ChatScreenActivity.this);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.chat_option_popup);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		final RelativeLayout chat_option = (RelativeLayout) dialog
				.findViewById(R.id.rel_speed_msg);
		RelativeLayout attachment_option = (RelativeLayout) dialog
				.findViewById(R.id.rel_attachment);
		RelativeLayout base_layout = (RelativeLayout) dialog
				.findViewById(R.id.rel_base_layout);

		chat_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchTemplateMessages();
				dialog.dismiss();
			}
		});
		attachment_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		base_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Built the same way as showChatOptionPopup, with image and PDF entries. Each entry only
	 * dismisses the dialog, and so does a tap outside the options.
	 */
	private void attachemntOptionPopup() {
		final Dialog dialog = new Dialog(ChatScreenActivity.this);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.attachment_option_popup);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		RelativeLayout rel_image = (RelativeLayout) dialog
				.findViewById(R.id.rel_image);
		RelativeLayout rel_pdf = (RelativeLayout) dialog
				.findViewById(R.id.rel_pdf);
		RelativeLayout base_layout = (RelativeLayout) dialog
				.findViewById(R.id.rel_base_layout);

		rel_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		rel_pdf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// it is used to dismiss popup when user click outside.
		base_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Passes straight to checkConnectionAndUsername. That restores the session globals and may
	 * re-enable the send button.
	 */
	protected void sendChat() {
		checkConnectionAndUsername();
	}

	/**
	 * Runs only for RESULT_OK with data. The request code decides whether the upload is an image
	 * or a PDF, and a non-empty attachmentType then starts UploadImageOnServer with the returned
	 * intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {

			if (requestCode == FINISH_ACTIVITY) {
				finish();
			} else if (requestCode == SELECT_PICTURE) {
				attachmentType = attachmentTypeImage;
			} else if (requestCode == SELECT_PDF) {
				attachmentType = attachmentTypePDF;
			}
			if (attachmentType.length() > 0)
				new UploadImageOnServer().execute(data);
		}
	}

	/**
	 * Shrinks the image at filePath to fit within 1280 wide by 1920 high, keeping the aspect
	 * ratio. It rotates the result to match the EXIF orientation and overwrites the same file as
	 * JPEG. It returns the path, or "" when the first decode cannot read the size.
	 */
	public String compressImageFile(String filePath) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true; //The decoder returns null (no bitmap)
		Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath,options);
		
		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
		
		if (actualHeight <= 0 || actualWidth <= 0) {return "";}
		
		float maxHeight = 1920.0f; 
		float maxWidth = 1280.0f;  

		float imgRatio = (float) actualWidth / actualHeight;
		float maxRatio = maxWidth / maxHeight;
		
		// Example, fitting to height: 1000 wide by 3000 high gives a ratio of 0.333, which is
		// below 0.667. Scale is 1920/3000 = 0.64, so the target is 640 by 1920. A 4000 by 3000
		// image fits to width instead: 1280/4000 = 0.32, so the target is 1280 by 960.
		if (actualHeight > maxHeight || actualWidth > maxWidth) {
			if (imgRatio < maxRatio) { // Fit to the maximum height.
				imgRatio = maxHeight / actualHeight;
				actualWidth = (int) (imgRatio * actualWidth);
				actualHeight = (int) maxHeight;
			} else if (imgRatio > maxRatio) { // Fit to the maximum width.
				imgRatio = maxWidth / actualWidth;
				actualHeight = (int) (imgRatio * actualHeight);
				actualWidth = (int) maxWidth;
			} else {
				actualHeight = (int) maxHeight;
				actualWidth = (int) maxWidth;
			}
		}
		// The options still carry the original bounds from the first pass when they are handed
		// over with the target size.
		options.inSampleSize = ScalingUtilities.calculateInSampleSize(options, actualWidth, actualHeight);
		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];

		try{
			scaledBitmap = BitmapFactory.decodeFile(filePath, options); //load the bitmap from its path
		}
		catch(OutOfMemoryError exception){
			exception.printStackTrace();

		}
		Bitmap compressedBitmap;
		try{
			compressedBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
		}
		catch(OutOfMemoryError exception){
			exception.printStackTrace();
			compressedBitmap = null;
		}

		// After the full decode, options.outWidth and outHeight hold the subsampled bitmap's size.
		// Example: 2000 by 1500 scaled to 1280 by 960 gives 0.64 on both axes. The bitmap is drawn
		// centred at (-360, -270), and scaling about (640, 480) maps that corner to (0, 0), so it
		// fills the canvas exactly.
		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;
		float middleX = actualWidth / 2.0f;
		float middleY = actualHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(compressedBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(scaledBitmap, middleX - scaledBitmap.getWidth() / 2, middleY - scaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);

			// EXIF orientation codes 6, 3 and 8 become rotations of 90, 180 and 270 degrees. Any
			// other value leaves an identity matrix, so the copy is unrotated. If EXIF reading
			// fails, the unrotated bitmap is kept.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Matrix matrix = new Matrix();
			if (orientation == 6) {
				matrix.postRotate(90);
			} else if (orientation == 3) {
				matrix.postRotate(180);
			} else if (orientation == 8) {
				matrix.postRotate(270);
			}
			compressedBitmap = Bitmap.createBitmap(compressedBitmap, 0, 0, compressedBitmap.getWidth(), compressedBitmap.getHeight(), matrix, true); // rotating bitmap
		}
		catch (IOException e) { e.printStackTrace();
		}

		FileOutputStream out = null;
		
		try {
			// Overwrites the source file, at JPEG quality 80, and records the final dimensions.
			out = new FileOutputStream(filePath);
			compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            image_height = compressedBitmap.getHeight();
            image_width = compressedBitmap.getWidth();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	/**
	 * Reads the image bounds, then decodes at a sample size chosen for about 35 by 35 pixels,
	 * which keeps the avatar decode small. Any failure is printed, and the ImageView is left
	 * unchanged.
	 */
	public void showPicture(byte[] imageInByteFormat, ImageView chatDoctorImage) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			BitmapFactory.decodeByteArray(imageInByteFormat, 0,imageInByteFormat.length, options);
			
			options.inSampleSize = ScalingUtilities.calculateInSampleSize(	options, 35, 35);
			options.inJustDecodeBounds = false;

			Bitmap srcBitmap = BitmapFactory.decodeByteArray(imageInByteFormat, 0,imageInByteFormat.length, options);
			chatDoctorImage.setImageBitmap(srcBitmap);

		} catch (Exception e) {e.printStackTrace();
		}

	}

	/**
	 * Going by the code, true stores serverHasNoMoreMessages and false stores
	 * serverHasMessagesStatus. from is the doctor id as a string and is parsed as an int. In this
	 * class, callers pass true after the server returns fewer rows than a full page.
	 */
	public void setNoMoreMessagesOnServerInPatientEntity(String from, boolean hasMore) {
		int hasMoreMessages = 0;
		if (!hasMore) {hasMoreMessages = ConstantDef.serverHasMessagesStatus;}
		else {hasMoreMessages = ConstantDef.serverHasNoMoreMessages;}

		dbHelper.updateMessageStatusOnRadar(Integer.parseInt(from), hasMoreMessages);
	}
	/**
	 * On a new-message broadcast, reloads rows from the database only, with no server call.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			fetchEarlierMessages(false);
		}
	};

	/**
	 * Tracks connectivity for the send button. Going online re-enables the button only if the text
	 * box is not blank. Going offline disables it.
	 */
	private BroadcastReceiver mMessageReceiverForSendBtn = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Helper.checkInternetConnectivity(getBaseContext())) {
				if (msgTxt.getText().toString().trim().length() > 0) {
					sendBtnEnable();
				}
				isNetConnected = true;
			}else {
				sendBtnDisable();
				isNetConnected = false;
			}
		}
	};

	/**
	 * The delivery-status broadcast carries the new status and the stanza id of the message it
	 * applies to.
	 */
	private BroadcastReceiver mMessageReceiverForSendStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra(STATUS, 0);
			String stanzaId = intent.getStringExtra(KEY_STANZA_ID);
			updateUI(status, stanzaId);
		}
	};

	/**
	 * Searches from the newest row back to the oldest, and stops at the first row whose stanza id
	 * matches. A row already at deliveredToReceiver (2) keeps that status. For example, a later
	 * status-1 broadcast for that row changes nothing and triggers no refresh. The refresh is
	 * posted with runOnUiThread, so this method can be called from any thread.
	 */
	private void updateUI(int status, String stanzaId) {
		boolean isFound =  false;
		for (int i=docsList.size()-1;i>=0;i--) {
			HashMap<String, String> map = docsList.get(i);
			String stId = map.get(KEY_STANZA_ID);
			if (stId.equals(stanzaId)) {
				String msgStatus = map.get(STATUS);
				if (!msgStatus.equals(""+deliveredToReceiver)) {
					isFound = true;
					map.put(STATUS, ""+status);
					docsList.set(i, map);
				}
				break;
			}
		}
		if(isFound) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshChatList();
				}
			});
		}
	}
	/**
	 * Cancels the notification with id 555. This runs on create and on every setData.
	 */
	private void removeNotification() {
		NotificationManager notificationManager	= (NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(555);
	}

	/**
	 * Copies each doctor field from the extras when it is present. It then switches
	 * ChatRecieverUsername to the doctor id string and publishes that as the current chat. On the
	 * first inner tab, it marks all messages read, checks whether the server has been queried,
	 * loads rows and caches payment status. It needs user already loaded, and runs from onCreate
	 * and onNewIntent.
	 */
	private void extractDataFromBundle(Bundle extras) {
		
		doctorImageBytes = extras.getByteArray("SelectedDoctorsImageBitmap");

		// Get data from Bundle and set text on screen
		if (extras.getSerializable("SelectedDoctorsId") != null) {
			// Converts through toString, so the doctor id may arrive as an Integer or as a String.
			ChatRecieverUserid = Integer.parseInt(extras.getSerializable("SelectedDoctorsId").toString());
		}

		if (extras.getSerializable("SelectedDoctorsName") != null) {
			docName = (String) extras.getSerializable("SelectedDoctorsName");
		}

		if (extras.getSerializable("SelectedDoctorsTitle") != null) {
			docTitle = (String) extras.getSerializable("SelectedDoctorsTitle");
		}

		if (extras.getSerializable("SelectedDoctorsAddress") != null) {docAddress = (String) extras.getSerializable("SelectedDoctorsAddress");
		}

		if (extras.getSerializable("SelectedDoctorsSpeciality") != null) {
			docSpeciality = (String) extras.getSerializable("SelectedDoctorsSpeciality");
		}

		if (extras.getSerializable("SelectedDoctorsEducation") != null) {
			docEducation = (String) extras.getSerializable("SelectedDoctorsEducation");
		}

		if (extras.getSerializable("SelectedDoctorsInterest") != null) {
			docInterest = (String) extras.getSerializable("SelectedDoctorsInterest");
		}

		if (extras.getSerializable("SelectedDoctorsClinic") != null) {docClinic = (String) extras.getSerializable("SelectedDoctorsClinic");
		}

		if (extras.getSerializable("SelectedDoctorsInstruction") != null) {
			docInstruction = (String) extras.getSerializable("SelectedDoctorsInstruction");
		}

		if (extras.getSerializable("SelectedDoctorsPresent") != null) {
			docPresent = (Integer) extras.getSerializable("SelectedDoctorsPresent");
		}

		if (extras.getSerializable("SelectedDoctorsUsername") != null) {
			ChatRecieverUsername = (String) extras.getSerializable("SelectedDoctorsUsername");
		}
		if (extras.getSerializable("PatientOnSqlServerId") != null) {
			patientOnRadarServerId = (Integer) extras.getSerializable("PatientOnSqlServerId");
		}
		if (extras.getSerializable("radar_status") != null) {
			radarStatus = (Integer) extras.getSerializable("radar_status");
		}
		docUserName = ChatRecieverUsername;
		// From here on, the doctor id string is used as the chat peer name in database queries,
		// server requests and GlobalConfig.currentchatUserName.
		ChatRecieverUsername = String.valueOf(ChatRecieverUserid);
		GlobalConfig.currentchatUserName = ChatRecieverUsername;
		if (extras.getSerializable("SelectedDoctorsPassword") != null) {
			ChatRecieverPassword = (String) extras.getSerializable("SelectedDoctorsPassword");
		}
		if(extras.containsKey("SelectedDoctorDisclaimer")){
			disclaimerStatus = extras.getInt("SelectedDoctorDisclaimer");
		}
		Integer uid = ChatRecieverUserid;
		RadarPatientEntity.updateMsgTimeOnSendingMessage(uid, user.get("PtID"), getContentResolver());

		nameDoctor = (TextView) findViewById(R.id.nameDoctor);
		nameDoctor.setText(docName);
		imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
		imgBackNavigation.setOnClickListener(this);

		checkConnectionAndUsername();

		// Upload an image passed in through the bundle
		if (extras != null && extras.containsKey("image_uri")) {
			Intent dataIntent = new Intent();
			dataIntent.putExtra("image_uri", (Uri) extras.getParcelable("image_uri"));
			if (!isNetConnected) {
				Toast.makeText(getBaseContext(),getString(R.string.chat_send_btn_disable_toast), Toast.LENGTH_SHORT).show();
			} else {
				attachmentType = attachmentTypeImage;
				new UploadImageOnServer().execute(dataIntent);
			}
		}
		// The tab index is read only when the extra exists; otherwise it stays at its previous
		// value.
		if (extras.getSerializable("set_inner_tab") != null) {setTabPosition = extras.getInt("set_inner_tab",0);}
		if (setTabPosition==0) {
			int ptId = Integer.parseInt(user.get("PtID"));
			int docId = ChatRecieverUserid;
			ChatMessages.setReadFlagForAll(ptId, docId, dbHelper);

			checkChatOnServerStatus(ChatRecieverUsername);

			// If the server has never been checked, a server-backed fetch is tried first. The
			// plain fetch that follows then loads whatever the database holds.
			if (isChatOnServerZeroStatus == ConstantDef.serverHasNoMoreMessages) {loadEarlierMessagesButton.setVisibility(View.GONE);}
			else if (isChatOnServerZeroStatus == ConstantDef.serverMessagesNotChecked) {
				fetchEarlierMessages(true);
			}

			fetchEarlierMessages(false);
			DbHelper dbHelper2 = ChatScreenActivity.this.dbHelper;
			Integer toUid2 = ChatRecieverUserid;
			HashMap<String, String> user2 = ChatScreenActivity.this.user;
			SessionManager session2 = ChatScreenActivity.this.session;
			GlobalConfig.isPaymentDone = dbHelper2.getPaymentStatus(toUid2,	Integer.parseInt(user2.get("PtID")));
		}
	}
	/**
	 * from is the doctor id string. The stored server status for this doctor and patient pair
	 * decides the next fetch.
	 */
	private void checkChatOnServerStatus(String from) {
		Integer toUid = Integer.parseInt(from);
		isChatOnServerZeroStatus = dbHelper.getMessageStatusFromRadar(toUid, Integer.parseInt(user.get("PtID")));
	}

	/**
	 * Generic Gson wrapper. The caller casts the returned Object to the type it passed in.
	 */
	public static Object fromJson(String googleResponseJson, Type type) {
		Gson gson = new Gson();
		return gson.fromJson(googleResponseJson, type);
	}
	/**
	 * Listens for system connectivity changes. onDestroy unregisters this receiver.
	 */
	private void registerNetBroadCast() {
		netBroadcast = new MonitoringNetworkStateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netBroadcast, intentFilter);
	}

	/**
	 * If the global username has been cleared, the session values are loaded back into the
	 * globals. The send button is then enabled only while bound and when the text box is not
	 * blank.
	 */
	private void checkConnectionAndUsername() {
		if (GlobalConfig.loggedInPersonUsername == null) {
			SessionManager session = new SessionManager(getApplicationContext());
			Helper.setAllValuesAgain(session.getUserDetails(), session);
		}
		if (mBound) {
			if (msgTxt.getText().toString().trim().length() > 0) {
				sendBtnEnable();
			}
		}

	}

	/**
	 * Not shown for the notice row. For rows whose type is not "Text", the loop starts at the last
	 * index. With three entries, start becomes 2, so only "Status" appears.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		if (!viewStatus) {
			if (v.getId() == R.id.chatlist) {
				@SuppressWarnings("unused")
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				menu.setHeaderTitle("Pick action"); // menu heading
				int arraylength = contextMenuArray.length;
				// Non-text messages only offer the last action (Status).
				int start = 0;
				if (!selectionType.equals("Text"))
					start = arraylength - 1;

				for (int i = start; i < arraylength; i++) {
					menu.add(Menu.NONE, i, i, contextMenuArray[i]);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();
		HashMap<String, String> map = docsList.get(info.position);
		String mStr = map.get(KEY_PHYSIO_CHAT);

		if (menuItemIndex == 0) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(mStr, mStr);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getBaseContext(), "Copied.", Toast.LENGTH_SHORT).show();
		} else if (menuItemIndex == 1) {
			try {
				// The template is saved to the database. It is added to the in-memory list only
				// once that list is loaded; an empty list makes the next dialog read the database.
				dbHelper.addChatsTemplateinDB(mStr);
			} catch (JSONException e) {e.printStackTrace();
            }
			// An empty templateList means it has not been loaded yet. The next dialog will then
			// read the database, which already holds the new template.
			if (templateList.size() > 0) {
				templateList.add(new mItems(mStr));
			}
		} else if (menuItemIndex == 2) {
			if (map.get(KEY_PHYSIO_CHAT_LEFT) == "false") {
				String stanzaId = map.get(KEY_STANZA_ID);
				// Times come from the stored message looked up by stanza id. A missing server or
				// recipient time leaves its heading with nothing under it.
				ChatMessages messages = dbHelper.showMessageStatus(stanzaId);

				StringBuilder builder = new StringBuilder();
				builder.append("<b>Sent: </b><br>" + messages.getSentDateTime());
				builder.append("<br>");
				builder.append("<br>");
				if (messages.getServerReceivedDateTime() != null) {
					builder.append("<b>Delivered  to  server: </b><br>"
							+ messages.getServerReceivedDateTime());
				} else {
					builder.append("<b>Delivered  to  server: </b><br>");
				}
				builder.append("<br>");
				builder.append("<br>");
				if (messages.getReceiverReceivedDateTime() != null) {
					builder.append("<b>Delivered to Receipent: </b><br>"
							+ messages.getReceiverReceivedDateTime());
				} else {
					builder.append("<b>Delivered to Receipent: </b><br>");
				}
				showStatusDialog(builder.toString());
			} else {
				String timeStr = map.get(KEY_PHYSIO_CHAT_DATE);
				StringBuilder builder = new StringBuilder();
				builder.append("<b>Received: </b><br>" + timeStr);
				builder.append("<br>");
				builder.append("<br>");
				showStatusDialog(builder.toString());
			}
		}
		return true;
	}

	/**
	 * Full opacity signals enabled, and 0.3 alpha signals disabled. The two methods are always
	 * changed together.
	 */
	public void sendBtnEnable() {
		sendBtn.setEnabled(true);
		sendBtn.setAlpha(1f);
	}

	public void sendBtnDisable() {
		sendBtn.setEnabled(false);
		sendBtn.setAlpha(0.3f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Removes its own listener on click, then installs a fresh one after 2 seconds, so repeated
	 * taps within that window are ignored. A tap on the waiting-for-confirmation text opens the
	 * payment screen with paynow=true when online.
	 */
	private class CommanClickListner implements OnClickListener{

		@Override
		public void onClick(final View v) {
			v.setOnClickListener(null);
			if (v.getId()==R.id.txt_waiting_for_confirmation) {
				if (Helper.checkInternetConnectivity(getBaseContext())) {
					Intent doctorPaymentActivity = new Intent(getBaseContext(), DoctorPaymentActivity.class);
					Bundle bundleToSendNextScreen = getIntent().getExtras();
					bundleToSendNextScreen.putBoolean("paynow", true);
					doctorPaymentActivity.putExtras(bundleToSendNextScreen);
					startActivity(doctorPaymentActivity);
				} else {
					Toast.makeText(getBaseContext(),"You must be connected with Internet to check Payment Details",Toast.LENGTH_SHORT).show();
				}
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setOnClickListener(new CommanClickListner());
				}
			}, 2000);
		}
		
	}

	/**
	 * Copies the picked content into a new local file and shrinks images over 150 KB. It then
	 * uploads the file, its name and its document type (0 for image, 2 for PDF) as a multipart
	 * PUT. The progress dialog cannot be cancelled while this runs. On success it stores the
	 * returned id and calls sendChat.
	 */
	private class UploadImageOnServer extends AsyncTask<Intent, Void, String> {
		ProgressDialog progressDialog;
		String result="",receiver="";

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ChatScreenActivity.this);
			progressDialog.setMessage(attachmentType.equals(attachmentTypeImage)?getString(R.string.sending_message_label)
											:getString(R.string.sending_pdf_label));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Intent... data) {
			photoFile = null;

			Intent mediaData = data[0];
			// The bundle path supplies the URI under image_uri, and a picker result supplies it as
			// the intent's data.
			if (mediaData.getParcelableExtra("image_uri") != null) {
				mImageUri = (Uri) mediaData.getParcelableExtra("image_uri");
			} else {mImageUri = mediaData.getData();
            }
			int documentType = 0;
			try {
				InputStream inputStream = getContentResolver().openInputStream(mImageUri);
				// The type code passed to the name generator and to createImageFile matches the
				// documentType sent to the server.
				imageFileName = Helper.generateRandomFileName(getBaseContext(),attachmentType.equals(attachmentTypeImage) ? 0 : 2);
				documentType = attachmentType.equals(attachmentTypeImage) ? 0 : 2;
				photoFile = Helper.createImageFile("original_" + imageFileName,	documentType);
				mCurrentPhotoPath = photoFile.getAbsolutePath();
				messageLocation = mCurrentPhotoPath;
				OutputStream out = new FileOutputStream(photoFile);
				byte buf[] = new byte[1024];
				int len;
				try {
					// Copies in 1 KB chunks until read returns 0 or -1. The finally block closes
					// both streams even if a write fails.
					do {
						len = inputStream.read(buf);
						if (len > 0)
							out.write(buf, 0, len);
					} while (len > 0);
				} finally {
					out.close();
					inputStream.close();
				}
				// Example: a 200000-byte image is 195 KB, above 150, so it is compressed. A file
				// of exactly 153600 bytes is 150 KB and is left as is. Empty files skip
				// compression and the gallery step.
				if (photoFile.length() > 0) {
					if (((photoFile.length() / 1024) > 150) && (attachmentType == attachmentTypeImage))
						compressImageFile(photoFile.getAbsolutePath());
					getContentResolver().notifyChange(mImageUri, null);
					Helper.addImageIntoGallery(mCurrentPhotoPath,ChatScreenActivity.this);
				}
			} catch (FileNotFoundException exception) {exception.printStackTrace();
				// Any failure while copying returns "", which onPostExecute shows as an error
				// toast.
				return "";
			} catch (IOException exception) {exception.printStackTrace();
				return "";
			} catch (Exception exception) {exception.printStackTrace();
				return "";
			}
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPut http_put = new HttpPut("https://chat-server.example/RestEasy/frontofficeappservice/uploadOriginalImageForChat");
				MultipartEntity localMultipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				localMultipartEntity.addPart("uploaded", new FileBody(new File(mCurrentPhotoPath)));
				localMultipartEntity.addPart("imageFileName", new StringBody(imageFileName));
				localMultipartEntity.addPart("documentType", new StringBody(String.valueOf(documentType)));
				http_put.setEntity(localMultipartEntity);
				HttpResponse httpResponse = httpClient.execute(http_put);

				// Joins the response lines without separators. Any exception leaves result as "".
				BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {builder.append(line);
				}
				result = builder.toString();
			} catch (Exception e) {
				result="";
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog.isShowing() && progressDialog != null)
				progressDialog.dismiss();
			try {
				if (!TextUtils.isEmpty(result)) {
					Gson googleJson = new Gson();
					// Reads the task's result field, which doInBackground set to the same value as
					// the parameter. If the list has several entries, the last one's id is kept in
					// orignalImageId.
					JSONObject resultJSONObj = new JSONObject(UploadImageOnServer.this.result);
					JSONArray jsonarray = resultJSONObj.getJSONArray("returnInvestigationResultParameterList");
					int count = jsonarray.length();
					for (int i = 0; i < count; i++) {
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						MultiMediaVO vo = googleJson.fromJson(jsonobject.toString(), MultiMediaVO.class);
						orignalImageId = vo.getOrignalVideoId();
					}
					sendChat();
				}else {
					Toast.makeText(getBaseContext(),"Some problem occured, Please try again... ",Toast.LENGTH_SHORT).show();				
				}
			} catch (Exception e) {
				Toast.makeText(getBaseContext(),"Some problem occured please try again... ",Toast.LENGTH_SHORT).show();				
				e.printStackTrace();
			}
		}
	}// End of AsyncTAsk

	/**
	 * To load more chat message call this method
	 */
	private void fetchEarlierMessages(boolean fetchMoreWithServerCall) {
		// When loading more, the row count is taken before the reload so the scroll position can
		// be kept. The database is asked for limit + offset rows. Example with a limit of 20: 20
		// rows are shown, so 40 are asked for. If 30 come back, 30 < 40 marks the database
		// exhausted, and the selection moves to 30 - 20 + 2 = 12 to keep the old top row in view.
		int listCount = list.getCount();
		
		int ofset = 0;
		if (fetchMoreWithServerCall) {
			ofset = docsList.size();
		}
		try {
			docsList = dbHelper.fetchChatsFromDB(user.get("PtID"),ConstantDef.limitToLoadChatMessages + ofset, 
					ChatRecieverUsername, docsList);
		} catch (JSONException e) {e.printStackTrace();}

		if (docsList.size() > 0) {
			loadEarlierMessagesButton.setVisibility(View.GONE);
			chattext = "";
			if (docsList.size() < (ofset + ConstantDef.limitToLoadChatMessages)) {isChatSizeZeroInDB = true;}
			else{isChatSizeZeroInDB = false;}
			refreshChatList();
			if (fetchMoreWithServerCall) {
				// Posted to the list, so the selection is applied after the adapter change has
				// been laid out.
				list.post(new Runnable() {
					public void run() {
						list.setSelection(list.getCount() - listCount + 2);
					}
				});
			}
			adapterdoc.notifyDataSetChanged();
			// Enable this button to fetch more from DB.
			loadEarlierMessagesButton.setClickable(true);
		} else {
			isChatSizeZeroInDB = true;
		}

		// The server is asked only on an explicit load-more, once the database is exhausted, and
		// before the server has returned an empty page. When offline, a toast is shown instead.
		if (isChatSizeZeroInDB && !isChatOnServerZero
				&& fetchMoreWithServerCall) {
			if (isNetConnected) {checkForMessaegsOnServer();
			}else {Toast.makeText(getBaseContext(), "You must be connected with Internet to perform this task.",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uses the stanza id of the oldest loaded row, at index 0, as the anchor for older messages,
	 * or "" when nothing is loaded. The parameters are the URL, the logged-in username, the doctor
	 * id string and the anchor.
	 */
	private void checkForMessaegsOnServer() {
		String stId = "";
		if (docsList != null && docsList.size() > 0) {
			HashMap<String, String> mapToUse = docsList.get(0);
			stId = mapToUse.get(KEY_STANZA_ID);
			mapToUse = docsList.get(docsList.size()-1);
		}

		new GetMessagesFromServer().execute("https://chat-server.example/RestEasy/PatientRadarWebService/getEarlierChatMsgs",
				GlobalConfig.loggedInPersonUsername, ChatRecieverUsername, stId);
	}

	/**
	 * Reuses the cached templates when any exist. Otherwise it loads them from the database first.
	 */
	private void fetchTemplateMessages() {
		if (templateList.size() > 0) {
			showTemplate();
		} else {
			fetchTemplate();
		}

	}


	/**
	 * To Fetch all templates from DB and show in dialog.
	 */
	private void fetchTemplate() {
		// If the database read fails, the fresh empty list remains, and the dialog opens in add
		// mode.
		try {
			templateList = new ArrayList<mItems>();
			templateList = dbHelper.fetchChatsTemplatesFromDB();
		} catch (JSONException e) {e.printStackTrace();
		}
		showTemplate();
	}

	/**
	 * To Show all templates in AlertDialog.
	 */
	private void showTemplate() {
		// Tapping a template copies its text into the message box and closes the dialog. The edit
		// button reveals delete and add. An empty template list opens straight into the add view.
		alertDialog = new AlertDialog.Builder(ChatScreenActivity.this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.custom_template_show,null);
		alertDialog.setView(dialogLayout);
		dialog = alertDialog.create();
		lv = (ListView) dialogLayout.findViewById(R.id.templateView);
		adapter = new SelectArralAdapter(ChatScreenActivity.this, templateList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mItems item = adapter.getItem(position);
				msgTxt.setText(item.getName());
				dialog.dismiss();
			}
		});
		dialog.show();
		templateLayout = (RelativeLayout) dialogLayout.findViewById(R.id.templateLayout);
		addTempLayout = (RelativeLayout) dialogLayout.findViewById(R.id.addTemplateLayout);
		delAddBtnLayout = (RelativeLayout) dialogLayout.findViewById(R.id.delAddBtnLayout);
		delBtn = (ImageButton) dialogLayout.findViewById(R.id.delBtn);
		edtBtn = (ImageButton) dialogLayout.findViewById(R.id.edtBtn);
		// The edit flag is static in MultiSelectList, so it is reset each time the dialog opens.
		MultiSelectList.setEditFlag(false);
		edtBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delAddBtnLayout.setVisibility(View.VISIBLE);
				edtBtn.setVisibility(View.GONE);
				MultiSelectList.setEditFlag(true);
				adapter.notifyDataSetChanged();
			}
		});
		newTemplate = (EditText) dialogLayout.findViewById(R.id.templateText);
		ImageButton addTemplateBtn = (ImageButton) dialogLayout.findViewById(R.id.addTemplateBtn);
		addTemplateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				templateLayout.setVisibility(View.GONE);
				addTempLayout.setVisibility(View.VISIBLE);
				newTemplate.requestFocus();
			}
		});

		Button cancleButton = (Button) dialogLayout.findViewById(R.id.cancleButton);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no templates left, there is no list view to return to, so cancel closes the
				// dialog.
				if (templateList.size() <= 0) {
					dialog.dismiss();
				} else {
					templateLayout.setVisibility(View.VISIBLE);
					addTempLayout.setVisibility(View.GONE);
					delAddBtnLayout.setVisibility(View.GONE);
					edtBtn.setVisibility(View.VISIBLE);
					MultiSelectList.setEditFlag(false);
					adapter.notifyDataSetChanged();
				}
			}
		});

		Button okButton = (Button) dialogLayout.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addtemplateinDB();
			}

			private void addtemplateinDB() {
				// Blank input is ignored. Otherwise the template goes to the database, then the
				// in-memory list. The dialog returns to list view and the soft keyboard is hidden.
				String temString = newTemplate.getText().toString().trim();
				if (temString.length() > 0) {
					try {
						dbHelper.addChatsTemplateinDB(temString);
					} catch (JSONException e) {e.printStackTrace();
					}
					templateList.add(new mItems(temString));
					newTemplate.setText("");
					templateLayout.setVisibility(View.VISIBLE);
					addTempLayout.setVisibility(View.GONE);
					delAddBtnLayout.setVisibility(View.GONE);
					edtBtn.setVisibility(View.VISIBLE);
					MultiSelectList.setEditFlag(false);
					adapter.notifyDataSetChanged();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(newTemplate.getWindowToken(), 0);
				}
			}
		});
		OnClickListener deleteListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks from the last position down and collects the items whose own checked flag
				// is set. Each one is removed from the adapter, and the whole batch is then
				// deleted from the database in one call.
				SparseBooleanArray checked = lv.getCheckedItemPositions();
				int size = lv.getCount();
				ArrayList<mItems> list = new ArrayList<mItems>();
				for (int i = size - 1; i >= 0; i--) {
					if (templateList.get(i).isChecked()) {
						list.add(templateList.get(i));
						adapter.remove(templateList.get(i));
					}
				}
				adapter.notifyDataSetChanged();
				if (list.size() > 0) { deleteTemplateFromDB(list);}
				delAddBtnLayout.setVisibility(View.GONE);
				edtBtn.setVisibility(View.VISIBLE);
				MultiSelectList.setEditFlag(false);
				adapter.notifyDataSetChanged();
				// If no templates remain, the dialog switches to the add view.
				if (templateList.size() <= 0) {
					templateLayout.setVisibility(View.GONE);
					addTempLayout.setVisibility(View.VISIBLE);
					newTemplate.requestFocus();
				}
			}
		};

		delBtn.setOnClickListener(deleteListner);
		if (templateList.size() <= 0) {
			templateLayout.setVisibility(View.GONE);
			addTempLayout.setVisibility(View.VISIBLE);
			newTemplate.requestFocus();
		}
	}

	private void deleteTemplateFromDB(ArrayList<mItems> list) {
		try {dbHelper.deleteTemplatesFromDB(list);
		} catch (JSONException e) {e.printStackTrace();}

	}

	/**
	 * Appends a row stamped with the current local time, formatted "dd.MMM.yy HH:mm". flag becomes
	 * the string "true" or "false" in the left key. The current messageType is stored under both
	 * the media-type key and the message_type key, and the current photo path is stored too.
	 */
	private void paintChatBubblesForm(Boolean flag, String text, String stanzaId, int status) {
		String dateStr,timeStr="";
		Date date = new Date();
		Calendar now = Calendar.getInstance();
		String timeOfDay = new SimpleDateFormat("HH:mm").format(now.getTime());
		timeStr = new SimpleDateFormat("dd.MMM.yy").format(date) + " "+timeOfDay;
		dateStr = timeStr;

		String isLeftString = "";
		if (flag) {isLeftString = "true";}
		else if (!flag) {isLeftString = "false";}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(KEY_PHYSIO_CHAT_DATE, dateStr);
		map.put(KEY_PHYSIO_CHAT, text);
		map.put(KEY_PHYSIO_CHAT_LEFT, isLeftString);
		map.put(KEY_PHYSIO_CHAT_SHOW, "true");
		map.put(KEY_STANZA_ID, stanzaId);
		map.put(MEDIA_TYPE, messageType);
		map.put("message_type", messageType);
		map.put(STATUS, "" + status);
		map.put("message_date_time_utc", String.valueOf(System.currentTimeMillis()));
		map.put(KEY_PHYSIO_IMAGE_LOCATION, mCurrentPhotoPath);

		docsList.add(docsList.size(), map);
		refreshChatList();
	}

	/**
	 * Skips the adapter notify while the activity is finishing.
	 */
	private void refreshChatList() {
		if (!ChatScreenActivity.this.isFinishing()) {
			adapterdoc.notifyDataSetChanged();
		}

	}
	/**
	 * Produces day/month/year without zero padding. Calendar months start at 0, hence the +1.
	 * Example: day 5 with MONTH 2 gives "5/3/" followed by the year.
	 */
	public static String getDate(Calendar c) {
		int date_of_month = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH) + 1;
		int yr = c.get(Calendar.YEAR);
		String date_of_month_string = date_of_month + "/" + month + "/" + yr;
		return date_of_month_string;
	}

	/**
	 * 24-hour time without zero padding. Example: 09:05:03 becomes "9:5:3".
	 */
	public static String getTime(Calendar c) {
		int hr = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		String time = hr + ":" + min + ":" + sec;
		return time;
	}

	/**
	 * Fetches one page of older messages before the given stanza id and stores each one that is
	 * not a duplicate. Messages sent by the logged-in user are stored as delivered outgoing rows,
	 * and the rest as incoming rows that are not downloaded. It then records whether the server
	 * may hold more and reloads from the database.
	 */
	private class GetMessagesFromServer extends AsyncTask<String, Void, String> {

		String result = "", receiver = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ChatScreenActivity.this);
			pd.setMessage(getString(R.string.fetch_messages_label));
			pd.getWindow().setGravity(Gravity.CENTER);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			Gson googleJson = new Gson();
			JSONObject jsonobject = new JSONObject();
			try {
				receiver = params[2];
				// "to" is the logged-in username and "from" is the doctor id string. The page size
				// comes from ConstantDef.
				jsonobject.accumulate("to", params[1]);
				jsonobject.accumulate("from", params[2]);
				jsonobject.accumulate("stanzaId", params[3]);
				jsonobject.accumulate("msgCount", ConstantDef.limitToLoadChatMessagesFromServer);
				jsonobject.accumulate("domain", GlobalConfig.CHAT_SERVER_SHORT);
				// url,inputParams
				result = Helper.createHTTPConnection(params[0], jsonobject.toString());
			} catch (JSONException e) {e.printStackTrace();}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {			
			try {
				if (result != null || result != "") {
					if (result.length() > 0) {
						Gson googleJson = new Gson();
						JSONObject resultJSONObj = new JSONObject(result);
						JSONArray jsonarray = resultJSONObj.getJSONArray("chatList");
						if (jsonarray.length() > 0) {
							int count = jsonarray.length();
							for (int i = 0; i < count; i++) {
								JSONObject jsonobject = jsonarray.getJSONObject(i);
								ChatMessages messages = googleJson.fromJson(jsonobject.toString(), ChatMessages.class);

								// If the received time does not parse, the current time is used
								// for the UTC field.
								SimpleDateFormat df_received = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date received_date = new Date();
								try {received_date = df_received.parse(messages.getReceivedDateTime());
								} catch (ParseException e) {e.printStackTrace();  }

								String stanzaId = messages.getStanzaId();
								String messgageText = messages.getMessgageText();
								// Two stored formats exist. Text containing the ":#@#:" separator
								// is read as sender name at index 2 and text at index 3, so it
								// needs at least four fields, the same layout built into
								// sendingMsg in onCreate. Anything else must be a JSON object
								// carrying torvovelIdForChat, selfGeneratedStanzaId, isFromServer
								// and chattext.
								String[] textArry = messgageText.split(":#@#:");
								String message_type = "Text";
								String text = "";
								String torvovelIdForChat = "", selfStanzaId = "", messageTypeText = "";
								String mediaType = "thumbnailImage";
								String local_video_url = "", thumbnail_data_id ="" , orignal_image_id = "";

								if (textArry.length > 1) {
									if (textArry.length < 4)
										continue;
									// Rows in the separator format get an empty media type.
									// Html.fromHtml strips markup and turns entities back into
									// characters.
									mediaType = "";
									String senderName = textArry[2].toString();
									text = textArry[3].toString();
									text = Html.fromHtml(text).toString();
								} else {
									JSONObject object = new JSONObject(
											Html.fromHtml(messages.getMessgageText())
													.toString());
									torvovelIdForChat = object.getString("torvovelIdForChat");
									selfStanzaId = object.getString("selfGeneratedStanzaId");
									String isFromServer = object.getString("isFromServer");

									// Messages whose isFromServer code appears in
									// ConstantDef.noShowAlertIndex are not stored.
									if (Arrays.asList(ConstantDef.noShowAlertIndex).contains(Integer.parseInt(isFromServer)))
										continue;
									messageTypeText = Helper.setMessageType(isFromServer);
									text = object.getString("chattext");
									text = Html.fromHtml(text).toString();

									// When the server gives no stanza id, the self-generated one
									// takes its place.
									if (stanzaId.equals("")) {stanzaId = object.getString("selfGeneratedStanzaId");}
									if (object.has("message_type")) {message_type = object.getString("message_type");}
									// Image rows keep "thumbnailImage" and PDF rows use
									// "thumbnailPDF", both mirrored into the local URL field and
									// both carrying the server image id. Other types take their
									// media type from Helper.setMessageType.
									if (message_type.equals("Image")) {
										orignal_image_id = object.getString("message_type_image_id");
										local_video_url = mediaType;
									} else if (message_type.equals("pdf")) {
										orignal_image_id = object.getString("message_type_image_id");
										mediaType = "thumbnailPDF";
										local_video_url = mediaType;
									} else
										mediaType = messageTypeText;
								}
								// A message is stored only if neither its self-generated stanza id
								// nor its stanza id is already in the database, so repeated
								// fetches do not duplicate rows.
								if(ChatMessages.isSelfGeneratedStanzaIdExist(selfStanzaId, dbHelper.getReadableDatabase()) <= 0 && !dbHelper.checkForStanzaId(stanzaId)) {
									if (GlobalConfig.loggedInPersonUsername.equals(messages.getMessageSenderReceiverUserId())) {
										String dateTimeOfReceived = getDispalyTime(messages.getReceivedDateTime());
										ChatMessages chatMessage = new ChatMessages(mediaType,text,"",ChatScreenActivity.this.ChatRecieverUsername,ChatScreenActivity.this.ChatRecieverUserid,direction,
												read,deleted,dateTimeOfReceived,null,deliveredToReceiver,stanzaId,local_video_url,thumbnail_data_id,orignal_image_id);

										// The last two characters of the received time are dropped
										// before timestamp conversion, so the string must be at
										// least two characters long.
										chatMessage.setDateCreated(Helper.convertStringToTimestamp(messages.getReceivedDateTime().substring(0, messages.getReceivedDateTime().length() - 2)));
										chatMessage.setServerReceivedDateTime(dateTimeOfReceived);
										chatMessage.setReceiverReceivedDateTime(dateTimeOfReceived);
										chatMessage.setMessage_date_time_utc(received_date.getTime());
										chatMessage.setSelfGeneratedStanzaId(selfStanzaId);
										dbHelper.addChatsinDB(chatMessage, Integer.parseInt(user.get("PtID")));
									} else {
										String receivedDateTime = messages.getReceivedDateTime().substring(0, messages.getReceivedDateTime().length() - 2);
										ChatMessages chatMessage = new ChatMessages(mediaType,text,"",messages.getMessageSenderReceiverUserId(),
												ChatScreenActivity.this.ChatRecieverUserid,ChatScreenActivity.this.directionIncoming,read,	deleted,null,receivedDateTime,ChatMessages.notDownloadedStatus,
												stanzaId,local_video_url,thumbnail_data_id,orignal_image_id);

										chatMessage.setDateCreated(Helper.convertStringToTimestamp(messages.getReceivedDateTime().substring(0, messages.getReceivedDateTime().length() - 2)));
										chatMessage.setMessage_date_time_utc(received_date.getTime());
										dbHelper.addChatsinDB(chatMessage, Integer.parseInt(user.get("PtID")));
									}
								}
							}
							// A page shorter than the requested size means the server is
							// exhausted, and this is saved for the next visit. The rows are then
							// reloaded from the database so the new messages appear.
							if (jsonarray.length() < ConstantDef.limitToLoadChatMessagesFromServer) {
								isChatOnServerZeroStatus = ConstantDef.serverHasNoMoreMessages;
								setNoMoreMessagesOnServerInPatientEntity(ChatScreenActivity.this.ChatRecieverUsername, true);
							}
							else {isChatOnServerZeroStatus = ConstantDef.serverHasMessagesStatus;
							}
							fetchEarlierMessages(false);
						} else {
							isChatOnServerZeroStatus = ConstantDef.serverHasNoMoreMessages;
							setNoMoreMessagesOnServerInPatientEntity(ChatScreenActivity.this.ChatRecieverUsername, true);
							loadEarlierMessagesButton.setVisibility(View.GONE);
							isChatOnServerZero = true;
							loadEarlierMessagesButton.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {e.printStackTrace();
			}
			// Runs whether the request succeeded or failed, so the load button is usable again and
			// the spinner goes away.
			loadEarlierMessagesButton.setClickable(true);
			if (pd != null && pd.isShowing()) {pd.dismiss();
			}

		}

		/**
		 * Turns "yyyy-MM-dd HH:mm:ss" into "dd.MMM.yy HH:mm", the same display format as
		 * paintChatBubblesForm. Unparseable input returns "".
		 */
		private String getDispalyTime(String receivedDateTime) {
			SimpleDateFormat df_received = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat df_timestamp = new SimpleDateFormat("dd.MMM.yy HH:mm");
			String timeText = "";
			try {
				Date date = df_received.parse(receivedDateTime);
				timeText = df_timestamp.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return timeText;
		}
	}// End of AsyncTAsk

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onContextMenuClosed(android.view.Menu)
	 */
	@Override
	public void onContextMenuClosed(Menu menu) {
		if (!viewStatus) {
			list_view.setSelected(false);
			super.onContextMenuClosed(menu);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Renders the HTML built in onContextItemSelected. The dialog cannot be cancelled by back or
	 * an outside tap; only OK closes it.
	 */
	private void showStatusDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ChatScreenActivity.this);
		builder.setTitle("Message Status");
		builder.setMessage(Html.fromHtml(msg))
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalConfig.currentchatUserName = "";
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Every resume reloads messages and payment state through setData.
		super.onResume();
		setData();
	}

	/**
	 * Here we unregister broadcasts and releases resources like service
	 * connection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiverForSendBtn);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiverForSendStatus);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(changeTabIndex);
		if (netBroadcast != null) {
			unregisterReceiver(netBroadcast);
			netBroadcast = null;
		}
		
		ConstantDef.indexOfListToAddedForChatMessages = 0;
		GlobalConfig.currentchatUserName = "";
		if (mBound) {
			getApplicationContext().unbindService(mConnection);
			mBound = false;
		}
		if (pd != null && pd.isShowing()) {pd.dismiss();}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			extractDataFromBundle(extras);
		}
	}

	/**
	 * Paid and not expired shows the chat controls, while paid and expired shows activate-radar.
	 * Unpaid with no radar id and radarStatus 0 shows activate-radar, and unpaid with a radar id
	 * and status 1 or 2 shows the waiting text. Anything else shows the chat controls. An
	 * expiration exactly equal to now matches neither paid case and falls to the controls.
	 */
	private void setRadarAndChatServiceEnableDisable() {
		DrPtSelfMonitoringInterfaceImpl monitor = new DrPtSelfMonitoringInterfaceImpl(ChatScreenActivity.this);
		long expirationDate = monitor.getExpirationDate(ChatRecieverUserid);
		if(GlobalConfig.isPaymentDone == 1&&expirationDate>new Date().getTime()) {
			txtWaitForConfirmation.setVisibility(View.GONE);
			txtActivateRadar.setVisibility(View.GONE);
			layoutChatOption.setVisibility(View.VISIBLE);
		}
		else if(GlobalConfig.isPaymentDone == 1&&expirationDate<new Date().getTime()) {
			txtActivateRadar.setVisibility(View.VISIBLE);
			txtWaitForConfirmation.setVisibility(View.GONE);
			layoutChatOption.setVisibility(View.GONE);
		}else if(GlobalConfig.isPaymentDone == 0 && patientOnRadarServerId <= 0 && radarStatus == 0){
			txtActivateRadar.setVisibility(View.VISIBLE);
			txtWaitForConfirmation.setVisibility(View.GONE);
			layoutChatOption.setVisibility(View.GONE);
		} else if(GlobalConfig.isPaymentDone == 0 && patientOnRadarServerId > 0 &&
				((radarStatus == 2) || (radarStatus == 1))){
			txtWaitForConfirmation.setText(getResources().getString(R.string.payment_string));
			txtWaitForConfirmation.setVisibility(View.VISIBLE);
			txtActivateRadar.setVisibility(View.GONE);
			layoutChatOption.setVisibility(View.GONE);
		} else {
			txtWaitForConfirmation.setVisibility(View.GONE);
			txtActivateRadar.setVisibility(View.GONE);
			layoutChatOption.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the new inner tab index and re-runs setData, which does nothing unless the index is
	 * 0.
	 */
	private BroadcastReceiver changeTabIndex = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setTabPosition = intent.getIntExtra("set_inner_tab",0);
			setData();
		}

	};

	/**
	 * Does nothing unless the first inner tab is active. Otherwise it reloads the session user,
	 * refreshes the cached payment status and reloads rows from the database. It then clears the
	 * notification and switches the payment and radar views. It needs adapterdoc, which onCreate
	 * creates before onResume runs.
	 */
	private void setData() {
		if (setTabPosition!=0) {return;}
		if (list_view != null) {
			list_view.setSelected(false);
		}
		adapterdoc.notifyDataSetChanged();
		GlobalConfig.currentchatUserName = ChatRecieverUsername;
		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		DbHelper dbHelper = ChatScreenActivity.this.dbHelper;
		Integer toUid = ChatRecieverUserid;
		HashMap<String, String> user = ChatScreenActivity.this.user;
		SessionManager session = ChatScreenActivity.this.session;
		GlobalConfig.isPaymentDone = dbHelper.getPaymentStatus(toUid,
				Integer.parseInt(user.get("PtID")));
		fetchEarlierMessages(false);
		removeNotification();
		setRadarAndChatServiceEnableDisable();
	}

	/**
	 * The only code that changes mBound, which gates the send button and the unbind in onDestroy.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {mBound = false;}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {mBound = true;}
	};
}
