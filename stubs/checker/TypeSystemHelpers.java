// Stand-in for kotlin-reflect's ClassicTypeSystemContext default methods (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package checker;

import capture.CapturedTypeConstructor;
import descriptors.TypeParameterDescriptor;
import java.util.Collection;
import java.util.Set;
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

public final class TypeSystemHelpers {
    private TypeSystemHelpers() {
    }

    public static boolean areEqualConstructors(TypeConstructor a, TypeConstructor b) {
        return false;
    }

    public static int argumentsCount(KotlinTypeMarker type) {
        return 0;
    }

    public static TypeArgumentListMarker asArgumentList(SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static CapturedTypeMarker asCapturedType(TypeSystemContext context, SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static DefinitelyNotNullType asDefinitelyNotNullType(SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static DynamicType asDynamicType(KotlinTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static FlexibleType asFlexibleType(KotlinTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static SimpleType asSimpleType(KotlinTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static SimpleType captureFromArguments(SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static int captureStatus(CapturedTypeMarker type) {
        return 0;
    }

    public static UnwrappedType capturedLowerType(CapturedTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static NewCapturedTypeConstructor capturedTypeConstructor(CapturedTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static UnwrappedType createFlexibleType(TypeSystemContext context, SimpleTypeMarker lowerBound, SimpleTypeMarker upperBound) {
        throw new UnsupportedOperationException();
    }

    public static TypeProjection getArgument(KotlinTypeMarker type, int index) {
        throw new UnsupportedOperationException();
    }

    public static TypeParameterDescriptor getParameter(TypeConstructorMarker constructor, int index) {
        throw new UnsupportedOperationException();
    }

    public static boolean hasRecursiveBounds(TypeParameterDescriptor parameter, TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean identicalArguments(SimpleTypeMarker a, SimpleTypeMarker b) {
        return false;
    }

    public static boolean isAnyConstructor(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isCapturedStarProjection(CapturedTypeMarker type) {
        return false;
    }

    public static boolean isClassTypeConstructor(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isCommonFinalClassConstructor(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isDenotable(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isIntegerLiteralTypeConstructor(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isIntersection(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isMarkedNullable(SimpleTypeMarker type) {
        return false;
    }

    public static boolean isNothingConstructor(TypeConstructorMarker constructor) {
        return false;
    }

    public static boolean isStarProjection(TypeProjection projection) {
        return false;
    }

    public static boolean isStubType(SimpleTypeMarker type) {
        return false;
    }

    public static boolean isStubTypeForBuilderInference(SimpleTypeMarker type) {
        return false;
    }

    public static SimpleType lowerBound(FlexibleType type) {
        throw new UnsupportedOperationException();
    }

    public static KotlinTypeMarker makeDefinitelyNotNullOrNotNull(TypeSystemContext context, KotlinTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static UnwrappedType makeNullable(KotlinTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static SimpleType original(DefinitelyNotNullType type) {
        throw new UnsupportedOperationException();
    }

    public static int parametersCount(TypeConstructorMarker constructor) {
        return 0;
    }

    public static Set<KotlinTypeMarker> possibleIntegerTypes(TypeSystemContext context, SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static void prepareSimpleType(SimpleTypeMarker type) {
    }

    public static TypeProjection projection(CapturedTypeConstructor constructor) {
        throw new UnsupportedOperationException();
    }

    public static UnwrappedType projectionType(TypeProjection projection) {
        throw new UnsupportedOperationException();
    }

    public static int projectionVariance(TypeProjection projection) {
        return 0;
    }

    public static SupertypePolicy substitutionSupertypePolicy(TypeSystemContext context, SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static Collection<KotlinTypeMarker> supertypes(TypeConstructorMarker constructor) {
        throw new UnsupportedOperationException();
    }

    public static TypeConstructor typeConstructor(SimpleTypeMarker type) {
        throw new UnsupportedOperationException();
    }

    public static SimpleType upperBound(FlexibleType type) {
        throw new UnsupportedOperationException();
    }

    public static void validateSimpleType(SimpleTypeMarker type) {
    }

    public static SimpleType withNullability(SimpleTypeMarker type, boolean isMarkedNullable) {
        throw new UnsupportedOperationException();
    }
}
