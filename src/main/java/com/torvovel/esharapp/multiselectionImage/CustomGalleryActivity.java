/*
 * Shows device images in a grid and returns the chosen file paths to the caller as an activity
 * result. onCreate finishes at once if the intent has no action. Otherwise it sets up the shared
 * ImageLoader and reads any preselected paths, then init sets up the grid for the action. A
 * background thread queries MediaStore and posts the results to the main thread. Multiple pick
 * returns an "all_path" array when OK is pressed, and single pick returns "single_path" on the
 * first tap.
 */
package com.torvovel.esharapp.multiselectionImage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CustomGalleryActivity extends Activity {
	String action;
	GridView gridGallery;
	ImageView imgNoMedia;
	Handler handler;
	GalleryAdapter adapter;
	
	private ImageLoader imageLoader;
	Button btnGalleryOk;
	private String[] existPath;
	/**
	 * Set only when the caller sends "documentFlag". Then the paths in "all_path" are preselected,
	 * and documentType is returned with the result.
	 */
	private boolean isComingFromEditImageSelection = false;
	String documentType="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		if (getActionBar() != null)
			getActionBar().hide();
		action = getIntent().getAction();
		if (action == null) {
			finish();
			return;
		}
		initImageLoader();
		init();
	}

	private void initImageLoader() {
		try {

			// existPath is read here, before init starts the query thread that marks matching
			// photos as selected.
			if(getIntent().hasExtra("documentFlag"))
			{
			isComingFromEditImageSelection = true;
			existPath=getIntent().getStringArrayExtra("all_path");
			documentType=getIntent().getExtras().getString("documentFlag");
			}
			String CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/.temp_tmp";

			new File(CACHE_DIR).mkdirs();

			// The disk cache lives in the app's own ".temp_tmp" cache directory; the mkdirs call
			// above makes a same-named folder in external storage.
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(),
					".temp_tmp");

			// RGB_565 takes two bytes per pixel instead of four, which lowers memory use for the
			// thumbnails. A weak memory cache lets the collector free bitmaps.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext())
					.defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiskCache(cacheDir))
					.memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			// Any exception in setup is caught and dropped below.
			imageLoader.init(config);

		} catch (Exception e) {
		}
	}

	private void init() {
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);

		// Image loading pauses while the grid is scrolled or flung.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridGallery.setOnScrollListener(listener);

		// For an action other than the two constants, no item click listener is set, the adapter's
		// pick mode is left unset, and the bottom bar keeps its layout visibility.
		if (action.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK)) {
			findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);

		} else if (action.equalsIgnoreCase(Action.ACTION_PICK)) {
			findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
			gridGallery.setOnItemClickListener(mItemSingleClickListener);
			adapter.setMultiplePick(false);

		}

		gridGallery.setAdapter(adapter);
		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

		btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
		btnGalleryOk.setOnClickListener(mOkClickListener);

		// The query runs on this new thread. handler was created on the main thread, so the
		// adapter fill is posted there.
		new Thread() {

			@Override
			public void run() {
				final ArrayList<CustomGallery> photos = getGalleryPhotos();
				handler.post(new Runnable() {

					@Override
					public void run() {
						adapter.addAll(photos);
						checkImageStatus();
					}
				});
			};
		}.start();

	}

	/**
	 * Must run after the adapter is filled, which is why it is called inside the posted Runnable.
	 */
	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	/**
	 * More than five selected shows a toast and leaves the screen open. None selected returns
	 * RESULT_CANCELED. For example, three selected return RESULT_OK with a three-path array.
	 */
	View.OnClickListener mOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<CustomGallery> selected = adapter.getSelected();

			String[] allPath = new String[selected.size()];
			for (int i = 0; i < allPath.length; i++) {
				allPath[i] = selected.get(i).sdcardPath;
			}
			if (allPath.length > 5) {
				Toast.makeText(getApplicationContext(),
						"Can't share more than 5 images.", Toast.LENGTH_LONG)
						.show();
			} else if (allPath.length > 0) {
				Intent data = new Intent().putExtra("all_path", allPath);
				if(isComingFromEditImageSelection)
				{
					Bundle	bundle=new Bundle();
					bundle.putString("documentFlag", documentType);
					data.putExtras(bundle);
				}
				
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				Intent data = new Intent();
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}
		}
	};

	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			adapter.changeSelection(v, position);
		}
	};

	/**
	 * Single pick returns the tapped path at once with no confirmation step.
	 */
	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			CustomGallery item = adapter.getItem(position);
			Intent data = new Intent().putExtra("single_path", item.sdcardPath);
			setResult(Activity.RESULT_OK, data);
			finish();
		}

	};

	/**
	 * Runs on the background thread started in init. Any exception is printed, and the photos
	 * gathered so far are returned.
	 */
	private ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

		try {
			final String[] columns = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			// Ordering by _ID ascending and then reversing below puts the highest ids first.
			final String orderBy = MediaStore.Images.Media._ID;

			Cursor imagecursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, orderBy);

			if (imagecursor != null && imagecursor.getCount() > 0) {

				while (imagecursor.moveToNext()) {
					CustomGallery item = new CustomGallery();

					int dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					item.sdcardPath = imagecursor.getString(dataColumnIndex);
					// The suffix check has no dot and ignores case.
					if (item.getSdcardPath().toLowerCase(Locale.US).endsWith("jpg") || item.getSdcardPath().toLowerCase(Locale.US).endsWith("png") || item.getSdcardPath().toLowerCase(Locale.US).endsWith("jpeg")) {
						
					galleryList.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// show newest photo at beginning of the list
		Collections.reverse(galleryList);
		
		// Paths are compared ignoring case, and each photo stops at its first match.
		if(isComingFromEditImageSelection)
		{
			for (CustomGallery customGallery : galleryList) {
				for(int i=0;i<existPath.length;i++)
				{
				if(customGallery.getSdcardPath().equalsIgnoreCase(existPath[i]))		
				{
					customGallery.setSelected(true);
					break;
				}
									
				}
			}
		}
		
		
		return galleryList;
	}

	/**
	 * Only calls super, which finishes with the default result, RESULT_CANCELED, unless a result
	 * was set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
