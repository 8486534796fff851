// Stand-in for kotlin-reflect's KotlinClassFinder.Result (R8-renamed; not served).
package app.metadata;

public class ClassResult {
}
