package com.samsung.android.fme.common.vo;

/**
 * Body of the left-behind-alert state info request (.../fmx/device/lba/state/info): an empty
 * object, the server answers with the states of all the account's devices.
 */
public final class LBAStatusVO {
}
