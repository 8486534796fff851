// Stand-in for kotlin-reflect's TypeParameterResolver under a renamed name.
package resolver;

public interface TypeParamResolver {
}
