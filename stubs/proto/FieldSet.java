// Stand-in for protobuf-lite's / kotlin-metadata's FieldSet under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

import java.util.Map;
import java.util.TreeMap;

public class FieldSet {

    public Map fields = new TreeMap();

    /** Writes an element of the field type without its tag. */
    public static void writeElementNoTag(CodedWriter writer, FieldType type, Object value) {
        throw new UnsupportedOperationException("protobuf extension fields are not written here: " + type);
    }
}
