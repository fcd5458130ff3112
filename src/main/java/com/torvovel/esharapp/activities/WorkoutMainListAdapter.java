/*
 * Turns a shared list of workout entities into grid or list cells, each showing a check mark, a
 * picture and the exercise name. The picture is read from the app's assets using the entity id.
 * Each call inflates a fresh cell. The entity with id 1 is forced to selected on the model, as in
 * the other workout adapter.
 */
package com.torvovel.esharapp.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WorkoutMainListAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context mContext;
    ArrayList<WorkOutEntities> workOutEntitiesMain;

    public WorkoutMainListAdapter(Context mContext, ArrayList<WorkOutEntities> workOutEntitiesMain)
    {
        this.mContext = mContext;
        this.workOutEntitiesMain = workOutEntitiesMain;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return workOutEntitiesMain.size();
    }

    @Override
    public Object getItem(int position) {
        return workOutEntitiesMain.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call, so the check mark and image are always set from
        // the current entity, not a recycled view.
        convertView = layoutInflater.inflate(R.layout.workout_mainlist_adapter, null);
        ImageView iv_selected = convertView.findViewById(R.id.iv_selected);
        ImageView iv_workout_image = convertView.findViewById(R.id.iv_workout_image);
        TextView tv_workout_name = convertView.findViewById(R.id.tv_workout_name);

       WorkOutEntities entities = workOutEntitiesMain.get(position);
       // This mutates the shared entity, so it stays selected for every later reader of the list.
       if(entities.getId()==1)
           entities.setSelected(true);

       if(entities.isSelected())
           iv_selected.setBackground(mContext.getResources().getDrawable(R.drawable.check_white));
       else
           iv_selected.setBackground(mContext.getResources().getDrawable(R.drawable.uncheck_white));

        try{
            // The asset path comes from the id, for example id 5 opens activity/5.png.
            InputStream ims = mContext.getAssets().open("activity/" + entities.getId() + ".png");
            Drawable d = Drawable.createFromStream(ims, null);
            iv_workout_image.setImageDrawable(d);
            ims.close();
        }
        catch (
                IOException e) {e.printStackTrace();}
        // The name is set outside the try block, so a missing image still leaves a labelled cell.
        tv_workout_name.setText(entities.getExcercise_name());
        return convertView;
    }
}
