/*
 * Text view that, after a text appearance is applied, also reads a line-height dimension from that
 * appearance style and applies it. resolveDimension tries the given style indices in order and
 * resolves theme attribute references through the current theme. The line-height step runs only
 * when BleConnectionFactory.resolveBooleanAttribute returns true for the given attribute.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.compat.CompatTextView;
import app.instance.BleConnectionFactory;
import app.res.ThemeAttrs;

public final class ThemedTextView
extends CompatTextView
{

    public ThemedTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
            super(paramContext, paramAttributeSet, paramInt);
    }

    public static int resolveDimension(Context paramContext, TypedArray paramTypedArray, int... paramVarArgs)
    {
        int i = -1;
        int k = 0;
        // Stops at the first index yielding a non-negative pixel size, and returns -1 if none
        // does; with indices {1, 2}, an unset 1 and a 12dp value at 2, the result is 2's size in
        // pixels.
        while ((k < paramVarArgs.length) && (i < 0))
        {
            int m = paramVarArgs[k];
            TypedValue localTypedValue = new TypedValue();
            // Type 2 is TypedValue.TYPE_ATTRIBUTE, so data holds an attribute id that must be
            // resolved against the current theme instead of read directly.
            if ((paramTypedArray.getValue(m, localTypedValue)) && (localTypedValue.type == 2))
            {
                TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(new int[] { localTypedValue.data });
                i = localTypedArray.getDimensionPixelSize(0, -1);
                localTypedArray.recycle();
            }
            else
            {
                i = paramTypedArray.getDimensionPixelSize(m, -1);
            }
            k++;
        }
        return i;
    }

    @Override
    public final void setTextAppearance(Context paramContext, int paramInt)
    {
        super.setTextAppearance(paramContext, paramInt);


        if (BleConnectionFactory.resolveBooleanAttribute(2130904333, paramContext, true))
        {
            TypedArray localTypedArray = paramContext.getTheme().obtainStyledAttributes(paramInt, ThemeAttrs.textAppearance);
           // Indices 1 and 2 of ThemeAttrs.textAppearance are tried in that order.
           int i = resolveDimension(getContext(), localTypedArray, new int[] { 1, 2 });
            localTypedArray.recycle();
            // -1 means no dimension was found, so the current line height is kept; a value of 0 is
            // still applied.
            if (i >= 0) {
                setLineHeight(i);
            }
        }
    }
}
