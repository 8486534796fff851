// Stand-in for kotlin-reflect's BuiltInsPackageFragmentImpl (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.fragments;

import app.builtinsversion.BuiltInsBinaryVersion;
import app.descriptors.ModuleDescriptor;
import app.metadata.PackageFragmentProto;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import storage.StorageManager;

public class BuiltInsPackageFragment {
    public BuiltInsPackageFragment(FqName fqName, StorageManager storageManager, ModuleDescriptor module, PackageFragmentProto proto, BuiltInsBinaryVersion version) {
    }
}
