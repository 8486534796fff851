/*
 * Two-argument function object that compares two DescriptorVisibility values through
 * VisibilityRules.compare and turns a null result into 0.
 */
package app.module;

import app.descriptors.DescriptorVisibility;
import app.descriptors.VisibilityRules;
import app.functional.BiFunction;
import app.jvm.LambdaBase;

public final class DescriptorComparator
extends LambdaBase
implements BiFunction
{
    /**
     * Shared instance; the arity 2 passed to LambdaBase matches the two arguments apply takes.
     */
    public static final DescriptorComparator INSTANCE = new DescriptorComparator(2);

    public DescriptorComparator(int arity)
    {
        super(arity);
    }

    @Override
    public final Object apply(Object o1, Object o2)
    {
        DescriptorVisibility visibility1 = (DescriptorVisibility)o1;
        DescriptorVisibility visibility2 = (DescriptorVisibility)o2;
        Integer localInteger = VisibilityRules.compare(visibility1, visibility2);

        // A null comparison result is reported as 0, so callers always receive an Integer.
        if (localInteger != null) {
            return localInteger;
        }
        return 0;
    }

}
