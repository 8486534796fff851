/*
 * Declares list-producing loaders: all nine methods return a List or ArrayList, most take a
 * ProtoContainer plus an F_2, n_2 or s_2 reader, and some also take int arguments;
 * ExtendedDeserializer builds on this contract.
 */
package app.metadata;

import java.util.ArrayList;
import java.util.List;

import B5.f_2;
import F5.n_2;
import z5.F_2;
import z5.P_2;
import z5.V_2;
import z5.Y_2;
import z5.s_2;

public interface ProtoDeserializer {
    ArrayList loadAnnotations(TokenList tokenList);

    List loadEnumEntries(ProtoContainer protoContainer, s_2 enumEntryProto);

    List loadFieldAnnotations(ProtoContainer protoContainer, n_2 messageReader, int i);

    List loadNestedClasses(ProtoContainer protoContainer, F_2 functionProto);

    List loadSupertypes(ProtoContainer protoContainer, F_2 functionProto);

    ArrayList loadClassConstructors(V_2 constructorProto, f_2 annotationDeserializer);

    /**
     * Takes two int arguments beside the reader and a Y_2, unlike the single int of the field and
     * value-parameter loaders.
     */
    List loadTypeArguments(ProtoContainer protoContainer, n_2 messageReader, int i, int i2, Y_2 typeTable);

    List loadValueParameters(ProtoContainer protoContainer, n_2 messageReader, int i);

    ArrayList loadPropertyAnnotations(P_2 classProto, f_2 annotationDeserializer);
}
