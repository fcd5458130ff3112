/*
 * Binds a list of MonitoringEntity records to profile-builder cards in a RecyclerView. Each row
 * shows either an update card or a detail card. The detail card holds a name, value and unit, with
 * an optional target and an optional nested list of category sub-items. Title colours are handed
 * out in rotation from a resource array and stored back on each entity, so the adapter changes the
 * list it was given. Taps on cards and sub-items all go to the abstract patientClickForDataEntry,
 * which the creating code must implement.
 */
package com.torvovel.esharapp.profile_builder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.newdashboardui.DashboardSubItemAdapter;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;

import java.util.ArrayList;

public abstract class ProfileBuilderAdapter extends RecyclerView.Adapter<ProfileBuilderAdapter.MyViewHolder> {

    Context context;
    ArrayList<MonitoringEntity> profileBuilder;
    /**
     * Colour palette, loaded once from resources in the constructor.
     */
    int[] color;
    /**
     * Index of the last palette colour handed out, where -1 means none yet, so the first
     * assignment uses index 0. It is shared across all rows and kept between binds.
     */
    int colorIndex = -1;

    public ProfileBuilderAdapter(Context context, ArrayList<MonitoringEntity> profileBuilder) {
        this.context = context;
        this.profileBuilder = profileBuilder;
        color = context.getResources().getIntArray(R.array.title_color_array);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_builder_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // Both card variants are hidden first because holders are recycled, and the branch below
        // shows again only the one this entity needs.
        final MonitoringEntity monitoringEntity = profileBuilder.get(position);
        myViewHolder.card_view1.setVisibility(View.GONE);
        myViewHolder.cv_update_all.setVisibility(View.GONE);
        // Case-sensitive substring test: any item name containing "Update" is shown as the update
        // card instead of the detail card.
        if (monitoringEntity.getItemName().contains("Update")) {
            myViewHolder.cv_update_all.setVisibility(View.VISIBLE);
            myViewHolder.tv_update.setText(monitoringEntity.getItemName());
        } else {
            myViewHolder.card_view1.setVisibility(View.VISIBLE);
            myViewHolder.tv_item_name.setText(monitoringEntity.getItemName());
            myViewHolder.tv_item_value.setText(monitoringEntity.getValue());
            if (!TextUtils.isEmpty(monitoringEntity.getUnit())) {
                // For BMI the unit field only decides whether a suffix is added. The HTML
                // superscript then renders the suffix regardless of the stored unit text, so a
                // value of 22.4 shows as "22.4 Kg/m²".
                if (monitoringEntity.getItemName().equalsIgnoreCase("BMI")) {
                    String bmi_unit = monitoringEntity.getValue() + " Kg/m<sup>2</sup>";
                    myViewHolder.tv_item_value.setText(Html.fromHtml(bmi_unit));
                } else {
                    // append keeps the value set above, so a value of "70" with unit "kg" reads
                    // "70 kg".
                    myViewHolder.tv_item_value.append(" " + monitoringEntity.getUnit());
                }
            }

            // For the cuisine item the first option replaces the plain value, shown as "label:
            // value", or as just the label when the value is null or empty. Any further options
            // are ignored.
            if (monitoringEntity.getItemName().equalsIgnoreCase(context.getResources().getString(R.string.choose_your_typical_cuisine))) {
                if (monitoringEntity.getOptionValues() != null && monitoringEntity.getOptionValues().size() > 0) {
                    String value = monitoringEntity.getOptionValues().get(0).getValue();
                    String displayLabel = monitoringEntity.getOptionValues().get(0).getDisplayLabel();
                    if (value != null && !value.isEmpty()) {
                        myViewHolder.tv_item_value.setText(displayLabel + ": " + value);
                    } else {
                        myViewHolder.tv_item_value.setText(displayLabel);
                    }
                }
            }

            // Assign title colours in rotation from the colour array
            if (monitoringEntity.getColor() == -1) {
                // A colour of -1 marks an entity that has none yet. The index wraps before it is
                // incremented, so with a 3-colour array successive new entities get indices 0, 1,
                // 2, 0. Storing the colour on the entity keeps it stable when the row is bound
                // again.
                if (colorIndex == color.length - 1) {
                    colorIndex = -1;
                }
                colorIndex = colorIndex + 1;
                monitoringEntity.setColor(color[colorIndex]);
            }
            myViewHolder.tv_item_name.setTextColor(monitoringEntity.getColor());

            // An empty value marks the item as not yet filled in. It gets a red card with a white
            // title, overriding the rotated colour set just above.
            if (TextUtils.isEmpty(monitoringEntity.getValue())) {
                myViewHolder.card_view1.setCardBackgroundColor(Color.RED);
                myViewHolder.tv_item_name.setTextColor(Color.WHITE);
            } else {
                myViewHolder.card_view1.setCardBackgroundColor(context.getColor((R.color.item_background)));
            }
        }

        // Items with category sub-items undo the red highlight and show a nested vertical list in
        // place of the single value container. This check also runs for update cards, so it can
        // change card_view1 even while that card is hidden.
        if ((monitoringEntity.getCategoryItemNames() != null && monitoringEntity.getCategoryItemNames().size() > 0)) {
            myViewHolder.card_view1.setCardBackgroundColor(context.getColor((R.color.item_background)));
            myViewHolder.tv_item_name.setTextColor(monitoringEntity.getColor());
            myViewHolder.rv_sub_item.setVisibility(View.VISIBLE);
            // A new sub-adapter is built on each bind. Every view it passes to onClickSet gets a
            // listener that reports the parent entity and its position, not the sub-item.
            DashboardSubItemAdapter dashboardSubItemAdapter = new DashboardSubItemAdapter(context, monitoringEntity.getCategoryItemNames(), monitoringEntity.getItemName()) {
                @Override
                public void onClickSet(@NonNull View view) {
                    view.setOnClickListener(new AdpaterClickListner(monitoringEntity, position));
                }
            };
            myViewHolder.rv_sub_item.setAdapter(dashboardSubItemAdapter);
            myViewHolder.rv_sub_item.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            myViewHolder.rv_sub_item.setLayoutManager(linearLayoutManager);
            myViewHolder.rl_value_container.setVisibility(View.GONE);
        } else {
            myViewHolder.rv_sub_item.setVisibility(View.GONE);
            myViewHolder.rl_value_container.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(monitoringEntity.getTarget_value())) {
            myViewHolder.rl_target_containor.setVisibility(View.VISIBLE);
            // The target must parse as a float, or Float.parseFloat throws NumberFormatException.
            // It is shown rounded to a whole number, so "72.5" becomes 73 and "72.4" becomes 72.
            float target_value = Float.parseFloat(monitoringEntity.getTarget_value());
            int value = Math.round(target_value);
            myViewHolder.tv_target_value.setText(String.valueOf(value));
            // The unit is cleared first so a recycled holder does not keep a previous row's unit
            // when this entity has none.
            myViewHolder.tv_value_unit.setText("");
            if (!TextUtils.isEmpty(monitoringEntity.getUnit())) {
                if (monitoringEntity.getItemName().equalsIgnoreCase("BMI")) {
                    String bmi_unit = "Kg/m<sup>2</sup>";
                    myViewHolder.tv_value_unit.setText(Html.fromHtml(bmi_unit));
                } else {
                    myViewHolder.tv_value_unit.setText(monitoringEntity.getUnit());
                }
            }
        } else {
            myViewHolder.rl_target_containor.setVisibility(View.GONE);
        }

        // BMI rows hide the next arrow, but the click listeners below are still attached to them.
        if (monitoringEntity.getItemName().equalsIgnoreCase("BMI")) {
            myViewHolder.iv_next.setVisibility(View.GONE);
        } else {
            myViewHolder.iv_next.setVisibility(View.VISIBLE);
        }

        // Both cards get a listener that carries the position captured at bind time.
        myViewHolder.card_view1.setOnClickListener(new AdpaterClickListner(monitoringEntity, position));
        myViewHolder.cv_update_all.setOnClickListener(new AdpaterClickListner(monitoringEntity, position));


    }

    @Override
    public int getItemCount() {
        return profileBuilder.size();
    }

    /**
     * Keeps the entity and position bound to a row so that a later tap can report them.
     */
    private class AdpaterClickListner implements View.OnClickListener {

        int position;
        MonitoringEntity monitoringEntity;

        public AdpaterClickListner(MonitoringEntity monitoringEntity, int position1) {
            this.monitoringEntity = monitoringEntity;
            this.position = position1;
        }

        @Override
        public void onClick(View v) {
            // The switch has only a default branch, so every view id leads to the same callback.
            switch (v.getId()) {
                default:
                    patientClickForDataEntry(monitoringEntity, position);
            }
        }
    }

    /**
     * Implemented by the creating code to act on the tapped item. The position passed in is the
     * adapter position at the time the row was bound.
     */
    public abstract void patientClickForDataEntry(MonitoringEntity monitoringEntity, int position);

    /**
     * Holds the views of profile_builder_item, looked up once for each inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_name, tv_item_value, tv_target_value, tv_update, tv_value_unit;
        ImageView iv_next;
        CardView card_view1, cv_update_all;
        RecyclerView rv_sub_item;
        RelativeLayout rl_value_container, rl_target_containor;


        public MyViewHolder(View itemView) {
            super(itemView);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_item_value = itemView.findViewById(R.id.tv_item_value);
            tv_update = itemView.findViewById(R.id.tv_update);
            tv_target_value = itemView.findViewById(R.id.tv_target_value);
            tv_value_unit = itemView.findViewById(R.id.tv_value_unit);
            iv_next = itemView.findViewById(R.id.iv_next);
            card_view1 = itemView.findViewById(R.id.card_view1);
            cv_update_all = itemView.findViewById(R.id.cv_update_all);
            rv_sub_item = itemView.findViewById(R.id.rv_sub_item);
            rl_value_container = itemView.findViewById(R.id.rl_value_container);
            rl_target_containor = itemView.findViewById(R.id.rl_target_containor);
        }
    }
}
