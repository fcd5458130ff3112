/*
 * Builds question-card answer views from a CategoryItemName and keeps that model in step with
 * every tap or keystroke. The list builders set adapters and click listeners that change
 * OptionValue or sub-item selection, write the item's value and selected flag, and then call the
 * abstract host hooks. The host subclass supplies the current-answer callback and the "Other" text
 * prompt. State lives only in the model objects passed in, so a view rebuilt from the same item
 * shows the earlier answers. The field layouts are cleared and rebuilt on each call.
 */
package com.torvovel.esharapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;

/**
 * Builds the answer views of the list-type question cards and writes every answer back into the
 * CategoryItemName: single choice among options ("listview"), one choice per sub-item
 * ("groupSelection"), yes/no or popup choice per sub-item ("groupRadioOpt" /
 * "groupPopupSelection"), a value per sub-item ("multiEditText") and right/left eye values
 * ("card_k"). A chosen "Other" is handed to addOtherOptionFromView so the host asks for its text.
 */
public abstract class CreateViewClass {

    /**
     * Used for resources, in-code views and the popup AlertDialog, which needs an Activity context
     * to show.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;

    /** The language and date of birth are not kept: each builder is given the language. */
    public CreateViewClass(Context context, String monitoringLanguage, String patientDob) {
        this.mContext = context;
        // Inflates the optionopt_list_item and group_radio_opt_item rows.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** The answer just given on the current card (the chosen option's label). */
    public abstract void setCurrentQuestionResponseFromView(String resp);

    /** "Other" was chosen: object is the option (or sub-item) whose text the host asks for. */
    public abstract void addOtherOptionFromView(int index, Object object, ListView lv_listview, Integer currentCardPosition);

    public abstract void refreshParentAdapter();

    /**
     * Only the shown text follows the language; stored values and selections always use
     * getDisplayLabel, so saved answers don't depend on the language.
     */
    private String optionLabel(CategoryItemName.OptionValue option, String language) {
        return Helper.getItemOfLanguage(option.getRegionalOptionLanguage(), language, option.getDisplayLabel());
    }

    private String itemLabel(CategoryItemName item, String language) {
        return Helper.getItemOfLanguage(item.getItemRegionalName(), language, item.getItemName());
    }

    /** A row of optionopt_list_item styled as chosen (white) or not (black). */
    private View optionRow(String label, String help, boolean chosen) {
        // A new row is inflated on every call because callers ignore convertView, so nothing from
        // a recycled row carries over.
        View row = layoutInflater.inflate(R.layout.optionopt_list_item, null);
        RelativeLayout parent = row.findViewById(R.id.rl_parent);
        TextView text = row.findViewById(R.id.txt_display_label);
        TextView helpText = row.findViewById(R.id.txt_help_text);
        RadioButton radio = row.findViewById(R.id.radioOption);
        text.setText(label);
        // Help text is filled in and made visible only when it is non-blank; otherwise the row
        // keeps the layout's own setting for it.
        if (StringUtils.isNotBlank(help)) {
            helpText.setText(help);
            helpText.setVisibility(View.VISIBLE);
        }
        radio.setChecked(chosen);
        // Chosen rows invert the colours: white background with theme-coloured text. Unchosen rows
        // have a black background with white text.
        int textColor = mContext.getResources().getColor(chosen ? R.color.app_theme_color : R.color.white);
        parent.setBackgroundColor(mContext.getResources().getColor(chosen ? R.color.white : R.color.black));
        text.setTextColor(textColor);
        helpText.setTextColor(textColor);
        return row;
    }

    /** Single choice among the item's options (several when the item is multiselect). */
    public void getOptionsOpt(final ListView listView, final CategoryItemName item, final String language) {
        // A null option list becomes an empty one, giving an adapter with zero rows.
        final ArrayList<CategoryItemName.OptionValue> options = item.getOptionValue() != null ? item.getOptionValue() : new ArrayList<>();
        // The count is fixed when the adapter is made; options added to the list later don't show
        // until the adapter is set again.
        final BaseAdapter adapter = new ListAdapter(options.size()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                CategoryItemName.OptionValue option = options.get(position);
                String label = optionLabel(option, language);
                // A selected option that checkForOtherOption accepts shows its typed text after
                // the label, e.g. label L with value "rash" shows "L: rash".
                if (option.isOptionSelected() && EMRcommonCodeUtils.checkForOtherOption(option.getDisplayLabel())
                        && StringUtils.isNotBlank(option.getValue())) {
                    label = label + ": " + option.getValue();
                }
                return optionRow(label, option.getHelpText(), option.isOptionSelected());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CategoryItemName.OptionValue chosen = options.get(position);
            // Multiselect toggles only the tapped option. Otherwise the tapped option becomes the
            // only selected one, and tapping it again keeps it selected.
            if (item.isMultiselect()) {
                chosen.setOptionSelected(!chosen.isOptionSelected());
            } else {
                for (CategoryItemName.OptionValue option : options) {
                    option.setOptionSelected(option == chosen);
                }
            }
            // The item value is rebuilt from every selected display label in list order, e.g. A
            // and C selected give "A, C". With none selected the value is "" and the item is
            // marked unanswered.
            StringBuilder value = new StringBuilder();
            for (CategoryItemName.OptionValue option : options) {
                if (option.isOptionSelected()) {
                    if (value.length() > 0) value.append(", ");
                    value.append(option.getDisplayLabel());
                }
            }
            item.setValue(value.toString());
            item.setSelected(value.length() > 0);
            // The list is redrawn before the host hooks run, so it already shows the new selection
            // when the host prompts.
            adapter.notifyDataSetChanged();
            // Only an Other option that ends up selected asks for text; deselecting it in
            // multiselect does not.
            if (chosen.isOptionSelected() && EMRcommonCodeUtils.checkForOtherOption(chosen.getDisplayLabel())) {
                addOtherOptionFromView(position, chosen, listView, null);
            }
            // The host gets an empty string when the tap deselected the option.
            setCurrentQuestionResponseFromView(chosen.isOptionSelected() ? chosen.getDisplayLabel() : "");
        });
    }

    /** One row per sub-item, each with its options side by side; one choice per sub-item. */
    public void getHorizontalListView(final ListView listView, final CategoryItemName item, final String language) {
        final ArrayList<CategoryItemName> subItems = item.getSubitems() != null ? item.getSubitems() : new ArrayList<>();
        listView.setAdapter(new ListAdapter(subItems.size()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                final CategoryItemName subItem = subItems.get(position);
                // Each row and its RadioGroup are built fresh, so the checked state comes only
                // from the model.
                LinearLayout row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(0, 12, 0, 12);
                TextView name = new TextView(mContext);
                name.setText(itemLabel(subItem, language));
                name.setTextColor(mContext.getResources().getColor(R.color.white));
                row.addView(name);
                RadioGroup group = new RadioGroup(mContext);
                group.setOrientation(RadioGroup.HORIZONTAL);
                final ArrayList<CategoryItemName.OptionValue> options = subItem.getOptionValue() != null ? subItem.getOptionValue() : new ArrayList<>();
                for (int i = 0; i < options.size(); i++) {
                    RadioButton button = new RadioButton(mContext);
                    // Ids are the option index plus one, e.g. the third option gets id 3; the
                    // listener subtracts one to find the option.
                    button.setId(i + 1);
                    button.setText(optionLabel(options.get(i), language));
                    button.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Buttons are checked before the listener is attached, so restoring a saved
                    // choice doesn't write back to the model.
                    button.setChecked(options.get(i).isOptionSelected());
                    group.addView(button);
                }
                group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                    for (int i = 0; i < options.size(); i++) {
                        // Every option except the checked one is cleared; checkedId -1, a cleared
                        // group, unselects them all.
                        options.get(i).setOptionSelected(i == checkedId - 1);
                    }
                    // Only a positive id sets the sub-item's value and flags and reports to the
                    // host.
                    if (checkedId > 0) {
                        subItem.setValue(options.get(checkedId - 1).getDisplayLabel());
                        subItem.setSelected(true);
                        // One answered sub-item is enough to mark the whole item answered.
                        item.setSelected(true);
                        setCurrentQuestionResponseFromView(subItem.getValue());
                    }
                });
                row.addView(group);
                return row;
            }
        });
    }

    /**
     * One row per sub-item. Without popup a tap says yes / no to it; with popup a tap lists its
     * options to choose one. A chosen "Other" asks for its text.
     */
    public void getListViewMultiSelection(final ListView listView, final CategoryItemName item, final String language, final boolean popup) {
        final ArrayList<CategoryItemName> subItems = item.getSubitems() != null ? item.getSubitems() : new ArrayList<>();
        final BaseAdapter adapter = new ListAdapter(subItems.size()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                CategoryItemName subItem = subItems.get(position);
                View row = layoutInflater.inflate(R.layout.group_radio_opt_item, null);
                RelativeLayout rowParent = row.findViewById(R.id.rl_parent);
                TextView label = row.findViewById(R.id.txt_display_label);
                ImageView check = row.findViewById(R.id.img_check_box);
                String text = itemLabel(subItem, language);
                // Plain "Yes"/"No" toggle values stay hidden. Any other value, such as a popup
                // choice, is appended, e.g. name "Pain" with value "Mild" shows "Pain: Mild".
                if (subItem.isSelected() && StringUtils.isNotBlank(subItem.getValue())
                        && !"yes".equalsIgnoreCase(subItem.getValue()) && !"no".equalsIgnoreCase(subItem.getValue())) {
                    text = text + ": " + subItem.getValue();
                }
                label.setText(text);
                boolean chosen = subItem.isSelected();
                rowParent.setBackgroundColor(mContext.getResources().getColor(chosen ? R.color.white : R.color.black));
                label.setTextColor(mContext.getResources().getColor(chosen ? R.color.app_theme_color : R.color.white));
                check.setImageResource(chosen ? R.drawable.checked_blue : R.drawable.un_check);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final CategoryItemName subItem = subItems.get(position);
            final ArrayList<CategoryItemName.OptionValue> options = subItem.getOptionValue();
            // The popup is used only when popup is set and the sub-item has options; otherwise the
            // row falls back to the yes/no toggle.
            if (popup && options != null && !options.isEmpty()) {
                String[] labels = new String[options.size()];
                // checked stays -1 when nothing is chosen, so the dialog preselects nothing; if
                // several options are selected, the last one is preselected.
                int checked = -1;
                for (int i = 0; i < options.size(); i++) {
                    labels[i] = optionLabel(options.get(i), language);
                    if (options.get(i).isOptionSelected()) checked = i;
                }
                new AlertDialog.Builder(mContext)
                        .setTitle(itemLabel(subItem, language))
                        .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                            for (int i = 0; i < options.size(); i++) {
                                options.get(i).setOptionSelected(i == which);
                            }
                            subItem.setValue(options.get(which).getDisplayLabel());
                            subItem.setSelected(true);
                            markAnswered(item, subItems);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                            // Here the Other test uses the chosen option's label, and the host
                            // gets the sub-item with the option index.
                            if (EMRcommonCodeUtils.checkForOtherOption(options.get(which).getDisplayLabel())) {
                                addOtherOptionFromView(which, subItem, listView, null);
                            }
                            setCurrentQuestionResponseFromView(subItem.getValue());
                        })
                        .show();
                // Returning here keeps the toggle below from also running for popup rows.
                return;
            }
            // The value becomes "Yes" or "No" to match the new selected state.
            subItem.setSelected(!subItem.isSelected());
            subItem.setValue(subItem.isSelected() ? "Yes" : "No");
            markAnswered(item, subItems);
            adapter.notifyDataSetChanged();
            // On the toggle path the Other test uses the sub-item's own name, and the host gets
            // the row position.
            if (subItem.isSelected() && EMRcommonCodeUtils.checkForOtherOption(subItem.getItemName())) {
                addOtherOptionFromView(position, subItem, listView, null);
            }
            setCurrentQuestionResponseFromView(subItem.isSelected() ? subItem.getItemName() : "");
        });
    }

    private void markAnswered(CategoryItemName item, ArrayList<CategoryItemName> subItems) {
        // The item counts as answered when at least one sub-item is selected; with none selected,
        // or no sub-items, it is set to false.
        boolean any = false;
        for (CategoryItemName subItem : subItems) {
            any |= subItem.isSelected();
        }
        item.setSelected(any);
    }

    /** A value field per sub-item (number fields for "int" / "decimal" inputs, unit after it). */
    public void getListViewMultiEditText(LinearLayout layout, final CategoryItemName item, String language) {
        // Clearing first means a second call rebuilds the rows instead of adding duplicates.
        layout.removeAllViews();
        final ArrayList<CategoryItemName> subItems = item.getSubitems() != null ? item.getSubitems() : new ArrayList<>();
        for (final CategoryItemName subItem : subItems) {
            LinearLayout row = rowWithLabel(itemLabel(subItem, language));
            // Each edit writes the cleaned text into the sub-item; an empty field marks it
            // unanswered and updates the parent.
            EditText field = valueField(subItem, subItem.getValue(), value -> {
                subItem.setValue(value);
                subItem.setSelected(!TextUtils.isEmpty(value));
                markAnswered(item, subItems);
            });
            row.addView(field);
            if (StringUtils.isNotBlank(subItem.getUnit())) {
                TextView unit = new TextView(mContext);
                unit.setText(subItem.getUnit());
                unit.setTextColor(mContext.getResources().getColor(R.color.white));
                row.addView(unit);
            }
            layout.addView(row);
        }
    }

    /** Right eye (OD, value) and left eye (OS, value1) fields per sub-item. */
    public void getListViewForCardK(LinearLayout layout, final CategoryItemName item, String language) {
        layout.removeAllViews();
        final ArrayList<CategoryItemName> subItems = item.getSubitems() != null ? item.getSubitems() : new ArrayList<>();
        for (final CategoryItemName subItem : subItems) {
            LinearLayout row = rowWithLabel(itemLabel(subItem, language));
            // value holds the right eye (OD) and value1 the left eye (OS). A sub-item counts as
            // answered while either has non-blank text.
            row.addView(valueField(subItem, subItem.getValue(), value -> {
                subItem.setValue(value);
                // The other eye's current model value is read here, so clearing one field keeps
                // the sub-item selected while the other still has text.
                subItem.setSelected(StringUtils.isNotBlank(value) || StringUtils.isNotBlank(subItem.getValue1()));
                markAnswered(item, subItems);
            }));
            row.addView(valueField(subItem, subItem.getValue1(), value -> {
                subItem.setValue1(value);
                subItem.setSelected(StringUtils.isNotBlank(value) || StringUtils.isNotBlank(subItem.getValue()));
                markAnswered(item, subItems);
            }));
            layout.addView(row);
        }
    }

    private LinearLayout rowWithLabel(String text) {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, 8, 0, 8);
        TextView label = new TextView(mContext);
        label.setText(text);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextColor(mContext.getResources().getColor(R.color.white));
        // Zero width with weight 1 lets the label and each weighted field share the row equally.
        // For card_k the label, OD and OS take a third each; a unit text only takes its own width.
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return row;
    }

    private interface ValueListener {
        void onValue(String value);
    }

    /**
     * The input type comes from the sub-item: "int" allows digits only, "decimal" also allows a
     * point and a minus sign, and any other value keeps the default text input.
     */
    private EditText valueField(CategoryItemName subItem, String value, final ValueListener listener) {
        EditText field = new EditText(mContext);
        field.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        field.setTextColor(mContext.getResources().getColor(R.color.black));
        field.setPadding(12, 8, 12, 8);
        if ("int".equalsIgnoreCase(subItem.getInputType())) {
            field.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("decimal".equalsIgnoreCase(subItem.getInputType())) {
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        // The text is set before the watcher is added, so filling in a saved value doesn't call
        // the listener.
        if (StringUtils.isNotBlank(value)) {
            field.setText(value);
        }
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is trimmed and passed through normalizeSpace before it reaches the model.
                listener.onValue(StringUtils.normalizeSpace(s.toString().trim()));
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // The left margin separates the field from the label or the previous field.
        params.setMargins(8, 0, 0, 0);
        field.setLayoutParams(params);
        return field;
    }

    /**
     * Base for the list adapters here. The count is fixed when it is made and getItem/getItemId
     * return the position, so subclasses read their data in getView from the lists they capture.
     */
    private abstract static class ListAdapter extends BaseAdapter {
        private final int count;

        ListAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
