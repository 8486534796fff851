// Stand-in for protobuf-lite's / kotlin-metadata's ProtoBuf.Annotation.Argument.Value under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

import java.util.ArrayList;
import java.util.List;

public class ArgumentValue {

    public int flags;
    public ArgumentType type;
    public long intValue;
    public float floatValue;
    public double doubleValue;
    public int stringValue;
    public int classId;
    public int enumValueId;
    public int arrayDimensionCount;
    public ProtoAnnotation annotation;
    public List arrayElements = new ArrayList();
}
