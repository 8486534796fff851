// Stand-in for kotlin-reflect's KotlinClassFinder.Result (R8-renamed; kotlin-reflect is served, but the merged code needs this R8 shape).
package app.metadata;

public class ClassResult {
}
