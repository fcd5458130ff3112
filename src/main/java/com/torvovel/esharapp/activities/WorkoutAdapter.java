/*
 * The host hands in the list shown and keeps owning it: the adapter changes entries' minutes in
 * place and fills missing METs from the database, but never adds or removes entries itself. Each
 * cell's kcal comes from reduceCalorie with the entry's METs, the weight passed in and its
 * minutes. After a minutes change the adapter redraws and then calls workoutTime and burnedClorie
 * so the host can recompute its totals; the remove mark only calls workoutDeleteItem with the
 * position and then the same two callbacks, leaving the removal to the host.
 */
package com.torvovel.esharapp.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.interfaces.DBWorkOutInterfaceImpl;

import java.util.ArrayList;

/**
 * Grid cells of the workout screen: one cell per chosen activity with its minutes (changed in
 * steps of 5 with minus/plus) and the calories burnt for the patient's weight, and the "add"
 * cell (id 10001) that opens the activity picker. The host is told when minutes change
 * (workoutTime, burnedClorie) and when a cell's remove mark is tapped (workoutDeleteItem).
 */
public abstract class WorkoutAdapter extends BaseAdapter {

    private static final int STEP_MINUTES = 5;

    private Context mContext;
    private ArrayList<WorkOutEntities> workOutEntities;
    /**
     * Passed with each entry's METs and minutes to reduceCalorie.
     */
    private int weight;
    private LayoutInflater layoutInflater;
    private DBWorkOutInterfaceImpl dbWorkOutInterface;

    public WorkoutAdapter(Context mContext, ArrayList<WorkOutEntities> workOutEntities, int weight) {
        this.mContext = mContext;
        this.workOutEntities = workOutEntities;
        this.weight = weight;
        layoutInflater = LayoutInflater.from(mContext);
        dbWorkOutInterface = new DBWorkOutInterfaceImpl(mContext);
    }

    public abstract void workoutTime();

    public abstract void workoutDeleteItem(int position);

    public abstract void burnedClorie();

    @Override
    public int getCount() {
        return workOutEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return workOutEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, since the list can hold the add cell next to real entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call and convertView is ignored, so no listener from
        // an earlier binding stays on a reused view.
        convertView = layoutInflater.inflate(R.layout.workout_grid_item, null);
        View layout_add = convertView.findViewById(R.id.layout_add);
        View layout_workout = convertView.findViewById(R.id.layout_workout);
        TextView tv_workout_name = convertView.findViewById(R.id.tv_workout_name);
        TextView tv_workout_time = convertView.findViewById(R.id.tv_workout_time);
        TextView tv_burn_calorie = convertView.findViewById(R.id.tv_burn_calorie);
        ImageView iv_minus = convertView.findViewById(R.id.iv_minus);
        ImageView iv_plus = convertView.findViewById(R.id.iv_plus);
        ImageView iv_remove = convertView.findViewById(R.id.iv_remove);

        final WorkOutEntities entities = workOutEntities.get(position);
        // The add cell shows only layout_add and gets no listeners from this adapter.
        if (entities.getId() == 10001) {
            layout_add.setVisibility(View.VISIBLE);
            layout_workout.setVisibility(View.GONE);
            return convertView;
        }
        layout_add.setVisibility(View.GONE);
        layout_workout.setVisibility(View.VISIBLE);
        tv_workout_name.setText(entities.getExcercise_name());
        tv_workout_time.setText(entities.getWorkOutTime() + " min");
        // The METs fetched once are stored on the entity, so later rebinds skip the database
        // lookup.
        if (TextUtils.isEmpty(entities.getMets())) {
            entities.setMets(dbWorkOutInterface.getMetsOnId(entities.getId()));
        }
        // Without METs the cell shows 0 kcal; otherwise the result is truncated, so 123.9 shows as
        // 123 kcal.
        int calorie = TextUtils.isEmpty(entities.getMets()) ? 0
                : (int) dbWorkOutInterface.reduceCalorie(Float.parseFloat(entities.getMets()), weight, entities.getWorkOutTime());
        tv_burn_calorie.setText(calorie + " kcal");
        // The default Walking entry (id 1) stays on the grid.
        iv_remove.setVisibility(entities.getId() == 1 ? View.GONE : View.VISIBLE);

        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never goes below zero: 3 minutes stays 3 instead of becoming -2, and 5 minutes
                // goes to 0.
                if (entities.getWorkOutTime() >= STEP_MINUTES) {
                    entities.setWorkOutTime(entities.getWorkOutTime() - STEP_MINUTES);
                    timeChanged();
                }
            }
        });
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit on the minutes.
                entities.setWorkOutTime(entities.getWorkOutTime() + STEP_MINUTES);
                timeChanged();
            }
        });
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this cell was bound; the host does the
                // removal, then both totals are recomputed.
                workoutDeleteItem(position);
                workoutTime();
                burnedClorie();
            }
        });
        return convertView;
    }

    private void timeChanged() {
        // Rebinding the cells refreshes the minutes and kcal text before the host updates its
        // totals.
        notifyDataSetChanged();
        workoutTime();
        burnedClorie();
    }
}
