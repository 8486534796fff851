/*
 * Adds nothing to PushResponseVO; it only gives delivery-report replies their own type.
 */
package com.samsung.android.fmm.push.vo;

import java.io.Serializable;

class DeliveryReportResponseVO extends PushResponseVO implements Serializable
{
    public DeliveryReportResponseVO()
    {
    }
}
