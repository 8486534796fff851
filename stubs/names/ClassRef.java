// Stand-in for kotlin-reflect's ClassId as a merged visitor receives it (R8-renamed second name).
package names;

public class ClassRef {
}
