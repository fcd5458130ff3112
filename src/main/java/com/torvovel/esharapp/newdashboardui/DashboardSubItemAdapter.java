/*
 * Shows a list of CategoryItemName entries as rows with a name, a derived value and an optional
 * unit, and passes row taps to a subclass through onClickSet. The list comes either straight from
 * the caller or from Gson reading a JsonArray, using the element type held by a
 * DrPtSelfMonitoringInterfaceImpl built from the same Context. When an item's first option is
 * selected, onBindViewHolder takes the value from that option; otherwise it uses the item's own
 * value. It then sets colour, text size, unit visibility and whether the value is hidden. Each
 * holder records its layout defaults so that recycled rows can be reset.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;

public abstract class DashboardSubItemAdapter extends RecyclerView.Adapter<DashboardSubItemAdapter.SubItemHolder>{
    Context context;
    ArrayList<CategoryItemName> categoryItemNames;
    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterfaceImpl;
    Gson gson;
    JsonArray jsonArray;
    /**
     * Only read in onBindViewHolder to decide whether a "Yes" value is hidden; the first two
     * constructors leave it null, so "Yes" always shows for them.
     */
    String itemName;

    public DashboardSubItemAdapter(Context context, JsonArray jsonArray) {
        this.context=context;
        this.jsonArray = jsonArray;
        drPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(context);
        gson = new Gson();
        // Gson reads the array as the type held in typeCategoryItemName, so the JSON must match
        // that type's fields; the raw jsonArray is also kept on the adapter.
        categoryItemNames = gson.fromJson(jsonArray, drPtSelfMonitoringInterfaceImpl.typeCategoryItemName);
    }

    public DashboardSubItemAdapter(Context context,  ArrayList<CategoryItemName> categoryItemNames) {
        this.context=context;
        // The caller's list is kept by reference, so later edits to it show once the caller
        // notifies the adapter.
        this.categoryItemNames = categoryItemNames;
        drPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(context);
        gson = new Gson();
    }

    public DashboardSubItemAdapter(Context context, ArrayList<CategoryItemName> categoryItemNames, String itemName) {
        this.context=context;
        this.categoryItemNames = categoryItemNames;
        drPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(context);
        gson = new Gson();
        this.itemName=itemName;
    }

    @NonNull
    @Override
    public SubItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view_sub_item, parent, false);
        return  new SubItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubItemHolder holder, int position) {

           CategoryItemName categoryItemName = categoryItemNames.get(position);
        holder.tv_sub_item_name.setText(categoryItemName.getItemName());
        String value ="";
        // The branches are checked in order: a label with '#' gives its text before the first '#'
        // (for example "Mild#2" gives "Mild"), then an item value containing a comma, then a label
        // containing "Other" gives the option's own value, and otherwise the label is used as is.
        if(categoryItemName!=null && categoryItemName.getOptionValue()!=null && categoryItemName.getOptionValue().size()>0 ){
            if(categoryItemName.getOptionValue().get(0).isOptionSelected()){
                if (categoryItemName.getOptionValue().get(0).getDisplayLabel().contains("#")) {
                    String[] strings = categoryItemName.getOptionValue().get(0).getDisplayLabel().split("#");
                    value = strings[0];
                }else if(categoryItemName.getValue()!=null && categoryItemName.getValue().contains(",")){
                    value = categoryItemName.getValue();
                }else if(categoryItemName.getOptionValue().get(0).getDisplayLabel().contains("Other")){
                    value = categoryItemName.getOptionValue().get(0).getValue();
                } else {
                    value = categoryItemName.getOptionValue().get(0).getDisplayLabel();
                }

                // The alert flag on the first option picks red, and its absence picks white; this
                // is only decided when that option is selected.
                if(categoryItemName.getOptionValue().get(0).isAlertFlag()){
                    holder.tv_sub_item_value.setTextColor(context.getColor(R.color.red));
                }else{
                    holder.tv_sub_item_value.setTextColor(context.getColor(R.color.white));
                }
            }
        }else if(!TextUtils.isEmpty(categoryItemName.getValue())){
            value = categoryItemName.getValue();
        }

        String unit="";
        if(categoryItemName.getUnit()!=null){
            unit = categoryItemName.getUnit();
        }
        holder.tv_sub_item_value.setText(value);
        // A value of 13 or more characters shrinks to the _6sdp size; shorter ones, such as
        // "120/80" at 6 characters, get the size captured when the holder was made, which undoes a
        // shrink left on a recycled row.
        if (value != null && !TextUtils.isEmpty(value) && value.length() > 12) {
            holder.tv_sub_item_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._6sdp));
        } else {
            holder.tv_sub_item_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultValueTextSize);
        }

        // The unit shows only when both value and unit are non-empty; otherwise it is cleared and
        // returned to the visibility the layout gave it.
        if (value != null && !TextUtils.isEmpty(value) && unit!=null && !TextUtils.isEmpty(unit)) {
            holder.tv_sub_item_value_unit_name.setVisibility(View.VISIBLE);
            holder.tv_sub_item_value_unit_name.setText(unit);
        } else {
            holder.tv_sub_item_value_unit_name.setText("");
            holder.tv_sub_item_value_unit_name.setVisibility(holder.defaultUnitVisibility);
        }
        // The listener is replaced on every bind, and the subclass receives the tapped view, not
        // the position.
        holder.rl_sub_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSet(view);
            }
        });

        // A value of "Yes", in any case, hides both the value and its unit container, but only
        // when itemName is set and is not "Habits"; with a null itemName or "Habits", "Yes" stays
        // visible.
        if(!TextUtils.isEmpty(value) && (value.equalsIgnoreCase("Yes") && !TextUtils.isEmpty(itemName)) && !itemName.equalsIgnoreCase("Habits")){
            holder.tv_sub_item_value.setVisibility(View.GONE);
            holder.visible_unit_value.setVisibility(View.GONE);
        }else{
            holder.visible_unit_value.setVisibility(View.VISIBLE);
            holder.tv_sub_item_value.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return categoryItemNames.size();
    }

    /**
     * Called with rl_sub_view whenever a row's container is tapped.
     */
    public abstract void onClickSet(@NonNull View view);

    public class SubItemHolder extends RecyclerView.ViewHolder{
        TextView tv_sub_item_name,tv_sub_item_value_unit_name,tv_sub_item_value;
        LinearLayout rl_sub_view, visible_unit_value;
        /**
         * Both defaults are read in the constructor before any bind changes them, so they hold the
         * layout's own values.
         */
        float defaultValueTextSize;
        int defaultUnitVisibility;
        public SubItemHolder(@NonNull View itemView) {
            super(itemView);
            tv_sub_item_name = itemView.findViewById(R.id.tv_sub_item_name);
            tv_sub_item_value = itemView.findViewById(R.id.tv_sub_item_value);
            tv_sub_item_value_unit_name = itemView.findViewById(R.id.tv_sub_item_value_unit_name);
            defaultValueTextSize = tv_sub_item_value.getTextSize();
            defaultUnitVisibility = tv_sub_item_value_unit_name.getVisibility();
            rl_sub_view = itemView.findViewById(R.id.rl_sub_view);
            visible_unit_value = itemView.findViewById(R.id.visible_unit_value);
        }
    }
}
