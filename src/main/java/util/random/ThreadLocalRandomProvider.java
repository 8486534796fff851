/*
 * Returns one Random per thread, created lazily on that thread's first call, so threads using this
 * provider never share an instance.
 */
package util.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomProvider {
    public final RandomThreadLocal threadLocal = new RandomThreadLocal(0);

    @Override // util.random.RandomProvider
    public final Random getRandom() {
        Object obj = this.threadLocal.get();
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }
}
