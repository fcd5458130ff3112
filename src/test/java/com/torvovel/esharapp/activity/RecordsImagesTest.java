package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import stubserver.RecordsEndpoints;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The Images tab of a doctor's records (J2.35) and the patient's own upload (J2.36): a photo taken
 * with the camera (CustomCameraActivity; the device's camera app is played by the test) is tagged
 * (J1.24), listed under "My upload", and reaches the server when the doctor's timeline is
 * refreshed (its sync uploads the patient's pending files). "Clinic upload" (J2.34) lists what the
 * clinic uploaded; a tap opens the full-screen viewer (J2.37, J3.16), whose download fetches the
 * original from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsImagesTest {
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

    /** A small JPEG, as a camera writes it. */
    private static byte[] photo() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x < 32 ? 0xC04040 : 0x4040C0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void photoFromTheCameraIsTaggedListedAndUploaded() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007501", "Rekha Menon");
        RecordsTabLayoutActivity records = RecordsSteps.recordsOfTheDoctor(patient, DOCTOR);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(records, 2);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

        images.findViewById(R.id.img_upload).performClick();
        View camera = images.findViewById(R.id.layout_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        Intent cameraScreen = ScreenSteps.next(CustomCameraActivity.class);

        // the device's camera app writes the photo where it was asked to
        CustomCameraActivity customCamera = Robolectric.buildActivity(CustomCameraActivity.class, cameraScreen).setup().get();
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
        String tagName = tag.getResources().getStringArray(R.array.image_tag_element)[1];
        shadowOf(customCamera).receiveResult(tagScreen, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        assertTrue(customCamera.isFinishing());
        ((ShadowActivity) Shadow.extract(records)).callOnActivityResult(1, shadowOf(customCamera).getResultCode(), shadowOf(customCamera).getResultIntent());

        GridView mine = images.findViewById(R.id.self_image_list);
        assertEquals(1, mine.getCount());

        // the doctor's timeline's refresh starts the upload of the patient's pending files
        RecordsSteps.timeline(patient, DOCTOR).findViewById(R.id.refreshLl).performClick();
        DoctorSteps.runStartedServices();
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
        JsonObject file = Store.get("files", uploaded.get("orignalVideoId").getAsString());
        assertArrayEquals(jpeg, Base64.getDecoder().decode(file.get("content").getAsString()));
    }

    @Test
    public void clinicsUploadIsListedAndItsOriginalOpensFullScreen() throws Exception {
        int patient = RecordsSteps.registerPatient("9822007502", "Sunil Rao");
        byte[] jpeg = photo();
        RecordsEndpoints.addClinicDocument(patient, DOCTOR, 611, 86, "X-Ray", "xray_chest.jpg", jpeg);
        RecordsTabImagingActivity images = (RecordsTabImagingActivity) RecordsSteps.tab(RecordsSteps.recordsOfTheDoctor(patient, DOCTOR), 2);

        TextView toggle = images.findViewById(R.id.txt_open_layout1);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clinic upload  >", toggle.getText().toString());
        assertEquals(View.GONE, images.findViewById(R.id.img_upload).getVisibility());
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
        ViewGroup page = (ViewGroup) RecordsSteps.laidOut((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0);
        TextView download = RecordsSteps.firstChild(page, TextView.class);
        assertEquals(viewer.getString(R.string.download), download.getText().toString());
        download.performClick();
        DoctorSteps.runStartedServices();
        File original = Helper.getPath("original_xray_chest.jpg", 0);
        assertArrayEquals(jpeg, java.nio.file.Files.readAllBytes(original.toPath()));
    }
}
