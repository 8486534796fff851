// Stand-in for firebase-components' ComponentFactory (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package components;

import app.receiver.PreferenceWriter;

public interface InstanceFactory {
    Object getTarget(PreferenceWriter container);
}
