/*
 * Shows one row per picked path, with a thumbnail and a tag spinner, and keeps each path's chosen
 * tag index in tagIndexByPath, with new paths starting at index 0. A re-pick replaces the path
 * list but keeps known tag choices, so a picture picked again keeps its tag. Done takes a snapshot
 * of the paths, tags and switch, copies the files in an AsyncTask off the UI thread, and returns
 * the MultiMediaVO list only if at least one copy succeeded. Pictures whose copy fails are
 * skipped. documentFlag is passed through unchanged, both to the picker and back to the caller.
 */
package com.torvovel.esharapp.multiselectionImage;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ScalingUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tags the pictures picked on CustomGalleryActivity (extra "all_path"): one tag per picture from
 * R.array.image_tag_element and one private/public switch. The pictures can be re-picked. Done
 * copies each picture into the app's image folder ("original_" + a new name) and returns them as
 * "imageTag", a list of MultiMediaVO, like ImageTagActivity does for one picture.
 */
public class CustomGalleryEditActivity extends Activity {

    /**
     * Request code for the re-pick round trip; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_REPICK = 1;

    /**
     * Holds the current order of pictures and drives the list rows.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * May keep entries for paths dropped by a re-pick; these are never read, because every lookup
     * goes through the current paths.
     */
    private final HashMap<String, Integer> tagIndexByPath = new HashMap<>();
    private String[] tags;
    private String documentFlag;
    private Switch selfflagSwitch;
    private EditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery_edit);
        // Loaded before the paths and the adapter are set up, because both the rows and the copy
        // task index this array with the stored tag index.
        tags = getResources().getStringArray(R.array.image_tag_element);
        documentFlag = getIntent().getStringExtra("documentFlag");
        // A missing "all_path" extra gives null, which setPaths turns into an empty list; Done
        // then only shows the select-images toast.
        setPaths(getIntent().getStringArrayExtra("all_path"));

        ListView listView = (ListView) findViewById(R.id.listView);
        selfflagSwitch = (Switch) findViewById(R.id.selfflagSwitch);
        // The text changes only when the switch is toggled, so whatever text the switch starts
        // with stays until the first change.
        selfflagSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> selfflagSwitch.setText(
                getString(isChecked ? R.string.image_sharing_private : R.string.image_sharing_public)));
        adapter = new EditAdapter();
        listView.setAdapter(adapter);

        ((Button) findViewById(R.id.btnEditSelection)).setOnClickListener(v -> {
            // Hands the current paths and documentFlag to CustomGalleryActivity; the answer comes
            // back in onActivityResult under REQUEST_REPICK.
            Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK);
            intent.setClass(this, CustomGalleryActivity.class);
            intent.putExtra("documentFlag", documentFlag);
            intent.putExtra("all_path", paths.toArray(new String[0]));
            startActivityForResult(intent, REQUEST_REPICK);
        });
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(v -> finish());
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(v -> {
            if (paths.isEmpty()) {
                Toast.makeText(this, "Please select some images", Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled so a second tap cannot start another copy while one is running;
            // onPostExecute enables it again only when nothing was copied.
            v.setEnabled(false);
            new CopyTask().execute();
        });
    }

    /**
     * Replaces the path order with allPath but adds tag entries only for new paths. For example,
     * with tags {a:2} and allPath [b, a], paths becomes [b, a] and the tags become {a:2, b:0}.
     * Duplicate paths in allPath give duplicate rows that share one tag entry.
     */
    private void setPaths(String[] allPath) {
        paths.clear();
        if (allPath != null) {
            for (String path : allPath) {
                paths.add(path);
                if (!tagIndexByPath.containsKey(path)) {
                    tagIndexByPath.put(path, 0);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled re-pick, or one that returns no data, leaves the current paths and tags
        // untouched.
        if (requestCode == REQUEST_REPICK && resultCode == RESULT_OK && data != null) {
            setPaths(data.getStringArrayExtra("all_path"));
            adapter.notifyDataSetChanged();
        }
    }

    private class CopyTask extends AsyncTask<Void, Void, ArrayList<MultiMediaVO>> {
        /**
         * These fields are initialised when the task is constructed on the UI thread. The
         * background work therefore reads a snapshot, and later changes to the switch, the paths
         * or the spinners do not affect it.
         */
        private final int selfFlag = selfflagSwitch.isChecked() ? 1 : 0;
        private final ArrayList<String> pathsToCopy = new ArrayList<>(paths);
        private final HashMap<String, Integer> tagIndexToCopy = new HashMap<>(tagIndexByPath);

        @Override
        protected ArrayList<MultiMediaVO> doInBackground(Void... voids) {
            ArrayList<MultiMediaVO> result = new ArrayList<>();
            for (String path : pathsToCopy) {
                // The same generated name serves as image name and file name, and as the suffix of
                // the copy's file name.
                String fileName = Helper.generateRandomFileName(CustomGalleryEditActivity.this, 0);
                try {
                    File copy = Helper.createImageFile("original_" + fileName, 0);
                    // try-with-resources closes both streams even when a read or write fails; the
                    // IOException then reaches the catch below and that picture is left out of the
                    // result.
                    try (InputStream in = new FileInputStream(path);
                         OutputStream out = new FileOutputStream(copy)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB chunks; read returns -1 only at end of file, and only the
                        // bytes actually read into each chunk are written.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // Every copied path has an entry here, because setPaths adds one for each path
                    // it keeps.
                    int tagIndex = tagIndexToCopy.get(path);
                    MultiMediaVO mVo = new MultiMediaVO();
                    mVo.setTagName(tags[tagIndex]);
                    mVo.setImageName(fileName);
                    mVo.setFileName(fileName);
                    mVo.setOriginalImagePath(copy.getAbsolutePath());
                    // The investigation id is the tag's position counted from 1; for example, the
                    // third tag in the array, index 2, gives 3.
                    mVo.setPtInvestigationId(tagIndex + 1);
                    mVo.setSelfFlag(selfFlag);
                    result.add(mVo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<MultiMediaVO> result) {
            // An empty result means every copy failed, so the screen stays open and Done is
            // enabled again for another try.
            if (result.isEmpty()) {
                Toast.makeText(CustomGalleryEditActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                findViewById(R.id.btnDone).setEnabled(true);
                return;
            }
            // A partial list is returned if only some copies succeeded, together with documentFlag
            // and RESULT_OK.
            Intent data = new Intent();
            data.putExtra("imageTag", result);
            data.putExtra("documentFlag", documentFlag);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class EditAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CustomGalleryEditActivity.this)
                        .inflate(R.layout.custom_gallery_edit_item, parent, false);
                Spinner spinner = (Spinner) convertView.findViewById(R.id.spinnerTag);
                // The spinner's adapter is attached once, when the row is inflated; reused rows
                // keep it, and only the selection is rebound below.
                spinner.setAdapter(new ArrayAdapter<>(CustomGalleryEditActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, tags));
            }
            final String path = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.imgPicked);
            // Decodes the thumbnail on the UI thread on every bind, with a 200×200 target.
            image.setImageBitmap(ScalingUtilities.decodeResource(path, 200, 200));
            Spinner spinner = (Spinner) convertView.findViewById(R.id.spinnerTag);
            // Detaches the listener left from the path this row showed before, so the selection
            // set next is not recorded under that old path.
            spinner.setOnItemSelectedListener(null);
            spinner.setSelection(tagIndexByPath.get(path));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View view, int index, long id) {
                    // Records the choice under this row's path, the key CopyTask later reads
                    // through its snapshot.
                    tagIndexByPath.put(path, index);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            return convertView;
        }
    }
}
