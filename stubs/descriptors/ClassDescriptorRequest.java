// Stand-in for kotlin-reflect's NotFoundClasses.ClassRequest (R8-renamed ClassDescriptorRequest; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

public class ClassDescriptorRequest {

    public final ClassId classId;
    public final List typeParametersCount;

    public ClassDescriptorRequest(ClassId classId, List typeParametersCount) {
        this.classId = classId;
        this.typeParametersCount = typeParametersCount;
    }
}
