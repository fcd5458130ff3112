/*
 * A fresh start creates an empty file and launches the camera to write into it; after recreation
 * only the path and name are restored while the pending result is awaited. A capture that is not
 * RESULT_OK or leaves the file empty cancels. Otherwise the photo is added to the gallery and
 * either returned at once as a single MultiMediaVO or passed to ImageTagActivity, whose result
 * intent is forwarded unchanged. Every failure goes through cancel, which deletes the file if one
 * was made.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes a photo with the device camera into the app's image folder ("original_" + a new name).
 * The photo is then tagged on ImageTagActivity and its result ("imageTag", a list of MultiMediaVO)
 * is handed back; with the extra "back" (profile photos) it comes back untagged at once.
 * Cancelling at any step returns RESULT_CANCELED and removes the unused file.
 */
public class CustomCameraActivity extends Activity {

    /**
     * The two request codes tell the camera result from the tagging result in onActivityResult.
     */
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_TAG = 2;

    private String imagePath;
    private String imageFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the pending result still arrives here, so the camera must not be
        // started a second time.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            imageFileName = savedInstanceState.getString("imageFileName");
            return;
        }
        try {
            // The file carries the "original_" prefix, while the returned file and image names use
            // the bare name.
            imageFileName = Helper.generateRandomFileName(this, 0);
            File file = Helper.createImageFile("original_" + imageFileName, 0);
            imagePath = file.getAbsolutePath();
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full photo into this file; the data intent of its result is
            // not read.
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (IOException | ActivityNotFoundException e) {
            Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without these a result arriving after recreation would have no file to check or return.
        outState.putString("imagePath", imagePath);
        outState.putString("imageFileName", imageFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            File file = new File(imagePath);
            // A zero length covers both a file that was never written and one that does not exist.
            if (resultCode != RESULT_OK || file.length() == 0) {
                cancel();
                return;
            }
            Helper.addImageIntoGallery(imagePath, this);
            // The extra "back" returns the photo untagged, with the same name as file and image
            // name.
            if (getIntent().hasExtra("back")) {
                MultiMediaVO multiMediaVO = new MultiMediaVO();
                multiMediaVO.setOriginalImagePath(imagePath);
                multiMediaVO.setFileName(imageFileName);
                multiMediaVO.setImageName(imageFileName);
                ArrayList<MultiMediaVO> list = new ArrayList<>();
                list.add(multiMediaVO);
                Intent result = new Intent();
                result.putExtra("imageTag", list);
                setResult(RESULT_OK, result);
                finish();
            } else {
                Intent tag = new Intent(this, ImageTagActivity.class);
                tag.putExtra("imagePath", imagePath);
                tag.putExtra("attachmentType", "image");
                tag.putExtra("imageName", imageFileName);
                startActivityForResult(tag, REQUEST_TAG);
            }
        } else if (requestCode == REQUEST_TAG) {
            if (resultCode == RESULT_OK && data != null) {
                // The tag screen's intent goes back as is, so the caller reads its "imageTag"
                // list.
                setResult(RESULT_OK, data);
                finish();
            } else {
                // A cancelled or empty tagging result deletes the photo file and returns
                // RESULT_CANCELED.
                cancel();
            }
        }
    }

    private void cancel() {
        // Null only when the file could not be created.
        if (imagePath != null) {
            new File(imagePath).delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
