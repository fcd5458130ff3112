/*
 * Shows category items as checkbox rows and tracks which positions are checked. The checked state
 * lives in the adapter's SparseBooleanArray, keyed by adapter position, rather than in the views.
 * Recycled rows are therefore restored from it on every bind, and user toggles are written back to
 * it.
 */
package com.torvovel.esharapp.cardsAdapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;

import java.util.ArrayList;

public class ListViewMultiSelectionCardAdapter extends RecyclerView.Adapter<ListViewMultiSelectionCardAdapter.ListViewHolder> {

    Context context;
    ArrayList<CategoryItemName> subItems;
    /**
     * Positions with no entry read as false, so every row starts unchecked until the user ticks
     * it.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public ListViewMultiSelectionCardAdapter(Context context, ArrayList<CategoryItemName> subItems) {
        this.context = context;
        this.subItems = subItems;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.listview_card_checkbox_items,
                parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder holder, final int position) {
        // The item name and the row's checked state are bound. The other views the holder finds are not touched here.
        final CategoryItemName categoryItemName = subItems.get(position);

        holder.tv_option_txt.setText(categoryItemName.getItemName());
        // The listener is cleared first so that restoring the saved state on the next line does
        // not fire a listener and write back into selectedItems during binding.
        holder.cb_selector.setOnCheckedChangeListener(null);
        holder.cb_selector.setChecked(selectedItems.get(position));
        holder.cb_selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time instead of being taken from the bound
                // position, so it stays correct after items above are inserted or removed.
                // NO_POSITION is returned while the row is being removed or the data is changing,
                // and in that case the toggle is not recorded.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    selectedItems.put(pos, isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subItems.size();
    }

    /**
     * Finds the row container, option text, help text and checkbox once per inflated view.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_containor;
        TextView tv_option_txt, tv_option_help_txt;
        CheckBox cb_selector;

        public ListViewHolder(View view) {
            super(view);

            rl_item_containor = view.findViewById(R.id.rl_item_containor);
            tv_option_txt = view.findViewById(R.id.tv_option_txt);
            tv_option_help_txt = view.findViewById(R.id.tv_option_help_txt);
            cb_selector = view.findViewById(R.id.cb_selector);
        }

    }
}
