// Stand-in for firebase-components' ComponentContainer under a renamed name (component-container
// branch of app/receiver/TagGeofenceController only).
package components;

import java.util.Set;

import providers.LazyProvider;

public interface DependencyContainer {
    Object getDependency(Class type);

    Set getDependencySet(QualifiedKey key);

    LazyProvider getProvider(Class type);

    LazyProvider getProviderByKey(QualifiedKey key);

    Object getDependencyByKey(QualifiedKey key);

    LazyProvider getSetProvider(QualifiedKey key);
}
