// Stand-in for the kotlin.jvm.functions.Function1 that kotlin.text's appendElement takes as transform (renamed; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.functional;

public interface ElementFormatter {
    Object format(Object element);
}
