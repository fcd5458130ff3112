/*
 * Builds a bar chart out of ordinary child views (TextViews, ImageViews and nested
 * RelativeLayouts) placed with margins inside containers from the inflated layout, rather than
 * drawing on a canvas. The caller fills the data entries and optionally yMin, yMax, legends and
 * bands, calls setAxisLabel to fill the axis label lists, then calls drawChart. On the bar
 * container's first layout, drawChart builds the legends and the y-axis labels; 500 ms later it
 * builds the x-axis labels, grid, bands and bars. Single bars are drawn when the first entry has
 * no second value; otherwise each slot gets a pair of bars coloured from the first two legends.
 * Bar heights come from yMin, yMax, yAxisCounter and the container height, so these must be set
 * before drawing.
 */
package com.torvovel.chartlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;

public class BarChart extends RelativeLayout {

    private static final String LOGTAG = "BAR Chart View";

    /**
     * Chart rows in x order; the bar index i in the draw methods is the position in this list, and
     * y values are parsed from strings.
     */
    ArrayList<DataEntry> dataEntries;
    /**
     * Optional shaded value ranges drawn behind the bars; left null unless the caller sets it,
     * which setBandWidth tolerates.
     */
    ArrayList<Bandwidth> bandwidths;
    ArrayList<Legends> legends;
    private RelativeLayout bar_container;
    ArrayList<XAxis> xAxis;
    ArrayList<YAxis> yAxis;
    private int xAxisWidth;
    /**
     * Number of vertical steps the value range is split into; defaults to 5 and is a divisor in
     * several places, so values of 0 and, for label stepping, 1 divide by zero.
     */
    private int yAxisCounter;
    /**
     * Overwritten by each draw method from the slot width, so a value set beforehand does not
     * survive drawing.
     */
    private Float barWidth;
    private int chartBackBroundColor;
    private int barColor;
    private LinearLayout lv_legends;
    private int gridColor;
    private int xAxisLabelColor;
    private int yAxisLabelColor;
    /**
     * Filled from the bar container's bottom edge on its first layout.
     */
    private int heightContainor;

    private int chartHeight;
    /**
     * Only set through setChartWidth; it gives the width in pixels of the bottom separator line.
     */
    private int chartWidth;
    private int numberOfVerticalGrid;
    /**
     * When false, y labels are rounded to whole numbers through decimalFormat.
     */
    private boolean yAxisDecimalAllow;

    /**
     * The "#" pattern prints no fraction digits, using DecimalFormat's default half-even rounding,
     * so "25.0" becomes "25" and "2.5" becomes "2".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#");
    public ArrayList<Bandwidth> getBandwidths() {
        return bandwidths;
    }

    public void setBandwidths(ArrayList<Bandwidth> bandwidths) {
        this.bandwidths = bandwidths;
    }

    /**
     * Boxed so that null can mean "not given"; setAxisLabel derives both from the data when the y
     * label list is empty, and drawing unboxes them.
     */
    private Float yMin, yMax;
    /**
     * Compared with 13 in setxAxisLabel, which centers the labels; any other value left-aligns
     * them.
     */
    private int xAxisLabelAlignment;
    /**
     * Width of the bar container, recorded on its first layout; the locals named width in
     * setxAxisLabel and gridDesign shadow it.
     */
    int width = 0;

    public int getNumberOfVerticalGrid() {
        return numberOfVerticalGrid;
    }

    public void setNumberOfVerticalGrid(int numberOfVerticalGrid) {
        this.numberOfVerticalGrid = numberOfVerticalGrid;
    }

    public boolean isyAxisDecimalAllow() {
        return yAxisDecimalAllow;
    }

    public void setyAxisDecimalAllow(boolean yAxisDecimalAllow) {
        this.yAxisDecimalAllow = yAxisDecimalAllow;
    }


    public int getChartHeight() {
        return chartHeight;
    }

    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }

    public int getChartWidth() {
        return chartWidth;
    }

    public void setChartWidth(int chartWidth) {
        this.chartWidth = chartWidth;
    }

    public Float getyMin() {
        return yMin;
    }

    public void setyMin(Float yMin) {
        this.yMin = yMin;
    }

    public Float getyMax() {
        return yMax;
    }

    public void setyMax(Float yMax) {
        this.yMax = yMax;
    }


    /**
     * Starting bar width only; both draw methods replace barWidth with a multiple of the slot
     * padding.
     */
    private static final Float DEFAULT_BAR_WIDTH = 10f;
    private static final int DEFAULT_Y_LABEL_COUNT = 5;

    private static final int CHART_BACKGROUND_COLOR = Color.BLACK;
    private static final int BAR_COLOR = Color.GREEN;
    private static final int GRID_COLOR = Color.LTGRAY;
    private static final int XAXIS_LABEL_COLOR = Color.WHITE;
    private static final int YAXIS_LABEL_COLOR = Color.WHITE;
    private Context mContext;
    /**
     * Guard for the layout listener: the value 1 lets the first layout callback build the y
     * labels, and incrementing it keeps later layout passes from adding them again.
     */
    private int firstTime = 1;

    public Float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(Float barWidth) {
        this.barWidth = barWidth;
    }

    public ArrayList<XAxis> getxAxis() {
        return xAxis;
    }

    public void setxAxis(ArrayList<XAxis> xAxis) {
        this.xAxis = xAxis;
    }

    public ArrayList<YAxis> getyAxis() {
        return yAxis;
    }

    public void setyAxis(ArrayList<YAxis> yAxis) {
        this.yAxis = yAxis;
    }

    public int getyAxisCounter() {
        return yAxisCounter;
    }

    public void setyAxisCounter(int yAxisCounter) {
        this.yAxisCounter = yAxisCounter;
    }

    public int getChartBackBroundColor() {
        return chartBackBroundColor;
    }

    public void setChartBackBroundColor(int chartBackBroundColor) {
        this.chartBackBroundColor = chartBackBroundColor;
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getxAxisLabelColor() {
        return xAxisLabelColor;
    }

    public void setxAxisLabelColor(int xAxisLabelColor) {
        this.xAxisLabelColor = xAxisLabelColor;
    }

    public int getyAxisLabelColor() {
        return yAxisLabelColor;
    }

    public void setyAxisLabelColor(int yAxisLabelColor) {
        this.yAxisLabelColor = yAxisLabelColor;
    }

    private RelativeLayout xAxis_container;
    private RelativeLayout yAxis_container;


    public ArrayList<DataEntry> getDataEntries() {
        return dataEntries;
    }

    public void setDataEntries(ArrayList<DataEntry> dataEntries) {
        this.dataEntries = dataEntries;
    }


    public ArrayList<Legends> getLegends() {
        return legends;
    }

    public void setLegends(ArrayList<Legends> legends) {
        this.legends = legends;
    }

    public BarChart(Context context) {
        super(context);
        mContext = context;
        initControl(context);
    }


    /**
     * The attributes go only to the RelativeLayout superclass; both constructors inflate the same
     * layout and set the same defaults.
     */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initControl(context, attrs);
    }


    public int getxAxisLabelAlignment() {
        return xAxisLabelAlignment;
    }

    public void setxAxisLabelAlignment(int xAxisLabelAlignment) {
        this.xAxisLabelAlignment = xAxisLabelAlignment;
    }

    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.barchart_1, this);
        assignUiElements();
    }

    private void initControl(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.barchart_1, this);
        assignUiElements();
    }


    /**
     * Starts all four label and data lists empty, which is what lets setAxisLabel derive the x and
     * y labels unless the caller supplies its own lists.
     */
    private void assignUiElements() {
        dataEntries = new ArrayList<>();
        xAxis = new ArrayList<>();
        yAxis = new ArrayList<>();
        legends = new ArrayList<>();
        lv_legends = findViewById(R.id.legends);
        xAxis_container = findViewById(R.id.xAxis_container);
        yAxis_container = findViewById(R.id.yAxis_container);
        bar_container = findViewById(R.id.bar_container);
        barWidth = DEFAULT_BAR_WIDTH;
        yAxisCounter = DEFAULT_Y_LABEL_COUNT;

        //set Default values
        barColor = BAR_COLOR;
        chartBackBroundColor = CHART_BACKGROUND_COLOR;
        gridColor = GRID_COLOR;
        xAxisLabelColor = XAXIS_LABEL_COLOR;
        yAxisLabelColor = YAXIS_LABEL_COLOR;
        // Any value other than 13 gives left-aligned x labels, so this default left-aligns them.
        xAxisLabelAlignment = 5;

    }

    /**
     * Appends y labels from yMin to yMax in equal integer steps. For example, yMin 0, yMax 100 and
     * yAxisCounter 5 give a step of 100 / 4 = 25 and the labels "0.0", "25.0", "50.0", "75.0",
     * "100.0".
     */
    private void setYAxisLabel() {
        // The range is truncated to an int, so a range of 110 with 5 steps gives a step of 27 and
        // the labels 0, 27, 54, 81, 108; the last label then falls short of yMax.
        int yLabelCount = (int) (yMax - yMin);
        // step of at least 1 so the loop always advances
        int counter = Math.max(1, yLabelCount / (yAxisCounter - 1));
        // A float counter with an integer step, so labels keep yMin's fraction; with a range of 3
        // the integer division gives 0, raised to 1, which yields four labels.
        for (float i = yMin; i <= yMax; i += counter) {
            // Skips a label already in the list, as judged by YAxis equality, so calling this
            // again with the same range adds nothing new.
            if (!yAxis.contains(new YAxis(String.valueOf(i)))) {
                yAxis.add(new YAxis(String.valueOf(i)));
            }
        }
    }

    /**
     * Fills the axis label lists before drawing; explicit yMin and yMax take priority, and the
     * data only fills lists that are still empty.
     */
    public void setAxisLabel() {
        // Both bounds must be present; with only one set, the labels come from the data instead,
        // and that path overwrites both bounds.
        if (yMin != null && yMax != null) {
            setYAxisLabel();
        }

        if (dataEntries != null && dataEntries.size() > 0) {
            if (dataEntries.size() > 0) {
                // Reached only when no bounds were given (or no labels came from them), so yMin
                // and yMax become the smallest and largest first values; second values are not
                // considered.
                if (yAxis == null || yAxis.size() == 0) {
                    // The entries are compared by parsed value but the original string is kept and
                    // parsed again below; the outer size check guarantees get() has an element.
                    String min = dataEntries.stream().min(Comparator.comparingDouble(data -> Float.parseFloat(data.getyAxisValue1()))).get().getyAxisValue1();
                    String max = dataEntries.stream().max(Comparator.comparingDouble(data -> Float.parseFloat(data.getyAxisValue1()))).get().getyAxisValue1();
                    yMin = Float.parseFloat(min);
                    yMax = Float.parseFloat(max);
                    setYAxisLabel();
                }

                // One x label per distinct x value, in first-seen order; TextUtils.equals also
                // treats two nulls as equal.
                if (xAxis == null || xAxis.size() == 0) {
                    for (DataEntry data : dataEntries) {
                        if (xAxis.stream().noneMatch(x -> TextUtils.equals(x.getxAxisLevel(), data.getxAxis()))) {
                            xAxis.add(new XAxis(data.getxAxis()));
                        }
                    }
                }
            }
                // Measures the last x label with a fresh TextView's default paint.
                xAxisWidth = getTextBoundWidth(null, xAxis.get(xAxis.size() - 1).getxAxisLevel());
        } else {
            // This branch is reached only when dataEntries is null or empty.
            String msg= "";
            if (dataEntries == null || dataEntries.isEmpty())
                msg = "Please enter chart data.";
            else if (yMin == null)
                msg = "Please enter min value of Y.";
           else if (yMax == null)
                msg = "Please enter max value of Y.";
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Gives the tight pixel width of label's glyphs; with no view given, a new TextView supplies a
     * default paint, and with a view its own paint and text size are used.
     */
    int getTextBoundWidth(TextView tv, String label) {
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setText(label);
        }
        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        return bounds.width();
    }

    /**
     * Same as getTextBoundWidth but returns the glyph height, which drives the y-label spacing.
     */
    int getTextBoundHeight(TextView tv, String label) {
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setText(label);
        }
        Rect bounds = new Rect();
        Paint textPaint = tv.getPaint();
        textPaint.getTextBounds(label, 0, label.length(), bounds);
        return bounds.height();
    }

    /**
     * Splits drawing in two: y labels wait for the bar container's first real layout, and
     * everything else is posted to run after a fixed delay.
     */
    public void drawChart() {
        // Each call adds another listener, but the firstTime guard lets only the first callback on
        // this instance do any work.
        bar_container.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Left, bottom and width are captured once here; setYAxisLabelList reads the
                // container heights, which are only nonzero after layout.
                if (firstTime == 1) {
                    mainLocationPoints = new LocationPoints(left, bottom);
                    heightContainor = bottom;
                    width = right - left;
                    setYAxisLabelList();
                    firstTime++;
                }
            }
        });

        // The Handler is bound to the calling thread's looper, so drawChart must be called from a
        // thread that has one, normally the UI thread. By the time it runs, the containers have
        // normally been measured, so getWidth and getHeight give real sizes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setxAxisLabel();
                if (dataEntries != null && dataEntries.size() > 0) {
                    // The layout is chosen from the first entry only; the double layout then
                    // parses every entry's second value, so all entries need one.
                    if (dataEntries.get(0).getyAxisValue2() != null) {
                        setChartDoubleBarLayout();
                    } else {
                        setChartLayout();
                    }
                }
            }
        }, 500L);

    }

    /**
     * Rebuilds the x-label row from scratch. With 24 or fewer entries the labels sit side by side
     * in equal cells; above 24 each label is placed by its own numeric value.
     */
    public void setxAxisLabel() {
        if (xAxis_container.getChildCount() > 0)
            xAxis_container.removeAllViews();
        int xAxisLevel = xAxis.size();
        // With 400 px and 4 labels each cell is 100 px; an empty xAxis list divides by zero here.
        int xlabelwidth = xAxis_container.getWidth() / xAxisLevel;
        int position = 0;
        // The pixel width of one entry slot, used to place labels by value when the entries are
        // too many for one label per slot.
        if (dataEntries.size() > 24) {
            position = xAxis_container.getWidth() / dataEntries.size();
        }
        int width = 0;
        for (int a = 0; a < xAxisLevel; a++) {
            XAxis _levelXaxis = xAxis.get(a);
            RelativeLayout.LayoutParams layParaXaxisss = new RelativeLayout.LayoutParams(xlabelwidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView tv_xaxisLabel = new TextView(mContext);
            tv_xaxisLabel.setSingleLine();
            tv_xaxisLabel.setTextSize(10);
            tv_xaxisLabel.setTextColor(Color.WHITE);
            // In the many-entries mode the first label is still added, for spacing, but drawn
            // transparent.
            if (dataEntries.size() > 24) {
                if (a == 0) {
                    tv_xaxisLabel.setTextColor(Color.TRANSPARENT);
                }
            }
            tv_xaxisLabel.setText(_levelXaxis.getxAxisLevel());
            // The text color is fixed to white here, not taken from xAxisLabelColor.
            if (xAxisLabelAlignment == 13) {
                tv_xaxisLabel.setGravity(Gravity.CENTER);
            } else {
                tv_xaxisLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            int textBoundWidth = getTextBoundWidth(null, _levelXaxis.getxAxisLevel());

            if (dataEntries.size() > 24) {
                // Labels must parse as integers in this mode. For example, a 480 px row with 48
                // entries gives a position of 10, and label "12" measuring 14 px starts at 120 - 7
                // = 113, centred on slot 12.
                width = (Integer.parseInt(_levelXaxis.getxAxisLevel()) * position) - textBoundWidth / 2;
                layParaXaxisss.setMarginStart(width);
            } else {
                // The margin is taken before width advances, so with 100 px cells the labels start
                // at 0, 100, 200 and so on.
                layParaXaxisss.setMarginStart(width);
                width += xlabelwidth;
            }
            tv_xaxisLabel.setLayoutParams(layParaXaxisss);
            xAxis_container.addView(tv_xaxisLabel);
        }
    }

    LocationPoints mainLocationPoints;

    /**
     * Adds 1 px vertical grid lines matching the x labels, then a line on the right edge and one
     * along the bottom.
     */
    private void gridDesign() {
        int barAreaWidth = bar_container.getWidth();
        int xAxisLevel = xAxis.size();
        // One entry slot in pixels; zero entries divide by zero here.
        int gridPosition = barAreaWidth / dataEntries.size();

        int width = 0;
        for (int i = 0; i < xAxisLevel; i++) {
            ImageView imvGridLineVertical = new ImageView(mContext);
            imvGridLineVertical.setBackgroundColor(gridColor);
            RelativeLayout.LayoutParams paramacc_1 = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramacc_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The margin is set before width is updated, so line i is placed at the position
            // computed from label i-1 and the first line sits at 0.
            if (dataEntries.size() > 24) {
                paramacc_1.setMarginStart(width);
                width = (Integer.parseInt(xAxis.get(i).getxAxisLevel()) * gridPosition);
            } else {
                // barAreaWidth / xAxisLevel is integer division before the multiply, so 400 px
                // with 3 labels gives lines at 0, 133 and 266.
                paramacc_1.setMarginStart(barAreaWidth / xAxisLevel * i);
            }
            imvGridLineVertical.setLayoutParams(paramacc_1);
            bar_container.addView(imvGridLineVertical);

        }
        // The loop never reaches the right edge, so a separate line aligned to the parent's right
        // closes the grid.
        ImageView imvGridLineVertical = new ImageView(mContext);
        imvGridLineVertical.setBackgroundColor(gridColor);
        RelativeLayout.LayoutParams paramacc_1 = new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramacc_1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramacc_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imvGridLineVertical.setLayoutParams(paramacc_1);
        bar_container.addView(imvGridLineVertical);

        // The bottom horizontal line forms the base of the bars.
        ImageView imvGridLineHorizonatl = new ImageView(mContext);
        imvGridLineHorizonatl.setBackgroundColor(gridColor);
        RelativeLayout.LayoutParams paramacc_3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        paramacc_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        imvGridLineHorizonatl.setLayoutParams(paramacc_3);
        bar_container.addView(imvGridLineHorizonatl);
    }

    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when
     * getLocationOnScreen throws a NullPointerException.
     */
    public Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Builds the legends and then the y-axis label column, top label first. It needs a non-empty
     * yAxis list and a non-null yMax, so setAxisLabel must have run before the first layout.
     */
    public  void setYAxisLabelList() {
        // Legends go in first so that, when the list is empty, the legend row is already hidden
        // before heights are read.
        setLegends();
        if (lv_legends.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams imvSidelineParam = new RelativeLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen._25sdp), RelativeLayout.LayoutParams.MATCH_PARENT);
            imvSidelineParam.setMargins(0, lv_legends.getHeight(), 0, 0);
        }

        int sidebaseheight = yAxis_container.getHeight();
        // The two container heights cancel out, leaving the bar container's height, to which one
        // label's text height is added.
        int gabBasedOnBarLayout = sidebaseheight - (sidebaseheight - bar_container.getHeight());
        gabBasedOnBarLayout = gabBasedOnBarLayout + getTextBoundHeight(null, yAxis.get(0).getyAxisLevel());
        // Both operands are ints, so the gap is truncated before becoming a float. For example,
        // 210 px with 5 steps gives 210 / 4 = 52.
        float labelGap = gabBasedOnBarLayout / (yAxisCounter - 1);

        // The && binds first, so either a double-bar chart or any yMax of 10 or less spreads the
        // labels over yAxisCounter gaps instead of yAxisCounter - 1.
        if (this.dataEntries.size() > 0 && !TextUtils.isEmpty(this.dataEntries.get(0).getyAxisValue2()) || yMax <= 10) {
            labelGap = gabBasedOnBarLayout / yAxisCounter;
        }
        float height = 0;
        for (int i = 0; i < yAxis.size(); i++) {
            TextView tv_yAxisLabel = new TextView(mContext);
            tv_yAxisLabel.setTextSize(10);
            tv_yAxisLabel.setSingleLine();
            // Reads the list from the end so that the largest value is placed at the top; parsing
            // and re-stringifying turns "25" into "25.0".
            String value = String.valueOf(Float.parseFloat(yAxis.get(yAxis.size() - 1 - i).getyAxisLevel()));

            if (!yAxisDecimalAllow) {
                // Rounds to a whole number, so decimals such as 12.5 show as "12" under half-even
                // rounding.
                value = decimalFormat.format(Float.parseFloat(value));
            }
            tv_yAxisLabel.setText(value);
            tv_yAxisLabel.setTextColor(Color.WHITE);
            tv_yAxisLabel.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The first label always gets a top margin of 0, because height is still 0 when its
            // margin is set; later labels sit at multiples of the step fixed below.
            param.setMargins(0, Math.round(i * height), 0, 0);
            if (height == 0) {
                // The step is fixed once, from the first label. For example, a labelGap of 52, a
                // text height of 10 and a yMax above 10 give 52 + 5 - 2 = 55, so the labels sit at
                // 0, 55, 110, 165 and 220.
                if (yMax > 10) {
                    height = (labelGap + getTextBoundHeight(tv_yAxisLabel, value) / 2) - 2;
                } else {
                    height = labelGap + mContext.getResources().getDimension(R.dimen._3sdp);
                }
                // With more than 10 labels this overrides either choice above with a smaller extra
                // spacing.
                if (yAxis.size() > 10)
                    height = labelGap + mContext.getResources().getDimension(R.dimen._1sdp);
            }
            tv_yAxisLabel.setLayoutParams(param);
            yAxis_container.addView(tv_yAxisLabel);
        }
    }

    /**
     * Inverts each RGB channel and keeps alpha, so opaque green (0xFF00FF00) becomes opaque
     * magenta (0xFFFF00FF).
     */
    private int getComplimentColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return Color.argb(alpha, ~red & 0xff, ~green & 0xff, ~blue & 0xff);
    }

    /**
     * Draws each band as a full-width translucent strip scaled by the same pixels-per-unit as the
     * single-bar layout.
     */
    private void setBandWidth() {
        int barHeight = bar_container.getHeight();
        int numberOfYaxis = yAxisCounter;
        int valueOfNumber = barHeight / numberOfYaxis;
        float diffrance = (yMax - yMin) / numberOfYaxis;
        // Pixels per value unit. For example, a 200 px container, 5 steps and a range of 0 to 100
        // give 40 / 20 = 2.
        float Multiplier = valueOfNumber / diffrance;
        if (bandwidths != null && bandwidths.size() > 0) {
            for (Bandwidth bandwidth : bandwidths) {
                // Band ends are truncated to whole units with intValue and scaled from the bottom
                // without subtracting yMin.
                float i = bandwidth.getStart().intValue() * Multiplier;
                float HeightRectgle = bandwidth.getEnd().intValue() * Multiplier - i;
                RelativeLayout.LayoutParams paramRectgl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        Math.round(HeightRectgle));
                // The strip's top margin is the container height minus the scaled start, and its
                // height is the scaled end minus the scaled start.
                paramRectgl.setMargins(1, bar_container.getHeight() - Math.round(i), 0, 0);
                ImageView imvRectgl = new ImageView(mContext);
                // Keeps the band's RGB and replaces its alpha with 66 out of 255, so the grid and
                // background show through.
                imvRectgl.setBackgroundColor(setTransperancyOfColor(bandwidth.getColor(), 66));
                imvRectgl.setLayoutParams(paramRectgl);
                bar_container.addView(imvRectgl);
            }
        }
    }

    /**
     * Adds a 1 px line along the bottom whose width is chartWidth, so it has no width unless
     * setChartWidth was called.
     */
    private void setyAxisSeparotor() {
        ImageView stragegyacc_1 = new ImageView(mContext);
        stragegyacc_1.setBackgroundColor(gridColor);
        RelativeLayout.LayoutParams parastrategy2 = new RelativeLayout.LayoutParams(chartWidth, 1);
        parastrategy2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stragegyacc_1.setLayoutParams(parastrategy2);
        bar_container.addView(stragegyacc_1);
    }

    /**
     * Returns the same RGB with the given alpha; the original alpha is discarded.
     */
    private int setTransperancyOfColor(int color, int alpha) {
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Redraws the single-bar chart. Children added earlier are drawn below later ones, so the
     * separator, bands and grid sit behind the bars.
     */
    public void setChartLayout() {
        if (bar_container.getChildCount() > 0) {
            bar_container.removeAllViews();
        }
        int barAreaWidth = bar_container.getWidth();
        // All earlier children were just removed, so these decorations must be added again on
        // every redraw.
        setyAxisSeparotor();
        setBandWidth();
        gridDesign();
        // The division is already an int, so round changes nothing. For example, 700 px and 10
        // entries give 70 px slots, a padding of 10 and a visible bar 70 - 2 * 20 = 30 px wide.
        int widthBar = Math.round(barAreaWidth / dataEntries.size());
        int rectPadding = Math.round(widthBar / 7f);
        barWidth = rectPadding * 3f;
        int lengthVertical = bar_container.getHeight() / yAxisCounter;
        float diffrnceYaxis = yMax - yMin;
        float diffrence = diffrnceYaxis / yAxisCounter;
        // Pixels per value unit. Since (yMax - yMin) spans exactly yAxisCounter steps, a bar at
        // yMax reaches about the full height, less the int truncation of lengthVertical.
        float Multiplier = lengthVertical / diffrence;
        if (dataEntries.size() > 0) {
            for (int i = 0; i < dataEntries.size(); i++) {
                DataEntry dataEntryForloop = dataEntries.get(i);
                Log.v("TAG", "x Value: " + dataEntryForloop.getxAxis() + " Yaxis Value : " + dataEntryForloop.getyAxisValue1());
                float y1 = Float.parseFloat(dataEntryForloop.getyAxisValue1());

                // Values of zero or below get no height. For example, with a multiplier of 2 and
                // yMin 0, a value of 30 gives a 60 px bar.
                float heightRect = (y1 > 0 ? y1 - yMin : 0) * Multiplier;
                // A positive value equal to yMin would scale to 0, so it gets one unit of height
                // and stays visible.
                if (y1 > 0 && y1 == yMin) {
                    heightRect = Multiplier;
                }

                int rectWidth = widthBar;
                if (dataEntryForloop.isValNone()) {
                    // wrap the "N" label instead of drawing a bar
                    heightRect = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    // The 24-entry threshold here uses >=, while the x labels switch modes at more
                    // than 24.
                    if (dataEntries.size() >= 24) {
                        rectWidth = getTextBoundWidth(null, "N") * 2;
                    }
                }

                // For a none entry, Math.round(-2f) returns -2, which is WRAP_CONTENT, so the slot
                // wraps the "N" text.
                RelativeLayout.LayoutParams paramRectgl = new RelativeLayout.LayoutParams(rectWidth,
                        Math.round(heightRect));
                paramRectgl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Slot i starts at i * widthBar, lining up with the grid when there is one x label
                // per entry.
                paramRectgl.setMargins(widthBar * i, 0, 0, 0);

                RelativeLayout rlParent = new RelativeLayout(mContext);
                rlParent.setLayoutParams(paramRectgl);
                // Two padding units on each side leave three units of bar, matching the 3 *
                // rectPadding stored in barWidth.
                rlParent.setPadding(2 * rectPadding, 0, 2 * rectPadding, 0);
                //------------------------------ barColor ----------------------------//

                RelativeLayout.LayoutParams roundView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        Math.round(heightRect));
                roundView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                TextView imageRect = new TextView(mContext);
                imageRect.setBackgroundColor(barColor);
                //----------------------- check For Null -----------------------//
                if (dataEntryForloop.isValNone()) {
                    rlParent.setGravity(Gravity.BOTTOM);
                    imageRect.setBackgroundColor(Color.TRANSPARENT);
                    if (dataEntries.size() >= 24) {
                        imageRect.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen._4sdp));
                    }
                    imageRect.setTextColor(Color.WHITE);
                    imageRect.setText("N");
                } else {
                    // Real bars are bottom-aligned; with a height equal to the parent's, centering
                    // does not move them.
                    roundView.addRule(CENTER_VERTICAL);
                }
                imageRect.setLayoutParams(roundView);
                rlParent.addView(imageRect);
                bar_container.addView(rlParent);
            }
        }
        // The background is applied after the children are built, using the configured color on
        // every redraw.
        bar_container.setBackgroundColor(chartBackBroundColor);
    }

    /**
     * Redraws the paired-bar chart. Each slot holds one bar per value, coloured by legends 0 and
     * 1, so at least two legends are required.
     */
    public void setChartDoubleBarLayout() {
        if (bar_container.getChildCount() > 0) {
            bar_container.removeAllViews();
        }
        int barAreaWidth = bar_container.getWidth();
        setyAxisSeparotor();
        setBandWidth();
        gridDesign();
        // Slot width in whole pixels; any remainder of the container width is left empty on the
        // right.
        int widthBar = barAreaWidth / dataEntries.size();
        int rectPadding = Math.round(widthBar / 7f);
        // Each bar is two padding units wide. For example, a 70 px slot gives a padding of 10, a
        // first bar spanning 10 to 30 and a second spanning 40 to 60.
        barWidth = (float) (rectPadding + rectPadding);
        int lengthVertical = bar_container.getHeight() / (yAxisCounter - 1);
        // Pixels per value unit over the whole container height. For example, 200 px over a range
        // of 0 to 100 gives 2.
        float diffrence = bar_container.getHeight() / (yMax - yMin);
        if (dataEntries.size() > 0) {
            int startPoint = 0;
            for (int i = 0; i < dataEntries.size(); i++) {
                DataEntry dataEntryForloop = dataEntries.get(i);
                Log.v("TAG", "x Value: " + dataEntryForloop.getxAxis() + " Yaxis Value : " + dataEntryForloop.getyAxisValue1());
                // Both values are rounded to whole units before scaling, so 12.6 is drawn as 13.
                int y1 = Math.round(Float.parseFloat(dataEntryForloop.getyAxisValue1()));
                int y2 = Math.round(Float.parseFloat(dataEntryForloop.getyAxisValue2()));

                // Positive values are measured up from yMin; other values are scaled as they are,
                // so zero gives no height.
                float value1Popup = (y1 > 0 ? y1 - yMin : y1) * diffrence;
                float value2Popup = (y2 > 0 ? y2 - yMin : y2) * diffrence;
                // The slot is as tall as the taller of the two bars so that both fit inside it.
                float value1 = value1Popup < value2Popup ? value2Popup : value1Popup;

                RelativeLayout.LayoutParams paramRectgl = new RelativeLayout.LayoutParams(Math.round(widthBar),
                        Math.round(value1));
                paramRectgl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                if (dataEntryForloop.getxAxis().equalsIgnoreCase(xAxis.get(0).getxAxisLevel())) {
                    paramRectgl.setMargins(startPoint, 0, 0, 0);
                } else {
                    paramRectgl.setMargins(startPoint, 0, 0, 0);
                }
                startPoint = startPoint + widthBar;
                //------------------------------ barColor ----------------------------//


                RelativeLayout.LayoutParams roundView = new RelativeLayout.LayoutParams(Math.round(barWidth),
                        Math.round(value1Popup));
                roundView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The first bar starts one padding in from the slot's left edge.
                roundView.setMargins(rectPadding, 0, 0, 0);


                RelativeLayout rlParent = new RelativeLayout(mContext);
                rlParent.setLayoutParams(paramRectgl);
                rlParent.setPadding(0,0,0,2);
                TextView imageRect = new TextView(mContext);
                // Legend 0 colours the first value's bar, and legend 1, below, colours the second.
                imageRect.setBackgroundColor(legends.get(0).getColor());
                imageRect.setLayoutParams(roundView);
                rlParent.addView(imageRect);

                //------------------------------ barColor ----------------------------//
                RelativeLayout.LayoutParams roundView1 = new RelativeLayout.LayoutParams(Math.round(barWidth),
                        Math.round(value2Popup));
                roundView1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The second bar starts after the first bar's width plus two paddings, leaving a
                // gap of one padding between the bars.
                roundView1.setMargins(Math.round(barWidth + (rectPadding + rectPadding)), 0, 0, 0);
                TextView imageRect1 = new TextView(mContext);
                imageRect1.setBackgroundColor(legends.get(1).getColor());
                imageRect1.setLayoutParams(roundView1);
                rlParent.addView(imageRect1);
                bar_container.addView(rlParent);
            }
        }
        bar_container.setBackgroundColor(chartBackBroundColor);
    }

    /**
     * Adds one inflated swatch-and-name row per legend to the legend strip, or hides the strip
     * when there are none. Calling it again appends the rows a second time.
     */
    private void setLegends() {
        if (legends != null && legends.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) (mContext).getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            for (Legends legend : legends) {
                // Inflated without a parent, so the LinearLayout params set below are what size
                // and space each item.
                final View legendView = inflater.inflate(R.layout.axis_label, null);
                TextView tv_label = legendView.findViewById(R.id.tv_label);
                tv_label.setTextColor(Color.WHITE);
                ImageView iv_legends_color = legendView.findViewById(R.id.iv_legends_color);
                tv_label.setText(legend.getLegendsName());
                iv_legends_color.setBackgroundColor(legend.getColor());
                LinearLayout.LayoutParams paramLegnds = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                paramLegnds.setMarginEnd(Math.round(mContext.getResources().getDimension(R.dimen._5sdp)));
                legendView.setLayoutParams(paramLegnds);
                lv_legends.addView(legendView);
            }
        } else {
            // Hiding the strip lets setYAxisLabelList skip its legend-height handling.
            lv_legends.setVisibility(GONE);
        }

    }

    /**
     * Redraws the x labels and the bars at once, with no delay, so the view must already be laid
     * out and dataEntries must be non-empty. It does not rebuild the y labels, and the axis lists
     * are only refilled by setAxisLabel when they are empty.
     */
    public void notifyDataSetChange() {
        setxAxisLabel();
        if (dataEntries.get(0).getyAxisValue2() != null) {
            setChartDoubleBarLayout();
        } else {
            setChartLayout();
        }
    }

}
