// Stand-in for protobuf-lite's / kotlin-metadata's ProtoBuf.Annotation under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

import java.util.ArrayList;
import java.util.List;

public class ProtoAnnotation {

    public int id;
    public List arguments = new ArrayList();
}
