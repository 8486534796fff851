/*
 * Reads and writes key/value rows through the ContentResolver at DSMProvider.URI instead of
 * opening the database itself, so each call passes through DSMContentProvider and its lock. Each
 * method catches any exception and prints the stack trace. Failures therefore show up only as
 * false, null or a write that did not happen. Lookups match the Key column exactly, with the key
 * bound as a selection argument instead of being pasted into the SQL.
 */
package com.sec.dsm.system.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/*
 * Key/value access to the DSM table through the content provider.
 * put inserts a new key or updates the existing one.
 */

public class DSMRepository {
    private static final Uri CONTENT_URI = DSMProvider.URI;
    private Context mcontext = null;

    /**
     * Only keeps the context; nothing is read until the first call.
     */
    protected DSMRepository(Context context) {
        mcontext = context;
    }

    protected boolean containsKey(String key) {
        Cursor cursor = null;
        boolean ret = false;

        try {
            String[] projection = new String[]{DSMProvider.DSMColumns.VALUE};
            String selection = DSMProvider.DSMColumns.KEY + " = ?";
            String[] selectionArgs = new String[]{key};

            cursor = mcontext.getContentResolver().query(CONTENT_URI, projection,
                    selection, selectionArgs, null);

            if(cursor != null) {
                // Any number of matching rows above zero counts as present.
                if(cursor.getCount() > 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // Stays false when the query fails or the resolver returns no cursor.
        return ret;
    }

    protected String get(String key) {
        Cursor cursor = null;
        String valueData = null;

        try {
            String[] projection = new String[]{DSMProvider.DSMColumns.VALUE};
            String selection = DSMProvider.DSMColumns.KEY + " = ?";
            String[] selectionArgs = new String[]{key};

            cursor = mcontext.getContentResolver().query(CONTENT_URI, projection,
                    selection, selectionArgs, null);
            // Takes the Value from the first row returned; with no matching row, valueData stays
            // null.
            if(cursor != null && cursor.moveToNext()) {
                // Index 0 is the Value column, the only one in the projection.
                valueData = cursor.getString(0);
            }
        }catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return valueData;
    }

    protected void put(String key, String value) {
        Cursor cursor = null;
        boolean finished = false;
        try {
            String selection = DSMProvider.DSMColumns.KEY + " = ?";
            String[] selectionArgs = new String[] { key };
            ContentValues values = new ContentValues();
            values.put(DSMProvider.DSMColumns.KEY, key);
            values.put(DSMProvider.DSMColumns.VALUE, value);
            // containsKey also reports false when its query fails, in which case this attempts an
            // insert.
            if (false == containsKey(key)) {
                mcontext.getContentResolver().insert(CONTENT_URI, values);
            } else {
                // Rewrites Key and Value on every row whose Key matches.
                mcontext.getContentResolver().update(CONTENT_URI, values, selection, selectionArgs);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (finished) {
                cursor.close();
            }
        }
    }

    protected void remove(String key) {
        try {
            String selection = DSMProvider.DSMColumns.KEY + " = ?";
            String[] selectionArgs = new String[] { key };
            // Deletes every row whose Key equals key; it does nothing when none match.
            mcontext.getContentResolver().delete(CONTENT_URI, selection, selectionArgs);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void claer() {
        try {
            mcontext.getContentResolver().delete(CONTENT_URI, "", new String[] { });
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
