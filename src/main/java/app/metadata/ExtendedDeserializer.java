/*
 * Extends ProtoDeserializer with two loaders that each take a container, an F_2 and a v_2, and
 * return an Object.
 */
package app.metadata;

import V5.v_2;
import z5.F_2;

public interface ExtendedDeserializer extends ProtoDeserializer {
    Object loadFunction(ProtoContainer protoContainer, F_2 functionProto, v_2 kotlinType);

    Object loadProperty(ProtoContainer protoContainer, F_2 functionProto, v_2 kotlinType);
}
