// Stand-in for androidx.core's Pools.Pool under a renamed package (a merged tab branch reads TabLayout's
// pool); no member is used.
package log;

public interface ObjectPool {
}
