// Stand-in for the vendor analytics SDK's policy request salt; the value comes from the system property analytics.policy.salt that a run can set (SDK not served; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.policykey;

public final class PolicyKey {
    public static final String SALT = System.getProperty("analytics.policy.salt", "");

    private PolicyKey() {
    }
}
