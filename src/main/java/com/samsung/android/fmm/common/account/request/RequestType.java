/*
 * Enumerates the request kinds, each carrying a fixed numeric code from 1 to 5 in declaration
 * order.
 */
package com.samsung.android.fmm.common.account.request;

public enum RequestType
{
    TOKEN(1), RL(2), CONSENT(3), SEND_TEXT_TO_PARENT(4), CHANGE_RING_TARGET(5);

    public final int code;

    RequestType(int code)
    {
        this.code = code;
    }
}
