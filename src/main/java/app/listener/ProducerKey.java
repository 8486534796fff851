/*
 * Pairs a class id with a producer for use as a hash key. Equality and hashing use only the class
 * id, so two keys with the same id but different producers count as equal.
 */
package app.listener;

import S4.k_2;

import app.functional.Producer;
import app.ids.ClassId;

public final class ProducerKey {
    public final ClassId classId;
    public final k_2 producer;

    public ProducerKey(ClassId classId, Producer producer) {
        this.classId = classId;
        this.producer = (k_2) producer;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ProducerKey.class != obj.getClass()) {
            return false;
        }
        return this.classId.equals(((ProducerKey) obj).classId);
    }

    @Override
    public final int hashCode() {
        return this.classId.hashCode();
    }
}
