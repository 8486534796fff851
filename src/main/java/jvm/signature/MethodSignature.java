package jvm.signature;

import kotlin.jvm.internal.Intrinsics;

import app.policy.PolicyClientBase;

public final class MethodSignature extends PolicyClientBase {
    public final String desc;
    public final String name;

    public MethodSignature(String name, String desc) {
        super(2);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(desc, "desc");
        this.name = name;
        this.desc = desc;
    }

    @Override
    public final String describe() {
        return this.name + this.desc;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MethodSignature)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, ((MethodSignature) object).name) && Intrinsics.areEqual(this.desc, ((MethodSignature) object).desc);
    }

    @Override
    public final int hashCode() {
        // Computed as 31 times the name hash plus the desc hash, matching equals, which compares
        // both fields.
        return this.desc.hashCode() + (this.name.hashCode() * 31);
    }
}
