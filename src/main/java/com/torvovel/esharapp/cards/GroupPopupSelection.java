/*
 * Builds a titled card whose list shows the category item's sub-items through
 * ListViewMultiSelectionCardAdapter. The constructor only stores its inputs and gets an inflater.
 * createSingleSelectionCards then inflates the layout, finds the title and list views, and fills
 * them through setValueOnView.
 */
package com.torvovel.esharapp.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.cardsAdapter.ListViewMultiSelectionCardAdapter;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;

public class GroupPopupSelection {
    private LayoutInflater layoutInflater;
    private CategoryItemName categoryItemName;
    private Context context;
    private PatientEntity patientEntity;
    private TextView tv_title;
    private RecyclerView rvListData;
    private ListViewMultiSelectionCardAdapter listViewMultiSelectionCardAdapter;

    public GroupPopupSelection(Context context, CategoryItemName categoryItemName, PatientEntity patientEntity) {
        this.context = context;
        this.categoryItemName = categoryItemName;
        this.patientEntity = patientEntity;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Each call inflates a new, unattached view and replaces the stored tv_title and rvListData,
     * so those fields refer to the card created most recently.
     */
    public View createSingleSelectionCards() {
        final View view;
        view = layoutInflater.inflate(R.layout.listview_cards, null);

        tv_title = view.findViewById(R.id.tv_title);
        rvListData = view.findViewById(R.id.rvListData);
        // Must run after the two lookups above, because setValueOnView writes to tv_title and
        // rvListData.
        setValueOnView();
        return view;
    }


    private void setValueOnView() {
        tv_title.setText(categoryItemName.getItemName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter gets the sub-items list, not the option values that the single-selection
        // card uses.
        listViewMultiSelectionCardAdapter = new ListViewMultiSelectionCardAdapter(context, categoryItemName.getSubitems());
        rvListData.setAdapter(listViewMultiSelectionCardAdapter);
        rvListData.setLayoutManager(layoutManager);
    }
}
