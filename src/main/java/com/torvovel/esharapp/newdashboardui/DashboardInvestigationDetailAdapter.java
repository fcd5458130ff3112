/*
 * Shows one bar-chart card per key of a map from title to chart entries. The constructor copies
 * the map's keys into a list, so each adapter position points to one key, and builds the month x
 * axis once. onBindViewHolder looks up that key's entries and takes the unit and y range from the
 * first entry. It shows the last positive value and passes the whole list to drawOtherCharts,
 * which configures and draws the card's BarChart.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.chartlib.Bandwidth;
import com.torvovel.chartlib.BarChart;
import com.torvovel.chartlib.DataEntry;
import com.torvovel.chartlib.XAxis;
import com.torvovel.esharapp.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DashboardInvestigationDetailAdapter extends RecyclerView.Adapter<DashboardInvestigationDetailAdapter.ViewHolder> {

    private Context context;
    private HashMap<String, ArrayList<DataEntry>> hashMap;
    /**
     * Keys in the HashMap's iteration order at construction, which is not sorted; position n binds
     * the key at index n, and later changes to the map are not reflected here.
     */
    List<String> tempList;
    ArrayList<XAxis> xAxis;
    /**
     * Formats only the month as its abbreviated name in the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
    String monthName;

    public DashboardInvestigationDetailAdapter(Context context, HashMap<String, ArrayList<DataEntry>> hashMap) {
        this.context = context;
        this.hashMap = hashMap;
        tempList = hashMap.keySet().stream().collect(Collectors.toList());
        // Runs before any bind, because drawOtherCharts hands xAxis to every chart.
        setYearDataForXaxis();
        // Abbreviated name of the current month, for example "Mar" in an English locale.
        Date date = new Date();
        monthName = simpleDateFormat.format(date);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_investigation_detail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The first entry supplies unit, min and max for the whole card, so each list must hold at
        // least one entry.
        ArrayList<DataEntry> dataEntryArrayList = hashMap.get(tempList.get(position));
        String unit = dataEntryArrayList.get(0).getUnit();
        String min = dataEntryArrayList.get(0).getMin();
        String max = dataEntryArrayList.get(0).getMax();
        // last entry with a positive value
        Optional<DataEntry> sorted = dataEntryArrayList.stream().filter(dataEntry -> !TextUtils.isEmpty(dataEntry.getyAxisValue1()) && Float.parseFloat(dataEntry.getyAxisValue1()) > 0).reduce((dataEntry1, dataEntry2) -> dataEntry2);
        // The stored text is shown as is. For example, values "", "3", "0", "5.5" leave "3" and
        // "5.5", and the reduce keeps the later one, "5.5". If no entry is positive, get() throws
        // NoSuchElementException.
        String yAxisValue = sorted.get().getyAxisValue1();

        // The min and max strings must parse as floats; they fix the chart's y range instead of
        // deriving it from the data.
        float yAxisMaxValue = Float.parseFloat(max);
        float yAxisMinValue = Float.parseFloat(min);

        String barTitle = tempList.get(position);
        if (barTitle != null) {
            holder.itemName.setText(barTitle);
            holder.itemValueUnit.setText(unit);
            holder.itemValue.setText(yAxisValue);
            drawOtherCharts(dataEntryArrayList, holder.anyChartView, barTitle, yAxisMinValue, yAxisMaxValue);
        }
    }

    @Override
    public int getItemCount() {
        return hashMap.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItemNameBand;
        private TextView itemName, itemValue, itemValueUnit;
        private BarChart anyChartView;

        public ViewHolder(View itemView) {
            super(itemView);
            llItemNameBand = (LinearLayout) itemView.findViewById(R.id.llItemNameBand);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            itemValue = (TextView) itemView.findViewById(R.id.itemValue);
            itemValueUnit = (TextView) itemView.findViewById(R.id.itemValueUnit);
            anyChartView = (BarChart) itemView.findViewById(R.id.barChartView);


        }
    }

    /**
     * Sets the colours, y range, shared x axis and data before setAxisLabel and drawChart. There
     * is one vertical grid line per data entry.
     */
    private void drawOtherCharts(ArrayList<DataEntry> dataEntryArrayList, BarChart anyChartViewCollections, String item,
                                 float yAxisMinValue, float yAxisMaxValue) {
        ArrayList<Bandwidth> bandwidths = new ArrayList<>();
        anyChartViewCollections.setxAxisLabelAlignment(13);
        anyChartViewCollections.setyMin(yAxisMinValue);
        anyChartViewCollections.setyMax(yAxisMaxValue);
        anyChartViewCollections.setyAxisCounter(5);
        anyChartViewCollections.setBackgroundColor(context.getColor(R.color.chart_background));
        anyChartViewCollections.setChartBackBroundColor(context.getColor(R.color.chart_background));
        anyChartViewCollections.setGridColor(context.getColor(R.color.grid_color));
        anyChartViewCollections.setBarColor(context.getColor(R.color.bar_color));
        anyChartViewCollections.setxAxis(xAxis);
        anyChartViewCollections.setDataEntries(dataEntryArrayList);
        anyChartViewCollections.setAxisLabel();
        anyChartViewCollections.setNumberOfVerticalGrid(dataEntryArrayList.size());

        if (bandwidths.size() > 0) {
            anyChartViewCollections.setBandwidths(bandwidths);
        }
        anyChartViewCollections.drawChart();

    }

    /**
     * Builds a fresh list with one XAxis label per entry of the default locale's short month
     * names, in calendar order.
     */
    private void setYearDataForXaxis() {
        xAxis = new ArrayList<>();
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getShortMonths();
        List<String> list = new ArrayList<>(Arrays.asList(months));
        for (String month : months) {
            xAxis.add(new XAxis(month));
        }
    }
}
