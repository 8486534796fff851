// Stand-in for kotlin-reflect's a loading result (R8-renamed FetchResult; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package loading;

public class FetchResult {

    public int status;
    public Object result;
}
