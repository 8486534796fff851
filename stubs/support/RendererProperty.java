// Stand-in for kotlin-reflect's a renderer option property (R8-renamed RendererProperty; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package support;

public class RendererProperty {

    public final String name;

    public RendererProperty(String name) {
        this.name = name;
    }
}
