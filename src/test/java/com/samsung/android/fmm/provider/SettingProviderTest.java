package com.samsung.android.fmm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.fmm.common.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job "fmmsupport query": the provider answers through the ContentResolver with one open row. */
@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

    @Test
    public void fmmSupportQueryReturnsOneReadableRow() {
        Robolectric.setupContentProvider(SettingProvider.class, "com.samsung.android.fmm");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.samsung.android.fmm/fmmsupport"), null, null, null, null)) {
            assertNotNull(c);
            assertFalse("cursor handed back open", c.isClosed());
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(String.valueOf(AndroidUtil.isFmmSupported(RuntimeEnvironment.getApplication())),
                    c.getString(c.getColumnIndexOrThrow("fmmsupport")));
        }
    }
}
