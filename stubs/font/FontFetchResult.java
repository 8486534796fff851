// Stand-in for core's FontsContractCompat.FontInfo (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package font;

public class FontFetchResult {
    public int statusCode;
    public String path;
}
