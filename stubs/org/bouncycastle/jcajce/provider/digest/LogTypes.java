// Stand-in for the vendor analytics SDK's log-type names (R8 moved it into this package; not in the real Bouncy Castle) (SDK not served; only the library branch of app/device/store/DeviceLogStore.kt uses it; fewest members, no job runs through it).
package org.bouncycastle.jcajce.provider.digest;

public final class LogTypes {
    private LogTypes() {
    }

    // Type 1 is a device log ("dvc"), any other an user-agent log ("uv").
    public static String toName(int type) {
        return type == 1 ? "dvc" : "uv";
    }
}
