/*
 * Renders complaint search results as radio-style list rows: a name line, optionally prefixed with
 * the onset, and a help line shown only when help text exists. Every getView call inflates a new
 * row and ignores convertView, so no state carries over from earlier rows. Selection styling comes
 * from the complaint's selected flag through setListItemSelected. The name is localized via Helper
 * using the language code passed to the constructor.
 */
package com.torvovel.esharapp.adapter.selfTriaging;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class AdvanceComplaintSearchListAdapter extends ArrayAdapter<KnComplaintContract> {

    private Context context;
    private List<KnComplaintContract> ptList = new ArrayList<KnComplaintContract>();
    private String monitoring_language;

    public AdvanceComplaintSearchListAdapter(Context context, int resource, List<KnComplaintContract> ptList, String monitoring_language) {

        super(context, resource, ptList);
        this.context = context;
        this.ptList = new ArrayList<KnComplaintContract>();
        this.ptList = ptList;
        this.monitoring_language = monitoring_language;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null parent means layout parameters on the row root in XML are not applied.
        View listView = inflater.inflate(R.layout.optionopt_list_item, null);

        ComplaintSearchAdapterView complaintSearchAdapterView = new ComplaintSearchAdapterView((TextView) listView.findViewById(R.id.txt_display_label),
                (TextView) listView.findViewById(R.id.txt_help_text),
                (RelativeLayout) listView.findViewById(R.id.rl_parent),
                (RadioButton) listView.findViewById(R.id.radioOption));

        complaintSearchAdapterView = setListItemSelected(complaintSearchAdapterView, ptList.get(position));
        // The holder is kept on the row and each child view is tagged with its position, so code
        // holding any of these views can read the item's position from the tag.
        listView.setTag(complaintSearchAdapterView);

        complaintSearchAdapterView.getComplaintNameID().setTag(position);
        complaintSearchAdapterView.getComplaintHindiNameID().setTag(position);
        complaintSearchAdapterView.getRelativeLayout().setTag(position);
        complaintSearchAdapterView.getRadioButton().setTag(position);

        final ComplaintSearchAdapterView holder = complaintSearchAdapterView;

        KnComplaintContract knComplaintContract = ptList.get(position);
        // Hidden first and shown only when help text exists, whatever the layout's default.
        holder.getComplaintHindiNameID().setVisibility(View.GONE);
        if (!TextUtils.isEmpty(knComplaintContract.getHelpText())){
            holder.getComplaintHindiNameID().setVisibility(View.VISIBLE);
            holder.getComplaintHindiNameID().setText(knComplaintContract.getHelpText());
        }

        String complaintName = knComplaintContract.getComplaintText();

        // With language options present, Helper picks the text for monitoring_language, and the
        // plain complaint text is passed as the fallback.
        if (!TextUtils.isEmpty(knComplaintContract.getComplaintInHindi()))
            complaintName = Helper.getSelectedLanguageData(knComplaintContract.getComplaintInHindi(),
                    monitoring_language, knComplaintContract.getComplaintText());

        // The onset becomes a prefix: onset '2 days' with name 'Fever' gives '2 days: Fever'. With
        // no onset the name is shown unchanged.
        String onSetData = "";
        if (!TextUtils.isEmpty(knComplaintContract.getOnSet())) {
            onSetData = knComplaintContract.getOnSet() + ": ";
        }
        complaintName = onSetData + complaintName;
        holder.getComplaintNameID().setText(complaintName);
        return listView;
    }

    /**
     * Applies selected or unselected styling and returns the same holder. Selected rows get a
     * checked radio, a white background and theme-colored text; others get an unchecked radio, a
     * black background and white text. Both branches set every one of these properties, so no
     * earlier style is left behind.
     */
    private ComplaintSearchAdapterView setListItemSelected(ComplaintSearchAdapterView holder,
                                                           KnComplaintContract knComplaintContract) {
        if (knComplaintContract.getSelected()) {
            holder.getRadioButton().setChecked(true);
            holder.getRelativeLayout().setBackground(context.getResources().getDrawable(R.color.white));
            holder.getComplaintNameID().setTextColor(context.getResources().getColor(R.color.app_theme_color));
            holder.getComplaintHindiNameID().setTextColor(context.getResources().getColor(R.color.app_theme_color));
        } else {
            holder.getRadioButton().setChecked(false);
            holder.getRelativeLayout().setBackground(context.getResources().getDrawable(R.color.black));
            holder.getComplaintNameID().setTextColor(context.getResources().getColor(R.color.white));
            holder.getComplaintHindiNameID().setTextColor(context.getResources().getColor(R.color.white));
        }

        return holder;

    }

}
