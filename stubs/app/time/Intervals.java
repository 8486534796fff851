// Stand-in for the vendor analytics SDK's day-interval check (SDK not served; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.time;

public final class Intervals {
    private Intervals() {
    }

    public static boolean hasElapsed(int days, long since) {
        return System.currentTimeMillis() - since >= days * 86400000L;
    }
}
