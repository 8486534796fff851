// Stand-in for kotlin-reflect's JavaResolverComponents under a renamed name.
package resolver;

public class ResolverComponents {
}
