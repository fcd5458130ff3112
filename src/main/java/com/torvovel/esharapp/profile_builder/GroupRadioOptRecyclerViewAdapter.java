/*
 * Binds monitoring category items into rows that show a checkbox image, a label in the monitoring
 * language and, for most stored answers, a short summary of the chosen value. The subclass
 * supplies two hooks. separateHelpTextAndItemNames is called twice per bind, once with the raw
 * name and the model object and once with the localized name and the row's TextViews.
 * listItemClickListner receives both row taps and taps on the edit icon of "other" items. The
 * item's isSelected flag decides the row's colours and checkbox image.
 */
package com.torvovel.esharapp.profile_builder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class GroupRadioOptRecyclerViewAdapter extends RecyclerView.Adapter<GroupRadioOptRecyclerViewAdapter.GroupRadioOptViewHolder>{

    Context context;
    ArrayList<CategoryItemName> categoryItemNames;
    /**
     * Language code passed to Helper.getItemOfLanguage so regional text is picked for labels and
     * values.
     */
    String monitoring_language;

    public GroupRadioOptRecyclerViewAdapter(Context context, ArrayList<CategoryItemName> categoryItemNames,String lang) {
        this.context = context;
        this.categoryItemNames = categoryItemNames;
        this.monitoring_language = lang;
    }

    @Override
    public GroupRadioOptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_radio_opt_item, parent, false);
        return new GroupRadioOptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupRadioOptViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final CategoryItemName categoryItemName = categoryItemNames.get(position);

        // Holders are recycled, so the help text, radio button, edit drawable and label click
        // handler left by an earlier item are cleared before this item is bound.
        holder.txtHelpText.setVisibility(View.GONE);
        holder.imgCheckBox.setVisibility(View.VISIBLE);
        holder.mRadioButton.setVisibility(View.GONE);
        holder.txtDisplayLabel.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
        holder.txtDisplayLabel.setOnClickListener(null);
        holder.txtDisplayLabel.setClickable(false);

        // Takes text from the item's regional name for monitoring_language, with the plain item
        // name as the third argument.
        String itemName = Helper.getItemOfLanguage(categoryItemName.getItemRegionalName(), monitoring_language,categoryItemName.getItemName());
        String helpText = categoryItemName.getHelpText();
        // The first call passes the raw name and the model object with null views. The second
        // passes the localized name with the help-text and label views.
        separateHelpTextAndItemNames(categoryItemName.getItemName(),helpText,null,null,categoryItemName,null);
        separateHelpTextAndItemNames(itemName,helpText,holder.txtHelpText,holder.txtDisplayLabel,null,null);

        // A summary is appended only when the stored value is non-blank and is not "yes" or "no",
        // ignoring case. Yes/no answers show the bare label.
        if (StringUtils.isNotBlank(categoryItemName.getValue()) && !categoryItemName.getValue().equalsIgnoreCase("yes") && !categoryItemName.getValue().equalsIgnoreCase("no")) {

            String selOptVal ="";
            // other option for radio group
            if (EMRcommonCodeUtils.checkForOtherOption(categoryItemName.getItemName())){

                selOptVal = categoryItemName.getValue();
                //Prepare Drawable
                holder.txtDisplayLabel.setCompoundDrawablesWithIntrinsicBounds( null, null, context.getDrawable( R.drawable.edit_blue_new ), null );
                holder.txtDisplayLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        listItemClickListner(position,categoryItemName);
                    }
                });



            } else {

                // Selected options are joined with ", ". With A and C selected and B not, the
                // summary is "A, C". An "other" option adds its typed value instead of its label.
                if(categoryItemName.isMultiselect()){

                    for(CategoryItemName.OptionValue optionValue : categoryItemName.getOptionValue()){
                        if(optionValue.isOptionSelected()){

                            // The separator is added only after the first entry, so the summary
                            // never starts with a comma.
                            if(StringUtils.isNotBlank(selOptVal)){
                                selOptVal = selOptVal +", ";
                            }
                            if(EMRcommonCodeUtils.checkForOtherOption( optionValue.getDisplayLabel())){
                                selOptVal = selOptVal +optionValue.getValue();
                            }else{
                                selOptVal = selOptVal +Helper.getItemOfLanguage(optionValue.getRegionalOptionLanguage(), monitoring_language,optionValue.getDisplayLabel());
                            }
                        }
                    }

                }else{
                    selOptVal = Helper.getItemOfLanguage(categoryItemName.getRegionalOptionLanguage(), monitoring_language,categoryItemName.getValue());
                }

                // Only the trimmed text before the first "#" is kept, so "Mild # left side"
                // becomes "Mild". A value of just "#" splits into an empty array and is left
                // unchanged.
                if(selOptVal.contains("#")) {
                    String[] strArr = selOptVal.split("#");
                    if (strArr.length > 0) {
                        selOptVal = strArr[0].trim();
                    }
                }
            }

            // Gives "Name: <small>Mild   </small>", which Html.fromHtml below renders as smaller
            // text.
            itemName = itemName + ": <small>" + selOptVal +"   "+ "</small>";
        }


        // Every label goes through Html.fromHtml, so markup in item names or values is interpreted
        // rather than shown literally.
        holder.txtDisplayLabel.setText(Html.fromHtml(itemName, Html.FROM_HTML_MODE_LEGACY));

        // Both branches set the same four properties, because a recycled holder would otherwise
        // keep the previous item's colours.
        if (categoryItemName.isSelected()) {
            holder.rl_parent.setBackground(context.getResources().getDrawable(R.color.white));
            holder.txtDisplayLabel.setTextColor(context.getResources().getColor(R.color.app_theme_color));
            holder.txtHelpText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
            holder.imgCheckBox.setBackground(context.getResources().getDrawable(R.drawable.checked_blue));
        } else {
            holder.rl_parent.setBackground(context.getResources().getDrawable(R.color.black));
            holder.txtDisplayLabel.setTextColor(context.getResources().getColor(R.color.white));
            holder.txtHelpText.setTextColor(context.getResources().getColor(R.color.white));
            holder.imgCheckBox.setBackground(context.getResources().getDrawable(R.drawable.un_check));
        }

        // The position is captured at bind time and sent along with the model object to the
        // subclass.
        holder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listItemClickListner(position,categoryItemName);
            }
        });



    }

    @Override
    public int getItemCount() {
        return categoryItemNames.size();
    }

    class GroupRadioOptViewHolder extends RecyclerView.ViewHolder {

        TextView txtDisplayLabel,txtHelpText;
        RadioButton mRadioButton;
        RelativeLayout rl_parent;
        ImageView imgCheckBox;


        public GroupRadioOptViewHolder(View itemView) {
            super(itemView);
            txtDisplayLabel = itemView.findViewById(R.id.txt_display_label);
            txtHelpText = itemView.findViewById(R.id.txt_help_text);
            // The radio button is looked up but kept hidden by every bind in this adapter.
            mRadioButton = itemView.findViewById(R.id.radioOption);
            rl_parent=itemView.findViewById(R.id.rl_parent);
            imgCheckBox=itemView.findViewById(R.id.img_check_box);
        }
    }

    public abstract void listItemClickListner(final int position, CategoryItemName categoryItemName);
    public abstract void separateHelpTextAndItemNames(String element,String label, TextView tv_helpText, TextView tv_label, CategoryItemName catItemObj, CategoryItemName.OptionValue optionValueObj);
}
