package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.selfTriaging.AncRecordVO;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Child growth chart: the stored heights drawn over the percentile curves of the child's sex. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrowthChartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final long birth = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(400);

    private void storeReading(int days, String height, String weight) {
        AncRecordVO reading = new AncRecordVO();
        reading.setHeight(height);
        reading.setWeight(weight);
        long taken = birth + TimeUnit.DAYS.toMillis(days);
        Helper.insertIntoPtVitals(reading, app.getContentResolver(), 42, 0, System.currentTimeMillis(), 0, 0,
                taken, taken, DbHelper.getInstance(app), 1, "Arun", 7, null);
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void storedHeightsAreDrawnOverThePercentiles() throws Exception {
        storeReading(35, "54", "4.4");
        storeReading(190, "67", "7.8");
        storeReading(370, "75", "9.5");
        PatientEntity child = new PatientEntity();
        child.setPatientID(42);
        child.setFirstName("Arun");
        child.setGender("M");
        child.setDateofBirth(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birth));

        GrowthChartActivity growth = Robolectric.buildActivity(GrowthChartActivity.class,
                new Intent(app, GrowthChartActivity.class).putExtra("family_patient", child)).setup().get();

        ViewGroup chart = growth.findViewById(R.id.chart);
        assertEquals(1, chart.getChildCount());
        View view = chart.getChildAt(0);
        assertTrue(view instanceof GraphicalView);
        assertTrue(ChartPixels.count(view, Color.RED) > 300);
    }
}
