package com.samsung.android.fmm.push.vo;

import java.io.Serializable;

class DeliveryReportResponseVO extends BleStackHandler implements Serializable
{
    public DeliveryReportResponseVO()
    {
    }
}
