/*
 * Lets the user pick one HealthRADAR duration from a fixed list of five and passes the choice on
 * to HealthRADARComplaintListActivity. The list is built locally and bound to an anonymous
 * DurationAdapter. Its itemClick callback unchecks the old row, checks the new one and keeps it in
 * durationListModel, and Next stays disabled until the first pick. Next adds the choice to the
 * incoming extras under "radar_duration" and starts the complaint list for a result; an OK result
 * from it closes this screen with OK too.
 */
package com.torvovel.esharapp.newdashboardui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.DurationListModel;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;

public class DurationActivity extends AppCompatActivity{

    Activity mActivity;
    private ImageView iv_action_back;
    private RelativeLayout rl_action_bar_containor;
    private TextView tv_title;
    private CardView myCardView;
    DurationAdapter durationAdapter;
    /**
     * The adapter gets this same list object, so the setChecked calls in itemClick are what it
     * reads when it rebinds rows.
     */
    ArrayList<DurationListModel> durationModelData = new ArrayList<>();
    RecyclerView recycler_duration;
    TextView txt_cancel,txt_next;
   PtMobAppointmentVO ptMobAppointmentVO;
   private DurationListModel durationListModel;

    /**
     * Builds a new list on each call with every option unchecked, so no row starts selected.
     */
    private ArrayList<DurationListModel> getMyData() {
        ArrayList<DurationListModel> durationListModels = new ArrayList<>();

        DurationListModel durationListModel1 = new DurationListModel(1,"1 Week",false);
        DurationListModel durationListModel2 = new DurationListModel(2,"2 Weeks",false);
        DurationListModel durationListModel3 = new DurationListModel(3,"6 Weeks",false);
        DurationListModel durationListModel4 = new DurationListModel(4,"12 Weeks",false);
        DurationListModel durationListModel5 = new DurationListModel(4,"52 Weeks",false);

        durationListModels.add(durationListModel1);
        durationListModels.add(durationListModel2);
        durationListModels.add(durationListModel3);
        durationListModels.add(durationListModel4);
        durationListModels.add(durationListModel5);

        return durationListModels;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_duration);
        Helper.changeNotificatonBarColor(mActivity, Color.BLACK);
        rl_action_bar_containor = findViewById(R.id.rl_action_bar_containor);
        tv_title = findViewById(R.id.tv_title);
        myCardView = findViewById(R.id.myCardView);

        myCardView.setVisibility(View.GONE);
        rl_action_bar_containor.setBackgroundColor(getResources().getColor(R.color.black));
        tv_title.setText(getResources().getString(R.string.healthRADAR_duration));
        iv_action_back = findViewById(R.id.iv_action_back);
        iv_action_back.setVisibility(View.VISIBLE);
        iv_action_back.setClickable(true);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        durationModelData.clear();
        // This empty model is replaced by itemClick before Next can be tapped, because Next starts
        // disabled.
        durationListModel = new DurationListModel();
        durationModelData.addAll(getMyData());
        recycler_duration = findViewById(R.id.recycler_duration);
        txt_cancel = findViewById(R.id.txt_cancel);
        txt_next = findViewById(R.id.txt_next);
        // The first itemClick with a new row turns this on, and nothing turns it off again.
        txt_next.setEnabled(false);

        recycler_duration.setLayoutManager(new LinearLayoutManager(mActivity));

        durationAdapter = new DurationAdapter(mActivity,durationModelData) {
            @Override
            public void itemClick(int oldId, int newId, int id, boolean isAction) {
                // Tapping the row that is already selected changes nothing. Picking row 0 after
                // row 2 unchecks and redraws row 2, then checks and redraws row 0.
                if (oldId != newId) {
                    // -1 means no row has been bound as checked yet, so there is nothing to
                    // uncheck.
                    if (oldId != -1) {
                        durationModelData.get(oldId).setChecked(false);
                        durationAdapter.notifyItemChanged(oldId);
                    }

                    txt_next.setEnabled(true);

                    // Keeps a reference to the list element itself, not a copy, so it carries the
                    // checked flag set on the next line.
                    durationListModel = durationModelData.get(newId);
                    durationModelData.get(newId).setChecked(true);
                    durationAdapter.notifyItemChanged(newId);

                }

            }
        };
        recycler_duration.setAdapter(durationAdapter);

        txt_cancel.setOnClickListener(v -> finish());

        txt_next.setOnClickListener(v -> {

            // The launching Intent must carry extras, because the bundle is written into without a
            // null check.
            Bundle bundle = getIntent().getExtras();
            bundle.putSerializable("radar_duration",durationListModel);
            Intent intent = new Intent(mActivity, HealthRADARComplaintListActivity.class);
            intent.putExtras(bundle);
            // SINGLE_TOP with CLEAR_TOP reuses an existing complaint list in the task and clears
            // the activities above it, instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code must match the one checked in onActivityResult.
            startActivityForResult(intent, 10001);

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the complaint list finishes successfully, this screen
        // also returns OK and closes, passing success back to its caller.
        if (requestCode == 10001 && resultCode == RESULT_OK){
            // Only the OK code is passed back; the result Intent carries no extras.
            Intent intent = new Intent();
            setResult(RESULT_OK,intent);
            finish();
        }
    }


}
