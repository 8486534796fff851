// Stand-in for kotlin-reflect's ClassicTypeSystemContext (the type-system operations interface) (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package checker;

import capture.CapturedTypeConstructor;
import checker.NewCapturedTypeConstructor;
import descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;
import types.DefinitelyNotNullType;
import types.DynamicType;
import types.FlexibleType;
import types.SimpleType;
import types.TypeConstructor;
import types.TypeProjection;
import types.UnwrappedType;

public interface TypeSystemContext {
    SimpleType upperBoundIfFlexible(KotlinTypeMarker type);

    SimpleTypeMarker originalIfDefinitelyNotNull(SimpleTypeMarker type);

    int captureStatus(CapturedTypeMarker type);

    boolean isClassType(SimpleTypeMarker type);

    int argumentsCount(KotlinTypeMarker type);

    TypeProjection projection(CapturedTypeConstructor constructor);

    KotlinTypeMarker makeDefinitelyNotNullOrNotNull(KotlinTypeMarker type);

    boolean isDenotableNotStub(SimpleTypeMarker type);

    UnwrappedType createFlexibleType(SimpleTypeMarker lowerBound, SimpleTypeMarker upperBound);

    NewCapturedTypeConstructor capturedTypeConstructor(CapturedTypeMarker type);

    SimpleType original(DefinitelyNotNullType type);

    SupertypePolicy substitutionSupertypePolicy(SimpleTypeMarker type);

    TypeConstructor typeConstructor(KotlinTypeMarker type);

    int projectionVariance(TypeProjection projection);

    DefinitelyNotNullType asDefinitelyNotNullType(SimpleTypeMarker type);

    SimpleType lowerBoundIfFlexible(KotlinTypeMarker type);

    boolean isRawType(KotlinTypeMarker receiver);

    boolean hasFlexibleNullability(UnwrappedType type);

    void prepareSimpleType(SimpleTypeMarker type);

    boolean isOldCapturedType(CapturedTypeMarker receiver);

    UnwrappedType intersectTypes(java.util.ArrayList<UnwrappedType> types);

    UnwrappedType projectionType(TypeProjection projection);

    void validateSimpleType(SimpleTypeMarker type);

    UnwrappedType capturedLowerType(CapturedTypeMarker type);

    boolean isClassTypeConstructor(TypeConstructorMarker constructor);

    int argumentListSize(TypeArgumentListMarker list);

    boolean isStubTypeForBuilderInference(SimpleTypeMarker type);

    boolean isIntersection(TypeConstructorMarker constructor);

    boolean isDefinitelyNotNullType(KotlinTypeMarker type);

    boolean isCommonFinalClassConstructor(TypeConstructorMarker constructor);

    SimpleType upperBound(FlexibleType type);

    boolean isCapturedStarProjection(CapturedTypeMarker type);

    java.util.Set<KotlinTypeMarker> possibleIntegerTypes(SimpleTypeMarker type);

    SimpleType asSimpleType(KotlinTypeMarker type);

    void onSupertypeFound(SimpleTypeMarker type, TypeConstructorMarker constructor);

    SimpleType lowerBound(FlexibleType type);

    void checkFlexibleType(KotlinTypeMarker type);

    boolean isDenotable(TypeConstructorMarker constructor);

    boolean isStarProjection(TypeProjection projection);

    boolean isAnyConstructor(TypeConstructorMarker constructor);

    TypeProjection getArgument(KotlinTypeMarker type, int index);

    int parameterVariance(TypeParameterDescriptor receiver);

    TypeProjection getArgumentFromList(TypeArgumentListMarker list, int index);

    java.util.Collection<KotlinTypeMarker> supertypes(TypeConstructorMarker constructor);

    boolean isIntegerLiteralType(SimpleTypeMarker type);

    DynamicType asDynamicType(KotlinTypeMarker type);

    boolean isIntegerLiteralTypeConstructor(TypeConstructorMarker constructor);

    SimpleType withNullability(SimpleTypeMarker type, boolean isMarkedNullable);

    TypeConstructor simpleTypeConstructor(SimpleTypeMarker type);

    boolean identicalArguments(SimpleTypeMarker a, SimpleTypeMarker b);

    int parametersCount(TypeConstructorMarker constructor);

    boolean isNothingConstructor(TypeConstructorMarker constructor);

    boolean isMarkedNullable(SimpleTypeMarker type);

    FlexibleType asFlexibleType(KotlinTypeMarker type);

    CapturedTypeMarker asCapturedType(SimpleTypeMarker type);

    boolean areEqualTypeConstructors(TypeConstructorMarker c1, TypeConstructorMarker c2);

    TypeProjection getArgumentOrNull(SimpleTypeMarker type, int index);

    boolean isCapturedType(SimpleTypeMarker type);

    TypeArgumentListMarker asArgumentList(SimpleTypeMarker type);

    boolean hasRecursiveBounds(TypeParameterDescriptor parameter, TypeConstructorMarker constructor);

    SimpleType captureFromArguments(SimpleTypeMarker type);

    UnwrappedType makeNullable(KotlinTypeMarker type);

    TypeParameterDescriptor getParameter(TypeConstructorMarker constructor, int index);
}
