package com.sec.dsm.system.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The key/value provider (authority com.sec.dsm.system.dsmcontentprovider), through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class DSMContentProviderTest {

    @Test
    public void rowsAreWrittenReadChangedAndRemoved() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("Key", "DSMWipeOut");
        v.put("Value", "10");
        cr.insert(DSMProvider.URI, v);

        v.put("Value", "40");
        assertEquals(1, cr.update(DSMProvider.URI, v, "Key=?", new String[] {"DSMWipeOut"}));
        try (Cursor c = cr.query(DSMProvider.URI, new String[] {"Key", "Value"}, "Key=?", new String[] {"DSMWipeOut"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("40", c.getString(1));
        }

        assertEquals(1, cr.delete(DSMProvider.URI, "Key=?", new String[] {"DSMWipeOut"}));
        try (Cursor c = cr.query(DSMProvider.URI, null, null, null, null)) {
            assertFalse(c.moveToFirst());
        }
    }

    @Test
    public void valuesAreReadBackAsWrittenInTheAskedOrder() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String[] row : new String[][] {{"DSMPin", "007"}, {"DSMRing", "1.0"}}) {
            ContentValues v = new ContentValues();
            v.put("Key", row[0]);
            v.put("Value", row[1]);
            cr.insert(DSMProvider.URI, v);
        }
        try (Cursor c = cr.query(DSMProvider.URI, new String[] {"Key", "Value"}, null, null, "Key DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("1.0", c.getString(1));
            assertTrue(c.moveToNext());
            assertEquals("007", c.getString(1));
        }
    }

    @Test
    public void rowWithoutValueIsRefused() {
        ContentValues v = new ContentValues();
        v.put("Key", "DSMRing");
        try {
            RuntimeEnvironment.getApplication().getContentResolver().insert(DSMProvider.URI, v);
            fail();
        } catch (SQLException expected) {
        }
    }
}
