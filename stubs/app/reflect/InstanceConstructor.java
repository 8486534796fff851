// Stand-in for gson's ObjectConstructor under a renamed name.
package app.reflect;

public interface InstanceConstructor {
    Object construct();
}
