/*
 * Shows one patient's lab reports, one lab order at a time. A cursor loader reads the patient's
 * lab report rows newest first, and onLoadFinished turns them into the date list. Choosing a date
 * by tap, by the prev/next buttons or by default after loading runs fetchReportXMLandPDF. That
 * method parses the order's stored report XML into investigation rows and pathologist impressions
 * and fills a horizontal strip of attachments. Tapping an attachment opens it from the Download
 * folder if it is there; otherwise a web lookup supplies the file name, DownloadManager fetches
 * the file, and downloadReceiver opens it. The date list, possValue, selectedPDFitem,
 * clickPosition and downloadReference are shared between these steps, and both receivers are
 * registered only between onResume and onPause.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.DateAdapter;
import com.torvovel.esharapp.adapter.InvestigationAdapter;
import com.torvovel.esharapp.adapter.LabDataViewAdapter;
import com.torvovel.esharapp.adapter.LabReportAdapter;
import com.torvovel.esharapp.adapter.LabReportImageAdapter;
import com.torvovel.esharapp.adapter.LabReportInvestigationAdapter;
import com.torvovel.esharapp.adapter.LabReportOrderCursorAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.service.FetchLabReportFirstTimeService;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.OnSwipeTouchListener;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.DateModel;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;
import com.torvovel.esharapp.widget.DividerItemDecoration;
import com.torvovel.esharapp.widget.HorizontalListView;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callbacks for its own cursor loader (id 1). In sharing mode, date taps toggle
 * several checks and report them to the host instead of selecting a single date.
 */
public class LabReportFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	public static final String KEY_TEST_NAME = "testName";
	private Activity mActivity;
	/**
	 * External storage root plus "/Download/", the same folder DownloadManager writes to through
	 * DIRECTORY_DOWNLOADS, so getPDF and downloadReceiver find downloaded files by name here.
	 */
	static final String PATH_PREFIX_FOR_DOWNLOAD = Environment.getExternalStorageDirectory() + "/Download/";

	private ListView dateTimeList;
	private SessionManager session;
	private DbHelper dbConnector = null;
	private HashMap<String, String> user;
	private DateAdapter dateAdapter;
	private LabReportInvestigationAdapter labReportAdapterForIndependent;
	private LabReportAdapter labReportAdapterForPathoLogist;
	private ListView lv_data;
	private ListView lv_pathologist_impressions;
	private LinearLayout ll_pathologist_impressions;
	private List<MultiMediaVO> pdf_report_list;
	private TextView txtNoLabReportData;
	private LinearLayout baseLayout;
	private HorizontalListView displayGridView;
	private LinearLayout emrImagingLayoutView;
	private ImageView right_arrow_imageview;
	private ImageView left_arrow_imageview;
	private RelativeLayout rl_prev;
	private RelativeLayout rl_next;
	private RelativeLayout rl_parent;
	private ViewGroup.MarginLayoutParams mlp;
	private DisplayMetrics metrics;
	private TextView txtRefresh;
	private ProgressBar progressBar;
	private DownloadManager downloadManager;
	private long downloadReference;
	private AccountManager mAccountManager;
	/**
	 * Holds the first account of the sync type found by onManualRefresh, and is used as the target
	 * of the sync request.
	 */
	private Account TorvovelHospital;

	private Toolbar toolbar;
	private LoaderManager loadermanager;
	private SwipeRefreshLayout mPullToRefreshLayout;
	private TextView tv_independent_investigation;
	private LinearLayout ll_independent_investigation;
	private TextView tv_date;
	private TextView tv_time;
	private LinearLayout ll_date_layout;
	ImageView iv_list_swipe;
	RecyclerView MyRecyclerView;
	RecyclerView rv_lab_report;
	LabReportImageAdapter adapter;
	LabDataViewAdapter labDataViewAdapter;
	InvestigationAdapter investigationAdapter;
	LinearLayoutManager MyLayoutManager;
	LinearLayoutManager MyLayoutManager1;
	Bundle bundle;
	/**
	 * Set from the optional "sharing" argument; when true, date taps toggle checks and notify
	 * labReportListListener instead of keeping a single checked date.
	 */
	boolean sharingLabReport;
	List<IndependentInvestigationVO> independent_investigation;
	List<IndependentInvestigationVO> pathologist_impressions;
	long lastSyncTime;
	/**
	 * Static, so the attachment chosen last is shared by getPDF, both async tasks and
	 * downloadReceiver, and it outlives this fragment instance.
	 */
	private static MultiMediaVO selectedPDFitem;
	int scrollPosition = 0;
	/**
	 * Index of the tapped attachment tile; HttpAsyncTaskForPDFname uses it to copy the fetched
	 * file name into the matching pdf_report_list entry.
	 */
	int clickPosition = 0;
	ProgressBar progressBar1;
	/**
	 * One DateModel per cursor row, in cursor order (newest first), so an index here is also a row
	 * position in dateTimeList; onLoadFinished replaces the whole list.
	 */
	private ArrayList<DateModel> date;
	/**
	 * Stays null unless the host activity is a SharingActivity (see onAttach), so the sharing
	 * callbacks check for null first.
	 */
	onLabReportListListener labReportListListener;
	/**
	 * Columns read by name in onLoadFinished and in the date click handler: pt_lab_order_id,
	 * clinic_name, result_creation_datetime_utc, _id and read_status.
	 */
	private String[] projection = new String[] { "_id", "pt_lab_order_id",
			"result_creation_datetime", "result_creation_datetime_utc",
			"MAX(result_creation_datetime_utc)", "clinic_name", "read_status" };

	private LabReportOrderCursorAdapter dataAdapter = null;
	private int labOrderID = 0;
	private boolean isFirstTime = false;
	/**
	 * Optional argument compared as an integer with each lab order id to choose the date shown
	 * first; when empty, the first (newest) row is used.
	 */
	String patientVisitId = "";
	int selectedPosition = -1;
	/**
	 * Becomes true once the divider decoration is added to rv_lab_report, so the decoration is
	 * added only once.
	 */
	private boolean isDivederNotAdded = false;
	private int dataPosition = 0;
	/**
	 * Index into date of the date shown in the header. Because rows are sorted newest first,
	 * rl_prev moves to a higher index (older) and rl_next moves to a lower index (newer).
	 */
	private int possValue = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// With no inflater no view is built, and the fragment shows nothing.
			if (inflater == null)
				return null;
			View rootView = inflater.inflate(R.layout.labreport, container,
					false);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {
						Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
						m.invoke(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			// Each argument is read only if its key exists; otherwise sharingLabReport stays false
			// and patientVisitId stays "".
			bundle = getArguments();
			if (bundle != null && bundle.containsKey("sharing")) {
				sharingLabReport = bundle.getBoolean("sharing");
			}
			if (bundle != null && bundle.containsKey("patientVisitId")) {
				patientVisitId = bundle.getString("patientVisitId");
			}
			labOrderID = 0;
			dbConnector = DbHelper.getInstance(getActivity());
			progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress);
			session = new SessionManager(getActivity().getApplicationContext());
			user = session.getUserDetails();

			LabResultEntity.updateUnreadCountStatus(user.get("PtID"),
					dbConnector.getWritableDatabase());

			// All view lookups and listener setup share one try, so an exception stops the
			// remaining setup and the first-time fetch, but the inflated view is still returned.
			try {
				dateTimeList = (ListView) rootView.findViewById(R.id.lv_date);
				lv_data = (ListView) rootView.findViewById(R.id.lv_lab_report);

				lv_pathologist_impressions = (ListView) rootView.findViewById(R.id.lv_pathologist_impressions);
				ll_pathologist_impressions = (LinearLayout) rootView.findViewById(R.id.ll_pathologist_impressions);
				txtNoLabReportData = (TextView) rootView.findViewById(R.id.txt_no_report);
				baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
				displayGridView = (HorizontalListView) rootView.findViewById(R.id.list_pic_display);
				emrImagingLayoutView = (LinearLayout) rootView.findViewById(R.id.emrImagingLayoutView);
				right_arrow_imageview = (ImageView) rootView.findViewById(R.id.right_arrow_imageview);
				left_arrow_imageview = (ImageView) rootView.findViewById(R.id.left_arrow_imageview);
				rl_prev = (RelativeLayout) rootView.findViewById(R.id.rl_prev);
				rl_next = (RelativeLayout) rootView.findViewById(R.id.rl_next);
				rl_parent = (RelativeLayout) rootView.findViewById(R.id.rl_parent);

				tv_date = (TextView) rootView.findViewById(R.id.tv_date);
				tv_time = (TextView) rootView.findViewById(R.id.tv_time);
				ll_date_layout = (LinearLayout) rootView.findViewById(R.id.ll_date_layout);
				iv_list_swipe = (ImageView) rootView.findViewById(R.id.iv_list_swipe);

				Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);

				// Height of the attachment strip is one fifth of the screen width plus 10 px; for
				// example, a 1080 px wide screen gives 216 + 10 = 226 px.
				int width = (size.x / 5) + 10;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, width);

				MyRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardView);
				MyRecyclerView.setLayoutParams(params);
				MyRecyclerView.setHasFixedSize(true);

				rv_lab_report = (RecyclerView) rootView.findViewById(R.id.rv_lab_report);
				rv_lab_report.setHasFixedSize(true);

				// The toggle icon is hidden, but the swipe listeners below still switch between
				// the date list and the single-date header.
				iv_list_swipe.setVisibility(View.GONE);

				tv_independent_investigation = (TextView) rootView.findViewById(R.id.tv_independent_investigation);
				ll_independent_investigation = (LinearLayout) rootView.findViewById(R.id.ll_independent_investigation);
				ll_pathologist_impressions = (LinearLayout) rootView.findViewById(R.id.ll_pathologist_impressions);
				txtRefresh = (TextView) rootView.findViewById(R.id.txt_refresh);
				txtRefresh.setText(Html.fromHtml("<u>REFRESH</u>"));
				metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				mlp = (ViewGroup.MarginLayoutParams) displayGridView.getLayoutParams();
				pathologist_impressions = new ArrayList<>();
				independent_investigation = new ArrayList<>();
				pdf_report_list = new ArrayList<>();
				date = new ArrayList<>();
				mAccountManager = AccountManager.get(getActivity());

				// Refresh link under the no-data message: when connected, it starts the first-time
				// fetch (which runs only while lastSyncTime is 0) and shows the spinner; the
				// progress receiver hides it again.
				txtRefresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Helper.isConnected((ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE))) {
							startFetchLabReportService();
							progressBar.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(getActivity().getApplicationContext(),
									getResources().getString(R.string.internet_not_available),
									Toast.LENGTH_SHORT).show();
						}

					}
				});

				// Starts with a null cursor; onLoadFinished swaps in the loaded cursor and hands
				// over the rebuilt date list through resetSelectedViewList.
				dataAdapter = new LabReportOrderCursorAdapter(getActivity(), null, 0, date, sharingLabReport);
				dateTimeList.setAdapter(dataAdapter);
				loadermanager = getActivity().getLoaderManager();
				// Loader id 1 on the activity's LoaderManager, with this fragment as callbacks;
				// results arrive in onLoadFinished.
				loadermanager.initLoader(1, null, this);

				mPullToRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.response_date_layout);
				mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// When connected, asks for an immediate sync through onManualRefresh and
						// clears the spinner after a fixed 5000 ms, whatever the sync result; when
						// offline, the spinner is cleared at once.
						if (Helper.isConnected((ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE))) {
							mPullToRefreshLayout.setRefreshing(true);
							onManualRefresh();
							Log.d("Swipe", "Refreshing lab Dataaaaaaaa");
							(new Handler()).postDelayed(new Runnable() {
								@Override
								public void run() {
									mPullToRefreshLayout.setRefreshing(false);

									Log.d("Swipe", "refreshing lab doneeeeeeeeeeee");
								}
							}, 5000);
						} else {
							mPullToRefreshLayout.setRefreshing(false);
							Toast.makeText(getActivity().getApplicationContext(),
									getResources().getString(R.string.internet_not_available),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Pull to refresh only when the list is scrolled to its top or is empty
				lv_data.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// && binds tighter than ||, so this reads: (list non-empty and its first
						// child flush with the top) or adapter empty. For example, an empty list
						// with count 0 still enables pull-to-refresh.
						if (totalItemCount > 0 && firstVisibleItem == 0 && view.getChildAt(0) != null
								&& view.getChildAt(0).getTop() == 0 || view.getCount() == 0) {
							mPullToRefreshLayout.setEnabled(true);
						} else {
							mPullToRefreshLayout.setEnabled(false);
						}
					}

					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
				});
				// Same top-or-empty rule for the date list, so pull-to-refresh fires only when
				// that list cannot scroll further up.
				dateTimeList.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						if (totalItemCount > 0 && firstVisibleItem == 0 && view.getChildAt(0) != null
								&& view.getChildAt(0).getTop() == 0 || view.getCount() == 0) {
							mPullToRefreshLayout.setEnabled(true);
						} else {
							mPullToRefreshLayout.setEnabled(false);
						}
					}

					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
				});

				// Date row tap. In sharing mode it flips that date's check and passes the whole
				// list to the host; otherwise it leaves only the tapped date checked. It then
				// clears the three detail lists and loads the order from the tapped cursor row.
				dateTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The cursor adapter returns its cursor already moved to this row, so
						// pt_lab_order_id below belongs to the tapped date.
						Cursor cursor = (Cursor) parent.getItemAtPosition(position);
						possValue = position;
						if (sharingLabReport) {
							DateModel dm = date.get(position);
							dm.setChecked(!dm.isChecked());
							if (labReportListListener != null) {
								labReportListListener.getLabReportList(date);
							}
						} else {
							for (int i = 0; i < date.size(); i++) {

								if (i == position) {
									date.get(i).setChecked(true);
								} else {
									date.get(i).setChecked(false);
								}
							}
						}
						independent_investigation.clear();
						pathologist_impressions.clear();
						pdf_report_list.clear();
						// setDateTime reads possValue, which is set to the tapped position just
						// above, so the header matches the tap.
						setDateTime();
						// The id is stored as text and parsed here; a non-numeric value throws
						// NumberFormatException, which is not caught in this handler.
						fetchReportXMLandPDF(Integer.parseInt(cursor.getString(cursor.getColumnIndex("pt_lab_order_id"))));
						dataAdapter.notifyDataSetChanged();
						getAdapterNotify();


					}
				});

				// Steps one date older unless already at the last index. The button hides itself
				// at the end and shows rl_next once away from index 0. The date click listener is
				// then fired for that row so loading follows the same path as a tap. Example with
				// 3 dates: possValue 0 goes to 1, and both buttons show.
				rl_prev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (possValue != date.size() - 1) {
							possValue = possValue + 1;
							setDateTime();
						}

						if (possValue == date.size() - 1) {
							rl_prev.setVisibility(View.INVISIBLE);
						}

						if (possValue != 0) {
							rl_next.setVisibility(View.VISIBLE);
						}
						int i = 0;
						for (DateModel dm : date) {
							if (i == possValue) {
								date.get(i).setChecked(true);
							} else {
								date.get(i).setChecked(false);
							}
							i++;
						}
						dataAdapter.notifyDataSetChanged();
						// getChildAt counts only visible rows, so the view passed may be null when
						// the row is off screen; the click listener uses only the position, so
						// loading still works.
						dateTimeList.performItemClick(dateTimeList.getChildAt(possValue),
								possValue, dateTimeList.getAdapter().getItemId(possValue));
						dateTimeList.smoothScrollToPosition(possValue);

					}
				});

				// Mirror of rl_prev: steps toward index 0 (newest), hides itself at 0, and shows
				// rl_prev unless at the last index.
				rl_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (possValue != 0) {
							possValue = possValue - 1;
							setDateTime();
						}

						if (possValue == 0) {
							rl_next.setVisibility(View.INVISIBLE);
						}

						if (possValue != date.size() - 1) {
							rl_prev.setVisibility(View.VISIBLE);
						}

						int i = 0;
						for (DateModel dm : date) {
							if (i == possValue) {
								date.get(i).setChecked(true);
							} else {
								date.get(i).setChecked(false);
							}
							i++;
						}
						dataAdapter.notifyDataSetChanged();
						dateTimeList.performItemClick(dateTimeList.getChildAt(possValue),
								possValue, dateTimeList.getAdapter().getItemId(possValue));

						dateTimeList.smoothScrollToPosition(possValue);

					}
				});
				// Switches between the date list panel (inside the pull-to-refresh layout) and the
				// single-date header with prev/next, swapping the arrow icon to match.
				iv_list_swipe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
							mPullToRefreshLayout.setVisibility(View.GONE);
							ll_date_layout.setVisibility(View.VISIBLE);
							iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
						} else {
							mPullToRefreshLayout.setVisibility(View.VISIBLE);
							ll_date_layout.setVisibility(View.GONE);
							iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
						}
					}
				});
				// Swipe right reveals the date list and swipe left reveals the header. Both are
				// ignored in sharing mode for this list and for baseLayout, while the impressions
				// list and recycler below switch in either mode.
				lv_data.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
					@Override
					public boolean onSwipeRight() {
						if (!sharingLabReport) {
							if (mPullToRefreshLayout.getVisibility() == View.GONE) {
								mPullToRefreshLayout.setVisibility(View.VISIBLE);
								ll_date_layout.setVisibility(View.GONE);
								iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
							}
						}
						return true;
					}

					@Override
					public boolean onSwipeLeft() {
						if (!sharingLabReport) {
							if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
								mPullToRefreshLayout.setVisibility(View.GONE);
								ll_date_layout.setVisibility(View.VISIBLE);
								iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
							}
						}
						return true;
					}
				});
				baseLayout.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
					@Override
					public boolean onSwipeRight() {
						if (!sharingLabReport) {
							if (mPullToRefreshLayout.getVisibility() == View.GONE) {
								mPullToRefreshLayout.setVisibility(View.VISIBLE);
								ll_date_layout.setVisibility(View.GONE);
								iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
							}
						}
						return true;
					}

					@Override
					public boolean onSwipeLeft() {
						if (!sharingLabReport) {
							if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
								mPullToRefreshLayout.setVisibility(View.GONE);
								ll_date_layout.setVisibility(View.VISIBLE);
								iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
							}
						}
						return true;
					}
				});
				lv_pathologist_impressions.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
					@Override
					public boolean onSwipeRight() {
						if (mPullToRefreshLayout.getVisibility() == View.GONE) {
							mPullToRefreshLayout.setVisibility(View.VISIBLE);
							ll_date_layout.setVisibility(View.GONE);
							iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
						}

						return true;
					}

					@Override
					public boolean onSwipeLeft() {
						if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
							mPullToRefreshLayout.setVisibility(View.GONE);
							ll_date_layout.setVisibility(View.VISIBLE);
							iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
						}

						return true;
					}
				});
				rv_lab_report.setOnTouchListener(new OnSwipeTouchListener(mActivity) {
					@Override
					public boolean onSwipeRight() {
						if (mPullToRefreshLayout.getVisibility() == View.GONE) {
							mPullToRefreshLayout.setVisibility(View.VISIBLE);
							ll_date_layout.setVisibility(View.GONE);
							iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
						}
						return true;
					}

					@Override
					public boolean onSwipeLeft() {
						if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
							mPullToRefreshLayout.setVisibility(View.GONE);
							ll_date_layout.setVisibility(View.VISIBLE);
							iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
						}
						return true;
					}
				});

				// Read before startFetchLabReportService, which starts the first-time fetch only
				// when this value is 0.
				lastSyncTime = dbConnector.getLabReportLastSyncDateTime(user.get("PtID"));
				startFetchLabReportService();
			} catch (Exception e) {
				e.printStackTrace();
			}

		return rootView;
	}

	/**
	 * Uses the first account of the sync type. The MANUAL and EXPEDITED extras ask the sync
	 * framework to run the request at once, and the patient id, "SyncRequested" and the "LabOrder"
	 * module are passed for the sync adapter to read.
	 */
	private void onManualRefresh() {
		// No sync is requested when no account of this sync type exists on the device.
		Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
		if (accounts.length == 0) {
			return;
		}
		TorvovelHospital = accounts[0];

		/* Passing The Manual Flag To The Sync Immediate Service */
		final Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		bundle.putInt("patientID", Integer.parseInt(user.get("PtID")));
		bundle.putString("syncType", "SyncRequested");
		bundle.putString("module", "LabOrder");
		ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider", bundle);
	}

	/**
	 * Home/up finishes the whole host activity, and the item is then still passed to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Impressions are replaced with a new list; investigations are parsed into the existing list
	 * and the returned list is stored back. If the first parse throws, the second is skipped and
	 * the exception reaches fetchReportXMLandPDF, which prints it.
	 */
	private void parseXml(String data) throws DocumentException, Exception {
		pathologist_impressions = Helper.parseXmlForLabReportDoctorImpression(data);
		independent_investigation = Helper.parseXmlForIndependentInvestigation(data, null, null, independent_investigation);
	}

	/**
	 * Starts the service that fetches all lab reports when none have been synced yet
	 */
	private void startFetchLabReportService() {
		// Nothing is started once a sync time is stored; the patient id from the session is parsed
		// to int for the service.
		if (lastSyncTime == 0) {
			Intent intent = new Intent(getActivity(), FetchLabReportFirstTimeService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("patientId", Integer.parseInt(user.get("PtID")));
			intent.putExtras(bundle);
			getActivity().startService(intent);
		}
	}

	/**
	 * Loads the stored rows for one lab order and uses only the first row's report XML and
	 * attachment list; with no rows, nothing here changes, and the caller's cleared lists leave
	 * the sections empty. Callers clear the three detail lists first, so a blank XML leaves both
	 * parsed lists empty.
	 */
	private void fetchReportXMLandPDF(Integer labOrderId) {
		List<IndependentInvestigationVO> tempList = new ArrayList<IndependentInvestigationVO>();
		tempList = dbConnector.getDateWiseLabData(labOrderId, sharingLabReport);
		if (tempList != null && tempList.size() > 0) {

			String reportXmlData = tempList.get(0).getReportXml();

			if (StringUtils.isNotBlank(reportXmlData)) {
				try {
					parseXml(reportXmlData);

				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Keep the first entry per test name, plus entries whose observed value differs from it
			HashMap<String, String> check = new HashMap<String, String>();
			List<IndependentInvestigationVO> indp_list = new ArrayList<IndependentInvestigationVO>();
			for (int i = 0; i < independent_investigation.size(); i++) {

				// Only the first value seen per test name is remembered, and the comparison
				// ignores case. Example: A=5, A=5, A=6 keeps A=5 and A=6. A=5, A=6, A=6 keeps all
				// three, because each 6 is compared with the stored 5, not with each other. A
				// later null value is kept unless the stored value is also null.
				if (check.containsKey(independent_investigation.get(i).getTest_name())) {
					String values = check.get(independent_investigation.get(i).getTest_name());
					if (!StringUtils.equalsIgnoreCase(values, independent_investigation.get(i).getObserved_value())) {
						indp_list.add(independent_investigation.get(i));
					}
				} else {
					check.put(independent_investigation.get(i).getTest_name(), independent_investigation.get(i)
							.getObserved_value());
					indp_list.add(independent_investigation.get(i));
				}
			}

			// Both adapters get the same filtered list. The info icon opens a dialog with the
			// test's text report at the icon's position, and the chart area opens the graph screen
			// for that test name.
			labReportAdapterForIndependent = new LabReportInvestigationAdapter(indp_list, getActivity()) {

				@Override
				public void openChartListner(View view,
						final IndependentInvestigationVO independentInvestigationVO) {
					switch (view.getId()) {
					case R.id.iv_info:
						float x = view.getX();
						float y = view.getY();
						showDialog(independentInvestigationVO.getTest_name(),
								independentInvestigationVO.getTextReport(), x, y);
						break;
					case R.id.rl_chart:
						Intent graphIntent = new Intent(getActivity(), LabReportGraphTabLayout.class);
						graphIntent.putExtra(KEY_TEST_NAME, independentInvestigationVO.getTest_name());
						startActivity(graphIntent);
						break;
					default:
						break;
					}

				}
			};
			lv_data.setAdapter(labReportAdapterForIndependent);

			// Same click handling as the list adapter above, for the recycler that shows the same
			// rows.
			investigationAdapter = new InvestigationAdapter(getActivity(), indp_list) {
				@Override
				public void openChartListner(View view,
						final IndependentInvestigationVO independentInvestigationVO) {
					switch (view.getId()) {
					case R.id.iv_info:
						float x = view.getX();
						float y = view.getY();
						showDialog(independentInvestigationVO.getTest_name(),
								independentInvestigationVO.getTextReport(), x, y);
						break;
					case R.id.rl_chart:
						Intent graphIntent = new Intent(getActivity(), LabReportGraphTabLayout.class);
						graphIntent.putExtra(KEY_TEST_NAME, independentInvestigationVO.getTest_name());
						startActivity(graphIntent);
						break;
					default:
						break;
					}
				}
			};

			MyLayoutManager1 = new LinearLayoutManager(getActivity());
			MyLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);

			if (rv_lab_report != null) {
				rv_lab_report.setAdapter(investigationAdapter);
			}
			rv_lab_report.setLayoutManager(MyLayoutManager1);
			// Guards against adding another divider on every date selection, which would stack
			// decorations.
			if (!isDivederNotAdded) {
				DividerItemDecoration itemDecorator = new DividerItemDecoration(
						getResources().getDrawable(R.drawable.drawble_divider));
				rv_lab_report.addItemDecoration(itemDecorator);
				isDivederNotAdded = true;
			}

			// Built on the list just produced by parseXml, or on the cleared list when the XML was
			// blank.
			labReportAdapterForPathoLogist = new LabReportAdapter(pathologist_impressions, getActivity());
			lv_pathologist_impressions.setAdapter(labReportAdapterForPathoLogist);

			// A null attachment list becomes an empty one, and an empty one gets a placeholder
			// with original id "0" and investigation id 1000. The strip therefore always has at
			// least one tile, and tapping the placeholder opens BlankPDFViewActivity in
			// showPDFIntoList.
			pdf_report_list = tempList.get(0).getJackrabbitIdList();
			if (pdf_report_list == null) {
				pdf_report_list = new ArrayList<>();
			}
			if (pdf_report_list != null && pdf_report_list.size() > 0) {
				showPDFIntoList();
			} else {
				MultiMediaVO placeholderVO = new MultiMediaVO();
				placeholderVO.setOrignalVideoId("0");
				placeholderVO.setInvestigationID(1000);
				placeholderVO.setFileName("");
				placeholderVO.setThumbNailImagePath("");
				pdf_report_list.add(placeholderVO);
				showPDFIntoList();
			}

		}
	}

	/**
	 * Hides the impressions section when it has no entries. The attachment strip shows whenever
	 * pdf_report_list is non-empty: after a fetch that found rows it holds at least the
	 * placeholder, and after one that found none it stays cleared, so the strip is hidden.
	 */
	private void getAdapterNotify() {
		if (pathologist_impressions.size() == 0) {
			lv_pathologist_impressions.setVisibility(View.GONE);
			ll_pathologist_impressions.setVisibility(View.GONE);
		} else {
			lv_pathologist_impressions.setVisibility(View.VISIBLE);
			ll_pathologist_impressions.setVisibility(View.VISIBLE);
		}
		if (pdf_report_list.size() > 0) {
			emrImagingLayoutView.setVisibility(View.VISIBLE);
		} else {
			emrImagingLayoutView.setVisibility(View.GONE);
		}
		if (dateAdapter != null) {
			dateAdapter.notifyDataSetChanged();
		}
		if (labReportAdapterForIndependent != null) {
			labReportAdapterForIndependent.notifyDataSetChanged();
		}
		if (labReportAdapterForPathoLogist != null) {
			labReportAdapterForPathoLogist.notifyDataSetChanged();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * get Jackrabbit PDF for sub lab report
	 */
	private void getPDF() {
		File file = new File(PATH_PREFIX_FOR_DOWNLOAD + selectedPDFitem.getFileName());
		if (StringUtils.isNotBlank(selectedPDFitem.getFileName()) && file.exists()) {
			String ext = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1);
			if (ext.equalsIgnoreCase("pdf")) {
				viewPdf(file);
			} else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {

				if (progressBar1.getVisibility() == View.VISIBLE) {
					progressBar1.setVisibility(View.GONE);
				}
				setPic(file.getAbsolutePath());
			}
		} else {
			// The group image screen is used only for investigation id 86 with more than one row,
			// and never in sharing mode.
			if (selectedPDFitem.getInvestigationID() == 86 && selectedPDFitem.getRowCount() > 1 && !sharingLabReport) {
				callTOGroupImageScreen();
			} else {
				if (Helper.isConnected((ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE))) {
					// The service URL and the item's original id are the two parameters that
					// doInBackground reads as urls[0] and urls[1].
					new LabReportFragment.HttpAsyncTaskForPDFname().execute(
							"https://lab.example/RestEasy/PatientRadarWebService/getLabPDFname",
							selectedPDFitem.getOrignalVideoId());

				} else {
					if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
						progressBar1.setVisibility(View.GONE);
					}
					Helper.showNoInternet(getActivity());
				}
			}
		}
	}

	/**
	 * download jackrabbit pdf from server
	 * 
	 * @param baseUrl
	 * @param fileName
	 */
	private void DownloadpdfInDownloadFolder(String baseUrl, String fileName) {

		try {
			if(!TextUtils.isEmpty(baseUrl)) {
				String imagePath = baseUrl + File.separator + fileName;
				downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(imagePath);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setMimeType("application/pdf");
				request.allowScanningByMediaScanner();
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
				downloadReference = downloadManager.enqueue(request);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * View downloaded pdf
	 * 
	 * @param file
	 */
	private void viewPdf(File file) {

		try {
			if (!file.getParentFile().isDirectory()) {
				file.getParentFile().mkdirs();
			}
			Uri path = FileProvider.getUriForFile(getActivity(), Helper.FILE_PROVIDER_AUTHORITY, file);
			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

			startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
		}

		if (progressBar1.getVisibility() == View.VISIBLE) {
			progressBar1.setVisibility(View.GONE);
		}

	}

	/**
	 * List down main lab report data
	 */
	private void showPDFIntoList() {
		labDataViewAdapter = new LabDataViewAdapter(getActivity(), R.layout.image_adapter_for_lab_report,
				pdf_report_list, true, true) {
			@Override
			public void onItemClick(android.widget.ImageView imageView, ProgressBar progressView, int listPosition) {
				progressBar1 = progressView;
				final MultiMediaVO multiMediaVO = pdf_report_list.get(listPosition);
				// The original id is parsed as an int; a non-numeric id throws
				// NumberFormatException out of this click.
				int imageId = Integer.parseInt(multiMediaVO.getOrignalVideoId());
				if (imageId == 0) {
					Intent showBlankImageIntent = new Intent(getActivity(), BlankPDFViewActivity.class);
					startActivity(showBlankImageIntent);
				} else {
					clickPosition = listPosition;
					scrollPosition = listPosition;
					try {
						selectedPDFitem = multiMediaVO;
						progressBar1.setVisibility(View.VISIBLE);
						getPDF();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}

		};

		// This second adapter has no click behaviour and is not attached here; it is kept so
		// getAdapterNotify and downloadReceiver can call notifyDataSetChanged on it.
		adapter = new LabReportImageAdapter(getActivity(), R.layout.image_adapter_for_lab_report,
				pdf_report_list, true, true) {
			@Override
			public void onItemClick(android.widget.ImageView imageView, ProgressBar progressView, int listPosition) {

			}
		};

		MyLayoutManager = new LinearLayoutManager(getActivity());
		MyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Non-short-circuit &, so both sides are always evaluated; both are plain checks without
		// side effects.
		if (pdf_report_list.size() > 0 & MyRecyclerView != null) {
			MyRecyclerView.setAdapter(labDataViewAdapter);
		}
		MyRecyclerView.setLayoutManager(MyLayoutManager);

	}

	@Override
	public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
		return new CursorLoader(getActivity(), PatientEntityContentProvider.PATIENT_LAB_REPORT_URI, projection, "patient_id = ?", new String[] { user.get("PtID") },
				"result_creation_datetime_utc DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		dataAdapter.swapCursor(cursor);
		if (cursor != null && cursor.getCount() > 0) {
			date = new ArrayList<>();
			cursor.moveToFirst();
			labOrderID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pt_lab_order_id")));
			String clinicName = cursor.getString(cursor.getColumnIndex("clinic_name"));
			if (!TextUtils.isEmpty(clinicName)) {
				tv_independent_investigation.setText(clinicName);
			}

			// build the list of lab order dates
			if (cursor.moveToFirst()) {
				do {
					DateModel dm = new DateModel();
					dm.setPtLabOrderId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("pt_lab_order_id"))));
					dm.setChecked(false);
					dm.setResultCreationDatetimeUTC(cursor.getLong(cursor.getColumnIndex("result_creation_datetime_utc")));

					int patientDataID = cursor.getInt(cursor.getColumnIndex("_id"));
					int readStatus = cursor.getInt(cursor.getColumnIndex("read_status"));
					if (readStatus == 1) {
						// update read status
						LabResultEntity.updateUnreadCountStatusBasedOnLocalId(user.get("PtID"),
								patientDataID, dbConnector.getWritableDatabase());
					}
					date.add(dm);
				} while (cursor.moveToNext());
				dataAdapter.notifyDataSetChanged();
			}
			dataAdapter.resetSelectedViewList(date);
			independent_investigation.clear();
			pathologist_impressions.clear();
			pdf_report_list.clear();
			// The default date is the last index whose order id equals patientVisitId, since the
			// loop does not stop at a match. For example, ids [30, 20, 10] with "20" give index 1;
			// with no match it stays 0. A non-numeric patientVisitId throws here.
			int defaultDate = 0;
			if (!patientVisitId.isEmpty() && date.size() > 0) {
				if (sharingLabReport) {
					dataAdapter.notifyDataSetChanged();
					date.get(0).setChecked(true);
					dataAdapter.resetSelectedViewList(date);
				}
				for (int position = 0; position < date.size(); position++) {
					if (date.get(position).getPtLabOrderId() == Integer.parseInt(patientVisitId)) {
						defaultDate = position;
					}
				}
			}

			// In sharing mode, the simulated click loads the default order and toggles its check,
			// and the first entry is then unchecked. With a default at index 0, no date stays
			// checked; with a default at another index, that date stays checked. The date list
			// panel is shown instead of the header.
			if (sharingLabReport) {
				dateTimeList.performItemClick(dateTimeList.getChildAt(defaultDate), defaultDate,
						dateTimeList.getAdapter().getItemId(defaultDate));
				if (date.size() > 0) {
					dataAdapter.notifyDataSetChanged();
					date.get(0).setChecked(false);
					dataAdapter.resetSelectedViewList(date);
				}
				ll_date_layout.setVisibility(View.GONE);
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
			} else

			{
				// Outside sharing mode, the simulated click selects and loads the default date,
				// and the single-date header is shown instead of the list.
				dateTimeList.performItemClick(dateTimeList.getChildAt(defaultDate), defaultDate,
						dateTimeList.getAdapter().getItemId(defaultDate));
				possValue = defaultDate;
				setDateTime();
				ll_date_layout.setVisibility(View.VISIBLE);
				mPullToRefreshLayout.setVisibility(View.GONE);

			}

		} else {
			// A null or empty cursor shows the no-data message and refresh link instead of the
			// report layout.
			hideDataLayout();
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// The list should now be empty.
		dataAdapter.swapCursor(null);

	}

	/**
	 * Asks the web service for the stored file name of selectedPDFitem. The request body is a JSON
	 * object with originalVideoID set to the item's original id; onPostExecute runs on the main
	 * thread and handles the reply.
	 */
	private class HttpAsyncTaskForPDFname extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			String vid = "";
			String json = "";
			JsonObject jsonObject = new JsonObject();
			String urlString = "";

			urlString = urls[0];
			vid = urls[1];
			jsonObject.addProperty("originalVideoID", vid);
			json = jsonObject.toString();

			return Helper.createHTTPConnection(urlString, json);

		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			if (mActivity == null) {
				mActivity = getActivity();
			}
			try {
				// An empty or null reply only hides the spinner. A reply without pdfFileName
				// throws JSONException, which is handled in the catch below.
				if (result != null && result.length() > 0) {
					JSONObject jsonObj = new JSONObject(result);
					selectedPDFitem.setFileName(jsonObj.getString("pdfFileName"));
					if (StringUtils.isNotBlank(selectedPDFitem.getFileName())) {

						// The fetched name is saved to the database and copied into the tile at
						// clickPosition, so a later tap finds the file locally.
						dbConnector.updatePDFfileName(selectedPDFitem);
						if (pdf_report_list.size() > 0) {

							MultiMediaVO tempObj = pdf_report_list.get(clickPosition);
							tempObj.setFileName(selectedPDFitem.getFileName());
							// A real item (id neither 0 nor the placeholder's 1000) whose file is
							// not a PDF gets the image toast only if its id is 86 or its extension
							// is jpg/jpeg; other non-PDF files get no toast. Every other case gets
							// the PDF toast. Example: "scan.JPG" with id 5 gets the image toast,
							// and "r.pdf" gets the PDF toast.
							if (selectedPDFitem.getInvestigationID() != null
									&& selectedPDFitem.getInvestigationID() != 1000
									&& (selectedPDFitem.getInvestigationID() != 0
											&& !selectedPDFitem.getFileName()
													.substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1)
													.equalsIgnoreCase("pdf"))) {

								if (selectedPDFitem.getInvestigationID() == 86
										|| (selectedPDFitem.getFileName()
												.substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1)
												.equalsIgnoreCase("jpg")
												|| selectedPDFitem.getFileName()
														.substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1)
														.equalsIgnoreCase("jpeg"))) {
									Toast.makeText(
											mActivity,
											getResources().getString(
													R.string.image_downloading),
											Toast.LENGTH_SHORT)
											.show();
								}

							} else {
								Toast.makeText(mActivity, "Downloading PDF Please Wait", Toast.LENGTH_SHORT).show();
							}
							// The download is started for every non-blank name, whichever toast
							// was shown.
							new HttpAsyncTaskForDownloadingPDF().execute(
									"https://lab.example/flex/images",
									selectedPDFitem.getFileName());
						}
					} else {
						if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE){
							progressBar1.setVisibility(View.GONE);
						}
						Toast.makeText(mActivity, "Some problem in Downloading PDF", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE){
						progressBar1.setVisibility(View.GONE);
					}
				}

			} catch (JSONException e) {
				if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE){
					progressBar1.setVisibility(View.GONE);
				}
				Toast.makeText(mActivity, "Some problem in Downloading PDF", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs DownloadpdfInDownloadFolder off the main thread. That method catches its own
	 * exceptions, so this catch only sees failures outside it, such as fewer than two parameters.
	 */
	private class HttpAsyncTaskForDownloadingPDF extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... urls) {
			String baseUrl = "";
			String fileName = "";
			try {
				baseUrl = urls[0];
				fileName = urls[1];
				DownloadpdfInDownloadFolder(baseUrl, fileName);

			} catch (Exception e) {
				getActivity().finish();
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Listens for fetch progress broadcasts and DownloadManager completions only while resumed;
	 * onPause must unregister both, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter progressIntentFilter;

		progressIntentFilter = new IntentFilter();
		progressIntentFilter.addAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
		getActivity().registerReceiver(receiver, progressIntentFilter);

		IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		getActivity().registerReceiver(downloadReceiver, downloadFilter);
		if (dateAdapter != null) {
			dateAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Balances the two registrations made in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(downloadReceiver);
	}

	/**
	 * In sharing mode, the date list panel is also made visible along with the report layout.
	 */
	private void showDataLayout() {
		if (sharingLabReport) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
		}
		baseLayout.setVisibility(View.VISIBLE);
		txtNoLabReportData.setVisibility(View.GONE);
		txtRefresh.setVisibility(View.GONE);
	}

	private void hideDataLayout() {
		baseLayout.setVisibility(View.GONE);
		txtNoLabReportData.setVisibility(View.VISIBLE);
		txtRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * Ignores completions of other downloads by comparing ids with downloadReference. Images (same
	 * test as the name lookup: real id, non-PDF, and id 86 or jpg/jpeg) open in the full-image
	 * screen. PDFs, placeholder and zero ids go to viewPdf, and other non-PDF files do nothing.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downloadReference == referenceId) {
				adapter.notifyDataSetChanged();
				// The file is expected in the same Download folder that
				// DownloadpdfInDownloadFolder writes to, under selectedPDFitem's file name.
				File file = new File(Environment.getExternalStorageDirectory() + "/Download/"
						+ selectedPDFitem.getFileName());
				if (selectedPDFitem.getInvestigationID() != null
						&& selectedPDFitem.getInvestigationID() != 1000
						&& (selectedPDFitem.getInvestigationID() != 0
								&& !selectedPDFitem.getFileName()
										.substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1)
										.equalsIgnoreCase("pdf"))) {
					if (selectedPDFitem.getInvestigationID() == 86
							|| (selectedPDFitem.getFileName()
									.substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1)
									.equalsIgnoreCase("jpg") || selectedPDFitem.getFileName()
									.substring(selectedPDFitem.getFileName().lastIndexOf(".") + 1)
									.equalsIgnoreCase("jpeg"))) {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.image_downloaded), Toast.LENGTH_SHORT)
								.show();
						setPic(file.getAbsolutePath());
						if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
							progressBar1.setVisibility(View.GONE);
						}
					}
				} else {
					Toast.makeText(getActivity(), "PDF Downloaded", Toast.LENGTH_SHORT).show();
					viewPdf(file);
				}
			}

		}
	};

	/**
	 * Maps the fetch progress extra to layouts. Any value above 0 shows the spinner and hides the
	 * reports; 0 shows the no-data layout; 100 passes the first check and then the last, so it
	 * ends with the spinner hidden and the reports shown. Values 1 to 99 only show the spinner.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// update the progress bar and layouts from the fetch progress
			Bundle bundle = intent.getExtras();

			Integer progressValue = bundle.getInt("progress");
			if (progressValue > 0) {
				progressBar.setVisibility(View.VISIBLE);
				baseLayout.setVisibility(View.GONE);
			}
			if (progressValue == 0) {
				progressBar.setVisibility(View.GONE);
				isFirstTime = false;
				hideDataLayout();
			}
			if (progressValue == 100) {
				progressBar.setVisibility(View.GONE);
				isFirstTime = false;
				showDataLayout();
			}
		}
	};

	/**
	 * Reads an asset file as text and joins lines with no separator, so "a\nb" becomes "ab". On
	 * any error, it returns whatever was read before the failure.
	 */
	public String ReadFromfile(String fileName, Context context) {
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = context.getResources().getAssets().open(fileName, Context.MODE_WORLD_READABLE);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = "";
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (fIn != null)
					fIn.close();
				if (input != null)
					input.close();
			} catch (Exception e2) {
				e2.getMessage();
			}
		}
		return returnString.toString();

	}

	/**
	 * Only a SharingActivity host gets the list callback, and such a host must implement
	 * onLabReportListListener or the cast throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = getActivity().getParent();
		if (activity instanceof SharingActivity) {

			labReportListListener = (onLabReportListListener) activity;
		}

	}

	/**
	 * show popup description message on click i_cons
	 * 
	 * @param title
	 * @param message
	 * @param x
	 * @param y
	 */
	private void showDialog(String title, String message, float x, float y) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		AlertDialog dialog = builder.create();
		dialog.setTitle(title);

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		wmlp.x = (int) x; // x position
		wmlp.y = (int) y; // y position
		dialog.getWindow().setAttributes(wmlp);
		dialog.show();

	}

	/**
	 * Opens the full-screen image activity with the local file path in the "imagePath" extra.
	 */
	private void setPic(String imagePath) {
		Intent callShowFullImageActivity = new Intent(getActivity(), ShowFullImageActivity.class);
		callShowFullImageActivity.putExtra("imagePath", imagePath);
		startActivity(callShowFullImageActivity);
	}

	/**
	 * Up call to group image screen
	 */
	private void callTOGroupImageScreen() {
		MultiMediaVO multiMediaVO = new MultiMediaVO();
		multiMediaVO.setPatientID(selectedPDFitem.getPatientID());
		multiMediaVO.setLabOrderId(selectedPDFitem.getLabOrderId());
		Bundle args = new Bundle();
		args.putSerializable("image_list", multiMediaVO);
		Intent groupImageIntent = new Intent(getActivity(), LabReportMultiMediaImages.class);
		groupImageIntent.putExtras(args);
		startActivity(groupImageIntent);
	}

	/**
	 * Applies the same check rules as a date tap, clears the detail lists and loads the order
	 * stored at index dataPosition, without touching the header date.
	 */
	private void showLabReportData(int position) {

		if (sharingLabReport) {
			DateModel dm = date.get(position);
			dm.setChecked(!dm.isChecked());
			if (labReportListListener != null) {
				labReportListListener.getLabReportList(date);
			}
		} else {
			for (int i = 0; i < date.size(); i++) {

				if (i == position) {
					date.get(i).setChecked(true);
				} else {
					date.get(i).setChecked(false);
				}
			}
		}
		independent_investigation.clear();
		pathologist_impressions.clear();
		pdf_report_list.clear();

		System.out.println("dataPosition --" + dataPosition);
		fetchReportXMLandPDF(date.get(dataPosition).getPtLabOrderId());
		dataAdapter.notifyDataSetChanged();
		getAdapterNotify();

	}

	/**
	 * Formats the chosen date's UTC millis with the device's default time zone as day-month-year
	 * and 12-hour time. It then sets the buttons: a single date hides both; otherwise index 0
	 * (newest) shows only prev, the last index shows only next, and any index in between shows
	 * both. Example with 3 dates: 0 shows prev, 1 shows both, 2 shows next.
	 */
	private void setDateTime() {
		SimpleDateFormat sdfForDate = new SimpleDateFormat("dd-MMM-yyyy");
		SimpleDateFormat sdfForTime = new SimpleDateFormat("hh:mm a");
		DateModel dm = date.get(possValue);
		Timestamp ts = new Timestamp(dm.getResultCreationDatetimeUTC());
		tv_date.setText(sdfForDate.format(ts));
		tv_time.setText(sdfForTime.format(ts));

		if (date.size() == 1) {
			rl_next.setVisibility(View.GONE);
			rl_prev.setVisibility(View.GONE);
		}
		if (date.size() > 1 && possValue != 0) {
			rl_next.setVisibility(View.VISIBLE);
			rl_prev.setVisibility(View.VISIBLE);
		}

		if (possValue == date.size() - 1 && date.size() > 1) {
			rl_next.setVisibility(View.VISIBLE);
			rl_prev.setVisibility(View.GONE);
		}

		if (possValue == 0 && date.size() > 1) {
			rl_next.setVisibility(View.GONE);
			rl_prev.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Implemented by a SharingActivity host, which receives the whole date list with its current
	 * checks after every toggle in sharing mode.
	 */
	public interface onLabReportListListener {
		public void getLabReportList(ArrayList<DateModel> list);

	}

	/**
	 * Hides the tapped tile's spinner when the fragment stops, for example while a viewer activity
	 * is in front, so it is not left spinning on return.
	 */
	@Override
	public void onStop() {
		if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE){
			progressBar1.setVisibility(View.GONE);
		}
		super.onStop();
	}
}
