/*
 * Walks the records Images tab and the doctor's timeline through Robolectric screens, playing the
 * external apps itself. It writes the camera's JPEG to the path that was asked for, registers a
 * gallery provider under MediaStore.AUTHORITY, and hands back picker and tagging results with
 * receiveResult or callOnActivityResult. RecordsSteps, ScreenSteps and DoctorSteps supply the
 * patient, the screens, the next started intent and the running of started services. Uploads are
 * then checked in stubserver.Store, and downloads by reading the file from Helper.getPath. The two
 * provider classes keep their photo rows in static cursors, which survive between tests, so each
 * gallery test uses its own cursor.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.multiselectionImage.CustomGalleryActivity;
import com.torvovel.esharapp.multiselectionImage.CustomGalleryEditActivity;
import com.torvovel.esharapp.utils.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.RecordsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The Images tab of a doctor's records and the patient's own upload: a photo taken
 * with the camera (CustomCameraActivity; the device's camera app is played by the test) is tagged
 * (a cancelled tagging drops the photo), listed under "My upload", and reaches the server when the doctor's timeline is
 * refreshed (its sync uploads the patient's pending files). "Clinic upload" lists what the
 * clinic uploaded; a tap opens the full-screen viewer, whose download fetches the
 * original from the server; a clinic's PDF is fetched there only when online and opens in a PDF
 * viewer. A PDF picked on the phone is tagged, listed and uploaded too. The
 * gallery picker takes at most five photos, which are tagged
 * together (CustomGalleryEditActivity) and listed. On the doctor's timeline, a photo from the
 * camera is listed at once and, deleted offline before it is uploaded, goes; a photo from the
 * camera or the gallery saved while the timeline shows its loader for earlier records takes the
 * loader's place.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsImagesTest {
    /**
     * Every test files its records under this doctor id, and clinic documents are added for it
     * too.
     */
    private static final int DOCTOR = 9101;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /** The device's media store (stand-in): the photos a test puts in its gallery. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * Being static, rows added by one test stay for later tests. query returns this same
         * cursor whatever projection, selection or sort is asked for.
         */
        static final MatrixCursor PHOTOS = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded. Only query does anything; every other
            // operation returns null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return PHOTOS;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A small JPEG, as a camera writes it. */
    private static byte[] photo() throws Exception {
        // The image is 64 by 48 pixels, with a left half and a right half in different colours, so
        // the encoder writes a real, non-uniform JPEG.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x < 32 ? 0xC04040 : 0x4040C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO's JPEG writer produces the bytes. Tests compare them byte for byte with what the
        // server stores.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void photoFromTheCameraIsTaggedListedAndUploaded() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007501", "Rekha Menon");
        RecordsTabLayoutActivity records = RecordsSteps.recordsOfTheDoctor(patient, DOCTOR);
        // Tab index 2 is the Images tab.
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(records, 2);
        // Granting these up front lets the camera and gallery paths go ahead without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

        // The upload button shows a chooser, and its camera entry must be visible before it is
        // clicked.
        images.findViewById(R.id.img_upload).performClick();
        View camera = images.findViewById(R.id.layout_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        Intent cameraScreen = ScreenSteps.next(CustomCameraActivity.class);

        // the device's camera app writes the photo where it was asked to
        CustomCameraActivity customCamera = Robolectric.buildActivity(CustomCameraActivity.class, cameraScreen).setup().get();
        // CustomCameraActivity asks for ACTION_IMAGE_CAPTURE for a result. The JPEG is written to
        // the file behind EXTRA_OUTPUT, then RESULT_OK comes back with no data, as camera apps do
        // when given an output path.
        ShadowActivity.IntentForResult capture = shadowOf(customCamera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        byte[] jpeg = photo();
        File shot = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(jpeg);
        }
        shadowOf(customCamera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent tagScreen = ScreenSteps.next(ImageTagActivity.class);
        ImageTagActivity tag = Robolectric.buildActivity(ImageTagActivity.class, tagScreen).setup().get();
        ((Switch) tag.findViewById(R.id.selfflagSwitch)).setChecked(true);
        ListView tags = tag.findViewById(R.id.listView);
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);
        // The name of tag 1, read from the same array the list shows, is compared with the
        // uploaded tagName.
        String tagName = tag.getResources().getStringArray(R.array.image_tag_element)[1];
        // The tag screen's result goes back to the camera screen, which then finishes and passes
        // its own result to the records screen under request code 1.
        shadowOf(customCamera).receiveResult(tagScreen, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        assertTrue(customCamera.isFinishing());
        ((ShadowActivity) Shadow.extract(records)).callOnActivityResult(1, shadowOf(customCamera).getResultCode(), shadowOf(customCamera).getResultIntent());

        GridView mine = images.findViewById(R.id.self_image_list);
        // Exactly one photo is listed, and the cancelled photo below must leave it at one.
        assertEquals(1, mine.getCount());
        // the tagged photo is stored and its upload asked for (the app's account found)
        assertNotEquals("Failed to load", ShadowToast.getTextOfLatestToast());

        // a second photo whose tagging is cancelled is dropped
        images.findViewById(R.id.img_upload).performClick();
        images.findViewById(R.id.layout_camera).performClick();
        CustomCameraActivity again = Robolectric.buildActivity(CustomCameraActivity.class, ScreenSteps.next(CustomCameraActivity.class)).setup().get();
        ShadowActivity.IntentForResult second = shadowOf(again).getNextStartedActivityForResult();
        File secondShot = new File(((Uri) second.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(secondShot)) {
            out.write(jpeg);
        }
        shadowOf(again).receiveResult(second.intent, Activity.RESULT_OK, null);
        Intent secondTag = ScreenSteps.next(ImageTagActivity.class);
        ImageTagActivity cancelled = Robolectric.buildActivity(ImageTagActivity.class, secondTag).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        // Cancelling the tag deletes the captured file before any result is delivered.
        assertFalse(secondShot.exists());
        shadowOf(again).receiveResult(secondTag, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
        ((ShadowActivity) Shadow.extract(records)).callOnActivityResult(1, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // The camera screen passes the cancellation on as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(1, mine.getCount());

        // the doctor's timeline's refresh starts the upload of the patient's pending files
        RecordsSteps.timeline(patient, DOCTOR).findViewById(R.id.refreshLl).performClick();
        // Runs the services the timeline's refresh started, including the upload of pending files.
        DoctorSteps.runStartedServices();
        // Polls Store until a multimedia record for this patient carries an original file id,
        // which marks the uploaded photo.
        JsonObject uploaded = ScreenSteps.waitFor(() -> {
            for (JsonObject m : Store.all("multimedia")) {
                if (m.has("orignalVideoId") && m.get("patientID").getAsInt() == patient) {
                    return m;
                }
            }
            return null;
        });
        assertEquals(tagName, uploaded.get("tagName").getAsString());
        assertEquals(1, uploaded.get("selfFlag").getAsInt());
        // The record's original id is the key of the uploaded file, whose base64 content must
        // equal the JPEG byte for byte.
        JsonObject file = Store.get("files", uploaded.get("orignalVideoId").getAsString());
        assertArrayEquals(jpeg, Base64.getDecoder().decode(file.get("content").getAsString()));
    }

    @Test
    public void clinicsUploadIsListedAndItsOriginalOpensFullScreen() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007502", "Sunil Rao");
        byte[] jpeg = photo();
        // The clinic document is a JPEG named xray_chest.jpg, filed under the tag "X-Ray".
        RecordsEndpoints.addClinicDocument(patient, DOCTOR, 611, 86, "X-Ray", "xray_chest.jpg", jpeg);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, DOCTOR), 2);

        TextView toggle = images.findViewById(R.id.txt_open_layout1);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toggle's label has two spaces before the arrow. Upload is hidden in the clinic view.
        assertEquals("Clinic upload  >", toggle.getText().toString());
        assertEquals(View.GONE, images.findViewById(R.id.img_upload).getVisibility());
        // Runs the fetch services the toggle started. The two toggles after it re-enter the clinic
        // view so it lists what was fetched.
        DoctorSteps.runStartedServices();
        // back to My upload and again to Clinic upload: the clinic's files fetched meanwhile are listed
        toggle.performClick();
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView clinic = images.findViewById(R.id.list);
        ScreenSteps.waitFor(() -> clinic.getVisibility() == View.VISIBLE && clinic.getCount() > 0 ? true : null);

        clinic.performItemClick(clinic.getAdapter().getView(0, null, clinic), 0, 0);
        ShowFullImagePagerActivity viewer = Robolectric.buildActivity(ShowFullImagePagerActivity.class,
                ScreenSteps.next(ShowFullImagePagerActivity.class)).setup().get();
        // laidOut forces a layout pass so the ViewPager creates its first page. The first TextView
        // on that page is the download button.
        ViewGroup page = (ViewGroup) RecordsSteps.laidOut((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
        TextView download = RecordsSteps.firstChild(page, TextView.class);
        assertEquals(viewer.getString(R.string.download), download.getText().toString());
        download.performClick();
        DoctorSteps.runStartedServices();
        // The original is saved under its file name prefixed with "original_", at the path
        // Helper.getPath gives for type 0.
        File original = Helper.getPath("original_xray_chest.jpg", 0);
        assertArrayEquals(jpeg, java.nio.file.Files.readAllBytes(original.toPath()));
    }

    @Test
    public void galleryPicksAtMostFiveWhichAreTaggedAndListed() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007503", "Pooja Kale");
        RecordsTabLayoutActivity records = RecordsSteps.recordsOfTheDoctor(patient, DOCTOR);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(records, 2);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // the phone's gallery: six photos known to the media store
        File dcim = app.getExternalFilesDir("DCIM");
        for (int i = 1; i <= 6; i++) {
            File f = new File(dcim, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(photo());
            }
            MediaStoreOfTheDevice.PHOTOS.addRow(new Object[]{f.getAbsolutePath(), i});
        }
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);

        images.findViewById(R.id.img_upload).performClick();
        images.findViewById(R.id.layout_gallery).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals("patientApp.ACTION_MULTIPLE_PICK", pick.getAction());
        CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.gridGallery);
        // The lambda returns null until all six photos are listed.
        ScreenSteps.waitFor(() -> grid.getCount() == 6 ? true : null);
        for (int i = 0; i < 6; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        picker.findViewById(R.id.btnGalleryOk).performClick();
        // Confirming six photos is refused with a toast and leaves the picker open.
        assertEquals("Can't share more than 5 images.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // Tapping the first photo again deselects it, leaving five, which the picker accepts.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.btnGalleryOk).performClick();
        assertEquals(5, shadowOf(picker).getResultIntent().getStringArrayExtra("all_path").length);
        tagAndSave(records, picker);
        assertEquals(5, ((GridView) images.findViewById(R.id.self_image_list)).getCount());
    }

    /** The records screen gets the picked photos, and the tagging screen's Done saves them. */
    private static void tagAndSave(RecordsTabLayoutActivity records, CustomGalleryActivity picker) {
        // The gallery's result goes in under request code 2, and the edit screen's result goes in
        // under request code 3.
        ShadowActivity host = (ShadowActivity) Shadow.extract(records);
        host.callOnActivityResult(2, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        CustomGalleryEditActivity edit = Robolectric.buildActivity(CustomGalleryEditActivity.class,
                ScreenSteps.next(CustomGalleryEditActivity.class)).setup().get();
        edit.findViewById(R.id.btnDone).performClick();
        // Done may finish the edit screen later, so its result is read only once it is finishing.
        ScreenSteps.waitFor(() -> edit.isFinishing() ? true : null);
        host.callOnActivityResult(3, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /** A second gallery, for a test whose photos are not those of the test above. */
    public static class AnotherMediaStoreOfTheDevice extends MediaStoreOfTheDevice {
        /**
         * This cursor hides the parent's, which already holds six rows, so query is overridden to
         * return only this test's photo.
         */
        static final MatrixCursor PHOTOS = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return PHOTOS;
        }
    }

    @Test
    public void galleryPhotoSavedWithAnUpperCaseExtensionIsPickedAndListed() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007506", "Anita Desai");
        RecordsTabLayoutActivity records = RecordsSteps.recordsOfTheDoctor(patient, DOCTOR);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(records, 2);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // a camera that names its photos in capitals
        File f = new File(app.getExternalFilesDir("DCIM"), "DSC_0001.JPG");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(photo());
        }
        AnotherMediaStoreOfTheDevice.PHOTOS.addRow(new Object[]{f.getAbsolutePath(), 1});
        Robolectric.setupContentProvider(AnotherMediaStoreOfTheDevice.class, MediaStore.AUTHORITY);

        images.findViewById(R.id.img_upload).performClick();
        images.findViewById(R.id.layout_gallery).performClick();
        CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(R.id.gridGallery);
        // Waits for either a listed photo or the no-media view. If the .JPG file is filtered out,
        // the test fails on the count instead of timing out.
        ScreenSteps.waitFor(() -> grid.getCount() > 0 || picker.findViewById(R.id.imgNoMedia).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.btnGalleryOk).performClick();
        tagAndSave(records, picker);
        assertEquals(1, ((GridView) images.findViewById(R.id.self_image_list)).getCount());
    }

    @Test
    public void pdfPickedOnThePhoneIsTaggedListedAndUploaded() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007504", "Geeta Iyer");
        RecordsTabLayoutActivity records = RecordsSteps.recordsOfTheDoctor(patient, DOCTOR);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(records, 2);
        File report = new File(app.getExternalFilesDir("Download"), "blood_report.pdf");
        byte[] pdf = "%PDF-1.4 blood report".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(pdf);
        }

        images.findViewById(R.id.img_upload).performClick();
        images.findViewById(R.id.layout_pdf).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());
        // the document picker answers with the chosen file
        ShadowActivity host = (ShadowActivity) Shadow.extract(records);
        // Request code 4 is the PDF picker. The tag screen that follows is told the attachment
        // type is "pdf".
        host.callOnActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        Intent tagScreen = ScreenSteps.next(ImageTagActivity.class);
        assertEquals("pdf", tagScreen.getStringExtra("attachmentType"));
        ImageTagActivity tag = Robolectric.buildActivity(ImageTagActivity.class, tagScreen).setup().get();
        ListView tags = tag.findViewById(R.id.listView);
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        // Unlike the camera path, the tag result goes straight to the records screen under request
        // code 3.
        host.callOnActivityResult(3, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        assertEquals(1, ((GridView) images.findViewById(R.id.self_image_list)).getCount());

        RecordsSteps.timeline(patient, DOCTOR).findViewById(R.id.refreshLl).performClick();
        DoctorSteps.runStartedServices();
        // The lambda returns null until Store holds an uploaded PDF, then returns the first one.
        JsonObject uploaded = ScreenSteps.waitFor(() -> Store.all("uploaded_pdfs").isEmpty() ? null : Store.all("uploaded_pdfs").get(0));
        assertArrayEquals(pdf, Base64.getDecoder().decode(uploaded.get("content").getAsString()));
    }

    @Test
    public void clinicsPdfIsFetchedWhenOnlineAndOpensInAPdfViewer() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007505", "Kavya Shetty");
        byte[] pdf = "%PDF-1.4 discharge note".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        // This document's file name ends in .pdf, unlike the clinic JPEG above.
        RecordsEndpoints.addClinicDocument(patient, DOCTOR, 611, 1000, "Report", "discharge_note.pdf", pdf);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, DOCTOR), 2);
        TextView toggle = images.findViewById(R.id.txt_open_layout1);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DoctorSteps.runStartedServices();
        toggle.performClick();
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView clinic = images.findViewById(R.id.list);
        ScreenSteps.waitFor(() -> clinic.getVisibility() == View.VISIBLE && clinic.getCount() > 0 ? true : null);
        clinic.performItemClick(clinic.getAdapter().getView(0, null, clinic), 0, 0);
        ShowFullImagePagerActivity viewer = Robolectric.buildActivity(ShowFullImagePagerActivity.class,
                ScreenSteps.next(ShowFullImagePagerActivity.class)).setup().get();
        ViewGroup page = (ViewGroup) RecordsSteps.laidOut((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
        TextView download = RecordsSteps.firstChild(page, TextView.class);

        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network means offline, so the first click only toasts that the internet is
        // unavailable.
        shadowOf(network).setActiveNetworkInfo(null);
        download.performClick();
        assertEquals(app.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        download.performClick();
        DoctorSteps.runStartedServices();
        // The PDF is saved under the same "original_" prefix, at the path Helper.getPath gives for
        // type 2.
        File original = Helper.getPath("original_discharge_note.pdf", 2);
        assertArrayEquals(pdf, java.nio.file.Files.readAllBytes(original.toPath()));
        // Polls until an activity has been started, which happens once the download service has
        // finished.
        Intent reader = ScreenSteps.waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        // The viewer gets a FileProvider content URI for the saved file under Helper's authority,
        // not its raw path.
        assertEquals(FileProvider.getUriForFile(app, Helper.FILE_PROVIDER_AUTHORITY, original), reader.getData());
    }

    /** The doctor's timeline, once it has fetched the doctor's messages and listed the records. */
    private static OneViewRecordActivity timelineListed(int patient) {
        OneViewRecordActivity timeline = RecordsSteps.timeline(patient, DOCTOR);
        // Waits until the latest dialog is no longer showing. This assumes the timeline showed a
        // dialog; if none was shown, getLatestDialog returns null and this throws.
        ScreenSteps.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
        return timeline;
    }

    /**
     * The patient, a while after the timeline listed the records, drags it at its newest record:
     * it shows its loader for earlier records. Returns the positions the list is told went.
     */
    private static List<Integer> loadingEarlierRecords(RecyclerView rows) {
        RecordsSteps.laidOut(rows);
        // Seven seconds of main-looper time pass before the drag, so delayed work the timeline
        // posted has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        long t = SystemClock.uptimeMillis();
        // A 100-pixel downward drag from y 600 to 700 at x 540, over 100 ms of event time.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 600, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 540, 700, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 540, 700, 0));
        // Half a second lets the drag settle so the loader row is shown before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(RecordsSteps.shownInRows(rows, R.id.progressBar));
        List<Integer> removed = new ArrayList<>();
        // The observer is registered after the loader appears, so only later removals are
        // recorded, and only their start positions.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start);
            }
        });
        return removed;
    }

    /** The timeline's camera: the device's camera app takes a photo, which is tagged and saved. */
    private void photoFromTheCamera(OneViewRecordActivity timeline) throws Exception {
        timeline.findViewById(R.id.iv_camera).performClick();
        Intent cameraScreen = ScreenSteps.next(CustomCameraActivity.class);
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, cameraScreen).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        try (FileOutputStream out = new FileOutputStream(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(photo());
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent tagScreen = ScreenSteps.next(ImageTagActivity.class);
        ImageTagActivity tag = Robolectric.buildActivity(ImageTagActivity.class, tagScreen).setup().get();
        ListView tags = tag.findViewById(R.id.listView);
        // Tag 1 is chosen, as in the Images-tab camera test.
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);
        // Results go back in order: the tag screen to the camera screen, then the camera screen to
        // the timeline, answering the request that opened the camera.
        shadowOf(camera).receiveResult(tagScreen, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        shadowOf(timeline).receiveResult(cameraScreen, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void photoFromTheCameraTakesTheLoadersPlaceOnTheTimeline() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007507", "Meena Pillai");
        // Puts the doctor on the patient's phone before the timeline is opened.
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        OneViewRecordActivity timeline = timelineListed(patient);
        RecyclerView rows = timeline.findViewById(R.id.rv_data_containor);
        List<Integer> removed = loadingEarlierRecords(rows);
        // The loader is the last row, read before the photo is added. For example, five items put
        // it at position 4, so removed must then be exactly [4].
        int loader = rows.getAdapter().getItemCount() - 1;

        photoFromTheCamera(timeline);
        ScreenSteps.waitFor(() -> removed.isEmpty() ? null : true);
        // the list is told that the loader's row went, not the row above it
        assertEquals(Arrays.asList(loader), removed);
        assertNull(RecordsSteps.shownInRows(rows, R.id.progressBar));
    }

    @Test
    public void galleryPhotoTakesTheLoadersPlaceOnTheTimeline() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007508", "Nisha Kulkarni");
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(app.getExternalFilesDir("DCIM"), "IMG_0007.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(photo());
        }
        OneViewRecordActivity timeline = timelineListed(patient);
        RecyclerView rows = timeline.findViewById(R.id.rv_data_containor);
        List<Integer> removed = loadingEarlierRecords(rows);
        int loader = rows.getAdapter().getItemCount() - 1;

        // The add-more dialog offers a gallery entry, and clicking it starts a chooser whose
        // EXTRA_INTENT is an ACTION_PICK.
        timeline.findViewById(R.id.iv_add_more).performClick();
        View gallery = ShadowDialog.getLatestDialog().findViewById(R.id.lv_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(timeline).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // the gallery app answers with the chosen photo
        shadowOf(timeline).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ScreenSteps.waitFor(() -> removed.isEmpty() ? null : true);
        assertEquals(Arrays.asList(loader), removed);
        assertNull(RecordsSteps.shownInRows(rows, R.id.progressBar));
    }

    @Test
    public void cameraPhotoIsListedOnTheTimelineAndGoesWhenDeletedOffline() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007509", "Asha Menon");
        RecordsSteps.doctorsOnThePhone(patient, DOCTOR);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        OneViewRecordActivity timeline = timelineListed(patient);
        RecyclerView rows = timeline.findViewById(R.id.rv_data_containor);
        photoFromTheCamera(timeline);
        // the photo is listed at once
        View image = ScreenSteps.waitFor(() -> RecordsSteps.shownInRows(rows, R.id.rv_image_containor));

        // offline, the patient deletes the photo, not yet uploaded, from its card's menu: it goes
        int withPhoto = rows.getAdapter().getItemCount();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        View card = image;
        // Climbs from the image up to the view directly under the RecyclerView, which is the
        // photo's card.
        while (card.getParent() != rows) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.iv_drop_down).performClick();
        // The card's drop-down opens a popup window whose remove row reads "Delete".
        View delete = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_doctor_remove);
        assertEquals("Delete", ((TextView) delete.findViewById(R.id.remove)).getText().toString());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = RecordsSteps.shownTexts(RecordsSteps.laidOut(rows));
        // The shown texts are the failure message. The patient's name is still shown, and no
        // "deleted" text appears.
        assertTrue(shown, shown.contains("Asha Menon") && !shown.contains("deleted"));
        assertNull(RecordsSteps.shownInRows(rows, R.id.rv_image_containor));
        assertEquals(withPhoto - 1, rows.getAdapter().getItemCount());
    }
}
