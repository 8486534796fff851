// Stand-in for datatransport's backend registry (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package provider;

public interface StorageBackend {
}
