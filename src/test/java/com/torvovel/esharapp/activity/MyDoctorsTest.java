package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static com.torvovel.esharapp.activity.ScreenSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DoctorsEndpoints;
import stubserver.StubServer;

/** My doctors (J1.8) and the doctor hub with its tabs (J1.9). */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorsTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void doctorTheClinicLinkedArrivesOnRefreshAndOpensTheHubWithItsTabs() {
        int patient = DoctorSteps.registerPatient("9822100001", "Asha Rao", "Pune");
        DoctorsEndpoints.clinicAddsPatient(patient, 9101);

        ActivityMyDoctor myDoctors = Robolectric.buildActivity(ActivityMyDoctor.class).setup().get();
        ListView list = myDoctors.findViewById(R.id.doctor_list);
        assertEquals(View.GONE, list.getVisibility());
        DoctorSteps.pullToRefresh(myDoctors.findViewById(R.id.swipe_refresh_layout));
        DoctorSteps.runStartedServices();
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0 ? true : null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dr. Meera Iyer", ((TextView) row.findViewById(R.id.nameLabel)).getText().toString());

        row.findViewById(R.id.rl_container).performClick();
        DiseaseDetailScreen hub = Robolectric.buildActivity(DiseaseDetailScreen.class, next(DiseaseDetailScreen.class)).setup().get();
        assertEquals("Dr. Meera Iyer", ((TextView) hub.findViewById(R.id.tv_pt_name)).getText().toString());
        TabWidget tabs = hub.getTabHost().getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertSame(hub, hub.getCurrentActivity().getParent());
        assertEquals(ChatScreenActivity.class, hub.getCurrentActivity().getClass());
    }
}
