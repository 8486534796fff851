package search;

/**
 * Columns of the rows a settings search provider hands to the device's Settings search.
 */
public final class SearchColumns {
    /** Rows that describe one searchable setting each (a title, keywords, the screen that holds it). */
    public static final String[] RAW_COLUMNS = {
            "rank", "title", "summaryOn", "summaryOff", "entries", "keywords", "screenTitle", "className",
            "iconResId", "intentAction", "intentTargetPackage", "intentTargetClass", "key", "user_id",
            "payload_type", "payload"};
    /** Rows that name a settings screen and the screen it sits under. */
    public static final String[] XML_COLUMNS = {"parentClassName", "xmlResId", "className", "iconResId"};
    /** Rows of keys that are not to be found just now. */
    public static final String[] NON_INDEXABLE_KEYS_COLUMNS = {"key"};

    private SearchColumns() {
    }
}
