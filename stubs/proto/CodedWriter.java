// Stand-in for protobuf-lite's / kotlin-metadata's CodedOutputStream under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

public abstract class CodedWriter {

    public abstract void writeTag(int number, int wireType);
}
