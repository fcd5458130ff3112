/*
 * Shows one vaccination list as a three-column table of schedule, dose and date, titled by the
 * header extra, which also picks the data source and header color. For Vaccination Due, rows come
 * from the serialized schedule groups sent by VaccinationActivity, one row per child vaccine, with
 * the dose status under the date. For Vaccination Done and Vaccination Over Due, they come from
 * the local database by patient_local_sqlite_id, one row per record. Every cell is built by
 * getTextView, and a heading matching none of the three draws no table.
 */
package com.torvovel.esharapp.activity.immunization;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.immunization.PtImmunization;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.util.ArrayList;
import java.util.List;

public class VaccinationDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private DbHelper dbConnector;
    private List<ImmunizationVO> scheduleGroupListArr;
    /**
     * Header background for the current mode; it has to be set before addHeaders runs because the
     * header cells read it.
     */
    int color;
    /**
     * Rows to draw: a copy of the due groups, or the done or over-due records read from the
     * database.
     */
    private ArrayList<ImmunizationVO> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vaccination_detail_activity);

        String heading = getIntent().getStringExtra("header");
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(heading);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbConnector = DbHelper.getInstance(this);
        list = new ArrayList<>();

        // The header text is matched ignoring case against the three titles VaccinationActivity
        // sends.
        if (heading.equalsIgnoreCase("Vaccination Due")) {

            scheduleGroupListArr = (List<ImmunizationVO>) this.getIntent().getSerializableExtra("scheduleGroupListArr");
            list.addAll(scheduleGroupListArr);
            VaccinationDetailActivity.this.color = getResources().getColor(R.color.vaccination_due_data);
            addHeaders();
            addDataForDue();
        } else if (heading.equalsIgnoreCase("Vaccination Done")) {

            // patient_local_sqlite_id reads as 0 when the extra is missing.
            list = PtImmunization.fetchVaccinationDone(dbConnector.getReadableDatabase(), getIntent().getIntExtra("patient_local_sqlite_id", 0));
            VaccinationDetailActivity.this.color = getResources().getColor(R.color.vaccination_done);
            addHeaders();
            addData();
        } else if (heading.equalsIgnoreCase("Vaccination Over Due")) {

            list = PtImmunization.fetchVaccinationOverDue(dbConnector.getReadableDatabase(), getIntent().getIntExtra("patient_local_sqlite_id", 0));
            VaccinationDetailActivity.this.color = getResources().getColor(R.color.vaccination_over_due);
            addHeaders();
            addData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.null_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes this screen, returning to the activity below; super still runs for
        // every item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * With isallbold true, the title is shown upper-cased as plain text. With false, it is
     * rendered as HTML, which the due date cell needs for its line break and italic status.
     * Boldness comes only from typeface, and every cell gets this activity as its click listener.
     */
    @SuppressLint("NewApi")
    private TextView getTextView(int id, String title, int color,
                                 int typeface, int bgColor, boolean isallbold) {
        TextView tv = new TextView(this);
        tv.setId(id);
        if (isallbold) {
            tv.setText(title.toUpperCase());
        } else {
            tv.setText(Html.fromHtml(title));
        }
        tv.setTextColor(color);
        tv.setPadding(30, 20, 30, 20);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * The 2-pixel margins on every cell let the table's background color show between the white
     * cells as grid lines.
     */
    @SuppressLint("NewApi")
    private TableRow.LayoutParams getLayoutParams() {
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        return params;
    }

    private TableLayout.LayoutParams getTblLayoutParams() {
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        return params;
    }
    //Adding the Headers

    public void addHeaders() {

        // Header cells all use id 0 and show white bold capitals on the mode color.
        TableLayout tl = (TableLayout) findViewById(R.id.table);

        TableRow tr = new TableRow(this);
        tr.setLayoutParams(getLayoutParams());

        tr.addView(getTextView(0, "Schedule", Color.WHITE, Typeface.BOLD,
                color, true));
        tr.addView(getTextView(0, "Dose", Color.WHITE, Typeface.BOLD,
                color, true));
        tr.addView(getTextView(0, "Date", Color.WHITE, Typeface.BOLD,
                color, true));

        tl.addView(tr, getTblLayoutParams());
    }

    //Adding the Data


    public void addData() {

        // Cell ids follow i+1, i+rows and i+rows+1; with 3 rows, the first row gets ids 1, 3 and
        // 4.
        TableLayout tl = (TableLayout) findViewById(R.id.table);
        tl.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        int rows = list.size();
        for (int i = 0; i < rows; i++) {
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(getLayoutParams());


            tr.addView(getTextView(i + 1, list.get(i).getScheduleName(), Color.GRAY, Typeface.NORMAL,
                    ContextCompat.getColor(this, R.color.white), true));
            tr.addView(getTextView(i + rows, list.get(i).getDose(), Color.GRAY, Typeface.NORMAL,
                    ContextCompat.getColor(this, R.color.white), true));
            // Each date is formatted with ConstantDef.formatter_with_date from the record's
            // administered date.
            tr.addView(getTextView(i + rows + 1, ConstantDef.formatter_with_date.format(list.get(i).getAdministeredDate()), Color.GRAY, Typeface.NORMAL,
                    ContextCompat.getColor(this, R.color.white), true));

            tl.addView(tr, getTblLayoutParams());
        }
    }

    //Adding the Data


    public void addDataForDue() {

        TableLayout tl = (TableLayout) findViewById(R.id.table);
        tl.setBackgroundColor(getResources().getColor(R.color.app_theme_color));

        int rows = list.size();
        TableRow tr;
        int childRows;
        for (int i = 0; i < rows; i++) {
            // Each due group adds one row per child vaccine, so a group with an empty child list
            // adds no rows.
            childRows = list.get(i).getGroupChildArr().size();

            for (int j = 0; j < childRows; j++) {
                tr = new TableRow(this);
                tr.setLayoutParams(getLayoutParams());
                // The trailing newline gives the schedule and dose cells a second line to match
                // the two-line date cell. The date cell passes isallbold as false so its BR and
                // italics render rather than show as text, giving the date with the status in
                // italics beneath it.
                tr.addView(getTextView(i + j + 1, list.get(i).getGroupChildArr().get(j).getScheduleName() + "\n " + "", Color.GRAY, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white), true));
                tr.addView(getTextView(i + j + rows, list.get(i).getGroupChildArr().get(j).getDose() + "\n " + "", Color.GRAY, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white), true));
                tr.addView(getTextView(i + j + rows + 1, ConstantDef.formatter_with_date.format(list.get(i).getGroupChildArr().get(j).getAdministeredDate()) + "<BR> " + "(<I>" + list.get(i).getGroupChildArr().get(j).getDoseStatus() + "</I>)", Color.GRAY, Typeface.NORMAL, ContextCompat.getColor(this, R.color.white), false));
                tl.addView(tr, getTblLayoutParams());
            }

        }
    }


    @Override
    public void onClick(View view) {

        TextView tv = (TextView) findViewById(view.getId());
    }
}
