/*
 * Builds a titled card with a vertical list of the category item's option values, where a click
 * toggles a single selection. createSingleSelectionCards inflates the layout and finds its views.
 * setValueOnView then attaches an adapter whose itemClick override updates the option flags, the
 * category's selected state and the adapter's stored old position, and refreshes the affected
 * rows.
 */
package com.torvovel.esharapp.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.cardsAdapter.ListViewSingleSelectionCardAdapter;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;

public class ListViewSingleSelectionCards {
    private LayoutInflater layoutInflater;
    private CategoryItemName categoryItemName;
    private Context context;
    private PatientEntity patientEntity;
    private TextView tv_title;
    private RecyclerView rvListData;
    private ListViewSingleSelectionCardAdapter listViewSingleSelectionCardAdapter;

    public ListViewSingleSelectionCards(Context context, CategoryItemName categoryItemName, PatientEntity patientEntity) {
        this.context = context;
        this.categoryItemName = categoryItemName;
        this.patientEntity = patientEntity;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View createSingleSelectionCards() {
        final View view;
        view = layoutInflater.inflate(R.layout.listview_cards, null);

        tv_title = view.findViewById(R.id.tv_title);
        rvListData = view.findViewById(R.id.rvListData);
        setValueOnView();
        return view;
    }


    private void setValueOnView() {
        tv_title.setText(categoryItemName.getItemName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The anonymous subclass reads the listViewSingleSelectionCardAdapter field inside
        // itemClick; the field is assigned as soon as this statement completes, before any click
        // can arrive.
        listViewSingleSelectionCardAdapter = new ListViewSingleSelectionCardAdapter(context, categoryItemName.getOptionValue()) {
            @Override
            public void itemClick(int position, int lastPos, CategoryItemName.OptionValue optionValue) {
                // When position equals lastPos, that option and the category are cleared and the
                // stored old position is reset to -1. For example, position 2 with lastPos 2
                // deselects option 2.
                if (position == lastPos) {
                    categoryItemName.getOptionValue().get(lastPos).setOptionSelected(false);
                    categoryItemName.setSelected(false);
                    listViewSingleSelectionCardAdapter.notifyItemChanged(lastPos);
                    listViewSingleSelectionCardAdapter.setOldPosition(-1);
                    return;
                } else {
                    // Otherwise the option at position is cleared unless position is -1. For
                    // example, position 1 with lastPos 3 clears option 1, then marks optionValue
                    // selected, refreshes row 3 and stores 3 as the old position.
                    if (position != -1) {
                        categoryItemName.getOptionValue().get(position).setOptionSelected(false);
                        listViewSingleSelectionCardAdapter.notifyItemChanged(position);
                    }
                }
                categoryItemName.setSelected(true);
                optionValue.setOptionSelected(true);
                listViewSingleSelectionCardAdapter.notifyItemChanged(lastPos);
                listViewSingleSelectionCardAdapter.setOldPosition(lastPos);

            }
        };
        rvListData.setAdapter(listViewSingleSelectionCardAdapter);
        rvListData.setLayoutManager(layoutManager);
    }


}
