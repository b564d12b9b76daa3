/*
 * Tests ContentProvider's settings reads and writes against the registered system settings
 * provider. Each test registers it, and most insert the system rows first. Values are checked both
 * through the provider's reads and by querying the rows directly. The IPD tests show one row per
 * component, with the component taken from the auth_hmd row.
 */
package com.htc.vr.unity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.htc.vr.settings.SystemSettingsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    private static final String COMPONENT = "com.example.vr/.MainActivity";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * A fresh instance per test, not the shared getInstance one, so no context or state carries
     * over between tests.
     */
    private final ContentProvider provider = new ContentProvider();

    @Before
    public void setUp() {
        // Registered before every test, so each test's resolver calls reach the settings provider.
        SystemSettingsProvider.register();
        provider.setContext(RuntimeEnvironment.getApplication());
    }

    /** The value of the row with this name, or null. */
    private String row(String uri, String name) {
        // Scans every row of the table and returns the first whose name matches.
        try (Cursor cursor = resolver.query(Uri.parse(uri), new String[]{"name", "value"}, null, null, null)) {
            while (cursor.moveToNext()) {
                if (name.equals(cursor.getString(0))) {
                    return cursor.getString(1);
                }
            }
        }
        return null;
    }

    private int ipdRows() {
        try (Cursor cursor = resolver.query(Uri.parse("content://com.htc.vr.irrelevantsetting/sw_ipd"),
                new String[]{"component"}, null, null, null)) {
            // Counts the rows in the sw_ipd table, one per component written.
            return cursor.getCount();
        }
    }

    @Test
    public void everyWriteIsReadBack() {
        // Inserts the rows that the writes below update.
        SystemSettingsProvider.insertSystemRows(resolver, COMPONENT);

        provider.writeControllerRoleValue("2");
        provider.writeVirtualWallValue(1);
        provider.writePassengerModeValue(1);
        provider.writeFloorHeightValue("1.6");
        provider.writePlayAreaCenterValue("1.5,-2.0");
        provider.writeYAWValue("90");
        provider.writeHeadYAWValue("45");
        provider.writeArenaRangeShapeValue("round");
        provider.writeArenaRangeWidthValue("300");
        provider.writeArenaFreeWallValue("on");
        // As in the other IPD tests, the first IPD write follows a read.
        provider.readSoftwareIpdValue();
        provider.writeSoftwareIpdValue("1/63");

        assertEquals("1", provider.readVirtualWallValue());
        assertEquals("1", provider.readPassengerModeValue());
        assertEquals("1.6", provider.readFloorHeightValue());
        assertEquals("on", provider.readArenaFreeWallValue());
        // "1/63" reads back as the part after the slash, "63".
        assertEquals("63", provider.readSoftwareIpdValue());
        assertEquals("2", row("content://vr_data2/Role", "role_default"));
        assertEquals("1.5", row("content://vr_data2/Arena", "arena_ground_x"));
        assertEquals("-2.0", row("content://vr_data2/Arena", "arena_ground_z"));
        assertEquals("90", row("content://vr_data2/Arena", "arena_ground_yaw"));
        assertEquals("45", row("content://vr_data2/Arena", "arena_head_yaw"));
        assertEquals("round", row("content://vr_data2/Arena", "arena_range_shape"));
        assertEquals("300", row("content://vr_data2/Arena", "arena_range_width"));
    }

    @Test
    public void aNameWithoutARowReadsAsNull() {
        // No system rows were inserted, so the write has no row to update and the reads below
        // return null.
        provider.writeVirtualWallValue(1);

        assertNull(provider.readVirtualWallValue());
        assertNull(provider.readArenaFreeWallValue());
    }

    @Test
    public void eachComponentKeepsOneIpdRowThatLaterWritesUpdate() {
        SystemSettingsProvider.insertSystemRows(resolver, COMPONENT);
        provider.readSoftwareIpdValue();
        provider.writeSoftwareIpdValue("1/63");
        provider.writeSoftwareIpdValue("0/64");
        ContentProvider another = new ContentProvider();
        another.setContext(RuntimeEnvironment.getApplication());
        // A second instance sees the same row: "0/64" overwrote the value written by "1/63".
        assertEquals("64", another.readSoftwareIpdValue());
        another.writeSoftwareIpdValue("0/65");
        // Three writes from two instances still leave one row for the component.
        assertEquals(1, ipdRows());

        ContentValues auth = new ContentValues();
        auth.put("value", "com.example.other/.MainActivity");
        // Pointing auth_hmd at another component makes the next write add that component's own
        // row, so there are two.
        resolver.update(Uri.parse("content://vr_data2/Auth"), auth, "name = ?", new String[]{"auth_hmd"});
        provider.readSoftwareIpdValue();
        provider.writeSoftwareIpdValue("1/60");

        assertEquals("60", provider.readSoftwareIpdValue());
        assertEquals(2, ipdRows());
    }

    @Test
    public void aWidthThatIsNotANumberWritesNothing() {
        SystemSettingsProvider.insertSystemRows(resolver, COMPONENT);

        assertThrows(NumberFormatException.class, () -> provider.writeArenaRangeWidthValue("wide"));
        // The parse fails before anything is written, so the width keeps the "0" it got from
        // insertSystemRows.
        assertEquals("0", row("content://vr_data2/Arena", "arena_range_width"));
    }
}
