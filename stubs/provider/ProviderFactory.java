// Stand-in for datatransport's TransportRuntime (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package provider;

public class ProviderFactory {
    public ProviderFactory(Object eventClock, Object uptimeClock, TransformFactory transformer, StorageBackend backend, Object initializer) {
    }
}
