package com.samsung.android.fmm.common.vo;

/**
 * Marker interface for device value objects.
 */
public interface DeviceMarker {
}
