// Stand-in for kotlin-reflect's PropertyAccessorRenderingPolicy (R8-renamed RenderMode; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package renderer;

public enum RenderMode {
    PRETTY, DEBUG, NONE
}
