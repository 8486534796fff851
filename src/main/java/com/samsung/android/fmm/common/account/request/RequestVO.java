/*
 * Pairs a request type with an integer value and an optional Bundle, and treats two requests as
 * equal when their types match.
 */
package com.samsung.android.fmm.common.account.request;

import android.os.Bundle;

public class RequestVO
{
    private final RequestType type;
    private int value;
    Bundle data;

    public RequestVO(RequestType type, int intValue)
    {
        this.type = type;
        this.value = intValue;
    }

    public RequestVO(RequestType type)
    {
        this.type = type;
        // -1 marks that no value was given.
        this.value = -1;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if ((o == null) || (getClass() != o.getClass()))
            return false;

        RequestVO that = (RequestVO)o;

        // value and data are ignored, so a set of RequestVOs holds at most one entry per type.
        // Each constant has a distinct code, so this equals comparing the types themselves, which
        // keeps it consistent with hashCode.
        return this.type.code == that.getType().code;
    }

    public Bundle getData()
    {
        return this.data;
    }

    public RequestType getType()
    {
        return this.type;
    }

    public int getValue()
    {
        return this.value;
    }

    @Override
    public int hashCode()
    {
        return this.type.hashCode();
    }

    public void setData(Bundle data)
    {
        this.data = data;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
