// Stand-in for protobuf-lite's CodedInputStream as renamed inside kotlin-reflect (only the library branch of app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.protobuf;

import java.io.InputStream;

public final class CodedInput {
    private final InputStream input;

    public CodedInput(InputStream input) {
        this.input = input;
    }

    public void checkLastTagWas(int value) throws InvalidProtoException {
    }
}
