// Stand-in for kotlin-reflect's NoLookupLocation under its R8 name (kotlin-reflect is not served; only the library branches of app/fmm/ui/TaggedDelegate use it; fewest members, no job runs through it).
package o5;

public enum b_2 {
    FROM_JAVA_LOADER
}
