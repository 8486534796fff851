// Stand-in for kotlin-reflect's KotlinClassFinder (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.classfinder;

import app.jvmmetadata.JvmMetadataVersion;
import app.lookup.ClassLookupResult;
import kotlin.reflect.jvm.internal.impl.name.ClassId;

public interface KotlinClassFinder {
    ClassLookupResult findKotlinClassOrContent(ClassId classId, JvmMetadataVersion metadataVersion);
}
