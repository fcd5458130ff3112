/*
 * Builds a bottom-sheet dialog for single selection from a context and a list of option values.
 * singleSelectionBottomSheet inflates the single-selection layout, sets it as the content of a new
 * BottomSheetDialog, finds its recycler view and makes a vertical LinearLayoutManager, all local
 * to that call.
 */
package com.torvovel.esharapp.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class BottomSheetDialogForCards {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<CategoryItemName.OptionValue> optionValues;

    public BottomSheetDialogForCards(Context context, ArrayList<CategoryItemName.OptionValue> optionValues){
        this.context=context;
        this.optionValues=optionValues;
        // The inflater comes from the context's system service, so every sheet is inflated against
        // the context passed in here.
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void singleSelectionBottomSheet(){
        View view = layoutInflater.inflate(R.layout.card_single_selection_bottom_sheet, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(view);
        RecyclerView rvListData=view.findViewById(R.id.rvListData);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

    }


}
