// Stand-in for kotlin-reflect's LazyJavaClassDescriptor under its R8 name (kotlin-reflect is served, but the merged code needs this R8 shape; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package t5;

public class i {
}
