// Stand-in for datatransport's BackendRegistry under a renamed name.
package backend;

public interface BackendLookup {
}
