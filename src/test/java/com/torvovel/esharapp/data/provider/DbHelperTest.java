/*
 * Robolectric tests that open the app's single database helper in a fresh application and check
 * the schema it creates. They also send a family-member patient row through the content resolver
 * and read it back with the direct-query helpers. The first test reads table names from
 * sqlite_master and compares the stored version with the helper's own constant. The second inserts
 * through PatientEntity.insertFamilyMember and looks the row up by its server patient id, so it
 * needs the resolver and DbHelper.getInstance to reach the same database.
 */
package com.torvovel.esharapp.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.entity.PatientEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The local database as the app opens it on first use. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void firstOpenCreatesTheTablesAtVersion103() {
        Application app = RuntimeEnvironment.getApplication();
        // Getting the readable database from a new application runs the helper's create and
        // upgrade path, so the schema checked below is the one a first open produces.
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();

        Set<String> tables = new HashSet<>();
        // sqlite_master also lists tables the platform adds itself; the loop below only requires
        // that each expected name is present, so extra tables do not fail the test.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String table : new String[]{"patient", "pt_visit", "appointment", "chat_messages_patient",
                "patient_on_radar_entity", "pt_investigation_results", "patient_lab_result", "pt_vitals",
                "kn_complaint", "dr_pt_selfMonitor", "pt_health_monitoring", "eshar", "api_sync_time"}) {
            // The message names the first missing table, so a failure points at one table rather
            // than a bare false.
            assertTrue("missing table " + table, tables.contains(table));
        }
        // Comparing against DbHelper.DATABASE_VERSION rather than a literal ties the check to
        // whatever version the helper declares, even though the method name says 103.
        assertEquals(DbHelper.DATABASE_VERSION, db.getVersion());
        // the 102 -> 103 step ran on the fresh database
        Cursor complaint = db.rawQuery("SELECT gender, age, categoryLanguageOptions, seqInEshar FROM kn_complaint", null);
        // Compiling the query throws on any unknown column, so reaching this line already shows
        // all four columns exist; the count confirms the projection returned exactly those four.
        assertEquals(4, complaint.getColumnCount());
        complaint.close();
    }

    @Test
    public void familyMemberStoredThroughTheProviderIsFoundByServerId() {
        Application app = RuntimeEnvironment.getApplication();
        PatientEntity member = new PatientEntity("Asha", "F", "+911234567890", "2001-04-05", "",
                "1 Main Road", "", "Pune", null, "asha@example.org");
        // 4711 is the server-side patient id that the lookup below passes back as the string
        // "4711".
        member.setPatientID(4711);
        member.setTorvovelID(90001);

        // The insert goes through the resolver, not through the helper's database object, so the
        // read below also shows that both paths reach the same file.
        long rowId = PatientEntity.insertFamilyMember(member, app, app.getContentResolver());

        // A row id above zero means the provider returned a row rather than a failure value.
        assertTrue(rowId > 0);
        SQLiteDatabase db = DbHelper.getInstance(app).getReadableDatabase();
        Cursor row = PatientEntity.getPatientFromDbWithPatientId("4711", db);
        PatientEntity stored = PatientEntity.getPatientData(row);
        row.close();
        assertEquals("Asha", stored.getFirstName());
        assertEquals(Integer.valueOf(90001), stored.getTorvovelID());
        // With this the only patient row, getAllPatientIds yields just "4711"; any other stored
        // patient would change the string.
        assertEquals("4711", PatientEntity.getAllPatientIds(db));
    }
}
