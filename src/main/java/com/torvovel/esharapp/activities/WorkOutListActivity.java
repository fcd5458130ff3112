/*
 * Collects the ids of the activities passed in work_list, loads the whole workout catalog from the
 * database and keeps the entries with display status 1, ticking those whose id was passed. A tap
 * flips an entry's selected flag and refreshes the list; Done gathers the ticked entries in
 * catalog order. Leaving with the up arrow finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.torvovel.esharapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.interfaces.DBWorkOutInterfaceImpl;

import java.util.ArrayList;

/**
 * Activity picker of the workout screen. Lists the shown activities of the workout catalog with
 * the ones already on the workout screen (extra work_list) ticked; Done returns DATA_EXIST and
 * the ticked activities as CATEGORY_LIST.
 */
public class WorkOutListActivity extends AppCompatActivity {

    /**
     * The adapter shows this same list, so a list position is an index into it.
     */
    private ArrayList<WorkOutEntities> catalog = new ArrayList<>();
    private WorkoutListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_out_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // Entries are matched to the passed-in list by id rather than by object.
        ArrayList<Integer> chosenIds = new ArrayList<>();
        if (bundle != null && bundle.containsKey("work_list")) {
            ArrayList<WorkOutEntities> workList = (ArrayList<WorkOutEntities>) bundle.getSerializable("work_list");
            for (WorkOutEntities entities : workList) {
                chosenIds.add(entities.getId());
            }
        }
        if (bundle != null && bundle.containsKey("family_patient")) {
            PatientEntity patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            // With a family patient passed in, the title becomes that patient's first name.
            getSupportActionBar().setTitle(patientEntity.getFirstName());
        }

        for (WorkOutEntities entities : new DBWorkOutInterfaceImpl(this).fetchWorkoutData()) {
            // Entries without display status 1 are left out even when they were in work_list, so
            // Done returns the list without them.
            if (entities.getDisplay_status() == 1) {
                // Set in both directions, so a selected flag the entity already carried is
                // overwritten by the passed list.
                entities.setSelected(chosenIds.contains(entities.getId()));
                catalog.add(entities);
            }
        }

        ListView lv_workout = (ListView) findViewById(R.id.lv_workout);
        adapter = new WorkoutListAdapter(this, catalog);
        lv_workout.setAdapter(adapter);
        lv_workout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag on the shared entity itself; Done reads it back from catalog.
                WorkOutEntities entities = catalog.get(position);
                entities.setSelected(!entities.isSelected());
                adapter.notifyDataSetChanged();
            }
        });

        TextView txt_done = (TextView) findViewById(R.id.txt_done);
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<WorkOutEntities> selected = new ArrayList<>();
                for (WorkOutEntities entities : catalog) {
                    if (entities.isSelected()) {
                        selected.add(entities);
                    }
                }
                Intent intent = new Intent();
                // DATA_EXIST is true even when nothing is ticked and CATEGORY_LIST is empty.
                intent.putExtra("DATA_EXIST", true);
                intent.putExtra("CATEGORY_LIST", selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
