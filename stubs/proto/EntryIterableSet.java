// Stand-in for protobuf-lite's / kotlin-metadata's entry set of a FieldSet under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

import java.util.AbstractSet;

public abstract class EntryIterableSet extends AbstractSet {
}
