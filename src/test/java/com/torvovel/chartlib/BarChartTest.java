/*
 * Builds a BarChart off-screen, feeds it seven labelled values and lays it out at a fixed 700 by
 * 400 size. It then inspects the views the chart creates: each bar's colour, the bar count and the
 * last x-axis label. A second test checks that setAxisLabel with no data shows a toast instead of
 * throwing.
 */
package com.torvovel.chartlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Self-monitoring bar chart: a week of values drawn as bars with their labels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarChartTest {

    @Test
    public void weekOfValuesIsDrawnAsBars() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        ArrayList<DataEntry> week = new ArrayList<>();
        String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        for (int i = 0; i < days.length; i++) {
            // The values run 60, 65 and so on up to 90, one per day, passed as text.
            week.add(new DataEntry(days[i], String.valueOf(60 + 5 * i)));
        }
        chart.setDataEntries(week);
        chart.setBarColor(Color.CYAN);
        chart.setAxisLabel();
        chart.drawChart();
        // Exact measure specs give the chart a known size, since no window is there to measure it.
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 400);
        // 600 ms of looper time lets any posted or animated bar drawing finish before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ViewGroup bars = chart.findViewById(R.id.bar_container);
        int drawn = 0;
        for (int i = 0; i < bars.getChildCount(); i++) {
            View child = bars.getChildAt(i);
            // Only RelativeLayout children count as bars; other children of the container are
            // skipped.
            if (child instanceof RelativeLayout) {
                View bar = ((RelativeLayout) child).getChildAt(0);
                assertEquals(Color.CYAN, ((ColorDrawable) bar.getBackground()).getColor());
                drawn++;
            }
        }
        assertEquals(days.length, drawn);
        ViewGroup labels = chart.findViewById(R.id.xAxis_container);
        assertEquals("Sun", ((TextView) labels.getChildAt(days.length - 1)).getText().toString());
    }

    @Test
    public void chartWithoutDataAsksForItInsteadOfFailing() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        chart.setAxisLabel();
        assertEquals("Please enter chart data.", ShadowToast.getTextOfLatestToast());
    }
}
