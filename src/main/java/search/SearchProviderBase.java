package search;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Base of a provider that the device's Settings search reads (the settings search SDK's provider):
 * the setting rows, the screen rows and the index version, each under its own path.
 */
public abstract class SearchProviderBase extends ContentProvider {
    public static final int MATCH_RAW = 1;
    public static final int MATCH_XML = 2;
    public static final int MATCH_NON_INDEXABLE_KEYS = 3;
    public static final int MATCH_VERSION = 4;

    /** Extra values the provider hands out with its version. */
    public Bundle extras;
    public UriMatcher matcher;

    public abstract MatrixCursor queryRawData();

    public abstract MatrixCursor queryXmlData();

    /** Changes whenever the index has to be rebuilt. */
    public abstract String getVersion();

    public MatrixCursor queryNonIndexableKeys() {
        return new MatrixCursor(SearchColumns.NON_INDEXABLE_KEYS_COLUMNS);
    }

    @Override
    public void attachInfo(android.content.Context context, android.content.pm.ProviderInfo info) {
        this.matcher = new UriMatcher(UriMatcher.NO_MATCH);
        this.matcher.addURI(info.authority, "settings/indexables_raw", MATCH_RAW);
        this.matcher.addURI(info.authority, "settings/indexables_xml_res", MATCH_XML);
        this.matcher.addURI(info.authority, "settings/non_indexables_key", MATCH_NON_INDEXABLE_KEYS);
        this.matcher.addURI(info.authority, "settings/version", MATCH_VERSION);
        super.attachInfo(context, info);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (this.matcher == null ? UriMatcher.NO_MATCH : this.matcher.match(uri)) {
            case MATCH_RAW:
                return queryRawData();
            case MATCH_XML:
                return queryXmlData();
            case MATCH_NON_INDEXABLE_KEYS:
                return queryNonIndexableKeys();
            case MATCH_VERSION: {
                MatrixCursor cursor = new MatrixCursor(new String[] {"version"});
                cursor.addRow(new Object[] {getVersion()});
                cursor.setExtras(this.extras);
                return cursor;
            }
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}
