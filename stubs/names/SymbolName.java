// Stand-in for kotlin-reflect's Name as a merged visitor receives it (R8-renamed second name).
package names;

public class SymbolName {
}
