package jvm.signature;

import kotlin.jvm.internal.Intrinsics;

import app.policy.PolicyClientBase;

public final class FieldSignature extends PolicyClientBase {
    public final String desc;
    public final String name;

    public FieldSignature(String name, String desc) {
        super(2);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(desc, "desc");
        this.name = name;
        this.desc = desc;
    }

    @Override
    public final String describe() {
        return this.name + ":" + this.desc;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FieldSignature)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, ((FieldSignature) object).name) && Intrinsics.areEqual(this.desc, ((FieldSignature) object).desc);
    }

    @Override
    public final int hashCode() {
        // Computed as 31 times the name hash plus the desc hash, so it agrees with equals on both
        // fields.
        return this.desc.hashCode() + (this.name.hashCode() * 31);
    }
}
