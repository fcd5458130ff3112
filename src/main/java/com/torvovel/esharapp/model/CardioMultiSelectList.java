/*
 * Provides the option model mItems and SelectArrayAdapter. The adapter builds each row in code as
 * a vertical LinearLayout holding a CheckedTextView and a help TextView, and keeps both views in a
 * SelectViewHolder tag for reuse. Each row's mark follows its item's checked state, and the
 * adapter only reads that state, never changes it. Whether rows can be used is set by one static
 * flag shared by every adapter, so setEditFlag should run before the list is drawn.
 */
package com.torvovel.esharapp.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The option list of the selection screen: options with a name, a ticked state and an optional
 * help text, and the adapter that shows them with a tick box (multi-select) or a radio mark
 * (single select).
 */
public class CardioMultiSelectList {

    /**
     * Static, so it is shared by every SelectArrayAdapter, and it starts as false, which means
     * rows are disabled until setEditFlag(true) is called.
     */
    private static boolean editFlag;

    /** Lets the user change the ticks (true) or shows them read-only (false). */
    public static void setEditFlag(boolean flag) {
        editFlag = flag;
    }

    /** One option. */
    public static class mItems {
        private String name;
        private boolean checked;
        private String helpString;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setHelpString(String helpString) {
            this.helpString = helpString;
        }

        /**
         * String conversion of an option gives its label, and null if no name was set.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /** The views of one row, kept as the row's tag. */
    public static class SelectViewHolder {
        private final CheckedTextView checkedTextView;
        private final TextView helpText;

        /**
         * Built in SelectArrayAdapter.getView when a new row is made.
         */
        SelectViewHolder(CheckedTextView checkedTextView, TextView helpText) {
            this.checkedTextView = checkedTextView;
            this.helpText = helpText;
        }

        public CheckedTextView getCheckedTextView() {
            return checkedTextView;
        }
    }

    /** Shows each option with its mark; with isOnco, an option's help text under its name. */
    public static class SelectArrayAdapter extends ArrayAdapter<mItems> {

        private final boolean multiSelection;
        private final boolean isOnco;

        public SelectArrayAdapter(Context context, List<mItems> items, boolean multiSelection, boolean isOnco) {
            // Passes 0 as the layout resource because getView builds every row itself and never
            // asks the superclass for a row view.
            super(context, 0, items);
            this.multiSelection = multiSelection;
            this.isOnco = isOnco;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SelectViewHolder holder;
            View row = convertView;
            if (row == null) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                // Converts 12 dp to pixels with the screen density, e.g. 12 × 2.0 = 24 px; the int
                // cast drops any fraction, so 12 × 1.33 = 15.96 gives 15.
                int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
                layout.setPadding(padding, padding, padding, padding);
                CheckedTextView checkedTextView = new CheckedTextView(getContext());
                checkedTextView.setCheckMarkDrawable(multiSelection
                        ? android.R.drawable.checkbox_off_background : android.R.drawable.radiobutton_off_background);
                TextView helpText = new TextView(getContext());
                layout.addView(checkedTextView);
                layout.addView(helpText);
                holder = new SelectViewHolder(checkedTextView, helpText);
                layout.setTag(holder);
                row = layout;
            } else {
                // A reused row is one made in the branch above, because its tag is cast to
                // SelectViewHolder.
                holder = (SelectViewHolder) row.getTag();
            }
            mItems item = getItem(position);
            holder.checkedTextView.setText(item.getName());
            holder.checkedTextView.setChecked(item.isChecked());
            // Picks one of four drawables from the checked state and multiSelection; for example,
            // a ticked item in a single-select list gets radiobutton_on_background. The mark is
            // set on every bind because a reused row may still carry the previous item's mark.
            holder.checkedTextView.setCheckMarkDrawable(item.isChecked()
                    ? (multiSelection ? android.R.drawable.checkbox_on_background : android.R.drawable.radiobutton_on_background)
                    : (multiSelection ? android.R.drawable.checkbox_off_background : android.R.drawable.radiobutton_off_background));
            holder.helpText.setText(item.helpString);
            // Help text shows only when isOnco is true and the item's text is non-empty; otherwise
            // GONE removes its space. The text is set on every bind so a reused row never keeps an
            // old item's text.
            holder.helpText.setVisibility(isOnco && !TextUtils.isEmpty(item.helpString) ? View.VISIBLE : View.GONE);
            // Row enabling is refreshed only when the row is bound again, while isEnabled below
            // reads the flag each time the list asks.
            row.setEnabled(editFlag);
            return row;
        }

        @Override
        public boolean isEnabled(int position) {
            return editFlag;
        }
    }
}
