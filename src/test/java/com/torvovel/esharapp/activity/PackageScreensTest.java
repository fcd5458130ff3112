/*
 * Checks the package, redeem and session screens using only intent extras and the rows the screens
 * fill in themselves, with no server started. Tapping the package's first session row must start
 * the redeem screen, whose service name comes from that intent, and redeeming closes it.
 */
package com.torvovel.esharapp.activity;

import static com.torvovel.esharapp.activity.ScreenSteps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The package, redeem and session screens: fixed sample rows as written, no server. */
@RunWith(RobolectricTestRunner.class)
public class PackageScreensTest {

    @After
    public void closeDatabase() {
        // Runs after the test, so data the screens stored cannot reach other tests.
        ScreenSteps.forgetDatabase();
    }

    @Test
    public void packageShowsItsCostsAndSessionsAndASessionOpensItsRedeemScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class)
                .putExtra("pkgName", "Cardiac care").putExtra("pkgAvailDate", "16-Dec-2026")
                .putExtra("cost", "5000").putExtra("paid", "3000").putExtra("due", "2000");
        PackageDetailActivity pkg = Robolectric.buildActivity(PackageDetailActivity.class, open).setup().get();
        assertEquals("Cardiac care", ((TextView) pkg.findViewById(R.id.pkgNameTxt)).getText().toString());
        ListView costs = pkg.findViewById(R.id.paymentDetaillist1);
        // Only a non-empty cost list is checked, not its values.
        assertTrue(costs.getAdapter().getCount() > 0);
        ListView sessions = pkg.findViewById(R.id.sessionDetaillist);
        // The row view comes from the adapter, so the tap works without a drawn list; its item id
        // is passed as 0.
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);
        Intent redeem = next(RedeemActivity.class);
        RedeemActivity screen = Robolectric.buildActivity(RedeemActivity.class, redeem).setup().get();
        // Compared with the extra the package screen sent, not with a fixed name.
        assertEquals(redeem.getStringExtra("pkgServiceName"), ((TextView) screen.findViewById(R.id.serviceNameText34)).getText().toString());
        screen.findViewById(R.id.redeemBtn).performClick();
        assertTrue(screen.isFinishing());

        // The session screen is opened directly with a service name, not through the redeem
        // screen.
        SessionDetailActivity session = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionDetailActivity.class).putExtra("pkgServiceName", "ECG")).setup().get();
        assertTrue(((ListView) session.findViewById(R.id.sessionsDetaillist2)).getAdapter().getCount() > 0);
    }
}
