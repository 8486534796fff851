// Stand-in for kotlin-reflect's BuiltInsProtoBuf/ProtoBuf.PackageFragment (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.metadata;

import app.protobuf.CodedInput;
import app.protobuf.ExtensionRegistry;
import app.protobuf.InvalidProtoException;
import app.protobuf.ProtoMessage;

public abstract class PackageFragmentProto implements ProtoMessage {
    public static final Parser PARSER = new Parser();

    public static final class Parser {
        public Object parsePartialFrom(CodedInput input, ExtensionRegistry registry) throws InvalidProtoException {
            throw new InvalidProtoException("no parser");
        }
    }
}
