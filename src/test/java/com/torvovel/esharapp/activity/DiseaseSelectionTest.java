/*
 * Exercises the disease-selection screen: expanding a category, picking choices level by level,
 * sending the selection through DiseaseSelectionService and reopening the screen with the saved
 * choices restored. It also checks text fitting on a phone-density layout and unpicking a choice.
 * Before each test, a patient id and name are stored in the session prefs and the screen is opened
 * for one doctor, because the saved record is keyed by both ids. The choices and choice helpers
 * walk a category row's view tree to find buttons by level and by label.
 */
package com.torvovel.esharapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.model.CategoryMain;
import com.torvovel.esharapp.service.DiseaseSelectionService;
import com.torvovel.esharapp.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Disease / need selection for a doctor. Nothing in the app opens the screen: it
 * is started with the extra its code reads (doctordetail, the doctor as a ChatEntity).
 */
@RunWith(RobolectricTestRunner.class)
public class DiseaseSelectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * openForDoctor rebuilds this before every test, so each test starts with a freshly created
     * screen.
     */
    private DiseaseSelection screen;

    @Before
    public void openForDoctor() {
        StubServer.ensureStarted();
        SessionManager session = new SessionManager(app);
        // The patient id is the first half of the key the saved selection is read back under:
        // patient 77 and doctor 5 give "77/5".
        session.saveToPref(SessionManager.PT_ID, "77");
        session.saveToPref(SessionManager.PT_NAME, "Asha");
        ChatEntity doctor = new ChatEntity();
        doctor.setId(5);
        doctor.setName("Dr Mehta");
        // setup() creates and resumes the screen, so the category rows already exist when a test
        // starts.
        screen = Robolectric.buildActivity(DiseaseSelection.class,
                new Intent(app, DiseaseSelection.class).putExtra("doctordetail", doctor)).setup().get();
    }

    @After
    public void closeDatabase() {
        ScreenSteps.forgetDatabase();
    }

    /** The category row of the given position and the buttons of its n-th level of choices. */
    private LinearLayout choices(View row, int level) {
        // subcategory_layout holds one child per level of choices, and each child wraps a
        // LinearLayout of buttons. Level 0 is the first set, and level 1 is used after a level-0
        // pick.
        ViewGroup levels = row.findViewById(R.id.subcategory_layout);
        // The casts assume this view shape; a different tree fails with a ClassCastException
        // rather than an AssertionError.
        return (LinearLayout) ((ViewGroup) levels.getChildAt(level)).getChildAt(0);
    }

    private Button choice(LinearLayout level, String name) {
        // Labels must match exactly, and the first button with an equal label is returned.
        for (int i = 0; i < level.getChildCount(); i++) {
            Button b = (Button) level.getChildAt(i);
            if (b.getText().toString().equals(name)) {
                return b;
            }
        }
        // Fails the test with the missing label instead of returning null, so a caller never
        // clicks a null button.
        throw new AssertionError(name + " not offered");
    }

    @Test
    public void pickedDiseaseIsSavedForTheDoctor() throws Exception {
        ViewGroup categories = screen.findViewById(R.id.root_layout);
        // Four category rows are expected; row 0 is the heart category used below.
        assertEquals(4, categories.getChildCount());
        View heart = categories.getChildAt(0);
        // With nothing picked, Next must be disabled.
        assertFalse(screen.findViewById(R.id.bt_next).isEnabled());
        // Clicking the category header expands it, so its levels of choice buttons are present.
        heart.findViewById(R.id.category_layout).performClick();
        choice(choices(heart, 0), "High blood pressure").performClick();
        choice(choices(heart, 1), "1 to 5 years").performClick();
        assertTrue(screen.findViewById(R.id.bt_next).isEnabled());

        // Next starts DiseaseSelectionService and finishes the screen. The framework does not run
        // the service here, so the test takes the started intent from the application shadow.
        screen.findViewById(R.id.bt_next).performClick();
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(DiseaseSelectionService.class.getName(), send.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        DiseaseSelectionService service = Robolectric.buildService(DiseaseSelectionService.class, send).create().get();
        // onHandleIntent is not reachable from the test, so reflection calls it directly on the
        // built service, on this thread, with the intent the screen sent.
        Method handle = DiseaseSelectionService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, send);

        // The selection is stored under patient id / doctor id, here "77/5".
        JsonObject saved = Store.get("disease_selections", "77/5");
        // xml_value is the readable summary: the category, then "for", then the picks joined by ",
        // ".
        assertEquals("Heart for High blood pressure, 1 to 5 years", saved.get("xml_value").getAsString());
        // In the stored XML, the picked node carries selected="true".
        assertTrue(saved.get("xml").getAsString().contains("<Since name=\"1 to 5 years\" selected=\"true\""));

        // opened again for the doctor, the screen shows the earlier choices
        DiseaseSelection again = Robolectric.buildActivity(DiseaseSelection.class, screen.getIntent()).setup().get();
        // Row 0 is the heart category again in the reopened screen.
        View heartAgain = ((ViewGroup) again.findViewById(R.id.root_layout)).getChildAt(0);
        heartAgain.findViewById(R.id.category_layout).performClick();
        // Next is enabled without a new pick, so the stored choices were applied when the screen
        // loaded.
        assertTrue(again.findViewById(R.id.bt_next).isEnabled());
        // Each button's tag is its CategoryMain node, whose selected flag shows the earlier pick
        // was restored.
        assertTrue(((CategoryMain) choice(choices(heartAgain, 1), "1 to 5 years").getTag()).isSelected());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyChoiceShowsItsWholeNameOnAPhone() {
        View heart = ((ViewGroup) screen.findViewById(R.id.root_layout)).getChildAt(0);
        heart.findViewById(R.id.category_layout).performClick();
        // Idling the main looper lets the expanded choices be measured and laid out before their
        // widths are read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout choices = choices(heart, 0);
        for (int i = 0; i < choices.getChildCount(); i++) {
            Button b = (Button) choices.getChildAt(i);
            // The room for text is the button width minus its compound paddings, which include any
            // drawables. A first line wider than this does not fit.
            int room = b.getWidth() - b.getCompoundPaddingLeft() - b.getCompoundPaddingRight();
            assertTrue(b.getText() + " fits its button", b.getLayout().getLineWidth(0) <= room);
        }
    }

    @Test
    public void unpickingTheChoiceLeavesNothingToSend() {
        // Row 1 is the diabetes category; its level 0 offers "Type 2".
        View diabetes = ((ViewGroup) screen.findViewById(R.id.root_layout)).getChildAt(1);
        diabetes.findViewById(R.id.category_layout).performClick();
        Button type2 = choice(choices(diabetes, 0), "Type 2");
        type2.performClick();
        assertTrue(screen.findViewById(R.id.bt_next).isEnabled());
        // A second click on the same choice deselects it, and with nothing picked Next is disabled
        // again.
        type2.performClick();
        assertFalse(screen.findViewById(R.id.bt_next).isEnabled());
    }
}
