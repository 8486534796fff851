// Stand-in for kotlin-reflect's class finder (R8-renamed; kotlin-reflect is served, but the merged code needs this R8 shape): finds a class by id.
package app.metadata;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

public interface ClassResolver {

    ClassResult findClass(ClassId classId);
}
