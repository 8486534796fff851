// Stand-in for kotlin-reflect's lazy-value holder under a renamed name.
package lazy;

public class LazyValue {
}
