// Stand-in for protobuf-lite's InvalidProtocolBufferException as renamed inside kotlin-reflect (only the library branch of app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.protobuf;

import java.io.IOException;

public class InvalidProtoException extends IOException {
    public ProtoMessage unfinishedMessage;

    public InvalidProtoException(String message) {
        super(message);
    }
}
