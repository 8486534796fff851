// Stand-in for protobuf-lite's / kotlin-metadata's ProtoBuf.Annotation.Argument.Value.Type under the renamed package 'proto' (only merged library
// branches of app classes use it; no job runs through them).
package proto;

public enum ArgumentType {
    BYTE, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, CLASS, ENUM, ANNOTATION, ARRAY
}
