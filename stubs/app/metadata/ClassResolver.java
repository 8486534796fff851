// Stand-in for kotlin-reflect's class finder (R8-renamed; not served): finds a class by id.
package app.metadata;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

public interface ClassResolver {

    ClassResult findClass(ClassId classId);
}
