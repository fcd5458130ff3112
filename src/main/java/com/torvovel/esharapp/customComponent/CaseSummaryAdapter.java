/*
 * Binds case-summary items to list rows in one of two layouts: a table for items whose description
 * is the VITAL_TABULAR marker or whose tabular flag is true, and a title-plus-text row for the
 * rest. Table rows are rebuilt on every bind from the item's grouped details, with one cell each
 * for the label, the value and the second value. Text rows run a formatting pass only while the
 * item has no cached final value. That pass cleans the description into HTML, colors marked
 * segments through the addColorHtmlTag and setColorTag recursion, and trims line breaks at the
 * edges. It then renames the item and stores its visibilities, margins and final HTML on it, and
 * later binds only read these back. The helpers share scratch fields set earlier in the same pass,
 * and some branches look at names across the whole list, which earlier passes may already have
 * changed.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The list given to the constructor is also handed to ArrayAdapter, so the items the base class
 * counts are the same ones getView reads by position.
 */
public class CaseSummaryAdapter extends ArrayAdapter<CaseSummaryAdapterStatic> {
    /**
     * View-type ids returned by getItemViewType; they must stay between 0 and getViewTypeCount()
     * minus one, and adapterTotalView sets that count to 2.
     */
    private static final int NormalViewIndex = 0;
    private static final int TableViewIndex = 1;
    private static final int adapterTotalView = 2;
    /**
     * getView casts this to Activity to get its inflater, so the adapter must be built with an
     * Activity context.
     */
    Context context;
    int layoutResourceId;
    /**
     * Replaced in the constructor by the caller's list; complaintDataPresent and
     * medicineDataPresent search this same list.
     */
    ArrayList<CaseSummaryAdapterStatic> data = new ArrayList<>();
    /**
     * Scratch state for one formatting pass, reset at its start and shared with the helper
     * methods, which write results into these fields instead of returning them; stringBefor holds
     * the text before the current colored match and coloredHtmlFinalStrBuilder collects the
     * colored output.
     */
    private String finalHtmlStr;
    private String stringBefor;
    private StringBuilder coloredHtmlFinalStrBuilder;
    private StringBuilder investigativeFindingBuilder;

    public CaseSummaryAdapter(Context context, int layoutResourceId, ArrayList<CaseSummaryAdapterStatic> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    /**
     * Caches a row's child views in its tag: normal rows fill the title and data views, table rows
     * fill the title and table views. Because the adapter reports two view types, a recycled row
     * comes back only for an item of its own type, so the fields it needs are set.
     */
    static class ImageHolder {
        TextView dataTextView;
        TableLayout tableLayout;
        TextView titleTextView;

        ImageHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        View row;
        // Decided per position, so a recycled row is reused only for an item that needs the same
        // layout.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            if (itemViewType == NormalViewIndex) {
                row = inflater.inflate(this.layoutResourceId, parent, false);
                holder = new ImageHolder();
                holder.titleTextView = (TextView) row.findViewById(R.id.name);
                holder.dataTextView = (TextView) row.findViewById(R.id.desciption);
            } else {
                // The cast requires the root view of the table layout to be a LinearLayout.
                row = (LinearLayout) inflater.inflate(R.layout.activity_table_layout, parent, false);
                holder = new ImageHolder();
                holder.tableLayout = (TableLayout) row.findViewById(R.id.displayLinear);
                holder.titleTextView = (TextView) row.findViewById(R.id.name);
            }
            row.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
            row = convertView;
        }
        CaseSummaryAdapterStatic summary = this.data.get(position);
        if (itemViewType == TableViewIndex) {
            // A recycled table still holds the rows of the item it showed before.
            holder.tableLayout.removeAllViews();
            List<CaseSummaryAdapterStatic> list = summary.getGroupedDetails();
            if (summary.isDescription1Exist) {
                // Header row for the two eye columns
                CaseSummaryAdapterStatic stat = new CaseSummaryAdapterStatic();
                stat.setName("");
                stat.set_description("OD");
                stat.set_description1("OS");
                stat.setUnits("");
                stat.setNotes("");
                stat.setTabularForm(true);
                // The header goes into the item's own groupedDetails list, so it stays there
                // between binds; skipping it when the first entry's second value is already OS
                // stops repeated binds from adding another header. It is also skipped when that
                // value is blank.
                if (list.size() > 0 && StringUtils.isNotBlank(summary.getGroupedDetails().get(0).get_description1()) && !summary.getGroupedDetails().get(0).get_description1().equalsIgnoreCase("OS")) {
                    list.add(0, stat);
                }
            }
            if (summary.getName().equalsIgnoreCase("VITAL")) {
                holder.titleTextView.setText("Vitals");
            } else if (summary.getName().equalsIgnoreCase("Investigation")) {
                holder.titleTextView.setText("Investigation Orders");
            } else {
                holder.titleTextView.setText(summary.getName());
            }
            // A display text, when set, replaces whichever title was chosen above.
            if (summary.getDisplayText() != null) {
                holder.titleTextView.setText(summary.getDisplayText());
            }
            for (int i = 0; i < list.size(); i++) {
                TableRow newRow = new TableRow(this.context);
                TableRow.LayoutParams rowlayout = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                newRow.setLayoutParams(rowlayout);
                CaseSummaryAdapterStatic detail = list.get(i);
                TextView newView1 = new TextView(this.context);
                // Width 0 with the same weight on every cell splits the row evenly, so a two-cell
                // row gets halves and a three-cell row gets thirds.
                TableRow.LayoutParams rowlayout1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.3f);
                newView1.setLayoutParams(rowlayout1);
                // Blood Pressure is shortened to B.P. before the symbol substitutions run on the
                // label.
                String labelValue = addSymbolsForVitals(detail.getName().equalsIgnoreCase("Blood Pressure") ? "B.P." : detail.getName());
                newView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                newView1.setPadding(5, 5, 5, 10);
                // Notes go under the label only when there is no value cell to carry them; with an
                // empty label they are used alone, without a leading break.
                if (detail.get_description().equalsIgnoreCase("") && detail.getNotes() != null && !StringUtils.isEmpty(detail.getNotes())) {
                    if (!StringUtils.isEmpty(labelValue)) {
                        labelValue = labelValue + "<br>" + detail.getNotes() + "</br>";
                    } else {
                        labelValue = labelValue + detail.getNotes();
                    }
                }
                newRow.addView(newView1);
                // The OD/OS header row has an empty name, so it gets no colon.
                if (!detail.getName().equalsIgnoreCase("")) {
                    labelValue = labelValue + ":";
                }
                newView1.setText(Html.fromHtml(labelValue.trim()));
                if (!detail.get_description().equalsIgnoreCase("")) {
                    TextView newView12 = new TextView(this.context);
                    TableRow.LayoutParams rowlayout12 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.3f);
                    newView12.setLayoutParams(rowlayout12);
                    // Writes the degree sign back into the detail, so later binds find it already
                    // replaced.
                    if (detail.getUnits().contains("degree")) {
                        detail.setUnits("\u00b0");
                    }
                    String postfix = detail.getUnits();
                    // Value and units become HTML with the units in smaller text; for example,
                    // 98.6 with units oF becomes 98.6 <small>oF</small>, which addSymbolsForVitals
                    // turns into 98.6 followed by a small Fahrenheit sign.
                    String description = detail.getName().equalsIgnoreCase("Blood Pressure") ? detail.get_description() + " <small>" + postfix + "</small>" : detail.get_description() + " <small>" + postfix + "</small>";
                    String description2 = addSymbolsForVitals(description);
                    if (detail.getNotes() != null && !StringUtils.isEmpty(detail.getNotes())) {
                        if (!StringUtils.isEmpty(description2)) {
                            description2 = description2 + "<br>" + detail.getNotes() + "</br>";
                        } else {
                            description2 = description2 + detail.getNotes();
                        }
                    }
                    newView12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                    newView12.setText(Html.fromHtml(description2.trim()));
                    newRow.addView(newView12);
                }
                if (!detail.get_description1().equalsIgnoreCase("")) {
                    TextView newView13 = new TextView(this.context);
                    TableRow.LayoutParams rowlayout13 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.3f);
                    newView13.setLayoutParams(rowlayout13);
                    if (detail.getUnits().contains("degree")) {
                        detail.setUnits("\u00b0");
                    }
                    // The second value cell gets units but, unlike the first value cell, no symbol
                    // substitution and no notes.
                    String description3 = detail.get_description1() + " <small>" + detail.getUnits() + "</small>";
                    newView13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                    newView13.setText(Html.fromHtml(description3.trim()));
                    newRow.addView(newView13);
                }
                holder.tableLayout.addView(newRow);
            }
        }
        if (itemViewType == NormalViewIndex) {
            // These are the live params of a possibly recycled row, so until the restore below
            // they may still carry margins set for another item. The casts require both views'
            // parents to supply margin params.
            ViewGroup.MarginLayoutParams titleParam = (ViewGroup.MarginLayoutParams) holder.titleTextView.getLayoutParams();
            ViewGroup.MarginLayoutParams dataParam = (ViewGroup.MarginLayoutParams) holder.dataTextView.getLayoutParams();
            // The formatted value is computed once and cached on the item
            if (StringUtils.isBlank(summary.getFinalValue())) {
                // This pass must run once per item. It renames items and stores visibilities on
                // them, and a second pass would match the new names instead of the raw ones.
                // Margins are also only computed here.
                this.finalHtmlStr = "";
                this.coloredHtmlFinalStrBuilder = new StringBuilder("");
                this.stringBefor = "";
                this.investigativeFindingBuilder = new StringBuilder("<font color='#dc6800'><b>");
                // A literal <4 is escaped so Html.fromHtml does not read it as a tag, and each
                // newline becomes <br>. Additional Notes: is removed before Notes:, or the shorter
                // match would leave the word Additional behind. The heading is wrapped in bold
                // orange by a builder created fresh for each pass. Five breaks in a row become
                // two: the first four shrink to two, leaving three, which the last replacement
                // turns into two.
                String str = summary._description.replaceAll("<4", "&lt;4").replaceAll("\\\n", "<br>").replace("Additional Notes:", "").replace("Examination :", "").replace("Investigative Findings", this.investigativeFindingBuilder.append("Investigative Findings").append("</b></font>").toString()).replace("Notes:", "").replaceAll("<br><br><br><br>", "<br><br>").replaceAll("<br><br><br>", "<br><br>");
                List<String> criteriaList = new ArrayList<>();
                // A disclaimer drops the cleanup above and shows its raw description in small dark
                // grey text; the color resource is inserted as its decimal int value.
                if (summary._name.equalsIgnoreCase("Disclaimer")) {
                    str = "<font color='" + this.context.getResources().getColor(R.color.dark_grey) + "'><small>" + summary._description + "</small></font>";
                } else if (str.contains("Risk Factors: ") || str.contains("Alert: ")) {
                    criteriaList.add("Risk Factors: ");
                    criteriaList.add("Alert: ");
                    // Colors each stretch from Risk Factors: or Alert: up to the next <br> in
                    // blood red and keeps the surrounding text as it is.
                    addColorHtmlTag(str, criteriaList, "<br>", this.context.getResources().getColor(R.color.blood_red), false);
                    str = this.coloredHtmlFinalStrBuilder.toString();
                } else if (!StringUtils.isBlank(summary._name) && summary._name.equals("Medicines")) {
                    // Medicine entries are separated by blank lines, and once something has been
                    // appended they are rejoined with the same double break between them.
                    String[] nspDesArray = str.split("<br><br>");
                    if (nspDesArray.length > 0) {
                        StringBuilder nspAppenderBuilder = new StringBuilder("");
                        for (String medicineValue : nspDesArray) {
                            // addColorHtmlTag appends into this builder, so it is reset for each
                            // entry and holds only that entry's result.
                            this.coloredHtmlFinalStrBuilder = new StringBuilder("");
                            if (!StringUtils.isBlank(nspAppenderBuilder.toString())) {
                                nspAppenderBuilder.append("<br>");
                                nspAppenderBuilder.append("<br>");
                            }
                            // Only entries whose trimmed text starts with a dash are colored, from
                            // the first space and opening parenthesis up to the next dash, in
                            // small dark grey. For example, - Tab A (after food) - 5 days keeps -
                            // Tab A, colors the text from the parenthesis up to the second dash,
                            // and appends - 5 days unchanged.
                            if (medicineValue.trim().indexOf("-") == 0) {
                                criteriaList.add(" (");
                                addColorHtmlTag(medicineValue, criteriaList, "-", this.context.getResources().getColor(R.color.dark_grey), true);
                                nspAppenderBuilder.append(this.coloredHtmlFinalStrBuilder.toString());
                            } else {
                                nspAppenderBuilder.append(medicineValue);
                            }
                        }
                        str = nspAppenderBuilder.toString();
                    }
                }
                // Symbol substitution runs on the whole text after coloring, medicine names
                // included.
                this.finalHtmlStr = addSymbolsForVitals(str);
                this.finalHtmlStr = this.finalHtmlStr.trim();
                if (!summary._name.equalsIgnoreCase("Disclaimer")) {
                    // Works on finalHtmlStr, which the call leaves without leading or trailing
                    // <br> tags.
                    removeExtraNewLineTags(this.finalHtmlStr);
                } else {
                    // Cleared so the title view shows nothing for a disclaimer, while the two
                    // breaks set its text apart from the rows above; with the name now empty, the
                    // checks below fall through to the last branch.
                    summary.setName("");
                    this.finalHtmlStr = "<br><br>" + this.finalHtmlStr;
                }
                // A date item shows its value as the colored title and hides the body.
                if (summary._name.equals("Date")) {
                    // The title becomes the date text in the theme color and the body is hidden,
                    // so the date is shown only once.
                    summary.setName(new StringBuilder("<font color='" + this.context.getResources().getColor(R.color.app_theme_color) + "'>").append(summary.get_description()).append("</font>").toString());
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.GONE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 0;
                } else if (summary._name.equals("Diagnosis")) {
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 20;
                } else if (summary._name.equals("Complaint")) {
                    summary.setName("Complaint/History");
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 20;
                } else if (summary._name.equals("Clinical History")) {
                    // The outcome depends on which items already carry the name Complaint/History,
                    // so it can differ with the order in which rows are first bound.
                    if (complaintDataPresent()) {
                        summary.setTitleVisibility(View.GONE);
                        titleParam.leftMargin = 0;
                        dataParam.leftMargin = 20;
                    } else {
                        summary.setName("Complaint/History");
                        summary.setTitleVisibility(View.VISIBLE);
                        titleParam.leftMargin = 0;
                        dataParam.leftMargin = 20;
                    }
                    summary.setDataVisibility(View.VISIBLE);
                } else if (summary._name.equals("Clinical Exam")) {
                    summary.setName("Findings");
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 20;
                } else if (summary._name.equals("Medicines")) {
                    summary.setName("Rx");
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 20;
                } else if (summary._name.equals("Investigation")) {
                    summary.setName("Investigation Orders");
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    // When the list holds a medicine section, items of this kind are indented one
                    // step further.
                    if (medicineDataPresent()) {
                        titleParam.leftMargin = 20;
                        dataParam.leftMargin = 40;
                    } else {
                        titleParam.leftMargin = 0;
                        dataParam.leftMargin = 20;
                    }
                } else if (summary._name.equals("Instruction")) {
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    if (medicineDataPresent()) {
                        titleParam.leftMargin = 20;
                        dataParam.leftMargin = 40;
                    } else {
                        titleParam.leftMargin = 0;
                        dataParam.leftMargin = 20;
                    }
                } else if (summary._name.equals("Follow Up") || summary._name.equals("Referred To")) {
                    // INVISIBLE keeps the title's space but shows nothing; for these two names the
                    // label goes into the body text instead.
                    summary.setTitleVisibility(View.INVISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    if (medicineDataPresent()) {
                        titleParam.leftMargin = 20;
                        dataParam.leftMargin = 20;
                    } else {
                        titleParam.leftMargin = 0;
                        dataParam.leftMargin = 0;
                    }
                } else if (summary._name.equals("Self Monitoring")) {
                    summary.setName("HealthRADAR Monitoring");
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 20;
                } else if (summary._name.equals("Management")) {
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    titleParam.leftMargin = 0;
                    dataParam.leftMargin = 20;
                } else {
                    summary.setTitleVisibility(View.VISIBLE);
                    summary.setDataVisibility(View.VISIBLE);
                    if (medicineDataPresent()) {
                        titleParam.leftMargin = 20;
                        dataParam.leftMargin = 40;
                    } else {
                        titleParam.leftMargin = 0;
                        dataParam.leftMargin = 20;
                    }
                }
                // Copies, as the row's own params are reused by whatever item the row shows next.
                summary.setParamsTitle(new ViewGroup.MarginLayoutParams(titleParam));
                summary.setParamsData(new ViewGroup.MarginLayoutParams(dataParam));
                // The branches above leave these two names unchanged, so the raw names still match
                // here.
                if (summary._name.equals("Follow Up")) {
                    summary.setFinalValue("<b>Next Follow Up</b> " + this.finalHtmlStr);
                } else if (summary._name.equals("Referred To")) {
                    summary.setFinalValue("<b>Referred to </b>" + this.finalHtmlStr);
                } else {
                    summary.setFinalValue(this.finalHtmlStr);
                }
            }
            // The name may hold HTML, as it does for a date item.
            holder.titleTextView.setText(Html.fromHtml(summary.getName()));
            // On binds that skip the formatting pass, the stored copies restore this item's
            // margins over whatever the recycled row last had; both copies are stored together, so
            // checking one covers both.
            if (summary.getParamsTitle() != null) {
                titleParam.leftMargin = summary.getParamsTitle().leftMargin;
                dataParam.leftMargin = summary.getParamsData().leftMargin;
            }
            // Setting the params again makes the views pick up the changed margins.
            holder.titleTextView.setLayoutParams(titleParam);
            holder.titleTextView.setVisibility(summary.getTitleVisibility());
            holder.dataTextView.setLayoutParams(dataParam);
            holder.dataTextView.setText(Html.fromHtml(summary.getFinalValue()));
            holder.dataTextView.setVisibility(summary.getDataVisibility());
        }
        return row;
    }

    // Wraps each segment starting at one of the criteria (up to the delimiter) in a colored font tag
    private void addColorHtmlTag(String caseSummaryItemDes, List<String> criteriaList, String delimiter, int color, boolean needsSmallFontTag) {
        int indexChr = -1;
        String criteria = "";
        Iterator<String> it = criteriaList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String str = it.next();
            indexChr = caseSummaryItemDes.indexOf(str);
            if (indexChr >= 0) {
                criteria = str;
                break;
            }
        }
        if (indexChr > 0) {
            this.stringBefor = caseSummaryItemDes.substring(0, indexChr);
            setColorTag(caseSummaryItemDes.substring(indexChr), criteriaList, criteria, delimiter, color, needsSmallFontTag);
            return;
        }
        this.coloredHtmlFinalStrBuilder.append(caseSummaryItemDes).toString();
    }

    /**
     * Receives text that starts with the matched criterion and wraps everything before the first
     * delimiter in a font tag, plus <small> when asked, after the stored prefix. If the delimiter
     * is missing or at index 0, the whole text is colored and nothing follows. The rest, starting
     * with the delimiter, is scanned again only if it still holds the same criterion, so a later
     * segment with a different criterion stays uncolored.
     */
    private void setColorTag(String colorValue, List<String> criteriaList, String currentCriterialChr, String delimiter, int color, boolean needsSmallFontTag) {
        String afterValue = "";
        StringBuilder smallTagBuilder = new StringBuilder("");
        int indexChr = colorValue.indexOf(delimiter);
        if (indexChr > 0) {
            afterValue = colorValue.substring(indexChr, colorValue.length());
            colorValue = colorValue.substring(0, indexChr);
        }
        StringBuilder colorBuilder = new StringBuilder("<font color='" + color + "'>");
        if (needsSmallFontTag) {
            smallTagBuilder.append("<small>");
            smallTagBuilder.append(colorValue);
            smallTagBuilder.append("</small>");
        } else {
            smallTagBuilder.append(colorValue);
        }
        StringBuilder colorBuilder2 = colorBuilder.append(smallTagBuilder.toString()).append("</font>");
        this.coloredHtmlFinalStrBuilder.append(this.stringBefor).append(colorBuilder2.toString());
        if (afterValue.contains(currentCriterialChr)) {
            addColorHtmlTag(afterValue, criteriaList, delimiter, color, needsSmallFontTag);
        } else {
            this.coloredHtmlFinalStrBuilder.append(afterValue).toString();
        }
    }

    /**
     * Uses regex replaceAll on literal patterns: O2 becomes a small O with a subscript 2, deg F
     * and oF become the Fahrenheit sign, and m2 gets a superscript 2. Matching is case sensitive
     * and not tied to whole words, so SpO2 becomes Sp followed by the subscript form.
     */
    private String addSymbolsForVitals(String colorValue) {
        return colorValue.replaceAll("O2", "<small>O<sub><small>2</small></sub></small>").replaceAll("deg F", "\u2109").replaceAll("oF", "\u2109").replaceAll("m2", "m<sup><small>2</small></sup>");
    }

    // Strips leading and trailing <br> tags from finalHtmlStr
    private void removeExtraNewLineTags(String str) {
        // Mutually recursive with getTrimmedValue: each leading <br> is cut in turn, and on the
        // way back out every level also drops one trailing <br> from finalHtmlStr. For example,
        // <br><br>a<br><br> ends as a: two leading cuts, then the innermost level and the one
        // above it each drop a trailing break. The trailing check reads the field, so the argument
        // must be finalHtmlStr or its trimmed form.
        if (str.indexOf("<br>") == 0) {
            getTrimmedValue(str);
        }
        if (this.finalHtmlStr.length() > 0 && this.finalHtmlStr.contains("<br>") && this.finalHtmlStr.lastIndexOf("<br>") == this.finalHtmlStr.length() - 4) {
            this.finalHtmlStr = this.finalHtmlStr.substring(0, this.finalHtmlStr.length() - 4);
        }
    }

    private void getTrimmedValue(String str) {
        if (str.length() >= 4) {
            // Stores the text minus its first <br> and recurses on the trimmed result, so
            // whitespace between stacked breaks does not stop the stripping.
            this.finalHtmlStr = str.substring(4, str.length());
        }
        removeExtraNewLineTags(this.finalHtmlStr.trim());
    }

    /**
     * Checks for the name Complaint/History, which the formatting pass gives to Complaint items
     * and to Clinical History items it shows with a title; an unrendered Complaint item does not
     * match.
     */
    private boolean complaintDataPresent() {
        Iterator<CaseSummaryAdapterStatic> it = this.data.iterator();
        while (it.hasNext()) {
            if (it.next()._name.equals("Complaint/History")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the raw name or "Rx", the name a Medicines item gets after its first render.
     */
    private boolean medicineDataPresent() {
        Iterator<CaseSummaryAdapterStatic> it = this.data.iterator();
        while (it.hasNext()) {
            String name = it.next()._name;
            if (name.equals("Medicines") || name.equals("Rx")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null description or a null tabular flag counts as not tabular, and the marker match
        // ignores case.
        CaseSummaryAdapterStatic obj = this.data.get(position);
        if ((obj.get_description() != null && obj.get_description().equalsIgnoreCase("VITAL_TABULAR")) || (obj.isTabularForm() != null && obj.isTabularForm().booleanValue())) {
            return TableViewIndex;
        }
        return NormalViewIndex;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which here are 0 and 1.
        return adapterTotalView;
    }
}
