/*
 * Holds one fully qualified name constant, for the experimental coroutines Continuation type.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public abstract class CoroutineClassIds {
    public static final FqName CONTINUATION_CLASS_ID = new FqName("kotlin.coroutines.experimental.Continuation");
}
