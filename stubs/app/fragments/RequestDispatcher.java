// Stand-in for the vendor analytics SDK's policy-request sender (SDK not served; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.fragments;

import app.receiver.FmeSessionHolder;

public final class RequestDispatcher {
    private RequestDispatcher() {
    }

    public static void dispatch(FmeSessionHolder session) {
    }
}
