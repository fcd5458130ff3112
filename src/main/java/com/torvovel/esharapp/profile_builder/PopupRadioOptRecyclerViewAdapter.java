/*
 * Binds answer options into popup rows, with a radio button for single-select lists and a checkbox
 * image for multiselect ones. Each row gets a localized label. A selected option also gets a
 * summary: either its selected sub-options or its own typed value, in which case an edit icon is
 * added. selectFlag collects whether either selected case applied and then drives the checked
 * state and colours. separateHelpTextAndItemNames is the only hook a subclass must supply, and it
 * is called twice per bind as in the group adapter.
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
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class PopupRadioOptRecyclerViewAdapter extends RecyclerView.Adapter<PopupRadioOptRecyclerViewAdapter.GroupRadioOptViewHolder>{

    Context context;
    ArrayList<CategoryItemName.OptionValue> optionValues;
    String monitoring_language;
    /**
     * Set once in the constructor and applied to every row of this adapter.
     */
    private boolean multiselectFlag;

    public PopupRadioOptRecyclerViewAdapter(Context context, ArrayList<CategoryItemName.OptionValue> optionValues, String lang, boolean multiselect) {
        this.context = context;
        this.optionValues = optionValues;
        this.monitoring_language = lang;
        this.multiselectFlag = multiselect;
    }

    @Override
    public GroupRadioOptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_popup_bottom, parent, false);
        return new GroupRadioOptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupRadioOptViewHolder holder, @SuppressLint("RecyclerView") final int position) {

       final CategoryItemName.OptionValue optionValue = optionValues.get(position);

       holder.txtHelpText.setVisibility(View.GONE);
       holder.imgCheckBox.setVisibility(View.VISIBLE);
       holder.mRadioButton.setVisibility(View.GONE);

       // Multiselect rows show the checkbox image and hide the radio button. Single-select rows do
       // the reverse.
       if (multiselectFlag){
           holder.mRadioButton.setVisibility(View.GONE);
           holder.imgCheckBox.setVisibility(View.VISIBLE);
       } else {
          holder.mRadioButton.setVisibility(View.VISIBLE);
          holder.imgCheckBox.setVisibility(View.GONE);
       }

       String itemName = Helper.getItemOfLanguage(optionValue.getRegionalOptionLanguage(),monitoring_language,optionValue.getDisplayLabel());
       String helpText = optionValue.getHelpText();
       // The first call passes the raw label with the option object and no views. The second
       // passes the localized label with the row's views.
       separateHelpTextAndItemNames(optionValue.getDisplayLabel(),helpText,null,null,null,optionValue);
       separateHelpTextAndItemNames(itemName,helpText,holder.txtHelpText,holder.txtDisplayLabel,null,null);

       // Clears any edit icon and label click handler left by the option previously bound to this
       // holder.
       holder.txtDisplayLabel.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
       holder.txtDisplayLabel .setOnClickListener(null);
       holder.txtDisplayLabel.setClickable(false);
       // Becomes true in either selected branch below, and the styling block reads it afterwards.
       boolean selectFlag = false;


        // A selected option with at least one sub-option shows its sub-choices. A multiselect
        // option joins the localized labels of its selected sub-options. A single-select option
        // shows its own value, localized with the selected regional text.
        if(optionValue.getSubOptionValue() != null && optionValue.getSubOptionValue().size() > 0 && optionValue.isOptionSelected()){
            selectFlag = true;
            String str = "";
            if(optionValue.isMultiselect()){

                for(CategoryItemName.OptionValue subOptionVal : optionValue.getSubOptionValue()){
                    if(subOptionVal.isOptionSelected()){


                        // Prevents a leading comma. With sub-options X and Z selected, str is "X,
                        // Z".
                        if(StringUtils.isNotBlank(str)){
                            str = str +", ";
                        }
                        str = str + Helper.getItemOfLanguage(subOptionVal.getRegionalOptionLanguage(),
                                monitoring_language, subOptionVal.getDisplayLabel());
                    }
                }

            }else{
                str = Helper.getItemOfLanguage(optionValue.getSelectedRegionalOptionLanguage(), monitoring_language,
                        optionValue.getValue());
            }

            // Yields "Label: <small>X, Z</small>", with no trailing spaces.
            String displayStr = itemName + ": <small>" + str + "</small>";
            holder.txtDisplayLabel.setText(Html.fromHtml(displayStr, Html.FROM_HTML_MODE_LEGACY));

        }else if (optionValue.isOptionSelected()) {

           // A selected option without sub-options counts as selected even when its value is
           // blank. In that case the label text is left as it is.
           selectFlag = true;

            if (StringUtils.isNotBlank(optionValue.getValue())) {

                //Prepare Drawable
                holder.txtDisplayLabel.setCompoundDrawablesWithIntrinsicBounds( null, null, context.getDrawable( R.drawable.edit_blue_new ), null );
                holder.txtDisplayLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // This builds on the label text already set on the view, not on itemName. Each
                // literal "<4" becomes "&lt;4" so that Html.fromHtml displays it rather than
                // starting a tag, e.g. "<40" shows as "<40".
                String manualValue =  holder.txtDisplayLabel.getText().toString() + ": <small>" + optionValue.getValue().replaceAll("<4","&lt;4") + "   "+ "</small>";
                // getText().toString() drops any styling already on the label, so only the
                // appended <small> part is styled by this parse.
                holder.txtDisplayLabel.setText(Html.fromHtml(manualValue));
            }
       }

       // Both branches set the radio state, background, text colours and checkbox image, because
       // holders are recycled. Unselected rows use the theme colour as their background.
       if(selectFlag){
           holder.mRadioButton.setChecked(true);
           holder.rl_parent.setBackground(context.getResources().getDrawable(R.color.white));
           holder.txtDisplayLabel.setTextColor(context.getResources().getColor(R.color.app_theme_color));
           holder.txtHelpText.setTextColor(context.getResources().getColor(R.color.app_theme_color));
           holder.imgCheckBox.setBackground(context.getResources().getDrawable(R.drawable.checked_blue));

       }else{

           holder.txtDisplayLabel.setOnClickListener(null);
           holder.txtDisplayLabel.setClickable(false);

           holder.mRadioButton.setChecked(false);
           holder.rl_parent.setBackground(context.getResources().getDrawable(R.color.app_theme_color));
           holder.txtDisplayLabel.setTextColor(context.getResources().getColor(R.color.white));
           holder.txtHelpText.setTextColor(context.getResources().getColor(R.color.white));
           holder.imgCheckBox.setBackground(context.getResources().getDrawable(R.drawable.un_check));
       }



       holder.rl_parent.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

           }
       });

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Uses the same view IDs as the group adapter's holder, but the views come from the
     * option_popup_bottom layout.
     */
    class GroupRadioOptViewHolder extends RecyclerView.ViewHolder {

        TextView txtDisplayLabel,txtHelpText;
        RadioButton mRadioButton;
        RelativeLayout rl_parent;
        ImageView imgCheckBox;


        public GroupRadioOptViewHolder(View itemView) {
            super(itemView);
            txtDisplayLabel = itemView.findViewById(R.id.txt_display_label);
            txtHelpText = itemView.findViewById(R.id.txt_help_text);
            mRadioButton = itemView.findViewById(R.id.radioOption);
            rl_parent=itemView.findViewById(R.id.rl_parent);
            imgCheckBox=itemView.findViewById(R.id.img_check_box);
        }
    }

    /**
     * Called first with the raw label and option object, then with the localized label and the
     * row's TextViews.
     */
    public abstract void separateHelpTextAndItemNames(String element,String label,TextView tv_helpText, TextView tv_label,  CategoryItemName catItemObj, CategoryItemName.OptionValue optionValueObj);


}
