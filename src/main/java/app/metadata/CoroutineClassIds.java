package app.metadata;

import E5.c_2;

public abstract class CoroutineClassIds {
    /**
     * Uses the experimental coroutines package name, not kotlin.coroutines.
     */
    public static final c_2 CONTINUATION_CLASS_ID = new c_2("kotlin.coroutines.experimental.Continuation");
}
