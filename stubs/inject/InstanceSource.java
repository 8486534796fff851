// Stand-in for dagger/datatransport's Provider under a renamed name.
package inject;

public interface InstanceSource {
    Object get();
}
