// Stand-in for protobuf-lite's / kotlin-metadata's extendable message reader under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

public class MessageReader {

    public FieldSet extensions = new FieldSet();
}
